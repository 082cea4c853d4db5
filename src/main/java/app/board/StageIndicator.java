/*
 * Shows a stage banner, a stage image followed by the stage number, that pops up at screen center,
 * pauses, then shrinks while moving to the position given in the constructor. When it arrives, the
 * listener is notified. The banner starts hidden; show sets the number, resizes the node to fit
 * and reruns the single action sequence built at construction.
 */
package app.board;

import actions.ScaleAction;
import app.action.Action;
import app.action.CallFunc;
import app.action.DelayAction;
import app.action.MoveTo;
import app.action.Sequence;
import app.action.Spawn;
import app.device.ScreenMetrics;
import app.ease.EaseRate;
import app.geom.Point;
import app.node.Label;
import app.node.Node;
import app.node.Sprite;
import app.scene2.TextLabel;

public class StageIndicator extends Node {
	public interface StageIndicatorListener {
		public void onStageIndicatorActionCompleted();
	}
	private final StageIndicatorListener listener;
	private final float maxScale = 3.0f;
	private final float scaleUpDuration = 0.3f;
	private final float pauseDuration = 0.6f;
	private final float scaleDownDuration = 0.4f;
	private final float moveDuration = 0.4f;
	private final Point defaultPosition;
	private final Label numberLabel;
	private final Sprite stageLabel;
	private final float spacing;
	private final int digitCount = 12;
	private Sequence indicatorAction = null;
	
	public StageIndicator(float x, float y, float initScale, StageIndicatorListener listener) {
		super.setAnchorPoint(0.5f, 0.5f);
		super.setPosition(x, y);
		super.setVisible(false);
		this.listener = listener;
		// defaultPosition must be read before buildAction runs, because the move step is created
		// with it as its target.
		defaultPosition = super.getPosition();
		buildAction();
		numberLabel = TextLabel.label("0123456789", "images/number_64x64_blue.png", '.', digitCount, true);
		numberLabel.setAnchorPoint(0, 0);
		numberLabel.setScale(initScale);
		numberLabel.setString("0");
		stageLabel = Sprite.sprite("images/label_stage.png");
		stageLabel.setAnchorPoint(0, 0);
		// Scales the stage image so its height matches the number label's scaled height, keeping
		// both parts level.
		stageLabel.setScale(numberLabel.getContentScaledHeight() / stageLabel.getContentSizeRef().height);
		stageLabel.setPosition(0, 0);
		// The gap between image and number is one twelfth of the image's scaled width; a 240-pixel
		// image gives 20, which puts the number at x 260.
		spacing = stageLabel.getContentScaledWidth() / digitCount;
		numberLabel.setPosition(stageLabel.getContentScaledWidth() + spacing, 0);
		super.addChild(stageLabel);
		super.addChild(numberLabel);
	}
	
	// Scale up at the screen center, pause, then shrink back while moving to the default position
	private void buildAction() {
		Action scaleUpAction = ScaleAction.action(scaleUpDuration, maxScale);
		DelayAction pauseAction = DelayAction.action(pauseDuration);
		Action shrinkAction = ScaleAction.action(scaleDownDuration, 1.0f);
		MoveTo moveAction = MoveTo.action(moveDuration, defaultPosition);	
		CallFunc callFuncAction = CallFunc.action(this, "onScaleUpCompleted");

		indicatorAction = Sequence.actions(
			EaseRate.action(scaleUpAction, 1.0f),
			pauseAction,
			EaseRate.action(Spawn.actions(shrinkAction, moveAction), 1.0f),
			callFuncAction
		);
	}
	
	public Point getDefaultPosition() {
		return defaultPosition;
	}
	
	public void onScaleUpCompleted() {
		if (listener != null) listener.onStageIndicatorActionCompleted();
	}
	
	public void show(int stage) {
		numberLabel.setString(String.valueOf(stage));
		super.setContentSize(stageLabel.getContentScaledWidth() + spacing + numberLabel.getContentScaledWidth(),
			stageLabel.getContentScaledHeight());
		super.setPosition(ScreenMetrics.getDeviceHalfWidth(), ScreenMetrics.getDeviceHalfHeight());
		// Together with the action, the scale goes from 0.5 up to maxScale 3.0 and ends at 1.0.
		super.setScale(0.5f);
		super.setVisible(true);
		super.runAction(indicatorAction);
	}
}
