package app.action;

import app.geom.Color;

/**
 * A node with an opacity (0-255) and an RGB colour, as FadeTo and TintTo change them.
 */
public interface RGBAProtocol {
    int getOpacity();

    void setOpacity(int opacity);

    Color getColor();

    void setColor(Color color);
}
