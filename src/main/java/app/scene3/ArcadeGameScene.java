/*
 * Runs the arcade mode: the player faces the computer through numbered stages, and the score
 * carries over from stage to stage. The constructor builds the score label, stage indicator,
 * next-stage sequence and submit button. It then restores either a one-time mid-game save or the
 * stage and score kept in the "arcade" preferences, and fades the scene out. Each stage goes
 * onSceneShown, then onStageIndicatorActionCompleted (difficulty, blank count, board), then
 * computer turns posted as this Runnable, then endGame, and on to onNextStage. savedScore, score,
 * blankCellCount and stage are shared by these steps and written by serialize.
 */
package app.scene3;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.view.MotionEvent;

import androidx.appcompat.app.AlertDialog;

import com.quavatia.babara.ataxx.R;

import app.engine.Director;
import app.node.Label;
import app.node.Sprite;

import app.geom.Point;
import app.geom.Rect;

import app.appinfo.TextureCache;
import app.board.GameOverLabel;
import app.board.StageIndicator;
import app.device.ScreenMetrics;
import app.game2.GameSaver;
import app.game2.GameSettings;
import app.scene2.TextLabel;

import app.menu.MenuHelper;
import ai.MoveCalculator;
import app.model.Move;
import game.StageData;

import ui.menu.MenuItem;
import ui.menu.SpriteMenuItem;

import app.action.CallFunc;
import actions.CallFuncWithArgs;
import app.action.DelayAction;
import actions.ScaleAction;
import app.action.Sequence;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

/**
 * 게임 씬(3) - 아케이드 플레이 하기.
 */
public class ArcadeGameScene extends AtaxxGameScene implements Runnable, StageIndicator.StageIndicatorListener, GameOverLabel.GameOverListener {
	private final float LABEL_FONT_SIZE = 12.0f;	// dip.
	private final int BASE_SCALE_SIZE = 58, PLAYER_COUNT = 2;
	/**
	 * SCORE_PER_CELL is what each player disk beyond the stage's blank-cell count is worth in
	 * updateScore.
	 */
	private final int BOARD_CELL_SIZE = 8, SCORE_PER_CELL = 10;
	private final float ANCHOR_HALF = 0.5f, ACTION_DURATION = 0.3f;

	private final MoveCalculator moveCalculator;
	private final Activity activity;
	private final ArcadeListener listener;
	private final GameSaver saveManager;
	/**
	 * Set only when a save loaded and its gameState is not 7; isReplayMode reads it once and
	 * clears it.
	 */
	private boolean hasLoadedSave = false;
	private long savedScore = 0;	// 이전 stage 까지의 score.
	private long score = 0;
	private int blankCellCount = 0;
	private int stage = 1;
	private int stageDifficulty = 0;
	private Sprite scoreLabelSprite = null;
	private Label scoreLabel = null;
	private StageIndicator stageIndicator = null;
	private Sequence nextStageAction = null;
	private MenuItem submitScoresItem = null;
	private Rect buttonRect = null;
	private ScaleAction submitScoresScaleAction = null;
	private Dialog restartDialog = null;

	/**
	 * Puts the score image right of the back button, baseLabelHeight plus 2 dip below the top,
	 * with the number label after it. The returned scale is the pixel font size over 58; a 24 px
	 * font gives about 0.41, which also sizes the stage indicator.
	 */
	private float addScoreLabel(final float baseLabelHeight) {
		final float FONT_SIZE_IN_PIXEL = ScreenMetrics.dipToPixel(LABEL_FONT_SIZE),
				SCORE_TOP_OFFSET = ScreenMetrics.dipToPixel(2);
		final float fontScale = 1.0f * FONT_SIZE_IN_PIXEL / BASE_SCALE_SIZE;
		float x = backButton.getPositionRef().x + backButton.getContentSizeRef().width,
				y = baseLabelHeight + SCORE_TOP_OFFSET, gap;

		scoreLabel = TextLabel.label("0123456789", "images/number_64x64.png", '.', 12, false);
		scoreLabel.setScale(fontScale);
		scoreLabel.setAnchorPoint(0, 1);		// 왼쪽
		scoreLabel.setString("0");

		scoreLabelSprite = Sprite.sprite("images/label_score.png");
		scoreLabelSprite.setAnchorPoint(0, 1);
		// Scales the image so its height matches the scaled height of the number label.
		scoreLabelSprite.setScale(scoreLabel.getContentScaledHeight() / scoreLabelSprite.getContentSizeRef().height);
		// Subtracting y from the device height turns the offset from the top into a y coordinate.
		scoreLabelSprite.setPosition(x, ScreenMetrics.getDeviceHeight() - y);
		// The gap between image and number is one eighth of the image's scaled width.
		gap = scoreLabelSprite.getContentScaledWidth() / 8.0f;
		scoreLabel.setPosition(scoreLabelSprite.getPositionRef().x +
				scoreLabelSprite.getContentScaledWidth() + gap, scoreLabelSprite.getPositionRef().y);

		super.addChild(scoreLabelSprite, 3);
		super.addChild(scoreLabel, 3);

		return fontScale;
	}

	/**
	 * Centres the hidden submit button one button height below the result panel's lower edge. Tag
	 * 0 means released and tag 1 means pressed; handleSubmitTouch relies on both.
	 */
	private void addSubmitScoresItem() {
		final float y = resultPanel.getTargetPosition().y - resultPanel.getContentSizeRef().height / 2.0f;

		TextureCache cache = TextureCache.getInstance();
		MenuItem item;
		item = SpriteMenuItem.item(cache.get("button_submit_scores.png"),
				cache.get("button_submit_scores_on.png"), null, this,
				"onSubmitScores");
		item.setAnchorPoint(ANCHOR_HALF, 1);
		item.setTag(0);
		final float x = ScreenMetrics.getDeviceHalfWidth();
		item.setPosition(x, y - item.getContentSizeRef().height);
		submitScoresItem = item;
		submitScoresItem.setVisible(false);
		super.addChild(submitScoresItem, 6);

		// The hit box is taken once at full size, so hit tests ignore the scale animation.
		buttonRect = item.getBoundingBox();
		// One action object is reused each time the button appears, growing it from the zero scale
		// set in endGame to 1 over 0.3 s.
		submitScoresScaleAction = ScaleAction.action(ACTION_DURATION, 1.0f);
	}

	private void addStageIndicator(float scale) {
		float y;

		// The indicator sits 18 dip above the top of player 2's disk area.
		y = player2Pane.getPositionRef().y + player2Pane.getDiskTopPosition() +
				ScreenMetrics.dipToPixel(18.0f);
		stageIndicator = new StageIndicator(ScreenMetrics.getDeviceHalfWidth(),
				y, scale, this);
		super.addChild(stageIndicator, 3);
	}

	private void createNextStageAction() {
		final float STAGE_MESSAGE_DURATION = 0.5f;

        // Built once and rerun after every result: a 0.5 s pause, then onNextStage called by name.
        nextStageAction = Sequence.actions(DelayAction.action(STAGE_MESSAGE_DURATION),
                CallFunc.action(this, "onNextStage"));
	}

	/**
	 * Consumes the touch only while the button is visible and the touch lies in buttonRect. A down
	 * sets tag 1 and highlights the button. An up with tag 1 activates it, which calls
	 * onSubmitScores; a cancel only releases it.
	 */
	private boolean handleSubmitTouch(int action, Point touchLoc) {
		if (submitScoresItem == null || !submitScoresItem.getVisible()) {
			return false;
		}

		if (Rect.containsPoint(buttonRect, touchLoc)) {
			switch (action) {
				case MotionEvent.ACTION_DOWN:
				case MotionEvent.ACTION_POINTER_DOWN:
					if (submitScoresItem.getTag() == 0) {
						submitScoresItem.setTag(1);
						submitScoresItem.selected();
					}
					break;
				case MotionEvent.ACTION_UP:
				case MotionEvent.ACTION_POINTER_UP:
					if (submitScoresItem.getTag() == 1) {
						submitScoresItem.setTag(0);
						submitScoresItem.unselected();
						submitScoresItem.activate();
					}
					break;
				case MotionEvent.ACTION_CANCEL:
					if (submitScoresItem.getTag() == 1) {
						submitScoresItem.setTag(0);
						submitScoresItem.unselected();
					}
					break;
			}

			return true;
		}
		// A touch outside while pressed releases the button without activating it, and returns
		// false so the base scene still handles the touch.
		if (submitScoresItem.getTag() == 1) {
			submitScoresItem.setTag(0);
			submitScoresItem.unselected();
		}

		return false;
	}

	private void showRestartDialog() {
		// Built once and reused. Yes reloads stored progress and restarts that stage, No only
		// closes, and the neutral button resets to stage 1 with zero score.
		if (restartDialog == null) {
			AlertDialog.Builder builder =
					new AlertDialog.Builder(Director.sharedDirector().getActivity(),
							R.style.DialogTheme);

			builder.setIcon(R.mipmap.ic_launcher);
			builder.setTitle(R.string.app_name);
			builder.setMessage(R.string.msg_restart_game);
			builder.setPositiveButton(R.string.babaralib_yes,
					(DialogInterface dialog, int which) -> {
						onRestartConfirmed(dialog, which);
					});
			builder.setNegativeButton(R.string.babaralib_no,
					(DialogInterface dialog, int which) -> {
						onRestartCancelled(dialog, which);
					});
			builder.setNeutralButton(R.string.restart_first_stage,
					(DialogInterface dialog, int which) -> {
						onRestartFirstStage(dialog, which);
					});
			restartDialog = builder.create();
		}
		restartDialog.show();
	}

	private void onRestartConfirmed(DialogInterface dialog, int which) {
		dialog.dismiss();
		restartGame(false);
	}

	private static void onRestartCancelled(DialogInterface dialog, int which) {
		dialog.dismiss();
	}

	private void onRestartFirstStage(DialogInterface dialog, int which) {
		dialog.dismiss();
		restartGame(true);
	}

	public ArcadeGameScene(final GameExitListener listener, final ArcadeListener arcadeListener) {
		super(listener);

		this.listener = arcadeListener;

		// The score label comes first because its scale feeds addStageIndicator.
		float labelScale = addScoreLabel(MenuHelper.setupMenuTitle(this,
				"button_arcade.png"));
		addStageIndicator(labelScale);
		createNextStageAction();
		addSubmitScoresItem();
		moveCalculator = new MoveCalculator();
		// activity must be set before loadProgress, which reads preferences through it.
		activity = Director.sharedDirector().getActivity();

		player1Pane.showYouMark();

		saveManager = new GameSaver(3);
		if (saveManager.hasSavedData()) {
			if (saveManager.load(this)) {
				if (gameState != 7) {
					hasLoadedSave = true;
				}
			}
			// Saved data is deleted after any load attempt, so a save is restored at most once.
			saveManager.deleteSavedData();
		}
		if (!hasLoadedSave) {
			loadProgress();
		}
		prepareStageScene();
	}

	@Override
	protected void endGame() {
		final float SCALE_ZERO = 0, MIN_SCORE = 0;
		int[] counts;

		player1Pane.turnOff();
		player2Pane.turnOff();
		counts = board.getPlayerCellCount();
		updateScore(counts[0]);

		super.setFadeVisible(true);
		if (counts[0] < counts[1]) {
			gameState = STATE_GAME_OVER;
			resultPanel.show(0, false);
			soundManager.playGameOver();

			if (score > MIN_SCORE && submitScoresItem != null) {
				submitScoresItem.setScale(SCALE_ZERO);
				submitScoresItem.setVisible(true);
				submitScoresItem.runAction(submitScoresScaleAction);
			}
			super.scheduleInterstitialAd();
		} else {	// 비기던, 이기던...
			gameState = 7;
			if (counts[0] == counts[1]) {
				resultPanel.show(3, true);
				soundManager.playGameOver();
			} else {
				savedScore = score;
				// Achievements are unlocked only during the first pass through the stage list.
				if (stage <= StageData.diskTypes.length && listener != null) {
					listener.onGameSceneArcadeUnlockAchievement(StageData.achievementIds[
								currentStageIndex()]);
				}
				stage += 1;
				resultPanel.show(1, true);
				soundManager.playGameWin();
			}
		}

		// After a loss this stores the base from before the stage, so resuming restarts that
		// stage.
		saveProgress(stage, savedScore);
	}

	private int currentStageIndex() {
		// stage is 1-based and wraps; with 10 disk types, stage 12 gives index 1.
		return (stage - 1) % StageData.diskTypes.length;
	}

	private void prepareStageScene() {
		// Hides the board state and moves both panes off screen; the stage indicator animation
		// brings them back.
		super.setFadeVisible(true);
		menuPane.enableNewButton(false);
		player1Pane.outOfScreenLeft();
		player2Pane.outOfScreenRight();
		super.clearCells();
	}

	private void saveProgress(int stage, long score) {
		// apply() writes asynchronously; both values go in one edit.
		SharedPreferences preferences = activity.getSharedPreferences("arcade", Context.MODE_PRIVATE);
		if (preferences != null) {
			SharedPreferences.Editor editor = preferences.edit();
			if (editor != null) {
				editor.putInt("stage", stage);
				editor.putLong("score", score);
				editor.apply();
			}
		}
	}

	private void loadProgress() {
		SharedPreferences preferences = activity.getSharedPreferences("arcade", Context.MODE_PRIVATE);
		if (preferences != null) {
			// With nothing stored, play starts at stage 1 with score 0, and savedScore copies the
			// stored score as the stage's base.
			stage = preferences.getInt("stage", 1);
			score = preferences.getLong("score", 0);
			savedScore = score;
		}
	}

	private void restartGame(boolean isNewGame) {
		if (isNewGame) {
			savedScore = 0;
			stage = 1;
			score = 0;
			saveProgress(stage, score);
		} else {
			loadProgress();
		}
		// Refreshed here because updateScore only runs once the board is in play.
		scoreLabel.setString(String.valueOf(score));
		if (submitScoresItem != null) {
			submitScoresItem.setVisible(false);
		}

		super.startNewGame();
		prepareStageScene();

		if (resultPanel.getVisible()) {
			resultPanel.hide();
		}

		onSceneShown();
	}

	//region overrided
	@Override
	protected void onGameEnded(int player1DiskCount, int player2DiskCount) {
		// do nothing;
	}

	@Override
	protected boolean hasHints() {
		return false;
	}

	@Override
	protected boolean hasAds() {
		return true;
	}

	@Override
	protected boolean hasStatistics() {
		return false;
	}

	@Override
	protected boolean hasUndoRedo() {
		return false;
	}

	@Override
	protected int getExitCode() {
		return 1;
	}

	@Override
	protected void loadDisks() {
		// do nothing
	}

	@Override
	protected void loadSettings() {
		// Before this class's field initializers run, stage is still 0, and currentStageIndex
		// would give (0 - 1) % n = -1, an invalid index.
		if (stage <= 0) {
			return;
		}
		player1DiskType = GameSettings.getInstance().getPlayer1DiskType();
		player2DiskType = StageData.diskTypes[currentStageIndex()];
	}

	@Override
	protected boolean isReplayMode() {
		// Returns true once after a save loads, then false.
		if (hasLoadedSave) {
			hasLoadedSave = false;
			return true;
		}
		return false;
	}

	@Override
	protected int getOptionFlags() {
		return 34;
	}

	@Override
	protected void onSceneShown() {
		// The indicator's completion calls onStageIndicatorActionCompleted, which builds the
		// board.
		stageIndicator.show(stage);
		soundManager.playStage();
	}

	@Override
	public void onSpriteLabelGameOverShowingCompleted() {
		// Runs the shared delay-then-onNextStage sequence.
		super.runAction(nextStageAction);
	}

	public void onNextStage() {
		// Same path as restartGame but keeps stage and score, so a win plays the next stage and a
		// draw replays the current one.
		super.resetGame(7);
		prepareStageScene();

		if (resultPanel.getVisible()) {
			resultPanel.hide();
		}

		onSceneShown();
	}

	public void onSubmitScores(Object sender) {
		if (listener != null) {
			// Sends the score at the time of the tap, which includes points from the stage just
			// lost.
			listener.onGameSceneArcadePlaySubmitScores(score);
		}
	}

	public void hideSubmitScoreButton() {
		if (submitScoresItem != null) {
			submitScoresItem.setVisible(false);
		}
	}

	@Override
	protected int evaluateScore(int playerDiskCount, int computerDiskCount) {
		return 0;
	}

	@Override
	protected void exitGame() {
		// Only unfinished games are saved; finished ones rely on the progress in preferences.
		if (!super.isGameOver()) {
			if (saveManager != null) {
				saveManager.save(this);
			}
		}
	}

	@Override
	protected void onTurnStarted() {
		// Player index 1 is the computer; its move is computed in run on the UI thread.
		if (currentPlayer == 1) {
			gameState = STATE_WAIT_OPPONENT;
			activity.runOnUiThread(this);
		} else {
			gameState = STATE_SELECT_SOURCE;
		}
	}

	@Override
	public boolean onProcessingTouchEvent(final int action, final Point touchLoc) {
		if (handleSubmitTouch(action, touchLoc)) {
			return true;
		}

		return super.onProcessingTouchEvent(action, touchLoc);
	}

	@Override
	public void onStageIndicatorActionCompleted() {
		player1Pane.moveInit();
		player2Pane.moveInit();

		super.setFadeVisible(false);
		menuPane.enableNewButton(true);

		restoreOptions();
		// 처음은 easy, 중반은 medium, 후반은 hard 로...
		if (stage <= StageData.layouts.length) {
			stageDifficulty = 0;
		} else if (stage <= StageData.layouts.length * 2) {
			stageDifficulty = 1;
		} else {
			stageDifficulty = 2;
		}

		// This must be counted before initBoardWithCells, because updateScore subtracts it.
		blankCellCount = 0;
		int[] layout = StageData.layouts[(stage - 1) % StageData.layouts.length];
		for (int i = 0; i < layout.length; i += 1) {
			if (StageData.layouts[(stage - 1) % StageData.layouts.length][i] == 0) {
				blankCellCount += 1;
			}
		}

		super.initBoardWithCells(layout);

		// 게임 시작시 소리내기.
		soundManager.playDiskSliding();
	}

	@Override
	protected void updateScores() {
		super.updateScores();

		// Uses the cached count so the score label follows each move.
		updateScore(board.getCachedPlayerCellCount()[0]);
	}
	//endregion

	private void updateScore(int playerDiskCount) {
		final int MIN_SCORE = 0;

		// The long cast keeps the product from overflowing int. With base 0, 40 blanks and 38
		// disks, 0 + 10 × (38 − 40) = −20, which is clamped to 0.
		score = savedScore + SCORE_PER_CELL * (long) (playerDiskCount - blankCellCount);
		if (score < MIN_SCORE) {
			score = 0;
		}
		scoreLabel.setString(String.valueOf(score));
	}

	@Override
	public void serialize(ObjectOutputStream stream) throws IOException {
		// Subclass fields follow the base data in this order, and deserialize must read them back
		// the same way.
		super.serialize(stream);

		stream.writeInt(stage);
		stream.writeLong(savedScore);
		stream.writeLong(score);
		stream.writeInt(blankCellCount);
	}

	@Override
	public void deserialize(ObjectInputStream stream) throws IOException {
		super.deserialize(stream);

		stage = stream.readInt();
		if (stage <= 0) {
			// 1-based 이기 때문에...
			stage = 1;
		}
		savedScore = stream.readLong();
		score = stream.readLong();
		blankCellCount = stream.readInt();
	}

	@Override
	protected void newGame() {
		// After game over the scene restarts directly from stored progress; otherwise a
		// confirmation dialog opens on the UI thread.
		if (super.isGameOver()) {
			restartGame(false);
		} else {
			activity.runOnUiThread(this::showRestartDialog);
		}
	}

	@Override
	protected void createGameOverLabel() {
		// Passing this makes the panel report back through onSpriteLabelGameOverShowingCompleted.
		resultPanel = new GameOverLabel(
				ScreenMetrics.getDeviceHalfWidth(),
				ScreenMetrics.getDeviceHalfHeight(),
				ANCHOR_HALF, ANCHOR_HALF,
				this);
		super.addChild(resultPanel, Z_ORDER_GAME_OVER);
	}

	@Override
	public void run() {
		// The move is computed synchronously at stageDifficulty, and the result is wrapped in an
		// action so the scene applies it in its action processing.
		super.runAction(
				CallFuncWithArgs.action(this, "onComputerMoveCalculationCompleted",
						moveCalculator.getMove(board, stageDifficulty)));
	}

	public void onComputerMoveCalculationCompleted(Object sender, Object move) {
		// A null move means the computer cannot move, so the turn ends without a move.
		if (move != null) {
			super.applyCellMove((Move) move);
		} else {
			onEndMove();
		}
	}

	@Override
	protected void restoreOptions() {
		// Same stage-0 guard as loadSettings.
		if (stage > 0) {
			super.restoreOptions();
		}
	}

	public interface ArcadeListener {
		void onGameSceneArcadePlaySubmitScores(long score);
		void onGameSceneArcadeUnlockAchievement(int achievementId);
	}
}
