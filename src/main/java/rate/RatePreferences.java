/*
 * Stores rating prompt state in a private SharedPreferences file: an open count and two boolean
 * flags, each written under its own key.
 */
package rate;

import android.content.Context;

public class RatePreferences {
    public static final String PREF_FILE = "pref_rate_mrh";

    private static final String KEY_OPEN_COUNT = "pref_rate_open";
    private static final String KEY_STAR = "pref_rate_star";
    private static final String KEY_LATE = "pref_rate_late";

    /**
     * Each save calls commit, which writes synchronously on the calling thread and replaces any
     * earlier value for that key.
     */
    public static void saveOpenCount(Context ctx, int openTimes) {
        ctx.getSharedPreferences(PREF_FILE, Context.MODE_PRIVATE).edit().putInt(KEY_OPEN_COUNT, openTimes).commit();
    }

    public static void saveStar(Context ctx, boolean star) {
        ctx.getSharedPreferences(PREF_FILE, Context.MODE_PRIVATE).edit().putBoolean(KEY_STAR, star).commit();
    }

    public static void saveLate(Context ctx, boolean late) {
        ctx.getSharedPreferences(PREF_FILE, Context.MODE_PRIVATE).edit().putBoolean(KEY_LATE, late).commit();
    }
}
