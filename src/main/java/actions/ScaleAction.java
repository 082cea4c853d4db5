/*
 * Interpolates the target's two scale axes linearly between values read at start and fixed end
 * values; ScaleBy replaces the end values right after this start runs.
 */
package actions;

import app.action.Action;

/**
 * Scales the node from its scaleX and scaleY at start to the given scale (ScaleTo).
 */
public class ScaleAction extends Action {
    protected float startScaleX;
    protected float startScaleY;
    protected float endScaleX;
    protected float endScaleY;

    protected ScaleAction(float duration, float scale) {
        super(duration);
        this.endScaleX = scale;
        this.endScaleY = scale;
    }

    public static ScaleAction action(float duration, float scale) {
        return new ScaleAction(duration, scale);
    }

    @Override
    public void startWithTarget(app.node.Node target) {
        super.startWithTarget(target);
        // Start values are read on every start, so a rerun begins from the node's current scale.
        startScaleX = target.getScaleX();
        startScaleY = target.getScaleY();
    }

    @Override
    public void update(float t) {
        // For example, start 1, end 2 and t 0.5 give 1.5.
        target.setScaleX(startScaleX + (endScaleX - startScaleX) * t);
        target.setScaleY(startScaleY + (endScaleY - startScaleY) * t);
    }
}
