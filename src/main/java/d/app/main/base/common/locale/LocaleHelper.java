/*
 * Reads and applies the app language stored in the "locale_setting" preferences. applyLocale wraps
 * a context in a copied configuration set to that language, and MainActivity calls it in
 * attachBaseContext. setLocale changes the process default locale and updates both the given and
 * the application resources in place. Nothing here writes the two keys.
 */
package d.app.main.base.common.locale;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.content.res.Resources;

import java.util.Locale;

/**
 * The app's chosen language. "language_key_default" true means the device language is followed;
 * "language_key" holds the language code.
 */
public class LocaleHelper {
    public final SharedPreferences prefs;

    public LocaleHelper(Context context) {
        prefs = context.getSharedPreferences("locale_setting", Context.MODE_PRIVATE);
    }

    public boolean isDefaultLanguage() {
        return prefs.getBoolean("language_key_default", true);
    }

    public String getLanguage() {
        // With no stored code, this falls back to the system language, such as fr on a French
        // device.
        return prefs.getString("language_key", Resources.getSystem().getConfiguration().locale.getLanguage());
    }

    /** A context whose resources speak the chosen language. */
    public Context applyLocale(Context context) {
        if (isDefaultLanguage()) {
            return context;
        }
        // The configuration is copied, so the original context's resources stay as they were.
        Configuration configuration = new Configuration(context.getResources().getConfiguration());
        configuration.setLocale(Locale.forLanguageTag(getLanguage()));
        return context.createConfigurationContext(configuration);
    }

    public String getString(Context context, int resId) {
        return applyLocale(context).getString(resId);
    }

    /** Applies the language to the process and to the given context's resources. */
    public void setLocale(Context context, String language) {
        Locale locale = Locale.forLanguageTag(language);
        Locale.setDefault(locale);
        // Both are updated, since the activity's and the application's resources may hold separate
        // configurations.
        for (Resources resources : new Resources[]{context.getResources(), context.getApplicationContext().getResources()}) {
            Configuration configuration = new Configuration(resources.getConfiguration());
            configuration.setLocale(locale);
            resources.updateConfiguration(configuration, resources.getDisplayMetrics());
        }
    }
}
