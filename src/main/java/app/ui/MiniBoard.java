/*
 * Holds a 7 by 7 grid where a player's discs are p and the opponent's are -p. A move places a disc
 * and flips each straight run of opposing discs that ends at one of the mover's discs, checked per
 * direction by canFlipInDirection.
 */
package app.ui;

public class MiniBoard {
    private final int[][]     squares = new int[7][7];
    private final boolean[][] stable = new boolean[7][7];

    public void copy(MiniBoard o) {
        if (o != null) {
            for (int i = 0; i < 7; i ++) {
                for (int j = 0; j < 7; j ++) {
                    squares[i][j] = o.squares[i][j];
                    stable[i][j] = o.stable[i][j];
                }
            }
        }
    }

    public int getSquareType(int x, int y) {
        return (squares[x][y]);
    }

    /**
     * pos must hold at least 49 values, read with the first index outer. All stable flags are
     * cleared.
     */
    public void init(int[] pos) {
        int k = 0;
        for (int i = 0; i < 7; i ++) {
            for (int j = 0; j < 7; j ++) {
                squares[i][j] = pos[k++];
                stable[i][j] = false;
            }
        }
    }

    public void makeMove(int playerType, int x, int y) {
        squares[x][y] = playerType;
        for (int dx = -1; dx <= 1; dx ++) {
            for (int dy = -1; dy <= 1; dy ++) {
                if (dx == 0 && dy == 0) {
                    continue;
                }
                if (canFlipInDirection(playerType, x, y, dx, dy)) {
                    // The walk needs no bounds check, because canFlipInDirection has just
                    // confirmed that the run of -playerType ends at a playerType disc inside the
                    // grid.
                    int nx = x + dx, ny = y + dy;
                    while (squares[nx][ny] == -playerType) {
                        squares[nx][ny] = playerType;
                        nx += dx;
                        ny += dy;
                    }
                }
            }
        }
    }

    private boolean canFlipInDirection(int who, int x, int y, int dx, int dy) {
        int nx = x + dx, ny = y + dy;

        while (nx >= 0 && nx < 7 && ny >= 0 && ny < 7 && squares[nx][ny] == -who) {
            nx += dx;
            ny += dy;
        }

        // The second test means the scan stopped on the very first neighbour, so no opposing disc
        // lies between.
        if (nx < 0 || nx > 6 || ny < 0 || ny > 6 || (nx - dx == x && ny - dy == y)) {
            return (false);
        }

        if (squares[nx][ny] == who) {
            return (true);
        }
        return (false);
    }
}
