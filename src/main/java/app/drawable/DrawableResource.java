/*
 * Base Glide resource for drawables. Subclasses supply the resource class and size, and initialize
 * prepares the bitmap before drawing.
 */
package app.drawable;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

import com.bumptech.glide.util.Preconditions;

import com.bumptech.glide.load.engine.Initializable;
import com.bumptech.glide.load.engine.Resource;

import com.bumptech.glide.load.resource.gif.GifDrawable;

public abstract class DrawableResource<T extends Drawable> implements Resource<T>, Initializable
{
    protected final T drawable;
    
    public DrawableResource(final T drawable) {
        // Fails at construction on a null drawable, so get never returns null.
        this.drawable = Preconditions.checkNotNull(drawable);
    }
    
    public final T get() {
        // With a constant state, each call returns a new drawable that shares that state. Without
        // one, the same instance is returned to every caller.
        final Drawable.ConstantState constantState = this.drawable.getConstantState();
        if (constantState == null) {
            return this.drawable;
        }
        return (T)constantState.newDrawable();
    }
    
    public abstract Class getResourceClass();
    
    public abstract int getSize();
    
    /**
     * Only BitmapDrawable and GifDrawable provide a bitmap to prepare. GifDrawable uses its first frame, and every
     * other drawable is skipped.
     */
    public void initialize() {
        Bitmap bitmap;
        if (drawable instanceof BitmapDrawable) {
            bitmap = ((BitmapDrawable)drawable).getBitmap();
        }
        else {
            if (!(drawable instanceof GifDrawable)) {
                return;
            }
            bitmap = ((GifDrawable)drawable).getFirstFrame();
        }
        bitmap.prepareToDraw();
    }
    
    public abstract void recycle();
}
