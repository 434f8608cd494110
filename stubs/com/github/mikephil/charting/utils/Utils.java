package com.github.mikephil.charting.utils;

import android.content.res.Resources;

/** Stand-in for the chart library's utilities (not served here): only the members called. */
public final class Utils {
    /** The smallest positive double. */
    public static final double DOUBLE_EPSILON = Double.MIN_VALUE;

    /** dp to pixels on this screen */
    public static float convertDpToPixel(float dp) {
        // Unlike the library, needs no Utils.init call.
        return dp * Resources.getSystem().getDisplayMetrics().density;
    }
}
