// STAND-IN for the app open (splash) ad (play-services-ads is not served here): no ad network is reached,
// so a fetch yields no ad, it is never available and never shown (no callback is ever made).
package app.ads;

import android.app.Activity;
import android.app.Application;

import com.google.android.gms.ads.FullScreenContentCallback;

public class AppOpenAd {
    private final String unitId;
    private final int orientation;

    private AppOpenAd(String unitId, int orientation) {
        this.unitId = unitId;
        this.orientation = orientation;
    }

    public void fetchAd() {
    }

    public boolean isAdAvailableToShow() {
        return false;
    }

    public void show(Activity activity, FullScreenContentCallback callback) {
    }

    public void showOrFetchAd(Activity activity, FullScreenContentCallback callback) {
        fetchAd();
    }

    public static class Builder {
        private final String unitId;
        private int orientation;

        public Builder(Application application, String unitId) {
            this.unitId = unitId;
        }

        public Builder setOrientation(int orientation) {
            this.orientation = orientation;
            return this;
        }

        public AppOpenAd build() {
            return new AppOpenAd(unitId, orientation);
        }
    }
}
