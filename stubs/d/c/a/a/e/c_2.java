package d.c.a.a.e;

import android.graphics.drawable.Drawable;

/** Stand-in for the chart library's bar entry (the library is not served here). */
public class c_2 {
    public final float x;
    public final float y;
    /** drawn above the bar, or null */
    public final Drawable icon;

    public c_2(float x, float y) {
        this(x, y, null);
    }

    public c_2(float x, float y, Drawable icon) {
        this.x = x;
        this.y = y;
        this.icon = icon;
    }
}
