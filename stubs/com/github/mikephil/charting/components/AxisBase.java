package com.github.mikephil.charting.components;

import android.graphics.Color;
import android.graphics.DashPathEffect;

/**
 * Stand-in for the chart library's axis (the library is not served here): its range, its labels,
 * and the look of its line and grid lines.
 */
public class AxisBase extends ComponentBase {
    public int mGridColor = Color.LTGRAY;
    /** in px */
    public float mGridLineWidth = 1f;
    public int mAxisLineColor = Color.GRAY;
    /** number of labels, spread evenly from the minimum to the maximum */
    public int mLabelCount = 6;
    public boolean mDrawGridLines = true;
    public boolean mDrawAxisLine = true;
    /** dashes of the grid lines, or null */
    public DashPathEffect mGridDashPathEffect;
    /** minimum and maximum set by the caller, else taken from the data */
    public boolean mCustomAxisMin;
    public boolean mCustomAxisMax;
    public float mAxisMaximum;
    public float mAxisMinimum;
    public float mAxisRange;

    /** Sets the label count; the labels are always spread evenly over the range. */
    public void setLabelCount(int count, boolean force) {
        mLabelCount = count;
    }

    /** Takes the data's range where the caller set no bound. */
    public void calculate(float dataMin, float dataMax) {
        // Unlike the library, no spacing is added and an equal minimum and maximum are not
        // widened, so a one-value range stays zero.
        if (!mCustomAxisMin) {
            mAxisMinimum = dataMin;
        }
        if (!mCustomAxisMax) {
            mAxisMaximum = dataMax;
        }
        mAxisRange = Math.abs(mAxisMaximum - mAxisMinimum);
    }
}
