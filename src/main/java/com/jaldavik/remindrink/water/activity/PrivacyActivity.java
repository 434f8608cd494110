/*
 * Shows a privacy page in a WebView, with a back button, an error overlay, a retry button and a
 * bottom banner ad. A load failure makes the overlay visible. Retry hides the overlay and loads
 * privacyUrl again, whatever page was last shown. Links followed inside the page open in the same
 * WebView, and the banner's pause, resume and destroy calls follow the activity lifecycle.
 */
package com.jaldavik.remindrink.water.activity;

import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.appcompat.app.AppCompatActivity;

import com.jaldavik.remindrink.water.R;
import com.jaldavik.remindrink.water.WaterApp;

import app.ads2.BannerAds;

import com.google.android.gms.ads.AdView;

public class PrivacyActivity extends AppCompatActivity {

    public String privacyUrl = "https://app-privacy.example/terms";
    public AdView adBanner;

    @Override
    public void attachBaseContext(Context newBase) {
        super.attachBaseContext(WaterApp.localeHelper.applyLocale(newBase));
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_privacy);

        findViewById(R.id.btn_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });

        final View overlay = findViewById(R.id.layout_error);
        final WebView webView = (WebView) findViewById(R.id.web_view);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            webView.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        }

        WebSettings webSettings = webView.getSettings();
        webSettings.setJavaScriptEnabled(true);
        // LOAD_NO_CACHE makes every load, including a retry, go to the network instead of showing
        // a stored copy.
        webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);

        webView.setWebViewClient(new WebViewClient() {
            // Older platform versions call this overload, and API 23 and later call the one below.
            // Both show the error overlay, the one below only when the page itself fails and not a
            // picture or script in it.
            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                super.onReceivedError(view, errorCode, description, failingUrl);

                overlay.setVisibility(View.VISIBLE);
            }

            @Override
            public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
                super.onReceivedError(view, request, error);

                if (request.isForMainFrame()) {
                    overlay.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                view.loadUrl(url);
                return true;
            }
        });

        webView.loadUrl(privacyUrl);

        findViewById(R.id.btn_retry).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The overlay is hidden before the reload, so it appears again only if this new
                // attempt also reports an error.
                overlay.setVisibility(View.INVISIBLE);
                webView.loadUrl(privacyUrl);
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
        if (adBanner != null) {
            // The banner is destroyed before super.onDestroy. The null checks here and in pause
            // and resume cover a banner that was never returned.
            adBanner.destroy();
        }
        super.onDestroy();
    }

}
