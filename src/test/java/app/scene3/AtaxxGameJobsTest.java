package app.scene3;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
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
    public void theComputerRepliesAtTheDifficultySetInTheOptions() {
        app.start(true);
        app.tap("button_options.png");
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
        app.advance(5000);
        assertEquals(0, game.currentPlayer);
    }
    @Test
    public void undoTakesBackTheMoveAndTheReplyAndRedoPutsThemBack() {
        AtaxxGameScene game = classic();
        int[] start = game.board.getPlayerCellCount().clone();
        tapCell(0, 0);
        tapCell(0, 1);
        app.advance(5000);
        int[] played = game.board.getPlayerCellCount().clone();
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
        app.tap("icon_new.png");
        assertTrue(game.isUntouchedNewGame());
        assertEquals(1, game.gameStatistics.getSinglePlay().end);
        app.tap("button_statistics.png");
        assertTrue(game.statisticsPane.getVisible());
        app.tap("button_reset.png");
        assertEquals(0, game.gameStatistics.getSinglePlay().end);
        app.back();
        assertFalse(game.statisticsPane.getVisible());
    }

    @Test
    public void inGameOptionsChangeTheDifficultyAndTheDisks() {
        AtaxxGameScene game = classic();
        app.tap("icon_setting.png");
        app.tap("option_difficulty.png");
        for (app.node.Node child : game.optionsScene.getChildren()) {
            if (child instanceof app.ui2.SelectableCell && ((app.ui2.SelectableCell) child).getType() == 3) {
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
}
