/*
 * Compares the running API level with a given one; an equal level counts as reached.
 */
package d.app.main.base.common.locale;

import android.os.Build;

public final class AppPrefs {
    public static boolean isSdkAtLeast(int sdk) {
        return Build.VERSION.SDK_INT >= sdk;
    }
}
