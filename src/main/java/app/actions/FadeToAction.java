/*
 * Blends the node's opacity linearly from the value read at start to a fixed one; the target must
 * implement RGBAProtocol.
 */
package app.actions;

import app.action.Action;
import app.action.RGBAProtocol;

/**
 * Fades the node's opacity from its value at start to the given opacity (0-255).
 */
public class FadeToAction extends Action {
    private final int toOpacity;
    private int fromOpacity;

    protected FadeToAction(float duration, int opacity) {
        super(duration);
        this.toOpacity = opacity;
    }

    public static FadeToAction action(float duration, int opacity) {
        return new FadeToAction(duration, opacity);
    }

    @Override
    public void startWithTarget(app.node.Node target) {
        super.startWithTarget(target);
        // Read on every start, so a rerun fades from the current opacity.
        fromOpacity = ((RGBAProtocol) target).getOpacity();
    }

    /**
     * The result is truncated; 255 to 0 at t 0.25 gives 191.25, stored as 191.
     */
    @Override
    public void update(float t) {
        ((RGBAProtocol) target).setOpacity((int) (fromOpacity + (toOpacity - fromOpacity) * t));
    }
}
