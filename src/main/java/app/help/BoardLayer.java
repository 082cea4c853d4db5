/*
 * Base node for a small animated 7×7 board demo. The constructor sizes the node and builds a
 * delayed check action; a subclass then calls initBoard to create the model, one GameSquare per
 * cell and a hand sprite. playMove snapshots the model and applies a move. It then starts the
 * new-disk and flip animations and runs the check, which calls the subclass's onEndMove once no
 * square is animating. refreshBoard returns the model and squares to the stored start position.
 */
package app.help;

import app.game2.SoundManager;

import app.ui.GameSquare;
import app.ui.MiniBoard;

import app.node.Node;
import app.node.Sprite;

import reversi.BoardLayout;
import reversi.GameSettings;

import app.wrap.ActionWrapper;

import app.action.CallFunc;

import app.action.DelayAction;
import app.action.Sequence;

public abstract class BoardLayer extends Node {

    // ----------------------------------------------------------------------------
    // Definition
    //

    final protected int emptyType = 0;
    final protected int player1Type = 1;
    final protected int player2Type = 2;
    final protected int wallType = 2;

    //
    // Definition
    // ----------------------------------------------------------------------------

    // ----------------------------------------------------------------------------
    // Attribute
    //

    protected MiniBoard board = null;
    /**
     * Indexed [row][col], 7 by 7, matching the model's squares; filled by initBoard, so it stays
     * null until then.
     */
    protected GameSquare[][] diskGrid = null;

    protected Sprite helpHand = null;
    protected GameSquare newDisk = null;

    /**
     * Kept by reference, so refreshBoard re-reads whatever this array holds at that time.
     */
    protected int[] initialBoard = null;

    protected ActionWrapper checkingAction;
    /**
     * Snapshot taken at the start of each playMove; flipped squares are found by comparing the
     * model against it.
     */
    protected MiniBoard previousBoard;
    //
    // Attribute
    // ----------------------------------------------------------------------------

    public BoardLayer() {
        BoardLayout layout = BoardLayout.getInstance();

        // The node is one square narrower and one square shorter than the layout's full board.
        super.setContentSize(layout.getBoardWidth() - layout.getSquareWidth(),
                layout.getBoardHeight() - layout.getSquareHeight());

        // Polls until the disk animations have finished
        Sequence delay = Sequence.actions(DelayAction.action(0.5f),
                CallFunc.action(this, "onAnimationCheckingCompletion"));
        // Built once and reused for every move; the callback is found by its name, so
        // onAnimationCheckingCompletion must keep that name.
        checkingAction = ActionWrapper.action(delay);

        previousBoard = new MiniBoard();
    }

    /**
     * Must run before refreshBoard, centerHand or playMove, which all use the model, grid or hand
     * created here.
     */
    protected void initBoard(int[] initialBoard) {
        this.initialBoard = initialBoard;

        GameSettings settings = GameSettings.getInstance();
        float height = super.getContentSizeRef().height;

        // ----------------------------------------------------------------------------
        // Disk
        //

        int player1Disk = settings.getPlayer1DiskType();
        int player2Disk = settings.getPlayer2DiskType();

        // Model
        this.board = new MiniBoard();
        this.board.init(initialBoard);

        // Disk Grid
        this.diskGrid = new GameSquare[7][7];
        for (int row = 0; row < 7; ++row) {
            for (int col = 0; col < 7; ++col) {
                this.diskGrid[row][col] = new GameSquare(row, col, 0f, height);
                this.diskGrid[row][col].loadDisk(player1Disk, player2Disk);
                this.diskGrid[row][col].init(this.board.getSquareType(row, col));
                super.addChild(this.diskGrid[row][col], 0);
            }
        }

        // Help Hand
        this.helpHand = Sprite.sprite("images/help_hand.png");
        this.helpHand.setAnchorPoint(0.5f, 0.5f);
        this.centerHand();
        // Disks are added at z-order 0 and the hand at 2, keeping the hand above them.
        super.addChild(this.helpHand, 2);

        //
        // Disk
        // ----------------------------------------------------------------------------
    }

    /**
     * Re-inits the model from initialBoard and pushes each square's type to its GameSquare,
     * undoing any moves played since.
     */
    protected void refreshBoard() {
        this.board.init(this.initialBoard);
        for (int row = 0; row < 7; ++row) {
            for (int col = 0; col < 7; ++col) {
                this.diskGrid[row][col].init(this.board.getSquareType(row, col));
            }
        }
    }

    protected void centerHand() {
        this.helpHand.setPosition(super.getContentSizeRef().width * 0.5f, super.getContentSizeRef().height * 0.5f);
    }

    /**
     * The model is copied into previousBoard before the move; afterwards each square other than
     * the played one whose type differs counts as a flip.
     */
    protected void playMove(int row, int col) {
        this.previousBoard.copy(this.board);

        // The -1 passed here is also the type given to the played square below.
        this.board.makeMove(-1, row, col);

        int changeCount = 0;
        for (int r = 0; r < 7; ++r) {
            for (int c = 0; c < 7; ++c) {
                if (r == row && c == col) {
                    // New Disk
                    this.diskGrid[r][c].setNew(true);
                    this.diskGrid[r][c].setType(-1);
                    this.newDisk = this.diskGrid[r][c];
                    // The placement sound always uses player 1's disk setting.
                    SoundManager.getInstance().playDisk(GameSettings.getInstance().getPlayer1DiskType());
                } else {
                    // Changed Disk
                    if (this.board.getSquareType(r, c) != this.previousBoard.getSquareType(r, c)) {
                        this.diskGrid[r][c].runChangingAnimation();
                        ++changeCount;
                        // Only the first two flips play a sound; for example, five flips give two
                        // change sounds.
                        if (changeCount <= 2) {
                            SoundManager.getInstance().playDiskChange();
                        }
                    }
                }
            }
        }

        // With no flips the check never runs, so onEndMove is not reached for that move.
        if (changeCount > 0) {
            super.runAction(this.checkingAction);
        }
    }

    /**
     * Runs after each 0.5 s delay; it stops the check and calls onEndMove only when no GameSquare
     * reports an animation.
     */
    public void onAnimationCheckingCompletion() {
        boolean stillAnimating = false;
        for (int r = 0; r < 7; ++r) {
            for (int c = 0; c < 7; ++c) {
                if (this.diskGrid[r][c].isInAnimation()) {
                    stillAnimating = true;
                    // This break leaves only the inner loop; the remaining rows are still scanned,
                    // but the flag stays true.
                    break;
                }
            }
        }

        if (!stillAnimating) {
            super.stopAction(this.checkingAction);
            onEndMove();
        }
    }

    /**
     * Called when the check finds that no square is animating after a move.
     */
    protected abstract void onEndMove();

    @Override
    public void onEnter() {
        super.onEnter();
    }

    public abstract void startGuide();
}
