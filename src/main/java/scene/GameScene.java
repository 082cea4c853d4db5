/*
 * Runs an 8x8 disk-capturing board game on screen and leaves game type, turn handling, results and
 * options to subclasses. The constructor builds the square grid, player panels, result label, menu
 * pane and optional statistics widgets. A touch travels through onProcessingTouchEvent and
 * handleBoardTouch to applyMove. applyMove diffs currentBoard against previousBoard to start flip
 * animations, and a polling action then calls onEndMove, which switches player and calls
 * startTurn. All of these share gameState, currentPlayer, moveNumber, the three boards and the
 * undo/redo lists. serialize and deserialize save and restore that state, which setupGame then
 * picks up through consumeResume.
 */
package scene;

import android.annotation.SuppressLint;

import com.quavatia.babara.ataxx.MainActivity;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.ArrayList;

import app.scene.BaseLayer;

import app.ui.OthelloBoard;
import app.ui.GameSquare;
import app.ui.BoardMenuPane;
import app.ui.PlayerPane;
import app.ui.GameOverLabel;
import app.ui.StatisticsButton;
import app.ui.StatisticsPanel;

import reversi.GameSettings;
import reversi.GameStatistics;
import reversi.BoardLayout;

import app.menu.MenuHelper;

import app.scene3.AtaxxGameScene;

import app.board.BackButton;

import app.game2.SoundManager;

import app.device.ScreenMetrics;

import app.ui2.OptionsScene;

import app.action.CallFunc;
import app.action.DelayAction;
import app.action.Sequence;
import app.engine.Director;
import app.geom.Point;
import app.node.Node;
import app.node.Sprite;
import app.wrap.ActionWrapper;

public abstract class GameScene extends BaseLayer
        implements BoardMenuPane.MenuPaneListener, StatisticsButton.StatisticsButtonListener, OptionsScene.OptionsSceneListener {
    /**
     * One undo or redo step: the board, the player to move and the move number, as they were
     * before the step.
     */
    protected static class HistoryEntry {
        public int player, moveNumber;
        public OthelloBoard board;
        /**
         * Empty entry, filled afterwards by read when history is loaded from a stream.
         */
        protected HistoryEntry() {
            player = moveNumber = 0;
            board = new OthelloBoard(false);
        }
        /**
         * Stores the board as a new OthelloBoard built from the given one, together with the
         * player to move and the move number.
         */
        protected HistoryEntry(final OthelloBoard board, final int squareType, final int moveCount) {
            player = moveNumber = 0;
            this.board = new OthelloBoard(board);
            player = squareType;
            moveNumber = moveCount;
        }

        /**
         * Fields are read in the same order write emits them (player, moveNumber, board), so the
         * two methods must change together.
         */
        protected void read(final ObjectInputStream in) throws IOException {
            player = in.readInt();
            moveNumber = in.readInt();
            board.deserialize(in);
        }
        protected void write(final ObjectOutputStream out) throws IOException {
            out.writeInt(player);
            out.writeInt(moveNumber);
            board.serialize(out);
        }
    }

    /**
     * Z-order values passed to addChild, ranging from the squares (0) up to the options layer (6);
     * the fade sprite at 1 sits between the squares and the panels.
     */
    protected final int Z_ORDER_SQUARE = 0;
    protected final int Z_ORDER_FADE = 1;
    protected final int Z_ORDER_PANEL = 2;
    protected final int Z_ORDER_BUTTON = 3;
    protected final int Z_ORDER_RESULT = 4;
    protected final int Z_ORDER_STATISTICS = 5;
    protected final int Z_ORDER_OPTION = 6;

    /**
     * Values of gameState; input handlers check them to decide whether a touch, undo, redo or
     * new-game request is allowed.
     */
    protected final int STATE_READY = 0;
    protected final int STATE_ANIMATING = 1;
    protected final int STATE_WAITING_MOVE = 2;
    protected final int STATE_THINKING = 3;
    protected final int STATE_MOVE_ENDED = 4;
    protected final int STATE_GAME_OVER = 5;
    protected final int STATE_PAUSED = 6;
    /**
     * Initial capacity of the undo and redo ArrayLists only; the lists still grow past 32 entries.
     */
    protected final int HISTORY_CAPACITY = 32;

    /**
     * Caps flip sounds per move: a move that flips 5 disks plays the change sound 3 times.
     */
    protected final int MAX_CHANGE_SOUNDS = 3;
    /**
     * Placeholder values until loadOptions copies the real settings in.
     */
    protected int firstMovePlayer = -1;
    protected int difficulty = 1;
    protected int boardType = -10;
    protected int player1DiskType = -10;
    protected int player2DiskType = -10;
    /**
     * Disk types as they were when the options layer was opened, compared in
     * reloadSettingsIfChanged.
     */
    protected int prevPlayer1DiskType = -10;
    protected int prevPlayer2DiskType = -10;
    /**
     * Waits 1.5 s and then calls onShowInterstitialAd; it is only built when hasInterstitial is
     * true, and a null value turns every ad step off.
     */
    private Sequence interstitialAdAction = null;

    protected OthelloBoard currentBoard = null;
    /**
     * Position before the last move; applyMove compares it with currentBoard to find the squares
     * that changed.
     */
    protected OthelloBoard previousBoard = null;
    protected OthelloBoard initialBoard = null;
    protected PlayerPane player1Panel = null;
    protected PlayerPane player2Panel = null;
    protected BoardMenuPane menuPane = null;
    protected StatisticsButton statisticsButton = null;
    protected StatisticsPanel statsPane = null;
    protected GameStatistics resultHelper = null;
    protected GameOverLabel resultPane = null;
    protected Sprite fadeSprite = null;
    /**
     * Indexed [row][col], 8 by 8, in the same order as the board's getSquareType(i, j).
     */
    protected GameSquare[][] squares = null;
    protected int gameState = 0;
    /**
     * Either -1 (player 1, whose disk type plays on its moves) or 1; switched by multiplying by
     * -1.
     */
    protected int currentPlayer = 0;
    protected int moveNumber = 1;
    protected GameSquare lastMovedSquare = null;
    /**
     * A 0.5 s delay followed by onAnimationCheckingCompletion; started after a move that flips
     * disks, stopped once no square is animating.
     */
    protected ActionWrapper animationCheckAction = null;
    protected ArrayList<HistoryEntry> undoHistory = null, redoHistory = null;

    protected final MainActivity activity;
    protected AtaxxGameScene.GameExitListener gameSceneListener;
    protected SoundManager soundManager;
    protected OptionsMenuLayer optionScene = null;
    protected BackButton backButton;

    /**
     * hasInterstitial and hasUndoRedo are subclass methods called here, before any subclass
     * constructor body runs, so they must not rely on subclass fields.
     */
    public GameScene(final AtaxxGameScene.GameExitListener listener) {
        super(2);
        activity = (MainActivity)Director.sharedDirector().getActivity();
        gameSceneListener = listener;
        soundManager = SoundManager.getInstance();

        if (hasInterstitial()) {
            // CallFunc names its target by string, so onShowInterstitialAd must keep that exact
            // name and stay public.
            interstitialAdAction = Sequence.actions(DelayAction.action(1.5f), CallFunc.action(this, "onShowInterstitialAd"));
        }
        if (hasUndoRedo()) {
            undoHistory = new ArrayList<HistoryEntry>(HISTORY_CAPACITY);
            redoHistory = new ArrayList<HistoryEntry>(HISTORY_CAPACITY);
        }

        backButton = MenuHelper.setupMenuBackButton(this, this::onExitRequested);

        animationCheckAction = ActionWrapper.action(Sequence.actions(DelayAction.action(0.5f), CallFunc.action(this, "onAnimationCheckingCompletion")));

        // The order matters: the result pane reads player 1's panel position, clearHistory updates
        // the menu pane, and loadDisks needs both the squares and the panels.
        createBoard();
        createPlayerPanels();
        createResultPane();
        createMenuPane();
        clearHistory();
        loadDisks();
        // The statistics pane is built before its button, and both after the panels whose disk
        // types and positions they read.
        if (isStatisticsEnabled()) {
            createStatisticsPane();
            createStatisticsButton();
        }
    }
    @Override
    public void onSceneShowActionStarted() {
        super.onSceneShowActionStarted();
        SoundManager.getInstance().playSliding();
    }
    @Override
    public void onSceneShowActionCompleted() {
        super.onSceneShowActionCompleted();
        // The game is set up only after the slide-in finishes, using the layout picked from
        // boardType.
        startNewGameWithDefault();
    }

    /**
     * True when the board reports a new game and no undo or redo step exists; it is also true when
     * history is turned off.
     */
    protected boolean isFreshGame() {
        return(currentBoard.isNewGame() && ((undoHistory == null) || (undoHistory.size() == 0 && redoHistory.size() == 0)));
    }
    protected boolean isGameOver() {
        return(gameState == STATE_GAME_OVER);
    }
    protected boolean isStatisticsVisible() {
        Node node = statsPane;
        // statsPane stays null when statistics are disabled, which counts as not visible.
        return(node != null && node.getVisible());
    }
    protected void loadInterstitialAd() {
        if (interstitialAdAction != null && activity != null) {
            activity.loadInterstitialAd();
        }
    }
    @SuppressLint({"Unused"})
    public void onShowInterstitialAd() {
        if (activity != null) {
            activity.showInterstitialAd();
        }
    }
    /**
     * Copies the stored settings into fields, then lets the subclass react through
     * onSettingsLoaded.
     */
    protected void loadOptions() {
        final GameSettings settings = GameSettings.getInstance();
        firstMovePlayer = settings.getFirstMovePlayer();
        difficulty = settings.getDifficulty();
        boardType = settings.getBoardType();
        player1DiskType = settings.getPlayer1DiskType();
        player2DiskType = settings.getPlayer2DiskType();
        onSettingsLoaded();
    }

    protected void loadDisks() {
        loadOptions();
        player1Panel.updateDisk(player1DiskType);
        player2Panel.updateDisk(player2DiskType);
        for (int i = 0; i < 8; i++) {
            for (int j = 0; j < 8; j++) {
                squares[i][j].loadDisk(player1DiskType, player2DiskType);
            }
        }
    }
    protected void createPlayerPanels() {
        // The -1 panel belongs to player 1 and the 1 panel to player 2, matching the values of
        // currentPlayer.
        player1Panel = new PlayerPane(-1);
        player2Panel = new PlayerPane(1);
        super.addChild(player1Panel, Z_ORDER_PANEL);
        super.addChild(player2Panel, Z_ORDER_PANEL);
    }
    protected void createStatisticsPane() {
        resultHelper = new GameStatistics();
        statsPane = new StatisticsPanel(hasStatsPane());
        statsPane.updateDisk(player1Panel.getDiskType(), player2Panel.getDiskType());
        super.addChild(statsPane, Z_ORDER_STATISTICS);
    }
    protected void createStatisticsButton() {
        // Places the button 5 dip lower than the top of player 2's disk, offset by that panel's
        // position, and centred on the game's half width.
        float y = player2Panel.getPositionRef().y + player2Panel.getDiskTopPosition() - ScreenMetrics.dipToPixel(5.0f);
        statisticsButton = new StatisticsButton(ScreenMetrics.getGameHalfWidth(), y, this);

        super.addChild(statisticsButton, Z_ORDER_BUTTON);
    }

    protected void playMove(int row, int col) {
        // A null board makes applyMove let currentBoard compute the result of the move itself.
        applyMove(row, col, null);
    }
    /**
     * When board is non-null it replaces currentBoard wholesale, and row/col only mark the placed
     * disk. The squares are then diffed cell by cell against the snapshot taken just before.
     */
    protected void applyMove(int row, int col, OthelloBoard board) {
        if (isGameOver()) {
            return;
        }

        // Only moves made while waiting for input are recorded, and a new move clears the redo
        // list. For example, the entry stores move 5, and moveNumber then becomes 6.
        if(gameState == STATE_WAITING_MOVE) {
            if (undoHistory != null) {
                undoHistory.add(new HistoryEntry(currentBoard, currentPlayer, moveNumber));
                redoHistory.clear();
                menuPane.updateUndoRedoButtons(undoHistory.size(), redoHistory.size());
            }
        }
        ++moveNumber;
        clearSquareMarks();
        // The snapshot must be taken before currentBoard changes, otherwise the diff below finds
        // nothing.
        previousBoard.copy(currentBoard);
        if (board != null) {
            currentBoard.copy(board);
        } else {
            currentBoard.makeMove(currentPlayer, row, col);
        }

        int changeCount = 0;
        for (int i = 0; i < 8; i++) {
            for (int j = 0; j < 8; j++) {
                // The placed square gets the "new" marker and the mover's disk sound; every other
                // square whose value differs from the snapshot runs a flip animation.
                if (i == row && j == col) {
                    squares[i][j].setNew(true);
                    squares[i][j].setType(currentPlayer);

                    lastMovedSquare = squares[i][j];
                    if (currentPlayer == -1) {
                        soundManager.playDisk(player1Panel.getDiskType());
                    } else {
                        soundManager.playDisk(player2Panel.getDiskType());
                    }
                } else {
                    if (currentBoard.getSquareType(i, j) != previousBoard.getSquareType(i, j)) {
                        squares[i][j].runChangingAnimation();
                        ++changeCount;
                        if (changeCount <= MAX_CHANGE_SOUNDS) {
                            soundManager.playDiskChange();
                        }
                    }
                }
            }
        }
        // Only a move that changed at least one other square switches to animating and starts the
        // poll that later ends the move through onEndMove.
        if (changeCount > 0) {
            gameState = STATE_ANIMATING;
            super.runAction(animationCheckAction);
        }
    }
    protected int getFirstMovePlayer() {
        return firstMovePlayer;
    }
    protected abstract void exitGame();
    /**
     * Subclass cleanup runs first, then the listener is told which game type is exiting.
     */
    protected void onExitRequested() {
        exitGame();
        if (gameSceneListener != null) {
            gameSceneListener.onGameSceneExitGame(getGameType());
        }
    }
    protected abstract int getGameType();
    protected abstract void onSettingsLoaded();
    protected abstract int getOptionsLayout();
    protected abstract void onTurnChanged();
    protected abstract int getResultIndex(int player1Count, int player2Count);
    protected abstract boolean hasUndoRedo();
    protected abstract boolean consumeResume();
    protected abstract boolean hasStatsPane();
    protected abstract boolean hasInterstitial();

    protected boolean isStatisticsEnabled() {
        return(true);
    }
    protected abstract void onGameFinished(int player1Count, int player2Count);

    /**
     * After the position is restored, startTurn runs again so passes and game end are checked for
     * the restored player.
     */
    protected void undo() {
        if (undoHistory == null) {
            return;
        }
        final int count = undoHistory.size();
        if(count > 0) {
            restoreHistory(true, count);
            startTurn();
        }
    }
    protected void redo() {
        if (redoHistory == null) {
            return;
        }
        final int count = redoHistory.size();
        if(count > 0) {
            restoreHistory(false, count);
            startTurn();
        }
    }
    protected void restartGame() {
        resetGame(getStartingLayout());
    }
    /**
     * Only event types 1 and 6 in the waiting state are handled. The first square hit takes the
     * touch even when the move is invalid, which shows a mark and plays a sound. It returns false
     * when no square was hit, so the menu and buttons get the touch.
     */
    protected boolean handleBoardTouch(int eventType, Point loc) {
        if (gameState == STATE_WAITING_MOVE && (eventType == 1 || eventType == 6)) {
            for (int i = 0; i < 8; i++) {
                for (int j = 0; j < 8; j++) {
                    if (squares[i][j].isTouched(loc)) {
                        if (currentBoard.isValidMove(currentPlayer, i, j)) {
                            playMove(i, j);
                        } else {
                            squares[i][j].showInvalid();
                            soundManager.playInvalidMove();
                        }
                        return(true);
                    }
                }
            }
        }
        return(false);
    }

    /**
     * Turns the boardType setting into the argument used to set up a new board: boardType 1 gives
     * -1 and any other value gives 0.
     */
    protected int getStartingLayout() {
        return((boardType == 1) ? -1 : 0);
    }
    /**
     * gameState leaves GAME_OVER before setFadeVisible(false) runs, because that method refuses to
     * hide the fade while the game is over. Panels moved at game end are put back and both spare
     * boards are reinitialised.
     */
    protected void resetGame(int startingPlayer) {
        gameState = STATE_READY;
        setFadeVisible(false);
        if (resultPane.getVisible()) {
            resultPane.hide();
            soundManager.playRestart();
        }
        if (player1Panel.isCenterMoved()) {
            player1Panel.moveInit();
        }
        if (player2Panel.isCenterMoved()) {
            player2Panel.moveInit();
        }
        moveNumber = 1;
        previousBoard.init(startingPlayer);
        initialBoard.init(startingPlayer);
        startGame(startingPlayer);
    }
    protected void startNewGameWithDefault() {
        setupGame(null, getStartingLayout());
    }
    protected void startGame(int startingPlayer) {
        setupGame(null, startingPlayer);
    }
    protected void startGameWithBoard(int[] board) {
        // The -1 is never used, because setupGame takes the board array whenever it is non-null.
        setupGame(board, -1);
    }

    /**
     * When consumeResume returns true, the state loaded by deserialize is kept and only the
     * undo/redo buttons are refreshed. Otherwise history is cleared and a new board is set up.
     * Either way every square is rebuilt from currentBoard.
     */
    protected void setupGame(int[] board, int startingPlayer) {
        if (consumeResume()) {
            if (undoHistory != null) {
                menuPane.updateUndoRedoButtons(undoHistory.size(), redoHistory.size());
            }
        } else {
            clearHistory();
            if (board != null) {
                currentBoard.setForNewGame(board);
            } else {
                currentBoard.setForNewGame(startingPlayer);
            }
            currentPlayer = getFirstMovePlayer();
            moveNumber = 1;
        }
        updateCounts();
        for (int i = 0; i < 8; i++) {
            for (int j = 0; j < 8; j++) {
                squares[i][j].init(currentBoard.getSquareType(i, j));
            }
        }
        // A game saved in the middle of a flip animation is finished through onEndMove, which
        // switches player, instead of restarting the same turn.
        if (gameState == STATE_ANIMATING) {
            onEndMove();
        } else {
            startTurn();
        }
        loadInterstitialAd();
    }
    /**
     * Pass rule: a player with no legal move hands the turn to the other player, and the game ends
     * when neither can move. For example, if -1 has no move but 1 does, the turn goes to 1.
     * gameState is left unchanged here and onTurnChanged runs last.
     */
    protected void startTurn() {
        if (!currentBoard.hasAnyValidMove(currentPlayer)) {
            currentPlayer *= -1;
            if (!currentBoard.hasAnyValidMove(currentPlayer)) {
                endGame();
                return;
            }
        }
        player1Panel.turn(currentPlayer);
        player2Panel.turn(currentPlayer);
        onTurnChanged();
    }
    /**
     * Runs after the flip animations end: clears the new-disk marker, refreshes the counts and
     * hands the turn over.
     */
    public void onEndMove() {
        gameState = STATE_MOVE_ENDED;
        if (lastMovedSquare != null) {
            lastMovedSquare.setNew(false);
            lastMovedSquare = null;
        }
        updateCounts();
        currentPlayer *= -1;
        startTurn();
    }
    protected void clearSquareMarks() {
        for (int i = 0; i < 8; i++) {
            for (int j = 0; j < 8; j++) {
                squares[i][j].hideHint();
                squares[i][j].setNew(false);
            }
        }
    }
    /**
     * Disks are redrawn only if a type differs from the ones saved when the options opened; hints
     * are refreshed either way.
     */
    protected void reloadSettingsIfChanged() {
        loadOptions();
        if (prevPlayer1DiskType != player1DiskType || prevPlayer2DiskType != player2DiskType) {
            player1Panel.updateDisk(player1DiskType);
            player2Panel.updateDisk(player2DiskType);
            for (int i = 0; i < 8; i++) {
                for (int j = 0; j < 8; j++) {
                    squares[i][j].updateDisk(player1DiskType, player2DiskType);
                }
            }
            if (statsPane != null) {
                statsPane.updateDisk(player1Panel.getDiskType(), player2Panel.getDiskType());
            }
        }
        showHints();
    }
    protected void clearSquares() {
        for (int i = 0; i < 8; i++) {
            for (int j = 0; j < 8; j++) {
                squares[i][j].init(0);
            }
        }
    }
    // isUndo: moves the current position to the redo list and restores the last undo entry, else the reverse
    protected void restoreHistory(boolean isUndo, final int count) {
        if (undoHistory == null) {
            return;
        }
        if (isUndo) {
            redoHistory.add(new HistoryEntry(currentBoard, currentPlayer, moveNumber));
        } else {
            undoHistory.add(new HistoryEntry(currentBoard, currentPlayer, moveNumber));
        }
        HistoryEntry entry = null;
        if (isUndo) {
            entry = undoHistory.remove(count - 1);
        } else {
            entry = redoHistory.remove(count - 1);
        }

        menuPane.updateUndoRedoButtons(undoHistory.size(), redoHistory.size());
        clearSquareMarks();
        currentBoard = new OthelloBoard(entry.board);
        updateCounts();
        for (int i = 0; i < 8; i++) {
            for (int j = 0; j < 8; j++) {
                // setType is used here instead of init, so the squares keep their setup and only
                // show the restored values.
                squares[i][j].setType(currentBoard.getSquareType(i, j));
            }
        }
        currentPlayer = entry.player;
        moveNumber = entry.moveNumber;
    }
    /**
     * Clearing history here means a finished game cannot be undone. Which panel moves to the
     * centre depends on the disk counts, and a tie moves both panels down.
     */
    protected void endGame() {
        gameState = STATE_GAME_OVER;
        player1Panel.turnOff();
        player2Panel.turnOff();

        int player1Count = currentBoard.getPlayer1Count();
        int player2Count = currentBoard.getPlayer2Count();
        setFadeVisible(true);
        resultPane.show(getResultIndex(player1Count, player2Count));
        if (player1Count > player2Count) {
            player1Panel.moveCenter();
            soundManager.playGameWin();
        } else if (player1Count < player2Count) {
            player2Panel.moveCenter();
            soundManager.playGameOver();
        } else {
            player1Panel.moveDown();
            player2Panel.moveDown();
            soundManager.playGameOver();
        }
        clearHistory();
        onGameFinished(player1Count, player2Count);
        runInterstitialAdAction();
    }
    /**
     * Stopping the action first restarts the 1.5 s delay if it was already running, instead of
     * running it twice.
     */
    protected void runInterstitialAdAction() {
        if(interstitialAdAction != null) {
            super.stopAction(interstitialAdAction);
            super.runAction(interstitialAdAction);
        }
    }
    /**
     * Outside the waiting state the existing hints are left as they are.
     */
    protected void showHints() {
        if (gameState == STATE_WAITING_MOVE) {
            for (int i = 0; i < 8; i++) {
                for (int j = 0; j < 8; j++) {
                    if (currentBoard.isValidMove(currentPlayer, i, j)) {
                        squares[i][j].showHint(currentPlayer);
                    } else {
                        squares[i][j].hideHint();
                    }
                }
            }
        }
    }
    /**
     * The break exits only the inner loop, but the flag stays true. Only when no square is
     * animating does it stop the check action and end the move.
     */
    public void onAnimationCheckingCompletion() {
        if (gameState == STATE_ANIMATING) {
            boolean animating = false;
            for (int i = 0; i < 8; i++) {
                for (int j = 0; j < 8; j++) {
                    if (squares[i][j].isInAnimation()) {
                        animating = true;
                        break;
                    }
                }
            }
            if (!animating) {
                super.stopAction(animationCheckAction);
                onEndMove();
            }
        }
    }
    protected void updateCounts() {
        player1Panel.updateCount(currentBoard.getPlayer1Count());
        player2Panel.updateCount(currentBoard.getPlayer2Count());
    }
    /**
     * The fade sprite is anchored at its lower-left corner on the board's offset and scaled by
     * board size over texture size: a 640 px board over a 320 px image gives a scale of 2.0.
     */
    protected void createBoard() {
        previousBoard = new OthelloBoard();
        initialBoard = new OthelloBoard();
        currentBoard = new OthelloBoard();

        squares = new GameSquare[8][8];
        for (int i = 0; i < 8; i++) {
            for (int j = 0; j < 8; j++) {
                squares[i][j] = new GameSquare(i, j);
                super.addChild(squares[i][j], Z_ORDER_SQUARE);
            }
        }
        final BoardLayout layout = BoardLayout.getInstance();
        fadeSprite = Sprite.sprite("images/bg_fade.png");
        fadeSprite.setAnchorPoint(0.0f, 0.0f);
        fadeSprite.setPosition(layout.getBoardOffsetLeft(),layout.getBoardOffsetBottom());
        fadeSprite.setScaleX(layout.getBoardWidth() / fadeSprite.getContentSizeRef().width);
        fadeSprite.setScaleY(layout.getBoardHeight() / fadeSprite.getContentSizeRef().height);
        fadeSprite.setVisible(false);
        super.addChild(fadeSprite, Z_ORDER_FADE);
    }
    /**
     * Does nothing when undo/redo is disabled, so callers need no check of their own.
     */
    protected void clearHistory() {
        if (undoHistory != null) {
            undoHistory.clear();
            redoHistory.clear();
            menuPane.updateUndoRedoButtons(0, 0);
        }
    }
    protected void createResultPane() {
        // The result label sits at the top edge of player 1's panel in its moved position.
        float y = player1Panel.getMovePositionY() + player1Panel.getContentSizeRef().height;
        resultPane = new GameOverLabel(y);
        super.addChild(resultPane, Z_ORDER_RESULT);
    }
    protected void createMenuPane() {
        menuPane = new BoardMenuPane(this);
        if (!hasUndoRedo()) {
            menuPane.setVisibleUndoRedo(false);
        }
        super.addChild(menuPane, Z_ORDER_PANEL);
    }

    /**
     * Hiding is refused while the game is over or statistics are shown, so the overlay stays
     * behind the result label or the statistics pane.
     */
    protected void setFadeVisible(boolean visible) {
        if (visible) {
            if (fadeSprite.getVisible()) {
                return;
            }
            fadeSprite.setVisible(true);
        } else {
            if (fadeSprite.getVisible()==false || isGameOver() || isStatisticsVisible()) {
                return;
            }
            fadeSprite.setVisible(false);
        }
    }

    @Override
    public boolean onProcessingTouchEvent(final int eventType, final Point loc) {
        if (optionScene != null && optionScene.getVisible()) {
            return(false);
        }

        if (isStatisticsVisible()) {
            if (statsPane != null) {
                if (statsPane.onProcessingTouchEvent(eventType,loc)) {
                    return(true);
                }
            }
            if (eventType == 1 || eventType == 6) {
                if (statisticsButton != null) {
                    statisticsButton.onButtonClick(null);
                }
                return(true);
            }
        } else {
            if (!isGameOver()) {
                if (handleBoardTouch(eventType,loc)) {
                    return(true);
                }
            }
            if(menuPane!=null && menuPane.onProcessingTouchEvent(eventType,loc)) {
                return(true);
            }
            if(statisticsButton!=null && statisticsButton.onProcessingTouchEvent(eventType,loc)) {
                return(true);
            }
        }
        return backButton.onProcessingTouchEvent(eventType,loc);
    }
    @Override
    public boolean onBackPressed() {
        if (optionScene != null && optionScene.getVisible()) {
            optionScene.onBackPressed();
        } else if (isStatisticsVisible()) {
            statsPane.hide();
            setFadeVisible(false);
        } else {
            onExitRequested();
        }
        return(true);
    }

    @Override
    public void onMenuPaneUndoClick() {
        if (gameState == STATE_WAITING_MOVE) {
            undo();
        }
    }
    @Override
    public void onMenuPaneRedoClick() {
        if (gameState == STATE_WAITING_MOVE) {
            redo();
        }
    }
    @Override
    public void onMenuPaneNewClick() {
        if (gameState == STATE_READY) {
            return;
        }
        if (isGameOver() || gameState == STATE_WAITING_MOVE) {
            restartGame();
        }
    }
    @Override
    public void onMenuPaneOptionClick() {
        GameSettings settings = GameSettings.getInstance();
        // The disk types before editing are kept so reloadSettingsIfChanged can tell whether disks must be
        // redrawn.
        prevPlayer1DiskType = settings.getPlayer1DiskType();
        prevPlayer2DiskType = settings.getPlayer2DiskType();
        if (optionScene == null) {
            optionScene = new OptionsMenuLayer(this, getOptionsLayout());
            optionScene.setAnchorPoint(0.0f, 0.0f);
            optionScene.setPosition(0.0f, 0.0f);
            super.addChild(optionScene, Z_ORDER_OPTION);
        }
        if (optionScene.getVisible() == false) {
            optionScene.setVisible(true);
        }
    }
    @Override
    public void onStatisticsButtonClick() {
        boolean visible = !statsPane.getVisible();
        statsPane.setVisible(visible);
        setFadeVisible(visible);
    }
    @Override
    public void onOptionSceneBack() {
        reloadSettingsIfChanged();
        if (optionScene != null) {
            optionScene.lazyHide();
        }
    }
    @Override
    public void serialize(ObjectOutputStream out) throws IOException {
        final int nVersion = 1;
        out.writeInt(nVersion);

        out.writeInt(gameState);
        out.writeInt(currentPlayer);
        currentBoard.serialize(out);
        if (undoHistory != null) {
            int size = undoHistory.size();
            if (size > 0) {
                out.writeInt(size);
                for (int i = 0; i < size; ++i) {
                    undoHistory.get(i).write(out);
                }
            } else {
                out.writeInt(0);
            }
        }
        if (redoHistory != null) {
            int size = redoHistory.size();
            if (size > 0) {
                out.writeInt(size);
                for (int i = 0; i < size; ++i) {
                    redoHistory.get(i).write(out);
                }
            } else {
                out.writeInt(0);
            }
        }
    }

    @Override
    public void deserialize(ObjectInputStream in) throws IOException {
        int nVersion = in.readInt();
        gameState = in.readInt();
        currentPlayer = in.readInt();
        currentBoard.deserialize(in);
        if (undoHistory != null) {
            int nSize = in.readInt();
            if (nSize > 0) {
                for(int i=0; i < nSize; ++i) {
                    HistoryEntry entry = new HistoryEntry();
                    entry.read(in);
                    undoHistory.add(entry);
                }
            }
        }
        if (redoHistory != null) {
            int nSize = in.readInt();
            if (nSize > 0) {
                for(int i=0; i < nSize; ++i) {
                    HistoryEntry entry = new HistoryEntry();
                    entry.read(in);
                    redoHistory.add(entry);
                }
            }
        }
    }
}
