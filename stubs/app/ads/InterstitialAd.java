// STAND-IN for the interstitial ad (play-services-ads is not served here): no ad network is reached,
// so no ad is ever loaded, and it never reports loaded nor shows.
package app.ads;

import android.app.Activity;

public class InterstitialAd {
    private final String unitId;

    public InterstitialAd(String unitId) {
        this.unitId = unitId;
    }

    public boolean isInterstitialAdLoaded() {
        return false;
    }

    public void loadInterstitialAd(Activity activity) {
    }

    public void showInterstitialAd(Activity activity) {
    }
}
