/*
 * Exercises the Othello board model directly: the classic and blocked-corner layouts, legal-move
 * checks, flips along all eight lines, passing and the end of a full board, and round trips
 * through object streams and the byte frame built by MessageCodec. board() turns eight strings
 * into square values for setForNewGame, and squares() reads the 64 squares back so two boards can
 * be compared.
 */
package app.ui;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import app.game2.MessageBuilder;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import org.junit.Test;
import reversi.MessageCodec;

public class OthelloBoardTest {

    // X = player 1 (-1), O = player 2 (1), # = blocked (-2); the centre four are forced by setForNewGame
    private static OthelloBoard board(String... rows) {
        // Square k is row k / 8, column k % 8, so k = 10 reads rows[1].charAt(2). Any character
        // other than X, O or # gives 0, so '.' marks an empty square.
        int[] pos = new int[64];
        for (int k = 0; k < 64; k++) {
            char c = rows[k / 8].charAt(k % 8);
            pos[k] = c == 'X' ? -1 : c == 'O' ? 1 : c == '#' ? -2 : 0;
        }
        OthelloBoard b = new OthelloBoard(false);
        b.setForNewGame(pos);
        return b;
    }

    private static int[] squares(OthelloBoard b) {
        int[] s = new int[64];
        for (int k = 0; k < 64; k++) {
            s[k] = b.getSquareType(k / 8, k % 8);
        }
        return s;
    }

    @Test
    public void startPositionLayoutsAndLegalMoves() {
        OthelloBoard b = new OthelloBoard();
        b.setForNewGame(0);
        assertTrue(b.isNewGame());
        // From the classic start, the first player (-1) has exactly four moves: the squares next
        // to the centre that bracket an opposing disc.
        assertEquals(4, b.getValidMoveCount(-1));
        for (int[] m : new int[][] {{2, 3}, {3, 2}, {4, 5}, {5, 4}}) {
            assertTrue(b.isValidMove(-1, m[0], m[1]));
        }
        assertFalse(b.isValidMove(-1, 2, 2));
        assertFalse(b.isValidMove(-1, 3, 3));

        // (2,3) flips (3,3). Player 1 goes from 2 to 4 (the placed disc plus the flipped one), and
        // player 2 drops from 2 to 1.
        b.makeMove(-1, 2, 3);
        assertEquals(4, b.getPlayer1Count());
        assertEquals(1, b.getPlayer2Count());
        assertEquals(-1, b.getSquareType(3, 3));
        assertFalse(b.isNewGame());

        // layout 1 blocks the corners: they count as empty, can't be played and the centre stays classic
        b.setForNewGame(1);
        assertEquals(-2, b.getSquareType(0, 0));
        assertEquals(-2, b.getSquareType(7, 7));
        assertTrue(b.isNewGame());
        assertEquals(60, b.getEmptyCount());
        b.setForNewGame(-1);
        assertTrue(b.isNewGame());
    }

    @Test
    public void moveFlipsEveryDirectionButNotRunsOffTheEdgeOrIntoABlock() {
        OthelloBoard b = board(
                "X.X.X...",
                ".OOO....",
                "XO.OX...",
                ".OO.....",
                "X.X.....",
                ".....X..",
                "........",
                "........");
        // In each of the eight directions from (2,2) there is a run of O ended by an X, for
        // example (1,2) then (0,2), and (2,1) then (2,0).
        assertTrue(b.isValidMove(-1, 2, 2));
        b.makeMove(-1, 2, 2);
        // all eight lines flip, the down-right one across the two forced centre discs
        assertEquals(20, b.getPlayer1Count());
        assertEquals(0, b.getPlayer2Count());
        // No O is left, so player 2 has no move.
        assertFalse(b.hasAnyValidMove(1));

        b = board(
                "OO......",
                "O.......",
                "X.X.....",
                "........",
                "........",
                ".....#..",
                "......O.",
                "....XOO.");
        // a line that runs off the board without an own disc flips nothing
        assertFalse(b.isValidMove(-1, 0, 2));
        // corner move: the bottom row flips, the diagonal stops at the block before (2, 2)
        b.makeMove(-1, 7, 7);
        // The bottom-row run (7,6), (7,5) is closed by the X at (7,4) and flips. On the diagonal,
        // the # sits at (5,5), so (6,6) and the centre disc (4,4) stay O.
        assertEquals(-1, b.getSquareType(7, 5));
        assertEquals(-1, b.getSquareType(7, 6));
        assertEquals(1, b.getSquareType(6, 6));
        assertEquals(1, b.getSquareType(4, 4));
        // edge column
        assertTrue(b.isValidMove(1, 3, 0));
        b.makeMove(1, 3, 0);
        assertEquals(1, b.getSquareType(2, 0));
    }

    @Test
    public void sideWithoutMovePassesAndFullBoardEndsTheGame() {
        // X has no empty square from which to bracket anything. O's only move is (0,0): its
        // diagonal (1,1), (2,2) is closed by the forced centre O at (3,3). That gives O 1 placed +
        // 2 flipped + 2 centre = 5, and X 64 − 5 = 59.
        String full = "XXXXXXXX";
        OthelloBoard b = board(".XXXXXXX", full, full, full, full, full, full, full);
        assertFalse(b.hasAnyValidMove(-1));
        assertTrue(b.hasAnyValidMove(1));
        assertEquals(1, b.getValidMoveCount(1));

        b.makeMove(1, 0, 0);
        assertFalse(b.hasAnyValidMove(-1));
        assertFalse(b.hasAnyValidMove(1));
        assertEquals(59, b.getPlayer1Count());
        assertEquals(5, b.getPlayer2Count());
        assertEquals(0, b.getEmptyCount());
    }

    @Test
    public void boardWrittenAndReadBack() throws Exception {
        OthelloBoard b = new OthelloBoard();
        // Layout 2 with two moves played, so the saved state differs from a new board.
        b.setForNewGame(2);
        b.makeMove(-1, 2, 3);
        b.makeMove(1, 2, 2);

        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (ObjectOutputStream out = new ObjectOutputStream(bytes)) {
            b.serialize(out);
        }
        OthelloBoard read = new OthelloBoard(false);
        try (ObjectInputStream in = new ObjectInputStream(new ByteArrayInputStream(bytes.toByteArray()))) {
            read.deserialize(in);
        }
        assertArrayEquals(squares(b), squares(read));
        assertEquals(2, read.getBoardMapType());
        assertEquals(b.getPlayer2Count(), read.getPlayer2Count());
        assertEquals(b.getEmptyCount(), read.getEmptyCount());

        // the Bluetooth frame: [1][row][col][board]
        byte[] frame = new byte[552];
        MessageCodec.buildMovingDataMessage(frame, 2, 2, b);
        // The cursor moves forward with each int it reads. After the three header ints it points
        // at the board, which deserialize then reads.
        MessageBuilder.ByteCursor cursor = MessageBuilder.createIndexer();
        assertEquals(1, MessageCodec.readBytesToInt(frame, cursor));
        assertEquals(2, MessageCodec.readBytesToInt(frame, cursor));
        assertEquals(2, MessageCodec.readBytesToInt(frame, cursor));
        OthelloBoard received = new OthelloBoard(false);
        received.deserialize(frame, cursor);
        assertArrayEquals(squares(b), squares(received));
        assertEquals(b.getPlayer1Count(), received.getPlayer1Count());
    }
}
