/*
 * One renderAxis call draws the grid, labels and line; the library splits these into separate
 * methods.
 */
package com.github.mikephil.charting.renderer;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;

import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.utils.Utils;

/**
 * Stand-in for the chart library's x axis renderer (the library is not served here): grid lines,
 * labels and the axis line under the bars.
 */
public class XAxisRenderer {
    protected final XAxis axis;
    protected final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public XAxisRenderer(XAxis axis) {
        this.axis = axis;
    }

    /** Draws the axis under area, whose width spans the x values from..to. */
    public void renderAxis(Canvas c, RectF area, float from, float to) {
        if (!axis.mEnabled) {
            return;
        }
        for (int n = 0; n < axis.mLabelCount; n++) {
            float value = axis.mLabelCount > 1 ? axis.mAxisMinimum + (axis.mAxisMaximum - axis.mAxisMinimum) * n / (axis.mLabelCount - 1) : axis.mAxisMinimum;
            float x = area.left + (value - from) / (to - from) * area.width();
            if (axis.mDrawGridLines) {
                paint.setStyle(Paint.Style.STROKE);
                paint.setColor(axis.mGridColor);
                paint.setStrokeWidth(axis.mGridLineWidth);
                c.drawLine(x, area.top, x, area.bottom, paint);
            }
            paint.setStyle(Paint.Style.FILL);
            paint.setColor(axis.mTextColor);
            paint.setTextSize(axis.mTextSize);
            paint.setTextAlign(Paint.Align.CENTER);
            drawLabel(c, value, x, area.bottom + axis.mTextSize * 1.5f);
        }
        if (axis.mDrawAxisLine) {
            paint.setColor(axis.mAxisLineColor);
            paint.setStrokeWidth(Utils.convertDpToPixel(1f));
            c.drawLine(area.left, area.bottom, area.right, area.bottom, paint);
        }
    }

    /** Draws the label of an axis value at x, y (its baseline). */
    protected void drawLabel(Canvas c, float value, float x, float y) {
        // Rounds to a whole number, where the library formats labels through the axis's value
        // formatter.
        c.drawText(String.valueOf(Math.round(value)), x, y, paint);
    }
}
