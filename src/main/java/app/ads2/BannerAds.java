/*
 * Decides whether ads may appear and builds them. Banners are created already loading and placed
 * into a screen container. Full-screen ads are loaded with their content callback attached before
 * the caller's callback sees them. shouldShowAds combines the billing purchase flag with the
 * ad-free deadline that RemoveAdsActivity2 writes into the "ads_setting" preferences, so both must
 * use the same file and key.
 */
package app.ads2;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;
import com.jaldavik.remindrink.water.R;

import billing.PlayBilling;

/** Banners and full-screen ads, shown unless ads are removed. */
public final class BannerAds {
    /** Ads are removed by the purchase or, for a while, by a watched reward video. */
    public static boolean shouldShowAds(Context context) {
        // With no stored deadline the default 0 is always in the past, so ads show unless the
        // purchase was made. A deadline of now plus 24 hours hides them until the clock passes it.
        return !PlayBilling.isPurchased() && System.currentTimeMillis()
                >= context.getSharedPreferences("ads_setting", Context.MODE_PRIVATE).getLong("ad_free_until", 0);
    }

    public static int getScreenWidthDp(Context context) {
        return context.getResources().getConfiguration().screenWidthDp;
    }

    /** A banner for the ad unit, already loading; the listener hears how the load ends. */
    public static AdView createBanner(Context context, String adUnitId, AdListener listener) {
        AdView adView = new AdView(context);
        adView.setAdListener(listener);
        adView.loadAd();
        return adView;
    }

    public static void showBanner(Activity activity, LinearLayout container, AdView adView) {
        // A null container or banner does nothing. Otherwise any earlier banner in the container
        // is removed, so only one stays.
        if (container != null && adView != null) {
            container.removeAllViews();
            container.addView(adView);
        }
    }

    /** A hidden banner in the screen's bottom container, or null when ads are off. */
    public static AdView createBottomBanner(Activity activity, String adUnitId) {
        if (!shouldShowAds(activity)) {
            return null;
        }
        AdView adView = createBanner(activity, adUnitId, null);
        // The banner is added as GONE, so it takes no space until something makes it visible; no
        // listener is attached here.
        adView.setVisibility(View.GONE);
        // When the layout lacks that container, findViewById gives null and showBanner adds
        // nothing, yet the banner is still returned.
        showBanner(activity, (LinearLayout) activity.findViewById(R.id.ln_ads_bottom), adView);
        return adView;
    }

    /** Loads a full-screen ad; a loaded ad gets the content callback before the caller has it. */
    public static void loadInterstitialAd(Activity activity, String adUnitId, final InterstitialAdLoadCallback callback, final FullScreenContentCallback contentCallback) {
        InterstitialAd.load(activity, adUnitId, new InterstitialAdLoadCallback() {
            @Override
            public void onAdLoaded(Object ad) {
                ((InterstitialAd) ad).setFullScreenContentCallback(contentCallback);
                callback.onAdLoaded(ad);
            }

            @Override
            public void onAdFailedToLoad(LoadAdError error) {
                callback.onAdFailedToLoad(error);
            }
        });
    }
}
