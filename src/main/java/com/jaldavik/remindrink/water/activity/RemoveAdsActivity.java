/*
 * Offers two ways to remove ads: paying, or watching a rewarded video. The purchase and the
 * rewarded-ad handling are the inherited methods onRemoveAdsClicked, loadRewardedAd and
 * showRewardedAd, and the static helpers below only forward to them. onCreate sets the layout,
 * refreshes the count shown on the video button and queues the rewarded-ad load.
 */
package com.jaldavik.remindrink.water.activity;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.TextView;

import com.jaldavik.remindrink.water.R;
import com.jaldavik.remindrink.water.WaterApp;

import app.purchase.RemoveAdsActivity2;

public class RemoveAdsActivity extends RemoveAdsActivity2 {
    @Override
    public void attachBaseContext(Context newBase) {
        super.attachBaseContext(WaterApp.localeHelper.applyLocale(newBase));
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_remove_ads);

        TextView bt_choice_view_video = (TextView) findViewById(R.id.bt_choice_view_video);
        updateViewVideoCount(bt_choice_view_video);

        // The load is posted to the main thread's queue, so it starts after onCreate has returned.
        // Any exception it throws is caught and ignored, leaving the screen open.
        new Handler().post(new Runnable() {
            @Override
            public void run() {
                try {
                    showRewardVideo(RemoveAdsActivity.this, getString(R.string.reward_video_remove_ads_24h), false);
                } catch (Exception e) {

                }
            }
        });

        findViewById(R.id.btn_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        findViewById(R.id.bt_choice_pay).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                purchaseRemoveAds(RemoveAdsActivity.this);
            }
        });

        bt_choice_view_video.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                watchVideoForAds(RemoveAdsActivity.this);
            }
        });
    }

    public static void purchaseRemoveAds(RemoveAdsActivity activity) {
        activity.onRemoveAdsClicked();
    }

    public static void watchVideoForAds(RemoveAdsActivity activity) {
        activity.showRewardedAd();
    }

    /**
     * onCreate passes false for isForceLoad. The value is handed unchanged to loadRewardedAd.
     */
    public static void showRewardVideo(RemoveAdsActivity activity, String rewardId, boolean isForceLoad) {
        activity.loadRewardedAd(rewardId, isForceLoad);
    }
}
