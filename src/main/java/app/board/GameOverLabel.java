/*
 * Shows one of four result banners, which slides from the top edge of the screen down to a target
 * point and can slide back up. All four sprites sit at this node's origin and start hidden. show
 * makes the node and one chosen sprite visible, and onHideCompleted hides them all again. The move
 * actions are built once in the constructor and rerun on each show or hide.
 */
package app.board;

import app.action.CallFunc;
import app.action.MoveTo;
import app.action.Sequence;
import app.device.ScreenMetrics;
import app.ease.EaseAction;
import app.geom.Point;
import app.node.Node;
import app.node.Sprite;

public class GameOverLabel extends Node {
	public interface GameOverListener {
		public void onSpriteLabelGameOverShowingCompleted();
	}
	private final String[] labelPaths = new String[] {
		"images/label_game_over.png",
		"images/label_you_win.png",
		"images/label_you_lose.png",
		"images/label_draw_game.png"
	};
	private final float showDuration = 0.5f;
	private final float hideDuration = 0.2f;
	private final Sprite[] labelSprites;
	private final GameOverListener listener;
	private final Point initPosition, targetPosition;
	private final EaseAction showAction;
	private final Sequence showSequence, hideSequence;
	
	public GameOverLabel(float targetY) {
		// Centers the banner horizontally: x is half the screen width with anchor x 0.5, its
		// bottom edge lands at targetY, and no listener is set.
		this(ScreenMetrics.getDeviceHalfWidth(), targetY, 0.5f, 0, null);
	}
	
	public GameOverLabel(float x, float y, float anchorX, float anchorY, GameOverListener listener) {
		this.listener = listener;
		Node firstLabel = Sprite.sprite(labelPaths[0]);
		super.setAnchorPoint(anchorX, anchorY);
		super.setContentSize(firstLabel.getContentSize().width, firstLabel.getContentSizeRef().height);
		super.setVisible(false);
		labelSprites = new Sprite[labelPaths.length];
		for (int i=0; i<labelPaths.length; i++) {
			labelSprites[i] = Sprite.sprite(labelPaths[i]);
			labelSprites[i].setAnchorPoint(0, 0);
			labelSprites[i].setPosition(0, 0);
			labelSprites[i].setVisible(false);
			super.addChild(labelSprites[i]);
		}
		// Starts above the screen and slides down to the target position
		initPosition = Point.make(x, ScreenMetrics.getDeviceHeight());
		targetPosition = Point.make(x, y);
		showAction = EaseAction.action(MoveTo.action(showDuration, targetPosition));
		showSequence = Sequence.actions(showAction, CallFunc.action(this, "onShowCompleted"));
		hideSequence = Sequence.actions(MoveTo.action(hideDuration, initPosition), CallFunc.action(this, "onHideCompleted"));
		super.setPosition(initPosition);
	}
	
	public Point getInitPosition() {
		return initPosition;
	}
	
	public Point getTargetPosition() {
		return targetPosition;
	}
	
	public void hide() {
		super.runAction(hideSequence);
	}
	
	public void onHideCompleted() {
		for (int i=0; i<labelPaths.length; i++)
			labelSprites[i].setVisible(false);
		super.setVisible(false);
	}
	
	public void onShowCompleted() {
		if (listener != null) listener.onSpriteLabelGameOverShowingCompleted();
	}
	
	/**
	 * Plays the slide without the completion callback, so no listener is told.
	 */
	public void show(int index) {
		show(index, false);
	}
	
	/**
	 * index picks a banner in labelPaths order and must be 0 to 3. Only when showWithBounce is
	 * true does the slide run inside showSequence, which calls onShowCompleted, and through it the
	 * listener, at the end.
	 */
	public void show(int index, boolean showWithBounce) {
		super.setVisible(true);
		labelSprites[index].setVisible(true);
		super.runAction(showWithBounce ? showSequence : showAction);
	}
}
