package com.github.mikephil.charting.data;

import java.util.List;

/** Stand-in for the chart library's bar data set (the library is not served here). */
public class BarDataSet extends BarLineScatterCandleBubbleDataSet {
    public BarDataSet(List<BarEntry> entries, String label) {
        super(entries, label);
    }
}
