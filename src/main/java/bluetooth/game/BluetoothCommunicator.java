/*
 * Carries game moves and restarts between two connected devices over the shared
 * BluetoothConnection. Incoming bytes arrive as main-looper handler messages and are gathered into
 * fixed 628-byte frames. Each full frame is decoded with MessageBuilder into either a move, with
 * board and recorder state, or a restart, then passed to BluetoothCommunicatorListener. Outgoing
 * moves and restarts are encoded into one reused buffer and written to the connection. A failed or
 * lost link shows a toast and calls onBluetoothCommunicatorExit.
 */
package bluetooth.game;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.widget.Toast;

import com.quavatia.babara.ataxx.R;

import app.board.Board;
import app.board.BoardAnimator;
import app.game2.MessageBuilder;
import app.model.MoveRecorder;
import bluetooth.connection.BluetoothConnection;
import app.engine.Director;

public class BluetoothCommunicator extends Handler {
    private final BluetoothConnection connection;
    private Board board = null;
    private MoveRecorder recorder = null;
    private byte[] outgoingBuffer = null;
    private byte[] incomingBuffer = null;
    /**
     * Bytes of the current frame already held in incomingBuffer; between calls it stays below the
     * frame length.
     */
    private int receivedLength = 0;

    private BluetoothCommunicatorListener listener = null;

    public BluetoothCommunicator(Context context) {
        super(Looper.getMainLooper());

        connection = BluetoothConnection.getInstance(context);
        // Buffers, decoders and the handler are set up only when already connected; otherwise they
        // stay null, and setting a listener reports an exit at once.
        if (connection.isConnected()) {
            outgoingBuffer = new byte[628];
            incomingBuffer = new byte[628];
            board = new Board();
            recorder = new MoveRecorder();

            connection.setHandler(this);
        }
    }

    /**
     * Splits chunks across frame boundaries. With a 628-byte frame and receivedLength 0, a
     * 1000-byte chunk fills one frame (628), processes it, then keeps 372. A following 300-byte
     * chunk copies 256 to complete the next frame and keeps the last 44.
     */
    private void receiveData(byte[] data, int length) {
        if (data == null || length <= 0) {
            return;
        }
        // Clamps the count to the array, so an arg1 larger than the data can't read past its end.
        length = Math.min(length, data.length);

        int offset = 0;
        while (offset < length) {
            int count = Math.min(length - offset, incomingBuffer.length - receivedLength);
            System.arraycopy(data, offset, incomingBuffer, receivedLength, count);
            receivedLength += count;
            offset += count;

            if (receivedLength >= incomingBuffer.length) {
                // The count is reset before decoding so the loop starts the next frame at offset 0
                // of the buffer.
                receivedLength = 0;
                processIncomingMessage();
            }
        }
    }

    /**
     * The first int selects the type. A move reads from, to, the board and the recorder in that
     * order, and a restart reads the map type; any other type is ignored. The same Board and
     * MoveRecorder are overwritten for every frame, and nothing is decoded without a listener.
     */
    private void processIncomingMessage() {
        {
            MessageBuilder.ByteCursor indexer = MessageBuilder.createIndexer();
            int dataType = MessageBuilder.readBytesToInt(incomingBuffer, indexer);
            switch (dataType) {
                case 1: // move
                    if (listener != null) {
                        int from = MessageBuilder.readBytesToInt(incomingBuffer, indexer);
                        int to = MessageBuilder.readBytesToInt(incomingBuffer, indexer);
                        board.deserialize(incomingBuffer, indexer);
                        recorder.deserialize(incomingBuffer, indexer);
                        listener.onBluetoothCommunicatorMakeMove(from, to, board, recorder);
                    }
                    break;
                case 2: // restart
                    if (listener != null) {
                        int mapType = MessageBuilder.readBytesToInt(incomingBuffer, indexer);
                        listener.onBluetoothCommunicatorRestart(mapType);
                    }
                    break;
            }
        }
    }

    private void showToast(int id) {
        // Toasts through the Director's activity and shows nothing when there is none.
        Context context = Director.sharedDirector().getActivity();
        if (context != null) {
            Toast.makeText(context, context.getString(id), Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void handleMessage(Message message) {
        switch (message.what) {
            case 4: // received bytes, arg1 holds their count
                // arg1 is passed as the byte count, since the array may hold more bytes than were
                // received.
                receiveData((byte[]) message.obj, message.arg1);
                break;

            case 3: // connection state changed
                switch (message.arg1) {
                    case 1:
                        showToast(R.string.babaralib_bluetooth_msg_connection_failed);
                        if (listener != null) {
                            listener.onBluetoothCommunicatorExit();
                        }
                        break;
                    case 2:
                        showToast(R.string.babaralib_bluetooth_msg_device_disconnected);
                        if (listener != null) {
                            listener.onBluetoothCommunicatorExit();
                        }
                        break;
                }
                break;
        }
    }

    /**
     * Does nothing unless connected and given a board; the whole frame buffer is written each
     * time.
     */
    public void makeMove(int from, int to, Board board, BoardAnimator animator) {
        if (!connection.isConnected() || board == null) {
            return;
        }
        MessageBuilder.buildMovingDataMessage(outgoingBuffer, from, to, board, animator);
        connection.write(outgoingBuffer);
    }

    public void restart(int mapType) {
        if (!connection.isConnected()) {
            return;
        }
        MessageBuilder.buildRestartingDataMessage(outgoingBuffer, mapType);
        connection.write(outgoingBuffer);
    }

    /**
     * If no link exists, the new listener is told to exit straight away.
     */
    public void setOnBluetoothCommunicatorEventListener(BluetoothCommunicatorListener listener) {
        this.listener = listener;
        if (!connection.isConnected()) {
            if (this.listener != null) {
                this.listener.onBluetoothCommunicatorExit();
            }
        }
    }

    public void stop() {
        if (connection != null) {
            connection.stop();
        }
    }

    public interface BluetoothCommunicatorListener {
        void onBluetoothCommunicatorMakeMove(int from, int to, Board board, MoveRecorder recorder);
        void onBluetoothCommunicatorRestart(int mapType);
        void onBluetoothCommunicatorExit();
    }
}
