/*
 * Extends the Bluetooth create-game dialog with a choice of who moves first and sends that choice
 * plus a board type as parameters once a device connects. onCreate wires the two choice views,
 * onClick keeps their selection and firstMove in step, and notifyDeviceConnected adds both
 * parameters before calling the base notification.
 */
package app.bluetooth;

import android.os.Bundle;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;

import com.quavatia.babara.ataxx.R;

import app.game2.SoundManager;
import board.BoardLayouts;
import reversi.GameSettings;
import app.util.MathUtil;

public class AtaxxCreateGameDialog extends bluetooth.dialog.BluetoothCreateGameDialog {

    private View meRadio = null;
    private View opponentRadio = null;
    /**
     * -1 when the local player moves first, 1 when the opponent does; -1 matches the "me" view
     * being selected initially.
     */
    private int firstMove = -1;

    public AtaxxCreateGameDialog(AppCompatActivity context, int theme, CreateGameDialogListener listener) {
        super(context, theme, listener);

        super.setAdditionalLayout(R.layout.bluetooth_create_game_view);
    }

    @Override
    protected void notifyDeviceConnected() {
        super.addParameter("fist_player", firstMove);
        // When the board type setting is 1, a random board position index is sent; otherwise 0.
        super.addParameter("board_type", GameSettings.getInstance().getBoardType() == 1
                ? MathUtil.random(0, BoardLayouts.BOARD_POSITION.length - 1) : 0);

        super.notifyDeviceConnected();
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);

        int id = v.getId();
        if (id == R.id.radio_first_move_me) {
            firstMove = -1;
            meRadio.setSelected(true);
            opponentRadio.setSelected(false);
        } else if (id == R.id.radio_first_move_opponent) {
            firstMove = 1;
            meRadio.setSelected(false);
            opponentRadio.setSelected(true);
        } else {
            // Other views leave firstMove unchanged and play no sound here.
            return;
        }

        SoundManager.getInstance().playButtonClick();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        meRadio = findViewById(R.id.radio_first_move_me);
        if (meRadio != null) {
            // System click sounds are turned off because onClick plays its own sound through
            // SoundManager.
            meRadio.setSoundEffectsEnabled(false);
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
