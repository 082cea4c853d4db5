package app.node;

import app.action.RGBAProtocol;
import app.geom.Color;

/**
 * A node showing a frame of an image from the assets; its content size is the frame's pixel size.
 */
public class Sprite extends Node implements RGBAProtocol {
    private SpriteFrame displayFrame = null;
    private boolean flipX = false;
    private int opacity = 255;
    private Color color = new Color(255, 255, 255);

    /** A sprite with no image yet (text sprites measure themselves). */
    protected Sprite() {
        setAnchorPoint(0.5f, 0.5f);
    }

    public Sprite(String assetPath) {
        this();
        setDisplayFrame(SpriteFrame.frameOfImage(assetPath));
    }

    public static Sprite sprite(String assetPath) {
        return new Sprite(assetPath);
    }

    public SpriteFrame displayedFrame() {
        return displayFrame;
    }

    public void setDisplayFrame(SpriteFrame frame) {
        displayFrame = frame;
        setContentSize(frame.getRect().size);
    }

    public void setFlipX(boolean flipX) {
        this.flipX = flipX;
    }

    public boolean getFlipX() {
        return flipX;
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
        return new Color(color.r, color.g, color.b);
    }

    @Override
    public void setColor(Color color) {
        this.color = new Color(color.r, color.g, color.b);
    }
}
