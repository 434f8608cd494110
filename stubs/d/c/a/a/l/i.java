package d.c.a.a.l;

import android.content.res.Resources;

/** Stand-in for the chart library's utilities (not served here): only the members called. */
public final class i {
    /** The start value of a curve that begins at rest. */
    public static final double d_4 = 0d;

    /** dp to pixels on this screen */
    public static float a(float dp) {
        return dp * Resources.getSystem().getDisplayMetrics().density;
    }
}
