/*
 * Slides one of four end-of-game message images down from the top of the screen to a fixed height,
 * and back up again. All message sprites sit hidden at the node's origin; show makes one of them
 * visible before moving the node, and hide moves it back, after which onHideCompleted hides them
 * all again. The listener hears about a finished slide-in only when show is called with
 * showReaction set.
 */
package app.ui;

import app.action.CallFunc;
import app.ease.EaseAction;
import app.action.MoveTo;
import app.action.Sequence;
import app.device.ScreenMetrics;
import app.geom.Point;
import app.node.Node;
import app.node.Sprite;

public class GameOverLabel extends Node {
	/**
	 * The indexes used by show are 0 game over, 1 you win, 2 you lose and 3 draw game; any other
	 * index throws.
	 */
	private final String[] messages = { "images/label_game_over.png", "images/label_you_win.png", "images/label_you_lose.png", "images/label_draw_game.png" };
	
	private final float showDuration = 0.5f;
	private final float hideDuration = 0.2f;
	
	private final GameOverListener listener;
	private final Sprite[] messageSprites;
	
	private final Point initPosition;
	private final Point targetPosition;
	
	private final EaseAction showAction;
	private final Sequence showSequence;
	private final Sequence hideSequence;
	
	public interface GameOverListener {
		/**
		 * Callback method
		 * It is called when an end message is shown
		 */
		public void onSpriteLabelGameOverShowingCompleted();
	};
	
	public GameOverLabel(float top) {
		this(ScreenMetrics.getDeviceHalfWidth(), top, 0.5f, 0.0f);
	}
	
	public GameOverLabel(float x, float top, float anchorX, float anchorY) {
		this(x, top, anchorX, anchorY, null);
	}
	
	public GameOverLabel(float x, float top, float anchorX, float anchorY, GameOverListener listener) {
		super();

		this.listener = listener;
		
		Sprite base = Sprite.sprite(messages[0]);

		super.setAnchorPoint(anchorX, anchorY);
		// The node is sized from the first message image, so every message shares that box.
		super.setContentSize(base.getContentSize().width, base.getContentSizeRef().height);
		super.setVisible(false);
		
		this.messageSprites = new Sprite[messages.length];
		for (int i = 0; i < messages.length; ++i) {
			messageSprites[i] = Sprite.sprite(messages[i]);
			messageSprites[i].setAnchorPoint(0, 0);
			messageSprites[i].setPosition(0, 0);
			messageSprites[i].setVisible(false);
			
			super.addChild(messageSprites[i]);
		}
		
		// With anchorY 0, as the short constructors pass it, the label's bottom edge starts at the
		// top edge of the screen.
		this.initPosition = Point.make(x, ScreenMetrics.getDeviceHeight());
		this.targetPosition = Point.make(x, top);
		
		this.showAction = EaseAction.action(MoveTo.action(showDuration, targetPosition));
		// showSequence wraps the same eased move as showAction and then calls onShowCompleted by
		// name.
		this.showSequence = Sequence.actions(showAction, CallFunc.action(this, "onShowCompleted"));
		
		MoveTo moveTo = MoveTo.action(hideDuration, initPosition);
		CallFunc hideEnd = CallFunc.action(this, "onHideCompleted");
		
		this.hideSequence = Sequence.actions(moveTo, hideEnd);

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
		for (int i = 0; i < messages.length; ++i) {
			messageSprites[i].setVisible(false);
		}
		
		super.setVisible(false);
	}
	
	public void onShowCompleted() {
		if (listener != null) {
			listener.onSpriteLabelGameOverShowingCompleted();
		}
	}
	
	public void show(final int messageIndex) {
		show(messageIndex, false);
	}
	
	public void show(final int messageIndex, final boolean showReaction) {
		super.setVisible(true);
		// Earlier messages are not hidden here, so two show calls without a hide between them
		// leave both images visible.
		messageSprites[messageIndex].setVisible(true);
		
		super.runAction(showReaction ? showSequence : showAction);
	}
}
