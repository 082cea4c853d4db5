/*
 * Shows the back icon as a touchable node and turns raw touch events into a click. The constructor
 * wraps a sprite menu item built from the normal and highlighted icons, registered with this
 * object and the method name onButtonClick, and sizes the node to the sprite.
 * onProcessingTouchEvent moves currentState between normal and selected and, on a release inside
 * the bounding box, calls activate on the sprite. onButtonClick tells the listener and plays the
 * click sound.
 */
package app.board;

import android.view.MotionEvent;

import app.geom.Point;
import app.geom.Rect;
import app.node.Node;
import ui.menu.MenuItem;
import ui.menu.SpriteMenuItem;
import app.appinfo.TextureCache;
import app.game2.SoundManager;

public class BackButton extends Node
{
    private final BackButtonListener listener;
    private final MenuItem buttonSprite;
    private final int normalState = 0;
    private final int selectedState = 1;
    /**
     * Only ever holds normalState or selectedState. It is protected, so subclasses share the state
     * that onProcessingTouchEvent changes.
     */
    protected int currentState = this.normalState;
    
    public BackButton(final BackButtonListener listener) {
        super();
        this.listener = listener;
        final TextureCache textureCache = TextureCache.getInstance();
        // The callback method is given by name as a string, so it must match onButtonClick
        // exactly.
        this.buttonSprite = SpriteMenuItem.item(textureCache.get("button_back_icon.png"), textureCache.get("button_back_icon_on.png"), null, this, "onButtonClick");
        this.buttonSprite.setAnchorPoint(0.0f, 0.0f);
        this.buttonSprite.setPosition(0.0f, 0.0f);
        super.setAnchorPoint(0.0f, 0.0f);
        // Matching the sprite's size keeps getBoundingBox, which is used for hit testing, the same
        // size as the icon.
        super.setContentSize(this.buttonSprite.getContentSizeRef().width, this.buttonSprite.getContentSizeRef().height);
        super.setPosition(0.0f, 0.0f);
        super.addChild(this.buttonSprite);
    }
    
    public void onButtonClick(final Object sender) {
        // A null listener is allowed, and the click sound still plays.
        if (this.listener != null) {
            this.listener.onBackIconButtonClick();
        }
        SoundManager.getInstance().playButtonClick();
    }
    
    public boolean onProcessingTouchEvent(final int eventAction, final Point point) {
        // Every event inside the box returns true, even one that changes nothing, such as a move.
        // Outside the box a pending selection is dropped and false is returned.
        if (Rect.containsPoint(super.getBoundingBox(), point)) {
            switch (eventAction) {
                default: {
                    return true;
                }
                // A secondary finger lifting inside the box is handled like the final ACTION_UP.
                case MotionEvent.ACTION_POINTER_UP: {
                    if (this.currentState == this.selectedState) {
                        this.currentState = this.normalState;
                        this.buttonSprite.unselected();
                        this.buttonSprite.activate();
                        return true;
                    }
                    return true;
                }
                case MotionEvent.ACTION_DOWN:
                case MotionEvent.ACTION_POINTER_DOWN: {
                    // A second down while already selected leaves the state unchanged.
                    if (this.currentState == this.normalState) {
                        this.currentState = this.selectedState;
                        this.buttonSprite.selected();
                        return true;
                    }
                    return true;
                }
                // Cancel clears the highlight without calling activate.
                case MotionEvent.ACTION_CANCEL: {
                    if (this.currentState == this.selectedState) {
                        this.currentState = this.normalState;
                        this.buttonSprite.unselected();
                    }
                    return true;
                }
                case MotionEvent.ACTION_UP: {
                    if (this.currentState == this.selectedState) {
                        this.currentState = this.normalState;
                        this.buttonSprite.unselected();
                        this.buttonSprite.activate();
                        return true;
                    }
                    return true;
                }
            }
        }
        else {
            // Dragging out of the box resets the state to normal, so a later release inside the
            // box does not call activate.
            if (this.currentState == this.selectedState) {
                this.currentState = this.normalState;
                this.buttonSprite.unselected();
            }
            return false;
        }
    }
    
    public interface BackButtonListener
    {
        void onBackIconButtonClick();
    }
}
