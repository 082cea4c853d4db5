/*
 * Builds a title and five named buttons through MenuHelper, together with the names of the on*
 * handlers below. Each handler forwards the choice to the listener and then plays the click sound,
 * so this layer makes no decision itself. The constructor checks the activity's sign-in state
 * once; after that, hiding the button depends on onSignedIn being called.
 */
package app.singleplay;

import app.engine.Director;
import app.game.GamesBaseActivity;
import app.game2.SoundManager;
import app.menu.ButtonMenuLayer;
import app.menu.MenuHelper;

/**
 * Single-player menu: classic and arcade games, the arcade ranking, sign-in and back. The sign-in
 * button is hidden once the player is signed in.
 */
public class SinglePlayScene extends ButtonMenuLayer {
    public interface SinglePlaySceneListener {
        void onSinglePlaySceneClassicMode();

        void onSinglePlaySceneArcadeMode();

        void onSinglePlaySceneShowArcadeRanking();

        void onSinglePlaySceneSignIn();

        void onSinglePlaySceneBack();
    }

    /**
     * Matches the place of "button_sign_in" in the names passed to setupMenuButtons, so reordering
     * those names means updating this index.
     */
    private final int signInButtonIndex = 3;
    private final SinglePlaySceneListener listener;

    public SinglePlayScene(SinglePlaySceneListener _listener) {
        listener = _listener;
        buttons = MenuHelper.setupMenuButtons(this, MenuHelper.setupMenuTitle(this, "button_single_player.png"),
                new String[] { "button_classic", "button_arcade", "button_ranking", "button_sign_in", "button_back" },
                new String[] { "onClassic", "onArcade", "onRanking", "onSignIn", "onBack" });
        // A silent sign-in may have finished before this scene was built.
        if (((GamesBaseActivity) Director.sharedDirector().getActivity()).isSignedIn()) {
            // Requires the Director's activity to be a GamesBaseActivity; otherwise the cast
            // throws ClassCastException.
            onSignedIn();
        }
    }

    /**
     * Hides the sign-in button. Calling it again changes nothing, and nothing here shows the
     * button again.
     */
    public void onSignedIn() {
        buttons[signInButtonIndex].setVisible(false);
    }

    /**
     * The sender is ignored; the listener runs before the click sound plays.
     */
    public void onClassic(Object sender) {
        listener.onSinglePlaySceneClassicMode();
        SoundManager.getInstance().playButtonClick();
    }

    public void onArcade(Object sender) {
        listener.onSinglePlaySceneArcadeMode();
        SoundManager.getInstance().playButtonClick();
    }

    public void onRanking(Object sender) {
        listener.onSinglePlaySceneShowArcadeRanking();
        SoundManager.getInstance().playButtonClick();
    }

    public void onSignIn(Object sender) {
        listener.onSinglePlaySceneSignIn();
        SoundManager.getInstance().playButtonClick();
    }

    @Override
    public void onBack(Object sender) {
        listener.onSinglePlaySceneBack();
        SoundManager.getInstance().playButtonClick();
    }
}
