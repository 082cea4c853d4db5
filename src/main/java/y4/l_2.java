package y4;

import app.action.Action;
import app.action.RGBAProtocol;
import app.geom.Color;

/**
 * TintTo: changes the node's colour from its colour at start to the given one.
 */
public class l_2 extends Action {
    private final Color to;
    private Color from;

    protected l_2(float duration, Color color) {
        super(duration);
        this.to = new Color(color.r, color.g, color.b);
    }

    public static l_2 action(float duration, Color color) {
        return new l_2(duration, color);
    }

    @Override
    public void startWithTarget(app.node.Node target) {
        super.startWithTarget(target);
        Color c = ((RGBAProtocol) target).getColor();
        from = new Color(c.r, c.g, c.b);
    }

    @Override
    public void update(float t) {
        ((RGBAProtocol) target).setColor(new Color(
                (int) (from.r + (to.r - from.r) * t),
                (int) (from.g + (to.g - from.g) * t),
                (int) (from.b + (to.b - from.b) * t)));
    }
}
