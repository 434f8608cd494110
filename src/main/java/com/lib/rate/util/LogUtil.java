/*
 * Debug logging under one fixed tag, off until setLoggable(true). The switch is a plain static
 * field shared by the whole process.
 */
package com.lib.rate.util;

import android.util.Log;

public class LogUtil {
    private static final String TAG = "com.lib.rate";
    private static boolean loggable;

    public static boolean getLoggable() {
        return loggable;
    }

    public static void setLoggable(boolean loggable) {
        LogUtil.loggable = loggable;
    }

    public static void log(String message) {
        if (loggable) {
            Log.d(TAG, message);
        }
    }
}
