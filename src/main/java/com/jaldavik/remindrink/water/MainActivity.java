package com.jaldavik.remindrink.water;

import android.content.Context;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import b.p.a_2.b_2;

/** The launcher: the app's tabs. */
public class MainActivity extends AppCompatActivity {
    @Override
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(WaterApp.localeHelper.applyLocale(newBase));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
    }

    /** Back from a language pick: shown again in the new language. */
    @Override
    protected void onResume() {
        super.onResume();
        if (b_2.a()) {
            b_2.a(false);
            recreate();
        }
    }
}
