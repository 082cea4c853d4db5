/*
 * Runs a game for two people sharing one device: every turn simply waits for a cell selection, and
 * results feed the lifetime two-player statistics. As in the classic scene, an unfinished game is
 * saved on exit in its own save slot. It is restored once on the next construction, which also
 * makes the first isReplayMode call return true.
 */
package app.scene3;

import app.board.StatisticsPane;
import app.game2.GameSaver;
import app.game2.ReversibleTriple;

import app.menu.MenuHelper;

/**
 * The scene of two-player game.
 */
public class TwoPlayerGameScene extends AtaxxGameScene implements StatisticsPane.StatisticsButtonListener {
    private final GameSaver savedGameStore;
    private boolean restored = false;

    public TwoPlayerGameScene(GameExitListener listener) {
        super(listener);

        MenuHelper.setupMenuTitle(this, "button_two_player.png");

        statisticsPane.update(gameStatistics.getTwoPlay());
        statisticsPane.setListener(this);

        this.savedGameStore  = new GameSaver(2);
        if (savedGameStore.hasSavedData()) {
            // Deleted right after loading so the same saved game is not restored twice.
            restored = savedGameStore.load(this);
            savedGameStore.deleteSavedData();
        }
    }

    @Override
    protected void exitGame() {
        if (!isGameOver() && !isUntouchedNewGame()) {
            if (savedGameStore != null) {
                savedGameStore.save(this);
            }
        }
    }

    @Override
    protected int evaluateScore(int score0, int score1) {
        // Always 0 whatever the scores, unlike the 1, 2 or 3 returned by the other scenes.
        return 0;
    }

    @Override
    protected int getOptionFlags() {
        return 122;
    }

    @Override
    protected boolean hasUndoRedo() {
        return true;
    }

    @Override
    protected boolean isReplayMode() {
        // True only once after a restore, because the flag is cleared on that call.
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
        return 0;
    }

    @Override
    protected void onTurnStarted() {
        gameState = STATE_SELECT_SOURCE;
    }

    @Override
    protected void onGameEnded(int score0, int score1) {
        ReversibleTriple record = gameStatistics.getTwoPlay();
        // start counts player 0 wins, end counts player 1 wins and middle counts draws.
        if (score0 > score1) {
            ++record.start;
        } else if (score0 < score1) {
            ++record.end;
        } else {
            ++record.middle;
        }

        gameStatistics.updateTwoPlay();
        statisticsPane.update(record);
    }

    @Override
    public void onStatisticsPanesResetButtonClick() {
        gameStatistics.resetTwoPlay();
        statisticsPane.update(gameStatistics.getTwoPlay());
    }


}
