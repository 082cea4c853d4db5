package ai;

import app.board.Board;
import app.model.Move;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Random;

/**
 * The computer player, always player 1. It searches copies of the board, so the live board is
 * never changed. Level 0 looks one move ahead, level 1 two and level 2 three (alpha-beta), all
 * scored by disk difference.
 */
public class MoveCalculator {
    private static final int WIN_SCORE = 1000;
    private final Random random = new Random();

    public MoveCalculator() {
    }

    /**
     * Returns a legal move for player 1, or null when player 1 has none. Equal moves are chosen
     * at random.
     */
    public Move getMove(Board board, int level) {
        final ArrayList<Move> moves = this.candidateMoves(board, 1);
        if (moves.isEmpty()) {
            return null;
        }
        final int depth = level <= 0 ? 1 : (level == 1 ? 2 : 3);
        Collections.shuffle(moves, this.random);
        this.orderByGain(board, 1, moves);

        Move best = null;
        int alpha = Integer.MIN_VALUE;
        final int base = board.getHeuristic(1);
        for (Move move : moves) {
            int score;
            if (depth == 1) {
                score = base + this.gain(board, 1, move);
            } else {
                final Board next = new Board(board);
                next.makeMove(1, move);
                score = this.search(next, depth - 1, 0, alpha, Integer.MAX_VALUE);
            }
            if (best == null || score > alpha) {
                best = move;
                alpha = score;
            }
        }
        return best;
    }

    /**
     * The value for player 1 of the board with player to move and depth plies left (at least 1).
     */
    private int search(Board board, int depth, int player, int alpha, int beta) {
        final int[] counts = board.getPlayerCellCount();
        if (counts[0] == 0 || counts[1] == 0) {
            return this.finalScore(counts);
        }
        final ArrayList<Move> moves = this.candidateMoves(board, player);
        if (moves.isEmpty()) {
            if (!board.hasAvailableMoves(1 - player)) {
                return this.finalScore(counts);
            }
            // A side with no move passes.
            return depth == 1 ? board.getHeuristic(1) : this.search(board, depth - 1, 1 - player, alpha, beta);
        }
        final int base = counts[1] - counts[0];
        final int sign = player == 1 ? 1 : -1;
        if (depth == 1) {
            int best = Integer.MIN_VALUE;
            for (Move move : moves) {
                best = Math.max(best, this.gain(board, player, move));
            }
            return base + sign * best;
        }
        this.orderByGain(board, player, moves);
        int value = player == 1 ? Integer.MIN_VALUE : Integer.MAX_VALUE;
        for (Move move : moves) {
            final Board next = new Board(board);
            next.makeMove(player, move);
            final int score = this.search(next, depth - 1, 1 - player, alpha, beta);
            if (player == 1) {
                value = Math.max(value, score);
                alpha = Math.max(alpha, value);
            } else {
                value = Math.min(value, score);
                beta = Math.min(beta, value);
            }
            if (alpha >= beta) {
                break;
            }
        }
        return value;
    }

    private int finalScore(int[] counts) {
        final int diff = counts[1] - counts[0];
        return diff > 0 ? WIN_SCORE + diff : (diff < 0 ? -WIN_SCORE + diff : 0);
    }

    /**
     * How much the move raises the mover's disk difference: 1 for a clone plus 2 for every
     * opponent disk converted around the target.
     */
    private int gain(Board board, int player, Move move) {
        int converted = 0;
        for (int row = Math.max(move.toRow - 1, 0); row <= Math.min(move.toRow + 1, 6); ++row) {
            for (int col = Math.max(move.toCol - 1, 0); col <= Math.min(move.toCol + 1, 6); ++col) {
                if (board.getCellType(row, col) == 1 - player) {
                    ++converted;
                }
            }
        }
        return (move.getDistance() == 1 ? 1 : 0) + 2 * converted;
    }

    private void orderByGain(final Board board, final int player, ArrayList<Move> moves) {
        Collections.sort(moves, (a, b) -> this.gain(board, player, b) - this.gain(board, player, a));
    }

    /**
     * The legal moves with each clone target listed once, since every clone to one cell gives the
     * same board.
     */
    private ArrayList<Move> candidateMoves(Board board, int player) {
        final ArrayList<Move> moves = new ArrayList<Move>();
        final boolean[] cloneTargets = new boolean[49];
        for (Move move : board.getAvailableMoves(player)) {
            if (move.getDistance() == 1) {
                final int index = move.toRow * 7 + move.toCol;
                if (cloneTargets[index]) {
                    continue;
                }
                cloneTargets[index] = true;
            }
            moves.add(move);
        }
        return moves;
    }
}
