// STAND-IN for the banner ad manager (play-services-ads is not served here): no ad is ever loaded;
// the banner area (container and placeholder) is shown and hidden. An empty unit id keeps it hidden.
package app.ads;

import android.app.Activity;
import android.view.View;

public class BannerAdManager {
    private Activity activity;
    private final String unitId;
    private final int containerId;
    private final int placeholderId;

    public BannerAdManager(Activity activity, String unitId, int containerId, int placeholderId) {
        this.activity = activity;
        this.unitId = unitId;
        this.containerId = containerId;
        this.placeholderId = placeholderId;
    }

    public void showBottom() {
        setVisible(true);
    }

    public void show() {
        setVisible(true);
    }

    public void hide() {
        setVisible(false);
    }

    public void pause() {
    }

    public void resume() {
    }

    public void destroy() {
        setVisible(false);
        activity = null;
    }

    private void setVisible(boolean visible) {
        final Activity owner = activity;
        if (owner == null) return;
        final boolean shown = visible && unitId != null && !unitId.isEmpty();
        owner.runOnUiThread(() -> {
            View container = owner.findViewById(containerId);
            View placeholder = owner.findViewById(placeholderId);
            if (container != null) container.setVisibility(shown ? View.VISIBLE : View.GONE);
            if (placeholder != null) placeholder.setVisibility(shown ? View.VISIBLE : View.GONE);
        });
    }
}
