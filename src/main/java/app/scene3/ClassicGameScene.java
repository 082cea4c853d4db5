/*
 * Runs a single-device game of a human as player 0 against the computer as player 1, keeping
 * lifetime single-play statistics. When player 1's turn starts, the scene posts itself to the UI
 * thread, computes the computer's move and applies it through a callback action looked up by name.
 * An unfinished game is saved on exit and reloaded once on the next construction, which also makes
 * the first isReplayMode call return true.
 */
package app.scene3;

import android.annotation.SuppressLint;

import ai.MoveCalculator;

import app.board.StatisticsPane;
import app.game2.GameSaver;
import app.game2.ReversibleTriple;

import app.menu.MenuHelper;

import app.model.Move;

import actions.CallFuncWithArgs;

/**
 * The scene of the classic game.
 */
public class ClassicGameScene extends AtaxxGameScene implements Runnable, StatisticsPane.StatisticsButtonListener {

    private final MoveCalculator moveCalculator;
    private final GameSaver savedGameStore;
    private boolean restored = false;

    public ClassicGameScene(GameExitListener listener) {
        super(listener);

        MenuHelper.setupMenuTitle(this, "button_classic.png");

        this.moveCalculator = new MoveCalculator();

        //show indicator
        player1Pane.showYouMark();
        statisticsPane.setYourType(0);
        statisticsPane.update(gameStatistics.getSinglePlay());
        statisticsPane.setListener(this);

        this.savedGameStore  = new GameSaver(1);
        if (savedGameStore.hasSavedData()) {
            // The saved data is deleted right after loading, so a saved game is restored at most
            // once.
            restored = savedGameStore.load(this);
            savedGameStore.deleteSavedData();
        }
    }

    @Override
    protected void exitGame() {
        // Nothing is saved for a finished game or for a new game with no moves.
        if (!isGameOver() && !isUntouchedNewGame()) {
            if (savedGameStore != null) {
                savedGameStore.save(this);
            }
        }
    }

    @Override
    protected int evaluateScore(int score0, int score1) {
        if (score0 > score1) {
            return 1;
        } else if (score0 < score1) {
            return 2;
        } else {
            return 3;
        }
    }

    @Override
    protected int getOptionFlags() {
        return 126;
    }

    @Override
    protected boolean hasUndoRedo() {
        return true;
    }

    @Override
    protected boolean isReplayMode() {
        // True only on the first call after a successful restore; the flag is cleared so later
        // calls return false.
        if(restored) {
            restored = false;
            return true;
        } else {
            return false;
        }
    }

    @Override
    protected boolean hasHints() {
        return true;
    }

    @Override
    protected boolean hasAds() {
        return true;
    }

    @Override
    protected boolean hasStatistics() {
        return true;
    }

    @Override
    protected int getExitCode() {
        return 1;
    }

    @Override
    protected void onTurnStarted() {
        // Player 1 is the computer, so input is blocked while run works out its move.
        if (currentPlayer == 1) {
            gameState = STATE_WAIT_OPPONENT;
            mainActivity.runOnUiThread(this);
        } else {
            gameState = STATE_SELECT_SOURCE;
        }
    }

    @Override
    protected void onGameEnded(int score0, int score1) {
        ReversibleTriple record = gameStatistics.getSinglePlay();
        // Counts are kept from player 0's view: start for a human win, end for a computer win,
        // middle for a draw.
        if (score0 > score1) {
            ++record.start;
        } else if (score0 < score1) {
            ++record.end;
        } else {
            ++record.middle;
        }

        gameStatistics.updateSinglePlay();
        statisticsPane.update(record);
    }

    @Override
    protected void newGame() {
        // Abandoning a game that already has moves counts as a loss for the human.
        if (!isGameOver() && !isUntouchedNewGame()) {
            ReversibleTriple record = gameStatistics.getSinglePlay();
            ++record.end;

            gameStatistics.updateSinglePlay();
            statisticsPane.update(record);
        }
        super.newGame();
    }

    /**
     * Called by name through CallFuncWithArgs, so renaming it breaks the computer's turn.
     */
    @SuppressLint("Unused")
    public void onComputerMoveCalculationCompleted(Object sender, Object move) {
        if (move != null) {
            applyCellMove((Move) move);
        } else {
            onEndMove();
        }
    }

    @Override
    public void onStatisticsPanesResetButtonClick() {
        gameStatistics.resetSinglePlay();
        statisticsPane.update(gameStatistics.getSinglePlay());
    }

    // Runnable
    @Override
    public void run() {
        // getMove runs here on the UI thread before the action is built, and its result becomes
        // the callback's move argument.
        CallFuncWithArgs action = CallFuncWithArgs.action(ClassicGameScene.this, "onComputerMoveCalculationCompleted",
                moveCalculator.getMove(board, difficulty));
        runAction(action);
    }
}
