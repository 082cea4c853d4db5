/*
 * Measures a string once with an anti-aliased Paint in the given font and size and fixes the
 * sprite's content size from that; the text can't change afterwards.
 */
package app.node;

import android.graphics.Paint;
import android.graphics.Typeface;

/**
 * A one-line text sprite; its content size is the text's measured width by the font's line height.
 */
public class LabelSprite extends Sprite {
    private final String text;

    protected LabelSprite(String text, String fontName, float fontSize) {
        this.text = text;
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setTypeface(Typeface.create(fontName, Typeface.NORMAL));
        paint.setTextSize(fontSize);
        Paint.FontMetrics metrics = paint.getFontMetrics();
        // Both sizes are rounded up to whole pixels; ascent is negative, so descent minus ascent
        // spans the full line height.
        setContentSize((float) Math.ceil(paint.measureText(text)),
                (float) Math.ceil(metrics.descent - metrics.ascent));
    }

    public String getString() {
        return text;
    }

    public static LabelSprite makeLabel(String text, String fontName, float fontSize) {
        return new LabelSprite(text, fontName, fontSize);
    }
}
