package app.about;

import app.baseabout.AboutScene;

/**
 * The game's about screen, with its message below the version.
 */
public class AboutGameScene extends AboutScene {
    public AboutGameScene(AboutSceneListener listener, String message) {
        super(listener, message);
    }
}
