package app.action;

import app.node.Node;

/**
 * Base of every action. An action is built once and may be run again and again:
 * startWithTarget resets all run state and reads start values from the node.
 * The ActionManager steps it once a frame until isDone().
 */
public abstract class Action {
    protected Node target;
    protected float duration;
    protected float elapsed;
    /** Changes on every start and stop, so a composite notices a callback that stopped or restarted it. */
    protected int runId;
    private boolean firstTick;

    protected Action(float duration) {
        this.duration = duration;
    }

    public void startWithTarget(Node target) {
        this.target = target;
        this.elapsed = 0;
        this.firstTick = true;
        ++runId;
    }

    public void stop() {
        target = null;
        ++runId;
    }

    public boolean isDone() {
        return elapsed >= duration;
    }

    public Node getTarget() {
        return target;
    }

    public float getDuration() {
        return duration;
    }

    public float getElapsed() {
        return elapsed;
    }

    /** Advances the clock by dt and applies the matching progress; the first step applies time 0. */
    public void step(float dt) {
        if (firstTick) {
            firstTick = false;
            elapsed = 0;
        } else {
            elapsed += dt;
        }
        update(duration > 0 ? Math.min(1.0f, elapsed / duration) : 1.0f);
    }

    /** Applies progress t, from 0 to 1. */
    public abstract void update(float t);
}
