package utils;

import app.geom.Point;

public final class PointUtil {
    private PointUtil() {
    }

    /** Sets the point to (0, 0) in place. */
    public static void zero(Point point) {
        point.x = 0;
        point.y = 0;
    }
}
