/*
 * Changes only how progress is mapped: inner receives t to the power rate, so with rate 2, t = 0.5
 * becomes 0.25.
 */
package app.ease;

import app.action.Action;

/**
 * Runs its action with progress t raised to rate.
 */
public class EaseRate extends EaseAction {
    private final float rate;

    protected EaseRate(Action inner, float rate) {
        super(inner);
        this.rate = rate;
    }

    public static EaseRate action(Action inner, float rate) {
        return new EaseRate(inner, rate);
    }

    @Override
    public void update(float t) {
        inner.update((float) Math.pow(t, rate));
    }
}
