/*
 * Wraps a two-image statistics button in a node and drives its pressed state from raw touch
 * events. The node is anchored at its horizontal centre and bottom edge, so originX is the
 * button's centre and originY its bottom. onProcessingTouchEvent() runs a two-state machine: a
 * down inside the bounds selects the button, and a later up inside activates it, which leads to
 * onButtonClick(), the listener call and the click sound. A touch that falls outside while
 * selected just deselects, so dragging off cancels the press.
 */
package app.ui;

import android.view.MotionEvent;

import ui.menu.MenuItem;
import ui.menu.SpriteMenuItem;
import app.node.Node;
import app.game2.SoundManager;
import app.geom.Point;
import app.geom.Rect;

public class StatisticsButton extends Node {
    private final int idleState = 0;
    private final int selectedState = 1;

    protected int selectionState = idleState;

    private final MenuItem button;
    private final StatisticsButtonListener listener;

    public StatisticsButton(float originX, float originY, StatisticsButtonListener listener) {
        this.listener = listener;

        button = SpriteMenuItem
                .item("images/button_statistics.png", "images/button_statistics_on.png", null, this, "onButtonClick");

        button.setAnchorPoint(0, 0);
        button.setPosition(0, 0);

        super.setAnchorPoint(0.5f, 0);
        // The node takes the button's size, so its bounding box is exactly the touch area.
        super.setContentSize(button.getContentSizeRef().width, button.getContentSizeRef().height);
        super.setPosition(originX, originY);

        super.addChild(button);
    }

    public void onButtonClick(Object sender) {
        if (null != listener) {
            listener.onStatisticsButtonClick();
        }

        SoundManager.getInstance().playButtonClick();
    }

    public boolean onProcessingTouchEvent(int eventType, Point location) {
        // location must be in the same coordinate space as getBoundingBox(); returning true tells
        // the caller the touch was consumed.
        if (Rect.containsPoint(super.getBoundingBox(), location)) {
            switch (eventType) {
                case MotionEvent.ACTION_DOWN:
                case MotionEvent.ACTION_POINTER_DOWN:
                    // The state check ignores a second finger going down while already pressed.
                    if (idleState == selectionState) {
                        selectionState = selectedState;
                        button.selected();
                    }
                    break;
                case MotionEvent.ACTION_POINTER_UP:
                case MotionEvent.ACTION_UP:
                    // An up only counts if a down inside selected the button first, so a touch
                    // that starts outside and ends inside never clicks.
                    if (selectedState == selectionState) {
                        selectionState = idleState;

                        button.unselected();
                        button.activate();
                    }
                    break;
                case MotionEvent.ACTION_CANCEL:
                    if (selectedState == selectionState) {
                        selectionState = idleState;

                        button.unselected();
                    }
                    break;
                case MotionEvent.ACTION_MOVE:
                default:
                    break;
            }

            return true;
        }

        // Any event outside the bounds, including a move, drops a pending press without firing it.
        if (selectedState == selectionState) {
            selectionState = idleState;

            button.unselected();
        }

        return false;
    }

    public interface StatisticsButtonListener {
        void onStatisticsButtonClick();
    }
}
