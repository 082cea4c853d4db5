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
     * Cleared once the AppCompat class is missing, so later calls go straight to the framework
     * loader; volatile so every thread sees that.
     */
    private static volatile boolean useAppCompatDrawable = true;
    
    // Tries the AppCompat loader first and falls back to the framework loader when it is unavailable or fails.
    private static Drawable loadDrawable(final Context context, final Context context2, final int n, final Resources.Theme theme) {
        try {
            if (useAppCompatDrawable) {
                return loadAppCompatDrawable(context2, n, theme);
            }
        }
        catch (NoClassDefFoundError noClassDefFoundError) {
            useAppCompatDrawable = false;
        }
        catch (IllegalStateException ex) {
            if (!context.getPackageName().equals(context2.getPackageName())) {
                return ContextCompat.getDrawable(context2, n);
            }
            throw ex;
        }
        catch (Resources.NotFoundException ex3) {}
        Resources.Theme theme2;
        // A null theme means the second context's own theme.
        if (theme == null) {
            theme2 = context2.getTheme();
        }
        else {
            theme2 = theme;
        }
        return loadFrameworkDrawable(context2, n, theme2);
    }
    
    private static Drawable loadFrameworkDrawable(final Context context, final int n, final Resources.Theme theme) {
        return ResourcesCompat.getDrawable(context.getResources(), n, theme);
    }
    
    private static Drawable loadAppCompatDrawable(Context context, final int n, Resources.Theme theme) {
        // A context is wrapped only when a theme is given.
        if (theme != null) {
            context = new ContextThemeWrapper(context, theme);
        }
        return androidx.appcompat.content.res.AppCompatResources.getDrawable(context, n);
    }
    
    public static Drawable getDrawable(final Context context, final int n, final Resources.Theme theme) {
        return loadDrawable(context, context, n, theme);
    }
    
    public static Drawable getDrawable(final Context context, final Context context2, final int n) {
        return loadDrawable(context, context2, n, null);
    }
}
