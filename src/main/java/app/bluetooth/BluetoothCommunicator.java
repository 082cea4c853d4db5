/*
 * Bridges the shared BluetoothConnection and the game. As a Handler on the main looper, it
 * receives connection events, reassembles incoming bytes into fixed-size messages and decodes move
 * and restart messages for a listener. makeMove and restart encode outgoing messages into a
 * reusable buffer and write it to the connection. The buffers, the board and the handler
 * registration are set up only if the connection is already connected at construction.
 */
package app.bluetooth;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.quavatia.babara.ataxx.R;

import app.game2.MessageBuilder;
import app.ui.OthelloBoard;
import bluetooth.connection.BluetoothConnection;
import app.engine.Director;
import reversi.MessageCodec;

public class BluetoothCommunicator extends Handler {
    private final BluetoothConnection connection;

    /**
     * Reused for every incoming move, so the listener gets the same board object each time,
     * overwritten by the next move.
     */
    private OthelloBoard boardState = null;
    private byte[] sendBuffer = null;
    private byte[] receiveBuffer = null;
    /**
     * Bytes of the current message gathered so far in receiveBuffer; kept across calls so a
     * message may arrive split over several chunks.
     */
    private int receivedLength = 0;

    private BluetoothCommunicatorListener listener = null;

    public BluetoothCommunicator(Context context) {
        // The main looper makes every handled message, and therefore every listener call, run on
        // the UI thread.
        super(Looper.getMainLooper());

        connection = BluetoothConnection.getInstance(context);
        if (connection.isConnected()) {
            sendBuffer = new byte[552];
            receiveBuffer = new byte[552];

            boardState = new OthelloBoard(null);

            connection.setHandler(this);
        }
    }

    private void receiveData(byte[] buffer, int length) {
        if (buffer == null || length <= 0) {
            return;
        }

        // Clamped so a reported count larger than the array can't read past its end.
        length = Math.min(length, buffer.length);

        // Accumulate chunks until a complete fixed-size message has arrived
        int offset = 0;
        while (offset < length) {
            // Example with 552-byte messages and two 300-byte chunks: the first chunk copies 300
            // and returns; the second copies 252, completes and handles a message, then copies the
            // remaining 48 as the start of the next one.
            int count = Math.min(length - offset, receiveBuffer.length - receivedLength);
            System.arraycopy(buffer, offset, receiveBuffer, receivedLength, count);
            receivedLength += count;
            offset += count;
            if (receivedLength < receiveBuffer.length)
                return;
            receivedLength = 0;

            handleReceivedMessage();
        }
    }

    private void handleReceivedMessage() {
        MessageBuilder.ByteCursor bytePos = MessageBuilder.createIndexer();
        // Every message starts with an int id; ids other than 1 and 2 are ignored.
        int messageId = MessageCodec.readBytesToInt(receiveBuffer, bytePos);
        switch (messageId) {
            case 1:
                // Without a listener the payload is skipped; each message is decoded from the
                // start of the buffer, so nothing carries over.
                if (listener != null) {
                    int row = MessageCodec.readBytesToInt(receiveBuffer, bytePos);
                    int col = MessageCodec.readBytesToInt(receiveBuffer, bytePos);
                    boardState.deserialize(receiveBuffer, bytePos);
                    listener.onBluetoothCommunicatorMakeMove(row, col, boardState);
                }
                break;

            case 2:
                if (listener != null) {
                    int mapType = MessageBuilder.readBytesToInt(receiveBuffer, bytePos);
                    listener.onBluetoothCommunicatorRestart(mapType);
                }
                break;
        }
    }

    private void showToast(int resId)
    {
        Context context = Director.sharedDirector().getActivity();
        android.widget.Toast toast = android.widget.Toast.makeText(context, context.getString(resId), android.widget.Toast.LENGTH_SHORT);
        toast.show();
    }

    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
            // Connection-state event: arg1 1 or 2 shows a toast and tells the listener to exit;
            // other values are ignored.
            case 3:
                switch (msg.arg1) {
                    case 1:
                        showToast(R.string.babaralib_bluetooth_msg_connection_failed);
                        if (listener != null)
                            listener.onBluetoothCommunicatorExit();
                        break;

                    case 2:
                        showToast(R.string.babaralib_bluetooth_msg_device_disconnected);
                        if (listener != null)
                            listener.onBluetoothCommunicatorExit();
                        break;
                }
                break;

            case 4:
                // Data event: obj holds the received bytes and arg1 their count.
                receiveData((byte[]) msg.obj, msg.arg1);
                break;
        }
    }

    public void makeMove(int x, int y, OthelloBoard board) {
        if (!connection.isConnected() || board == null)
            return;

        MessageCodec.buildMovingDataMessage(sendBuffer, x, y, board);
        connection.write(sendBuffer);
    }

    public void restart(int mapType) {
        if (!connection.isConnected())
            return;

        MessageCodec.buildRestartingDataMessage(sendBuffer, mapType);
        connection.write(sendBuffer);
    }

    public void setOnBluetoothCommunicatorEventListener(BluetoothCommunicatorListener listener) {
        this.listener = listener;

        // Registering while the connection is closed triggers the exit callback right away.
        if (!connection.isConnected()) {
            if (this.listener != null)
                listener.onBluetoothCommunicatorExit();
        }
    }

    public void stop()
    {
        if (connection != null)
            connection.stop();
    }

    public interface BluetoothCommunicatorListener {
        void onBluetoothCommunicatorMakeMove(int x, int y, OthelloBoard board);
        void onBluetoothCommunicatorRestart(int mapType);
        void onBluetoothCommunicatorExit();
    }
}
