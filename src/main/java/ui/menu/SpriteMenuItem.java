/*
 * Builds sprite menu items from image names. Each shorter item overload fills its missing
 * arguments with null and delegates to the five-argument form. That form loads the sprites and
 * calls the protected constructor.
 */
package ui.menu;

import app.node.Node;
import app.node.Sprite;

/**
 * MenuItemSprite
 */
public class SpriteMenuItem extends SpriteMenuItemBase {
	protected SpriteMenuItem(Sprite aNormalSprite, Sprite aSelectedSprite,
		Sprite aDisabledSprite, Node target, String selector) {
		super(aNormalSprite, aSelectedSprite, aDisabledSprite, target,
			selector);
	}

	public static SpriteMenuItem item(String normalImageName,
		String selectedImageName) {
		return SpriteMenuItem.item(normalImageName, selectedImageName,
			null, null, null);
	}

	public static SpriteMenuItem item(String normalImageName,
		String selectedImageName, String disabledImageName) {
		return SpriteMenuItem.item(normalImageName, selectedImageName,
			disabledImageName, null, null);
	}

	/**
	 * The item gets a target and selector but no disabled image.
	 */
	public static SpriteMenuItem item(String normalImageName,
		String selectedImageName, Node target, String selector) {
		return SpriteMenuItem.item(normalImageName, selectedImageName,
			null, target, selector);
	}

	public static SpriteMenuItem item(String normalImageName,
		String selectedImageName, String disabledImageName, Node target,
		String selector) {
		SpriteMenuItem res;
		Sprite normalSprite;
		Sprite selectedSprite;
		Sprite disabledSprite;

		normalSprite = Sprite.sprite(normalImageName);
		selectedSprite = Sprite.sprite(selectedImageName);
		// Normal and selected sprites are loaded from their names. A null disabled name gives a
		// null disabled sprite instead of loading one.
		disabledSprite = (disabledImageName == null ? null : Sprite
			.sprite(disabledImageName));
		// The target and selector pass through unchanged and may be null, as the two- and
		// three-argument overloads supply.
		res = new SpriteMenuItem(normalSprite, selectedSprite,
			disabledSprite, target, selector);
		return res;

	}
}
