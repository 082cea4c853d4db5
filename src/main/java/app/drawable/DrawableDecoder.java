/*
 * Passes an already loaded Drawable through Glide unchanged, wrapping it as a resource.
 */
package app.drawable;

import android.graphics.drawable.Drawable;

import com.bumptech.glide.load.Options;
import com.bumptech.glide.load.ResourceDecoder;

import com.bumptech.glide.load.engine.Resource;

public class DrawableDecoder implements ResourceDecoder<Drawable, Drawable>
{
    /**
     * Width, height and options are ignored, and a null drawable yields null.
     */
    public Resource<Drawable> decode(final Drawable drawable, final int width, final int height, final Options decodeOptions) {
        return DefaultDrawableResource.create(drawable);
    }
    
    /**
     * Accepts every drawable.
     */
    public boolean handles(final Drawable drawable, final Options decodeOptions) {
        return true;
    }
}
