/*
 * Tests MoveCalculator.getMove for player 1. The answer must be a legal move, the board passed in
 * must be left untouched, and the capture that wins must be taken. A side with no move must get
 * null.
 */
package ai;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import app.board.Board;
import app.board.BoardTest;
import app.model.Move;

import org.junit.Test;

public class MoveCalculatorTest {
    /**
     * Matches the four coordinates rather than identity, so a move built separately still counts
     * as legal.
     */
    private static boolean isLegal(Board board, Move move) {
        for (Move legal : board.getAvailableMoves(1)) {
            if (legal.fromRow == move.fromRow && legal.fromCol == move.fromCol
                    && legal.toRow == move.toRow && legal.toCol == move.toCol) {
                return true;
            }
        }
        return false;
    }

    @Test
    public void answersWithALegalMoveOnACopyAndTakesTheWinningCapture() {
        Board board = BoardTest.board(
                ".......",
                ".......",
                "..oo...",
                "..o.#..",
                ".......",
                ".....x.",
                "x......");
        // The copy lets the loop below prove that getMove did not change the board it was given.
        Board before = new Board(board);
        Move move = new MoveCalculator().getMove(board, 2);

        assertTrue(isLegal(board, move));
        for (int r = 0; r < 7; ++r) {
            for (int c = 0; c < 7; ++c) {
                assertEquals(before.getCellType(r, c), board.getCellType(r, c));
            }
        }
        // Only a jump to (3,3) reaches all three disks and ends the game at once.
        board.makeMove(1, move);
        // A count of 0 shows that all three o disks were converted.
        assertEquals(0, board.getPlayerCellCount()[0]);
    }

    @Test
    public void answersNullWithoutAMove() {
        Board board = BoardTest.board("x##....", "###....", "##o....", ".......", ".......", ".......", ".......");
        // The x at (0,0) has only blocks and an o within two cells, so no target is empty.
        assertNull(new MoveCalculator().getMove(board, 1));
    }
}
