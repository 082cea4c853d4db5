/*
 * Chooses between two families of scenes, dialogs and Bluetooth settings based on one game type
 * held by a single shared instance. Each getter tests isAtaxx and builds a new object of the
 * matching class on every call, so the type must be set before the first scene is requested. The
 * Bluetooth name, UUID and buffer size are the values the Bluetooth activity hands to its
 * connection. The options scenes of both games receive the same flag mask.
 */
package app.factory;

import android.content.Context;

import androidx.appcompat.app.AppCompatActivity;

import app.bluetooth.BluetoothScene;
import app.help2.HelpScene;
import app.main.MainScene;
import app.scene.BaseLayer;
import app.scene3.AtaxxGameScene;
import app.ui2.OptionsScene;

import bluetooth.dialog.BluetoothCreateGameDialog;

import com.quavatia.babara.ataxx.R;

/**
 * Builds the scenes and dialogs of the selected game: type 0 is Ataxx, any other Reversi.
 */
public class SceneFactory {
    // Options shown from the main menu: everything but the fade panel.
    private static final int MAIN_OPTION_FLAGS = 0x7C;

    /**
     * Creates the one factory lazily. After purgeInstance, the next getInstance returns a new
     * factory whose game type is back to 0.
     */
    public static class Holder {
        private static SceneFactory instance;

        public static synchronized SceneFactory getInstance() {
            if (instance == null) {
                instance = new SceneFactory();
            }
            return instance;
        }

        public static synchronized void purgeInstance() {
            instance = null;
        }
    }

    /**
     * Zero selects Ataxx; every other value, negative ones included, selects Reversi.
     */
    private int gameType = 0;

    public boolean isAtaxx() {
        return gameType == 0;
    }

    public void setGameType(int gameType) {
        this.gameType = gameType;
    }

    public String getBluetoothServiceName() {
        return isAtaxx() ? "AtaxxBluetoothGame" : "ReversiBluetoothGame";
    }

    /**
     * Each game's RFCOMM service is advertised and looked up under its own UUID, so both peers
     * need the same game type.
     */
    public String getBluetoothServiceUuid() {
        return isAtaxx() ? "5c1b7a52-3f0e-4c8e-9a51-6d2f0b9e1a01" : "5c1b7a52-3f0e-4c8e-9a51-6d2f0b9e1a02";
    }

    // One frame of each game's communicator.
    public int getBluetoothBufferSize() {
        // Returns a fixed byte count per game that is passed on as the connection's read size. The
        // two values differ, so the game type must be set before the connection is configured.
        return isAtaxx() ? 628 : 552;
    }

    public BaseLayer getMainScene(MainScene.MainSceneListener listener) {
        return isAtaxx() ? new MainScene(listener) : new ui.mainmenu.MainMenuScene(listener);
    }

    public BaseLayer getSinglePlayerGameScene(AtaxxGameScene.GameExitListener listener) {
        return isAtaxx() ? new app.scene3.ClassicGameScene(listener) : new app.arcade.ComputerGameScene(listener);
    }

    public BaseLayer getGameSceneArcadePlay(AtaxxGameScene.GameExitListener listener, app.scene3.ArcadeGameScene.ArcadeListener arcadeListener) {
        return isAtaxx() ? new app.scene3.ArcadeGameScene(listener, arcadeListener) : new app.arcade.ArcadeGameScene(listener, arcadeListener);
    }

    public BaseLayer getTwoPlayerGameScene(AtaxxGameScene.GameExitListener listener) {
        return isAtaxx() ? new app.scene3.TwoPlayerGameScene(listener) : new app.arcade.TwoPlayerGameScene(listener);
    }

    /**
     * Both games use the same Bluetooth scene; only the game scenes it leads to differ.
     */
    public BaseLayer getBluetoothScene(BluetoothScene.BluetoothSceneListener listener) {
        return new BluetoothScene(listener);
    }

    public BaseLayer getBluetoothGameScene(AtaxxGameScene.GameExitListener listener, int firstPlayer, int boardType) {
        return isAtaxx() ? new app.scene3.BluetoothGameScene(listener, firstPlayer, boardType)
                : new app.arcade.BluetoothGameScene(listener, firstPlayer, boardType);
    }

    public BaseLayer getHelpScene(HelpScene.HelpSceneListener listener) {
        return isAtaxx() ? new HelpScene(listener) : new app.help.HelpLayer(listener);
    }

    public BaseLayer getOptionScene(OptionsScene.OptionsSceneListener listener) {
        return isAtaxx() ? new OptionsScene(listener, MAIN_OPTION_FLAGS) : new scene.OptionsMenuLayer(listener, MAIN_OPTION_FLAGS);
    }

    public String getLeaderboard(Context context) {
        return context.getString(isAtaxx() ? R.string.leaderboard_ataxx_arcade : R.string.leaderboard_reversi_arcade);
    }

    public BluetoothCreateGameDialog getBluetoothCreateGameDialog(AppCompatActivity activity, int theme,
            BluetoothCreateGameDialog.CreateGameDialogListener listener) {
        return isAtaxx() ? new bluetooth.game.BluetoothFirstMoveGameDialog(activity, theme, listener)
                : new app.bluetooth.AtaxxCreateGameDialog(activity, theme, listener);
    }

    /**
     * Casts to whichever arcade class the layer belongs to; any other layer, null included, is
     * left untouched.
     */
    public void hideSubmitScoreButton(BaseLayer arcadeScene) {
        if (arcadeScene instanceof app.scene3.ArcadeGameScene) {
            ((app.scene3.ArcadeGameScene) arcadeScene).hideSubmitScoreButton();
        } else if (arcadeScene instanceof app.arcade.ArcadeGameScene) {
            ((app.arcade.ArcadeGameScene) arcadeScene).hideSubmitScoreButton();
        }
    }
}
