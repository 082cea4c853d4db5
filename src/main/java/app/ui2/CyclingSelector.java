package app.ui2;

import android.view.MotionEvent;

import app.appinfo.TextureCache;

import app.device.ScreenMetrics;

import app.node.Node;
import app.node.Sprite;

import app.geom.Point;
import app.geom.Rect;

import java.util.ArrayList;

public class CyclingSelector extends Node {
	
	private final int listCapacity = 3;
	
	private Rect boundingBox = null;
	private Sprite label = null;
	private ArrayList<Sprite> values = null;
	/**
	 * Stays -1 until a tap or setValue picks a value. Every added value starts hidden, so nothing
	 * shows before then.
	 */
	private int value = -1;
	private int selectedIndex = 0;
	
	/**
	 * Default constructor.
	 */
	public CyclingSelector() {

		if (ScreenMetrics.isSmallScreen()) {
			super.setScale(0.8f);
		}
	}
	
	private float maxValueWidth() {
		
		float max = 0.0f;
		
		if (values != null) {
			int count = values.size();
			
			for (int i = 0; i < count; i++) {
				Sprite s = values.get(i);
				if (s.getContentSizeRef().width > max) { max = s.getContentSizeRef().width; }
			}
		}
		
		return max;
	}
	
	public void addValue(String textureName, int tag) {
		
		if (values == null) { values = new ArrayList<>(listCapacity); }
		
		Sprite s = Sprite.sprite(TextureCache.getInstance().get(textureName));
		s.setTag(tag);
		s.setVisible(false);
		values.add(s);
	}

	@Override
	public Rect getBoundingBox() {
		if (boundingBox == null) {
			boundingBox = super.getBoundingBox();
		}
		
		return boundingBox;
	}

	public int getValue() { return value; }
	
	/**
	 * Initializes the node for usage.
	 */
	public void init() {
		
		// Requires setLabel first, and only values added before this call are attached. The label
		// is right-aligned and the values left-aligned at width/2. For example, label 40 and
		// widest value 60 give width 120, with the label at 20 to 60 and values from 60 to 120.
		float width = 2 * Math.max(label.getContentSizeRef().width, maxValueWidth());
		
		super.setContentSize(width, label.getContentSizeRef().height);
		
		label.setAnchorPoint(1.0f, 0.0f);
		label.setPosition(width / 2.0f, 0.0f);
		
		super.addChild(label);
		
		if (values != null) {
			int count = values.size();
			
			for (int i = 0; i < count; i++) {
				Sprite s = values.get(i);
				s.setAnchorPoint(0.0f, 0.0f);
				s.setPosition(width / 2.0f, 0.0f);
				super.addChild(s);
			}
		}
		
	}
	
	public void initBoundingBox() { boundingBox = null; }
	
	/**
	 * Cycles to the next value when a touch ends inside the selector.
	 * 
	 * @param action The touch action.
	 * @param pixelVector The touch location.
	 * @return Whether the touch was handled.
	 */
	public boolean onProcessingTouchEvent(int action, Point pixelVector) {
		
		if (values == null) { return false; }

		boolean handled = false;
		
		// if the selector is visible and it is a terminating touch action, then see if it hits.
		if ((action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_POINTER_UP) && super.getVisible()) {
			
			if (Rect.containsPoint(getBoundingBox(), pixelVector)) {
				// Wraps from the last index to 0. With three values, taps from the initial index 0
				// show 1, 2, 0, 1.
				if (selectedIndex >= values.size() - 1) {
					selectedIndex = 0; 
				} else if (selectedIndex < values.size() - 1){
					selectedIndex++;
				}
				
				int count = values.size();

				for (int i = 0; i < count; i++) {
					Sprite s = values.get(i);
					if (i == selectedIndex) {
						s.setVisible(true);
						value = s.getTag();
					}
					else {
						s.setVisible(false);
					}
				}
				
				handled = true;
			}
			
		}
		
		return handled;
	}
	
	public void setLabel(String textureName) {
		label = Sprite.sprite(TextureCache.getInstance().get(textureName));
	}
	
	public void setValue(int tag) {
		
		if (values == null) { return; }
		
		int count = values.size();
		
		// If no tag matches, every value is hidden, while selectedIndex and value keep their old
		// contents.
		for (int i = 0; i < count; i++) {
			Sprite s = values.get(i);
			if (s.getTag() == tag) {
				selectedIndex = i;
				this.value = s.getTag();
				s.setVisible(true);
			}
			else {
				s.setVisible(false);
			}
		}
	}
}
