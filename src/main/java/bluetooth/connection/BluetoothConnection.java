/*
 * Keeps the state and three worker threads under this object's lock. start and connect first close
 * whatever is running, then hand the blocking socket work to an AcceptThread or a ConnectThread.
 * Either worker reports back through connected or failed. Both first check that the calling thread
 * is still the current one before touching fields, so a worker cancelled by stop or by a new start
 * cannot revive the link. Once connected, a ConnectedThread reads until the stream ends or fails,
 * while write sends on the caller's thread.
 */
package bluetooth.connection;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothManager;
import android.bluetooth.BluetoothServerSocket;
import android.bluetooth.BluetoothSocket;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Arrays;
import java.util.UUID;

/**
 * The one RFCOMM link of the process. It listens and accepts (host) or connects (joiner), reads on
 * its own thread and reports everything to the one attached Handler: what 1 = state (arg1), what 3 =
 * event (arg1 1 connect failed, 2 link lost), what 4 = bytes read (arg1 count, obj a copy), what 5 =
 * bytes written. After a stop or a lost link the state is none again; a stop reports nothing.
 */
@SuppressLint("MissingPermission")
public class BluetoothConnection {
    public static final int STATE_NONE = 0;
    public static final int STATE_LISTEN = 1;
    public static final int STATE_CONNECTING = 2;
    public static final int STATE_CONNECTED = 3;

    public static final int MESSAGE_STATE_CHANGE = 1;
    public static final int MESSAGE_CONNECTION_EVENT = 3;
    public static final int MESSAGE_READ = 4;
    public static final int MESSAGE_WRITE = 5;

    public static final int EVENT_FAILED = 1;
    public static final int EVENT_LOST = 2;

    /**
     * Request code handed to startActivityForResult by startDiscoverableActivity; the activity's
     * onActivityResult receives it back.
     */
    public static final int REQUEST_DISCOVERABLE = 0x0B7D;

    private static BluetoothConnection instance = null;

    private final BluetoothAdapter adapter;
    /**
     * Volatile because the worker threads read it in post without holding the lock.
     */
    private volatile Handler handler = null;
    private int state = STATE_NONE;
    private String serviceName = "Bluetooth";
    /**
     * The well-known Serial Port Profile UUID, used until configure sets another.
     */
    private UUID uuid = UUID.fromString("00001101-0000-1000-8000-00805F9B34FB");
    private int readBufferSize = 1024;

    private AcceptThread acceptThread = null;
    private ConnectThread connectThread = null;
    private ConnectedThread connectedThread = null;

    private BluetoothConnection(Context context) {
        BluetoothManager manager = (BluetoothManager) context.getSystemService(Context.BLUETOOTH_SERVICE);
        adapter = (manager != null) ? manager.getAdapter() : null;
    }

    public static synchronized BluetoothConnection getInstance(Context context) {
        if (instance == null) {
            // Only the adapter is kept. The application context keeps the singleton from being
            // tied to the caller's context.
            instance = new BluetoothConnection(context.getApplicationContext());
        }
        return instance;
    }

    /** Service name, UUID and read size for the next start or connect (BluetoothActivity's values). */
    public synchronized void configure(String serviceName, String uuid, int readBufferSize) {
        // Each ConnectThread reads uuid when its run begins, and each ConnectedThread copies
        // readBufferSize when it is created, so a change reaches only threads that read
        // afterwards.
        this.serviceName = serviceName;
        // UUID.fromString throws IllegalArgumentException on a malformed string, and by then
        // serviceName has already been replaced.
        this.uuid = UUID.fromString(uuid);
        this.readBufferSize = readBufferSize;
    }

    public boolean isBluetoothAvailable() {
        return adapter != null;
    }

    public boolean isBluetoothEnabled() {
        return adapter != null && adapter.isEnabled();
    }

    public String getDeviceName() {
        // These adapter calls need isBluetoothAvailable() to be true; with no adapter they throw
        // NullPointerException.
        return adapter.getName();
    }

    public boolean setDeviceName(String name) {
        return adapter.setName(name);
    }

    public boolean isDiscoverable() {
        return adapter.getScanMode() == BluetoothAdapter.SCAN_MODE_CONNECTABLE_DISCOVERABLE;
    }

    public void startDiscoverableActivity(Activity activity) {
        Intent intent = new Intent(BluetoothAdapter.ACTION_REQUEST_DISCOVERABLE);
        // Asks the user for 300 seconds of discoverability.
        intent.putExtra(BluetoothAdapter.EXTRA_DISCOVERABLE_DURATION, 300);
        activity.startActivityForResult(intent, REQUEST_DISCOVERABLE);
    }

    public void setHandler(Handler handler) {
        this.handler = handler;
    }

    public synchronized int getState() {
        return state;
    }

    public synchronized boolean isConnected() {
        return state == STATE_CONNECTED;
    }

    private void post(int what, int arg1, Object obj) {
        // Reads the volatile field once, so a concurrent setHandler(null) cannot clear it between
        // the check and the send. arg2 is unused and set to -1.
        Handler h = handler;
        if (h != null) {
            h.obtainMessage(what, arg1, -1, obj).sendToTarget();
        }
    }

    /**
     * Callers hold the lock. The message is only queued, so the handler sees it later on its own
     * looper thread.
     */
    private void setState(int newState) {
        state = newState;
        post(MESSAGE_STATE_CHANGE, newState, null);
    }

    /** Listens for one peer; the accepted link replaces the listening. */
    public synchronized void start() {
        // Closing first means that a second start, or a start after connect, replaces the earlier
        // link instead of running beside it.
        closeAll();
        try {
            acceptThread = new AcceptThread(adapter.listenUsingRfcommWithServiceRecord(serviceName, uuid));
        } catch (IOException e) {
            // If the server socket cannot be opened, the state goes straight to none and
            // EVENT_FAILED is reported without a state message.
            state = STATE_NONE;
            post(MESSAGE_CONNECTION_EVENT, EVENT_FAILED, null);
            return;
        }
        // The state is set before the thread starts, and connected needs this lock, so an accepted
        // link cannot be overwritten by LISTEN.
        setState(STATE_LISTEN);
        acceptThread.start();
    }

    public synchronized void connect(String address) {
        closeAll();
        connectThread = new ConnectThread(address);
        setState(STATE_CONNECTING);
        connectThread.start();
    }

    public void write(byte[] data) {
        ConnectedThread thread;
        synchronized (this) {
            // Checks under the lock but writes outside it, so a slow write does not block start,
            // stop or the workers' callbacks.
            if (state != STATE_CONNECTED) {
                return;
            }
            thread = connectedThread;
        }
        thread.write(data);
    }

    /** Closes everything and goes back to none without telling the handler. */
    public synchronized void stop() {
        closeAll();
        state = STATE_NONE;
    }

    /**
     * Cancelling closes the sockets, which makes a blocked accept, connect or read throw. Those
     * workers then call failed, which ignores them because these fields are already null or
     * replaced.
     */
    private void closeAll() {
        if (acceptThread != null) {
            acceptThread.cancel();
            acceptThread = null;
        }
        if (connectThread != null) {
            connectThread.cancel();
            connectThread = null;
        }
        if (connectedThread != null) {
            connectedThread.cancel();
            connectedThread = null;
        }
    }

    private synchronized void connected(Thread from, BluetoothSocket socket) {
        // For example, if stop() runs just as a connect completes, connectThread is already null.
        // The finishing thread then no longer matches, and its socket is closed here.
        if (from != acceptThread && from != connectThread) {
            // stopped meanwhile: the socket belongs to nobody
            try {
                socket.close();
            } catch (IOException ignored) {
            }
            return;
        }
        // For a host, this closes the server socket so no second peer is accepted; the accept
        // thread has already returned from accept().
        if (acceptThread != null) {
            acceptThread.cancel();
            acceptThread = null;
        }
        connectThread = null;
        connectedThread = new ConnectedThread(socket);
        connectedThread.start();
        // The reader starts before the state message is posted, so a peer's first bytes can reach
        // the handler ahead of it.
        setState(STATE_CONNECTED);
    }

    private synchronized void failed(Thread from, int event) {
        if (from != acceptThread && from != connectThread && from != connectedThread) {
            return;
        }
        // At most one worker is set at a time, so clearing all three drops just the failing one.
        // The report carries the event but no state message.
        acceptThread = null;
        connectThread = null;
        connectedThread = null;
        state = STATE_NONE;
        post(MESSAGE_CONNECTION_EVENT, event, null);
    }

    private class AcceptThread extends Thread {
        private final BluetoothServerSocket serverSocket;

        AcceptThread(BluetoothServerSocket serverSocket) {
            this.serverSocket = serverSocket;
        }

        @Override
        public void run() {
            try {
                // accept() blocks until a peer arrives, or until cancel closes the server socket;
                // the closing ends in IOException and a call to failed.
                connected(this, serverSocket.accept());
            } catch (IOException e) {
                failed(this, EVENT_FAILED);
            }
        }

        void cancel() {
            try {
                serverSocket.close();
            } catch (IOException ignored) {
            }
            interrupt();
        }
    }

    private class ConnectThread extends Thread {
        private final String address;
        /**
         * Volatile because cancel runs on another thread and may close the socket while connect()
         * blocks.
         */
        private volatile BluetoothSocket socket = null;

        ConnectThread(String address) {
            this.address = address;
        }

        @Override
        public void run() {
            try {
                // address must be a valid Bluetooth hardware address. Otherwise getRemoteDevice
                // throws IllegalArgumentException, which is not an IOException.
                socket = adapter.getRemoteDevice(address).createRfcommSocketToServiceRecord(uuid);
                socket.connect();
                connected(this, socket);
            } catch (IOException e) {
                // Closes the half-open socket before reporting the failure.
                cancel();
                failed(this, EVENT_FAILED);
            }
        }

        void cancel() {
            try {
                if (socket != null) {
                    socket.close();
                }
            } catch (IOException ignored) {
            }
        }
    }

    private class ConnectedThread extends Thread {
        private final BluetoothSocket socket;
        /**
         * Copied when the thread is created, so configure calls made after this link starts do not
         * resize its buffer.
         */
        private final int bufferSize = readBufferSize;

        ConnectedThread(BluetoothSocket socket) {
            this.socket = socket;
        }

        @Override
        public void run() {
            byte[] buffer = new byte[bufferSize];
            try {
                InputStream in = socket.getInputStream();
                int count;
                // read returns -1 at end of stream, which ends the loop. Each chunk is copied
                // because the next read reuses the buffer; for example, a 3-byte read posts count
                // 3 with a 3-byte array.
                while ((count = in.read(buffer)) >= 0) {
                    post(MESSAGE_READ, count, Arrays.copyOf(buffer, count));
                }
            } catch (IOException ignored) {
            }
            // Reached on end of stream and on error alike. After a stop, failed finds this thread
            // no longer current and reports nothing.
            cancel();
            failed(this, EVENT_LOST);
        }

        void write(byte[] data) {
            try {
                OutputStream out = socket.getOutputStream();
                out.write(data);
                // Posts the caller's own array as the written data, not a copy.
                post(MESSAGE_WRITE, data.length, data);
            } catch (IOException e) {
                // the read side sees the same fault and reports the loss
            }
        }

        void cancel() {
            try {
                socket.close();
            } catch (IOException ignored) {
            }
        }
    }
}
