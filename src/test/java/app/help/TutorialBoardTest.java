package app.help;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import app.device.ScreenMetrics;
import app.engine.Director;
import app.scene.SceneContainer;
import java.time.Duration;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class TutorialBoardTest {

    @After
    public void tearDown() {
        Director.destroyInstance();
    }

    private static void advance(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    private static int type(TutorialBoard board, int row, int col) {
        return board.diskGrid[row][col].getType();
    }

    @Test
    public void guidePlaysBothMovesAndStartsOver() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        Director.currentActivity = activity;
        ScreenMetrics.load(activity);
        SceneContainer container = new SceneContainer();
        TutorialBoard board = new TutorialBoard();
        container.addChild(board);
        container.run();
        board.startGuide();

        // first move at (3, 5) flips the row to its left
        advance(1000);
        assertEquals(-1, type(board, 3, 5));
        assertEquals(-1, type(board, 3, 3));
        // the board is reset, then the second move at (1, 1) flips the diagonal
        advance(1500);
        assertEquals(0, type(board, 3, 5));
        assertEquals(1, type(board, 3, 3));
        advance(900);
        assertEquals(-1, type(board, 1, 1));
        assertEquals(-1, type(board, 4, 4));
        // and the loop plays the first move again
        advance(2100);
        assertEquals(0, type(board, 1, 1));
        assertEquals(-1, type(board, 3, 5));
    }
}
