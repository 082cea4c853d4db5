/*
 * Computes, once per instance, the size of a 7 by 7 board of cells and where it sits centred on
 * the device screen, and serves those values through getters. The cell size comes from a fresh
 * BoardCell's content size, and the screen size comes from ScreenMetrics. getInstance creates the
 * shared instance lazily. purgeInstance drops it, so the next getInstance measures again.
 */
package app.game2;

import app.board.BoardCell;
import app.device.ScreenMetrics;

public class BoardLayout {
    /**
     * Volatile so the double-checked locking in getInstance never hands another thread a
     * half-built instance.
     */
    private static volatile BoardLayout instance;
    private final float cellHeight;
    private final float cellWidth;
    private final float boardHalfHeight;
    private final float boardHalfWidth;
    private final float boardHeight;
    private final float boardOffsetBottom;
    private final float boardOffsetLeft;
    private final float boardOffsetRight;
    private final float boardOffsetTop;
    private final float boardWidth;

    protected BoardLayout() {
        BoardCell bcell = new BoardCell();
        this.cellWidth = bcell.getContentSizeRef().width;
        this.cellHeight = bcell.getContentSizeRef().height;
        this.boardWidth = this.cellWidth * 7.0f;
        this.boardHeight = this.cellHeight * 7.0f;
        this.boardHalfWidth = this.boardWidth / 2.0f;
        this.boardHalfHeight = this.boardHeight / 2.0f;
        // Centres the board horizontally: with cells 40 wide and a 480-wide screen, the board is
        // 280 wide, the left offset is 100 and the right offset is 380.
        this.boardOffsetLeft = (ScreenMetrics.getDeviceWidth() - this.boardWidth) / 2.0f;
        this.boardOffsetRight = this.boardOffsetLeft + this.boardWidth;
        // Vertical centring works the same way, and top is bottom plus the board height.
        this.boardOffsetBottom = (ScreenMetrics.getDeviceHeight() - this.boardHeight) / 2.0f;
        this.boardOffsetTop = this.boardOffsetBottom + this.boardHeight;
    }

    public static BoardLayout getInstance() {
        if (instance == null) {
            synchronized (BoardLayout.class){
                if (instance == null) {
                    instance = new BoardLayout();
                }
            }
        }
        return instance;
    }

    public static void purgeInstance() {
        if (instance != null) {
            instance = null;
        }
    }

    public float getBoardHalfHeight() {
        return this.boardHalfHeight;
    }

    public float getBoardHalfWidth() {
        return this.boardHalfWidth;
    }

    public float getBoardHeight() {
        return this.boardHeight;
    }

    public float getBoardOffsetBottom() {
        return this.boardOffsetBottom;
    }

    public float getBoardOffsetLeft() {
        return this.boardOffsetLeft;
    }

    public float getBoardOffsetRight() {
        return this.boardOffsetRight;
    }

    public float getBoardOffsetTop() {
        return this.boardOffsetTop;
    }

    public float getBoardWidth() {
        return this.boardWidth;
    }

    public float getCellHeight() {
        return this.cellHeight;
    }

    public float getCellWidth() {
        return this.cellWidth;
    }
}
