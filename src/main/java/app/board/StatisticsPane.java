/*
 * Builds the whole pane once in its constructor. The size comes from twice the left panel's width
 * plus padding, and from the reset button plus a margin when one is added. Touches do not pass
 * through a menu: onProcessingTouchEvent hit-tests the reset button itself and uses a two-state
 * flag to drive its pressed look, activating it on release, and the button is bound to onReset.
 * The results come from update, where a single record for player 0 is shown reversed for player 1.
 */
package app.board;

import android.view.MotionEvent;

import app.appinfo.TextureCache;
import app.device.ScreenMetrics;
import app.game2.BoardLayout;
import app.game2.ReversibleTriple;
import app.game2.SoundManager;
import app.geom.Point;
import app.geom.Rect;
import app.node.Node;
import app.node.Sprite;
import ui.menu.MenuItem;
import ui.menu.SpriteMenuItem;

/**
 * The Ataxx statistics: two result panels side by side (player 0 left, player 1 right) inside a
 * padded background, with an optional reset button below them. It starts hidden, anchored at its
 * top centre 12 dip below the board's top.
 */
public class StatisticsPane extends Node {
    /**
     * Reset button touch states: idle, or pressed on the button and waiting for release.
     */
    private final int idleState = 0;
    private final int selectedState = 1;
    /**
     * Gap between the pane's top and the board's top, and also between the button's bottom and the
     * pane's bottom.
     */
    private final float marginDip = 12;
    /**
     * Inset of the inner background and the panels from the pane's edges.
     */
    private final float paddingDip = 4;

    private int selectionState = idleState;
    private final ResultPanel leftPanel;
    private final ResultPanel rightPanel;
    private MenuItem resetButton = null;
    private StatisticsButtonListener listener = null;

    public StatisticsPane(boolean addResetButton) {
        final float margin = ScreenMetrics.dipToPixel(marginDip);
        final float padding = ScreenMetrics.dipToPixel(paddingDip);

        this.leftPanel = new ResultPanel();
        this.rightPanel = new ResultPanel();

        // Both panels are new ResultPanels, and the left panel's width is used for both. With 100
        // by 80 px panels and 4 px padding, the pane is 208 by 88; a 40 px button with a 12 px
        // margin makes it 140 high.
        final float width = leftPanel.getContentSizeRef().width * 2 + padding * 2;
        float height = leftPanel.getContentSizeRef().height + padding * 2;
        if (addResetButton) {
            TextureCache textureCache = TextureCache.getInstance();
            this.resetButton = SpriteMenuItem.item(textureCache.get("button_reset.png"),
                    textureCache.get("button_reset_on.png"), null, this, "onReset");
            height += this.resetButton.getContentSizeRef().height + margin;
        }

        super.setContentSize(width, height);
        super.setAnchorPoint(0.5f, 1.0f);
        // The anchor is the top centre, so the pane's top sits one margin below the board's top
        // edge.
        super.setPosition(ScreenMetrics.getDeviceHalfWidth(), BoardLayout.getInstance().getBoardOffsetTop() - margin);
        super.setVisible(false);

        // The outer background fills the whole pane, and the inner one is inset by padding on
        // every side.
        addBackground("images/bg_statistics_1.png", 0, width, height);
        addBackground("images/bg_statistics_2.png", padding, width - padding * 2, height - padding * 2);

        leftPanel.setAnchorPoint(0, 1);
        // Panels hang from their top-left corners just inside the padding, so the button's margin
        // space stays at the bottom.
        leftPanel.setPosition(padding, height - padding);
        // The left disk is mirrored so the two disks face each other.
        leftPanel.setFlipDisk(true);
        rightPanel.setAnchorPoint(0, 1);
        rightPanel.setPosition(padding + leftPanel.getContentSizeRef().width, height - padding);
        rightPanel.setFlipDisk(false);
        super.addChild(leftPanel);
        super.addChild(rightPanel);

        if (resetButton != null) {
            resetButton.setAnchorPoint(0.5f, 0);
            // The button's bottom edge sits one margin above the pane's bottom, centred across its
            // width.
            resetButton.setPosition(width / 2, margin);
            super.addChild(resetButton);
        }
    }

    private void addBackground(String path, float offset, float width, float height) {
        Sprite sprite = Sprite.sprite(path);
        sprite.setAnchorPoint(0, 0);
        sprite.setPosition(offset, offset);
        // Stretches the image to the exact size; a 64 px wide image drawn 208 px wide gets a scale
        // of 3.25.
        sprite.setScaleX(width / sprite.getContentSizeRef().width);
        sprite.setScaleY(height / sprite.getContentSizeRef().height);
        super.addChild(sprite);
    }

    /**
     * The touch is moved into the pane's own space, where the button's bounds are given.
     */
    private boolean isResetTouched(Point location) {
        Rect box = super.getBoundingBox();
        // Subtracts the pane's bottom-left origin. For a pane at (50, 300), a touch at (154, 320)
        // becomes (104, 20) in pane space.
        Point local = Point.make(location.x - box.origin.x, location.y - box.origin.y);
        return Rect.containsPoint(resetButton.getBoundingBox(), local);
    }

    public void hide() {
        if (super.getVisible()) {
            super.setVisible(false);
        }
    }

    /**
     * Returns true when the touch lands on the reset button of a shown pane.
     */
    public boolean onProcessingTouchEvent(int action, Point location) {
        // Returning false lets a touch on a hidden pane, or a pane without a button, go to other
        // handlers.
        if (resetButton == null || !super.getVisible()) {
            return false;
        }
        if (isResetTouched(location)) {
            switch (action) {
                case MotionEvent.ACTION_DOWN:
                case MotionEvent.ACTION_POINTER_DOWN:
                    // A repeated down while already pressed changes nothing.
                    if (selectionState == idleState) {
                        selectionState = selectedState;
                        resetButton.selected();
                    }
                    break;
                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_POINTER_UP:
                    // The button only activates on an up that follows a down on it.
                    if (selectionState == selectedState) {
                        selectionState = idleState;
                        resetButton.unselected();
                        resetButton.activate();
                    }
                    break;
                // A cancel clears the press without activating the button.
                case MotionEvent.ACTION_CANCEL:
                    if (selectionState == selectedState) {
                        selectionState = idleState;
                        resetButton.unselected();
                    }
                    break;
            }
            // Every event on the button is reported as handled, including moves.
            return true;
        }
        // Any event outside the button ends a press, so sliding off and releasing elsewhere does
        // not trigger reset.
        if (selectionState == selectedState) {
            selectionState = idleState;
            resetButton.unselected();
        }
        return false;
    }

    public void onReset(Object sender) {
        // The listener is optional; the click sound plays either way.
        if (listener != null) {
            listener.onStatisticsPanesResetButtonClick();
        }
        SoundManager.getInstance().playButtonClick();
    }

    public void setListener(StatisticsButtonListener listener) {
        this.listener = listener;
    }

    /**
     * Player 0 marks the left panel as yours and player 1 the right one.
     */
    public void setYourType(int player) {
        // Any value other than 0 selects the right panel.
        ResultPanel mine = player == 0 ? leftPanel : rightPanel;
        ResultPanel other = player == 0 ? rightPanel : leftPanel;
        if (!mine.isVisibleYourMark()) {
            mine.showYouMark();
        }
        // The other panel's mark is always hidden, so at most one panel shows it.
        other.hideYouMark();
    }

    /**
     * The record is player 0's; player 1's panel shows it reversed.
     */
    public void update(ReversibleTriple record) {
        // A null record leaves both panels as they are.
        if (record != null) {
            leftPanel.update(record);
            rightPanel.update(record.createReverse());
        }
    }

    /**
     * Each panel gets its own record as given, with nothing reversed.
     */
    public void update(ReversibleTriple left, ReversibleTriple right) {
        leftPanel.update(left);
        rightPanel.update(right);
    }

    public void updateDisk(int leftDiskType, int rightDiskType) {
        leftPanel.updateDisk(leftDiskType);
        rightPanel.updateDisk(rightDiskType);
    }

    public interface StatisticsButtonListener {
        void onStatisticsPanesResetButtonClick();
    }
}
