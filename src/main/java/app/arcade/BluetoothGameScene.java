package app.arcade;

import android.app.Dialog;
import android.content.DialogInterface;

import androidx.appcompat.app.AlertDialog;

import app.bluetooth.BluetoothCommunicator;
import app.bluetooth.BluetoothCommunicator.BluetoothCommunicatorListener;
import com.quavatia.babara.ataxx.R;
import app.engine.Director;
import app.menu.MenuHelper;
import reversi.GameRecord;
import app.scene3.AtaxxGameScene.GameExitListener;
import app.ui.OthelloBoard;
import scene.GameScene;

/**
 * Game scene for play against a remote opponent over Bluetooth. playerSide is -1 or 1; side -1 is
 * drawn on player1Panel and wins when the black score is higher. Results are kept only in memory
 * for this scene.
 */
public class BluetoothGameScene extends GameScene implements BluetoothCommunicatorListener {
	private Dialog exitDialog = null;
	private BluetoothCommunicator bluetoothCommunicator;
	private final int playerSide;
	private final int nextSceneId;
	private final GameRecord playerStats;
	private final GameRecord opponentStats;

	public BluetoothGameScene(GameExitListener listener, int playerSide, int nextSceneId) {
		super(listener);

		// Set menu title.
		MenuHelper.setupMenuTitle(this, "button_bluetooth_play.png");

		// Initialize bluetooth communicator.
		bluetoothCommunicator = new BluetoothCommunicator(Director.sharedDirector().getActivity());
		bluetoothCommunicator.setOnBluetoothCommunicatorEventListener(this);

		// Initialize variables.
		this.playerSide = playerSide;
		this.nextSceneId = nextSceneId;
		this.playerStats = new GameRecord();
		this.opponentStats = new GameRecord();
	}

	private void onExitConfirmed(DialogInterface dialog, int which) {
		// Dismiss dialog.
		dialog.dismiss();

		// Stop bluetooth communicator.
		if (bluetoothCommunicator != null) {
			// Nulling the communicator after stop() makes playMove, restartGame and
			// onExitRequested skip it from now on.
			bluetoothCommunicator.stop();
			bluetoothCommunicator = null;
		}

		// Exit to main menu scene.
		if (gameSceneListener != null) {
			gameSceneListener.onGameSceneExitGame(getGameType());
		}
	}

	private static void onExitCancelled(DialogInterface dialog, int which) {
		// Dismiss dialog.
		dialog.dismiss();
	}

	private void showExitDialog() {
		if (this.exitDialog == null) {
			// The dialog is built once and reused on later exit requests.
			AlertDialog.Builder builder = new AlertDialog.Builder(Director.sharedDirector().getActivity(), R.style.DialogTheme);
			builder.setIcon(R.mipmap.ic_launcher);
			builder.setTitle(R.string.app_name);
			builder.setMessage(R.string.msg_exit_game);
			builder.setPositiveButton(R.string.babaralib_yes, (dialog, which) -> onExitConfirmed(dialog, which));
			builder.setNegativeButton(R.string.babaralib_no, (dialog, which) -> onExitCancelled(dialog, which));
			this.exitDialog = builder.create();
		}
		this.exitDialog.show();
	}

	// Shows the "you" mark on the local player's disk.
	private void updateYourMark() {
		if (playerSide == -1) {
			// The visibility check avoids toggling the marks when they are already right.
			if (!player1Panel.isVisibleYourMark()) {
				player1Panel.showYouMark();
				player2Panel.hideYouMark();
			}
		} else if (playerSide == 1) {
			if (!player2Panel.isVisibleYourMark()) {
				player2Panel.showYouMark();
				player1Panel.hideYouMark();
			}
		}
		statsPane.setYourType(playerSide);
	}

	@Override
	public void onExit() {
		// Close the dialog so it is not left showing after the scene has gone.
		if (exitDialog != null && exitDialog.isShowing()) {
			exitDialog.dismiss();
		}

		super.onExit();
	}

	@Override
	protected void exitGame() {
		// Bluetooth games are not saved.
	}

	@Override
	protected void playMove(int x, int y) {
		// Update game board and set next player.
		super.playMove(x, y);

		// Send move to opponent.
		if (bluetoothCommunicator != null) {
			// super.playMove runs first, so the board sent is the one after this move.
			bluetoothCommunicator.makeMove(x, y, currentBoard);
		}
	}

	@Override
	protected void onExitRequested() {
		if (bluetoothCommunicator != null) {
			// The dialog is shown only while connected. Once the link has ended,
			// onBluetoothCommunicatorExit calls super.onExitRequested directly instead.
			activity.runOnUiThread(() -> showExitDialog());
		}
	}

	@Override
	protected int getResultIndex(int aBlackScore, int aWhiteScore) {
		// Returns 1 when the local side wins, 2 when it loses and 3 on a draw.
		if (aBlackScore > aWhiteScore) {
			if (playerSide == -1) {
				return 1;
			} else {
				return 2;
			}
		} else if (aBlackScore < aWhiteScore) {
			if (playerSide == 1) {
				return 1;
			} else {
				return 2;
			}
		}
		return 3;
	}

	@Override
	protected int getOptionsLayout() {
		return 106;
	}

	@Override
	protected boolean hasUndoRedo() {
		return false;
	}

	@Override
	protected boolean consumeResume() {
		return false;
	}

	@Override
	protected boolean hasStatsPane() {
		return false;
	}

	@Override
	protected boolean hasInterstitial() {
		return false;
	}

	@Override
	protected void onSettingsLoaded() {

	}

	@Override
	protected int getFirstMovePlayer() {
		// Side -1 always makes the first move.
		return -1;
	}

	@Override
	protected int getGameType() {
		return 2;
	}

	@Override
	protected void onTurnChanged() {
		// Hints and the new-game button are available only on the local player's turn.
		if (currentPlayer == playerSide) {
			gameState = STATE_WAITING_MOVE;
			showHints();
			// Update button menu.
			menuPane.enableNewButton(true);
		} else {
			// Update button menu.
			menuPane.enableNewButton(false);
		}
	}

	@Override
	protected void endGame() {
		super.endGame();

		// Update button menu.
		menuPane.enableNewButton(true);
	}

	@Override
	protected void onGameFinished(int aBlackScore, int aWhiteScore) {
		// Update statistics panel.
		if (aBlackScore > aWhiteScore) {
			if (playerSide == -1) {
				playerStats.wins++;
				opponentStats.loses++;
			} else {
				playerStats.loses++;
				opponentStats.wins++;
			}
		} else if (aBlackScore < aWhiteScore) {
			if (playerSide == 1) {
				playerStats.wins++;
				opponentStats.loses++;
			} else {
				playerStats.loses++;
				opponentStats.wins++;
			}
		} else {
			playerStats.draws++;
			opponentStats.draws++;
		}
		// statsPane takes the side -1 record first, so the argument order depends on playerSide.
		if (playerSide == -1) {
			statsPane.update(playerStats, opponentStats);
		} else {
			statsPane.update(opponentStats, playerStats);
		}
	}

	@Override
	protected void restartGame() {
		// Update statistics panel.
		if (!super.isGameOver() && !super.isFreshGame()) {
			// Update statistics panel.
			playerStats.loses++;
			opponentStats.wins++;

			if (playerSide == -1) {
				statsPane.update(playerStats, opponentStats);
			} else {
				statsPane.update(opponentStats, playerStats);
			}
		}

		// Restart game.
		super.restartGame();

		// Send board data to opponent.
		if (bluetoothCommunicator != null) {
			// Sent after super.restartGame so the opponent gets the new board's map type.
			bluetoothCommunicator.restart(currentBoard.getBoardMapType());
		}
	}

	@Override
	protected void startNewGameWithDefault() {
		// The marks are set before the new game starts, so the local disk is marked from the first
		// turn.
		updateYourMark();
		super.startGame(nextSceneId);
	}

	//////////////////////////////////
	//										//
	//          POST EVENTS         //
	//										//
	//////////////////////////////////
	@Override
	public void onBluetoothCommunicatorExit() {
		if (statsPane.getVisible()) {
			statsPane.hide();
		}

		// Drop the finished link so later moves and restarts are not sent.
		bluetoothCommunicator = null;
		super.onExitRequested();
	}

	@Override
	public void onBluetoothCommunicatorMakeMove(int x, int y, OthelloBoard board) {
		super.applyMove(x, y, board);
	}

	@Override
	public void onBluetoothCommunicatorRestart(int boardMapType) {
		// Update statistics panel.
		if (!super.isGameOver() && !super.isFreshGame()) {
			// The opponent restarted mid-game, which counts as a win for the local player.
			playerStats.wins++;
			opponentStats.loses++;

			if (playerSide == -1) {
				statsPane.update(playerStats, opponentStats);
			} else {
				statsPane.update(opponentStats, playerStats);
			}
		}

		super.resetGame(boardMapType);
	}
}
