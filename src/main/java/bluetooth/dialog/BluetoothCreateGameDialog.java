/*
 * Hosts a game: the dialog shows the local device name for editing, starts the shared
 * BluetoothConnection listening, and installs a main-looper handler that turns connection messages
 * into CreateGameDialogListener callbacks. Start checks and applies the name. It then either shows
 * the animated waiting view or asks for discoverability. startDiscoverable is the call to make
 * once discoverability has been granted. While the waiting view is up, button clicks are ignored.
 * The parameter map is state shared with the listener on connect and on send, and dismiss(true)
 * detaches the handler but leaves the connection running.
 */
package bluetooth.dialog;

import android.annotation.SuppressLint;
import android.graphics.Paint;
import android.graphics.drawable.AnimationDrawable;
import android.media.AudioManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.app.AppCompatDialog;

import com.quavatia.babara.ataxx.R;

import app.game.BluetoothActivity;
import bluetooth.connection.BluetoothConnection;

import java.util.HashMap;

public class BluetoothCreateGameDialog extends AppCompatDialog implements View.OnClickListener {
    /**
     * May be null; every place that calls it checks first.
     */
    private final CreateGameDialogListener listener;
    /**
     * Decides in submitName whether the activity or the connection asks for discoverability.
     */
    private final AppCompatActivity activity;

    /**
     * Taken in onCreate and null until then; dismiss, submitName and showWaitingView use it
     * without a null check, so they need onCreate to have run.
     */
    private BluetoothConnection connection = null;
    private EditText nameEdit = null;
    /**
     * Last name the adapter accepted. submitName compares against it so an unchanged name skips
     * setDeviceName.
     */
    private String deviceName = null;
    /**
     * Cleared by dismiss(true) so onStop leaves the connection open.
     */
    private boolean stopConnectionOnStop = true;
    private View waitingView = null;
    private ImageView waitingImage = null;
    /**
     * Assigned only in showWaitingView, so it stays null if a hide comes before any show.
     */
    private AnimationDrawable waitingAnimation = null;
    /**
     * -1 means no extra layout. onCreate inflates only ids above 0, so setAdditionalLayout must be
     * called before the dialog is created.
     */
    private int additionalLayoutId = -1;

    /**
     * The same instance is handed out by getParamMap and passed to every listener callback.
     */
    private final HashMap<String, Object> paramMap = new HashMap<>();

    public BluetoothCreateGameDialog(
            AppCompatActivity activity,
            int themeResId,
            CreateGameDialogListener listener
    ) {
        super(activity, themeResId);

        // Touches outside the window don't close it; only Close or dismiss does.
        super.setCanceledOnTouchOutside(false);

        this.listener = listener;
        this.activity = activity;
    }

    /**
     * Called by the handler when a link fails or is lost, so the user can press Start again.
     */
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
     * Moves the caret after the last character when the field gains focus, e.g. to index 5 for
     * "Phone".
     */
    private void onNameFocusChanged(View v, boolean hasFocus) {
        if (hasFocus) {
            nameEdit.setSelection(nameEdit.length());
        }
    }

    /**
     * The name is trimmed first, so "  Tab  " is applied as "Tab". A failed rename keeps the old
     * deviceName and stops before any discoverability step.
     */
    private void submitName() {
        String name = nameEdit.getText().toString().trim();
        // After trimming, a whitespace-only entry has length 0 and is rejected the same as an
        // empty one.
        if (name.length() <= 0) {
            showToast(R.string.empty_device_name, Toast.LENGTH_SHORT);
            return;
        }
        if (!name.equals(deviceName)) {
            if (connection.setDeviceName(name)) {
                deviceName = name;
            } else {
                showToast(R.string.device_name_change_failed, Toast.LENGTH_SHORT);
                return;
            }
        }

        // If the device is not yet discoverable, no waiting view appears here; it appears when
        // startDiscoverable is called later.
        if (connection.isDiscoverable()) {
            showWaitingView();
        } else {
            // A BluetoothActivity handles the request itself; any other activity gets the
            // connection's own discoverable activity.
            if (activity instanceof BluetoothActivity) {
                ((BluetoothActivity) activity).requestDiscoverable();
            } else {
                connection.startDiscoverableActivity(activity);
            }
        }
    }

    private void showWaitingView() {
        // After a failed or lost link nothing listens any more, so a retry listens again.
        if (connection.getState() == BluetoothConnection.STATE_NONE) {
            connection.start();
        }
        waitingView.setVisibility(View.VISIBLE);

        // The background is the waiting_animation set in onCreate; the cast needs that drawable to
        // be an AnimationDrawable.
        waitingAnimation = (AnimationDrawable) waitingImage.getBackground();
        waitingAnimation.start();
    }

    private void showToast(int id, int duration) {
        Toast.makeText(getContext(), id, duration).show();
    }

    public void addParameter(String name, Object value) {
        paramMap.put(name, value);
    }

    /**
     * The handler is removed first so no later connection message reaches this dialog. Passing
     * true keeps the link alive after onStop.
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

    /**
     * Protected so a subclass can add parameters and then call super, as
     * BluetoothFirstMoveGameDialog does.
     */
    protected void notifyDeviceConnected() {
        if (listener != null) {
            listener.onBluetoothCreateGameDialogDeviceConnected(this, paramMap);
        }
    }

    @Override
    public void onClick(View v) {
        // While waiting for a peer, both Start and Close do nothing.
        if (isWaitingVisible()) {
            return;
        }
        int id = v.getId();
        if (id == R.id.button_start) {
            submitName();
        } else if (id == R.id.button_close) {
            dismiss();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.bluetooth_create_game_dialog);
        setVolumeControlStream(AudioManager.STREAM_MUSIC);

        // The extra view goes into scrollable_view before the Bluetooth checks, and that container
        // is made visible only when it exists.
        if (additionalLayoutId > 0) {
            LinearLayout layout = findViewById(R.id.scrollable_view);
            if (layout != null) {
                // Inflating with a null parent drops the root's layout attributes, so explicit
                // width and height params are set right after.
                View additionalView = LayoutInflater.from(super.getContext()).inflate(additionalLayoutId, null);
                additionalView.setLayoutParams(new LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.MATCH_PARENT,
                        LinearLayout.LayoutParams.WRAP_CONTENT
                ));
                layout.addView(additionalView);
                layout.setVisibility(View.VISIBLE);
            }
        }

        connection = BluetoothConnection.getInstance(getContext());
        // If Bluetooth is unavailable or disabled, the dialog returns before any view is wired up
        // and dismisses once shown (a dismiss during onCreate comes before show and does nothing).
        if (!connection.isBluetoothAvailable()) {
            showToast(R.string.bluetooth_not_available, Toast.LENGTH_LONG);
            getWindow().getDecorView().post(this::dismiss);
            return;
        }

        nameEdit = findViewById(R.id.edit_name);
        if (nameEdit != null) {
            nameEdit.setOnFocusChangeListener(
                    (v, hasFocus) -> onNameFocusChanged(v, hasFocus)
            );
        }

        // The handler is set and listening starts only when the connection is idle; a connection
        // already in another state keeps its current handler.
        if (connection.isBluetoothEnabled()) {
            deviceName = connection.getDeviceName();
            nameEdit.setText(deviceName);

            if (connection.getState() == BluetoothConnection.STATE_NONE) {
                connection.setHandler(new CreateGameHandler(this, listener));
                connection.start();
            }
        } else {
            showToast(R.string.bluetooth_not_enabled, Toast.LENGTH_SHORT);
            getWindow().getDecorView().post(this::dismiss);
            return;
        }

        TextView textView = findViewById(R.id.text_title);
        if (textView != null) {
            textView.setPaintFlags(textView.getPaintFlags() | Paint.FAKE_BOLD_TEXT_FLAG);
        }

        // Close and Start both route to onClick, with the system click sound turned off.
        View button = (ImageButton) findViewById(R.id.button_close);
        if (button != null) {
            button.setOnClickListener(this);
            button.setSoundEffectsEnabled(false);
        }

        waitingView = findViewById(R.id.view_waiting);
        waitingImage = findViewById(R.id.image_waiting);
        if (waitingImage != null) {
            waitingImage.setBackgroundResource(R.drawable.waiting_animation);
        }

        button = findViewById(R.id.button_start);
        if (button != null) {
            ((Button) button).setPaintFlags(((Button) button).getPaintFlags() | Paint.FAKE_BOLD_TEXT_FLAG);

            button.setOnClickListener(this);
            button.setSoundEffectsEnabled(false);
        }
    }

    @Override
    protected void onStop() {
        super.onStop();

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

    public void setAdditionalLayout(int layoutId) {
        additionalLayoutId = layoutId;
    }

    /**
     * Meant to be called once discoverability is granted; showWaitingView also restarts listening
     * if the connection is idle.
     */
    public void startDiscoverable() {
        showWaitingView();
    }

    /**
     * Static, with explicit references to the dialog and listener. It runs on the main looper, so
     * its view and toast calls happen on the UI thread.
     */
    private static class CreateGameHandler extends Handler {
        private final BluetoothCreateGameDialog dialog;
        private final CreateGameDialogListener listener;

        private CreateGameHandler(
                BluetoothCreateGameDialog dialog,
                CreateGameDialogListener listener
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
                    listener.onBluetoothCreateGameDialogMessageReceived(dialog, (byte[]) message.obj);
                }
                break;

            // The sent callback gets the parameter map rather than the bytes.
            case 5: // bytes sent
                if (listener != null) {
                    listener.onBluetoothCreateGameDialogMessageSent(dialog, dialog.getParamMap());
                }
                break;

            case 3: // connection state changed
                switch (message.arg1) {
                // On failure or loss the dialog stays open and only the waiting view is hidden, so
                // the user can retry: Start listens again.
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
     * Callbacks are invoked from CreateGameHandler on the main thread, or from
     * notifyDeviceConnected.
     */
    public interface CreateGameDialogListener {
        void onBluetoothCreateGameDialogDeviceConnected(
                BluetoothCreateGameDialog dialog,
                HashMap<String, Object> param
        );
        void onBluetoothCreateGameDialogMessageReceived(
                BluetoothCreateGameDialog dialog,
                byte[] data
        );
        void onBluetoothCreateGameDialogMessageSent(
                BluetoothCreateGameDialog dialog,
                HashMap<String, Object> param
        );
    }
}
