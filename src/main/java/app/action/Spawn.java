/*
 * Starts every child at once and feeds each its own progress from the shared clock. finished marks
 * children that have already completed and been stopped, so later updates skip them and stop does
 * not stop them again.
 */
package app.action;

/**
 * Runs its actions at the same time; the duration is the longest of theirs.
 */
public class Spawn extends Action {
    private final Action[] actions;
    private final boolean[] finished;

    protected Spawn(Action[] actions) {
        super(0);
        this.actions = actions;
        this.finished = new boolean[actions.length];
        for (Action action : actions) {
            duration = Math.max(duration, action.getDuration());
        }
    }

    public static Spawn actions(Action... actions) {
        return new Spawn(actions);
    }

    @Override
    public void startWithTarget(app.node.Node target) {
        super.startWithTarget(target);
        for (int i = 0; i < actions.length; ++i) {
            finished[i] = false;
            actions[i].startWithTarget(target);
        }
    }

    @Override
    public void stop() {
        // Only children still running are stopped; finished ones were stopped when they completed.
        for (int i = 0; i < actions.length; ++i) {
            if (!finished[i]) {
                actions[i].stop();
            }
        }
        super.stop();
    }

    @Override
    public void update(float t) {
        float time = t * duration;
        int run = runId;
        for (int i = 0; i < actions.length; ++i) {
            if (finished[i]) {
                continue;
            }
            Action action = actions[i];
            float d = action.getDuration();
            // Durations 1 and 4 give 4; at t 0.5, time is 2, so the first child gets min(1, 2) = 1
            // and the second 0.5. A zero-duration child gets 1 on its first update.
            float local = (d > 0 && t < 1.0f) ? Math.min(1.0f, time / d) : 1.0f;
            action.update(local);
            // A child's callback stopped or restarted the spawn; a restart has already reset
            // finished, so nothing more is marked.
            if (run != runId) {
                return;
            }
            if (local >= 1.0f) {
                finished[i] = true;
                action.stop();
            }
        }
    }
}
