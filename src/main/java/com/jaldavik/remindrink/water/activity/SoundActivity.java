/*
 * Hosts the sound-choice pages in a pager filled by SoundPagerAdapter, along with a back button
 * and a bottom banner ad. The activity implements SwitchViewSound.PositionListener, and
 * onPositionChanged moves the pager to the reported page. The pager is built with
 * setEnableScroll(false), so the page shown follows that callback. The banner's pause, resume and
 * destroy calls follow the activity lifecycle.
 */
package com.jaldavik.remindrink.water.activity;

import android.content.Context;
import android.os.Bundle;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;

import com.jaldavik.remindrink.water.R;
import com.jaldavik.remindrink.water.WaterApp;
import com.jaldavik.remindrink.water.activity.sound.MyViewPager;
import com.jaldavik.remindrink.water.toggleswitch.SwitchViewSound;

import app.ads2.BannerAds;
import app.sound.SoundPagerAdapter;

import com.google.android.gms.ads.AdView;

public class SoundActivity extends AppCompatActivity implements SwitchViewSound.PositionListener {

    public MyViewPager viewPager;
    public AdView adBanner;

    @Override
    public void attachBaseContext(Context newBase) {
        super.attachBaseContext(WaterApp.localeHelper.applyLocale(newBase));
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_sound);

        findViewById(R.id.btn_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });

        SoundPagerAdapter sectionPagerAdapter = new SoundPagerAdapter(this, getSupportFragmentManager());
        viewPager = (MyViewPager) findViewById(R.id.view_pager);
        viewPager.setAdapter(sectionPagerAdapter);
        // The adapter is set before setEnableScroll, and viewPager must be assigned before
        // onPositionChanged is called, since that method uses it directly.
        viewPager.setEnableScroll(false);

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
        if (adBanner != null) {
            // The banner is destroyed before super.onDestroy, while pause and resume run after
            // their super calls. Each call is skipped if no banner was returned.
            adBanner.destroy();
        }
        super.onDestroy();
    }

    @Override
    public void onPositionChanged(int position) {
        // The position is passed to setCurrentItem without a range check here, so callers must
        // report an index that the pager's adapter provides.
        viewPager.setCurrentItem(position);
    }

}
