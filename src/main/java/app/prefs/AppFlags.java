/*
 * Flags passed between screens. The language flag lives only in memory and is lost if the process
 * dies. The reset request is written at once to the "water_preference" file with commit, so it
 * survives a restart.
 */
package app.prefs;

import android.content.Context;

import com.jaldavik.remindrink.water.WaterApp;

/** The app's flags shared between screens. */
public final class AppFlags {
    private static boolean languageChanged;
    private static boolean resetDone;

    /** True from a language pick until MainActivity has recreated itself in that language. */
    public static boolean isLanguageChanged() {
        return languageChanged;
    }

    public static void setLanguageChanged(boolean changed) {
        languageChanged = changed;
    }

    /** Setup has started over after a data reset. */
    public static void setResetDone(boolean done) {
        resetDone = done;
    }

    /** A data reset asked Setup to start at the gender step. */
    public static void setResetRequested(boolean reset) {
        WaterApp.appContext.getSharedPreferences("water_preference", Context.MODE_PRIVATE).edit()
                .putBoolean("water_initialize_reset", reset).commit();
    }
}
