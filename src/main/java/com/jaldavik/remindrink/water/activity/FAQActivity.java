/*
 * Shows a help screen with a back button and a button that opens the battery settings through
 * AppUtils and then closes this screen. A bottom banner ad is created at the end of onCreate, and
 * its pause, resume and destroy calls follow the activity's own lifecycle.
 */
package com.jaldavik.remindrink.water.activity;

import android.content.Context;
import android.os.Bundle;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;

import com.jaldavik.remindrink.water.R;
import com.jaldavik.remindrink.water.WaterApp;

import app.ads2.AppUtils;
import app.ads2.BannerAds;

import com.google.android.gms.ads.AdView;

public class FAQActivity extends AppCompatActivity {

    public AdView adBanner;

    @Override
    public void attachBaseContext(Context newBase) {
        // The base context is swapped for the one the locale helper returns, so the layout and
        // strings loaded later resolve in the app's chosen language rather than the system one.
        super.attachBaseContext(WaterApp.localeHelper.applyLocale(newBase));
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_faq);

        findViewById(R.id.btn_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });

        findViewById(R.id.btn_battery_settings).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                AppUtils.openBatterySettings(FAQActivity.this);
                // Finishing here means that leaving the settings screen returns to whatever was
                // below the FAQ, not to the FAQ itself.
                finish();
            }
        });

        adBanner = BannerAds.createBottomBanner(this, "");
    }

    @Override
    public void onPause() {
        super.onPause();
        if (adBanner != null) {
            adBanner.pause();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (adBanner != null) {
            adBanner.resume();
        }
    }

    @Override
    public void onDestroy() {
        // The banner is destroyed before super.onDestroy, while pause and resume run after their
        // super calls. The null checks keep all three callbacks from failing if createBottomBanner
        // returned no view.
        if (adBanner != null) {
            adBanner.destroy();
        }
        super.onDestroy();
    }

}
