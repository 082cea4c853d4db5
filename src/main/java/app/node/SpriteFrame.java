package app.node;

import android.app.Activity;
import android.graphics.BitmapFactory;
import android.util.Log;

import app.engine.Director;
import app.geom.Rect;

import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;

/**
 * A rectangle of an image in the APK assets. The image's pixel size is read once per path.
 */
public class SpriteFrame {
    private static final String TAG = "SpriteFrame";
    private static final HashMap<String, SpriteFrame> imageFrames = new HashMap<String, SpriteFrame>();

    private final String imagePath;
    private final Rect rect;

    public SpriteFrame(String imagePath, Rect rect) {
        this.imagePath = imagePath;
        this.rect = rect;
    }

    /**
     * The frame covering the whole image at assetPath. An image that can't be read is logged and
     * given a 1x1 frame, so layouts built on it stay finite.
     */
    public static SpriteFrame frameOfImage(String assetPath) {
        synchronized (imageFrames) {
            SpriteFrame frame = imageFrames.get(assetPath);
            if (frame == null) {
                int width = 1;
                int height = 1;
                Activity activity = Director.sharedDirector().getActivity();
                if (activity != null) {
                    BitmapFactory.Options options = new BitmapFactory.Options();
                    options.inJustDecodeBounds = true;
                    try (InputStream in = activity.getAssets().open(assetPath)) {
                        BitmapFactory.decodeStream(in, null, options);
                        if (options.outWidth > 0 && options.outHeight > 0) {
                            width = options.outWidth;
                            height = options.outHeight;
                        } else {
                            Log.e(TAG, "not an image: " + assetPath);
                        }
                    } catch (IOException e) {
                        Log.e(TAG, "missing image: " + assetPath);
                    }
                } else {
                    Log.e(TAG, "no activity to load " + assetPath);
                }
                frame = new SpriteFrame(assetPath, Rect.make(0, 0, width, height));
                imageFrames.put(assetPath, frame);
            }
            return frame;
        }
    }

    public String getImagePath() {
        return imagePath;
    }

    public Rect getRect() {
        return rect;
    }
}
