/*
 * Keeps a colour and an opacity for RGBA actions to read and change; the colour is copied on the
 * way in and out, so no caller shares the stored Color object.
 */
package app.scene;

import app.action.RGBAProtocol;
import app.geom.Color;
import app.types.ColorRgba;

/**
 * A window-sized layer of one colour; its opacity starts at the colour's alpha.
 */
public class ColorLayer extends Layer implements RGBAProtocol {
    private Color color;
    private int opacity;

    public ColorLayer(ColorRgba rgba) {
        color = new Color(rgba.r, rgba.g, rgba.b);
        opacity = rgba.a;
    }

    @Override
    public int getOpacity() {
        return opacity;
    }

    @Override
    public void setOpacity(int opacity) {
        this.opacity = opacity;
    }

    @Override
    public Color getColor() {
        // Returns a fresh copy, so changing the result leaves this layer's colour as it was.
        return new Color(color.r, color.g, color.b);
    }

    @Override
    public void setColor(Color color) {
        this.color = new Color(color.r, color.g, color.b);
    }
}
