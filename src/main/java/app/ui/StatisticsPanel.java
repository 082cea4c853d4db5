/*
 * Lays out two statistics cards side by side on a framed background, with an optional reset button
 * centred below them. The panel is hung from its top-centre just above the board, starts hidden,
 * and is shown, hidden or toggled by its owner. Touch events are routed in from outside; they only
 * matter when the reset button exists and is visible, and they use the same two-state press
 * machine as the statistics button, so a completed press calls onReset() and then the listener.
 * update() either fills both cards from one record, giving the right card the reversed record, or
 * takes a separate record for each card.
 */
package app.ui;

import android.view.MotionEvent;

import reversi.BoardLayout;
import reversi.GameRecord;
import ui.menu.MenuItem;
import ui.menu.SpriteMenuItem;
import app.node.Node;
import app.node.Sprite;
import pools.ObjectPool;
import app.appinfo.TextureCache;
import app.device.ScreenMetrics;
import app.game2.SoundManager;
import app.geom.Point;
import app.geom.Rect;
import utils.PointUtil;
import utils.PoolManager;

public class StatisticsPanel extends Node {
    private final int idleState = 0;
    private final int selectedState = 1;

    /**
     * Both are in dip and converted to pixels once in the constructor.
     */
    private final float baseMarginDip = 12;
    private final float basePaddingDip = 4;

    protected int selectionState = idleState;

    private final float margin;
    private final float padding;

    private final StatisticsPane leftPane;
    private final StatisticsPane rightPane;

    private final float panelWidth;
    private float panelHeight;

    private MenuItem resetButton = null;
    private StatisticsPanelListener listener = null;

    public StatisticsPanel(boolean addResetButton) {
        this.margin = ScreenMetrics.dipToPixel(baseMarginDip);
        this.padding = ScreenMetrics.dipToPixel(basePaddingDip);

        this.leftPane = new StatisticsPane();
        this.rightPane = new StatisticsPane();

        // Two card widths plus padding on both sides; at one pixel per dip with 130 by 150 cards
        // and 4 padding, the panel is 268 by 158.
        this.panelWidth = leftPane.getContentSizeRef().width * 2 + padding * 2;
        this.panelHeight = leftPane.getContentSizeRef().height + padding * 2;

        if (addResetButton) {
            TextureCache textureCache = TextureCache.getInstance();

            this.resetButton = SpriteMenuItem.item(textureCache.get("button_reset.png"),
                                                   textureCache.get("button_reset_on.png"), null, this,
                                                   "onReset");

            // Grows the panel downward by the button height plus one margin; a 30-pixel button
            // with a 12 margin makes 158 into 200.
            this.panelHeight += this.resetButton.getContentSizeRef().height + margin;
        }

        super.setContentSize(panelWidth, panelHeight);
        super.setAnchorPoint(0.5f, 1.0f);
        // Anchored at top-centre, so the panel's top edge sits one margin above the board's top
        // offset.
        super.setPosition(ScreenMetrics.getGameHalfWidth(),
                          BoardLayout.getInstance().getBoardOffsetTop() - margin);
        super.setVisible(false);

        leftPane.setAnchorPoint(0, 1);
        // Cards are anchored at their top-left one padding below the panel's top, so any extra
        // height for the button ends up beneath them.
        leftPane.setPosition(padding, this.panelHeight - padding);
        // Only the left card's disk is mirrored.
        leftPane.setFlipDisk(true);

        rightPane.setAnchorPoint(0, 1);
        rightPane.setPosition(leftPane.getPositionRef().x + leftPane.getContentSizeRef().width,
                              leftPane.getPositionRef().y);
        rightPane.setFlipDisk(false);

        addBackgrounds();

        super.addChild(leftPane);
        super.addChild(rightPane);

        if (null != resetButton) {
            resetButton.setAnchorPoint(0.5f, 0);
            // Bottom-centred, one margin above the panel's bottom edge.
            resetButton.setPosition(super.getContentSizeRef().width / 2, margin);

            super.addChild(resetButton);
        }
    }

    /**
     * Requires resetButton to be non-null, which onProcessingTouchEvent() checks before calling
     * it. The location is converted into the button's own space and the rect's origin is zeroed,
     * so the test runs against (0, 0) to (width, height) of the button. The pooled point and rect
     * are returned before the result is used.
     */
    private boolean isTouched(Point location) {
        PoolManager poolManager = PoolManager.getInstance();
        ObjectPool<Rect> rectPool = poolManager.getCGRectPool();
        ObjectPool<Point> pointPool = poolManager.getCGPointPool();
        boolean touched;
        Point convertedLocation = pointPool.get();
        Rect rcItem = rectPool.get();

        resetButton.convertToNodeSpace(location.x, location.y, convertedLocation);
        resetButton.rect(rcItem);

        PointUtil.zero(rcItem.origin);

        touched = Rect.containsPoint(rcItem, convertedLocation);

        rectPool.free(rcItem);
        pointPool.free(convertedLocation);

        return touched;
    }

    private void addBackgrounds() {
        Sprite s;

        s = Sprite.sprite("images/bg_statistics_1.png");
        s.setAnchorPoint(0, 0);
        s.setPosition(0, 0);
        // The outer frame is stretched to fill the whole panel; the inner one is inset by padding
        // on every side.
        s.setScaleX(panelWidth / s.getContentSizeRef().width);
        s.setScaleY(panelHeight / s.getContentSizeRef().height);

        super.addChild(s);

        s = Sprite.sprite("images/bg_statistics_2.png");
        s.setAnchorPoint(0, 0);
        s.setPosition(padding, padding);
        s.setScaleX((panelWidth - padding * 2) / s.getContentSizeRef().width);
        s.setScaleY((panelHeight - padding * 2) / s.getContentSizeRef().height);

        super.addChild(s);
    }

    public void hide() {
        if (super.getVisible()) {
            super.setVisible(false);
        }
    }

    public boolean onProcessingTouchEvent(int eventType, Point location) {
        // With no button, or a hidden one, the panel consumes no touches.
        if ((null == resetButton) || !(resetButton.getVisible())) {
            return false;
        }

        if (isTouched(location)) {
            switch (eventType) {
                case MotionEvent.ACTION_DOWN:
                case MotionEvent.ACTION_POINTER_DOWN:
                    if (idleState == selectionState) {
                        selectionState = selectedState;
                        resetButton.selected();
                    }
                    break;
                case MotionEvent.ACTION_POINTER_UP:
                case MotionEvent.ACTION_UP:
                    // Only an up that follows a down inside fires the reset; activate() leads to
                    // the registered "onReset" callback.
                    if (selectedState == selectionState) {
                        selectionState = idleState;

                        resetButton.unselected();
                        resetButton.activate();
                    }
                    break;
                case MotionEvent.ACTION_CANCEL:
                    if (selectedState == selectionState) {
                        selectionState = idleState;

                        resetButton.unselected();
                    }
                    break;
                case MotionEvent.ACTION_MOVE:
                default:
                    break;
            }

            return true;
        }

        // A touch outside the button while it is pressed drops the press without firing.
        if (selectedState == selectionState) {
            selectionState = idleState;

            resetButton.unselected();
        }

        return false;
    }

    public void onReset(Object sender) {
        if (null != listener) {
            listener.onStatisticsPanesResetButtonClick();
        }

        SoundManager.getInstance().playButtonClick();
    }

    public void setListener(StatisticsPanelListener listener) {
        this.listener = listener;
    }

    public void setYourType(int currentType) {
        StatisticsPane hiddenPane;

        // -1 puts the "you" marker on the left card and any other value on the right one; the
        // opposite card's marker is then removed.
        if (-1 == currentType) {
            // Returning when the marker is already shown keeps showYouMark() from adding the same
            // sprite again.
            if (leftPane.isVisibleYourMark()) {
                return;
            }

            leftPane.showYouMark();
            hiddenPane = rightPane;
        } else {
            if (rightPane.isVisibleYourMark()) {
                return;
            }

            rightPane.showYouMark();
            hiddenPane = leftPane;
        }

        hiddenPane.hideYouMark();
    }

    public void show() {
        if (!super.getVisible()) {
            super.setVisible(true);
        }
    }

    public void toggle() {
        super.setVisible(!super.getVisible());
    }

    public void update(GameRecord myRecord) {
        if (null != myRecord) {
            leftPane.update(myRecord);
            // The right card gets createReverse() of the same record, so the two cards show it
            // from opposite sides.
            rightPane.update(myRecord.createReverse());
        }
    }

    public void update(GameRecord leftRecord, GameRecord rightRecord) {
        // Each side is updated independently, and a null record leaves that card unchanged.
        if (null != leftRecord) {
            leftPane.update(leftRecord);
        }

        if (null != rightRecord) {
            rightPane.update(rightRecord);
        }
    }

    public void updateDisk(int leftDiskType, int rightDiskType) {
        leftPane.updateDisk(leftDiskType);
        rightPane.updateDisk(rightDiskType);
    }

    public interface StatisticsPanelListener {
        void onStatisticsPanesResetButtonClick();
    }
}
