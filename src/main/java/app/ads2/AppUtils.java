/*
 * Small app-wide helpers: immutable PendingIntent flags, an empty-string test, a titleless
 * transparent dialog, Lottie setup from assets, the offered languages with their own names, and a
 * jump to the battery optimization settings. Both language lists are built from the same code
 * list, so index i of one matches index i of the other. getLanguageNames reads the app context
 * that WaterApp.onCreate sets, so it must run after that.
 */
package app.ads2;

import android.app.Activity;
import android.app.Dialog;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.provider.Settings;
import android.view.Window;

import com.airbnb.lottie.LottieAnimationView;
import com.airbnb.lottie.LottieDrawable;
import com.jaldavik.remindrink.water.R;
import com.jaldavik.remindrink.water.WaterApp;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

public final class AppUtils {
    /** PendingIntents must state their mutability from API 31 on; these are never filled in. */
    public static int addImmutableFlag(int flags) {
        // The flag is ORed in only when the running release passes the check. Below it the flags
        // come back as given, so 0 stays 0.
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.M ? flags | PendingIntent.FLAG_IMMUTABLE : flags;
    }

    public static boolean isNullString(String text) {
        // Only null and "" count as empty. A string of spaces does not, unlike
        // StringUtils.isBlank.
        return text == null || text.isEmpty();
    }

    /** A dialog with no title whose window shows only its own layout. */
    public static Dialog createTransparentDialog(Context context) {
        Dialog dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        // The transparent background lets the dialog's own layout shapes show instead of a default
        // frame.
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        return dialog;
    }

    /** Loads the asset animation "name.json" with its images in the folder "name". */
    public static void setupLottieAnimation(LottieAnimationView view, String name, float speed, boolean loop) {
        view.setImageAssetsFolder(name);
        view.setAnimation(name + ".json");
        view.setSpeed(speed);
        // A repeat count of 0 plays the animation once; INFINITE loops until it is stopped.
        view.setRepeatCount(loop ? LottieDrawable.INFINITE : 0);
    }

    /** The languages the app offers, by code; "" follows the device. */
    public static List<String> getLanguages() {
        // This order fixes the indexes that getLanguageNames follows.
        return Arrays.asList("", "en", "vi", "es", "pt", "fr", "de", "ru", "ja", "ko");
    }

    /** Each language's name in itself, in the order of getLanguages(). */
    public static List<String> getLanguageNames() {
        List<String> names = new ArrayList<>();
        for (String code : getLanguages()) {
            Locale locale = Locale.forLanguageTag(code);
            // The empty code gets the localized default label. Every other code is named in its
            // own language, so the German entry reads Deutsch.
            names.add(code.isEmpty() ? WaterApp.appContext.getString(R.string.str_default) : locale.getDisplayName(locale));
        }
        return names;
    }

    /** The system screen where the app can be let off battery optimization. */
    public static void openBatterySettings(Activity activity) {
        activity.startActivity(new Intent(Settings.ACTION_IGNORE_BATTERY_OPTIMIZATION_SETTINGS));
    }
}
