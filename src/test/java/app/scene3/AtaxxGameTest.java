/*
 * Drives the whole Ataxx app through AppDriver: it starts the main activity, taps named images to
 * move between menus, taps board cells and advances the game clock, then reads fields of the
 * current game layer. It covers two-player turns, the computer's reply at a set difficulty, undo
 * and redo, resuming a game that was left, the loss counted by new game and the statistics pane,
 * in-game options, and arcade stage progress, score, achievement and restart. tearDown destroys
 * the driver after each test.
 */
package app.scene3;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;

import androidx.appcompat.app.AlertDialog;

import app.node.Node;
import app.ui2.SelectableCell;

import com.google.android.gms.games.AchievementsClient;
import com.google.android.gms.games.PlayGames;
import com.quavatia.babara.ataxx.AppDriver;
import com.quavatia.babara.ataxx.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Field;
import java.util.Arrays;
import java.util.Set;

/** Ataxx games run from MainActivity's main menu, played with touches on the game surface. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class AtaxxGameTest {
    /**
     * JUnit builds a new instance of the class for each test, so each test gets its own driver.
     */
    private final AppDriver app = new AppDriver();

    @After
    public void tearDown() {
        app.destroy();
    }

    /**
     * A move takes two calls, first the source cell and then the destination. The 3000 ms advance
     * lets the tap's animation and any turn change settle before the next step.
     */
    private void tapCell(int row, int col) {
        app.tapAtaxxCell(row, col);
        app.advance(3000);
    }

    @Test
    public void twoPlayersCloneAndTheTurnPasses() {
        app.start(true);
        app.tap("button_two_player.png");
        assertTrue(app.layer() instanceof TwoPlayerGameScene);
        AtaxxGameScene game = (AtaxxGameScene) app.layer();
        // Player 0 starts with two disks. Cloning from (0,0) to the adjacent (0,1) adds one, so 2
        // becomes 3, and the turn passes to player 1.
        assertEquals(2, game.board.getPlayerCellCount()[0]);
        tapCell(0, 0);
        tapCell(0, 1);
        assertEquals(3, game.board.getPlayerCellCount()[0]);
        assertEquals(1, game.currentPlayer);
    }

    @Test
    public void theComputerRepliesAtTheDifficultySetInTheOptions() {
        app.start(true);
        app.tap("button_options.png");
        // Two taps on the difficulty row leave it at 2, the value the classic game reads below.
        app.tap("option_difficulty.png");
        app.tap("option_difficulty.png");
        app.tap("button_back.png");
        app.tap("button_single_player.png");
        app.tap("button_classic.png");
        assertTrue(app.layer() instanceof ClassicGameScene);
        AtaxxGameScene game = (AtaxxGameScene) app.layer();
        assertEquals(2, game.difficulty);
        tapCell(0, 0);
        tapCell(0, 1);
        // 5000 ms gives the computer time to reply, after which the turn is back with player 0.
        app.advance(5000);
        assertEquals(0, game.currentPlayer);
    }

    @Test
    public void undoTakesBackTheMoveAndTheReplyAndRedoPutsThemBack() {
        AtaxxGameScene game = classic();
        // The counts are copied so that the later comparison uses the values from this moment.
        int[] start = game.board.getPlayerCellCount().clone();
        tapCell(0, 0);
        tapCell(0, 1);
        app.advance(5000);
        int[] played = game.board.getPlayerCellCount().clone();
        // One undo takes back both the player's clone and the computer's reply, restoring the
        // start counts with player 0 to move. One redo puts both back.
        app.tap("icon_undo.png");
        assertArrayEquals(start, game.board.getPlayerCellCount());
        assertEquals(0, game.currentPlayer);
        app.tap("icon_redo.png");
        assertArrayEquals(played, game.board.getPlayerCellCount());
        assertEquals(0, game.currentPlayer);
    }

    @Test
    public void aLeftGameResumesOnTheNextVisit() {
        app.start(true);
        app.tap("button_two_player.png");
        tapCell(0, 0);
        tapCell(0, 1);
        // Going back to the main scene keeps the game. The next two-player visit restores the
        // board, the turn and the single undo entry for the one move played.
        app.back();
        assertTrue(app.layer() instanceof app.main.MainScene);
        app.tap("button_two_player.png");
        AtaxxGameScene game = (AtaxxGameScene) app.layer();
        assertEquals(3, game.board.getPlayerCellCount()[0]);
        assertEquals(1, game.currentPlayer);
        assertEquals(1, game.undoList.size());
    }

    @Test
    public void newGameCountsALossThatTheStatisticsShowAndReset() {
        AtaxxGameScene game = classic();
        tapCell(0, 0);
        tapCell(0, 1);
        app.advance(5000);
        // New game during play records a lost single-player game (end 1) and leaves a fresh,
        // untouched board.
        app.tap("icon_new.png");
        assertTrue(game.isUntouchedNewGame());
        assertEquals(1, game.gameStatistics.getSinglePlay().end);
        app.tap("button_statistics.png");
        assertTrue(game.statisticsPane.getVisible());
        app.tap("button_reset.png");
        assertEquals(0, game.gameStatistics.getSinglePlay().end);
        // Back closes the statistics pane, and the same game scene stays in use.
        app.back();
        assertFalse(game.statisticsPane.getVisible());
    }

    @Test
    public void inGameOptionsChangeTheDifficultyAndTheDisks() {
        AtaxxGameScene game = classic();
        app.tap("icon_setting.png");
        app.tap("option_difficulty.png");
        // Taps every selectable disk of type 3 in the options scene. Player 1's pane then shows
        // disk type 3, and the single difficulty tap leaves the difficulty at 1.
        for (Node child : game.optionsScene.getChildren()) {
            if (child instanceof SelectableCell && ((SelectableCell) child).getType() == 3) {
                app.tap(child);
            }
        }
        app.tap("button_back.png");
        assertEquals(1, game.difficulty);
        assertEquals(3, game.player1Pane.getDiskType());
        assertFalse(game.optionsScene.getVisible());
    }

    private AtaxxGameScene classic() {
        app.start(true);
        app.tap("button_single_player.png");
        app.tap("button_classic.png");
        return (AtaxxGameScene) app.layer();
    }

    @Test
    public void arcadeStagesScoreUnlockSubmitAndRestart() throws Exception {
        app.start(true);
        app.tap("button_single_player.png");
        app.tap("button_sign_in.png");
        app.tap("button_arcade.png");
        ArcadeGameScene game = (ArcadeGameScene) app.layer();
        // The stage label shows when a stage starts. The 3000 ms advance lets it pass before the
        // board is replaced.
        assertTrue(AppDriver.find(game, "label_stage.png").getVisible());
        app.advance(3000);
        // won at once: the clone takes the computer's last disk
        game.initBoardWithCells(cells(-1, 0, 0, 2, 1));
        tapCell(0, 0);
        tapCell(0, 1);
        SharedPreferences progress = app.activity.getSharedPreferences("arcade", Context.MODE_PRIVATE);
        // Winning stage 1 stores stage 2 and score 10 in the "arcade" preferences. It also unlocks
        // the stage 1 achievement, which is read from the achievements client's private set by
        // reflection.
        assertEquals(2, progress.getInt("stage", 0));
        assertEquals(10, progress.getLong("score", 0));
        Field unlocked = AchievementsClient.class.getDeclaredField("unlocked");
        unlocked.setAccessible(true);
        assertTrue(((Set<?>) unlocked.get(PlayGames.getAchievementsClient(app.activity)))
                .contains(app.activity.getString(R.string.achievement_stage_1)));
        app.advance(5000);
        // lost: the player cannot move and the computer fills the last empty cell
        int[] full = cells(1, 48, -1);
        Arrays.fill(full, 0, 14, 0);
        game.initBoardWithCells(full);
        app.advance(5000);
        Node submit = AppDriver.find(game, "button_submit_scores.png");
        assertEquals(320f, submit.getContentSizeRef().width, 0f);
        assertTrue(submit.getVisible());
        app.tap(submit);
        assertFalse(submit.getVisible());
        // after a loss the stage is played again; during play new game asks first
        app.tap("icon_new.png");
        app.advance(3000);
        app.tap("icon_new.png");
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_NEUTRAL).performClick();
        app.advance(3000);
        assertEquals(1, progress.getInt("stage", 0));
        assertEquals(0, progress.getLong("score", -1));
    }

    /** 49 cells of fill, then the given (index, value) pairs. */
    private static int[] cells(int fill, int... set) {
        // The 49 cells are the 7×7 board in row order, so index 2 is (0,2). For example, cells(1,
        // 48, -1) gives 48 cells of 1 and index 48 set to -1. A set of odd length fails when it
        // reads set[i + 1].
        int[] cells = new int[49];
        Arrays.fill(cells, fill);
        for (int i = 0; i < set.length; i += 2) {
            cells[set[i]] = set[i + 1];
        }
        return cells;
    }
}
