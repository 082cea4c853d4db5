/*
 * A plain mutable holder of four channels; nothing checks the 0-255 range.
 */
package app.types;

/**
 * An RGBA colour, each channel 0-255.
 */
public class ColorRgba {
    public int r;
    public int g;
    public int b;
    public int a;

    public ColorRgba(int r, int g, int b, int a) {
        this.r = r;
        this.g = g;
        this.b = b;
        this.a = a;
    }
}
