package d.c.a.a.c;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;

import d.c.a.a.d.b;
import d.c.a.a.d.h;
import d.c.a.a.d.i;
import d.c.a.a.e.a_2;
import d.c.a.a.e.c_2;
import d.c.a.a.e.e;

/**
 * Stand-in for the chart library's bar chart (the library is not served here): a plain view that
 * draws the bars it is given, the left axis and the x axis, at once and without touch handling.
 */
public class a extends View {
    private final b description = new b();
    private final b legend = new b();
    private final h xAxis = new h();
    private final i axisLeft = new i();
    private final i axisRight = new i();
    protected d.c.a.a.k.a xAxisRenderer = new d.c.a.a.k.a(xAxis);
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private a_2 data;
    private boolean fitBars;

    public a(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setData(a_2 data) {
        this.data = data;
        float minX = Float.MAX_VALUE, maxX = -Float.MAX_VALUE, minY = 0, maxY = 0;
        for (e set : data.sets) {
            for (c_2 entry : set.entries) {
                minX = Math.min(minX, entry.x);
                maxX = Math.max(maxX, entry.x);
                minY = Math.min(minY, entry.y);
                maxY = Math.max(maxY, entry.y);
            }
        }
        xAxis.a(minX, maxX);
        axisLeft.a(minY, maxY);
        axisRight.a(minY, maxY);
        invalidate();
    }

    public a_2 getData() {
        return data;
    }

    public b getDescription() {
        return description;
    }

    public b getLegend() {
        return legend;
    }

    public h getXAxis() {
        return xAxis;
    }

    public i getAxisLeft() {
        return axisLeft;
    }

    public i getAxisRight() {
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
    public void a(int millis) {
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (data == null || xAxis.G <= xAxis.H || axisLeft.G <= axisLeft.H) {
            return;
        }
        float pad = d.c.a.a.l.i.a(8f);
        paint.setTextSize(axisLeft.k);
        float labelWidth = axisLeft.a ? paint.measureText(String.valueOf(Math.round(axisLeft.G))) + pad : 0;
        RectF area = new RectF(getPaddingLeft() + labelWidth + pad, getPaddingTop() + 3 * pad,
                getWidth() - getPaddingRight() - pad, getHeight() - getPaddingBottom() - xAxis.k * 2);
        float half = fitBars ? data.j / 2 : 0;
        float from = xAxis.H - half, to = xAxis.G + half;
        if (axisLeft.a) {
            drawLeftAxis(canvas, area);
        }
        xAxisRenderer.a(canvas, area, from, to);
        paint.setStyle(Paint.Style.FILL);
        paint.setPathEffect(null);
        float barWidth = data.j / (to - from) * area.width();
        for (e set : data.sets) {
            for (int n = 0; n < set.entries.size(); n++) {
                c_2 entry = set.entries.get(n);
                if (entry.x < xAxis.H || entry.x > xAxis.G) {
                    continue;
                }
                float x = area.left + (entry.x - from) / (to - from) * area.width();
                float top = area.bottom - (Math.min(entry.y, axisLeft.G) - axisLeft.H) / (axisLeft.G - axisLeft.H) * area.height();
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
        for (int n = 0; n < axisLeft.p; n++) {
            float value = axisLeft.p > 1 ? axisLeft.H + (axisLeft.G - axisLeft.H) * n / (axisLeft.p - 1) : axisLeft.H;
            float y = area.bottom - (value - axisLeft.H) / (axisLeft.G - axisLeft.H) * area.height();
            if (axisLeft.t) {
                paint.setStyle(Paint.Style.STROKE);
                paint.setColor(axisLeft.h_3);
                paint.setStrokeWidth(axisLeft.i_3);
                paint.setPathEffect(axisLeft.y);
                canvas.drawLine(area.left, y, area.right, y, paint);
                paint.setPathEffect(null);
            }
            paint.setStyle(Paint.Style.FILL);
            paint.setColor(axisLeft.f);
            canvas.drawText(String.valueOf(Math.round(value)), area.left - d.c.a.a.l.i.a(4f), y + axisLeft.k / 3, paint);
        }
        if (axisLeft.u) {
            paint.setColor(axisLeft.j);
            paint.setStrokeWidth(d.c.a.a.l.i.a(1f));
            canvas.drawLine(area.left, area.top, area.left, area.bottom, paint);
        }
    }
}
