package app.drawable;

import android.graphics.drawable.Drawable;

import f1.i_2;
import f1.k_2;

import i1.v_2;

/**
 * Accepts every drawable and only wraps it. Size and options are ignored.
 */
public class DrawableDecoder implements k_2<Drawable, Drawable>
{
    /**
     * Returns null when the drawable is null.
     */
    public v_2<Drawable> decode(final Drawable drawable, final int n, final int n2, final i_2 decodeOptions) {
        return DefaultDrawableResource.create(drawable);
    }
    
    public boolean handles(final Drawable drawable, final i_2 decodeOptions) {
        return true;
    }
}
