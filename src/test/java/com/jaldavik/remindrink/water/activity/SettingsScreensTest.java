/*
 * Walks from the Settings tab into each screen it opens and checks what that screen does. open()
 * clicks a row, asserts that the intent it started names the expected class, then builds that
 * activity from the same intent, so whatever the row put in it reaches the screen. The language
 * tests check both the stored choice and that MainActivity takes it up on its next resume.
 */
package com.jaldavik.remindrink.water.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.provider.Settings;
import android.view.View;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.jaldavik.remindrink.water.MainActivity;
import com.jaldavik.remindrink.water.R;
import com.jaldavik.remindrink.water.TestWaterApp;
import com.jaldavik.remindrink.water.WaterApp;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowWebView;

import java.lang.reflect.Proxy;
import java.util.Locale;

import app.ads2.AppUtils;
import app.ads2.BannerAds;
import app.anim.SettingsFragmentTest;
import app.prefs.UserPrefs;
import app.prefs.AppFlags;
import billing.PlayBilling;

@RunWith(RobolectricTestRunner.class)
public class SettingsScreensTest {

    /** Opens a screen from its row of the Settings tab. */
    private static <T extends Activity> T open(View settings, int row, Class<T> screen) {
        settings.findViewById(row).performClick();
        // Robolectric records started activities instead of launching them, so the intent is read
        // back from the Settings tab's own activity.
        Intent intent = shadowOf((Activity) settings.getContext()).getNextStartedActivity();
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        T activity = Robolectric.buildActivity(screen, intent).setup().get();
        TestWaterApp.settle();
        return activity;
    }

    private static void pickLanguage(View settings, int row) {
        LanguageActivity activity = open(settings, R.id.language, LanguageActivity.class);
        RecyclerView list = activity.findViewById(R.id.recycler_language);
        list.findViewHolderForAdapterPosition(row).itemView.performClick();
        TestWaterApp.settle();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void languagePickIsStoredAndMainShowsItOnResume() {
        UserPrefs.setFirstSetup(false);
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
        pickLanguage(SettingsFragmentTest.settings(main), 2);
        assertEquals("vi", WaterApp.localeHelper.getLanguage());
        assertFalse(WaterApp.localeHelper.isDefaultLanguage());
        assertEquals("vi", Locale.getDefault().getLanguage());
        assertTrue(AppFlags.isLanguageChanged());

        MainActivity before = main.get();
        // After the pause and resume, the flag is cleared and the controller holds a new
        // MainActivity whose configuration carries the picked locale; the label shows that list
        // row 2 matches entry 2 of AppUtils.getLanguageNames().
        main.pause().resume();
        TestWaterApp.settle();
        assertFalse(AppFlags.isLanguageChanged());
        assertNotSame(before, main.get());
        assertEquals("vi", main.get().getResources().getConfiguration().getLocales().get(0).getLanguage());
        assertEquals(AppUtils.getLanguageNames().get(2), ((TextView) main.get().findViewById(R.id.text_language)).getText().toString());
    }

    @Test
    public void languageSystemPickFollowsTheDevice() {
        // A non-default choice is stored first, so picking row 0 has to switch back to following
        // the device.
        WaterApp.localeHelper.prefs.edit().putBoolean("language_key_default", false).putString("language_key", "ja").commit();
        pickLanguage(SettingsFragmentTest.settings(), 0);
        assertTrue(WaterApp.localeHelper.isDefaultLanguage());
        assertEquals(android.content.res.Resources.getSystem().getConfiguration().getLocales().get(0).getLanguage(),
                WaterApp.localeHelper.getLanguage());
    }

    @Test
    public void termsOfServiceOpenThePolicyPage() {
        PrivacyActivity activity = open(SettingsFragmentTest.settings(), R.id.terms_of_service, PrivacyActivity.class);
        // The terms row opens the same privacy screen and the same page.
        assertEquals(activity.privacyUrl, shadowOf((WebView) activity.findViewById(R.id.web_view)).getLastLoadedUrl());
    }

    @Test
    public void faqOpensBatterySettings() {
        FAQActivity activity = open(SettingsFragmentTest.settings(), R.id.why_not_work, FAQActivity.class);
        activity.findViewById(R.id.btn_battery_settings).performClick();
        // The screen closes as soon as the battery optimization settings are started.
        assertEquals(Settings.ACTION_IGNORE_BATTERY_OPTIMIZATION_SETTINGS, shadowOf(activity).getNextStartedActivity().getAction());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void privacyLoadsThePageShowsErrorsAndRetries() {
        PrivacyActivity activity = open(SettingsFragmentTest.settings(), R.id.privacy_policy, PrivacyActivity.class);
        WebView web = activity.findViewById(R.id.web_view);
        ShadowWebView shadow = shadowOf(web);
        assertEquals(activity.privacyUrl, shadow.getLastLoadedUrl());
        View error = activity.findViewById(R.id.layout_error);
        assertEquals(View.INVISIBLE, error.getVisibility());
        // a picture of the page that fails to load leaves the loaded page shown
        WebResourceRequest picture = (WebResourceRequest) Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class<?>[] {WebResourceRequest.class}, (proxy, method, args) -> false);
        // The proxy answers false to every method, so isForMainFrame is false. Any method whose
        // result is not a boolean would fail, so only boolean getters may be reached.
        shadow.getWebViewClient().onReceivedError(web, picture, null);
        assertEquals(View.INVISIBLE, error.getVisibility());

        // The older callback, given the page's own URL, counts as a failure of the page and shows
        // the error layout.
        shadow.getWebViewClient().onReceivedError(web, -2, "offline", activity.privacyUrl);
        assertEquals(View.VISIBLE, error.getVisibility());
        // Loading another page first proves that retry loads the policy URL again rather than
        // leaving the last load in place.
        web.loadUrl("about:blank");
        activity.findViewById(R.id.btn_retry).performClick();
        assertEquals(View.INVISIBLE, error.getVisibility());
        assertEquals(activity.privacyUrl, shadow.getLastLoadedUrl());
    }

    @Test
    public void removeAdsPayAndVideoStayBehindTheStandIns() {
        RemoveAdsActivity activity = open(SettingsFragmentTest.settings(), R.id.tv_label_remove_ads, RemoveAdsActivity.class);
        TextView video = activity.findViewById(R.id.bt_choice_view_video);
        assertEquals(activity.getString(R.string.lbl_watch_video, 0), video.getText().toString());

        // Neither choice changes the purchase state, hides ads, closes the screen or moves the
        // video count off 0.
        activity.findViewById(R.id.bt_choice_pay).performClick();
        video.performClick();
        TestWaterApp.settle();
        assertFalse(PlayBilling.isPurchased());
        assertTrue(BannerAds.shouldShowAds(activity));
        assertFalse(activity.isFinishing());
        assertEquals(activity.getString(R.string.lbl_watch_video, 0), video.getText().toString());
    }
}
