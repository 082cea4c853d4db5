package app.stage;

import board.BoardLayouts;

/**
 * Arcade stages: stage n starts on startBoards[(n - 1) % length] against the opponent disk
 * diskTypes[(n - 1) % length]. Every board leaves player 1 the two centre discs.
 */
public class StageLayouts {
    public static final int[][] startBoards = BoardLayouts.BOARD_POSITION;

    public static final int[] diskTypes = { 100, 101, 102, 103, 104, 105, 106, 107, 108, 109 };
}
