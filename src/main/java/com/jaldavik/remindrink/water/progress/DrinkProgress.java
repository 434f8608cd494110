/*
 * Draws a half-circle progress gauge. A full top arc in a flat color forms the track, and a
 * gradient arc drawn over it sweeps progress times 180 degrees. The arc bounds and the gradient
 * center are rebuilt from the width on each size change. Progress is set through setProgress or
 * driven by a ValueAnimator via the nested listener, and both paths end in invalidate so onDraw
 * repaints.
 */
package com.jaldavik.remindrink.water.progress;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.SweepGradient;
import android.util.AttributeSet;
import android.view.View;

import com.jaldavik.remindrink.water.R;

import app.ads2.DisplayUtils;

public class DrinkProgress extends View {
    /**
     * Half of this 4 dp stroke insets the arc bounds so the stroke is not clipped at the view
     * edges.
     */
    public static final int strokeWidth = DisplayUtils.dpToPxInt(4);
    public static final int progressColor = DisplayUtils.getColorValue(R.color.fp);
    public static final int startColor = DisplayUtils.getColorValue(R.color.bb);
    public static final int endColor = DisplayUtils.getColorValue(R.color.ba);
    public RectF arcBounds = new RectF();
    public Paint paint;
    public SweepGradient gradient;
    public float progress;
    public ValueAnimator progressAnimator;

    public DrinkProgress(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setStrokeWidth(strokeWidth);
        paint.setStrokeCap(Paint.Cap.ROUND);
        paint.setStyle(Paint.Style.STROKE);

        // Centered at the origin until onSizeChanged replaces it with a gradient centered on the
        // view.
        gradient = new SweepGradient(0, 0, startColor, endColor);
        paint.setColor(progressColor);
    }

    @Override
    public void onDraw(Canvas canvas) {
        // The shader must be cleared so the track uses the plain progressColor rather than the
        // gradient left from the previous frame.
        paint.setShader(null);
        // A start angle of 180 is 9 o'clock, and a positive sweep runs clockwise over the top to 3
        // o'clock.
        canvas.drawArc(arcBounds, 180, 180, false, paint);

        paint.setShader(gradient);
        // Example: progress 0.5 gives a 90-degree sweep, ending at 12 o'clock.
        canvas.drawArc(arcBounds, 180, progress * 180, false, paint);
    }

    @Override
    public void onSizeChanged(int w, int h, int oldw, int oldh) {
        // Both axes use the width, giving a square of side w, so the top half-arc spans the full
        // width.
        arcBounds.set(strokeWidth / 2, strokeWidth / 2,
                w - strokeWidth / 2, w - strokeWidth / 2);
        float centerX = w / 2;
        float centerY = centerX;


        gradient = new SweepGradient(centerX, centerY, startColor, endColor);
        Matrix matrix = new Matrix();
        // Sweep colors start at 3 o'clock. Rotating by 90 moves the seam to 6 o'clock, under the
        // undrawn half, so the visible arc blends without a jump.
        matrix.setRotate(90, centerX, centerY);
        gradient.setLocalMatrix(matrix);

        invalidate();
    }

    public void setProgress(float progress) {
        // Values above 1 are capped so the arc never passes the track; 1.3 becomes 1.
        if (progress > 1) progress = 1;
        this.progress = progress;
        invalidate();
    }

    public static class ProgressUpdateListener
            implements ValueAnimator.AnimatorUpdateListener {
        public final DrinkProgress progressView;

        public ProgressUpdateListener(DrinkProgress progressView) {
            this.progressView = progressView;
        }

        @Override
        public final void onAnimationUpdate(ValueAnimator valueAnimator) {
            // The cast expects an animator built with float values. The field is written directly,
            // so the cap in setProgress does not apply here.
            progressView.progress = (float) valueAnimator.getAnimatedValue();
            progressView.invalidate();
        }
    }
}
