package scene;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import com.quavatia.babara.ataxx.AppDriver;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import reversi.BoardLayout;

/** Reversi jobs run from MainActivity's main menu, played with touches on the game surface. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class ReversiGameJobsTest {
    private final AppDriver app = new AppDriver();

    @After
    public void tearDown() {
        app.destroy();
    }

    @Test
    public void twoPlayersFlipAndTheTurnPasses() {
        app.start(true);
        app.tap("button_planet_reversi.png");
        app.tap("button_two_player.png");
        assertTrue(app.layer() instanceof app.arcade.TwoPlayerGameScene);
        GameScene game = (GameScene) app.layer();
        int player = game.currentPlayer;
        int row = -1;
        int col = -1;
        for (int i = 0; i < 8 && row < 0; ++i) {
            for (int j = 0; j < 8 && row < 0; ++j) {
                if (game.currentBoard.isValidMove(player, i, j)) {
                    row = i;
                    col = j;
                }
            }
        }
        BoardLayout layout = BoardLayout.getInstance();
        app.tapAt(layout.getBoardOffsetLeft() + (col + 0.5f) * layout.getSquareWidth(),
                layout.getBoardOffsetTop() - (row + 0.5f) * layout.getSquareHeight());
        app.advance(3000);
        assertEquals(player, game.currentBoard.getSquareType(row, col));
        assertNotEquals(player, game.currentPlayer);
    }
}
