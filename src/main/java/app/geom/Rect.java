/*
 * Stores a rectangle as a lower-left origin and a size. Both are final objects that set changes in
 * place, so references to them stay valid. containsPoint counts the edges as inside, so the
 * rectangle (0, 0, 10, 10) contains (10, 10).
 */
package app.geom;

/**
 * An axis-aligned rectangle: origin is its lower left corner.
 */
public class Rect {
    public final Point origin = new Point();
    public final Size size = new Size();

    public Rect() {
    }

    public Rect(float x, float y, float width, float height) {
        set(x, y, width, height);
    }

    public static Rect make(float x, float y, float width, float height) {
        return new Rect(x, y, width, height);
    }

    public void set(float x, float y, float width, float height) {
        origin.set(x, y);
        size.set(width, height);
    }

    /**
     * With a negative width or height, no point can pass both bounds on that axis, so nothing is
     * contained.
     */
    public static boolean containsPoint(Rect rect, Point point) {
        return point.x >= rect.origin.x && point.x <= rect.origin.x + rect.size.width
                && point.y >= rect.origin.y && point.y <= rect.origin.y + rect.size.height;
    }
}
