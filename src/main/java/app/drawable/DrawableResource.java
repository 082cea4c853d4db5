package app.drawable;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

import d2.j_2;

import i1.r_2;
import i1.v_2;

import u1.c_2;

public abstract class DrawableResource<T extends Drawable> implements v_2<T>, r_2
{
    protected final T drawable;
    
    public DrawableResource(final T t) {
        this.drawable = (T)j_2.checkNotNull(t);
    }
    
    /**
     * Returns a new drawable from the constant state, so callers do not share its mutable state. A
     * drawable without constant state is returned as is and is shared.
     */
    public final T get() {
        final Drawable.ConstantState constantState = this.drawable.getConstantState();
        if (constantState == null) {
            return this.drawable;
        }
        return (T)constantState.newDrawable();
    }
    
    public abstract Class getResourceClass();
    
    public abstract int getSize();
    
    /**
     * Only BitmapDrawable and c_2 provide a bitmap to prepare. c_2 uses its first frame, and every
     * other drawable is skipped.
     */
    public void initialize() {
        final T drawable = this.drawable;
        Bitmap bitmap;
        if (drawable instanceof BitmapDrawable) {
            bitmap = ((BitmapDrawable)drawable).getBitmap();
        }
        else {
            if (!(drawable instanceof c_2)) {
                return;
            }
            bitmap = ((c_2)drawable).getFirstFrame();
        }
        bitmap.prepareToDraw();
    }
    
    public abstract void recycle();
}
