/*
 * Wraps another action and gives it an eased progress instead of the linear one. The wrapper takes
 * the inner action's duration and passes start and stop through to it. On each update it maps t
 * through four parabolic pieces before calling the inner update.
 */
package app.ease;

import app.action.Action;

/**
 * Runs its action with a bounce ease-out: it overshoots to the end, bounces back and settles.
 */
public class EaseAction extends Action {
    protected final Action inner;

    protected EaseAction(Action inner) {
        super(inner.getDuration());
        this.inner = inner;
    }

    public static EaseAction action(Action inner) {
        return new EaseAction(inner);
    }

    @Override
    public void startWithTarget(app.node.Node target) {
        super.startWithTarget(target);
        inner.startWithTarget(target);
    }

    @Override
    public void stop() {
        inner.stop();
        super.stop();
    }

    @Override
    public void update(float t) {
        inner.update(bounceOut(t));
    }

    /**
     * Each piece is 7.5625 times the squared distance from the piece's centre, plus an offset. For
     * example, t = 0.5 falls in the second piece and gives about 0.766, and t = 1 gives exactly 1.
     */
    private static float bounceOut(float t) {
        if (t < 1 / 2.75f) {
            return 7.5625f * t * t;
        } else if (t < 2 / 2.75f) {
            t -= 1.5f / 2.75f;
            return 7.5625f * t * t + 0.75f;
        } else if (t < 2.5f / 2.75f) {
            t -= 2.25f / 2.75f;
            return 7.5625f * t * t + 0.9375f;
        }
        t -= 2.625f / 2.75f;
        return 7.5625f * t * t + 0.984375f;
    }
}
