/*
 * Tests the singleton BluetoothConnection and both game communicators under Robolectric's shadow
 * Bluetooth stack. The recording adapter shadow keeps the server socket the connection listens on,
 * so the test can play the far device by calling deviceConnected and writing into the returned
 * socket's input feeder. setUp and tearDown clear the singleton through reflection, so each test
 * gets a new, freshly configured connection. Connection work runs off the test thread, so every
 * check goes through await, which polls while running the main looper. The first test splits
 * frames across two writes; the second closes the link and counts the events that reach the
 * handler.
 */
package bluetooth;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothManager;
import android.bluetooth.BluetoothServerSocket;
import android.bluetooth.BluetoothSocket;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import app.board.Board;
import app.board.BoardAnimator;
import app.game2.MessageBuilder;
import app.model.Move;
import app.model.MoveRecorder;
import app.node.Node;
import app.ui.OthelloBoard;
import bluetooth.connection.BluetoothConnection;
import bluetooth.game.BluetoothCommunicator;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowBluetoothAdapter;
import org.robolectric.shadows.ShadowBluetoothDevice;

import reversi.MessageCodec;

import java.io.IOException;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.UUID;
import java.util.function.BooleanSupplier;

/** The far device is played through Robolectric's shadow sockets. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = BluetoothPlayTest.RecordingAdapterShadow.class)
public class BluetoothPlayTest {
    /**
     * The service UUID given to configure and the hardware address given to the shadow far device.
     */
    private static final String UUID_TEXT = "8ce255c0-200a-11e0-ac64-0800200c9a66";
    private static final String HOST = "00:11:22:33:44:55";

    /** Records the server socket BluetoothConnection listens on. */
    @Implements(BluetoothAdapter.class)
    public static class RecordingAdapterShadow extends ShadowBluetoothAdapter {
        /**
         * Static so the test can reach the socket the framework-created shadow records; volatile
         * because the listen call may run on a thread other than the test thread polling it in
         * await.
         */
        static volatile BluetoothServerSocket serverSocket;

        @Implementation
        @Override
        protected BluetoothServerSocket listenUsingRfcommWithServiceRecord(String name, UUID uuid) throws IOException {
            // Delegates to Robolectric, so the result is a shadow server socket whose
            // deviceConnected can hand the connection an incoming socket.
            serverSocket = super.listenUsingRfcommWithServiceRecord(name, uuid);
            return serverSocket;
        }
    }

    private BluetoothAdapter adapter;
    private BluetoothConnection connection;

    @Before
    public void setUp() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.BLUETOOTH_CONNECT, Manifest.permission.BLUETOOTH_SCAN);
        adapter = ((BluetoothManager) app.getSystemService(Context.BLUETOOTH_SERVICE)).getAdapter();
        shadowOf(adapter).setEnabled(true);
        // The field is static and outlives each test, so it is cleared here; otherwise acceptPeer
        // could take an earlier test's socket.
        RecordingAdapterShadow.serverSocket = null;
        // Clearing the singleton first makes getInstance build a new connection against this
        // test's application and enabled adapter.
        resetConnection();
        connection = BluetoothConnection.getInstance(app);
        connection.configure("Ataxx", UUID_TEXT, 512);
    }

    @After
    public void tearDown() throws Exception {
        // Stops the connection while the field still refers to it, then drops the singleton for
        // the next test.
        connection.stop();
        resetConnection();
    }

    /**
     * Sets the private static field named instance to null; renaming that field makes this throw
     * NoSuchFieldException.
     */
    static void resetConnection() throws Exception {
        Field field = BluetoothConnection.class.getDeclaredField("instance");
        field.setAccessible(true);
        field.set(null, null);
    }

    /**
     * Up to 300 rounds of 10 ms, about 3 s, each running whatever the main looper has queued; the
     * final assertTrue fails the test if the condition never held.
     */
    static void await(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 300 && !condition.getAsBoolean(); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(condition.getAsBoolean());
    }

    private BluetoothSocket acceptPeer() throws InterruptedException {
        // Listening starts after start returns, so a peer can only be connected once the shadow
        // has recorded the server socket.
        await(() -> RecordingAdapterShadow.serverSocket != null);
        // The returned socket's input feeder is what the connection reads from, so the tests write
        // frames into it.
        BluetoothSocket socket = shadowOf(RecordingAdapterShadow.serverSocket)
                .deviceConnected(ShadowBluetoothDevice.newInstance(HOST));
        await(connection::isConnected);
        return socket;
    }

    /**
     * Needs a frame of at least 300 bytes: a 628-byte frame goes as 300 then 328 bytes, a 552-byte
     * one as 300 then 252.
     */
    private static void feedInTwoPieces(BluetoothSocket socket, byte[] frame, BooleanSupplier handedOn) throws Exception {
        shadowOf(socket).getInputStreamFeeder().write(Arrays.copyOf(frame, 300));
        // Gives the reader time to take in the first piece, so the following check really shows
        // that a part frame is not handed on.
        Thread.sleep(50);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(!handedOn.getAsBoolean());
        shadowOf(socket).getInputStreamFeeder().write(Arrays.copyOfRange(frame, 300, frame.length));
        await(handedOn);
    }

    /** A frame arriving in two pieces is put back together and its move handed on (Ataxx 628, Reversi 552). */
    @Test
    public void communicatorsRebuildFramesFromTwoPieces() throws Exception {
        BluetoothSocket socket;
        connection.start();
        socket = acceptPeer();
        Board board = new Board();
        board.init(0);
        // The animator records the board move so the built frame carries it.
        BoardAnimator animator = new BoardAnimator(null, new Node(), 0, null);
        board.makeMove(0, new Move(0, 0, 1, 1), animator);
        byte[] frame = new byte[628];
        MessageBuilder.buildMovingDataMessage(frame, 1, 1, board, animator);
        // A one-element array lets the anonymous listener store its result while the variable
        // stays effectively final.
        byte[][] got = new byte[1][];
        BluetoothCommunicator communicator = new BluetoothCommunicator(RuntimeEnvironment.getApplication());
        communicator.setOnBluetoothCommunicatorEventListener(new BluetoothCommunicator.BluetoothCommunicatorListener() {
            @Override
            public void onBluetoothCommunicatorMakeMove(int from, int to, Board b, MoveRecorder recorder) {
                // Re-encodes what the communicator decoded in the order int 1, from, to, board,
                // recorder; the frame equals the sent one only if every field survived the
                // reassembly.
                got[0] = new byte[628];
                MessageBuilder.ByteCursor cursor = MessageBuilder.createIndexer();
                MessageBuilder.writeIntToBytes(got[0], 1, cursor);
                MessageBuilder.writeIntToBytes(got[0], from, cursor);
                MessageBuilder.writeIntToBytes(got[0], to, cursor);
                b.serialize(got[0], cursor);
                recorder.serialize(got[0], cursor);
            }

            @Override
            public void onBluetoothCommunicatorRestart(int mapType) {
            }

            @Override
            public void onBluetoothCommunicatorExit() {
            }
        });
        feedInTwoPieces(socket, frame, () -> got[0] != null);
        assertArrayEquals(frame, got[0]);

        // The Reversi communicator reads from the same connected socket, so the same peer delivers
        // its frame.
        OthelloBoard othello = new OthelloBoard();
        othello.makeMove(-1, 2, 3);
        byte[] reversiFrame = new byte[552];
        MessageCodec.buildMovingDataMessage(reversiFrame, 2, 3, othello);
        byte[][] gotReversi = new byte[1][];
        app.bluetooth.BluetoothCommunicator reversi = new app.bluetooth.BluetoothCommunicator(RuntimeEnvironment.getApplication());
        reversi.setOnBluetoothCommunicatorEventListener(new app.bluetooth.BluetoothCommunicator.BluetoothCommunicatorListener() {
            @Override
            public void onBluetoothCommunicatorMakeMove(int x, int y, OthelloBoard b) {
                // Rebuilt with the same codec from x, y and the board, so equality proves the
                // decode round-trips.
                gotReversi[0] = new byte[552];
                MessageCodec.buildMovingDataMessage(gotReversi[0], x, y, b);
            }

            @Override
            public void onBluetoothCommunicatorRestart(int mapType) {
            }

            @Override
            public void onBluetoothCommunicatorExit() {
            }
        });
        feedInTwoPieces(socket, reversiFrame, () -> gotReversi[0] != null);
        assertArrayEquals(reversiFrame, gotReversi[0]);
    }

    /** A lost link reaches the handler once and leaves the state none; a deliberate stop says nothing. */
    @Test
    public void lostLinkReportedOnceAndStopSilent() throws Exception {
        // Handled on the main looper, which Robolectric runs on the test thread, so the list needs
        // no locking.
        List<Integer> events = new ArrayList<>();
        connection.setHandler(new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message message) {
                if (message.what == BluetoothConnection.MESSAGE_CONNECTION_EVENT) {
                    events.add(message.arg1);
                }
            }
        });
        BluetoothDevice peer = ShadowBluetoothDevice.newInstance(HOST);
        connection.start();
        await(() -> RecordingAdapterShadow.serverSocket != null);
        BluetoothSocket socket = shadowOf(RecordingAdapterShadow.serverSocket).deviceConnected(peer);
        await(connection::isConnected);
        // Closing the feeder ends the input stream, which the connection treats as a lost link.
        shadowOf(socket).getInputStreamFeeder().close();
        await(() -> !events.isEmpty());
        // Runs another 200 ms of looper time after the first event, so a second report would be in
        // the list before the check.
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(200));
        assertEquals(List.of(BluetoothConnection.EVENT_LOST), events);
        assertEquals(BluetoothConnection.STATE_NONE, connection.getState());

        // Cleared so the next await waits for the restarted connection's new listen.
        RecordingAdapterShadow.serverSocket = null;
        connection.start();
        await(() -> RecordingAdapterShadow.serverSocket != null);
        socket = shadowOf(RecordingAdapterShadow.serverSocket).deviceConnected(peer);
        await(connection::isConnected);
        // The stream is closed only after a deliberate stop, so that close must add no event to
        // the list.
        connection.stop();
        shadowOf(socket).getInputStreamFeeder().close();
        // Nothing is expected to happen, so a fixed wait is used; await cannot wait for an
        // absence.
        Thread.sleep(100);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(List.of(BluetoothConnection.EVENT_LOST), events);
        assertEquals(BluetoothConnection.STATE_NONE, connection.getState());
    }
}
