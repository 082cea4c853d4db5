package y4;

import actions.ScaleAction;

/**
 * ScaleBy: scales the node by factor from its scale at start.
 */
public class h_2 extends ScaleAction {
    private final float factor;

    protected h_2(float duration, float factor) {
        super(duration, factor);
        this.factor = factor;
    }

    public static h_2 action(float duration, float factor) {
        return new h_2(duration, factor);
    }

    @Override
    public void startWithTarget(app.node.Node target) {
        super.startWithTarget(target);
        endScaleX = startScaleX * factor;
        endScaleY = startScaleY * factor;
    }

    /** Scales back by the inverse factor. */
    public h_2 reverse() {
        return new h_2(duration, 1 / factor);
    }
}
