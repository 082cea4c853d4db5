/*
 * Encodes game messages into a byte array as little-endian 32-bit integers, taking each field's
 * offset from a ByteCursor created by MessageBuilder. A move message writes type 1, row and
 * column, then lets the board serialize itself at the same cursor. A restart message writes type 2
 * and a game id. The buffer must be large enough for every field, or a write throws
 * ArrayIndexOutOfBoundsException.
 */
package reversi;

import app.game2.MessageBuilder;
import app.game2.MessageBuilder.ByteCursor;
import app.ui.OthelloBoard;

public class MessageCodec {
	
	public static void buildMovingDataMessage(byte[] message, int row, int column, OthelloBoard board) {
		
		ByteCursor index = MessageBuilder.createIndexer();
		MessageCodec.writeIntToBytes(message, 1, index);
		MessageCodec.writeIntToBytes(message, row, index);
		MessageCodec.writeIntToBytes(message, column, index);
		
		board.serialize(message, index);
	}
	
	public static void buildRestartingDataMessage(byte[] message, int gameId) {
		
		ByteCursor index = MessageBuilder.createIndexer();
		MessageCodec.writeIntToBytes(message, 2, index);
		MessageCodec.writeIntToBytes(message, gameId, index);
	}
	
	public static int readBytesToInt(byte[] message, ByteCursor index) {
		
		// リトルエンディアンなので、下位バイトから読み込む。
		int ibyte = index.increment();
		
		// The masks are needed because bytes are signed: byte 0xFF widens to -1, and & 0xFF turns
		// it back into 255. Example: bytes 01 02 00 00 give 1 + 2×256 = 513.
		int n0 = (message[ibyte + 0] << 0 ) & 0x000000FF;
		int n1 = (message[ibyte + 1] << 8 ) & 0x0000FF00;
		int n2 = (message[ibyte + 2] << 16) & 0x00FF0000;
		int n3 = (message[ibyte + 3] << 24) & 0xFF000000;
		
		return n0 | n1 | n2 | n3;
	}
	
	public static void writeIntToBytes(byte[] message, int value, ByteCursor index) {
		
		// リトルエンディアンなので、下位バイトから書き込む。
		int ibyte = index.increment();
		
		// Example: 513 is written as 01 02 00 00, which readBytesToInt turns back into 513.
		message[ibyte + 0] = (byte) ((value >> 0 ) & 0x000000FF);
		message[ibyte + 1] = (byte) ((value >> 8 ) & 0x000000FF);
		message[ibyte + 2] = (byte) ((value >> 16) & 0x000000FF);
		message[ibyte + 3] = (byte) ((value >> 24) & 0x000000FF);
	}
}
