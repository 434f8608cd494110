/*
 * Screen base that lets the user remove ads. A purchase through PlayBilling closes the screen once
 * paid. A full-screen video, once dismissed, writes an ad-free deadline one day ahead and raises a
 * watch counter in the "ads_setting" preferences. loadRewardedAd keeps at most one loaded ad in
 * rewardedAd and clears it on failure or after showing. showRewardedAd shows that ad, or starts a
 * forced load with the last unit id, so loadRewardedAd must have run once first.
 */
package app.purchase;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;
import com.jaldavik.remindrink.water.R;

import app.ads2.BannerAds;
import billing.PlayBilling;

/**
 * Removes the ads: for good through the store's purchase, or for 24 hours after a watched reward
 * video. BannerAds.shouldShowAds reads both.
 */
public class RemoveAdsActivity2 extends AppCompatActivity {
    /**
     * 24 × 60 × 60 × 1000 is 86,400,000 ms, one day.
     */
    public static final long AD_FREE_SPAN = 24 * 60 * 60 * 1000L;

    public InterstitialAd rewardedAd;
    public String rewardedAdUnit;
    public TextView videoCountView;

    public static void launchPurchaseOrVideo(Context context, Class<?> screen) {
        context.startActivity(new Intent(context, screen));
    }

    public SharedPreferences adsPrefs() {
        return getSharedPreferences("ads_setting", Context.MODE_PRIVATE);
    }

    /** Shows on the video button how many reward videos were watched. */
    public void updateViewVideoCount(TextView view) {
        // The view is kept so the count can be refreshed after a video is dismissed.
        videoCountView = view;
        // The count starts at 0 when no video has been counted.
        view.setText(getString(R.string.lbl_watch_video, adsPrefs().getInt("video_count", 0)));
    }

    /** Loads the reward video, unless one is loaded already and no new one is asked for. */
    public void loadRewardedAd(String adUnitId, boolean force) {
        rewardedAdUnit = adUnitId;
        // A forced load always requests a new ad, even while one is held.
        if (rewardedAd != null && !force) {
            return;
        }
        BannerAds.loadInterstitialAd(this, adUnitId, new InterstitialAdLoadCallback() {
            @Override
            public void onAdLoaded(Object ad) {
                rewardedAd = (InterstitialAd) ad;
            }

            @Override
            public void onAdFailedToLoad(LoadAdError error) {
                rewardedAd = null;
            }
        }, new FullScreenContentCallback() {
            /** Watched to its end: no ads for a day. */
            @Override
            public void onAdDismissedFullScreenContent() {
                SharedPreferences prefs = adsPrefs();
                // The deadline counts from the moment of dismissal: dismissing at 10:00 hides ads
                // until 10:00 the next day, then shouldShowAds turns true again.
                prefs.edit().putLong("ad_free_until", System.currentTimeMillis() + AD_FREE_SPAN)
                        .putInt("video_count", prefs.getInt("video_count", 0) + 1).commit();
                rewardedAd = null;
                updateViewVideoCount(videoCountView);
            }
        });
    }

    public void onRemoveAdsClicked() {
        PlayBilling.purchase(new PlayBilling.PurchaseListener() {
            @Override
            public void onPurchaseResult(boolean paid) {
                if (paid) {
                    finish();
                }
            }
        });
    }

    /** Shows the loaded reward video, or asks for one again. */
    public void showRewardedAd() {
        if (rewardedAd != null) {
            // Showing does not clear rewardedAd; that happens in the dismissal callback.
            rewardedAd.show(this);
        } else {
            loadRewardedAd(rewardedAdUnit, true);
        }
    }
}
