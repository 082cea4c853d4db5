package actions;

/**
 * Scales the node by factor from its scale at start.
 */
public class ScaleBy extends ScaleAction {
    private final float factor;

    protected ScaleBy(float duration, float factor) {
        super(duration, factor);
        this.factor = factor;
    }

    public static ScaleBy action(float duration, float factor) {
        return new ScaleBy(duration, factor);
    }

    @Override
    public void startWithTarget(app.node.Node target) {
        super.startWithTarget(target);
        endScaleX = startScaleX * factor;
        endScaleY = startScaleY * factor;
    }

    /** Scales back by the inverse factor. */
    public ScaleBy reverse() {
        return new ScaleBy(duration, 1 / factor);
    }
}
