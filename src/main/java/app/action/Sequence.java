/*
 * Runs children one at a time from its own progress: ends holds cumulative end times, current
 * indexes the running child and currentStarted tells whether it has been started on the target.
 * One update may finish several children when time has passed their ends.
 */
package app.action;

/**
 * Runs its actions one after another; the duration is their sum.
 */
public class Sequence extends Action {
    private final Action[] actions;
    /**
     * Durations 1, 0 and 2 give ends of 1, 1 and 3 and a duration of 3.
     */
    private final float[] ends;
    private int current;
    private boolean currentStarted;

    protected Sequence(Action[] actions) {
        super(0);
        this.actions = actions;
        this.ends = new float[actions.length];
        float total = 0;
        for (int i = 0; i < actions.length; ++i) {
            total += actions[i].getDuration();
            ends[i] = total;
        }
        this.duration = total;
    }

    public static Sequence actions(Action... actions) {
        return new Sequence(actions);
    }

    @Override
    public void startWithTarget(app.node.Node target) {
        super.startWithTarget(target);
        // Resetting here lets the same sequence run again from its first child.
        current = 0;
        currentStarted = false;
    }

    @Override
    public void stop() {
        // Only a child that was started and not yet finished still needs stopping.
        if (current < actions.length && currentStarted) {
            actions[current].stop();
        }
        super.stop();
    }

    @Override
    public void update(float t) {
        float time = t * duration;
        int run = runId;
        while (current < actions.length) {
            Action action = actions[current];
            if (!currentStarted) {
                action.startWithTarget(target);
                currentStarted = true;
            }
            float begin = current == 0 ? 0 : ends[current - 1];
            // At t 1 every remaining child is finished with progress 1, even if the float sums
            // fall short. A zero-duration child never reaches the division, because time is
            // already at least begin, so it falls through to update(1).
            if (t < 1.0f && time < ends[current]) {
                // For durations 1 and 2, t 0.5 gives time 1.5: child 0 ends at 1 and finishes,
                // then child 1 gets (1.5 - 1) / 2 = 0.25.
                action.update((time - begin) / action.getDuration());
                return;
            }
            action.update(1.0f);
            // A child's update, such as a CallFunc, may have stopped or restarted this sequence,
            // which changes runId.
            if (run != runId) {
                // A callback stopped or restarted this sequence.
                return;
            }
            action.stop();
            ++current;
            currentStarted = false;
        }
    }
}
