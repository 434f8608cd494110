package com.google.android.gms.ads;

/** Stand-in for the mobile ads SDK's LoadAdError (not served here). */
public class LoadAdError extends AdError {
    public static final int NO_FILL = 3;

    public LoadAdError(int code, String message) {
        super(code, message);
    }
}
