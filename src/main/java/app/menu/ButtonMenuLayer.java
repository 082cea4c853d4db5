package app.menu;

import app.game2.SoundManager;
import app.scene.BaseLayer;

/**
 * A menu screen of buttons made by MenuHelper.setupMenuButtons: they slide in once the screen is
 * shown and go back to their start when it leaves; the back key acts as the back button.
 */
public abstract class ButtonMenuLayer extends BaseLayer {
    protected MenuButton[] buttons;

    protected ButtonMenuLayer() {
        super(1);
    }

    public abstract void onBack(Object sender);

    @Override
    public boolean onBackPressed() {
        onBack(null);
        return true;
    }

    @Override
    public void onSceneShowActionStarted() {
        super.onSceneShowActionStarted();
        SoundManager.getInstance().playSliding();
    }

    @Override
    public void onSceneShowActionCompleted() {
        super.onSceneShowActionCompleted();
        for (MenuButton button : buttons) {
            button.show();
        }
    }

    @Override
    public void onExit() {
        super.onExit();
        for (MenuButton button : buttons) {
            button.init();
        }
    }
}
