/*
 * Extends the create-game dialog with a chooser for who moves first, inflated into the base
 * dialog's extra layout area. Radio clicks record 0 for the host or 1 for the opponent and toggle
 * which one is selected. On connect, the choice and a board type are added to the parameter map
 * before the base class notifies the listener.
 */
package bluetooth.game;

import android.os.Bundle;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;

import com.quavatia.babara.ataxx.R;

import app.game2.GameSettings;
import app.game2.SoundManager;
import app.model.BoardLayouts;
import app.util.MathUtil;
import bluetooth.dialog.BluetoothCreateGameDialog;

public class BluetoothFirstMoveGameDialog extends BluetoothCreateGameDialog {
    private View meRadio = null;
    private View opponentRadio = null;
    private int firstMove = 0;

    public BluetoothFirstMoveGameDialog(AppCompatActivity activity, int theme, CreateGameDialogListener listener) {
        super(activity, theme, listener);

        // Set in the constructor so the layout id is in place before the base onCreate inflates
        // it.
        super.setAdditionalLayout(R.layout.bluetooth_create_game_view);
    }

    @Override
    protected void notifyDeviceConnected() {
        // board_type is MathUtil.random over 0 to layouts.length - 1 when the board-type setting
        // is 1, and 0 otherwise.
        super.addParameter("fist_player", firstMove);
        super.addParameter("board_type",
                GameSettings.getInstance().getBoardType() == 1
                        ? MathUtil.random(0, BoardLayouts.layouts.length - 1)
                        : 0
        );
        super.notifyDeviceConnected();
    }

    @Override
    public void onClick(View v) {
        // The base class handles Start and Close. Any id other than the two radios returns before
        // the click sound plays.
        super.onClick(v);

        int id = v.getId();
        if (id == R.id.radio_first_move_me) {
            firstMove = 0;
            meRadio.setSelected(true);
            opponentRadio.setSelected(false);
        } else if (id == R.id.radio_first_move_opponent) {
            firstMove = 1;
            meRadio.setSelected(false);
            opponentRadio.setSelected(true);
        } else {
            return;
        }
        SoundManager.getInstance().playButtonClick();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The base onCreate inflates the extra layout first, so the radios can be found here.
        super.onCreate(savedInstanceState);

        meRadio = findViewById(R.id.radio_first_move_me);
        if (meRadio != null) {
            meRadio.setSoundEffectsEnabled(false);
            // The initial selection matches the default firstMove of 0.
            meRadio.setSelected(true);
            meRadio.setOnClickListener(this);
        }
        opponentRadio = findViewById(R.id.radio_first_move_opponent);
        if (opponentRadio != null) {
            opponentRadio.setSoundEffectsEnabled(false);
            opponentRadio.setSelected(false);
            opponentRadio.setOnClickListener(this);
        }
    }
}
