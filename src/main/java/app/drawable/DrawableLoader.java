/*
 * Loads a drawable resource by trying the AppCompat resource loader first and falling back to the
 * framework loader through ResourcesCompat. The two public entry points differ in whether a theme
 * is given and whether the resource comes from another context.
 */
package app.drawable;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;

import androidx.appcompat.view.ContextThemeWrapper;
import androidx.core.content.ContextCompat;
import androidx.core.content.res.ResourcesCompat;

public final class DrawableLoader
{
    /**
     * Shared by all threads and calls. Once the AppCompat classes turn out to be missing, the flag
     * stays false and later loads go straight to the framework loader.
     */
    private static volatile boolean useAppCompatDrawable = true;
    
    // Tries the AppCompat loader first and falls back to the framework loader when it is unavailable or fails.
    private static Drawable loadDrawable(final Context context, final Context targetContext, final int id, final Resources.Theme theme) {
        try {
            if (useAppCompatDrawable) {
                return loadAppCompatDrawable(targetContext, id, theme);
            }
        }
        catch (NoClassDefFoundError noClassDefFoundError) {
            useAppCompatDrawable = false;
        }
        catch (IllegalStateException ex) {
            // When the target context belongs to another package, the drawable is fetched from it
            // with ContextCompat and the theme is ignored. In the same package the exception is
            // rethrown.
            if (!context.getPackageName().equals(targetContext.getPackageName())) {
                return ContextCompat.getDrawable(targetContext, id);
            }
            throw ex;
        }
        catch (Resources.NotFoundException ex) {}
        Resources.Theme resolvedTheme;
        if (theme == null) {
            resolvedTheme = targetContext.getTheme();
        }
        else {
            resolvedTheme = theme;
        }
        return loadFrameworkDrawable(targetContext, id, resolvedTheme);
    }
    
    private static Drawable loadFrameworkDrawable(final Context context, final int id, final Resources.Theme theme) {
        return ResourcesCompat.getDrawable(context.getResources(), id, theme);
    }
    
    private static Drawable loadAppCompatDrawable(Context context, final int id, Resources.Theme theme) {
        // Wrapping the context makes the AppCompat lookup use the given theme.
        if (theme != null) {
            context = new ContextThemeWrapper(context, theme);
        }
        return androidx.appcompat.content.res.AppCompatResources.getDrawable(context, id);
    }
    
    public static Drawable getDrawable(final Context context, final int id, final Resources.Theme theme) {
        // Both contexts are the same, so the package check in loadDrawable can never find a
        // difference.
        return loadDrawable(context, context, id, theme);
    }
    
    public static Drawable getDrawable(final Context context, final Context targetContext, final int id) {
        return loadDrawable(context, targetContext, id, null);
    }
}
