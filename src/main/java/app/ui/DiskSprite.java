/*
 * Shows one disk image chosen by an int type and, after each type change, plays that type's frame
 * animation once after a random wait. The base class supplies the frames and animations, while
 * this class keeps the current type and the action it started.
 */
package app.ui;

import app.wrap.ActionWrapper;
import app.action.Animate;
import app.action.DelayAction;
import app.action.Sequence;
import app.util.MathUtil;

public class DiskSprite extends DiskSpriteBase {
	private ActionWrapper animAction = null;
	private int type = -1;
	
	private float minDelay = 2.0f;
	private float maxDelay = 4.0f;

	public DiskSprite() {
		super();
	}
	
	public DiskSprite(final int diskType) {
		super();
		update(diskType);
	}
	
	public DiskSprite(final int diskType, final float minDelayValue, final float maxDelayValue) {
		super();
		
		minDelay = minDelayValue;
		maxDelay = maxDelayValue;
		
		update(diskType);
	}
	
	public int getType() {
		return type;
	}
	
	public void update(final int playerType) {
		if (this.type == playerType) {
			return;
		}
		
		this.type = playerType;
		super.setDisplayFrame(super.createDisplayFrame(playerType));
		
		if (animAction != null) {
			super.stopAction(animAction);
		}
		
		Animate anim = super.createAnimation(playerType);
		if (anim != null) {
			// Each change draws a new wait between minDelay and maxDelay, which is 2 to 4 seconds
			// by default.
			DelayAction delay = DelayAction.action(MathUtil.random(minDelay, maxDelay));
			animAction = ActionWrapper.action(Sequence.actions(delay, anim));
			
			super.runAction(animAction);
		}
	}
}
