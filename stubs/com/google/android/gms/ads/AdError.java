// STAND-IN for com.google.android.gms.ads.AdError (play-services-ads is not served here): what an ad that fails to
// show reports to FullScreenContentCallback; the ad stand-ins never show an ad, so none is ever made.
package com.google.android.gms.ads;

public class AdError {
}
