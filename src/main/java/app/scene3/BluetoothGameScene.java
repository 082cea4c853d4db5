/*
 * Runs an Ataxx match against a peer device over Bluetooth, with the local side fixed as player 0
 * or 1 and player 0 always moving first. Local moves go through moveTo, which applies them through
 * the base scene and then forwards them with the BluetoothCommunicator. Moves and restarts from
 * the peer arrive through the listener callbacks and are applied the same way. Wins, losses and
 * draws for the session are counted in two mirrored records that feed the statistics pane. A game
 * abandoned by starting a new one counts as a loss for whichever side restarted. Once either side
 * closes the link the communicator reference is nulled, which stops all further sending.
 */
package app.scene3;

import android.app.Dialog;
import android.content.DialogInterface;

import androidx.appcompat.app.AlertDialog;

import app.board.Board;
import app.game2.ReversibleTriple;

import bluetooth.game.BluetoothCommunicator;

import com.quavatia.babara.ataxx.R;

import app.menu.MenuHelper;

import app.model.MoveRecorder;

import app.engine.Director;

/**
 * The scene of the Bluetooth game.
 */
public class BluetoothGameScene extends AtaxxGameScene implements BluetoothCommunicator.BluetoothCommunicatorListener {

    /**
     * Built on the first exit request and reused after that; onExit dismisses it if it is still
     * showing.
     */
    private Dialog exitDialog = null;

    /**
     * Session tallies where start counts wins, middle draws and end losses, seen from the local
     * side in myRecord and from the peer's side in rivalRecord, so each result bumps both records
     * in mirror.
     */
    private final ReversibleTriple myRecord;
    private final ReversibleTriple rivalRecord;
    private final int localPlayer;
    private final int mapType;

    /**
     * Set to null once either side ends the link; every later use checks for null first.
     */
    private BluetoothCommunicator bluetoothCommunicator;

    /**
     * Constructor.
     *
     * @param listener event listener
     * @param localPlayer  the local player number; [0..1]
     * @param mapType  board map type passed to initBoard when the scene is shown
     */
    public BluetoothGameScene(GameExitListener listener, int localPlayer, int mapType) {
        super(listener);

        MenuHelper.setupMenuTitle(this, "button_bluetooth_play.png");

        bluetoothCommunicator = new BluetoothCommunicator(Director.sharedDirector().getActivity());
        bluetoothCommunicator.setOnBluetoothCommunicatorEventListener(this);

        this.localPlayer = localPlayer;
        this.mapType = mapType;
        this.myRecord = new ReversibleTriple();
        this.rivalRecord = new ReversibleTriple();
    }

    /**
     * Stops the link before reporting exit code 2 to the listener, and clears the reference so
     * moveTo and newGame no longer send anything.
     */
    private void onExitConfirmed(DialogInterface dialog, int which) {
        dialog.dismiss();
        if (bluetoothCommunicator != null) {
            bluetoothCommunicator.stop();
            bluetoothCommunicator = null;
        }
        if (exitListener != null) {
            exitListener.onGameSceneExitGame(getExitCode());
        }
    }

    private static void onExitCancelled(DialogInterface dialog, int which) {
        dialog.dismiss();
    }

    private void showExitDialog() {

        if (exitDialog == null) {
            // Only runs when no dialog exists yet, so later exit requests show the same dialog
            // again.
            AlertDialog.Builder builder = new AlertDialog.Builder(Director.sharedDirector().getActivity(), R.style.DialogTheme);
            builder.setIcon(R.mipmap.ic_launcher);
            builder.setTitle(R.string.app_name);
            builder.setMessage(R.string.msg_exit_game);
            builder.setPositiveButton(R.string.babaralib_yes, (dialog, which) -> {
                onExitConfirmed(dialog, which);
            });
            builder.setNegativeButton(R.string.babaralib_no, (dialog, which) -> {
                onExitCancelled(dialog, which);
            });
            exitDialog = builder.create();
        }
        exitDialog.show();
    }

    /**
     * Marks the local player's pane as yours; the visibility check skips redundant toggles when
     * the scene is shown again. A localPlayer outside 0..1 shows no mark but still sets the
     * statistics type.
     */
    private void syncYourMark() {
        if (localPlayer == 0) {
            if (!player1Pane.isVisibleYourMark()) {
                player1Pane.showYouMark();
                player2Pane.hideYouMark();
            }
        } else if (localPlayer == 1) {
            if (!player2Pane.isVisibleYourMark()) {
                player2Pane.showYouMark();
                player1Pane.hideYouMark();
            }
        }
        statisticsPane.setYourType(localPlayer);
    }

    @Override
    protected void moveTo(int row, int col) {
        super.moveTo(row, col);

        // After the link closes, the move is still applied locally but is no longer sent to the
        // peer.
        if (bluetoothCommunicator != null) {
            bluetoothCommunicator.makeMove(row, col, board, boardAnimator);
        }
    }

    @Override
    protected void exitGame() {
    }

    @Override
    protected void onExitRequested() {
        if (bluetoothCommunicator != null) {
            // Asks for confirmation only while the link is up, and posts to the UI thread because
            // the dialog must be shown there.
            mainActivity.runOnUiThread(this::showExitDialog);
        }
    }

    @Override
    protected int getFirstMovePlayer() {
        return 0;
    }

    @Override
    protected int evaluateScore(int score0, int score1) {
        // The result is seen from the local side: scores 30 to 19 with localPlayer 1 give 2
        // because player 0 won, and equal scores give 3 for either side.
        if (score0 > score1) {
            if (localPlayer == 0) {
                return 1;
            } else {
                return 2;
            }
        } else if (score0 < score1) {
            if (localPlayer == 1) {
                return 1;
            } else {
                return 2;
            }
        } else {
            return 3;
        }
    }

    @Override
    protected int getOptionFlags() {
        return 106;
    }

    @Override
    protected boolean hasUndoRedo() {
        return false;
    }

    @Override
    protected boolean isReplayMode() {
        return false;
    }

    @Override
    protected boolean hasHints() {
        return false;
    }

    @Override
    protected boolean hasAds() {
        return false;
    }

    @Override
    protected boolean hasStatistics() {
        return true;
    }

    @Override
    protected int getExitCode() {
        return 2;
    }

    @Override
    protected void onTurnStarted() {
        // Only the local player's turn enables cell selection and the New button; during the
        // peer's turn gameState is left unchanged and input waits for the peer's move.
        if (currentPlayer == localPlayer) {
            gameState = STATE_SELECT_SOURCE;
            menuPane.enableNewButton(true);
        } else {
            menuPane.enableNewButton(false);
        }
    }

    @Override
    protected void onGameEnded(int score0, int score1) {
        if (score0 > score1) {
            if (localPlayer == 0) {
                ++myRecord.start;
                ++rivalRecord.end;
            } else {
                ++myRecord.end;
                ++rivalRecord.start;
            }
        } else if (score0 < score1) {
            if (localPlayer == 1) {
                ++myRecord.start;
                ++rivalRecord.end;
            } else {
                ++myRecord.end;
                ++rivalRecord.start;
            }
        } else {
            ++myRecord.middle;
            ++rivalRecord.middle;
        }

        // statisticsPane.update always takes player 0's record first, so the pair is swapped when
        // the local side is player 1.
        if (localPlayer == 0) {
            statisticsPane.update(myRecord, rivalRecord);
        } else {
            statisticsPane.update(rivalRecord, myRecord);
        }
    }

    @Override
    protected void newGame() {
        // Starting over in the middle of a game that already has moves counts as a local loss; the
        // peer counts the mirrored win in onBluetoothCommunicatorRestart.
        if (!isGameOver() && !isUntouchedNewGame()) {
            ++myRecord.end;
            ++rivalRecord.start;

            if (localPlayer == 0) {
                statisticsPane.update(myRecord, rivalRecord);
            } else {
                statisticsPane.update(rivalRecord, myRecord);
            }
        }
        super.newGame();

        if (bluetoothCommunicator != null) {
            // The peer is told to restart with the map type the freshly reset board now uses.
            bluetoothCommunicator.restart(board.getBoardMapType());
        }
    }

    @Override
    protected void onSceneShown() {
        syncYourMark();

        super.initBoard(mapType);
    }

    // BluetoothCommunicatorListener
    @Override
    public void onBluetoothCommunicatorExit() {
        if (statisticsPane.getVisible()) {
            statisticsPane.hide();
        }
        // The peer ended the link, so the statistics pane is closed and the base exit path runs
        // without the confirmation dialog, which only appears while the communicator is set.
        bluetoothCommunicator = null;

        super.onExitRequested();
    }

    @Override
    public void onBluetoothCommunicatorMakeMove(int row, int col, Board board,
                                                MoveRecorder moveAnimator) {
        super.makeMove(row, col, board, moveAnimator);
    }

    @Override
    public void onBluetoothCommunicatorRestart(int mapType) {
        // The peer abandoned a game that already had moves, which counts as a local win.
        if (!isGameOver() && !isUntouchedNewGame()) {
            ++myRecord.start;
            ++rivalRecord.end;

            if (localPlayer == 0) {
                statisticsPane.update(myRecord, rivalRecord);
            } else {
                statisticsPane.update(rivalRecord, myRecord);
            }
        }
        super.restartGame(mapType);
    }

    @Override
    public void onExit() {
        if (exitDialog != null) {
            if (exitDialog.isShowing()) {
                exitDialog.dismiss();
            }
        }

        super.onExit();
    }

    @Override
    protected void endGame() {
        super.endGame();
        // Turned back on here because the New button may have been disabled when the game ended
        // during the peer's turn.
        menuPane.enableNewButton(true);
    }
}
