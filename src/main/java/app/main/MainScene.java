package app.main;

import ui.mainmenu.MainMenuScene;

/**
 * The Ataxx main menu: the Reversi main menu's buttons, with a switch button that leads to Reversi.
 */
public class MainScene extends MainMenuScene {

    public interface MainSceneListener {
        void onMainSceneSinglePlayer();

        void onMainSceneTwoPlayersGame();

        void onMainSceneBluetoothTwoPlayers();

        void onMainSceneOptions();

        void onMainSceneHelp();

        void onMainSceneAbout();

        void onMainSceneShare();

        void onMainSceneAppList();

        void onMainSwitchGame(int gameType);
    }

    public MainScene(MainSceneListener listener) {
        super(listener, "button_planet_reversi", "title_main_reversi.png", 1);
    }
}
