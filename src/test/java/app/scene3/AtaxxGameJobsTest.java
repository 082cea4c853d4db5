package app.scene3;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import app.game2.BoardLayout;

import com.quavatia.babara.ataxx.AppDriver;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** Ataxx jobs run from MainActivity's main menu, played with touches on the game surface. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class AtaxxGameJobsTest {
    private final AppDriver app = new AppDriver();

    @After
    public void tearDown() {
        app.destroy();
    }

    private void tapCell(int row, int col) {
        BoardLayout layout = BoardLayout.getInstance();
        app.tapAt(layout.getBoardOffsetLeft() + (col + 0.5f) * layout.getCellWidth(),
                layout.getBoardOffsetTop() - (row + 0.5f) * layout.getCellHeight());
        app.advance(3000);
    }

    @Test
    public void twoPlayersCloneAndTheTurnPasses() {
        app.start(true);
        app.tap("button_two_player.png");
        assertTrue(app.layer() instanceof TwoPlayerGameScene);
        AtaxxGameScene game = (AtaxxGameScene) app.layer();
        assertEquals(2, game.board.getPlayerCellCount()[0]);
        tapCell(0, 0);
        tapCell(0, 1);
        assertEquals(3, game.board.getPlayerCellCount()[0]);
        assertEquals(1, game.currentPlayer);
    }

    @Test
    public void theComputerRepliesInAClassicGame() {
        app.start(true);
        app.tap("button_single_player.png");
        app.tap("button_classic.png");
        assertTrue(app.layer() instanceof ClassicGameScene);
        AtaxxGameScene game = (AtaxxGameScene) app.layer();
        tapCell(0, 0);
        tapCell(0, 1);
        app.advance(5000);
        assertEquals(0, game.currentPlayer);
    }
}
