/*
 * Resizes an alarm row by setting the root layout's height from each frame's integer, and moves
 * the arrow icon along with it.
 */
package guide;

import android.animation.ValueAnimator;

import com.jaldavik.remindrink.water.activity.ScheduleActivity;

import app.ads2.DisplayUtils;

public class PanelHeightListener implements ValueAnimator.AnimatorUpdateListener {
    public final ScheduleActivity.AlarmAdapter.AlarmViewHolder holder;

    public PanelHeightListener(ScheduleActivity.AlarmAdapter adapter, ScheduleActivity.AlarmAdapter.AlarmViewHolder holder) {
        this.holder = holder;
    }

    @Override
    public final void onAnimationUpdate(ValueAnimator animation) {
        int height = (int)animation.getAnimatedValue();
        // At a height of exactly 100 dp in pixels the translation is zero, and each extra pixel of
        // height moves the arrow down one pixel.
        this.holder.arrowIcon.setTranslationY(height - DisplayUtils.dpToPxInt(100));
        this.holder.rootLayout.getLayoutParams().height = height;
        // Changing the layout params field alone does not resize the view; requestLayout makes the
        // new height take effect.
        this.holder.rootLayout.requestLayout();
    }
}
