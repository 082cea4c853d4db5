/*
 * Wraps a two-image menu item as a button that reacts to touches passed in by its owner, and
 * notifies a listener when a press is released over it. A pressed/idle state records whether a
 * press started inside the node's bounding box, so a release only counts after a press.
 */
package app.board;

import android.view.MotionEvent;

import app.game2.SoundManager;
import app.geom.Point;
import app.geom.Rect;
import app.node.Node;
import ui.menu.MenuItem;
import ui.menu.SpriteMenuItem;

public class StatisticsButton extends Node {
    public interface StatisticsButtonListener {
        public void onStatisticsButtonClick();
    }

    private final StatisticsButtonListener listener;
    private final int idleState = 0;
    private final int selectedState = 1;
    protected int state = idleState;
    private final MenuItem button;

    public StatisticsButton(float x, float y, StatisticsButtonListener listener) {
        this.listener = listener;
        button = SpriteMenuItem.item("images/button_statistics.png",
                "images/button_statistics_on.png", null, this, "onButtonClick");
        button.setAnchorPoint(0, 0);
        button.setPosition(0, 0);
        super.setAnchorPoint(0.5f, 0.0f);
        super.setContentSize(button.getContentSizeRef().width, button.getContentSizeRef().height);
        super.setPosition(x, y);
        super.addChild(button);
    }

    /**
     * Reached through the menu item, which was built with this object and the name onButtonClick.
     * The listener runs before the click sound plays.
     */
    public void onButtonClick(Object buttonSender) {
        if (listener != null) listener.onStatisticsButtonClick();
        SoundManager.getInstance().playButtonClick();
    }

    /**
     * Returns true for any event inside the bounding box, whatever its code, and false for any
     * event outside. Only a down followed by an up inside activates the item; a cancel, or any
     * event outside while pressed, just drops the pressed look.
     */
    public boolean onProcessingTouchEvent(int eventCode, Point location) {
        if (Rect.containsPoint(super.getBoundingBox(), location)) {
            switch (eventCode) {
                case MotionEvent.ACTION_DOWN:
                case MotionEvent.ACTION_POINTER_DOWN:
                    if (state == idleState) {
                        state = selectedState;
                        button.selected();
                    }
                    break;

                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_POINTER_UP:
                    if (state == selectedState) {
                        state = idleState;
                        button.unselected();
                        button.activate();
                    }
                    break;

                case MotionEvent.ACTION_CANCEL:
                    if (state == selectedState) {
                        state = idleState;
                        button.unselected();
                    }
                    break;
            }

            return true;
        } else {
            // Touch left the button: drop the pressed state
            if (state == selectedState) {
                state = idleState;
                button.unselected();
            }
            return false;
        }
    }
}
