/*
 * Decides once, at construction, whether data collection is on by default, and serves that flag
 * through isEnabled. It looks first in a stored preference, then in the app manifest's meta-data,
 * and otherwise uses true. The constructor first switches to device-protected storage where the
 * platform has it, then opens a preferences file tied to the key. It asks the package manager only
 * when that file holds no value. The flag is never read again, so later edits to the preferences
 * or the manifest do not reach an existing instance.
 */
package d.d.d.r;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Build;

import androidx.core.content.ContextCompat;

import com.google.firebase.events.Publisher;

// Used for reading data collection configuration values from SharedPreferences
// or the manifest.
public class DataCollectionConfigStorage {
    /**
     * On API 24 and later this holds the context returned by
     * ContextCompat.createDeviceProtectedStorageContext, not the one passed in.
     */
    public final Context storageContext;
    public final SharedPreferences sharedPreferences;
    public boolean dataCollectionDefaultEnabled;

    public DataCollectionConfigStorage(Context baseContext, String persistenceKey, Publisher optionsDeferred) {
        // Device-protected storage can be read before the user first unlocks the device, so on API
        // 24 and later the flag is readable during direct boot.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            baseContext = ContextCompat.createDeviceProtectedStorageContext(baseContext);
        }
        this.storageContext = baseContext;

        // Each persistenceKey gets its own preferences file, so separate instances never share the
        // stored flag.
        SharedPreferences preferences =
                storageContext.getSharedPreferences("com.google.firebase.common.prefs:" + persistenceKey, Context.MODE_PRIVATE);

        this.sharedPreferences = preferences;

        // The stored preference wins, then the manifest meta-data, then true.
        boolean enabled;
        // contains() is checked first so that a stored false is kept; getBoolean alone cannot tell
        // a missing key from its default.
        if (sharedPreferences.contains("firebase_data_collection_default_enabled")) {
            enabled = sharedPreferences.getBoolean("firebase_data_collection_default_enabled", true);
        } else {
            enabled = true;
            // A missing package manager, missing metaData or missing key all leave the value true.
            try {
                PackageManager packageManager = storageContext.getPackageManager();
                if (packageManager != null) {
                    ApplicationInfo applicationInfo =
                            packageManager.getApplicationInfo(storageContext.getPackageName(), PackageManager.GET_META_DATA);
                    if (applicationInfo != null
                            && applicationInfo.metaData != null
                            && applicationInfo.metaData.containsKey("firebase_data_collection_default_enabled")) {
                        // Example: manifest meta-data false with no stored preference gives false;
                        // a stored true would already have won in the branch above.
                        enabled = applicationInfo.metaData.getBoolean("firebase_data_collection_default_enabled");
                    }
                }
            } catch (PackageManager.NameNotFoundException e) {
                // Something went wrong reading the package flags.
                enabled = true;
            }
        }
        this.dataCollectionDefaultEnabled = enabled;
    }

    /**
     * Synchronized so that reads of dataCollectionDefaultEnabled go through this instance's lock.
     */
    public synchronized boolean isEnabled() {
        return dataCollectionDefaultEnabled;
    }
}
