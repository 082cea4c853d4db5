/*
 * Runs a real Director scene under Robolectric and drives one jump through BoardAnimator,
 * advancing the paused main looper to finish the animations. The test is also the animator's
 * listener, counting completion callbacks in a field. runScene and advance are public static so
 * that other tests can reuse this setup and clock control.
 */
package app.board;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import app.device.ScreenMetrics;
import app.engine.Director;
import app.game2.BoardLayout;
import app.game2.GameSettings;
import app.game2.SoundManager;
import app.model.Move;
import app.scene.Scene;

import java.time.Duration;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class BoardAnimatorTest implements BoardAnimator.BoardAnimatorListener {
    /**
     * Starts at 0 in each test, because JUnit creates a new instance for every test method.
     */
    private int completed = 0;

    /** Starts the Director on a fresh scene, with sounds loaded, as the game does. */
    public static Scene runScene() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        Director.currentActivity = activity;
        ScreenMetrics.load(activity);
        GameSettings.purgeInstance();
        BoardLayout.purgeInstance();
        SoundManager.getInstance().init(activity);
        Scene scene = Scene.node();
        Director.sharedDirector().runWithScene(scene);
        return scene;
    }

    public static void advance(long millis) {
        // Moves Robolectric's main-looper clock forward and runs everything due by then, so timed
        // actions fire with no real waiting.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    @After
    public void tearDown() {
        // Drops the sound and Director singletons so the next runScene starts from new ones.
        SoundManager.purgeInstance();
        Director.destroyInstance();
    }

    @Override
    public void onBoardAnimatorAllAnimationsCompleted() {
        completed++;
    }

    @Test
    public void aJumpEndsWithTheConvertedCellsShownAndOneCallback() {
        Scene scene = runScene();
        Board board = BoardTest.board(
                ".......",
                ".o.....",
                "...x...",
                "..x....",
                "....x..",
                ".......",
                "......x");
        // Every cell starts out matching the board's cell type before the move, and is added to
        // the scene so its actions can run.
        BoardCell[][] cells = new BoardCell[7][7];
        for (int r = 0; r < 7; ++r) {
            for (int c = 0; c < 7; ++c) {
                cells[r][c] = new BoardCell(r, c);
                cells[r][c].loadDisk(6, 109);
                cells[r][c].init(board.getCellType(r, c));
                scene.addChild(cells[r][c]);
            }
        }
        BoardAnimator animator = new BoardAnimator(cells, scene, 1, this);
        animator.updateDisk(6, 109);
        animator.init();
        // The move is applied to the board with the animator attached; run then starts playing it
        // on the cells.
        board.makeMove(0, new Move(1, 1, 3, 3), animator);
        animator.run();
        // Right after run the jump's source is already empty, but (2,3) still shows player 1: the
        // conversion is shown only as the animation proceeds.
        assertEquals(-1, cells[1][1].getType());
        assertEquals(1, cells[2][3].getType());

        advance(3000);
        assertEquals(1, completed);
        for (int r = 0; r < 7; ++r) {
            for (int c = 0; c < 7; ++c) {
                assertEquals(board.getCellType(r, c), cells[r][c].getType());
            }
        }
        // (4,4) touches the landing cell (3,3) diagonally, so it converts along with (2,3) and
        // (3,2); (6,6) is three cells away and stays player 1.
        assertEquals(0, cells[4][4].getType());
        assertEquals(1, cells[6][6].getType());
    }
}
