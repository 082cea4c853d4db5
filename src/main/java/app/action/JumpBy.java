/*
 * Moves the node linearly by delta from the position read at start, adding one parabolic hop for
 * each of jumps equal slices of progress.
 */
package app.action;

import app.geom.Point;

/**
 * Moves the node by delta while it hops jumps times, each hop height high.
 */
public class JumpBy extends Action {
    protected final Point delta = new Point();
    protected final Point start = new Point();
    protected final float height;
    protected final int jumps;

    protected JumpBy(float duration, Point delta, float height, int jumps) {
        super(duration);
        this.delta.set(delta.x, delta.y);
        this.height = height;
        this.jumps = jumps;
    }

    public static JumpBy action(float duration, Point delta, float height, int jumps) {
        return new JumpBy(duration, delta, height, jumps);
    }

    @Override
    public void startWithTarget(app.node.Node target) {
        super.startWithTarget(target);
        Point position = target.getPositionRef();
        start.set(position.x, position.y);
    }

    @Override
    public void update(float t) {
        // frac is the position inside the current hop, from 0 to 1.
        float frac = (t * jumps) % 1.0f;
        // 4*frac*(1-frac) peaks at 1 when frac is 0.5, so each hop tops out at height; at t 1,
        // frac is 0 and the node ends exactly at start plus delta.
        float y = height * 4 * frac * (1 - frac) + delta.y * t;
        target.setPosition(start.x + delta.x * t, start.y + y);
    }
}
