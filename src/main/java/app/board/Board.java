/*
 * Holds a 7x7 grid for a two-player disk game and applies its rules. Each cell holds -1 for empty
 * or a player index of 0 or 1; any other value is neither counted for a player nor treated as
 * empty. init fills the grid from a layout table, getAvailableMoves lists moves, and makeMove
 * applies them, optionally reporting each step to a BoardAnimator. Positions are scored by
 * recounting disks. The grid and mapType are saved and restored in one fixed order, either through
 * object streams or through a byte array with a shared cursor.
 */
package app.board;

import app.util.MathUtil;
import app.game2.MessageBuilder;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.ArrayList;

import app.model.BoardLayouts;
import app.model.Cell;
import app.model.Move;

public class Board
{
    /**
     * Fixed at two. getHeuristic and makeMove compute the opponent as 1 - player, which only works
     * for players 0 and 1.
     */
    protected final int playerCount = 2;
    protected int mapType = 0;
    /**
     * Indexed [row][col]. Every loop hard-codes the size 7 and the last index 6.
     */
    protected int[][] cells;
    /**
     * Shared result array. getPlayerCellCount overwrites it in place and returns it, and
     * getCachedPlayerCellCount returns it without recounting, so it can be stale after a move.
     */
    protected int[] cellCounts;
    
    public Board() {
        super();
        this.cells = new int[7][7];
        this.cellCounts = new int[this.playerCount];
    }
    
    public Board(final Board board) {
        this();
        this.copy(board);
    }
    
    /**
     * Builds a new Board through the copy constructor rather than Object.clone, so the grid rows
     * are fresh arrays.
     */
    public Board clone() {
        return new Board(this);
    }
    
    /**
     * Copies mapType and every cell row into this board's own arrays. cellCounts is not copied,
     * and a null source leaves the board as it is.
     */
    public void copy(final Board board) {
        if (board != null) {
            this.mapType = board.mapType;
            for (int i = 0; i < 7; ++i) {
                System.arraycopy(board.cells[i], 0, this.cells[i], 0, 7);
            }
        }
    }
    
    /**
     * Reads mapType and then 49 cells in row-major order, the same order serialize writes them.
     */
    public void deserialize(final ObjectInputStream objectInputStream) throws IOException {
        this.mapType = objectInputStream.readInt();
        for (int i = 0; i < 7; ++i) {
            for (int j = 0; j < 7; ++j) {
                this.cells[i][j] = objectInputStream.readInt();
            }
        }
    }
    
    public void deserialize(final byte[] array, final MessageBuilder.ByteCursor byteCursor) {
        // A null array is ignored and leaves the cursor where it was. Otherwise the cursor
        // advances by one int per value, 50 in all.
        if (array != null) {
            this.mapType = MessageBuilder.readBytesToInt(array, byteCursor);
            for (int i = 0; i < 7; ++i) {
                for (int j = 0; j < 7; ++j) {
                    this.cells[i][j] = MessageBuilder.readBytesToInt(array, byteCursor);
                }
            }
        }
    }
    
    /**
     * For each disk of player, every empty cell within two rows and two columns, clamped to the
     * grid, becomes a move. A target reachable from several disks is listed once per source.
     * Example: a disk at (0,0) scans rows 0 to 2 and columns 0 to 2; its own cell holds player, so
     * it is never a target.
     */
    public ArrayList<Move> getAvailableMoves(final int player) {
        final ArrayList<Move> list = new ArrayList<Move>();
        for (int i = 0; i < 7; ++i) {
            for (int j = 0; j < 7; ++j) {
                if (this.cells[i][j] == player) {
                    for (int k = MathUtil.max(i - 2, 0); k <= MathUtil.min(i + 2, 6); ++k) {
                        for (int l = MathUtil.max(j - 2, 0); l <= MathUtil.min(j + 2, 6); ++l) {
                            if (this.cells[k][l] == -1) {
                                list.add(new Move(i, j, k, l));
                            }
                        }
                    }
                }
            }
        }
        return list;
    }
    
    public int getBoardMapType() {
        return this.mapType;
    }
    
    public int[] getCachedPlayerCellCount() {
        return this.cellCounts;
    }
    
    public int getCellType(final int row, final int col) {
        return this.cells[row][col];
    }
    
    public int getCellType(final Cell cell) {
        return this.cells[cell.row][cell.col];
    }
    
    /**
     * Returns the larger of the row and column differences, so a diagonal step counts as one.
     * Example: (1,1) to (3,2) gives max(2,1) = 2.
     */
    public int getDistance(final Cell cell, final int row, final int col) {
        return MathUtil.max(MathUtil.abs(cell.row - row), MathUtil.abs(cell.col - col));
    }
    
    /**
     * Recounts the board. player must be 0 or 1, since the opponent is taken as 1 - player.
     */
    public int getHeuristic(final int player) {
        // Example: 10 cells for player 0 and 7 for player 1 give 3 for player 0 and -3 for player
        // 1.
        final int[] playerCellCount = this.getPlayerCellCount();
        return playerCellCount[player] - playerCellCount[1 - player];
    }
    
    /**
     * Resets both counts before the scan, so each call is a full recount rather than an
     * accumulation.
     */
    public int[] getPlayerCellCount() {
        for (int i = 0; i < this.playerCount; ++i) {
            this.cellCounts[i] = 0;
        }
        for (int j = 0; j < 7; ++j) {
            for (int k = 0; k < 7; ++k) {
                final int type = this.cells[j][k];
                if (type == 0 || type == 1) {
                    ++this.cellCounts[type];
                }
            }
        }
        return this.cellCounts;
    }
    
    /**
     * Same scan as getAvailableMoves, but it stops at the first empty target without building a
     * list.
     */
    public boolean hasAvailableMoves(final int player) {
        for (int i = 0; i < 7; ++i) {
            for (int j = 0; j < 7; ++j) {
                if (this.cells[i][j] == player) {
                    for (int k = MathUtil.max(i - 2, 0); k <= MathUtil.min(i + 2, 6); ++k) {
                        for (int l = MathUtil.max(j - 2, 0); l <= MathUtil.min(j + 2, 6); ++l) {
                            if (this.cells[k][l] == -1) {
                                return true;
                            }
                        }
                    }
                }
            }
        }
        return false;
    }
    
    public boolean hasEmptyCells() {
        for (int i = 0; i < 7; ++i) {
            for (int j = 0; j < 7; ++j) {
                if (this.cells[i][j] == -1) {
                    return true;
                }
            }
        }
        return false;
    }
    
    public void init() {
        this.init(-1);
    }
    
    // A map type of -1 picks a random layout.
    public void init(final int mapType) {
        int layoutIndex;
        if (mapType == -1) {
            layoutIndex = MathUtil.random(0, BoardLayouts.layouts.length - 1);
        }
        else {
            layoutIndex = mapType;
        }
        // Stored so that isNewGame compares against the same layout and serialize writes it out.
        this.mapType = layoutIndex;
        // Each layout is a flat array read row-major, 49 entries per board. A mapType other than
        // -1 must be a valid layout index.
        int index = 0;
        for (int i = 0; i < 7; ++i) {
            for (int j = 0; j < 7; ++j) {
                this.cells[i][j] = BoardLayouts.layouts[this.mapType][index];
                ++index;
            }
        }
    }
    
    /**
     * Fills the 49 cells row-major from array, which needs at least 49 entries. mapType is left as
     * it was, so isNewGame still compares against the previous layout.
     */
    public void init(final int[] array) {
        int index = 0;
        for (int i = 0; i < 7; ++i) {
            for (int j = 0; j < 7; ++j) {
                this.cells[i][j] = array[index];
                ++index;
            }
        }
    }
    
    public boolean isCellEmpty(final int row, final int col) {
        return this.cells[row][col] == -1;
    }
    
    public boolean isCellEmpty(final Cell cell) {
        return this.cells[cell.row][cell.col] == -1;
    }
    
    /**
     * True only for the top-left and bottom-left corners, (0,0) and (6,0).
     */
    public boolean isInitCellDiskFlipX(final int row, final int col) {
        return (row == 0 && col == 0) || (row == 6 && col == 0);
    }
    
    /**
     * True while every cell still matches the layout of mapType, that is, before any move has
     * changed the grid.
     */
    public boolean isNewGame() {
        int index = 0;
        for (int i = 0; i < 7; ++i) {
            for (int j = 0; j < 7; ++j) {
                if (this.cells[i][j] != BoardLayouts.layouts[this.mapType][index]) {
                    return false;
                }
                ++index;
            }
        }
        return true;
    }
    
    public boolean isPlayerCell(final int player, final int row, final int col) {
        return this.cells[row][col] == player;
    }
    
    /**
     * Applies the move without animation.
     */
    public int makeMove(final int player, final Move move) {
        return this.makeMove(player, move, null);
    }
    
    // A distance-1 move copies the disk, a distance-2 move jumps it; neighbouring opponent disks are converted.
    public int makeMove(final int player, final Move move, final BoardAnimator boardAnimator) {
        // Only distances 1 and 2 are handled; any other value returns 0 and leaves the grid
        // untouched. The target is written without checking that it is empty or in range, so the
        // move should be one such as getAvailableMoves returns.
        final int distance = move.getDistance();
        // The result is the player's net gain in disks. A copy adds a new disk, while a jump only
        // moves one, which is why the jump case resets the count to 0. Example: a copy that
        // converts two opponent disks returns 3, and a jump that converts two returns 2.
        int count = 1;
        switch (distance) {
            default: {
                return 0;
            }
            case 2: {
                this.cells[move.fromRow][move.fromCol] = -1;
                this.cells[move.toRow][move.toCol] = player;
                count = 0;
                break;
            }
            case 1: {
                this.cells[move.toRow][move.toCol] = player;
                break;
            }
        }
        // The animator gets the player and movement before the scan, so each addInfectedCell call
        // below belongs to this move.
        if (boardAnimator != null) {
            boardAnimator.setPlayer(player);
            boardAnimator.setMovement(move, distance);
        }
        // Scans the 3x3 block around the target, clamped to the grid. The target now holds player, so
        // it is never converted.
        for (int opponent = 1 - player, i = MathUtil.max(move.toRow - 1, 0); i <= MathUtil.min(move.toRow + 1, 6); ++i) {
            for (int j = MathUtil.max(move.toCol - 1, 0); j <= MathUtil.min(move.toCol + 1, 6); ++j) {
                if (this.cells[i][j] == opponent) {
                    ++count;
                    this.cells[i][j] = player;
                    if (boardAnimator != null) {
                        boardAnimator.addInfectedCell(i, j);
                    }
                }
            }
        }
        return count;
    }
    
    /**
     * Writes mapType and then the 49 cells row-major as ints, the order deserialize reads.
     */
    public void serialize(final ObjectOutputStream objectOutputStream) throws IOException {
        objectOutputStream.writeInt(this.mapType);
        for (int i = 0; i < 7; ++i) {
            for (int j = 0; j < 7; ++j) {
                objectOutputStream.writeInt(this.cells[i][j]);
            }
        }
    }
    
    public void serialize(final byte[] array, final MessageBuilder.ByteCursor byteCursor) {
        // A null array writes nothing. Otherwise the array must have room for 50 ints from the
        // cursor.
        if (array != null) {
            MessageBuilder.writeIntToBytes(array, this.mapType, byteCursor);
            for (int i = 0; i < 7; ++i) {
                for (int j = 0; j < 7; ++j) {
                    MessageBuilder.writeIntToBytes(array, this.cells[i][j], byteCursor);
                }
            }
        }
    }
}
