/*
 * Runs the arcade mode of a Reversi-style game: a chain of stages against a computer opponent,
 * with the stage and a running score kept in shared preferences. startNewGameWithDefault shows the
 * stage indicator. When it finishes, its callback picks the start board, difficulty and search
 * weights and starts play. Each turn either waits for a touch or runs alphaBetaSearch on a
 * background thread that posts its move back to the UI thread. endGame settles the score and stage
 * and saves them, and once the result label finishes, nextStageAction shows the next stage
 * indicator; an unfinished game goes to GameSaveStore on exit and is resumed once.
 */
package app.arcade;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.view.MotionEvent;

import androidx.appcompat.app.AlertDialog;

import com.quavatia.babara.ataxx.R;

import app.appinfo.TextureCache;
import app.board.StageIndicator;
import app.device.ScreenMetrics;
import app.menu.MenuHelper;
import app.scene2.TextLabel;
import app.scene3.ArcadeGameScene.ArcadeListener;
import app.scene3.AtaxxGameScene.GameExitListener;
import app.stage.StageLayouts;
import app.ui.GameOverLabel;
import app.ui.OthelloBoard;
import app.action.CallFunc;
import app.action.DelayAction;
import app.action.Sequence;
import actions.CallFuncWithArgs;
import actions.ScaleAction;
import app.engine.Director;
import app.geom.Point;
import app.geom.Rect;
import app.node.Label;
import app.node.Node;
import app.node.Sprite;
import app.util.MathUtil;
import scene.GameScene;
import ui.menu.MenuItem;
import ui.menu.SpriteMenuItem;

import reversi.GameSaveStore;
import reversi.GameSettings;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.Random;

public class ArcadeGameScene extends GameScene implements Runnable,
		StageIndicator.StageIndicatorListener, GameOverLabel.GameOverListener {

	/**
	 * Receives the score when the submit button is activated; may be null, in which case
	 * onSubmitScores does nothing.
	 */
	private final ArcadeListener	arcadeListener;

	private Sprite					scoreIcon			= null;

	private Label 					scoreLabel			= null;

	private StageIndicator 			stageIndicator		= null;

	/**
	 * Built once and reused after every result: a 0.5 s delay, then onNextStage, looked up by its
	 * method name.
	 */
	private Sequence					nextStageAction 	= null;

	/**
	 * The tag doubles as a pressed flag (1 while a touch that began on it is held, 0 otherwise),
	 * which handleTouch uses to decide on activation.
	 */
	private MenuItem					submitScoresButton	= null;
	/**
	 * Captured once when the button is created; later scale animations do not move the hit area.
	 */
	private Rect					submitButtonBounds	= null;
	private ScaleAction					submitButtonShowAction	= null;

	private Dialog					restartDialog		= null;

	private final GameSaveStore		saveStore;

	private final int 				stateNone 			= 0;
	private final int 				stateTurn 			= 1;
	private final int 				stateThinking 		= 3;
	private final int 				stateWin 			= 6;

	private final float 			titleFontSize 		= 12.0f;

	private final int 				labelBaseHeight 	= 58;

	private final int 				topLevel = 2;

	private final int				boardSize 			= 8;
	private final int 				scorePerDisk 		= 10;

	private final float				centerAnchor 		= 0.5f;

	private final float				submitAnimationDelay 	= 0.3f;

	private final Activity 			hostActivity;

	/**
	 * Set from the difficulty in configureStageDifficulty and raised to the count of empty squares
	 * near the end of a game by updateLookAheadDepth.
	 */
	private int 					searchDepth 		= 0;
	private int parityWeight = 0;
	private int frontierWeight = 0;
	private int mobilityWeight = 0;
	private int safeWeight = 0;

	/**
	 * True only when a saved game was loaded and was not between stages; consumeResume reports it
	 * once and clears it.
	 */
	private boolean 				hasPendingLoad 		= false;

	/**
	 * savedScore is the banked total at the start of the stage, currentScore adds the points
	 * earned on the board so far, and startDiskCount is the disk baseline those points are counted
	 * from.
	 */
	private long 					savedScore 			= 0;
	private long 					currentScore 		= 0;
	private int 					startDiskCount 		= 0;
	private int stage = 1;

	/**
	 * Tier 0, 1 or topLevel (2), chosen from how many times the stage number has gone past the
	 * number of start boards.
	 */
	private int difficultyLevel = 0;

	public ArcadeGameScene(GameExitListener exitListener, ArcadeListener arcadeListener) {
		super(exitListener);

		this.arcadeListener = arcadeListener;

		{
			final float titlePosY = MenuHelper.setupMenuTitle(this, "button_arcade.png");
			createStageIndicator(createScoreLabel(titlePosY));
		}

		createNextStageAction();
		createSubmitScoresButton();

		hostActivity = Director.sharedDirector().getActivity();

		player1Panel.showYouMark();
		saveStore = new GameSaveStore(3);
		// The save is deleted even when loading fails, so a broken save is tried only once. A save
		// made between stages is not resumed, and the progress then comes from preferences.
		if (saveStore.hasSavedData()) {
			if (saveStore.load(this)) {
				if (gameState != stateWin) {
					hasPendingLoad = true;
				}
			}
			saveStore.deleteSavedData();
		}
		if (!hasPendingLoad) {
			loadSavedProgress();
		}
		// The board stays covered and cleared until the stage indicator finishes; a resumed game
		// takes no move until then either (its turn starts again when the indicator finishes).
		if (gameState == STATE_WAITING_MOVE) {
			gameState = stateNone;
		}
		// Covers and clears the board and moves both panels off screen;
		// onStageIndicatorActionCompleted reverses this.
		lockBoardForMove();
	}

	private void onRestartYes(DialogInterface dialog, int which) {
		dialog.dismiss();
		restartGame(false);
	}

	private static void onRestartNo(DialogInterface dialog, int which) {
		dialog.dismiss();
	}

	private void onRestartFirstStage(DialogInterface dialog, int which) {
		dialog.dismiss();
		restartGame(true);
	}

	private void loadSavedProgress() {
		// Same preference file and keys that saveProgress writes; with no saved values the game
		// starts at stage 1 with score 0.
		SharedPreferences prefs = hostActivity.getSharedPreferences("reversi_arcade", Activity.MODE_PRIVATE);
		if (prefs != null) {
			stage = prefs.getInt("stage", 1);
			savedScore = prefs.getLong("score", 0);
			currentScore = savedScore;
		}
	}

	/**
	 * Returns true, so the scene's own touch handling is skipped, whenever the touch lands on the
	 * visible submit button. A press is armed on down, cancelled by cancel or by moving outside,
	 * and activates the button only on an up that follows an armed down.
	 */
	private boolean handleTouch(int action, Point location) {
		Node button = submitScoresButton;
		if (button == null || !button.getVisible()) {
			return false;
		}

		boolean hit = Rect.containsPoint(submitButtonBounds, location);
		if (!hit) {
			if (submitScoresButton.getTag() == 1) {
				submitScoresButton.setTag(0);
				submitScoresButton.unselected();
			}
			return false;
		}

		switch (action) {
			case MotionEvent.ACTION_DOWN:
			case MotionEvent.ACTION_POINTER_DOWN:
				if (submitScoresButton.getTag() == 0) {
					submitScoresButton.setTag(1);
					submitScoresButton.selected();
				}
				break;
			case MotionEvent.ACTION_UP:
			case MotionEvent.ACTION_POINTER_UP:
				if (submitScoresButton.getTag() == 1) {
					submitScoresButton.setTag(0);
					submitScoresButton.unselected();
					submitScoresButton.activate();
				}
				break;
			case MotionEvent.ACTION_CANCEL:
				if (submitScoresButton.getTag() == 1) {
					submitScoresButton.setTag(0);
					submitScoresButton.unselected();
				}
				break;
		}
		return true;
	}

	/**
	 * With gotoFirstStage the progress is reset and saved at once; otherwise the stage and banked
	 * score are reread, which drops any points earned in the unfinished stage.
	 */
	private void restartGame(boolean gotoFirstStage) {
		if (gotoFirstStage) {
			stage = 1;
			savedScore = 0;
			currentScore = 0;
			saveProgress(stage, savedScore);
		} else {
			loadSavedProgress();
		}
		scoreLabel.setString(String.valueOf(currentScore));

		if (submitScoresButton != null) {
			submitScoresButton.setVisible(false);
		}
		// Leaves the waiting state so no move is taken until the stage indicator has finished and
		// the new board is set up.
		gameState = stateNone;

		lockBoardForMove();
		if (resultPane.getVisible()) {
			resultPane.hide();
		}
		startNewGameWithDefault();
	}

	private void saveProgress(int stage, long score) {
		SharedPreferences prefs = hostActivity.getSharedPreferences("reversi_arcade", Activity.MODE_PRIVATE);
		if (prefs != null) {
			SharedPreferences.Editor editor = prefs.edit();
			if (editor != null) {
				editor.putInt("stage", stage);
				editor.putLong("score", score);
				editor.apply();
			}
		}
	}

	private void showRestartDialog() {
		// The dialog is built once and reused on later restarts.
		if (restartDialog == null) {
			AlertDialog.Builder builder = new AlertDialog.Builder(
					Director.sharedDirector().getActivity(), R.style.DialogTheme);
			builder.setIcon(R.mipmap.ic_launcher);
			builder.setTitle(R.string.app_name);
			builder.setMessage(R.string.msg_restart_game);

			builder.setPositiveButton(
					R.string.babaralib_yes,
					(dialog, which) -> onRestartYes(dialog, which));
			builder.setNegativeButton(
					R.string.babaralib_no,
					(dialog, which) -> onRestartNo(dialog, which));

			// Arcade-only action: restart from stage 1.
			builder.setNeutralButton(
					R.string.restart_first_stage,
					(dialog, which) -> onRestartFirstStage(dialog, which));
			restartDialog = builder.create();
		}

		restartDialog.show();
	}

	/**
	 * The weights feed the evaluation in alphaBetaSearch, and higher tiers weigh parity and stable
	 * disks more heavily. The depth comes from the inherited difficulty field, not from
	 * difficultyLevel: difficulty 2 gives a depth of 5.
	 */
	private void configureStageDifficulty() {
		// Search configuration - configure the tuned settings for each stage
		// difficulty.
		switch (difficultyLevel) {
		case 0:
			parityWeight = 2;
			frontierWeight = 1;
			mobilityWeight = 0;
			safeWeight = 3;
			break;
		case topLevel:
			parityWeight = 7;
			frontierWeight = 2;
			mobilityWeight = 1;
			safeWeight = 10;
			break;
		default:
			parityWeight = 3;
			frontierWeight = 1;
			mobilityWeight = 0;
			safeWeight = 5;
			break;
		}
		searchDepth = difficulty + 3;
	}

	private void updateScore(int playerDiskCount) {
		// The cast makes the product long. Example: savedScore 120, 20 disks, baseline 2 gives 120
		// + 18 × 10 = 300; fewer disks than the baseline could go negative, so the result is
		// clamped to 0.
		currentScore = savedScore + (playerDiskCount - startDiskCount) * (long) scorePerDisk;
		if (currentScore < 0) {
			currentScore = 0;
		}
		scoreLabel.setString(String.valueOf(currentScore));
	}

	/**
	 * A candidate square with the value the search gave it; row and column stay -1 when no move
	 * was found.
	 */
	private static class Move {

		public int row;

		public int column;

		public int score;

		private Move(int r, int c) {
			row = r;
			column = c;
			score = 0;
		}
	}

	private Move findBestMove(OthelloBoard board) {
		// The bounds are passed in swapped order: alpha starts at the top of the range, so the
		// maximizing side has no cut at the root, and beta starts at the bottom.
		return alphaBetaSearch(board, currentPlayer, 1, Integer.MAX_VALUE, Integer.MIN_VALUE + 1);
	}

	// Alpha-beta search starting from a random square; returns the best move for the player with its score.
	private Move alphaBetaSearch(OthelloBoard board, int player, int height, int alpha, int beta) {
		// A single scratch board is refilled from board before each candidate, so the caller's
		// board is never changed.
		OthelloBoard boardBackup = new OthelloBoard(false);
		Move bestMove = new Move(-1, -1);
		// Starts at the worst value for the side to move: player 1 maximizes scores and player -1
		// minimizes them, with positive values meaning more disks counted by getPlayer2Count.
		bestMove.score = -player * (Integer.MAX_VALUE - 64);

		int count = board.getValidMoveCount(player);
		Random rand = new Random();
		// The scan wraps around from a random square. Since a move replaces bestMove only when
		// strictly better, equal moves are broken by where the scan began, so play varies between
		// games.
		int initR = rand.nextInt(boardSize);
		int initC = rand.nextInt(boardSize);
		for (int i = 0; i < boardSize; i++) {
			for (int j = 0; j < boardSize; j++) {
				int row = (initR + i) % boardSize;
				int col = (initC + j) % boardSize;
				if (board.isValidMove(player, row, col)) {
					Move move = new Move(row, col);
					boardBackup.copy(board);
					boardBackup.makeMove(player, move.row, move.column);

					int diff = boardBackup.getPlayer2Count() - boardBackup.getPlayer1Count();

					int nextPlayer = -player;
					int count2 = boardBackup.getValidMoveCount(nextPlayer);

					boolean end = false;
					int turn = 0;
					// When the opponent cannot reply, the same player moves again; turn records
					// which side gained that tempo, and if neither side can move the game is over.
					if (count2 <= 0) {
						// the opponent has to pass
						turn = player;
						nextPlayer = player;
						if (!boardBackup.hasAnyValidMove(nextPlayer)) {
							end = true;
						}
					}

					if (end || height == searchDepth) {
						if (end) {
							// the end of the game
							if (diff < 0) {
								move.score = Integer.MIN_VALUE + 65 + diff;
							} else if (diff > 0) {
								move.score = Integer.MAX_VALUE - 64 + diff;
							} else
								move.score = 0;
						} else {
							// search depth reached: weighted evaluation
							move.score = turn * parityWeight
									+ (boardBackup.getPlayer1FrontierCount() - boardBackup.getPlayer2FrontierCount())
											* frontierWeight
									+ player * (count - count2) * mobilityWeight
									+ (boardBackup.getPlayer2SafeCount() - boardBackup.getPlayer1SafeCount())
											* safeWeight
									+ diff;
						}
					} else {
						move.score = alphaBetaSearch(boardBackup, nextPlayer, height + 1, alpha, beta).score;

						if (turn != 0) {
							// the opponent had to pass and the game is not decided
							if (MathUtil.abs(move.score) < Integer.MAX_VALUE - 64) {
								move.score += parityWeight * turn;
							}
						}

						// beta tracks the best value player 1 has found at this node, and alpha
						// tracks the best value player -1 has found. Both are local copies that
						// are passed down to the later children.
						if (player == 1 && move.score > beta) {
							beta = move.score;
						}

						if (player == -1 && move.score < alpha) {
							alpha = move.score;
						}
					}

					// beta-cut
					if (player == 1 && move.score > alpha) {
						move.score = alpha;
						return move;
					}

					// alpha-cut
					if (player == -1 && move.score < beta) {
						move.score = beta;
						return move;
					}

					if (bestMove.row < 0 || move.score * player > bestMove.score * player) {
						bestMove = move;
					}
				}
			}
		}
		return bestMove;
	}


	private int currentPatternIndex() {
		int patternCount = StageLayouts.diskTypes.length;
		// Cycles the opponent's disk style by stage: with 5 patterns, stage 7 uses index 1.
		return (stage - 1) % patternCount;
	}

	@Override
	protected void loadDisks() {
	}

	private void lockBoardForMove() {
		super.setFadeVisible(true);

		menuPane.enableNewButton(false);
		player1Panel.outOfScreenLeft();
		player2Panel.outOfScreenRight();
		super.clearSquares();
	}

	/**
	 * Returns the label scale, not a position, and the caller passes it on as the stage
	 * indicator's scale. The score digits are scaled so their base height of 58 matches the 12 dip
	 * title size; the icon is scaled to the label's height and the digits follow it after a gap of
	 * one eighth of the icon width.
	 */
	private float createScoreLabel(float titlePosY) {
		float labelY = titlePosY + ScreenMetrics.dipToPixel(2);
		float scoreFontSize = ScreenMetrics.dipToPixel(titleFontSize);
		float labelScale = scoreFontSize / labelBaseHeight;

		float labelX = backButton.getPositionRef().x + backButton.getContentSizeRef().width;

		scoreLabel = TextLabel.label("0123456789", "images/number_64x64.png",
				'.', 12, false);
		scoreLabel.setScale(labelScale);
		scoreLabel.setAnchorPoint(0.0f, 1.0f);
		scoreLabel.setString("0");

		scoreIcon = Sprite.sprite("images/label_score.png");
		scoreIcon.setAnchorPoint(0.0f, 1.0f);
		scoreIcon.setScale(scoreLabel.getContentScaledHeight() / scoreIcon.getContentSizeRef().height);
		scoreIcon.setPosition(labelX,
				ScreenMetrics.getDeviceHeight() - labelY);

		float labelXNext = scoreIcon.getPositionRef().x
				+ scoreIcon.getContentScaledWidth() + scoreIcon.getContentScaledWidth() / 8;
		scoreLabel.setPosition(labelXNext, scoreIcon.getPositionRef().y);

		addChild(scoreIcon, 3);
		addChild(scoreLabel, 3);

		return labelScale;
	}

	private void createNextStageAction() {
		nextStageAction = Sequence.actions(DelayAction.action(0.5f),
				CallFunc.action(this, "onNextStage"));
	}

	private void createStageIndicator(float labelScale) {
		float stageY = player2Panel.getPositionRef().y + player2Panel.getDiskTopPosition()
				+ ScreenMetrics.dipToPixel(18.0f);
		stageIndicator = new StageIndicator(ScreenMetrics.getDeviceHalfWidth(),
				stageY, labelScale, this);
		addChild(stageIndicator, 3);
	}

	private void createSubmitScoresButton() {
		// The button is anchored by its top centre, one button height below the lower edge of the
		// result pane.
		float buttonY = resultPane.getTargetPosition().y - resultPane.getContentSizeRef().height / 2;
		TextureCache texMgr = TextureCache.getInstance();
		submitScoresButton = SpriteMenuItem.item(texMgr.get("button_submit_scores.png"),
			texMgr.get("button_submit_scores_on.png"), null,
			this, "onSubmitScores");
		submitScoresButton.setAnchorPoint(centerAnchor, 1.0f);
		submitScoresButton.setTag(0);
		submitScoresButton.setPosition(
			ScreenMetrics.getDeviceHalfWidth(), buttonY - submitScoresButton.getContentSizeRef().height);
		submitScoresButton.setVisible(false);
		addChild(submitScoresButton, 6);
		submitButtonBounds = submitScoresButton.getBoundingBox();
		submitButtonShowAction = ScaleAction.action(submitAnimationDelay, 1.0f);
	}

	@Override
	protected void loadOptions() {
		if (stage > 0) {
			GameSettings settings = GameSettings.getInstance();
			player1DiskType = settings.getPlayer1DiskType();
			int diskTypeIndex = currentPatternIndex();
			// The opponent's disk style follows the stage, while the player's own style comes from
			// settings.
			player2DiskType = StageLayouts.diskTypes[diskTypeIndex];
		}
	}

	@Override
	protected int getResultIndex(int player1Count, int player2Count) {
		return 0;
	}

	@Override
	protected int getOptionsLayout() {
		return 34;
	}

	@Override
	protected int getGameType() {
		return 1;
	}

	@Override
	protected boolean hasUndoRedo() {
		return false;
	}

	@Override
	protected void exitGame() {
		if (!isGameOver()) {
			// A finished game is not saved, so only a game in progress can be resumed.
			if (saveStore != null) {
				saveStore.save(this);
			}
		}
	}

	@Override
	protected boolean consumeResume() {
		if (hasPendingLoad) {
			hasPendingLoad = false;
			return true;
		}
		return false;
	}

	@Override
	protected boolean hasStatsPane() {
		return false;
	}

	@Override
	protected void onSettingsLoaded() {
	}

	@Override
	protected boolean hasInterstitial() {
		return true;
	}

	@Override
	protected void onTurnChanged() {
		// While the search runs the state is stateThinking, so the other side cannot move; the
		// result is played only after it is posted back on the UI thread.
		if (currentPlayer == 1) {
			gameState = stateThinking;
			updateLookAheadDepth();
			// The computer's move is computed in run(), on a thread of its own.
			new Thread(this).start();
		} else {
			gameState = STATE_WAITING_MOVE;
			showHints();
		}
	}

	@Override
	protected void onGameFinished(int player1Count, int player2Count) {
	}

	@Override
	protected boolean isStatisticsEnabled() {
		return false;
	}

	@Override
	protected void restartGame() {
		// A finished game restarts at once from the saved stage and score; a game in progress asks
		// first, and the dialog must be built on the UI thread.
		if (isGameOver()) {
			restartGame(false);
		} else {
			hostActivity.runOnUiThread(() -> showRestartDialog());
		}
	}

	@Override
	protected void startNewGameWithDefault() {
		stageIndicator.show(stage);
		soundManager.playStage();
	}

	@Override
	public void run() {
		Move move = findBestMove(currentBoard);
		// The move is handed back on the UI thread through an action looked up by method name.
		// Renaming onComputerMoveCalculationCompleted breaks this.
		hostActivity.runOnUiThread(() -> runAction(CallFuncWithArgs.action(this, "onComputerMoveCalculationCompleted", move)));
	}

	public void hideSubmitScoreButton() {
		if (submitScoresButton != null) {
			submitScoresButton.setVisible(false);
		}
	}

	@Override
	public void serialize(ObjectOutputStream oos) throws IOException {
		super.serialize(oos);
		// The write order here must match the read order in deserialize, after the fields the
		// superclass writes.
		oos.writeInt(stage);
		oos.writeLong(savedScore);
		oos.writeLong(currentScore);
		oos.writeInt(startDiskCount);
	}

	@Override
	public void deserialize(ObjectInputStream ois) throws IOException {
		super.deserialize(ois);
		stage = ois.readInt();
		// A stored stage of zero or less would break the stage formulas, so it becomes 1.
		if (stage <= 0) {
			stage = 1;
		}
		savedScore = ois.readLong();
		currentScore = ois.readLong();
		startDiskCount = ois.readInt();
	}

	@Override
	protected void reloadSettingsIfChanged() {
		if (stage > 0) {
			super.reloadSettingsIfChanged();
		}
	}

	@Override
	protected void updateCounts() {
		super.updateCounts();

		// The score tracks getPlayer1Count after every count update, not only at the end of the
		// game.
		int playerDiskCount = currentBoard.getPlayer1Count();
		updateScore(playerDiskCount);
	}

	@SuppressWarnings("unused")
	public void onComputerMoveCalculationCompleted(Object sender, Object param) {
		if (param != null) {
			Move move = (Move) param;
			super.playMove(move.row, move.column);
		}
	}

	@SuppressWarnings("unused")
	public void onNextStage() {
		// stateWin marks the gap between stages, so a save taken now is not resumed; the board
		// stays covered until the indicator finishes.
		gameState = stateWin;
		lockBoardForMove();
		if (resultPane.getVisible()) {
			resultPane.hide();
		}
		startNewGameWithDefault();
	}

	@SuppressWarnings("unused")
	@Override
	public boolean onProcessingTouchEvent(int action, Point location) {
		if (handleTouch(action, location)) {
			return true;
		} else {
			return super.onProcessingTouchEvent(action, location);
		}
	}

	@Override
	protected void endGame() {
		player1Panel.turnOff();
		player2Panel.turnOff();

		int winner;
		int playerDiskCount1 = currentBoard.getPlayer1Count();
		int playerDiskCount2 = currentBoard.getPlayer2Count();

		// The score is settled from the final board before the winner is decided, so a win banks
		// the full stage total.
		updateScore(playerDiskCount1);

		setFadeVisible(true);

		// On a loss the stage and banked score stay as they were, so a later restart replays the
		// same stage. The submit button grows from scale 0 over 0.3 s only if the score is above
		// zero.
		if (playerDiskCount1 < playerDiskCount2) {
			winner = 0;
			gameState = STATE_GAME_OVER;
			resultPane.show(winner, false);
			soundManager.playGameOver();
			if (currentScore > 0) {
				if (submitScoresButton != null) {
					submitScoresButton.setScale(0);
					submitScoresButton.setVisible(true);
					submitScoresButton.runAction(submitButtonShowAction);
				}
			}
			super.runInterstitialAdAction();

		} else if (playerDiskCount1 == playerDiskCount2) {
			winner = 3;
			gameState = stateWin;
			resultPane.show(winner, true);
			soundManager.playGameOver();
		} else {
			savedScore = currentScore;
			stage++;
			winner = 1;
			gameState = stateWin;
			resultPane.show(winner, true);
			soundManager.playGameWin();
		}
		// Runs on every result, so preferences always hold the stage to play next and the score
		// banked before it.
		saveProgress(stage, savedScore);
	}

	public void onSubmitScores(Object object) {
		if (arcadeListener != null) {
			arcadeListener.onGameSceneArcadePlaySubmitScores(currentScore);
		}
	}

	@Override
	public void onStageIndicatorActionCompleted() {
		player1Panel.moveInit();
		player2Panel.moveInit();
		super.setFadeVisible(false);

		menuPane.enableNewButton(true);

		reloadSettingsIfChanged();

		// Example with 10 start boards: stages 1 to 10 are tier 0, 11 to 20 tier 1 and 21 onward
		// the top tier, while the board index wraps, so stage 23 uses board 2.
		int startCount = StageLayouts.startBoards.length;
		int stageNum = stage;
		if (stageNum <= startCount) {
			difficultyLevel = 0;
		} else if (stageNum <= 2 * startCount) {
			difficultyLevel = 1;
		} else {
			difficultyLevel = 2;
		}
		// Points are counted from a baseline of two disks, the same for every start board.
		startDiskCount = 2;

		int boardIndex = (stageNum - 1) % startCount;

		configureStageDifficulty();
		super.startGameWithBoard(StageLayouts.startBoards[boardIndex]);
		soundManager.playDiskSliding();

	}

	public void updateLookAheadDepth() {
		// Near the end the search runs to the last empty square: with difficulty 1 this starts at
		// move 54 of 64 squares.
		if (moveNumber >= boardSize * boardSize - 9 - difficulty) {
			searchDepth = currentBoard.getEmptyCount();
		}
	}

	@Override
	public void onSpriteLabelGameOverShowingCompleted() {
		super.runAction(nextStageAction);
	}

	@Override
	protected void createResultPane() {
		GameOverLabel pane = new GameOverLabel(ScreenMetrics.getDeviceHalfWidth(),
				ScreenMetrics.getDeviceHalfHeight(), 0.5f, 0.5f, this);
		resultPane = pane;
		addChild(pane, Z_ORDER_RESULT);
	}
	}
