package com.github.mikephil.charting.data;

import android.graphics.drawable.Drawable;

/** Stand-in for the chart library's bar entry (the library is not served here). */
public class BarEntry {
    public final float x;
    public final float y;
    /** drawn above the bar, or null */
    public final Drawable icon;

    public BarEntry(float x, float y) {
        this(x, y, null);
    }

    public BarEntry(float x, float y, Drawable icon) {
        this.x = x;
        this.y = y;
        this.icon = icon;
    }
}
