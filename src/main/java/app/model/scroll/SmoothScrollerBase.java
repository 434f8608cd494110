/*
 * Steers a RecyclerView toward a target position in two stages. While the target is not laid out,
 * onSeekTargetStep keeps issuing long linear scrolls in the direction from
 * computeScrollVectorForPosition and counts the remaining pixels down in dx and dy. Once the
 * target view appears, onTargetFound replaces that motion with a decelerating scroll that snaps
 * the view into alignment. Subclasses must override calculateSpeedPerPixel, which the constructor
 * calls, and getSnapPreference. onStop clears the seek state.
 */
package app.model.scroll;

import android.content.Context;
import android.graphics.PointF;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.LinearInterpolator;

import androidx.recyclerview.widget.LinearSmoothScroller;
import androidx.recyclerview.widget.RecyclerView;

public class SmoothScrollerBase extends RecyclerView.SmoothScroller {
    /**
     * Milliseconds per pixel, fixed at construction; timeForDistance scales distances by it.
     */
    public final float msPerPixel;
    public final DecelerateInterpolator decelerateInterpolator;
    public final LinearInterpolator linearInterpolator;
    /**
     * Last normalized seek direction; onTargetFound uses the sign of its x to pick the horizontal
     * snap.
     */
    public PointF pendingVector;
    /**
     * Pixels left in the current seek run on each axis; both at zero means a new run must be
     * issued.
     */
    public int dx;
    public int dy;

    /**
     * @param context supplies the display metrics the scroll speed is based on
     */
    public SmoothScrollerBase(Context context) {
        decelerateInterpolator = new DecelerateInterpolator();
        dx = 0;
        dy = 0;
        linearInterpolator = new LinearInterpolator();

        // Called from the constructor, so an override runs before the subclass's own field
        // initializers.
        msPerPixel = calculateSpeedPerPixel(context.getResources().getDisplayMetrics());
    }

    public float calculateSpeedPerPixel(DisplayMetrics displayMetrics) {
        throw null;
    }

    // SNAP_TO_START aligns the start edges, SNAP_TO_END the end edges, SNAP_TO_ANY scrolls only
    // as far as needed
    public int snapDistance(int childTop, int childBottom, int parentTop, int parentBottom, int
            snapPreference) {
        // SNAP_TO_ANY example: a child spanning 120 to 180 in a parent spanning 0 to 150 gives
        // toStart -120, which is not positive, and toEnd -30, so the result is -30. A child fully
        // inside the parent gives 0.
        switch (snapPreference) {
            case LinearSmoothScroller.SNAP_TO_END:
                return parentBottom - childBottom;
            case LinearSmoothScroller.SNAP_TO_START:
                return parentTop - childTop;
            case LinearSmoothScroller.SNAP_TO_ANY:
                int toStart = parentTop - childTop;
                if (toStart > 0) {
                    return toStart;
                }
                int toEnd = parentBottom - childBottom;
                return toEnd >= 0 ? 0 : toEnd;
            default:
                throw new IllegalArgumentException("snap preference should be one of the" +
                        " constants defined in SmoothScroller, starting with SNAP_");
        }
    }

    @Override
    public void onSeekTargetStep(int dx, int dy, RecyclerView.State state, Action action) {

        // With no children attached, the seek stops at once without issuing any scroll.
        if (getChildCount() == 0) {
            stop();
            return;
        }
        // Subtracts the step just scrolled and clamps to 0 once the count would cross or reach
        // zero. Remaining 100 with step 30 leaves 70. Remaining 20 with step 30 would give -10,
        // the product 20 × -10 is negative, so the count becomes 0.
        this.dx = this.dx * (this.dx - dx) <= 0 ? 0 : this.dx - dx;
        this.dy = this.dy * (this.dy - dy) <= 0 ? 0 : this.dy - dy;
        // Once both axes run out, aim again toward the target. A null or zero vector ends the
        // scroll with a jump to the target.
        if (this.dx == 0 && this.dy == 0) {
            PointF vector = computeScrollVectorForPosition(getTargetPosition());

            if (vector == null || (vector.x == 0 && vector.y == 0)) {
                action.jumpTo(getTargetPosition());
                stop();
                return;
            }
            normalize(vector);
            pendingVector = vector;
            // Starts a new 10000-pixel run along the unit vector.
            this.dx = (int) (vector.x * 10000);
            this.dy = (int) (vector.y * 10000);
            // The scroll issued is 1.2 times the tracked distance and 1.2 times its time. A vector
            // of (0, 1) sends 12000 pixels over timeForDistance(10000) × 1.2 ms, while dy counts
            // down from 10000.
            int time = (int) (timeForDistance(10000) * 1.2f);
            action.update((int) (this.dx * 1.2f), (int) (this.dy * 1.2f), time, linearInterpolator);
        }
    }

    @Override
    public void onStart() {
    }

    public int getSnapPreference() {
        throw null;
    }

    @Override
    public void onStop() {
        dx = 0;
        dy = 0;
        pendingVector = null;
    }

    @Override
    public void onTargetFound(View targetView, RecyclerView.State state, Action action) {
        int horizontalPreference;

        // Horizontal snap follows the direction of travel. Moving right aligns the end edges,
        // moving left aligns the start edges, and with no known direction the view scrolls only as
        // far as needed.
        if (pendingVector == null || pendingVector.x == 0.0f) {
            horizontalPreference = LinearSmoothScroller.SNAP_TO_ANY;
        } else {
            horizontalPreference = pendingVector.x > 0.0f ? LinearSmoothScroller.SNAP_TO_END : LinearSmoothScroller.SNAP_TO_START;
        }
        int dx = 0;
        RecyclerView.LayoutManager layoutManager = getLayoutManager();
        if (layoutManager != null && layoutManager.canScrollHorizontally()) {
            RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) targetView.getLayoutParams();
            int left = layoutManager.getDecoratedLeft(targetView) - params.leftMargin;
            int right = layoutManager.getDecoratedRight(targetView) + params.rightMargin;
            int start = layoutManager.getPaddingLeft();
            dx = snapDistance(left, right, start, layoutManager.getWidth() - layoutManager.getPaddingRight(), horizontalPreference);
        }
        int dy = 0;
        // Vertical snap comes from the subclass rather than from the seek direction.
        int snapPreference = getSnapPreference();
        RecyclerView.LayoutManager layoutManager2 = getLayoutManager();
        if (layoutManager2 != null && layoutManager2.canScrollVertically()) {
            RecyclerView.LayoutParams params2 = (RecyclerView.LayoutParams) targetView.getLayoutParams();
            int top = layoutManager2.getDecoratedTop(targetView) - params2.topMargin;
            int bottom = layoutManager2.getDecoratedBottom(targetView) + params2.bottomMargin;
            dy = snapDistance(top, bottom, layoutManager2.getPaddingTop(), layoutManager2.getHeight() - layoutManager2.getPaddingBottom(), snapPreference);
        }
        // Time covers the straight-line distance and is then divided by 0.3356 for the
        // decelerating curve. For example, dy 300 at 0.125 ms per pixel gives ceil(37.5) = 38 ms,
        // then ceil(38 / 0.3356) = 114 ms.
        int time = timeForDistance((int) Math.sqrt((dy * dy) + (dx * dx)));
        int duration = (int) Math.ceil(time / 0.3356);
        // Duration comes out zero when both snap distances are zero, and then no update is sent.
        if (duration > 0) {
            // Negated because snapDistance is how far the view must move, while the action scrolls
            // the content, which moves views the opposite way.
            action.update(-dx, -dy, duration, decelerateInterpolator);
        }
    }

    public int timeForDistance(int distance) {
        // Uses the absolute pixel count and rounds up, so any nonzero distance takes at least 1 ms
        // when msPerPixel is positive.
        return (int) Math.ceil(Math.abs(distance) * msPerPixel);
    }
}
