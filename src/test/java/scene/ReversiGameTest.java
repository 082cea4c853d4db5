/*
 * Plays Reversi through the app's own screens with AppDriver: open starts the app, enters the
 * Reversi planet and taps menu buttons down to a game scene, and tapCell taps a board square,
 * advances the app and waits out the computer's search before anything is asserted. playAnyMove
 * always plays the first legal square of the side to move, so with a fixed seed each run takes the
 * same path. margin is an exhaustive search that checks the computer's endgame replies. The stage,
 * score and statistics checks read what the game wrote to SharedPreferences and GameStatistics.
 * tearDown destroys the driver after each test.
 */
package scene;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.content.DialogInterface;
import android.content.SharedPreferences;

import androidx.appcompat.app.AlertDialog;

import app.arcade.ArcadeGameScene;
import app.arcade.ComputerGameScene;
import app.arcade.TwoPlayerGameScene;
import app.node.Node;
import app.ui.OthelloBoard;

import com.quavatia.babara.ataxx.AppDriver;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import reversi.GameStatistics;

import java.util.Random;

/** Reversi games run from MainActivity's main menu, played with touches on the game surface. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class ReversiGameTest {
    /**
     * JUnit builds a new instance for each test, so every test gets a fresh driver.
     */
    private final AppDriver app = new AppDriver();

    @After
    public void tearDown() {
        app.destroy();
    }

    /**
     * The cast throws ClassCastException if the last tap leaves a layer that is not a GameScene.
     */
    private GameScene open(String... buttons) {
        app.start(true);
        app.tap("button_planet_reversi.png");
        for (String button : buttons) {
            app.tap(button);
        }
        return (GameScene) app.layer();
    }

    private void tapCell(int row, int col) {
        app.tapReversiSquare(row, col);
        // Advances the app so the tapped move plays out before the wait for the computer starts.
        app.advance(3000);
        awaitComputer();
    }

    /** The computer searches on a thread of its own while thinking and hands its move back to the main looper. */
    private void awaitComputer() {
        GameScene game = (GameScene) app.layer();
        // Each round sleeps 5 ms so the search thread can run, then advances 100 so the main
        // looper delivers its move. After 2000 rounds (about 10 s of sleeping) it stops without
        // failing, and the final advance runs either way.
        for (int i = 0; i < 2000 && game.gameState == game.STATE_THINKING; i++) {
            try {
                Thread.sleep(5);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
            app.advance(100);
        }
        app.advance(3000);
    }

    /** Taps the first legal square of the side to move. */
    private int[] playAnyMove(GameScene game) {
        // The result is {row, col}, the order tapCell takes.
        int[] move = AppDriver.validMove(game.currentBoard, game.currentPlayer);
        if (move == null) {
            throw new AssertionError("no legal move");
        }
        tapCell(move[0], move[1]);
        return move;
    }

    private int discs(GameScene game) {
        return game.currentBoard.getPlayer1Count() + game.currentBoard.getPlayer2Count();
    }

    @Test
    public void twoPlayersFlipAndTheTurnPasses() {
        GameScene game = open("button_two_player.png");
        assertTrue(game instanceof TwoPlayerGameScene);
        int player = game.currentPlayer;
        int[] move = playAnyMove(game);
        // The tapped square now holds the mover's value, and the turn has moved to the other side.
        assertEquals(player, game.currentBoard.getSquareType(move[0], move[1]));
        assertNotEquals(player, game.currentPlayer);
    }

    @Test
    public void theComputerRepliesAtEachDifficultyChosenInTheOptions() {
        GameScene game = open("button_single_player.png", "button_classic.png");
        assertTrue(game instanceof ComputerGameScene);
        // Each pass through the options raises difficulty by one, so it reads 0, 1, 2 in turn.
        // Each move adds one disc, so +2 means the player moved once and the computer replied
        // once, and -1 to move means the turn is back with the player.
        for (int level = 0; level < 3; level++) {
            assertEquals(level, game.difficulty);
            int before = discs(game);
            playAnyMove(game);
            assertEquals(before + 2, discs(game));
            assertEquals(-1, game.currentPlayer);
            app.tap("icon_setting.png");
            app.tap("option_difficulty.png");
            app.back();
        }
    }

    /** The final margin for side 1 (player 2's disks less player 1's) when both sides play their best. */
    private static int margin(OthelloBoard board, int player) {
        // Uses negamax: best is kept from the mover's side, each child's side-1 margin is
        // multiplied by player, and the result is multiplied back. Example: side -1 has replies
        // worth +4 and -2 to side 1, seen as -4 and +2; best is 2, so it returns -2. With no move
        // the side passes, and when neither side can move the disc difference is final. The cost
        // grows exponentially, so it is only called with few squares empty.
        int best = Integer.MIN_VALUE;
        for (int i = 0; i < 64; i++) {
            if (board.isValidMove(player, i / 8, i % 8)) {
                OthelloBoard next = new OthelloBoard(board);
                next.makeMove(player, i / 8, i % 8);
                best = Math.max(best, player * margin(next, -player));
            }
        }
        if (best != Integer.MIN_VALUE) {
            return player * best;
        }
        return board.hasAnyValidMove(-player) ? margin(board, -player)
                : board.getPlayer2Count() - board.getPlayer1Count();
    }

    /**
     * Near the end the computer searches to the last square: in random endgames (side -1 to move,
     * 8 or 9 squares empty, every reply of side 1 leaving side -1 a move, replies not all equal)
     * its reply to the player's first legal move keeps the best margin it can force.
     */
    private void assertBestEndgameReplies(GameScene game, Random random) {
        OthelloBoard opening = new OthelloBoard(game.currentBoard);
        // round only rises when a position passes every filter, so the loop runs until 40
        // positions have been checked.
        for (int round = 0; round < 40; ) {
            OthelloBoard start = new OthelloBoard(opening);
            // Plays random moves for both sides until at most 9 squares are empty with side -1 to
            // move, capped at 200 turns. A side with no move passes, because player still flips.
            for (int player = -1, turn = 0; turn < 200 && (start.getEmptyCount() > 9 || player != -1); player = -player, turn++) {
                // Starts at a random square and scans forward to the first legal one. If none lies
                // at or after it, move reaches 64 and the side passes that turn.
                int move = random.nextInt(64);
                while (move < 64 && !start.isValidMove(player, move / 8, move % 8)) {
                    move++;
                }
                if (move < 64) {
                    start.makeMove(player, move / 8, move % 8);
                }
            }
            // The same square playAnyMove will tap on this board.
            int[] human = AppDriver.validMove(start, -1);
            if (human == null) {
                continue;
            }
            OthelloBoard position = new OthelloBoard(start);
            position.makeMove(-1, human[0], human[1]);
            int[] values = new int[64];
            int best = Integer.MIN_VALUE;
            int worst = Integer.MAX_VALUE;
            for (int i = 0; i < 64; i++) {
                if (position.isValidMove(1, i / 8, i % 8)) {
                    OthelloBoard next = new OthelloBoard(position);
                    next.makeMove(1, i / 8, i % 8);
                    // Integer.MIN_VALUE marks a reply that leaves side -1 no move, which pulls
                    // worst down to it.
                    values[i] = next.hasAnyValidMove(-1) ? margin(next, -1) : Integer.MIN_VALUE;
                    best = Math.max(best, values[i]);
                    worst = Math.min(worst, values[i]);
                }
            }
            // Skips positions where some reply makes side -1 pass, where all replies are equal
            // (worst >= best), or where side 1 can force no positive margin.
            if (worst == Integer.MIN_VALUE || worst >= best || best <= 0) {
                continue;
            }
            // Loads the random endgame into the live game, so the player's tap meets the same
            // board as position.
            game.currentBoard.copy(start);
            game.moveNumber = 60;
            playAnyMove(game);
            // One fewer empty square than position means the computer made exactly one reply.
            assertEquals(position.getEmptyCount() - 1, game.currentBoard.getEmptyCount());
            for (int i = 0; i < 64; i++) {
                // Flipped discs were never empty in position, so only the computer's reply square
                // meets this test.
                if (position.getSquareType(i / 8, i % 8) == 0 && game.currentBoard.getSquareType(i / 8, i % 8) == 1) {
                    assertEquals(best, values[i]);
                }
            }
            assertEquals(-1, game.currentPlayer);
            round++;
        }
    }

    @Test
    public void theComputerKeepsTheBestMarginItCanForceInTheEndgame() {
        // A fixed seed makes the endgames repeatable. The same Random then feeds the arcade scene,
        // so it gets different positions.
        Random random = new Random(7);
        assertBestEndgameReplies(open("button_single_player.png", "button_classic.png"), random);
        app.back();
        app.tap("button_single_player.png");
        app.tap("button_arcade.png");
        app.advance(3000);
        assertBestEndgameReplies((GameScene) app.layer(), random);
    }

    /** Fills the board with fill's disks but for (0,0), where side -1's move then ends the game. */
    private void playTheLastMove(GameScene game, int fill) {
        // Every square except (0,0) gets fill's disc.
        for (int k = 1; k < 64; k++) {
            game.currentBoard.makeMove(fill, k / 8, k % 8);
        }
        // For fill = 1, side -1 gets (0,2); its move at (0,0) flanks (0,1) and ends the game with
        // 3 disks, a loss. For fill = -1, side 1 gets (0,1), which the move at (0,0) flanks
        // against (0,2).
        game.currentBoard.makeMove(-fill, 0, fill < 0 ? 1 : 2);
        tapCell(0, 0);
    }

    @Test
    public void arcadeStagesScoreSubmitAndRestart() {
        GameScene game = open("button_single_player.png", "button_arcade.png");
        assertTrue(game instanceof ArcadeGameScene);
        assertTrue(AppDriver.find(game, "label_stage.png").getVisible());
        app.advance(3000);
        // The store that holds stage and score; mode 0 is MODE_PRIVATE.
        SharedPreferences progress = app.activity.getSharedPreferences("reversi_arcade", 0);

        // a loss with 3 disks: 10 points to submit
        playTheLastMove(game, 1);
        assertTrue(game.isGameOver());
        Node submit = AppDriver.find(game, "button_submit_scores.png");
        assertEquals(320f, submit.getContentSizeRef().width, 0f);
        assertTrue(submit.getVisible());
        // Submitting leaves the activity signed in and hides the button, so a score is offered
        // once per game.
        app.tap(submit);
        assertTrue(app.activity.isSignedIn());
        assertFalse(submit.getVisible());

        // new game after the loss retries stage 1; a win banks (64 - 2) * 10 and opens stage 2
        app.tap("icon_new.png");
        app.advance(3000);
        // The same state value is checked after the win's advance, once stage 2 is loaded.
        assertEquals(2, game.gameState);
        playTheLastMove(game, -1);
        app.advance(3000);
        assertEquals(2, progress.getInt("stage", 0));
        assertEquals(620, progress.getLong("score", 0));
        // Stage 2 shows side 2 with disk type 101; stage 1 shows 100 (checked below).
        assertEquals(101, game.player2DiskType);
        assertEquals(2, game.gameState);

        // new game during play asks; the neutral answer goes back to stage 1
        app.tap("icon_new.png");
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        // The neutral answer, then 5000 of advance, resets the stored stage to 1.
        dialog.getButton(DialogInterface.BUTTON_NEUTRAL).performClick();
        app.advance(5000);
        assertEquals(1, progress.getInt("stage", 0));
        assertEquals(100, game.player2DiskType);
    }

    /** A stage left mid-game comes back behind its banner, which refuses moves until it ends. */
    @Test
    public void aResumedArcadeStageTakesNoMoveWhileItsBannerRuns() {
        GameScene game = open("button_single_player.png", "button_arcade.png");
        app.advance(3000);
        playAnyMove(game);
        // Leaves with 6 discs: one move and one reply.
        app.back();
        app.tap("button_arcade.png");
        game = (GameScene) app.layer();
        assertTrue(game.fadeSprite.getVisible());
        assertEquals(6, discs(game));
        // This tap falls while fadeSprite is still showing and is refused, so the count stays 6.
        // The advances inside tapCell run the banner out, so the next tap plays.
        playAnyMove(game);
        assertEquals(6, discs(game));
        playAnyMove(game);
        assertEquals(8, discs(game));
    }

    @Test
    public void undoRedoAndTheGameIsResumedAfterLeaving() {
        GameScene game = open("button_single_player.png", "button_classic.png");
        playAnyMove(game);
        // One undo returns to the start, taking back the player's move and the computer's reply
        // together.
        app.tap("icon_undo.png");
        assertTrue(game.currentBoard.isNewGame());
        app.tap("icon_redo.png");
        assertEquals(6, discs(game));
        assertEquals(-1, game.currentPlayer);

        app.back();
        assertFalse(app.layer() instanceof GameScene);
        app.tap("button_single_player.png");
        app.tap("button_classic.png");
        game = (GameScene) app.layer();
        assertEquals(6, discs(game));
        // The history survives leaving the scene as a single entry holding both moves.
        assertEquals(1, game.undoHistory.size());
        app.tap("icon_undo.png");
        assertTrue(game.currentBoard.isNewGame());
    }

    @Test
    public void newGameDuringPlayIsALossTheStatisticsShowUntilReset() {
        GameScene game = open("button_single_player.png", "button_classic.png");
        playAnyMove(game);
        app.tap("icon_new.png");
        assertTrue(game.currentBoard.isNewGame());
        // A fresh GameStatistics still sees the loss, so starting a new game mid-play stores it
        // outside the scene.
        assertEquals(1, new GameStatistics().getSinglePlay().loses);

        app.tap("button_statistics.png");
        assertTrue(game.statsPane.getVisible());
        app.tap("button_reset.png");
        assertEquals(0, new GameStatistics().getSinglePlay().loses);
        // At w360dp-h640dp-xhdpi the screen is 720x1280 pixels, so this taps near the bottom
        // center, which closes the pane after 1000 of advance.
        app.tapAt(360, 1270);
        app.advance(1000);
        assertFalse(game.statsPane.getVisible());
    }

    @Test
    public void optionsChangeTheDiskAtOnceAndTheFirstMoveAtTheNextGame() {
        GameScene game = open("button_single_player.png", "button_classic.png");
        app.tap("icon_setting.png");
        app.tap("option_first_move.png");
        app.tap(AppDriver.find(game.optionScene, "option_cell_check.png"));
        app.back();
        // The disk choice applies at once, yet the board keeps its 4 opening discs until a new
        // game.
        assertEquals(0, game.player1Panel.getDiskType());
        assertEquals(4, discs(game));

        app.tap("icon_new.png");
        awaitComputer();
        // The computer now opens: 5 discs and side -1 to move.
        assertEquals(5, discs(game));
        assertEquals(-1, game.currentPlayer);
    }
}
