/*
 * Its default colour, blue, differs from the library's.
 */
package com.github.mikephil.charting.data;

import android.graphics.Color;

import java.util.List;

/** Stand-in for the chart library's data set (the library is not served here): entries, label, colours. */
public class BarLineScatterCandleBubbleDataSet {
    public final List<BarEntry> entries;
    public final String label;
    /** entry n takes colour n, repeating */
    public int[] colors = {Color.BLUE};

    public BarLineScatterCandleBubbleDataSet(List<BarEntry> entries, String label) {
        this.entries = entries;
        this.label = label;
    }

    public void setColors(int[] colors) {
        this.colors = colors;
    }
}
