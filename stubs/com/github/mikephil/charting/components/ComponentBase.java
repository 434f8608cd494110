/*
 * Unlike the library, setTextSize skips the 6 to 24 dp clamp.
 */
package com.github.mikephil.charting.components;

import android.graphics.Color;

import com.github.mikephil.charting.utils.Utils;

/**
 * Stand-in for a part of the chart library's chart (the library is not served here): on or off,
 * with the size and colour of its text.
 */
public class ComponentBase {
    public boolean mEnabled = true;
    public int mTextColor = Color.BLACK;
    /** text size in pixels */
    public float mTextSize = Utils.convertDpToPixel(10f);

    /** Sets the text size in dp. */
    public void setTextSize(float size) {
        mTextSize = Utils.convertDpToPixel(size);
    }
}
