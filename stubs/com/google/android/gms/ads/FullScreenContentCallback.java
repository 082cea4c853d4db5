// STAND-IN for com.google.android.gms.ads.FullScreenContentCallback (play-services-ads is not served here).
// Only the callbacks BaseGameActivity overrides; the ad stand-ins never show an ad, so they are never called.
package com.google.android.gms.ads;

public abstract class FullScreenContentCallback {

    public void onAdDismissedFullScreenContent() {
    }

    public void onAdShowedFullScreenContent() {
    }

    public void onAdFailedToShowFullScreenContent(AdError adError) {
    }
}
