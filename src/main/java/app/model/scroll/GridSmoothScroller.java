/*
 * Smooth-scrolls a grid so that the target item lands at the start edge, at 50 ms per inch of
 * screen. The base class asks computeScrollVectorForPosition for a direction while it seeks, and
 * it uses getSnapPreference for the vertical alignment.
 */
package app.model.scroll;

import android.content.Context;
import android.graphics.PointF;
import android.util.DisplayMetrics;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearSmoothScroller;
import androidx.recyclerview.widget.RecyclerView;

public final class GridSmoothScroller extends SmoothScrollerBase {
    public GridLayoutManager layoutManager;
    public PointF offset;

    public GridSmoothScroller(Context context, GridLayoutManager layoutManager) {
        super(context);
        this.offset = new PointF(0.0f, 0.0f);
        this.layoutManager = layoutManager;
    }

    @Override
    public final float calculateSpeedPerPixel(DisplayMetrics displayMetrics) {
        // The base constructor calls this before this class's fields are set, so it must use only
        // its argument. At 400 dpi it gives 0.125 ms per pixel.
        return 50.0f / displayMetrics.densityDpi;
    }

    @Override
    public final int getSnapPreference() {
        return LinearSmoothScroller.SNAP_TO_START;
    }

    @Override
    public final PointF computeScrollVectorForPosition(int targetPosition) {
        int direction;
        // A target at or after the first visible item scrolls forward, even when that target is
        // already on screen.
        if (targetPosition < this.layoutManager.findFirstVisibleItemPosition()) {
            direction = -1;
        } else {
            direction = 1;
        }

        if (this.layoutManager.getOrientation() == RecyclerView.HORIZONTAL) {
            this.offset.set(direction, 0.0f);
        } else {
            this.offset.set(0.0f, direction);
        }

        // The same PointF is returned on every call, and the base class normalizes it in place.
        return this.offset;
    }
}
