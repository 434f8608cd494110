/*
 * Bar chart that installs HistoryXAxisRenderer at construction, so its labels come from the
 * renderer's year and month. Callers set those through getHistoryBarChartRendererXAxis before the
 * chart redraws.
 */
package com.jaldavik.remindrink.water.mpchart;

import android.content.Context;
import android.util.AttributeSet;

import com.github.mikephil.charting.charts.BarChart;

import app.util.HistoryXAxisRenderer;

/** The history tab's bar chart, whose x axis labels are the days or months it shows. */
public class HistoryBarChart extends BarChart {
    public HistoryBarChart(Context context, AttributeSet attrs) {
        super(context, attrs);
        xAxisRenderer = new HistoryXAxisRenderer(getXAxis());
    }

    public HistoryXAxisRenderer getHistoryBarChartRendererXAxis() {
        return (HistoryXAxisRenderer) xAxisRenderer;
    }
}
