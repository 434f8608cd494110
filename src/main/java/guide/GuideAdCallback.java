/*
 * Handles interstitial load results for the guide screen. A loaded ad is handed to the activity,
 * and a failed load is retried once. A second failure clears the activity's ad and resets its
 * retry counter, which lives on the activity so that each new callback instance shares it.
 */
package guide;

import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;
import com.jaldavik.remindrink.water.R;
import com.jaldavik.remindrink.water.activity.GuideActivity;

import app.ads2.BannerAds;

public class GuideAdCallback extends InterstitialAdLoadCallback {
    public final GuideActivity activity;

    public GuideAdCallback(GuideActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onAdFailedToLoad(LoadAdError event) {
        // A count of 1 here means the retry has already failed.
        if (this.activity.interstitialRetryCount >= 1) {
            this.activity.interstitialAd = null;
            this.activity.interstitialRetryCount = 0;
        } else {
            this.activity.interstitialRetryCount = this.activity.interstitialRetryCount + 1;
            if (this.activity.interstitialRetryCount == 1) {
                String adUnitId = this.activity.getString(R.string.inter_init_plan_0);
                // The retry is skipped when shouldShowAds is false, which leaves the count at 1.
                if (BannerAds.shouldShowAds(this.activity)) {
                    BannerAds.loadInterstitialAd(this.activity, adUnitId, new GuideAdCallback(this.activity), new GuideEmptyAdListener(this.activity));
                }
            }
        }
    }

    @Override
    public void onAdLoaded(Object result) {
        GuideActivity.setInterstitialAd(this.activity, (InterstitialAd) result);
    }
}
