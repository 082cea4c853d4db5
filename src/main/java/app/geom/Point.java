package app.geom;

/**
 * A mutable 2D point (or vector) in GL coordinates, y up.
 */
public class Point {
    public float x;
    public float y;

    public Point() {
    }

    public Point(float x, float y) {
        this.x = x;
        this.y = y;
    }

    public static Point make(float x, float y) {
        return new Point(x, y);
    }

    public static Point ccp(float x, float y) {
        return new Point(x, y);
    }

    public static Point zero() {
        return new Point(0, 0);
    }

    public void set(float x, float y) {
        this.x = x;
        this.y = y;
    }

    public static Point ccpMidpoint(Point p1, Point p2) {
        return new Point((p1.x + p2.x) / 2, (p1.y + p2.y) / 2);
    }

    public static float ccpDistance(Point p1, Point p2) {
        return (float) Math.hypot(p2.x - p1.x, p2.y - p1.y);
    }

    /**
     * Rotation in degrees (clockwise, as nodes rotate) that turns the local +y axis to point
     * from {@code from} towards {@code to}.
     */
    public static float ccpCalcRotate(Point from, Point to) {
        return (float) Math.toDegrees(Math.atan2(to.x - from.x, to.y - from.y));
    }
}
