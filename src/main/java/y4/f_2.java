package y4;

import app.action.JumpBy;
import app.geom.Point;

/**
 * JumpTo: hops to the end point; the distance is taken from where the node is at start.
 */
public class f_2 extends JumpBy {
    private final Point end;

    protected f_2(float duration, Point end, float height, int jumps) {
        super(duration, Point.zero(), height, jumps);
        this.end = Point.make(end.x, end.y);
    }

    public static f_2 action(float duration, Point end, float height, int jumps) {
        return new f_2(duration, end, height, jumps);
    }

    @Override
    public void startWithTarget(app.node.Node target) {
        super.startWithTarget(target);
        delta.set(end.x - start.x, end.y - start.y);
    }
}
