package app.scene;

import app.engine.Director;
import app.geom.Point;
import app.node.Node;

/**
 * A window-sized layer (relative anchor off) that the Director gives touches to while it is
 * touch-enabled and visible.
 */
public class Layer extends Node {
    private boolean touchEnabled = false;
    private boolean accelerometerEnabled = false;

    public Layer() {
        setRelativeAnchorPoint(false);
        setAnchorPoint(0.5f, 0.5f);
        setContentSize(Director.sharedDirector().winSize());
    }

    public void setIsTouchEnabled(boolean enabled) {
        touchEnabled = enabled;
    }

    public boolean isTouchEnabled() {
        return touchEnabled;
    }

    public void setIsAccelerometerEnabled(boolean enabled) {
        accelerometerEnabled = enabled;
    }

    /**
     * A touch event: action is MotionEvent's masked action, point the acting pointer in GL
     * coordinates (y up). Returns whether the layer used it.
     */
    public boolean onProcessingTouchEvent(int action, Point point) {
        return false;
    }
}
