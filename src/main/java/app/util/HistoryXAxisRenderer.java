/*
 * Draws the history chart's x-axis labels from each slot's value, using the year and month that
 * the chart's owner sets before drawing.
 */
package app.util;

import android.graphics.Canvas;

import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.renderer.XAxisRenderer;

import java.util.Calendar;

import app.alarm.task.DateNames;

/**
 * Labels of the history chart's x axis. In month view (5 labels) slot n is the n-th day from the
 * first of month (0-based) in year, so the slots after a short month show the next month's days;
 * in year view slot n is the n-th month.
 */
public class HistoryXAxisRenderer extends XAxisRenderer {
    public int year;
    public int month;

    public HistoryXAxisRenderer(XAxis axis) {
        super(axis);
    }

    @Override
    protected void drawLabel(Canvas c, float value, float x, float y) {
        // Rounding keeps a value such as 2.9999 on slot 3.
        int slot = Math.round(value);
        String label;
        if (axis.mLabelCount == 5) {
            Calendar day = Calendar.getInstance();
            day.clear();
            day.set(year, month, 1);
            // Example: in a 28-day February (month 1, since Calendar months start at 0), slot 30
            // is the 1st plus 29 days, which is the 2nd of March, labeled 2.
            day.add(Calendar.DATE, slot - 1);
            label = String.valueOf(day.get(Calendar.DATE));
        } else {
            // Slot 1 maps to month index 0, the first month.
            label = DateNames.getMonthName(slot - 1, true);
        }
        c.drawText(label, x, y, paint);
    }
}
