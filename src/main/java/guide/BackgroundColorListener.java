/*
 * Paints the bound alarm row's root layout with each frame's animated integer as its background
 * color, so the animator driving it must yield Integer values.
 */
package guide;

import android.animation.ValueAnimator;

import com.jaldavik.remindrink.water.activity.ScheduleActivity;

public class BackgroundColorListener implements ValueAnimator.AnimatorUpdateListener {
    public final ScheduleActivity.AlarmAdapter.AlarmViewHolder holder;

    /**
     * The adapter argument is not stored; only the holder is kept.
     */
    public BackgroundColorListener(ScheduleActivity.AlarmAdapter adapter, ScheduleActivity.AlarmAdapter.AlarmViewHolder holder) {
        this.holder = holder;
    }

    @Override
    public final void onAnimationUpdate(ValueAnimator animation) {
        int color = (int)animation.getAnimatedValue();
        this.holder.rootLayout.setBackgroundColor(color);
    }
}
