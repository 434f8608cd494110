/*
 * Eases animation time along a cubic Bezier curve that runs from near (0, 0) to (1, 1), with two
 * control handles. getInterpolation searches 4096 steps of the curve parameter for the first step
 * whose x reaches the input, then returns the y at that step. The search resumes from the last
 * index found, and index goes back to 0 once an output rounds up to 1.
 */
package app.ui.curve;

import android.graphics.PointF;
import android.view.animation.Interpolator;

import com.github.mikephil.charting.utils.Utils;

public final class CubicBezierInterpolator implements Interpolator {

    public final PointF startHandle = new PointF();
    public final PointF endHandle = new PointF();
    public int index = 0;

    public CubicBezierInterpolator(float startX, float startY, float endX, float endY) {
        this.startHandle.x = startX;
        this.startHandle.y = startY;
        this.endHandle.x = endX;
        this.endHandle.y = endY;
    }

    /**
     * Cubic Bezier ending at 1 and starting at Utils.DOUBLE_EPSILON, with p1 and p2 as the handle
     * coordinates.
     */
    public static double bezier(double t, double p1, double p2) {
        double u = 1.0 - t;
        double tSquared = t * t;
        double uSquared = u * u;
        return tSquared * t * 1.0 + (uSquared * u * Utils.DOUBLE_EPSILON + 3.0 * uSquared * t * p1 + u * 3.0 * tSquared * p2);
    }

    public final float getInterpolation(float input) {
        float t = input;
        // Starting at index skips steps already passed. An input lower than the last one stops at
        // index straight away, so the output never drops below the previous one. If no step
        // reaches the input, t ends at 4095/4096.
        for (int i = this.index; i < 4096; i++) {
            t = i / 4096.0f;
            if (bezier(t, this.startHandle.x, this.endHandle.x) >= input) {
                this.index = i;
                break;
            }
        }
        double value = bezier(t, this.startHandle.y, this.endHandle.y);
        // Outputs above 0.999 become exactly 1 and reset the search, so the next run starts again
        // from step 0.
        if (value > 0.999d) {
            value = 1.0d;
            this.index = 0;
        }
        return (float) value;
    }
}
