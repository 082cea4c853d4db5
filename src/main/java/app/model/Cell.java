package app.model;

/**
 * A board position by row and column. -1 in either field means no position.
 */
public class Cell {
    public int row;
    public int col;

    public Cell() {
        this(-1, -1);
    }

    public Cell(int row, int col) {
        this.row = row;
        this.col = col;
    }

    public void set(int row, int col) {
        this.row = row;
        this.col = col;
    }

    public void clear() {
        this.set(-1, -1);
    }

    public boolean hasData() {
        return this.row != -1 && this.col != -1;
    }

    public boolean isSame(int row, int col) {
        return this.row == row && this.col == col;
    }
}
