/*
 * Holds a width and height as public floats that set replaces in place; Rect owns one instance and
 * updates it through set.
 */
package app.geom;

/**
 * A mutable width and height.
 */
public class Size {
    public float width;
    public float height;

    public Size() {
    }

    public Size(float width, float height) {
        this.width = width;
        this.height = height;
    }

    public static Size make(float width, float height) {
        return new Size(width, height);
    }

    public void set(float width, float height) {
        this.width = width;
        this.height = height;
    }
}
