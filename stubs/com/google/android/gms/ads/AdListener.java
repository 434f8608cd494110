/*
 * Has fewer callbacks than the SDK's.
 */
package com.google.android.gms.ads;

/** Stand-in for the mobile ads SDK's AdListener (not served here): every callback is optional. */
public abstract class AdListener {
    public void onAdClosed() {
    }

    public void onAdFailedToLoad(LoadAdError error) {
    }

    public void onAdLoaded() {
    }
}
