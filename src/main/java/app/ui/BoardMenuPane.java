/*
 * Builds a row of four sprite buttons (new, undo, redo, option) under the board, spaces them
 * evenly across the board width and passes their presses on to a MenuPaneListener, playing a click
 * sound each time. onProcessingTouchEvent receives touches and keeps a pressed flag per button in
 * selectedStates. A button is highlighted on a down event and activated only when the matching up
 * event lands on that same button. Each SpriteMenuItem gets this pane and a handler name, which is
 * how activation reaches the onMenu* methods.
 */
package app.ui;

import android.view.MotionEvent;
import app.device.ScreenMetrics;
import app.game2.SoundManager;
import app.geom.Point;
import app.geom.Rect;
import app.node.Node;
import app.node.Sprite;
import reversi.BoardLayout;
import ui.menu.MenuItem;
import ui.menu.SpriteMenuItem;

public class BoardMenuPane extends Node {
    /**
     * Callbacks for the four buttons. The pane accepts a null listener, and then presses only play
     * the click sound.
     */
    public interface MenuPaneListener {
        void onMenuPaneNewClick();
        void onMenuPaneOptionClick();
        void onMenuPaneRedoClick();
        void onMenuPaneUndoClick();
    }

    private final float  margin = 6;
    private final int    buttonCount = 4;
    private final int    newIndex = 0, undoIndex = 1;
    /**
     * The index order is fixed: 0 new, 1 undo, 2 redo, 3 option. handlerNames, iconPaths,
     * newIndex, undoIndex and the literal indices below all rely on it. The names go to
     * SpriteMenuItem with this pane as target, so they must stay in step with the onMenu* methods.
     */
    private final String[] handlerNames = new String[]{"onMenuNew", "onMenuUndo", "onMenuRedo", "onMenuOption"};
    private final String[] iconPaths = new String[] {"images/icon_new.png", "images/icon_undo.png", "images/icon_redo.png","images/icon_setting.png"};

    /**
     * One flag per button: 1 while a press that began on it is still held, 0 otherwise.
     */
    protected int[]           selectedStates = null;
    private MenuItem[]  buttons = null;
    private final MenuPaneListener listener;
    private final SoundManager    soundPlayer;


    public BoardMenuPane(MenuPaneListener listener) {
        Sprite buttonSprite;
        float buttonGap, px, py;

        this.listener = listener;
        soundPlayer = SoundManager.getInstance();

        BoardLayout boardLayout = BoardLayout.getInstance();

        // The pane spans the full game width, and its height is the board's bottom offset.
        super.setAnchorPoint(0, 0);
        super.setContentSize(ScreenMetrics.getGameWidth(), boardLayout.getBoardOffsetBottom());
        super.setPosition(0, 0);

        // Gap between neighbouring buttons so that the row spans the board width.
        buttonGap = (boardLayout.getBoardWidth() - (buttonCount * (buttonSprite = Sprite.sprite("images/board_menu_button.png")).getContentSizeRef().width)) / (buttonCount - 1);

        // buttonSprite is loaded only to measure a button's width, and every item is placed as if
        // it had that width. Example: with a board width of 300 and buttons 60 wide, the gap is
        // (300 - 240) / 3 = 20, so the buttons start at px, px + 80, px + 160 and px + 240, and
        // the last one ends at px + 300.
        px = boardLayout.getBoardOffsetLeft();
        // py is the board's bottom offset less the margin converted from dip to pixels. Each
        // button is anchored at x 0, y 1.0 against this point.
        py = boardLayout.getBoardOffsetBottom() - ScreenMetrics.dipToPixel(margin);

        buttons = new MenuItem[buttonCount];
        selectedStates = new int[buttonCount];
        for (int i = 0; i < buttonCount; i ++) {
            selectedStates[i] = 0;
            // Passing handlerNames[i] binds button i to the onMenu* method of that name on this
            // pane.
            buttons[i] = SpriteMenuItem.item("images/board_menu_button.png",
                                             "images/board_menu_button_on.png",
                                             "images/board_menu_button_disabled.png",
                                             this,
                                             handlerNames[i]);
            buttons[i].setAnchorPoint(0, 1.0f);
            buttons[i].setPosition(px + ((buttonGap + buttonSprite.getContentSizeRef().width) * i), py);

            MenuItem button = buttons[i];
            Sprite sprite = Sprite.sprite(iconPaths[i]);
            sprite.setAnchorPoint(0.5f, 0.5f);
            // The icon's middle anchor and a position of half the button's size centre it within
            // the button, in the button's own coordinates because it is added as a child.
            sprite.setPosition(button.getContentSizeRef().width / 2, button.getContentSizeRef().height / 2);
            button.addChild(sprite);

            super.addChild(buttons[i]);
        }
    }

    public void enableNewButton(boolean enable) {
        buttons[newIndex].setIsEnabled(enable);
    }

    public Point getCenterPosition() {
        // x is the middle of the game width; y is the new button's y less half its height.
        return (Point.make(ScreenMetrics.getGameHalfWidth(), buttons[newIndex].getPositionRef().y - (buttons[newIndex].getContentSizeRef().height / 2)));
    }


    /**
     * Each onMenu* handler notifies the listener first, if one is set, and then plays the click
     * sound.
     */
    public void onMenuNew(Object sender) {
        if (listener != null) {
            listener.onMenuPaneNewClick();
        }
        soundPlayer.playButtonClick();
    }

    public void onMenuOption(Object sender) {
        if (listener != null) {
            listener.onMenuPaneOptionClick();
        }
        soundPlayer.playButtonClick();
    }

    public void onMenuRedo(Object sender) {
        if (listener != null) {
            listener.onMenuPaneRedoClick();
        }
        soundPlayer.playButtonClick();
    }

    public void onMenuUndo(Object sender) {
        if (listener != null) {
            listener.onMenuPaneUndoClick();
        }
        soundPlayer.playButtonClick();
    }


    /**
     * Walks the buttons in index order and skips hidden or disabled ones. The first button whose
     * bounding box holds the touch consumes it, and true is returned at once for any event type,
     * so later buttons are not looked at for that event. A held button the touch has left is
     * released without firing. Returns false when the touch hits no visible, enabled button.
     */
    public boolean onProcessingTouchEvent(int eventType, Point worldTouch) {
        for (int i = 0; i < buttonCount; i ++) {
            if (buttons[i].getVisible() && buttons[i].isEnabled()) {
                if (Rect.containsPoint(buttons[i].getBoundingBox(), worldTouch)) {
                    switch (eventType) {
                        case MotionEvent.ACTION_DOWN: {
                            if (selectedStates[i] == 0) {
                                selectedStates[i] = 1;
                                buttons[i].selected();
                            }
                            break;
                        }
                        case MotionEvent.ACTION_POINTER_1_DOWN: {
                            if (selectedStates[i] == 0) {
                                selectedStates[i] = 1;
                                buttons[i].selected();
                            }
                            break;
                        }
                        // A button activates only if the press began on it. An up event on a
                        // button that was not held still consumes the touch.
                        case MotionEvent.ACTION_UP: {
                            if (selectedStates[i] == 1) {
                                selectedStates[i] = 0;
                                buttons[i].unselected();
                                buttons[i].activate();
                            }
                            break;
                        }
                        case MotionEvent.ACTION_POINTER_1_UP: {
                            if (selectedStates[i] == 1) {
                                selectedStates[i] = 0;
                                buttons[i].unselected();
                                buttons[i].activate();
                            }
                            break;
                        }
                        // A cancel removes the highlight without activating.
                        case MotionEvent.ACTION_CANCEL: {
                            if (selectedStates[i] == 1) {
                                selectedStates[i] = 0;
                                buttons[i].unselected();
                            }
                            break;
                        }
                    }
                    return (true);
                } else {
                    // Example: press undo, then lift outside it. The up event misses undo's box,
                    // so its flag is cleared here and activate is never called.
                    if (selectedStates[i] == 1) {
                        selectedStates[i] = 0;
                        buttons[i].unselected();
                    }
                }
            }
        }
        return (false);
    }


    /**
     * Shows or hides undo (undoIndex) and redo together.
     */
    public void setVisibleUndoRedo(boolean onOff) {
        buttons[undoIndex].setVisible(onOff);
        buttons[2].setVisible(onOff);
    }


    /**
     * A count of zero or less disables the button, so undo is enabled only for a positive
     * undoCount and redo (index 2) only for a positive redoCount.
     */
    public void updateUndoRedoButtons(int undoCount, int redoCount) {
        buttons[undoIndex].setIsEnabled(undoCount > 0);
        buttons[2].setIsEnabled(redoCount > 0);
    }
}
