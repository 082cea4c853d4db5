/*
 * Adds up to three sprites as children at the item's origin and keeps just one of them visible.
 * Each state change handled here (selected, unselected, setIsEnabled) first lets MenuItem update
 * enabled and highlighted, then calls updateImages to choose the sprite again.
 */
package ui.menu;

import app.node.Node;
import app.node.Sprite;

/**
 * A menu item drawn with a normal, a selected and an optional disabled image; it takes the
 * normal image's size and shows the image that matches its state.
 */
public class SpriteMenuItemBase extends MenuItem {
    private final Sprite normalImage;
    private final Sprite selectedImage;
    private final Sprite disabledImage;

    protected SpriteMenuItemBase(Sprite normalSprite, Sprite selectedSprite,
        Sprite disabledSprite, Node target, String selector) {
        super(target, selector);
        normalImage = normalSprite;
        selectedImage = selectedSprite;
        disabledImage = disabledSprite;
        // Null sprites are skipped, which makes the selected and disabled images optional; the
        // normal sprite cannot be null, because its size is read next.
        for (Sprite image : new Sprite[] { normalImage, selectedImage, disabledImage }) {
            if (image != null) {
                image.setAnchorPoint(0, 0);
                image.setPosition(0, 0);
                addChild(image);
            }
        }
        setContentSize(normalImage.getContentSizeRef());
        updateImages();
    }

    /**
     * Disabled wins over highlighted: a disabled item that is also highlighted shows the disabled
     * image when there is one. A missing selected or disabled image falls back to the normal one.
     */
    private void updateImages() {
        Sprite shown = normalImage;
        if (!enabled && disabledImage != null) {
            shown = disabledImage;
        } else if (highlighted && selectedImage != null) {
            shown = selectedImage;
        }
        normalImage.setVisible(shown == normalImage);
        if (selectedImage != null) {
            selectedImage.setVisible(shown == selectedImage);
        }
        if (disabledImage != null) {
            disabledImage.setVisible(shown == disabledImage);
        }
    }

    @Override
    public void selected() {
        // The base call must come first so that updateImages reads the new highlighted state, not
        // the old one.
        super.selected();
        updateImages();
    }

    @Override
    public void unselected() {
        super.unselected();
        updateImages();
    }

    @Override
    public void setIsEnabled(boolean enable) {
        super.setIsEnabled(enable);
        updateImages();
    }
}
