/*
 * Shows a PlayerDisk for the given type centered on a background that switches between a normal
 * and a selected frame, with a centered check mark visible only while selected. The bounding box
 * is cached on first request until initBoundingBox clears it.
 */
package app.ui2;

import app.board.PlayerDisk;

import app.node.Sprite;
import app.node.SpriteFrame;

import app.geom.Rect;

public class SelectableCell extends Sprite {
	
	private final float baseWidth = 6.0f;
	private final float baseHeight = 12.0f;
	
	private final SpriteFrame normalFrame;
	private final SpriteFrame selectedFrame;
	private final Sprite checkSprite;
	private final PlayerDisk indicator;
	private Rect boundingBox = null;
	private boolean selected = false;
	
	public SelectableCell(int type) { 
		
		super("images/option_cell_bg.png");
		
		// Captured before any frame swap so that deselecting can restore the original background.
		normalFrame = super.displayedFrame();
		selectedFrame = loadSelectedFrame();
		
		indicator = new PlayerDisk(type, baseWidth, baseHeight);
		indicator.setAnchorPoint(0.5f, 0.5f);
		indicator.setPosition(super.getContentSizeRef().width / 2.0f, super.getContentSizeRef().height / 2.0f);
		
		super.addChild(indicator);
		
		checkSprite = Sprite.sprite("images/option_cell_check.png");
		checkSprite.setAnchorPoint(0.5f, 0.5f);
		checkSprite.setPosition(super.getContentSizeRef().width / 2.0f, super.getContentSizeRef().height / 2.0f);
		checkSprite.setVisible(false);
		
		addChild(checkSprite);
	}

	/**
	 * The sprite exists only to supply its frame and is never added as a child.
	 */
	private SpriteFrame loadSelectedFrame() {
		Sprite s = Sprite.sprite("images/option_cell_selected.png");
		return s.displayedFrame();
	}

	@Override
	public Rect getBoundingBox() {
		// The cached box stays unchanged after the cell moves or scales until initBoundingBox
		// resets it.
		if (boundingBox == null) {
			boundingBox = super.getBoundingBox();
		}
		
		return boundingBox;
	}
	
	public int getType() { return indicator.getType(); }
	
	public void initBoundingBox() { boundingBox = null; }
	
	public boolean isSelected() { return selected; }
	public void setSelected(boolean isSelected) {
		// Setting the current state again is a no-op.
		if (selected != isSelected) {
			selected = isSelected;
			if (isSelected) {
				setDisplayFrame(selectedFrame);
				checkSprite.setVisible(true);
			}
			else {
				setDisplayFrame(normalFrame);
				checkSprite.setVisible(false);
			}
		}
	}
	
	
}
