/*
 * Launcher screen. Its context is wrapped in the chosen language before anything is inflated. A
 * first run is sent to setup and this screen closes; otherwise a pager of tabs is shown. onResume
 * checks the flag that a language pick sets and recreates the screen, which runs attachBaseContext
 * again with the new language.
 */
package com.jaldavik.remindrink.water;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;

import app.anim.MainPagerAdapter;

import com.jaldavik.remindrink.water.activity.SetupActivity;

import app.prefs.UserPrefs;
import app.prefs.AppFlags;

/** The launcher: the app's tabs. */
public class MainActivity extends AppCompatActivity {
    @Override
    protected void attachBaseContext(Context newBase) {
        // This must happen in attachBaseContext, before any resource is read, so every string on
        // this screen uses the chosen language.
        super.attachBaseContext(WaterApp.localeHelper.applyLocale(newBase));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Until setup is done, the first run goes to it instead.
        if (UserPrefs.isFirstSetup()) {
            startActivity(new Intent(this, SetupActivity.class));
            finish();
            return;
        }
        setContentView(R.layout.activity_main);
        ViewPager pager = findViewById(R.id.view_pager);
        pager.setAdapter(new MainPagerAdapter(this, getSupportFragmentManager()));
        ((TabLayout) findViewById(R.id.tab_layout)).setupWithViewPager(pager);
    }

    /** Back from a language pick: shown again in the new language. */
    @Override
    protected void onResume() {
        super.onResume();
        if (AppFlags.isLanguageChanged()) {
            // The flag is cleared before recreate; otherwise the new instance would see it and
            // recreate again without end.
            AppFlags.setLanguageChanged(false);
            recreate();
        }
    }
}
