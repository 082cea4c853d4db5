package app.bluetooth;

import app.game2.SoundManager;
import app.menu.MenuButton;
import app.menu.MenuHelper;
import app.scene.BaseLayer;

/**
 * Bluetooth menu: create a game, join a game, back.
 */
public class BluetoothScene extends BaseLayer {
    public interface BluetoothSceneListener {
        void onBluetoothSceneCreateGame();

        void onBluetoothSceneJoinGame();

        void onBluetoothSceneClose();
    }

    private final BluetoothSceneListener listener;
    private final MenuButton[] buttons;

    public BluetoothScene(BluetoothSceneListener _listener) {
        super(1);
        listener = _listener;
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

    public void onBack(Object sender) {
        listener.onBluetoothSceneClose();
        SoundManager.getInstance().playButtonClick();
    }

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
