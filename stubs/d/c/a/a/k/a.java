package d.c.a.a.k;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;

import d.c.a.a.d.h;

/**
 * Stand-in for the chart library's x axis renderer (the library is not served here): grid lines,
 * labels and the axis line under the bars.
 */
public class a {
    protected final h axis;
    protected final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public a(h axis) {
        this.axis = axis;
    }

    /** Draws the axis under area, whose width spans the x values from..to. */
    public void a(Canvas c, RectF area, float from, float to) {
        if (!axis.a) {
            return;
        }
        for (int n = 0; n < axis.p; n++) {
            float value = axis.p > 1 ? axis.H + (axis.G - axis.H) * n / (axis.p - 1) : axis.H;
            float x = area.left + (value - from) / (to - from) * area.width();
            if (axis.t) {
                paint.setStyle(Paint.Style.STROKE);
                paint.setColor(axis.h_3);
                paint.setStrokeWidth(axis.i_3);
                c.drawLine(x, area.top, x, area.bottom, paint);
            }
            paint.setStyle(Paint.Style.FILL);
            paint.setColor(axis.f);
            paint.setTextSize(axis.k);
            paint.setTextAlign(Paint.Align.CENTER);
            a(c, value, x, area.bottom + axis.k * 1.5f);
        }
        if (axis.u) {
            paint.setColor(axis.j);
            paint.setStrokeWidth(d.c.a.a.l.i.a(1f));
            c.drawLine(area.left, area.bottom, area.right, area.bottom, paint);
        }
    }

    /** Draws the label of an axis value at x, y (its baseline). */
    protected void a(Canvas c, float value, float x, float y) {
        c.drawText(String.valueOf(Math.round(value)), x, y, paint);
    }
}
