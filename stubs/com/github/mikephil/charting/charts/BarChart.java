/*
 * setData only scans the entries for the axis ranges, and onDraw paints bars, left-axis labels and
 * the x axis; unlike the library, the right axis, legend and description are never drawn.
 */
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;

import com.github.mikephil.charting.components.ComponentBase;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.BarData;
import com.github.mikephil.charting.data.BarEntry;
import com.github.mikephil.charting.data.BarLineScatterCandleBubbleDataSet;
import com.github.mikephil.charting.renderer.XAxisRenderer;
import com.github.mikephil.charting.utils.Utils;

/**
 * Stand-in for the chart library's bar chart (the library is not served here): a plain view that
 * draws the bars it is given, the left axis and the x axis, at once and without touch handling.
 */
public class BarChart extends View {
    private final ComponentBase description = new ComponentBase();
    private final ComponentBase legend = new ComponentBase();
    private final XAxis xAxis = new XAxis();
    private final YAxis axisLeft = new YAxis();
    private final YAxis axisRight = new YAxis();
    protected XAxisRenderer xAxisRenderer = new XAxisRenderer(xAxis);
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private BarData data;
    private boolean fitBars;

    public BarChart(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setData(BarData data) {
        this.data = data;
        float minX = Float.MAX_VALUE, maxX = -Float.MAX_VALUE, minY = 0, maxY = 0;
        for (BarLineScatterCandleBubbleDataSet set : data.sets) {
            for (BarEntry entry : set.entries) {
                minX = Math.min(minX, entry.x);
                maxX = Math.max(maxX, entry.x);
                minY = Math.min(minY, entry.y);
                maxY = Math.max(maxY, entry.y);
            }
        }
        xAxis.calculate(minX, maxX);
        axisLeft.calculate(minY, maxY);
        axisRight.calculate(minY, maxY);
        invalidate();
    }

    public BarData getData() {
        return data;
    }

    public ComponentBase getDescription() {
        return description;
    }

    public ComponentBase getLegend() {
        return legend;
    }

    public XAxis getXAxis() {
        return xAxis;
    }

    public YAxis getAxisLeft() {
        return axisLeft;
    }

    public YAxis getAxisRight() {
        return axisRight;
    }

    /** The stand-in draws no grid background. */
    public void setDrawGridBackground(boolean draw) {
    }

    /** The stand-in draws no bar shadows. */
    public void setDrawBarShadow(boolean draw) {
    }

    /** The stand-in handles no touch. */
    public void setTouchEnabled(boolean enabled) {
    }

    /** Widens the x range by half a bar on each side, so the outer bars show whole. */
    public void setFitBars(boolean fit) {
        fitBars = fit;
    }

    /** Animates the bars' rise; the stand-in draws them at full height at once. */
    public void animateY(int millis) {
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // With no data this draws nothing, where the library shows its no-data text; an x or y
        // range of zero width, as with a single x value, also leaves the view blank.
        if (data == null || xAxis.mAxisMaximum <= xAxis.mAxisMinimum || axisLeft.mAxisMaximum <= axisLeft.mAxisMinimum) {
            return;
        }
        float pad = Utils.convertDpToPixel(8f);
        paint.setTextSize(axisLeft.mTextSize);
        float labelWidth = axisLeft.mEnabled ? paint.measureText(String.valueOf(Math.round(axisLeft.mAxisMaximum))) + pad : 0;
        RectF area = new RectF(getPaddingLeft() + labelWidth + pad, getPaddingTop() + 3 * pad,
                getWidth() - getPaddingRight() - pad, getHeight() - getPaddingBottom() - xAxis.mTextSize * 2);
        float half = fitBars ? data.mBarWidth / 2 : 0;
        float from = xAxis.mAxisMinimum - half, to = xAxis.mAxisMaximum + half;
        if (axisLeft.mEnabled) {
            drawLeftAxis(canvas, area);
        }
        xAxisRenderer.renderAxis(canvas, area, from, to);
        paint.setStyle(Paint.Style.FILL);
        paint.setPathEffect(null);
        float barWidth = data.mBarWidth / (to - from) * area.width();
        for (BarLineScatterCandleBubbleDataSet set : data.sets) {
            for (int n = 0; n < set.entries.size(); n++) {
                BarEntry entry = set.entries.get(n);
                if (entry.x < xAxis.mAxisMinimum || entry.x > xAxis.mAxisMaximum) {
                    continue;
                }
                float x = area.left + (entry.x - from) / (to - from) * area.width();
                float top = area.bottom - (Math.min(entry.y, axisLeft.mAxisMaximum) - axisLeft.mAxisMinimum) / (axisLeft.mAxisMaximum - axisLeft.mAxisMinimum) * area.height();
                paint.setColor(set.colors[n % set.colors.length]);
                canvas.drawRect(x - barWidth / 2, top, x + barWidth / 2, area.bottom, paint);
                Drawable icon = entry.icon;
                if (icon != null) {
                    int size = (int) Math.max(barWidth, pad * 2);
                    icon.setBounds((int) (x - size / 2f), (int) top - size, (int) (x + size / 2f), (int) top);
                    icon.draw(canvas);
                }
            }
        }
    }

    private void drawLeftAxis(Canvas canvas, RectF area) {
        paint.setTextAlign(Paint.Align.RIGHT);
        for (int n = 0; n < axisLeft.mLabelCount; n++) {
            float value = axisLeft.mLabelCount > 1 ? axisLeft.mAxisMinimum + (axisLeft.mAxisMaximum - axisLeft.mAxisMinimum) * n / (axisLeft.mLabelCount - 1) : axisLeft.mAxisMinimum;
            float y = area.bottom - (value - axisLeft.mAxisMinimum) / (axisLeft.mAxisMaximum - axisLeft.mAxisMinimum) * area.height();
            if (axisLeft.mDrawGridLines) {
                paint.setStyle(Paint.Style.STROKE);
                paint.setColor(axisLeft.mGridColor);
                paint.setStrokeWidth(axisLeft.mGridLineWidth);
                paint.setPathEffect(axisLeft.mGridDashPathEffect);
                canvas.drawLine(area.left, y, area.right, y, paint);
                paint.setPathEffect(null);
            }
            paint.setStyle(Paint.Style.FILL);
            paint.setColor(axisLeft.mTextColor);
            canvas.drawText(String.valueOf(Math.round(value)), area.left - Utils.convertDpToPixel(4f), y + axisLeft.mTextSize / 3, paint);
        }
        if (axisLeft.mDrawAxisLine) {
            paint.setColor(axisLeft.mAxisLineColor);
            paint.setStrokeWidth(Utils.convertDpToPixel(1f));
            canvas.drawLine(area.left, area.top, area.left, area.bottom, paint);
        }
    }
}
