/*
 * Joins a hosted game: the dialog lists bonded devices and devices found by a discovery scan in
 * two RecyclerViews, and connects through the shared BluetoothConnection to the address the user
 * picks. Scan results arrive through a DiscoveryReceiver that is registered for each scan and
 * unregistered when the scan finishes or the dialog stops. Connection messages come back on a
 * main-looper JoinGameHandler. It hides the waiting view on failure or loss and forwards bytes and
 * connect events to JoinGameDialogListener together with the shared parameter map. While the
 * waiting view is visible, clicks and list picks are ignored. dismiss(true) keeps the connection
 * open past onStop.
 */
package bluetooth.dialog;

import android.annotation.SuppressLint;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Paint;
import android.graphics.drawable.AnimationDrawable;
import android.media.AudioManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatDialog;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.quavatia.babara.ataxx.R;

import bluetooth.connection.BluetoothConnection;
import connection.BluetoothDeviceListAdapter;

import java.util.HashMap;
import java.util.Set;

public class BluetoothJoinGameDialog extends AppCompatDialog implements
        View.OnClickListener,
        BluetoothDeviceListAdapter.BluetoothDeviceListAdapterListener {
    /**
     * Set late in onCreate and null before that, which is why onStop checks it.
     */
    private BluetoothAdapter bluetoothAdapter = null;
    /**
     * Non-null exactly while a receiver is registered, so at most one is ever registered.
     */
    private DiscoveryReceiver discoveryReceiver = null;
    /**
     * Paired rows also carry the BluetoothDevice object; found rows carry only a name and an
     * address.
     */
    private BluetoothDeviceListAdapter pairedDevicesAdapter = null;
    private BluetoothDeviceListAdapter foundDevicesAdapter = null;
    private RecyclerView pairedDevicesList = null;
    private RecyclerView foundDevicesList = null;
    private BluetoothConnection connection = null;
    /**
     * Cleared by dismiss(true) so onStop leaves the connection running.
     */
    private boolean stopConnectionOnStop = true;
    private Button scanButton = null;
    private ProgressBar progressBar = null;
    private TextView statusText = null;
    private View waitingView = null;
    private ImageView waitingImage = null;
    /**
     * Assigned only when the waiting view is shown, so hideWaitingView checks it for null.
     */
    private AnimationDrawable waitingAnimation = null;

    private final HashMap<String, Object> paramMap = new HashMap<>();
    private final JoinGameDialogListener listener;

    public BluetoothJoinGameDialog(Context context, int themeResId, JoinGameDialogListener listener) {
        super(context, themeResId);

        super.setCanceledOnTouchOutside(false);

        this.listener = listener;
    }

    /**
     * Skips a null device or one with a null or empty address, since a row without an address
     * can't be connected. An empty name is replaced with the unnamed_device text.
     */
    private void addFoundDevice(BluetoothDevice device) {
        if (device == null) {
            return;
        }
        String address = device.getAddress();
        if (address == null || address.length() <= 0) {
            return;
        }
        String name = device.getName();
        if (name == null || name.length() == 0) {
            name = getContext().getString(R.string.unnamed_device);
        }
        foundDevicesAdapter.add(name, address);
    }

    /**
     * Applies the same checks as addFoundDevice but also passes the device object to the adapter.
     */
    private void addPairedDevice(BluetoothDevice device) {
        if (device == null) {
            return;
        }
        String address = device.getAddress();
        if (address == null || address.length() <= 0) {
            return;
        }
        String name = device.getName();
        if (name == null || name.length() == 0) {
            name = getContext().getString(R.string.unnamed_device);
        }
        pairedDevicesAdapter.add(name, address, device);
    }

    /**
     * Old results are cleared and the receiver is registered before startDiscovery, so no found
     * broadcast comes in while nothing is listening. A running scan is cancelled first so a fresh
     * one starts.
     */
    private void startDiscovery() {
        foundDevicesAdapter.clear();

        registerDiscoveryReceiver();
        showScanning();

        if (bluetoothAdapter.isDiscovering()) {
            bluetoothAdapter.cancelDiscovery();
        }
        bluetoothAdapter.startDiscovery();
    }

    private void hideWaitingView() {
        waitingView.setVisibility(View.GONE);
        if (waitingAnimation != null) {
            waitingAnimation.stop();
        }
    }

    private boolean isWaitingVisible() {
        return (waitingView.getVisibility() == View.VISIBLE);
    }

    /**
     * Runs on each broadcast the receiver gets. A found device is added as a row. When discovery
     * finishes, the UI is reset, a placeholder row is added if nothing was found, and the receiver
     * is removed.
     */
    private void handleBluetoothIntent(Intent intent) {
        String action = intent.getAction();
        if (BluetoothDevice.ACTION_FOUND.equals(action)) {
            BluetoothDevice device;
            // On API 33 and later the typed getParcelableExtra overload is used; older versions
            // only have the untyped one.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                device = intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE, BluetoothDevice.class);
            } else {
                device = intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);
            }
            addFoundDevice(device);
        } else if (BluetoothAdapter.ACTION_DISCOVERY_FINISHED.equals(action)) {
            showDiscoveryFinished();

            // The placeholder row has a null address, so onBluetoothDeviceListAdapterConnectDevice
            // ignores taps on it, and the list is disabled as well.
            if (foundDevicesAdapter.getItemCount() == 0) {
                foundDevicesList.setEnabled(false);

                String noDevice = getContext().getText(R.string.no_devices_found).toString();
                foundDevicesAdapter.add(noDevice, null);
            }

            // Once unregistered here, the next scan has to register again, which startDiscovery
            // does.
            unregisterDiscoveryReceiver();
        }
    }

    /**
     * Adds a placeholder with a null address and device, then calls addComplete the same way the
     * bonded-device loop does.
     */
    private void showNoPairedDevices() {
        pairedDevicesList.setEnabled(false);

        String noDevice = getContext().getString(R.string.no_paired_devices);
        pairedDevicesAdapter.add(noDevice, null, null);
        pairedDevicesAdapter.addComplete();
    }

    private void showDiscoveryFinished() {
        statusText.setText(R.string.scan_finished);
        progressBar.setVisibility(View.GONE);
        scanButton.setText(R.string.scan);
    }

    /**
     * Enables the found list again, since a previous empty scan disabled it.
     */
    private void showScanning() {
        foundDevicesList.setEnabled(true);

        statusText.setText(R.string.scanning);
        progressBar.setVisibility(View.VISIBLE);
        scanButton.setText(R.string.stop_scan);
    }

    /**
     * Any earlier receiver is removed before the new one is created, so calling this twice never
     * leaves two registered.
     */
    private void registerDiscoveryReceiver() {
        IntentFilter intentFilter = new IntentFilter(BluetoothDevice.ACTION_FOUND);
        intentFilter.addAction(BluetoothAdapter.ACTION_DISCOVERY_FINISHED);

        unregisterDiscoveryReceiver();
        discoveryReceiver = new DiscoveryReceiver();
        getContext().registerReceiver(discoveryReceiver, intentFilter);
    }

    /**
     * Unlike the create dialog, this does not start the connection; connect in
     * onBluetoothDeviceListAdapterConnectDevice does that.
     */
    private void showWaitingView() {
        waitingView.setVisibility(View.VISIBLE);

        waitingAnimation = (AnimationDrawable) waitingImage.getBackground();
        waitingAnimation.start();
    }

    private void showToast(int id, int duration) {
        Toast.makeText(getContext(), id, duration).show();
    }

    /**
     * The null check makes repeated calls harmless; unregisterReceiver throws
     * IllegalArgumentException for a receiver that is not registered.
     */
    private void unregisterDiscoveryReceiver() {
        if (discoveryReceiver != null) {
            getContext().unregisterReceiver(discoveryReceiver);
            discoveryReceiver = null;
        }
    }

    public void addParameter(String name, Object value) {
        paramMap.put(name, value);
    }

    /**
     * The handler is removed before dismissing, and passing true keeps onStop from stopping the
     * connection.
     */
    public void dismiss(boolean ignoreConnection) {
        connection.setHandler(null);
        stopConnectionOnStop = !ignoreConnection;
        super.dismiss();
    }

    /**
     * Returns the live map, not a copy.
     */
    public HashMap<String, Object> getParamMap() {
        return paramMap;
    }

    @SuppressLint("Unused")
    public Object getParameter(String name) {
        return paramMap.get(name);
    }

    protected void notifyDeviceConnected() {
        if (listener != null) {
            listener.onBluetoothJoinGameDialogDeviceConnected(this, paramMap);
        }
    }

    /**
     * Ignored while a connection attempt is showing. Discovery is cancelled before connecting, and
     * a row with a null address (a placeholder) or a position past the end does nothing.
     */
    @Override
    public void onBluetoothDeviceListAdapterConnectDevice(BluetoothDeviceListAdapter adapter, int position) {
        if (!isWaitingVisible()) {
            bluetoothAdapter.cancelDiscovery();

            if (position < adapter.getItemCount()) {
                String address = adapter.getAddress(position);
                if (address != null) {
                    showWaitingView();
                    connection.connect(address);
                }
            }
        }
    }

    /**
     * A position of 0 or below makes the paired list show its empty placeholder.
     */
    @Override
    public void onBluetoothDeviceListAdapterDeletePairedDevice(int position) {
        if (position <= 0) {
            showNoPairedDevices();
        }
    }

    /**
     * While the waiting view is up, both buttons are ignored. When Scan stops a running scan, only
     * the label is reset here; cancelling discovery sends ACTION_DISCOVERY_FINISHED, and the
     * receiver then finishes the UI reset and unregisters.
     */
    @Override
    public void onClick(View v) {
        if (isWaitingVisible()) {
            return;
        }
        int id = v.getId();
        if (id == R.id.button_close) {
            if (bluetoothAdapter.isDiscovering()) {
                bluetoothAdapter.cancelDiscovery();
            }
            dismiss();
        } else if (id == R.id.button_scan) {
            if (bluetoothAdapter.isDiscovering()) {
                bluetoothAdapter.cancelDiscovery();
                scanButton.setText(R.string.scan);
            } else {
                startDiscovery();
            }
        }
    }

    /**
     * Bluetooth availability and on/off state are checked before any view is wired, and each
     * failure posts a dismiss and returns. Then the views, both adapters, the BluetoothAdapter and
     * the bonded-device list are set up in that order.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.bluetooth_join_game_dialog);
        setVolumeControlStream(AudioManager.STREAM_MUSIC);

        connection = BluetoothConnection.getInstance(getContext());
        if (!connection.isBluetoothAvailable()) {
            showToast(R.string.bluetooth_not_available, Toast.LENGTH_LONG);
            getWindow().getDecorView().post(this::dismiss);
            return;
        }

        if (connection.isBluetoothEnabled()) {
            // The handler is installed only when the connection is idle; in any other state the
            // connection keeps whatever handler it already has.
            if (connection.getState() == BluetoothConnection.STATE_NONE) {
                connection.setHandler(new JoinGameHandler(this, listener));
            }
        } else {
            showToast(R.string.bluetooth_not_enabled, Toast.LENGTH_SHORT);
            getWindow().getDecorView().post(this::dismiss);
            return;
        }

        View button = (ImageButton) findViewById(R.id.button_close);
        if (button != null) {
            button.setOnClickListener(this);
            button.setSoundEffectsEnabled(false);
        }

        statusText = findViewById(R.id.status_text);
        progressBar = findViewById(R.id.progress_bar);
        waitingView = findViewById(R.id.view_waiting);
        waitingImage = findViewById(R.id.image_waiting);
        if (waitingImage != null) {
            waitingImage.setBackgroundResource(R.drawable.waiting_animation);
        }

        scanButton = findViewById(R.id.button_scan);
        if (scanButton != null) {
            scanButton.setPaintFlags(scanButton.getPaintFlags() | Paint.FAKE_BOLD_TEXT_FLAG);
            scanButton.setOnClickListener(this);
            scanButton.setSoundEffectsEnabled(false);
        }

        pairedDevicesAdapter = new BluetoothDeviceListAdapter(this);
        foundDevicesAdapter = new BluetoothDeviceListAdapter(this);

        pairedDevicesList = findViewById(R.id.list_paired_devices);
        if (pairedDevicesList != null) {
            pairedDevicesList.setLayoutManager(new LinearLayoutManager(getContext()));
            pairedDevicesList.setHasFixedSize(true);
            pairedDevicesList.setAdapter(pairedDevicesAdapter);
        }

        foundDevicesList = findViewById(R.id.list_found_devices);
        if (foundDevicesList != null) {
            foundDevicesList.setLayoutManager(new LinearLayoutManager(getContext()));
            foundDevicesList.setHasFixedSize(true);
            foundDevicesList.setAdapter(foundDevicesAdapter);
        }

        // From API 31 onward the adapter comes from BluetoothManager; older versions use the
        // static default adapter.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            BluetoothManager manager = (BluetoothManager) super.getContext().getSystemService(
                    Context.BLUETOOTH_SERVICE
            );
            bluetoothAdapter = manager.getAdapter();
        } else {
            bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
        }

        // Each bonded device becomes a row, and addComplete is called once after the loop. An
        // empty set shows the placeholder instead.
        Set<BluetoothDevice> pairedDevices = bluetoothAdapter.getBondedDevices();
        if (pairedDevices.size() > 0) {
            pairedDevicesList.setEnabled(true);
            for (BluetoothDevice device : pairedDevices) {
                addPairedDevice(device);
            }
            pairedDevicesAdapter.addComplete();
        } else {
            showNoPairedDevices();
        }
    }

    /**
     * Discovery is cancelled and the receiver removed on every stop, even when dismiss(true) has
     * kept the connection alive.
     */
    @Override
    protected void onStop() {
        super.onStop();

        if (bluetoothAdapter != null) {
            bluetoothAdapter.cancelDiscovery();
        }
        unregisterDiscoveryReceiver();

        if (stopConnectionOnStop && connection != null) {
            connection.setHandler(null);
            connection.stop();
        }
    }

    /**
     * Ignored before onCreate, while connection is still null.
     */
    public void sendMessage(byte[] message) {
        if (connection != null) {
            connection.write(message);
        }
    }

    /**
     * Mirrors CreateGameHandler and runs on the main looper so it can touch the dialog's views.
     */
    private static class JoinGameHandler extends Handler {
        private final BluetoothJoinGameDialog dialog;
        private final JoinGameDialogListener listener;

        private JoinGameHandler(
                BluetoothJoinGameDialog dialog,
                JoinGameDialogListener listener
        ) {
            super(Looper.getMainLooper());
            this.dialog = dialog;
            this.listener = listener;
        }

        @Override
        public void handleMessage(Message message) {
            switch (message.what) {
            case 4: // received bytes
                if (listener != null) {
                    listener.onBluetoothJoinGameDialogMessageReceived(dialog, (byte[]) message.obj);
                }
                break;

            case 5: // bytes sent
                if (listener != null) {
                    listener.onBluetoothJoinGameDialogMessageSent(dialog, dialog.getParamMap());
                }
                break;

            case 3: // connection state changed
                switch (message.arg1) {
                // On failure or loss only the waiting view is hidden and a toast shown, so the
                // user can pick a device again.
                case 1:
                    dialog.hideWaitingView();
                    dialog.showToast(R.string.connection_failed, Toast.LENGTH_SHORT);
                    break;

                case 2:
                    dialog.hideWaitingView();
                    dialog.showToast(R.string.connection_lost, Toast.LENGTH_SHORT);
                    break;
                }
                break;

            // Only arg1 equal to 3 leads to notifyDeviceConnected; other values of arg1 are
            // ignored.
            case 1:
                if (message.arg1 == 3) {
                    dialog.notifyDeviceConnected();
                }
                break;
            }
        }
    }

    /**
     * A non-static inner class, so it can call handleBluetoothIntent on the dialog that registered
     * it.
     */
    private class DiscoveryReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            handleBluetoothIntent(intent);
        }
    }

    public interface JoinGameDialogListener {
        void onBluetoothJoinGameDialogDeviceConnected(
                BluetoothJoinGameDialog dialog,
                HashMap<String, Object> param
        );

        void onBluetoothJoinGameDialogMessageReceived(
                BluetoothJoinGameDialog dialog,
                byte[] data
        );

        void onBluetoothJoinGameDialogMessageSent(
                BluetoothJoinGameDialog dialog,
                HashMap<String, Object> param
        );
    }
}
