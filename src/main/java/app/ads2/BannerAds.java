package app.ads2;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;

import com.jaldavik.remindrink.water.R;

import billing.PlayBilling;
import d.d.b.a.a.c_2;
import d.d.b.a.a.h;
import d.d.b.a.a.k;
import d.d.b.a.a.l;
import d.d.b.a.a.y.a_2;
import d.d.b.a.a.y.b_2;

/** Banners and full-screen ads, shown unless ads are removed. */
public final class BannerAds {
    /** Ads are removed by the purchase or, for a while, by a watched reward video. */
    public static boolean shouldShowAds(Context context) {
        return !PlayBilling.isPurchased() && System.currentTimeMillis()
                >= context.getSharedPreferences("ads_setting", Context.MODE_PRIVATE).getLong("ad_free_until", 0);
    }

    public static int getScreenWidthDp(Context context) {
        return context.getResources().getConfiguration().screenWidthDp;
    }

    /** A banner for the ad unit, already loading; the listener hears how the load ends. */
    public static h createBanner(Context context, String adUnitId, c_2 listener) {
        h adView = new h(context);
        adView.setAdListener(listener);
        adView.loadAd();
        return adView;
    }

    public static void showBanner(Activity activity, LinearLayout container, h adView) {
        if (container != null && adView != null) {
            container.removeAllViews();
            container.addView(adView);
        }
    }

    /** A hidden banner in the screen's bottom container, or null when ads are off. */
    public static h createBottomBanner(Activity activity, String adUnitId) {
        if (!shouldShowAds(activity)) {
            return null;
        }
        h adView = createBanner(activity, adUnitId, null);
        adView.setVisibility(View.GONE);
        showBanner(activity, (LinearLayout) activity.findViewById(R.id.ln_ads_bottom), adView);
        return adView;
    }

    /** Loads a full-screen ad; a loaded ad gets the content callback before the caller has it. */
    public static void loadInterstitialAd(Activity activity, String adUnitId, final b_2 callback, final k contentCallback) {
        a_2.a(activity, adUnitId, new b_2() {
            @Override
            public void a(Object ad) {
                ((a_2) ad).a(contentCallback);
                callback.a(ad);
            }

            @Override
            public void a(l error) {
                callback.a(error);
            }
        });
    }
}
