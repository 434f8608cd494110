/*
 * Stores and reads the app's user settings in one SharedPreferences file obtained through
 * getPrefs, and turns stored values into display strings. Every setter writes with commit.
 * setDrinkTarget and setWakeUpTime then post a DrinkDataManager updater to its workHandler.
 * Fallbacks chain through other getters: getDrinkTarget falls back to calculateRecommendedTarget,
 * which reads getWeight and getGender, and getWeight's own fallback depends on getGender. Amounts
 * stay in millilitres and are converted to ounces only when the capacity setting is not
 * CAPACITY_ML.
 */
package app.prefs;

import android.content.Context;
import android.content.SharedPreferences;

import com.jaldavik.remindrink.water.R;
import com.jaldavik.remindrink.water.WaterApp;

import app.drink.data.DrinkDataManager;

import java.math.BigDecimal;

/**
 * 将 SharedPreferences 的读写过程集中管理
 */
public final class UserPrefs {
    /**
     * Name of the single preferences file that getPrefs opens for every accessor here.
     */
    private static final String KEY_PREFS                                        = "health_setting";

    private static final String PREF_REMINDER_SOUND_URI                          = "PREF_REMINDER_SOUND_URI";
    private static final String PREF_KEY_UNLOCK_DRINK                            = "PREF_KEY_UNLOCK_DRINK";
    private static final String PREF_REMINDER_MODE                               = "PREF_REMINDER_MODE";
    private static final String PREF_DRINK_TARGET                                = "PREF_DRINK_TARGET";
    public  static final String PREF_UNIT                                        = "PREF_UNIT";
    private static final String PREF_CAPACITY                                    = "PREF_CAPACITY";
    private static final String PREF_KEY_HAS_FORCED_STOPPED                      = "PREF_KEY_HAS_FORCED_STOPPED";
    private static final String PREF_USER_GENDER                                 = "PREF_USER_GENDER";
    private static final String PREF_USER_WEIGHT                                 = "PREF_USER_WEIGHT";
    private static final String PREF_KEY_EXPECTED_NEXT_DRINK_REMIND_TIME         = "PREF_KEY_EXPECTED_NEXT_DRINK_REMIND_TIME";
    private static final String PREF_UNLOCK_HIDE_TIPS_ENABLE                     = "PREF_UNLOCK_HIDE_TIPS_ENABLE";
    private static final String PREF_KEY_REMIND_TIME_SUCCESS                     = "PREF_KEY_REMIND_TIME_SUCCESS";
    private static final String PREF_USER_WAKE_UP_TIME                           = "PREF_USER_WAKE_UP_TIME";
    private static final String PREF_USER_SLEEP_TIME                             = "PREF_USER_SLEEP_TIME";
    private static final String PREF_USER_CUP_IS_CUSTOMIZE                       = "PREF_USER_CUP_IS_CUSTOMIZE";
    private static final String PREF_USER_CUP_VOLUME                             = "PREF_USER_CUP_VOLUME";
    private static final String PREF_FIRST_SETUP                                 = "PREF_FIRST_SETUP";

    /**
     * Capacity and weight-unit codes share the values 100 and 101 but are kept under separate
     * keys, so a stored 100 means CAPACITY_OZ under PREF_CAPACITY and UNIT_LB under PREF_UNIT.
     */
    public static final int CAPACITY_OZ = 100;
    public static final int CAPACITY_ML = 101;

    public static final int UNIT_LB = 100;
    public static final int UNIT_KG = 101;

    public static final int GENDER_MALE = 200;

    public static final int REMINDER_OFF = 300;
    public static final int REMINDER_NOTI_ALERT_VIBRATE = 301;
    public static final int REMINDER_NOTI_VIBRATE = 302;
    public static final int REMINDER_SILENT = 303;

    /**
     * Recommended daily amount in millilitres: a fixed 1100 below 45, a log-of-weight curve times
     * 0.95 from 45 up to 126, and a fixed 3800 from 126 up. With the default weight 70, 5798.8 *
     * log10(70) - 8375.5 is about 2323.9, and times 0.95 that is about 2207.7. The curve gives
     * about 1150.6 at 45 and about 3613.9 just under 126, so the result steps at both ends.
     */
    public static float calculateRecommendedTarget() {
        float weight = UserPrefs.getWeight();
        float drinkAmount;

        if (weight >= 126) {
            drinkAmount = 3800;
        } else if (weight >= 45) {
            drinkAmount = 5798.8f * (float) Math.log10(weight) - 8375.5f;
            drinkAmount *= 0.95f;
        } else {
            drinkAmount = 1100;
        }

        // Gender code 201 takes off 10 percent after the weight branch, so it also scales the
        // fixed 1100 and 3800.
        if (UserPrefs.getGender() == 201) {
            drinkAmount *= 0.9f;
        }

        // Dividing by 10, rounding and multiplying back snaps to the nearest 10, e.g. 2207.7
        // becomes 2210.
        return Math.round(drinkAmount * 0.1f) * 10;
    }

    public static void setUnit(int unit) {
        getPrefs().edit().putInt(PREF_UNIT, unit).commit();
    }

    public static int getUnit() {
        return getPrefs().getInt(PREF_UNIT, UNIT_KG);
    }

    /**
     * Joins the weight-unit label and the capacity label with ", ". R.string.eg is picked only for
     * UNIT_LB and R.string.d0 only for CAPACITY_OZ.
     */
    public static String getUnitLabels() {
        StringBuffer unitLabels = new StringBuffer();
        unitLabels.append(getUnit() == UNIT_LB ? WaterApp.appContext.getString(R.string.eg) : WaterApp.appContext.getString(R.string.ed)).append(", ");
        unitLabels.append(getCapacity() == CAPACITY_OZ ? WaterApp.appContext.getString(R.string.d0) : WaterApp.appContext.getString(R.string.es));
        return unitLabels.toString();
    }

    public static void setHasForcedStopped(boolean hasForcedStopped) {
        getPrefs().edit().putBoolean(PREF_KEY_HAS_FORCED_STOPPED, hasForcedStopped).commit();
    }

    public static void setGender(int gender) {
        getPrefs().edit().putInt(PREF_USER_GENDER, gender).commit();
    }

    public static int getGender() {
        return getPrefs().getInt(PREF_USER_GENDER, GENDER_MALE);
    }

    public static void setWeight(float weight) {
        getPrefs().edit().putFloat(PREF_USER_WEIGHT, weight).commit();
    }

    public static float getWeight() {
        // The fallback depends on the stored gender: 70 for GENDER_MALE, which is also the gender
        // default, and 60 for any other code.
        float defaultWeight = getGender() == GENDER_MALE ? 70.0f : 60.0f;
        return getPrefs().getFloat(PREF_USER_WEIGHT, defaultWeight);
    }

    public static void setDrinkTarget(float drinkTarget) {
        // commit stores the target before returning, so the value is already written when the
        // posted DrinkTargetUpdater runs.
        getPrefs().edit().putFloat(PREF_DRINK_TARGET, drinkTarget).commit();
        DrinkDataManager manager = DrinkDataManager.getInstance();
        manager.workHandler.post(manager.new DrinkTargetUpdater(manager));
    }

    public static float getDrinkTarget() {
        // The fallback is recomputed on every read, so until a target is saved it follows later
        // weight and gender changes.
        return getPrefs().getFloat(PREF_DRINK_TARGET, UserPrefs.calculateRecommendedTarget());
    }

    /**
     * For any capacity other than millilitres, the amount is converted to ounces and rounded
     * half-up to one decimal; NaN gives 0. A whole result loses its ".0" only when withUnit is
     * false. For example, 250 mL is 8.541 oz and shows as "8.5", while 0 mL shows as "0", or "0.0"
     * with withUnit. In millilitres the amount is rounded to a whole number.
     */
    public static String formatAmount(float millilitres, boolean withUnit) {
        if (getCapacity() != CAPACITY_ML) {
            double r = millilitres * 0.0341647f;
            boolean isNaN = Double.isNaN(r);
            float f = 0.0f;
            if (!isNaN) {
                f = new BigDecimal(r)
                        .setScale(1, BigDecimal.ROUND_HALF_UP)
                        .floatValue();
            }
            return (withUnit || f != Math.round(f)) ? String.valueOf(f) : String.valueOf(Math.round(f));
        } else {
            return String.valueOf(Math.round(millilitres));
        }
    }

    /**
     * Unlike formatAmount, this rounds ounces to whole numbers, so 250 mL becomes "9" followed by
     * the R.string.d0 label. The space between them is added only when
     * oneSpaceBetweenAmountAndUnit is true.
     */
    public static String formatWithUnit(float millilitres, boolean oneSpaceBetweenAmountAndUnit) {
        if (getCapacity() != CAPACITY_ML) {
            return Math.round(millilitres * 0.0341647f) + (oneSpaceBetweenAmountAndUnit ? " " : "") + WaterApp.appContext.getString(R.string.d0);
        } else {
            return Math.round(millilitres) + (oneSpaceBetweenAmountAndUnit ? " " : "") + WaterApp.appContext.getString(R.string.es);
        }
    }

    /**
     * For any unit other than UNIT_KG, the kilograms are multiplied by 2.2046225 and rounded, so
     * 70 becomes "154" with the R.string.eg label.
     */
    public static String formatWeight(float kilograms) {
        if (getUnit() != UNIT_KG) {
            return Math.round(kilograms * 2.2046225f) + " " + WaterApp.appContext.getString(R.string.eg);
        } else {
            // A weight that rounds to 0 or below is shown as "1", so the kilogram text never reads
            // 0 or a negative number.
            return (Math.round(kilograms) <= 0 ? "1" : Math.round(kilograms)) + " " + WaterApp.appContext.getString(R.string.ed);
        }
    }

    /**
     * Looked up from WaterApp.appContext on every call, so appContext must be set before any
     * accessor here is used.
     */
    public static SharedPreferences getPrefs() {
        return WaterApp.appContext.getSharedPreferences(KEY_PREFS, Context.MODE_PRIVATE);
    }

    public static void setReminderMode(int mode) {
        getPrefs().edit().putInt(PREF_REMINDER_MODE, mode).commit();
    }

    public static int getReminderMode() {
        // The fallback 410 matches none of the REMINDER_ constants, so an unset mode takes the
        // as_device default branch of getReminderModeLabel.
        return getPrefs().getInt(PREF_REMINDER_MODE, 410);
    }

    public static String getReminderModeLabel() {
        switch (UserPrefs.getReminderMode()) {
            case REMINDER_NOTI_ALERT_VIBRATE:
                return WaterApp.localeHelper.getString(WaterApp.appContext, R.string.sound_vibrate);
            case REMINDER_NOTI_VIBRATE:
                return WaterApp.localeHelper.getString(WaterApp.appContext, R.string.vibrate_only);
            case REMINDER_SILENT:
                return WaterApp.localeHelper.getString(WaterApp.appContext, R.string.display_only);
            case REMINDER_OFF:
                return WaterApp.localeHelper.getString(WaterApp.appContext, R.string.turn_off);
            default:
                return WaterApp.localeHelper.getString(WaterApp.appContext, R.string.as_device);
        }
    }

    // region Getters and setters
    public static long getExpectedNextDrinkRemindTime() {
        // Returns Long.MAX_VALUE when nothing is stored, a value that no real timestamp reaches.
        return getPrefs().getLong(PREF_KEY_EXPECTED_NEXT_DRINK_REMIND_TIME, Long.MAX_VALUE);
    }
    
    public static boolean isUnlockDrink() {
        return getPrefs().getBoolean(PREF_KEY_UNLOCK_DRINK, false);
    }
    public static void setUnlockDrink(boolean isUnlockDrink) {
        getPrefs().edit().putBoolean(PREF_KEY_UNLOCK_DRINK, isUnlockDrink).commit();
    }

    public static boolean isUnlockHideTipsEnabled() {
        return getPrefs().getBoolean(PREF_UNLOCK_HIDE_TIPS_ENABLE, false);
    }
    
    public static void setRemindTimeSuccess(long remindTimeSuccess) {
        getPrefs().edit().putLong(PREF_KEY_REMIND_TIME_SUCCESS, remindTimeSuccess).commit();
    }
    
    public static long getWakeUpTime() {
        // The fallback is six hours expressed in milliseconds, 21,600,000.
        return getPrefs().getLong(PREF_USER_WAKE_UP_TIME, 6 * 60 * 60 * 1000);
    }
    public static void setWakeUpTime(long wakeUpTime) {
        getPrefs().edit().putLong(PREF_USER_WAKE_UP_TIME, wakeUpTime).commit();
        DrinkDataManager manager = DrinkDataManager.getInstance();
        manager.workHandler.post(manager.new WakeUpTimeUpdater(manager));
    }

    /**
     * Only stores the value; unlike setWakeUpTime, it posts no DrinkDataManager update.
     */
    public static void setSleepTime(long sleepTime) {
        getPrefs().edit().putLong(PREF_USER_SLEEP_TIME, sleepTime).commit();
    }
    public static long getSleepTime() {
        // The fallback is 22 hours in milliseconds, 79,200,000.
        return getPrefs().getLong(PREF_USER_SLEEP_TIME, 22 * 60 * 60 * 1000);
    }

    public static void setCupVolume(float volume) {
        getPrefs().edit().putFloat(PREF_USER_CUP_VOLUME, volume).commit();
    }

    public static void setCupCustomized(boolean isCustomized) {
        getPrefs().edit().putBoolean(PREF_USER_CUP_IS_CUSTOMIZE, isCustomized).commit();
    }

    public static void setFirstSetup(boolean isFirstSetup) {
        getPrefs().edit().putBoolean(PREF_FIRST_SETUP, isFirstSetup).commit();
    }
    public static boolean isFirstSetup() {
        return getPrefs().getBoolean(PREF_FIRST_SETUP, true);
    }

    public static void setReminderSoundUri(String reminderSoundUri) {
        getPrefs().edit().putString(PREF_REMINDER_SOUND_URI, reminderSoundUri).commit();
    }
    public static String getReminderSoundUri() {
        // The fallback addresses the raw resource water_flow through an android.resource URI built
        // from the app's own package name.
        return getPrefs().getString(PREF_REMINDER_SOUND_URI,
                "android.resource://" + WaterApp.appContext.getPackageName() + "/raw/water_flow");
    }
    // endregion Getters and setters
    
    /**
     * 将 ml 适配到默认单位上去
     */
    public static float convertToCurrentUnit(float valueInML) {
        // Any capacity other than CAPACITY_ML is treated as ounces, so 2210 mL becomes about 75.5.
        return getCapacity() != CAPACITY_ML ?
               valueInML * 0.0341647f : // mL -> oz
               valueInML; // is mL
    }
    public static int getCapacity() {
        return getPrefs().getInt(PREF_CAPACITY, UserPrefs.CAPACITY_ML);
    }
    public static String getCapacityLabel() {
        // Uses the same pairing as formatWithUnit: R.string.es for millilitres and R.string.d0
        // otherwise.
        return WaterApp.appContext.getString(UserPrefs.getCapacity() == CAPACITY_ML ? R.string.es : R.string.d0);
    }
}
