package com.github.mikephil.charting.components;

/** Stand-in for the chart library's y axis (the library is not served here). */
public class YAxis extends AxisBase {
    /** the stand-in draws no separate zero line */
    public boolean mDrawZeroLine = true;
}
