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

    public String getBluetoothServiceUuid() {
        return isAtaxx() ? "5c1b7a52-3f0e-4c8e-9a51-6d2f0b9e1a01" : "5c1b7a52-3f0e-4c8e-9a51-6d2f0b9e1a02";
    }

    // One frame of each game's communicator.
    public int getBluetoothBufferSize() {
        return isAtaxx() ? 628 : 552;
    }

    public BaseLayer getMainScene(MainScene.MainSceneListener l) {
        return isAtaxx() ? new MainScene(l) : new ui.mainmenu.MainMenuScene(l);
    }

    public BaseLayer getSinglePlayerGameScene(AtaxxGameScene.GameExitListener l) {
        return isAtaxx() ? new app.scene3.ClassicGameScene(l) : new app.arcade.ComputerGameScene(l);
    }

    public BaseLayer getGameSceneArcadePlay(AtaxxGameScene.GameExitListener l, app.scene3.ArcadeGameScene.ArcadeListener a) {
        return isAtaxx() ? new app.scene3.ArcadeGameScene(l, a) : new app.arcade.ArcadeGameScene(l, a);
    }

    public BaseLayer getTwoPlayerGameScene(AtaxxGameScene.GameExitListener l) {
        return isAtaxx() ? new app.scene3.TwoPlayerGameScene(l) : new app.arcade.TwoPlayerGameScene(l);
    }

    public BaseLayer getBluetoothScene(BluetoothScene.BluetoothSceneListener l) {
        return new BluetoothScene(l);
    }

    public BaseLayer getBluetoothGameScene(AtaxxGameScene.GameExitListener l, int firstPlayer, int boardType) {
        return isAtaxx() ? new app.scene3.BluetoothGameScene(l, firstPlayer, boardType)
                : new app.arcade.BluetoothGameScene(l, firstPlayer, boardType);
    }

    public BaseLayer getHelpScene(HelpScene.HelpSceneListener l) {
        return isAtaxx() ? new HelpScene(l) : new app.help.HelpLayer(l);
    }

    public BaseLayer getOptionScene(OptionsScene.OptionsSceneListener l) {
        return isAtaxx() ? new OptionsScene(l, MAIN_OPTION_FLAGS) : new scene.OptionsMenuLayer(l, MAIN_OPTION_FLAGS);
    }

    public String getLeaderboard(Context context) {
        return context.getString(isAtaxx() ? R.string.leaderboard_ataxx_arcade : R.string.leaderboard_reversi_arcade);
    }

    public BluetoothCreateGameDialog getBluetoothCreateGameDialog(AppCompatActivity activity, int theme,
            BluetoothCreateGameDialog.CreateGameDialogListener l) {
        return isAtaxx() ? new bluetooth.game.BluetoothFirstMoveGameDialog(activity, theme, l)
                : new app.bluetooth.AtaxxCreateGameDialog(activity, theme, l);
    }

    public void hideSubmitScoreButton(BaseLayer arcadeScene) {
        if (arcadeScene instanceof app.scene3.ArcadeGameScene) {
            ((app.scene3.ArcadeGameScene) arcadeScene).hideSubmitScoreButton();
        } else if (arcadeScene instanceof app.arcade.ArcadeGameScene) {
            ((app.arcade.ArcadeGameScene) arcadeScene).hideSubmitScoreButton();
        }
    }
}
