/*
 * A three-button menu under a title. Each button's handler tells the listener first and then plays
 * a click.
 */
package app.bluetooth;

import app.game2.SoundManager;
import app.menu.ButtonMenuLayer;
import app.menu.MenuHelper;

/**
 * Bluetooth menu: create a game, join a game, back.
 */
public class BluetoothScene extends ButtonMenuLayer {
    public interface BluetoothSceneListener {
        void onBluetoothSceneCreateGame();

        void onBluetoothSceneJoinGame();

        void onBluetoothSceneClose();
    }

    private final BluetoothSceneListener listener;

    public BluetoothScene(BluetoothSceneListener listener) {
        this.listener = listener;
        // Each string in the second array names the handler method below for the image at the same
        // index, so renaming a handler means changing its string too.
        buttons = MenuHelper.setupMenuButtons(this, MenuHelper.setupMenuTitle(this, "button_bluetooth_play.png"),
                new String[] { "button_create_game", "button_join_game", "button_back" },
                new String[] { "onCreateGame", "onJoinGame", "onBack" });
    }

    public void onCreateGame(Object sender) {
        listener.onBluetoothSceneCreateGame();
        SoundManager.getInstance().playButtonClick();
    }

    public void onJoinGame(Object sender) {
        listener.onBluetoothSceneJoinGame();
        SoundManager.getInstance().playButtonClick();
    }

    /**
     * Replaces the base menu's back handler so the listener decides what closing means.
     */
    @Override
    public void onBack(Object sender) {
        listener.onBluetoothSceneClose();
        SoundManager.getInstance().playButtonClick();
    }
}
