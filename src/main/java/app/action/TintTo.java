/*
 * Blends each RGB channel linearly from the colour read at start to a fixed colour; the target
 * must implement RGBAProtocol.
 */
package app.action;

import app.geom.Color;

/**
 * Changes the node's colour from its colour at start to the given one.
 */
public class TintTo extends Action {
    private final Color to;
    private Color from;

    protected TintTo(float duration, Color color) {
        super(duration);
        // Copied into a new Color so later changes to the caller's object do not move the end
        // colour.
        this.to = new Color(color.r, color.g, color.b);
    }

    public static TintTo action(float duration, Color color) {
        return new TintTo(duration, color);
    }

    @Override
    public void startWithTarget(app.node.Node target) {
        super.startWithTarget(target);
        Color c = ((RGBAProtocol) target).getColor();
        from = new Color(c.r, c.g, c.b);
    }

    /**
     * Each channel is truncated; 0 to 255 at t 0.5 gives 127.5, stored as 127.
     */
    @Override
    public void update(float t) {
        ((RGBAProtocol) target).setColor(new Color(
                (int) (from.r + (to.r - from.r) * t),
                (int) (from.g + (to.g - from.g) * t),
                (int) (from.b + (to.b - from.b) * t)));
    }
}
