/*
 * Window-sized node that scenes build on, with its position at the lower-left corner.
 */
package app.scene;

import app.engine.Director;
import app.geom.Size;
import app.node.Node;

public class Scene extends Node {

    protected Scene() {
        Size winSize = Director.sharedDirector().winSize();

        // Relative anchor off keeps position (0,0) filling the window, while scaling and rotation
        // still pivot on the center.
        setRelativeAnchorPoint(false);
        setAnchorPoint(0.5f, 0.5f);
        setContentSize(winSize);
    }

    public static Scene node() {
        return new Scene();
    }
}
