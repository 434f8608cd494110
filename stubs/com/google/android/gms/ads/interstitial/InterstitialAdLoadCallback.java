/*
 * onAdLoaded takes Object, not InterstitialAd.
 */
package com.google.android.gms.ads.interstitial;

import com.google.android.gms.ads.LoadAdError;

/** Stand-in for the mobile ads SDK's full-screen ad load callback (not served here). */
public abstract class InterstitialAdLoadCallback {
    /** Loaded: the ad. */
    public void onAdLoaded(Object ad) {
    }

    public void onAdFailedToLoad(LoadAdError error) {
    }
}
