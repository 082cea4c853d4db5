package app.menu;

import app.action.MoveTo;
import app.geom.Point;
import app.node.Node;
import app.node.Sprite;
import ui.menu.SpriteMenuItem;

/**
 * A sprite menu button that waits at its initial position and slides to its destination when
 * shown.
 */
public class MenuButton extends SpriteMenuItem {
    private static final float showDuration = 0.3f;

    private final Point initPosition = new Point(0, 0);
    private Point destPosition = null;

    public MenuButton(String normalImage, String selectedImage, Object target, String selector) {
        super(Sprite.sprite(normalImage), Sprite.sprite(selectedImage), null, (Node) target, selector);
    }

    /** Sets the initial position and moves the button there. */
    public void setInitPosition(float x, float y) {
        initPosition.set(x, y);
        setPosition(x, y);
    }

    public Point getInitPosition() {
        return initPosition;
    }

    public void setDestPosition(float x, float y) {
        destPosition = Point.make(x, y);
    }

    /** Slides to the destination; a button without one stays where it is. */
    public void show() {
        if (destPosition != null) {
            runAction(MoveTo.action(showDuration, destPosition));
        }
    }

    /** Stops sliding and goes back to the initial position. */
    public void init() {
        stopAllActions();
        setPosition(initPosition);
    }
}
