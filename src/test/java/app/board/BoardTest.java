/*
 * Tests Board's rules on boards written as text. They cover clones, jumps, conversion at the
 * edges, a side with no move, a full board, heuristic scoring and layout-based init. board() is
 * public static and shared with other tests.
 */
package app.board;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import app.model.BoardLayouts;
import app.model.Move;

import org.junit.Test;

public class BoardTest {
    /** Rows as text: '.' empty, '#' block, 'o' player 0, 'x' player 1. */
    public static Board board(String... rows) {
        // Cell i is row i / 7, column i % 7; e.g. i = 10 reads row 1, column 3. The character's
        // index in ".#ox" picks the value, so 'x' (index 3) becomes 1. Any other character gives
        // index -1 and throws, as do missing rows or short rows.
        int[] cells = new int[49];
        for (int i = 0; i < 49; ++i) {
            cells[i] = new int[]{-1, -2, 0, 1}[".#ox".indexOf(rows[i / 7].charAt(i % 7))];
        }
        Board board = new Board();
        board.init(cells);
        return board;
    }

    @Test
    public void cloneKeepsTheSourceJumpEmptiesItAndNeighboursConvertUpToTheEdges() {
        Board board = board(
                "x.x....",
                "xo#....",
                ".......",
                ".......",
                ".......",
                ".......",
                "......x");
        // Clone into the top edge: 1 new disk + 3 converted; the block is left alone.
        assertEquals(4, board.makeMove(0, new Move(1, 1, 0, 1)));
        // A clone leaves its source in place, so (1,1) stays player 0.
        assertEquals(0, board.getCellType(1, 1));
        assertEquals(-2, board.getCellType(1, 2));
        // 5 is the source, the new disk at (0,1) and the three converted x disks; x keeps only
        // (6,6).
        assertArrayEquals(new int[]{5, 1}, board.getPlayerCellCount());

        // Jumps move the disk; the last one lands in the bottom corner's block and converts it.
        assertEquals(0, board.makeMove(0, new Move(0, 2, 2, 4)));
        assertEquals(0, board.makeMove(0, new Move(2, 4, 4, 6)));
        assertEquals(1, board.makeMove(0, new Move(4, 6, 6, 5)));
        assertTrue(board.isCellEmpty(0, 2));
        assertTrue(board.isCellEmpty(4, 6));
        assertEquals(0, board.getCellType(6, 6));
        assertArrayEquals(new int[]{6, 0}, board.getPlayerCellCount());
        // Player 1 has no disks left, so it has no moves.
        assertFalse(board.hasAvailableMoves(1));

        // A move farther than two cells changes nothing.
        assertEquals(0, board.makeMove(0, new Move(6, 5, 6, 2)));
        assertTrue(board.isCellEmpty(6, 2));
    }

    @Test
    public void aBoxedInSidePassesAndAFullBoardEndsTheGame() {
        Board board = board(
                "x##....",
                "###....",
                "##o....",
                ".......",
                ".......",
                ".......",
                ".......");
        // Every cell within two of (0,0) is a block or the o, so x has no empty target.
        assertFalse(board.hasAvailableMoves(1));
        assertTrue(board.getAvailableMoves(1).isEmpty());
        assertTrue(board.hasAvailableMoves(0));
        for (Move move : board.getAvailableMoves(0)) {
            assertTrue(board.isCellEmpty(move.toRow, move.toCol));
            assertTrue(move.getDistance() == 1 || move.getDistance() == 2);
        }
        // The o at (2,2) reaches a 5 by 5 square of 24 other cells; taking away the 8 occupied
        // ones leaves 16 empty targets, one move each.
        assertEquals(16, board.getAvailableMoves(0).size());

        Board full = board("xxxxxxx", "ooooooo", "xxxxxxx", "ooooooo", "xxxxxxx", "ooooooo", "xxxxxx#");
        assertFalse(full.hasEmptyCells());
        assertFalse(full.hasAvailableMoves(0) || full.hasAvailableMoves(1));
        // x fills rows 0, 2 and 4 plus six cells of row 6, 27 in all; o fills rows 1, 3 and 5, 21
        // in all, so player 0's score is 21 - 27 = -6.
        assertEquals(21 - 27, full.getHeuristic(0));

        // Layout 0 is the classic start: the corners, each side twice, none moved yet.
        Board classic = new Board();
        classic.init(0);
        assertArrayEquals(new int[]{2, 2}, classic.getPlayerCellCount());
        assertEquals(0, classic.getCellType(0, 0));
        assertEquals(1, classic.getCellType(6, 0));
        assertTrue(classic.isNewGame());
        classic.makeMove(0, new Move(0, 0, 1, 1));
        assertFalse(classic.isNewGame());
        // Only the range of the chosen layout is checked, and isNewGame is set again after the
        // earlier move.
        classic.init(-1);
        assertTrue(classic.getBoardMapType() >= 0 && classic.getBoardMapType() < BoardLayouts.layouts.length);
        assertTrue(classic.isNewGame());
    }
}
