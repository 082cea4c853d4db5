/*
 * A node that, when activated, calls a method of a target object by name and passes itself as the
 * only argument. The constructor looks up a public method with that name taking a single Object,
 * and activate invokes it while the item is enabled. The enabled and highlighted flags are kept
 * here, and rect gives the item's bounds from its position, anchor and content size.
 */
package ui.menu;

import app.geom.Point;
import app.geom.Rect;
import app.geom.Size;
import app.node.Node;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

/**
 * MenuItem
 * Calls the public method named by the selector on its target when activated.
 */
public class MenuItem extends Node {
	protected Object target;
	protected String selectorName;
	private Method selectorMethod;
	protected boolean enabled;
	protected boolean highlighted;

	protected MenuItem(Object callbackTarget, String selector) {
		super();
		target = callbackTarget;
		selectorName = selector;
		this.setAnchorPoint(Point.make(0.5f, 0.5f));

		// get method
		selectorMethod = null;
		if (callbackTarget != null && selector != null) {
			final Class<?> c = target.getClass();
			try {
				// Class.getMethod matches public methods only, inherited ones included, with
				// exactly one Object parameter. If none matches, the error is printed and
				// selectorMethod stays null.
				selectorMethod = c.getMethod(selector, new Class[] { Object.class });
			} catch (final SecurityException e) {
				e.printStackTrace();
			} catch (final NoSuchMethodException e) {
				e.printStackTrace();
			} // end catch
		} // end if

		enabled = true;
		highlighted = false;
	}

	public void activate() {
		// Does nothing when disabled, when there is no target or when the lookup failed.
		// Exceptions from the call, including those the handler throws, are printed and not
		// rethrown.
		if (enabled & target != null
			& selectorMethod != null) {
			try {
				selectorMethod.invoke(target, new Object[] { this });
			} catch (final IllegalArgumentException e) {
				e.printStackTrace();
			} catch (final IllegalAccessException e) {
				e.printStackTrace();
			} catch (final InvocationTargetException e) {
				e.printStackTrace();
			} // end try-catch
		}
	}

	public boolean isEnabled() {
		return enabled;
	}

	public MenuItem item(Object callbackTarget, String selector) {
		return new MenuItem(callbackTarget, selector);
	}

	public Rect rect() {
		Point rectOrigin;
		Point anchorPoint;
		final Size contentSize;
		rectOrigin = getPositionRef();
		anchorPoint = getAnchorPointRef();
		contentSize = getContentSizeRef();

		// The origin is position minus anchor times size: position (100, 50), anchor (0.5, 0.5)
		// and size 40 x 20 give (80, 40, 40, 20).
		return Rect.make(rectOrigin.x - anchorPoint.x
			* contentSize.width, rectOrigin.y
			- anchorPoint.y * contentSize.height, contentSize.width,
			contentSize.height);
	} // end rect

	public void rect(Rect aRect) {
		Point rectOrigin;
		Point anchorPoint;
		final Size contentSize;
		rectOrigin = getPositionRef();
		anchorPoint = getAnchorPointRef();
		contentSize = getContentSizeRef();

		// Same bounds as rect(), written into the given Rect instead of a new one.
		aRect.set(rectOrigin.x - anchorPoint.x
			* contentSize.width, rectOrigin.y
			- anchorPoint.y * contentSize.height, contentSize.width,
			contentSize.height);
	}

	public void selected() {
		highlighted = true;
	}

	public void setIsEnabled(boolean enable) {
		enabled = enable;
	}

	public void unselected() {
		highlighted = false;
	}
}
