/*
 * Fills time, for example between steps of a Sequence, since update ignores progress.
 */
package app.action;

/**
 * Does nothing for its duration.
 */
public class DelayAction extends Action {
    protected DelayAction(float duration) {
        super(duration);
    }

    public static DelayAction action(float duration) {
        return new DelayAction(duration);
    }

    @Override
    public void update(float t) {
    }
}
