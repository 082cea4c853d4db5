/*
 * Base class for the full-screen activities. onCreate inflates the subclass's layout and hides the
 * status and navigation bars, and every regained focus hides them again. The back key is routed
 * only to the subclass. A subclass can return false from useImmersiveMode to keep the bars
 * visible.
 */
package app.game;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.view.WindowInsetsCompat;
import androidx.core.view.WindowInsetsControllerCompat;

/**
 * Sets the content view from {@link #getLayoutId()}, hides the system bars while immersive mode is
 * on, and hands the back key to {@link #handleBack()}.
 */
public abstract class ImmersiveActivity extends AppCompatActivity {

    protected abstract int getLayoutId();

    protected abstract void handleBack();

    protected boolean useImmersiveMode() {
        return true;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(getLayoutId());
        applyImmersiveMode();
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // Bars that were swiped in, or shown while a dialog held focus, are hidden again once the
        // window regains focus.
        if (hasFocus) applyImmersiveMode();
    }

    @Override
    public void onBackPressed() {
        // super is not called, so the back key does not finish the activity unless handleBack does
        // so.
        handleBack();
    }

    private void applyImmersiveMode() {
        if (!useImmersiveMode()) return;
        WindowInsetsControllerCompat controller =
                new WindowInsetsControllerCompat(getWindow(), getWindow().getDecorView());
        controller.hide(WindowInsetsCompat.Type.systemBars());
        // Lets a swipe show the bars briefly without leaving immersive mode.
        controller.setSystemBarsBehavior(WindowInsetsControllerCompat.BEHAVIOR_SHOW_TRANSIENT_BARS_BY_SWIPE);
    }
}
