package app.model;

/**
 * A move from one cell to another. Distance 1 clones the disk, distance 2 jumps it.
 */
public class Move {
    public int fromRow;
    public int fromCol;
    public int toRow;
    public int toCol;

    public Move(int fromRow, int fromCol, int toRow, int toCol) {
        this.fromRow = fromRow;
        this.fromCol = fromCol;
        this.toRow = toRow;
        this.toCol = toCol;
    }

    /**
     * Chebyshev distance between source and target.
     */
    public int getDistance() {
        return Math.max(Math.abs(this.toRow - this.fromRow), Math.abs(this.toCol - this.fromCol));
    }
}
