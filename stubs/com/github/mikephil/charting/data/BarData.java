/*
 * Keeps no minimum or maximum, unlike the library; BarChart.setData scans the entries itself.
 */
package com.github.mikephil.charting.data;

import java.util.List;

/** Stand-in for the chart library's bar data (the library is not served here). */
public class BarData {
    public final List<BarLineScatterCandleBubbleDataSet> sets;
    /** bar width in x units */
    public float mBarWidth = 0.85f;

    public BarData(List<BarLineScatterCandleBubbleDataSet> sets) {
        this.sets = sets;
    }
}
