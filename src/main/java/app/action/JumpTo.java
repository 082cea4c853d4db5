package app.action;

import app.geom.Point;

/**
 * Hops to the end point; the distance is taken from where the node is at start.
 */
public class JumpTo extends JumpBy {
    private final Point end;

    protected JumpTo(float duration, Point end, float height, int jumps) {
        super(duration, Point.zero(), height, jumps);
        this.end = Point.make(end.x, end.y);
    }

    public static JumpTo action(float duration, Point end, float height, int jumps) {
        return new JumpTo(duration, end, height, jumps);
    }

    @Override
    public void startWithTarget(app.node.Node target) {
        super.startWithTarget(target);
        delta.set(end.x - start.x, end.y - start.y);
    }
}
