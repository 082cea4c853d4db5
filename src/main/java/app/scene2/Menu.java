/*
 * Follows one touch through down, move and up events. The first down that lands on an item starts
 * tracking. Moves shift the highlight to whatever item is under the pointer, or to none. An up
 * over the item that is still selected calls activate. Each hit test converts the GL touch point
 * into this layer's node space and checks the items' rects.
 */
package app.scene2;

import android.view.MotionEvent;

import app.geom.Point;
import app.geom.Rect;
import app.node.Node;
import app.scene.Layer;
import ui.menu.MenuItem;

/**
 * A layer of menu items: a touch selects the visible, enabled item under it, and lifting the
 * touch over the same item activates it.
 */
public class Menu extends Layer {
    private MenuItem selectedItem = null;
    private boolean tracking = false;
    private final Point touchPoint = new Point();

    protected Menu(MenuItem... items) {
        for (MenuItem item : items) {
            addChild(item);
        }
    }

    public static Menu menu(MenuItem... items) {
        return new Menu(items);
    }

    /**
     * Returns the first child, in child order, that is a visible, enabled MenuItem whose rect
     * holds the point. touchPoint is reused as scratch space for the converted point on each call.
     */
    private MenuItem itemForTouch(Point point) {
        convertToNodeSpace(point.x, point.y, touchPoint);
        for (Node child : getChildren()) {
            if (child instanceof MenuItem) {
                MenuItem item = (MenuItem) child;
                if (item.getVisible() && item.isEnabled() && Rect.containsPoint(item.rect(), touchPoint)) {
                    return item;
                }
            }
        }
        return null;
    }

    @Override
    public boolean onProcessingTouchEvent(int action, Point point) {
        switch (action) {
            case MotionEvent.ACTION_DOWN:
            case MotionEvent.ACTION_POINTER_DOWN:
                // While a touch is tracked, a further down, such as a second finger, is ignored
                // and returned unhandled; a down that misses every item also returns false.
                if (!tracking) {
                    selectedItem = itemForTouch(point);
                    if (selectedItem != null) {
                        tracking = true;
                        selectedItem.selected();
                        return true;
                    }
                }
                return false;
            case MotionEvent.ACTION_MOVE:
                if (tracking) {
                    MenuItem item = itemForTouch(point);
                    // Moving off every item leaves selectedItem null but keeps tracking, so
                    // sliding back onto an item selects it again.
                    if (item != selectedItem) {
                        if (selectedItem != null) {
                            selectedItem.unselected();
                        }
                        selectedItem = item;
                        if (item != null) {
                            item.selected();
                        }
                    }
                    return true;
                }
                return false;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_POINTER_UP:
            case MotionEvent.ACTION_CANCEL:
                if (tracking) {
                    tracking = false;
                    MenuItem item = selectedItem;
                    selectedItem = null;
                    if (item != null) {
                        item.unselected();
                        // A cancel only unselects. For example, down on A then a drag to B moves
                        // the selection to B, so an up over B activates B, while an up over empty
                        // space activates nothing.
                        if (action != MotionEvent.ACTION_CANCEL && itemForTouch(point) == item) {
                            item.activate();
                        }
                    }
                    return true;
                }
                return false;
            default:
                return false;
        }
    }
}
