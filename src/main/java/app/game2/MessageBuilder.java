/*
 * Writes and reads 4-byte little-endian ints in a byte array at a moving ByteCursor offset, and
 * builds two messages led by a type code. Type 1 carries source, destination, then the board's and
 * animator's own serialized data. Type 2 carries a map type. Readers must consume the fields in
 * the same order.
 */
package app.game2;

import app.board.Board;
import app.board.BoardAnimator;

public class MessageBuilder {
	public static class ByteCursor {
		private int index = 0;

		private ByteCursor() {
			super();
		}

		private ByteCursor(int index) {
			super();
			this.index = index;
		}

		public int get() {
			return this.index;
		}

		/**
		 * Returns the current offset and advances by one int: from 0 it returns 0 and leaves 4.
		 */
		public int increment() {
			int i = this.index;
			this.index += 4;
			return i;
		}

		public void reset() {
			this.index = 0;
		}

		public void reset(int i) {
			this.index = i;
		}
	}

	public static void buildMovingDataMessage(byte[] dataToSend, int src, int dst, Board board, BoardAnimator animator) {
		ByteCursor index = createIndexer();
		// message type 1: moving data
		writeIntToBytes(dataToSend, 1, index);
		writeIntToBytes(dataToSend, src, index);
		writeIntToBytes(dataToSend, dst, index);
		board.serialize(dataToSend, index);
		animator.serialize(dataToSend, index);
	}

	public static void buildRestartingDataMessage(byte[] dataToSend, int mapType) {
		ByteCursor index = createIndexer();
		// message type 2: restarting data
		writeIntToBytes(dataToSend, 2, index);
		writeIntToBytes(dataToSend, mapType, index);
	}

	public static ByteCursor createIndexer() {
		return new ByteCursor();
	}

	public static ByteCursor createIndexer(int i) {
		return new ByteCursor(i);
	}
    
    public static int readBytesToInt(byte[] inBuffer, ByteCursor index) {
		int i = index.increment();        
		// The masks undo sign extension: byte 0xFF would read as -1, and & 0xff makes it 255. The
		// bytes 02 01 00 00 give 258.
		return inBuffer[i] & 0xff | inBuffer[i+1] << 8 & 0xff00 | inBuffer[i+2] << 16 & 0xff0000 | inBuffer[i+3] << 24 & 0xff000000;
	}
	
	public static void writeIntToBytes(byte[] inBuffer, int value, ByteCursor index) {
		int i = index.increment();
    	inBuffer[i] = (byte)(value & 0xff);
		inBuffer[i+1] = (byte)(value >> 8 & 0xff);
		inBuffer[i+2] = (byte)(value >> 16 & 0xff);
		inBuffer[i+3] = (byte)(value >> 24 & 0xff);
	}
}
