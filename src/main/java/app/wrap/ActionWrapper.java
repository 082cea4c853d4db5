/*
 * Restarts the inner action on the same target each time it finishes. Any time that ran past the
 * inner action's end is carried into the next pass, so the repeats stay in step with the clock.
 */
package app.wrap;

import app.action.Action;

/**
 * Repeats its action forever (RepeatForever); it ends only when stopped.
 */
public class ActionWrapper extends Action {
    private final Action inner;

    protected ActionWrapper(Action inner) {
        super(inner.getDuration());
        this.inner = inner;
    }

    public static ActionWrapper action(Action inner) {
        return new ActionWrapper(inner);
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
    public void step(float dt) {
        int run = runId;
        inner.step(dt);
        if (run != runId) {
            // A callback of the inner action stopped or restarted this one.
            return;
        }
        if (inner.isDone()) {
            // Leftover is the overshoot: a 1.0 s inner action at elapsed 1.25 s restarts, then is
            // stepped by 0.25 s.
            float leftover = inner.getElapsed() - inner.getDuration();
            inner.startWithTarget(target);
            // step(0) begins the new pass. If a callback then stops or restarts this action, the
            // leftover is not applied.
            inner.step(0);
            if (run == runId) {
                inner.step(leftover);
            }
        }
    }

    @Override
    public boolean isDone() {
        return false;
    }

    @Override
    public void update(float t) {
    }
}
