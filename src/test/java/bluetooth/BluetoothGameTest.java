/*
 * Plays Bluetooth Ataxx and Reversi games from the main activity against a far device built from
 * Robolectric's Bluetooth shadows. The bytes the game writes are read from the socket's output
 * sink, and the far device's frames are written into its input feeder. Host tests open the create
 * dialog, answer the discoverable request and connect a device to the server socket recorded by
 * BluetoothPlayTest's adapter shadow. Join tests pick a paired device. Each message is a run of
 * 4-byte ints, and await() keeps the game clock moving while it polls.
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
import android.bluetooth.BluetoothSocket;
import android.content.Context;
import android.content.Intent;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import com.quavatia.babara.ataxx.AppDriver;
import com.quavatia.babara.ataxx.R;

import app.bluetooth.BluetoothScene;
import app.board.Board;
import app.board.BoardAnimator;
import app.game2.ReversibleTriple;
import app.game2.MessageBuilder;
import app.model.Move;
import app.node.Node;
import app.ui.OthelloBoard;
import bluetooth.connection.BluetoothConnection;
import bluetooth.dialog.BluetoothCreateGameDialog;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowBluetoothDevice;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import reversi.GameRecord;
import reversi.MessageCodec;

import java.lang.reflect.Field;
import java.util.Collections;
import java.util.UUID;

/** Bluetooth games started from MainActivity; the far device is played through the shadow sockets. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi", shadows = BluetoothPlayTest.RecordingAdapterShadow.class)
public class BluetoothGameTest {
    private final AppDriver app = new AppDriver();

    @Before
    public void setUp() throws Exception {
        Application context = RuntimeEnvironment.getApplication();
        shadowOf(context).grantPermissions(Manifest.permission.BLUETOOTH_CONNECT, Manifest.permission.BLUETOOTH_SCAN,
                Manifest.permission.BLUETOOTH_ADVERTISE);
        shadowOf(((BluetoothManager) context.getSystemService(Context.BLUETOOTH_SERVICE)).getAdapter()).setEnabled(true);
        BluetoothPlayTest.RecordingAdapterShadow.serverSocket = null;
        BluetoothPlayTest.resetConnection();
    }

    @After
    public void tearDown() {
        app.destroy();
    }

    /** A field of the game scene, declared in its class or a base. */
    @SuppressWarnings("unchecked")
    static <T> T get(Object object, String name) {
        // Each failed lookup moves on to the superclass, so private fields declared in a base
        // scene class are found too. The cast to T is unchecked and fails only where the caller
        // uses the value.
        for (Class<?> type = object.getClass(); ; type = type.getSuperclass()) {
            try {
                Field field = type.getDeclaredField(name);
                field.setAccessible(true);
                return (T) field.get(object);
            } catch (ReflectiveOperationException e) {
                // look in the base class
            }
        }
    }

    private static int[] ints(byte[] bytes, int count) {
        // Decodes count ints from the start of bytes with a new cursor, so 8 bytes give 2 ints.
        int[] values = new int[count];
        MessageBuilder.ByteCursor cursor = MessageBuilder.createIndexer();
        for (int i = 0; i < count; i++) {
            values[i] = MessageBuilder.readBytesToInt(bytes, cursor);
        }
        return values;
    }

    private static byte[] bytes(int... values) {
        // Each int takes 4 bytes, so bytes(0, 2) is 8 bytes long, the size of a handshake.
        byte[] bytes = new byte[values.length * 4];
        MessageBuilder.ByteCursor cursor = MessageBuilder.createIndexer();
        for (int value : values) {
            MessageBuilder.writeIntToBytes(bytes, value, cursor);
        }
        return bytes;
    }

    private void await(java.util.function.BooleanSupplier condition) throws InterruptedException {
        // Each poll advances the game by 20 ms, so the game's scheduled work keeps running while
        // BluetoothPlayTest.await waits.
        BluetoothPlayTest.await(() -> {
            app.advance(20);
            return condition.getAsBoolean();
        });
    }

    /** What the game wrote to the far device, once it is all there. */
    private byte[] read(BluetoothSocket socket, int count) throws Exception {
        java.io.InputStream sink = shadowOf(socket).getOutputStreamSink();
        // Waits until count bytes are available so that one read takes the whole message. An
        // IOException fails the test.
        await(() -> {
            try {
                return sink.available() >= count;
            } catch (java.io.IOException e) {
                throw new AssertionError(e);
            }
        });
        byte[] bytes = new byte[count];
        assertEquals(count, sink.read(bytes));
        return bytes;
    }

    /** Opens the host dialog from the Bluetooth menu, becomes discoverable and lets the far device in. */
    private BluetoothSocket host(int firstMove) throws Exception {
        // A blank name is rejected with a toast first. A real name is then set before Start.
        app.tap("button_bluetooth_play.png");
        app.tap("button_create_game.png");
        BluetoothCreateGameDialog dialog = (BluetoothCreateGameDialog) ShadowDialog.getLatestDialog();
        dialog.findViewById(firstMove).performClick();
        EditText name = dialog.findViewById(R.id.edit_name);
        name.setText(" ");
        dialog.findViewById(R.id.button_start).performClick();
        assertEquals(app.activity.getString(R.string.empty_device_name), ShadowToast.getTextOfLatestToast());
        name.setText("Host phone");
        return startHosting(dialog);
    }

    /** Start on the host dialog: the device becomes discoverable and the far device connects. */
    private BluetoothSocket startHosting(BluetoothCreateGameDialog dialog) throws Exception {
        dialog.findViewById(R.id.button_start).performClick();
        // Start asks the system to make the device discoverable. For that request the result code
        // is the discoverable duration, so 300 lets hosting go on, and the dialog shows its
        // waiting view.
        Intent request = shadowOf(app.activity).getNextStartedActivityForResult().intent;
        assertEquals(BluetoothAdapter.ACTION_REQUEST_DISCOVERABLE, request.getAction());
        shadowOf(app.activity).receiveResult(request, 300, null);
        assertTrue(dialog.findViewById(R.id.view_waiting).isShown());
        // The server socket is recorded by the adapter shadow, so it is polled for.
        // deviceConnected returns the socket for the connecting far device.
        await(() -> BluetoothPlayTest.RecordingAdapterShadow.serverSocket != null);
        return shadowOf(BluetoothPlayTest.RecordingAdapterShadow.serverSocket)
                .deviceConnected(ShadowBluetoothDevice.newInstance("00:11:22:33:44:55"));
    }

    /** Ataxx: host, handshake, both ends start; moves and restarts go both ways. */
    @Test
    public void ataxxHostPlaysTheFarDevice() throws Exception {
        app.start(true);
        BluetoothSocket socket = host(R.id.radio_first_move_me);
        // The handshake is two ints: the first mover (0 when "me" is chosen) and the board map
        // type. Writing it back starts the game.
        int[] handshake = ints(read(socket, 8), 2);
        assertEquals(0, handshake[0]);
        shadowOf(socket).getInputStreamFeeder().write(bytes(handshake));
        await(() -> app.layer() instanceof app.scene3.BluetoothGameScene);
        app.scene3.BluetoothGameScene game = (app.scene3.BluetoothGameScene) app.layer();
        app.advance(3000);
        Board board = get(game, "board");
        assertEquals(handshake[1], board.getBoardMapType());

        // The clone from (0,0) to (0,1) sends a 628-byte frame that starts with the ints 1, 0, 1,
        // the move message and its target cell. The board follows those 12 bytes.
        app.tapAtaxxCell(0, 0);
        app.tapAtaxxCell(0, 1);
        byte[] frame = read(socket, 628);
        assertArrayEquals(new int[] {1, 0, 1}, ints(frame, 3));
        Board far = new Board();
        // The far copy reads the board from byte 12, plays player 1's first available move, and
        // builds that move into the same frame to feed back.
        far.deserialize(frame, MessageBuilder.createIndexer(12));
        assertEquals(0, far.getCellType(0, 1));
        Move reply = far.getAvailableMoves(1).get(0);
        // An animator on a bare node serves makeMove and the message builder. No scene shows it.
        BoardAnimator animator = new BoardAnimator(null, new Node(), 0, null);
        far.makeMove(1, reply, animator);
        MessageBuilder.buildMovingDataMessage(frame, reply.toRow, reply.toCol, far, animator);
        shadowOf(socket).getInputStreamFeeder().write(frame);
        // The reply has been taken once the turn is back with player 0.
        await(() -> (int) get(game, "currentPlayer") == 0);
        app.advance(3000);
        assertEquals(1, board.getCellType(reply.toRow, reply.toCol));

        // The restart uses the other map type (0 becomes 1, anything else becomes 0) so that the
        // change shows in getBoardMapType.
        int next = board.getBoardMapType() == 0 ? 1 : 0;
        MessageBuilder.buildRestartingDataMessage(frame, next);
        shadowOf(socket).getInputStreamFeeder().write(frame);
        await(() -> board.getBoardMapType() == next);
        assertTrue(board.isNewGame());
        assertEquals(1, ((ReversibleTriple) get(game, "myRecord")).start);
        // New game on this side sends the ints 2 and the current map type.
        app.tap("icon_new.png");
        assertArrayEquals(new int[] {2, board.getBoardMapType()}, ints(read(socket, 628), 2));
    }

    /** A link lost before the handshake leaves the host dialog open, and Start listens again. */
    @Test
    public void hostTakesAPeerOnItsSecondStartAfterALostLink() throws Exception {
        app.start(true);
        BluetoothSocket lost = host(R.id.radio_first_move_me);
        read(lost, 8);
        // Closing the feeder drops the link before the handshake is answered. The connection-lost
        // toast shows while the create dialog stays open.
        shadowOf(lost).getInputStreamFeeder().close();
        await(() -> app.activity.getString(R.string.connection_lost).equals(ShadowToast.getTextOfLatestToast()));
        BluetoothCreateGameDialog dialog = (BluetoothCreateGameDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());

        // Cleared so that the poll in startHosting waits for the new server socket and not the old
        // one.
        BluetoothPlayTest.RecordingAdapterShadow.serverSocket = null;
        BluetoothSocket socket = startHosting(dialog);
        // The handshake is written straight back unchanged.
        shadowOf(socket).getInputStreamFeeder().write(read(socket, 8));
        await(() -> app.layer() instanceof app.scene3.BluetoothGameScene);
    }

    /** The far device (side -1) moves on its board and sends it; then it is the game's turn. */
    private int[] farMove(BluetoothSocket socket, Object game, OthelloBoard far) throws Exception {
        // The far device plays side -1 on its own board and sends the board in a 552-byte frame.
        // It then waits until the game's currentPlayer is 1.
        int[] move = AppDriver.validMove(far, -1);
        far.makeMove(-1, move[0], move[1]);
        byte[] frame = new byte[552];
        MessageCodec.buildMovingDataMessage(frame, move[0], move[1], far);
        shadowOf(socket).getInputStreamFeeder().write(frame);
        await(() -> (int) get(game, "currentPlayer") == 1);
        app.advance(3000);
        return move;
    }

    /** Reversi: the host lets the far device move first; moves and restarts go both ways. */
    @Test
    public void reversiHostPlaysTheFarDevice() throws Exception {
        app.start(true);
        app.tap("button_planet_reversi.png");
        BluetoothSocket socket = host(R.id.radio_first_move_opponent);
        int[] handshake = ints(read(socket, 8), 2);
        assertEquals(1, handshake[0]);
        shadowOf(socket).getInputStreamFeeder().write(bytes(handshake));
        await(() -> app.layer() instanceof app.arcade.BluetoothGameScene);
        Object game = app.layer();
        app.advance(3000);
        OthelloBoard board = get(game, "currentBoard");
        assertEquals(handshake[1], board.getBoardMapType());
        // Choosing opponent-first sends 1 in the handshake and puts this device on side 1, so the
        // far device moves first.
        assertEquals(1, (int) get(game, "playerSide"));

        OthelloBoard far = new OthelloBoard(board);
        int[] move = farMove(socket, game, far);
        assertEquals(-1, board.getSquareType(move[0], move[1]));
        int[] mine = AppDriver.validMove(board, 1);
        app.tapReversiSquare(mine[0], mine[1]);
        // The tapped move goes out as 552 bytes: the ints 1, row and col, then the board, which
        // the far copy reads from byte 12.
        byte[] frame = read(socket, 552);
        assertArrayEquals(new int[] {1, mine[0], mine[1]}, ints(frame, 3));
        far.deserialize(frame, MessageBuilder.createIndexer(12));
        assertEquals(1, far.getSquareType(mine[0], mine[1]));
        app.advance(3000);
        farMove(socket, game, far);

        app.tap("icon_new.png");
        assertArrayEquals(new int[] {2, board.getBoardMapType()}, ints(read(socket, 552), 2));
        // New game during play counts a loss in playerStats.
        assertEquals(1, ((GameRecord) get(game, "playerStats")).loses);
        int next = board.getBoardMapType() == 0 ? 1 : 0;
        MessageCodec.buildRestartingDataMessage(frame, next);
        shadowOf(socket).getInputStreamFeeder().write(frame);
        await(() -> board.getBoardMapType() == next);
        assertTrue(board.isNewGame());
    }

    /** Joins the far device from the paired list of the join dialog and answers its handshake. */
    private BluetoothSocket join(int first, int board, Class<?> scene) throws Exception {
        // The host is the only bonded device, so it is item 0 of the paired list. Clicking that
        // item connects the shared BluetoothConnection.
        BluetoothDevice host = ShadowBluetoothDevice.newInstance("00:11:22:33:44:55");
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setBondedDevices(Collections.singleton(host));
        app.tap("button_bluetooth_play.png");
        app.tap("button_join_game.png");
        RecyclerView paired = ShadowDialog.getLatestDialog().findViewById(R.id.list_paired_devices);
        paired.findViewHolderForAdapterPosition(0).itemView.performClick();
        BluetoothConnection connection = BluetoothConnection.getInstance(app.activity);
        await(connection::isConnected);
        BluetoothSocket socket = host.createRfcommSocketToServiceRecord(UUID.randomUUID());
        // The host's handshake (first, board) is written, and the joiner must send the same two
        // ints back.
        shadowOf(socket).getInputStreamFeeder().write(bytes(first, board));
        assertArrayEquals(new int[] {first, board}, ints(read(socket, 8), 2));
        await(() -> scene.isInstance(app.layer()));
        app.advance(3000);
        return socket;
    }

    /** The far device drops the link: the game says so and goes back to the Bluetooth menu. */
    private void loseLink(BluetoothSocket socket) throws Exception {
        // Closing the feeder ends the game's input. The game returns to the Bluetooth scene with
        // the disconnected toast.
        shadowOf(socket).getInputStreamFeeder().close();
        await(() -> app.layer() instanceof BluetoothScene);
        assertEquals(app.activity.getString(R.string.babaralib_bluetooth_msg_device_disconnected),
                ShadowToast.getTextOfLatestToast());
    }

    /** Ataxx: the joiner takes the seat the host leaves it, moves first, and the link is lost. */
    @Test
    public void ataxxJoinerTakesTheOtherSeatUntilTheLinkIsLost() throws Exception {
        app.start(true);
        BluetoothSocket socket = join(1, 2, app.scene3.BluetoothGameScene.class);
        app.scene3.BluetoothGameScene game = (app.scene3.BluetoothGameScene) app.layer();
        // The host sent first mover 1 and board 2, so the joiner is localPlayer 0 on map 2 and
        // moves first.
        assertEquals(0, (int) get(game, "localPlayer"));
        assertEquals(2, ((Board) get(game, "board")).getBoardMapType());
        app.tapAtaxxCell(0, 0);
        app.tapAtaxxCell(0, 1);
        assertArrayEquals(new int[] {1, 0, 1}, ints(read(socket, 628), 3));
        loseLink(socket);
    }

    /** Reversi: the joiner takes the side the host leaves it, and the link is lost. */
    @Test
    public void reversiJoinerTakesTheOtherSideUntilTheLinkIsLost() throws Exception {
        app.start(true);
        app.tap("button_planet_reversi.png");
        BluetoothSocket socket = join(-1, 1, app.arcade.BluetoothGameScene.class);
        // The host sent side -1, so side 1 is left to the joiner, on map 1.
        assertEquals(1, (int) get(app.layer(), "playerSide"));
        assertEquals(1, ((OthelloBoard) get(app.layer(), "currentBoard")).getBoardMapType());
        loseLink(socket);
    }
}
