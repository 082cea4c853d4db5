/*
 * Drives a 7x7 demonstration board for the help screen. setupBoard builds a Board model from a
 * row-major cell-type array, one BoardCell sprite per square, and a hand sprite drawn above them.
 * Subclasses then script moves through selectCell and makeMoveTo, which share selectedPosition, so
 * a cell must be selected before a move. BoardAnimator plays each move and reports back through
 * onBoardAnimatorAllAnimationsCompleted, and resetBoard restores the starting layout so a script
 * can replay.
 */
package app.help2;

import app.board.Board;
import app.board.BoardAnimator;
import app.board.BoardCell;

import app.game2.BoardLayout;
import app.game2.GameSettings;

import app.model.Cell;
import app.model.Move;

import app.node.Node;
import app.node.Sprite;

public abstract class BaseHelpBoard extends Node implements BoardAnimator.BoardAnimatorListener {
    protected final int stateEmpty = 0;
    protected final int statePlayer1 = 1;
    protected final int statePlayer2 = 2;
    /**
     * Every field from here stays null until setupBoard runs, so a subclass constructor must call
     * setupBoard before using any other helper.
     */
    protected Board board = null;
    protected BoardCell[][] cells = null;
    protected BoardAnimator moveAnimator = null;
    protected Sprite helpHand = null;
    protected Cell selectedPosition = null;
    protected int[] initialCellTypes = null;

    public abstract void startGuide();

    /**
     * Empty here, and a subclass overrides it to learn when makeMoveTo's animation has finished.
     */
    @Override
    public void onBoardAnimatorAllAnimationsCompleted() {
    }

    public BaseHelpBoard() {
        final BoardLayout boardLayout = BoardLayout.getInstance();
        // The content size must be set here, before setupBoard, because setupBoard reads its
        // height to place the cells.
        super.setContentSize(boardLayout.getBoardWidth(), boardLayout.getBoardHeight());
    }

    @Override
    public void onEnter() {
        super.onEnter();
    }

    protected void makeMoveTo(int row, int col) {
        this.clearSelection();
        moveAnimator.init();
        // Moves from the cell last passed to selectCell, because clearSelection only clears the
        // visuals and leaves selectedPosition holding that origin.
        Move move = new Move(selectedPosition.row, selectedPosition.col, row, col);
        board.makeMove(0, move, moveAnimator);
        moveAnimator.run();
    }

    protected void resetBoard() {
        // Rereads the array saved by setupBoard, so both the model and every sprite return to the
        // starting pieces and disk flips after a demo move.
        board.init(initialCellTypes);
        for (int r = 0; r < 7; ++r) {
            for (int c = 0; c < 7; ++c) {
                cells[r][c].init(board.getCellType(r, c));
                cells[r][c].setDiskFlipX(board.isInitCellDiskFlipX(r, c));
            }
        }
    }

    protected void setupBoard(int[] cellTypes) {
        initialCellTypes = cellTypes;
        final GameSettings gameSettings = GameSettings.getInstance();
        final float dispHeight = super.getContentSizeRef().height;
        final int player1DiskType = gameSettings.getPlayer1DiskType();
        final int player2DiskType = gameSettings.getPlayer2DiskType();
        board = new Board();
        board.init(cellTypes);
        selectedPosition = new Cell();
        cells = new BoardCell[7][7];
        for (int row = 0; row < 7; ++row)
            for (int column = 0; column < 7; ++column) {
                cells[row][column] = new BoardCell(row, column, 0, dispHeight);
                cells[row][column].loadDisk(player1DiskType, player2DiskType);
                cells[row][column].init(board.getCellType(row, column));
                cells[row][column].setDiskFlipX(board.isInitCellDiskFlipX(row, column));
                super.addChild(cells[row][column], 0);
            }
        // This board is passed as the listener, so finished move animations arrive at
        // onBoardAnimatorAllAnimationsCompleted.
        moveAnimator = new BoardAnimator(cells, this, 1, this);
        moveAnimator.updateDisk(player1DiskType, player2DiskType);
        helpHand = Sprite.sprite("images/help_hand.png");
        helpHand.setAnchorPoint(0.5f, 0.5f);
        centerHelpHand();
        super.addChild(helpHand, 2);
    }

    protected void selectCell(int row, int col) {
        // A stored row of -1 skips un-highlighting a previous cell.
        if (selectedPosition.row != -1)
            cells[selectedPosition.row][selectedPosition.col].setSelected(false);
        this.selectedPosition.set(row, col);
        cells[row][col].setSelected(true);
        this.showMoveHints();
    }

    protected void centerHelpHand() {
        helpHand.setPosition(super.getContentSizeRef().width / 2.0f, super.getContentSizeRef().height / 2.0f);
    }

    protected void clearSelection() {
        for (int r = 0; r < 7; ++r)
            for (int c = 0; c < 7; ++c) {
                cells[r][c].hideHint();
                cells[r][c].setSelected(false);
            }
    }

    protected void showMoveHints() {
        if (!selectedPosition.hasData()) return;
        for (int r = 0; r < 7; ++r)
            for (int c = 0; c < 7; ++c) {
                // Only cells of type -1 at distance 1 or 2 get a hint, and every other cell has
                // its hint hidden, so hints from an earlier selection never linger.
                if (board.getCellType(r, c) == -1) {
                    final int distance = board.getDistance(selectedPosition, r, c);
                    if (distance == 1 || distance == 2) {
                        cells[r][c].showHint(0, distance);
                        continue;
                    }
                }
                cells[r][c].hideHint();
            }
    }
}
