/*
 * Models an 8 by 8 board whose squares hold -1, 1 or 0, starting from a BoardLayouts map, and
 * applies moves by flipping every bracketed run of opposing discs. After makeMove or a new-game
 * setup, updateCounts marks discs that can no longer flip in stable and recomputes each player's
 * disc, frontier and stable counts, which the getters return. Stable flags only go from false to
 * true in play, and loading a map clears them. The state can be copied, or written to and read
 * back from an object stream or a byte buffer in one fixed field order.
 */
package app.ui;

import app.game2.MessageBuilder;
import board.BoardLayouts;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import reversi.MessageCodec;
import app.util.MathUtil;

public class OthelloBoard {
    /**
     * The counters are cached and refreshed by updateCounts. copy and both deserialize methods
     * fill all of them except the two frontier counters.
     */
    private int player1Count = 0;
    private int player2Count = 0;
    private int emptyCount = 0;
    private int player1Frontier = 0;
    private int player2Frontier = 0;
    private int player1Safe = 0;
    private int player2Safe = 0;

    /**
     * Index into BoardLayouts.BOARD_POSITION of the layout that was loaded.
     */
    protected int boardMapType = 0;
    // Squares hold -1 for player 1, 1 for player 2 and 0 for a blank square.
    private final int[][]     squares = new int[8][8];
    private final boolean[][] stable = new boolean[8][8];


    public OthelloBoard() {
        this(true);
    }

    /**
     * Starts from a zero-filled board and copies b into it. A null b leaves every square blank and
     * every count zero.
     */
    public OthelloBoard(OthelloBoard b) {
        copy(b);
    }

    /**
     * With bInit false the board stays all blank, with zero counts and boardMapType 0, until copy,
     * deserialize or setForNewGame fills it.
     */
    public OthelloBoard(boolean bInit) {
        if (bInit) {
            loadBoardMap(0);
            updateCounts();
        }
    }

    public void copy(OthelloBoard o) {
        if (o != null) {
            boardMapType = o.boardMapType;
            for (int i = 0; i < 8; i ++) {
                for (int j = 0; j < 8; j ++) {
                    squares[i][j] = o.squares[i][j];
                    stable[i][j] = o.stable[i][j];
                }
            }
            player1Count = o.player1Count;
            player2Count = o.player2Count;
            emptyCount = o.emptyCount;
            player1Safe = o.player1Safe;
            player2Safe = o.player2Safe;
        }
    }

    /**
     * Reads in the order serialize(ObjectOutputStream) writes: map type, then each square's value
     * and stable flag with the first index outer, then five counters. Frontier counters are not in
     * the stream and keep their current values.
     */
    public void deserialize(ObjectInputStream in) throws IOException {
        boardMapType = in.readInt();
        for (int i = 0; i < 8; i ++) {
            for (int j = 0; j < 8; j ++) {
                squares[i][j] = in.readInt();
                stable[i][j] = in.readBoolean();
            }
        }
        player1Count = in.readInt();
        player2Count = in.readInt();
        emptyCount = in.readInt();
        player1Safe = in.readInt();
        player2Safe = in.readInt();
    }

    /**
     * Every value, booleans included, is read as an int through the shared cursor: 1 + 64 * 2 + 5
     * = 134 ints. A stable flag is true only when it reads exactly 1. A null buffer leaves the
     * board untouched.
     */
    public void deserialize(byte[] serializedData, MessageBuilder.ByteCursor cursor) {
        if (serializedData != null) {
            boardMapType = MessageCodec.readBytesToInt(serializedData, cursor);
            for (int i = 0; i < 8; i ++) {
                for (int j = 0; j < 8; j ++) {
                    squares[i][j] = MessageCodec.readBytesToInt(serializedData, cursor);
                    stable[i][j] = (MessageCodec.readBytesToInt(serializedData, cursor)) == 1;
                }
            }
            player1Count = MessageCodec.readBytesToInt(serializedData, cursor);
            player2Count = MessageCodec.readBytesToInt(serializedData, cursor);
            emptyCount = MessageCodec.readBytesToInt(serializedData, cursor);
            player1Safe = MessageCodec.readBytesToInt(serializedData, cursor);
            player2Safe = MessageCodec.readBytesToInt(serializedData, cursor);
        }
    }

    public int getBoardMapType() {
        return (boardMapType);
    }

    public int getEmptyCount() {
        return (emptyCount);
    }

    public int getPlayer1Count() {
        return (player1Count);
    }

    public int getPlayer1FrontierCount() {
        return (player1Frontier);
    }

    public int getPlayer1SafeCount() {
        return (player1Safe);
    }

    public int getPlayer2Count() {
        return (player2Count);
    }

    public int getPlayer2FrontierCount() {
        return (player2Frontier);
    }

    public int getPlayer2SafeCount() {
        return (player2Safe);
    }

    public int getSquareType(int x, int y) {
        return (squares[x][y]);
    }

    /**
     * Runs isValidMove on all 64 squares, and each call tests up to eight directions.
     */
    public int getValidMoveCount(int playerType) {
        int count = 0;
        for (int j = 0; j < 8; j++)  {
            for (int i = 0; i < 8; i++) {
                if (isValidMove(playerType, i, j)) {
                    count ++;
                }
            }
        }
        return (count);
    }

    /**
     * Same scan as getValidMoveCount, but it stops at the first legal square.
     */
    public boolean hasAnyValidMove(int playerType) {
        for (int j = 0; j < 8; j ++) {
            for (int i = 0; i < 8; i ++) {
                if (isValidMove(playerType, i, j)) {
                    return (true);
                }
            }
        }
        return (false);
    }

    /**
     * Unlike setForNewGame, this places no centre discs and does not run updateCounts, so every
     * counter reads zero until the next makeMove.
     */
    public void init(int boardMapType) {
        loadBoardMap(boardMapType);

        player1Count = 0;
        player2Count = 0;
        emptyCount = 0;
        player1Frontier = 0;
        player2Frontier = 0;
        player2Safe = 0;
        player1Safe = 0;
    }

    /**
     * True only for the standard opening that setForNewGame places: two discs each, with 1 on
     * (3,3) and (4,4) and -1 on (4,3) and (3,4).
     */
    public boolean isNewGame() {
        if ((player1Count == 2) && (player2Count == 2)) {
            if ((squares[3][3] == 1) && (squares[4][3] == -1) && (squares[3][4] == -1) && (squares[4][4] == 1)) {
                return (true);
            }
        }
        return (false);
    }

    /**
     * x and y must lie in 0..7. The square must be blank, and at least one of the eight directions
     * must bracket opposing discs.
     */
    public boolean isValidMove(int who, int x, int y) {
        if (squares[x][y] != 0) {
            return (false);
        }
        for (int dx = -1; dx <= 1; dx ++) {
            for (int dy = -1; dy <= 1; dy ++) {
                if (dx == 0 && dy == 0) {
                    continue;
                }
                if (canFlipInDirection(who, x, y, dx, dy)) {
                    return (true);
                }
            }
        }
        return (false);
    }

    /**
     * There is no legality check here: on a square where no direction brackets, only that square
     * changes. Example: who = -1 at (2,3), with 1 at (3,3) and -1 at (4,3), flips (3,3) along
     * direction (1,0).
     */
    public void makeMove(int who, int x, int y) {
        squares[x][y] = who;
        for (int dx = -1; dx <= 1; dx ++) {
            for (int dy = -1; dy <= 1; dy ++) {
                if (dx == 0 && dy == 0) {
                    continue;
                }
                if (canFlipInDirection(who, x, y, dx, dy)) {
                    int nx = x + dx, ny = y + dy;
                    // No bounds check is needed, because canFlipInDirection has confirmed that the
                    // run ends at a who disc on the board.
                    while (squares[nx][ny] == -who) {
                        squares[nx][ny] = who;
                        nx += dx;
                        ny += dy;
                    }
                }
            }
        }
        updateCounts();
    }

    /**
     * This field order is the stream format and must match deserialize(ObjectInputStream).
     */
    public void serialize(ObjectOutputStream out) throws IOException {
        out.writeInt(boardMapType);
        for (int i = 0; i < 8; i ++) {
            for (int j = 0; j < 8; j ++) {
                out.writeInt(squares[i][j]);
                out.writeBoolean(stable[i][j]);
            }
        }
        out.writeInt(player1Count);
        out.writeInt(player2Count);
        out.writeInt(emptyCount);
        out.writeInt(player1Safe);
        out.writeInt(player2Safe);
    }

    /**
     * Writes the same 134 ints that deserialize(byte[], ...) reads, so the buffer needs room for
     * all of them from the cursor on.
     */
    public void serialize(byte[] serializedData, MessageBuilder.ByteCursor cursor) {
        if (serializedData != null) {
            MessageCodec.writeIntToBytes(serializedData, boardMapType, cursor);
            for (int i = 0; i < 8; i ++) {
                for (int j = 0; j < 8; j ++) {
                    MessageCodec.writeIntToBytes(serializedData, squares[i][j], cursor);
                    MessageCodec.writeIntToBytes(serializedData, stable[i][j] ? 1 : 0, cursor);
                }
            }
            MessageCodec.writeIntToBytes(serializedData, player1Count, cursor);
            MessageCodec.writeIntToBytes(serializedData, player2Count, cursor);
            MessageCodec.writeIntToBytes(serializedData, emptyCount, cursor);
            MessageCodec.writeIntToBytes(serializedData, player1Safe, cursor);
            MessageCodec.writeIntToBytes(serializedData, player2Safe, cursor);
        }
    }

    /**
     * Loads the chosen layout (-1 for a random one) and then overwrites the four centre squares
     * with the opening discs, whatever the layout held there.
     */
    public void setForNewGame(int newType) {
        loadBoardMap(newType);
        squares[3][3] = 1;
        squares[4][3] = -1;
        squares[3][4] = -1;
        squares[4][4] = 1;
        updateCounts();
    }

    /**
     * pos must hold at least 64 values: pos[8 * i + j] goes to squares[i][j]. boardMapType keeps
     * its previous value.
     */
    public void setForNewGame(int[] pos) {
        int k = 0;
        for (int i = 0; i < 8; i ++) {
            for (int j = 0; j < 8; j ++) {
                squares[i][j] = pos[k++];
                stable[i][j] = false;
            }
        }
        squares[3][3] = 1;
        squares[4][3] = -1;
        squares[3][4] = -1;
        squares[4][4] = 1;
        updateCounts();
    }


    // A map type of -1 picks one of the layouts at random.
    private void loadBoardMap(int newMapType) {
        int k = 0;

        // Any value other than -1 is used as an index into BOARD_POSITION without a range check,
        // and each layout supplies 64 entries read with the first index outer.
        boardMapType = (newMapType == -1) ? MathUtil.random(0, BoardLayouts.BOARD_POSITION.length - 1) : newMapType;
        for (int i = 0; i < 8; i ++) {
            for (int j = 0; j < 8; j ++) {
                squares[i][j] = BoardLayouts.BOARD_POSITION[boardMapType][k++];
                stable[i][j] = false;
            }
        }
    }

    // Looks along the four lines through the square: the disc can still be flipped
    // when a blank on one side faces a blank or a non-stable disc on the other side.
    private boolean isUnstable(int i, int j) {
        boolean cfrm1, cfrm2;
        boolean bn1, bn2;
        boolean s1, s2;
        int k, l;
        int value = squares[i][j];

        // For each line, the first loop scans from the board edge toward (i,j) and the second
        // scans outward from (i,j). Each loop stops after its first blank, and it sets a weak flag
        // for any disc of another value or any unstable disc seen before that blank. The disc
        // counts as unstable when both sides reached a blank, or when one side reached a blank and
        // the other saw a weak disc.
        bn1 = bn2 = false;
        cfrm1 = cfrm2 = false;
        for (k = 0; k < i; k ++) {
            if (cfrm1 == true) {
                break;
            }
            if (squares[k][j] == 0) {
                cfrm1 = true;
            } else if ((squares[k][j] != value) || (stable[k][j] == false)) {
                bn1 = true;
            }
        }
        for (k = i + 1; k < 8; k ++) {
            if (cfrm2 == true) {
                break;
            }
            if (squares[k][j] == 0) {
                cfrm2 = true;
            } else if ((squares[k][j] != value) || (stable[k][j] == false)) {
                bn2 = true;
            }
        }
        // Example: blanks at (0,j) and (7,j) set both blank flags, so any disc between them in
        // that column counts as unstable.
        if ((cfrm1 == true && cfrm2 == true) || (cfrm1 == true && bn2 == true) || (bn1 == true && cfrm2 == true)) {
            return (true);
        }

        // In the row pass, s1 and s2 are the blank and weak flags for columns before j, and cfrm1
        // and cfrm2 are the blank and weak flags after j. The test below is therefore the same
        // three cases as above.
        s1 = s2 = false;
        for (k = 0; k < j; k ++) {
            if (s1 == true) {
                break;
            }
            if (squares[i][k] == 0) {
                s1 = true;
            } else if ((squares[i][k] != value) || (stable[i][k] == false)) {
                s2 = true;
            }
        }
        cfrm1 = cfrm2 = false;
        for (k = j + 1; k < 8; k ++) {
            if (cfrm1 == true) {
                break;
            }
            if (squares[i][k] == 0) {
                cfrm1 = true;
            } else if ((squares[i][k] != value) || (stable[i][k] == false)) {
                cfrm2 = true;
            }
        }
        if ((s1 == true && cfrm2 == true) || (s1 == true && cfrm1 == true) || (s2 == true && cfrm1 == true)) {
            return (true);
        }

        // The two diagonal passes reuse the column flags, reset for each line.
        cfrm1 = cfrm2 = false;
        bn1 = bn2 = false;
        for (k = i - 1, l = j - 1; k >= 0 && l >= 0; k --, l --) {
            if (cfrm1 == true) {
                break;
            }
            if (squares[k][l] == 0) {
                cfrm1 = true;
            } else if ((squares[k][l] != value) || (stable[k][l] == false)) {
                bn1 = true;
            }
        }
        for (k = i + 1, l = j + 1; k < 8 && l < 8; k ++, l ++) {
            if (cfrm2 == true) {
                break;
            }
            if (squares[k][l] == 0) {
                cfrm2 = true;
            } else if ((squares[k][l] != value) || (stable[k][l] == false)) {
                bn2 = true;
            }
        }
        if ((cfrm1 == true && cfrm2 == true) || (cfrm1 == true && bn2 == true) || (bn1 == true && cfrm2 == true)) {
            return (true);
        }

        cfrm1 = cfrm2 = false;
        bn1 = bn2 = false;
        for (k = i + 1, l = j - 1; k < 8 && l >= 0; k ++, l --) {
            if (cfrm1 == true) {
                break;
            }
            if (squares[k][l] == 0) {
                cfrm1 = true;
            } else if ((squares[k][l] != value) || (stable[k][l] == false)) {
                bn1 = true;
            }
        }
        for (k = i - 1, l = j + 1; k >= 0 && l < 8; k --, l ++) {
            if (cfrm2 == true) {
                break;
            }
            if (squares[k][l] == 0) {
                cfrm2 = true;
            } else if ((squares[k][l] != value) || (stable[k][l] == false)) {
                bn2 = true;
            }
        }
        if ((cfrm1 == true && cfrm2 == true) || (cfrm1 == true && bn2 == true) || (bn1 == true && cfrm2 == true)) {
            return (true);
        }
        return (false);
    }

    private boolean canFlipInDirection(int who, int x, int y, int dx, int dy) {
        int nx = x + dx, ny = y + dy;

        while (nx >= 0 && nx < 8 && ny >= 0 && ny < 8 && squares[nx][ny] == -who) {
            nx += dx;
            ny += dy;
        }

        // The last test catches a scan that stopped on the first neighbour, meaning no opposing
        // disc lies between. Example: from (2,2) in direction (1,0) with (3,2) blank, the answer
        // is false.
        if (nx < 0 || nx > 7 || ny < 0 || ny > 7 || (nx - dx == x && ny - dy == y)) {
            return (false);
        }

        if (squares[nx][ny] == who) {
            return (true);
        }
        return (false);
    }

    /**
     * Marks stability until nothing changes: a disc becomes stable when isUnstable finds no open
     * line, and newly stable discs can let others pass on the next sweep. Flags never revert here,
     * so there are at most 64 marking sweeps plus one final sweep.
     */
    private void updateCounts() {
        boolean changed;

        // Repeat until no further disc becomes stable.
        do {
            changed = false;
            for (int j = 0; j < 8; j ++) {
                for (int i = 0; i < 8; i ++) {
                    if (squares[i][j] != 0 && stable[i][j] == false && isUnstable(i, j) == false) {
                        changed = true;
                        stable[i][j] = true;
                    }
                }
            }
        } while (changed);

        // All counters are rebuilt from scratch in one pass over the squares.
        player1Count = 0;
        player2Count = 0;
        emptyCount = 0;
        player1Frontier = 0;
        player2Frontier = 0;
        player2Safe = 0;
        player1Safe = 0;
        for (int i = 0; i < 8; i ++) {
            for (int j = 0; j < 8; j ++) {
                // A frontier disc touches at least one blank square.
                boolean frontierSquare = false;
                if (squares[i][j] != 0) {
                    frontierSquare = false;
                    // Neighbours off the board are skipped, so an edge disc is frontier only if a
                    // neighbour on the board is blank.
                    for (int x = -1; x <= 1; x ++) {
                        for (int y = -1; y <= 1; y ++) {
                            if (x != 0 || y != 0) {
                                int nx = i + x, ny = j + y;
                                if (nx >= 0 && nx < 8 && ny >= 0 && ny < 8) {
                                    if (squares[nx][ny] == 0) {
                                        frontierSquare = true;
                                    }
                                }
                            }
                        }
                    }
                }
                // Any value other than -1 or 1 counts as empty, so the three totals always add up
                // to 64.
                if (squares[i][j] == -1) {
                    player1Count++;
                    if (frontierSquare) {
                        player1Frontier++;
                    }
                    if (stable[i][j] == true) {
                        player1Safe++;
                    }
                } else if (squares[i][j] == 1) {
                    player2Count++;
                    if (frontierSquare) {
                        player2Frontier++;
                    }
                    if (stable[i][j] == true) {
                        player2Safe++;
                    }
                } else {
                    emptyCount++;
                }
            }
        }
    }
}
