package app.action;

import app.geom.Point;

/**
 * Moves the node in a straight line from where it is at start to the end point.
 */
public class MoveTo extends Action {
    private final Point end;
    private final Point start = new Point();

    protected MoveTo(float duration, Point end) {
        super(duration);
        this.end = Point.make(end.x, end.y);
    }

    public static MoveTo action(float duration, Point end) {
        return new MoveTo(duration, end);
    }

    @Override
    public void startWithTarget(app.node.Node target) {
        super.startWithTarget(target);
        Point position = target.getPositionRef();
        start.set(position.x, position.y);
    }

    @Override
    public void update(float t) {
        target.setPosition(start.x + (end.x - start.x) * t, start.y + (end.y - start.y) * t);
    }
}
