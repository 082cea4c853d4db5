/*
 * Keeps one move's record, with -1 and 0 as the empty values that init restores. copy takes a deep
 * copy, so the two records share no Cell objects. serialize and deserialize move the same fields
 * through a byte buffer in one fixed order, each read or write advancing the shared cursor, so
 * reading must mirror writing field by field.
 */
package app.model;

import app.game2.MessageBuilder;

import java.util.ArrayList;

/**
 * One move as Board.makeMove reports it: the player, source, target, distance and the cells it
 * converted. It can be copied and sent in a Bluetooth frame.
 */
public class MoveRecorder {
    protected int player = -1;
    protected int fromRow = -1;
    protected int fromCol = -1;
    protected int toRow = -1;
    protected int toCol = -1;
    protected int distance = 0;
    protected ArrayList<Cell> infectedCells = new ArrayList<Cell>();

    public MoveRecorder() {
    }

    public void init() {
        this.player = -1;
        this.fromRow = -1;
        this.fromCol = -1;
        this.toRow = -1;
        this.toCol = -1;
        this.distance = 0;
        this.infectedCells.clear();
    }

    /**
     * Fresh Cell objects are made, so later changes to the source's cells don't reach this copy.
     */
    public void copy(MoveRecorder src) {
        this.player = src.player;
        this.fromRow = src.fromRow;
        this.fromCol = src.fromCol;
        this.toRow = src.toRow;
        this.toCol = src.toCol;
        this.distance = src.distance;
        this.infectedCells.clear();
        for (Cell cell : src.infectedCells) {
            this.infectedCells.add(new Cell(cell.row, cell.col));
        }
    }

    /**
     * Writes player, from, to, distance, the count of converted cells and then each as row, col.
     */
    public void serialize(byte[] buf, MessageBuilder.ByteCursor index) {
        // The order here must match deserialize exactly, or every later field is read from the
        // wrong offset.
        MessageBuilder.writeIntToBytes(buf, this.player, index);
        MessageBuilder.writeIntToBytes(buf, this.fromRow, index);
        MessageBuilder.writeIntToBytes(buf, this.fromCol, index);
        MessageBuilder.writeIntToBytes(buf, this.toRow, index);
        MessageBuilder.writeIntToBytes(buf, this.toCol, index);
        MessageBuilder.writeIntToBytes(buf, this.distance, index);
        // The count comes before the pairs so the reader knows how many to take; a clone
        // converting two cells writes 7 + 2 × 2 = 11 ints.
        MessageBuilder.writeIntToBytes(buf, this.infectedCells.size(), index);
        for (Cell cell : this.infectedCells) {
            MessageBuilder.writeIntToBytes(buf, cell.row, index);
            MessageBuilder.writeIntToBytes(buf, cell.col, index);
        }
    }

    public void deserialize(byte[] buf, MessageBuilder.ByteCursor index) {
        this.player = MessageBuilder.readBytesToInt(buf, index);
        this.fromRow = MessageBuilder.readBytesToInt(buf, index);
        this.fromCol = MessageBuilder.readBytesToInt(buf, index);
        this.toRow = MessageBuilder.readBytesToInt(buf, index);
        this.toCol = MessageBuilder.readBytesToInt(buf, index);
        this.distance = MessageBuilder.readBytesToInt(buf, index);
        this.infectedCells.clear();
        // A count of zero or below reads no cells.
        for (int i = MessageBuilder.readBytesToInt(buf, index); i > 0; --i) {
            // The row is read before the column, matching the write order.
            int row = MessageBuilder.readBytesToInt(buf, index);
            this.infectedCells.add(new Cell(row, MessageBuilder.readBytesToInt(buf, index)));
        }
    }
}
