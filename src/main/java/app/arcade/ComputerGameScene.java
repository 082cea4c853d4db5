/*
 * Runs a single-player game against a computer opponent: side -1 is the local player and side 1 is
 * searched for by a depth-limited minimax with cutoffs. onTurnChanged is the hub: on side 1's turn
 * it refreshes the difficulty weights and depth, then starts a thread whose run() searches the
 * current board and posts the chosen move back to the UI thread. Game results, and any game
 * abandoned by restartGame, are counted in the stored single-play record. An unfinished game is
 * saved by exitGame and restored once on the next construction, with consumeResume reporting it a
 * single time.
 */
package app.arcade;

import android.annotation.SuppressLint;
import android.app.Activity;

import java.util.Random;

import actions.CallFuncWithArgs;
import app.engine.Director;
import app.menu.MenuHelper;
import reversi.GameRecord;
import reversi.GameSaveStore;
import app.scene3.AtaxxGameScene.GameExitListener;
import app.ui.OthelloBoard;
import app.ui.StatisticsPanel.StatisticsPanelListener;
import app.util.MathUtil;
import scene.GameScene;

/**
 * Scene for computer game.
 */
public class ComputerGameScene extends GameScene implements Runnable, StatisticsPanelListener {
	/**
	 * One square plus the score the search gave it; row and col stay -1 when no legal move was
	 * examined.
	 */
	private static class MoveCandidate {
		public int row;
		public int col;
		public int score;

		private MoveCandidate(int row, int col) {
			this.row = row;
			this.col = col;
			this.score = 0;
		}
	}

	/**
	 * Used as the win/loss score, kept 64 below the int limit so that adding a material difference
	 * of up to 64 discs cannot overflow.
	 */
	private final int infinity = Integer.MAX_VALUE - 64;
	private final Activity hostActivity;
	private final GameSaveStore savedGame;
	/**
	 * Set from a successful load and cleared the first time consumeResume reads it.
	 */
	private boolean resumePending = false;

	// depth
	private int depthLimit = 0;

	// evaluation params
	private int passBonus = 0;
	private int frontierWeight = 0;
	private int mobilityWeight = 0;
	private int safeWeight = 0;

	/**
	 * Constructor.
	 * 
	 * @param listener
	 *            GameExitListener
	 */
	public ComputerGameScene(GameExitListener listener) {
		super(listener);

		// Set menu title.
		MenuHelper.setupMenuTitle(this, "button_single_player.png");

		// Initialize statistics panel.
		hostActivity = Director.sharedDirector().getActivity();
		// The human always plays side -1, so its panel gets the "you" mark.
		player1Panel.showYouMark();
		statsPane.setYourType(-1);
		statsPane.update(resultHelper.getSinglePlay());
		statsPane.setListener(this);

		// Load game data.
		savedGame = new GameSaveStore(1);
		// Saved data is deleted right after loading, so a game can be resumed at most once unless
		// exitGame saves it again.
		if (savedGame.hasSavedData()) {
			resumePending = savedGame.load(this);
			savedGame.deleteSavedData();
		}
	}

	/**
	 * Starts at depth 1 for the side to move, with both bounds wide open so the top level never
	 * cuts off.
	 */
	private MoveCandidate findBestMove(OthelloBoard board) {
		return minimaxSearch(board, currentPlayer, 1, Integer.MAX_VALUE, -Integer.MAX_VALUE);
	}

	/**
	 * Searches the best move of the given player up to the look-ahead depth.
	 */
	private MoveCandidate minimaxSearch(OthelloBoard board, int player, int curPly, int alpha, int beta) {
		OthelloBoard boardBackup = new OthelloBoard(false);
		MoveCandidate bestMove = new MoveCandidate(-1, -1);
		// Side 1 maximizes and side -1 minimizes, so the starting best is the worst score for the
		// mover.
		bestMove.score = -player * infinity;

		// get players move count
		int moveCount = board.getValidMoveCount(player);

		// start in a random place
		Random rand = new Random();
		// A random start cell with wrap-around changes which of several equally scored moves is
		// kept, because only strictly better moves replace bestMove.
		int row = rand.nextInt(8);
		int col = rand.nextInt(8);
		MoveCandidate curMove;

		for (int k = 0; k < 8; k++) {
			for (int l = 0; l < 8; l++) {
				// For example, row 5 and k 4 give i = 9 % 8 = 1, so each of the 64 cells is
				// visited exactly once.
				int i = (row + k) % 8;
				int j = (col + l) % 8;
				// check to see if current move is legal
				if (board.isValidMove(player, i, j)) {
					curMove = new MoveCandidate(i, j);
					boardBackup.copy(board);
					boardBackup.makeMove(player, curMove.row, curMove.col);
					// Positive values favour player 2's disc count.
					int materialDiff = boardBackup.getPlayer2Count() - boardBackup.getPlayer1Count();
					int enemyMoveCount = boardBackup.getValidMoveCount(-player);
					boolean isGameOver = false;
					boolean bypass = false;
					int passPlayer = 0;
					int nextPlayer; // callee's player
					// If the opponent cannot reply, the mover plays again; if the mover cannot
					// move either, the game is over.
					if (enemyMoveCount == 0) {
						// the enemy has to pass, so the same player moves again
						passPlayer = player;
						nextPlayer = player;
						isGameOver = !boardBackup.hasAnyValidMove(nextPlayer);
						if (isGameOver) {
							bypass = true;
						}
					} else {
						nextPlayer = -player;
					}

					if (bypass || (curPly == depthLimit)) {
						if (isGameOver) {
							if (materialDiff < 0) {
								// A finished game scores beyond every heuristic value while still
								// preferring larger margins: a 3-disc lead gives infinity + 3.
								curMove.score = -infinity + materialDiff;
							} else if (materialDiff > 0) {
								curMove.score = infinity + materialDiff;
							} else {
								curMove.score = 0;
							}
						} else {
							// passBonus * passPlayer rewards forcing a pass in the mover's
							// direction; difficulty 0 sets mobilityWeight to 0, so mobility only
							// counts at difficulty 2.
							curMove.score = passBonus * passPlayer
									+ mobilityWeight * player * (moveCount - enemyMoveCount)
									+ frontierWeight * (boardBackup.getPlayer1FrontierCount() - boardBackup.getPlayer2FrontierCount())
									+ safeWeight * (boardBackup.getPlayer2SafeCount() - boardBackup.getPlayer1SafeCount())
									+ materialDiff;
						}
					} else {
						curMove.score = minimaxSearch(boardBackup, nextPlayer, curPly + 1, alpha, beta).score;
						// The pass bonus is not added to terminal scores, whose absolute value is
						// at least infinity.
						if (passPlayer != 0 && MathUtil.abs(curMove.score) < infinity) {
							curMove.score += passBonus * passPlayer;
						}
						// beta holds side 1's best score so far and alpha holds side -1's; both
						// are passed to later siblings' subtrees.
						if (player == 1 && curMove.score > beta) {
							beta = curMove.score;
						}
						if (player == -1 && curMove.score < alpha) {
							alpha = curMove.score;
						}
					}

					// The result exceeds what the minimizing parent already allows, so the rest of
					// the loop is skipped and the bound is returned instead.
					if (player == 1 && curMove.score > alpha) {
						curMove.score = alpha;
						return curMove;
					}
					if (player == -1 && curMove.score < beta) {
						curMove.score = beta;
						return curMove;
					}

					// simple max search
					if (bestMove.row < 0 || curMove.score * player > bestMove.score * player) {
						bestMove = curMove;
					}
				}
			}
		}
		return bestMove;
	}

	private void setDifficulty() {
		final int curDifficulty = this.difficulty;
		if (curDifficulty == 0) {
			passBonus = 2;
			frontierWeight = 1;
			mobilityWeight = 0;
			safeWeight = 3;
		} else if (curDifficulty == 2) {
			passBonus = 7;
			frontierWeight = 2;
			mobilityWeight = 1;
			safeWeight = 10;
		} else {
			passBonus = 3;
			frontierWeight = 1;
			mobilityWeight = 0;
			safeWeight = 5;
		}
		// Difficulty 0, 1 and 2 search 3, 4 and 5 plies.
		depthLimit = curDifficulty + 3;
	}

	// Near the end of the game, search until the board is full.
	public void updateLookAheadDepth() {
		setDifficulty();
		// At difficulty 2, move 53 onward searches as many plies as there are empty squares.
		if (moveNumber >= 55 - difficulty) {
			depthLimit = currentBoard.getEmptyCount();
		}
	}

	// Called by name from run() once the computer move is found.
	@SuppressLint("Unused")
	public void onComputerMoveCalculationCompleted(Object sender, Object data) {
		if (data != null) {
			MoveCandidate curMove = (MoveCandidate) data;
			// super.playMove bypasses any override in this class and advances the turn, which
			// calls onTurnChanged again.
			super.playMove(curMove.row, curMove.col);
		}
	}

	@Override
	protected void exitGame() {
		// Save unfinished game data.
		if (!isGameOver() && !super.isFreshGame() && savedGame != null) {
			// Finished or untouched games are not stored.
			savedGame.save(this);
		}
	}

	@Override
	protected int getResultIndex(int aBlackScore, int aWhiteScore) {
		// 1 when black leads, 2 when white leads, 3 on a tie.
		if (aBlackScore > aWhiteScore) {
			return 1;
		} else if (aBlackScore < aWhiteScore) {
			return 2;
		}
		return 3;
	}

	@Override
	protected int getOptionsLayout() {
		return 126;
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
		// Set difficulty level.
		setDifficulty();
	}

	@Override
	protected int getGameType() {
		return 0;
	}

	@Override
	protected void onTurnChanged() {
		// Side 1 is the computer. Its search runs in run() on a thread of its own, and side -1
		// gets hints instead.
		if (currentPlayer == 1) {
			// STATE_THINKING is set before the thread starts, while the search is still under way.
			gameState = STATE_THINKING;
			updateLookAheadDepth();
			new Thread(this).start();
		} else {
			gameState = STATE_WAITING_MOVE;
			showHints();
		}
	}

	@Override
	protected void onGameFinished(int aBlackScore, int aWhiteScore) {
		// Update statistics.
		GameRecord singlePlay = resultHelper.getSinglePlay();
		// Black winning counts as a win for the player on side -1.
		if (aBlackScore > aWhiteScore) {
			singlePlay.wins++;
		} else if (aBlackScore < aWhiteScore) {
			singlePlay.loses++;
		} else {
			singlePlay.draws++;
		}
		resultHelper.updateSinglePlay();
		statsPane.update(singlePlay);
	}

	@Override
	protected void restartGame() {
		// Update statistics.
		if (!super.isGameOver() && !super.isFreshGame()) {
			GameRecord singlePlay = resultHelper.getSinglePlay();
			// Restarting a game in progress counts as a loss.
			singlePlay.loses++;
			resultHelper.updateSinglePlay();
			statsPane.update(singlePlay);
		}

		super.restartGame();
	}

	@Override
	public void onStatisticsPanesResetButtonClick() {
		// The record is cleared first, then the panel is redrawn from it.
		resultHelper.resetSinglePlay();
		statsPane.update(resultHelper.getSinglePlay());
	}

	//////////////////////////////////
	//										//
	//		  CALLBACK EVENTS        //
	//										//
	//////////////////////////////////
	@Override
	public void run() {
		// The search runs off the UI thread, started from onTurnChanged. The move is applied back
		// on the UI thread through a scene action rather than directly.
		MoveCandidate move = findBestMove(currentBoard);
		// Only the UI thread applies the move, through the scene action that calls
		// onComputerMoveCalculationCompleted by name.
		hostActivity.runOnUiThread(() -> runAction(CallFuncWithArgs.action(this, "onComputerMoveCalculationCompleted", move)));
	}
}
