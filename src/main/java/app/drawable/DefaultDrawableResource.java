/*
 * Wraps a plain Drawable as a Glide resource so the decoder can return it.
 */
package app.drawable;

import android.graphics.drawable.Drawable;

import com.bumptech.glide.load.engine.Resource;

final class DefaultDrawableResource extends DrawableResource<Drawable>
{
    private DefaultDrawableResource(final Drawable drawable) {
        super(drawable);
    }
    
    /**
     * Returns null for a null drawable instead of constructing one, since the base constructor
     * rejects null.
     */
    static Resource<Drawable> create(final Drawable drawable) {
        if (drawable != null) {
            return new DefaultDrawableResource(drawable);
        }
        return null;
    }
    
    public Class<Drawable> getResourceClass() {
        // Reports the runtime class of the wrapped drawable.
        return (Class<Drawable>)this.drawable.getClass();
    }
    
    // Estimated as four bytes per pixel of the intrinsic size, at least one.
    public int getSize() {
        return Math.max(1, this.drawable.getIntrinsicWidth() * this.drawable.getIntrinsicHeight() * 4);
    }
    
    /**
     * There is nothing to release, so recycling is a no-op.
     */
    public void recycle() {
    }
}
