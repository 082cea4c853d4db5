package app.geom;

/**
 * An RGB colour, each channel 0-255.
 */
public class Color {
    /** Text colour of the labels that are drawn over a black shadow. */
    public static final Color LABEL_TEXT = new Color(255, 255, 255);

    public int r;
    public int g;
    public int b;

    public Color(int r, int g, int b) {
        this.r = r;
        this.g = g;
        this.b = b;
    }

    public static Color ccc3(int r, int g, int b) {
        return new Color(r, g, b);
    }
}
