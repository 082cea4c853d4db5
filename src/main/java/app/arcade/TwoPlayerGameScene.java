/*
 * Runs a game where both sides are played on one device, so every turn simply waits for a tap and
 * shows hints. Results update two stored records, one per side, that the statistics panel shows
 * and its reset button clears. An unfinished game is saved on exit and restored once on the next
 * construction.
 */
package app.arcade;

import app.menu.MenuHelper;
import reversi.GameRecord;
import reversi.GameSaveStore;
import app.scene3.AtaxxGameScene.GameExitListener;
import app.ui.StatisticsPanel.StatisticsPanelListener;
import scene.GameScene;

/**
 * Class for 2 player game.
 */
public class TwoPlayerGameScene extends GameScene implements StatisticsPanelListener {
	/**
	 * Set from loading saved data and cleared on its first read in consumeResume.
	 */
	private boolean resumePending = false;
	private final GameSaveStore savedGame;

	/**
	 * Constructor.
	 * 
	 * @param listener
	 *            GameExitListener
	 */
	public TwoPlayerGameScene(GameExitListener listener) {
		super(listener);

		// Set title.
		MenuHelper.setupMenuTitle(this, "button_two_player.png");

		// Initialize statistics panel.
		statsPane.update(resultHelper.getTwoPlay1P(), resultHelper.getTwoPlay2P());
		statsPane.setListener(this);

		// Load game data.
		savedGame = new GameSaveStore(2);
		// The saved data is deleted after loading it, so the next run can resume only a game saved
		// again by exitGame.
		if (savedGame.hasSavedData()) {
			resumePending = savedGame.load(this);
			savedGame.deleteSavedData();
		}
	}

	@Override
	protected void exitGame() {
		// Save game status.
		if (!super.isGameOver() && !super.isFreshGame() && savedGame != null) {
			savedGame.save(this);
		}
	}

	@Override
	protected int getResultIndex(int aBlackScore, int aWhiteScore) {
		// Returns 0 for every score.
		return 0;
	}

	@Override
	protected int getOptionsLayout() {
		return 122;
	}

	@Override
	protected boolean hasUndoRedo() {
		return true;
	}

	@Override
	protected boolean consumeResume() {
		if (resumePending) {
			resumePending = false;
			return true;
		}
		return false;
	}

	@Override
	protected boolean hasStatsPane() {
		return true;
	}

	@Override
	protected boolean hasInterstitial() {
		return true;
	}

	@Override
	protected void onSettingsLoaded() {

	}

	@Override
	protected int getGameType() {
		return 0;
	}

	@Override
	protected void onTurnChanged() {
		// Neither side is automated, so every turn change waits for input.
		gameState = STATE_WAITING_MOVE;
		showHints();
	}

	@Override
	protected void onGameFinished(int aBlackScore, int aWhiteScore) {
		// Update statistics.
		GameRecord twoPlay1P = resultHelper.getTwoPlay1P();
		GameRecord twoPlay2P = resultHelper.getTwoPlay2P();
		// Black winning credits the first player's record and charges the second.
		if (aBlackScore > aWhiteScore) {
			twoPlay1P.wins++;
			twoPlay2P.loses++;
		} else if (aBlackScore < aWhiteScore) {
			twoPlay1P.loses++;
			twoPlay2P.wins++;
		} else {
			twoPlay1P.draws++;
			twoPlay2P.draws++;
		}
		// Both records are stored before the panel is redrawn.
		resultHelper.updateTwoPlay1P();
		resultHelper.updateTwoPlay2P();
		statsPane.update(twoPlay1P, twoPlay2P);
	}

	@Override
	public void onStatisticsPanesResetButtonClick() {
		// Reset panel.
		resultHelper.resetTwoPlay1P();
		// Both records are cleared, then the panel shows the reset values.
		resultHelper.resetTwoPlay2P();
		statsPane.update(resultHelper.getTwoPlay1P(), resultHelper.getTwoPlay2P());
	}
}
