/*
 * Recolors the bound alarm row while a ValueAnimator runs, taking each frame's Integer value
 * directly as the root layout's background color.
 */
package guide;

import android.animation.ValueAnimator;

import com.jaldavik.remindrink.water.activity.ScheduleActivity;

public class BackgroundFadeListener implements ValueAnimator.AnimatorUpdateListener {
    public final ScheduleActivity.AlarmAdapter.AlarmViewHolder holder;

    /**
     * Only the holder is retained; the adapter parameter goes unused.
     */
    public BackgroundFadeListener(ScheduleActivity.AlarmAdapter adapter, ScheduleActivity.AlarmAdapter.AlarmViewHolder holder) {
        this.holder = holder;
    }

    @Override
    public final void onAnimationUpdate(ValueAnimator animation) {
        int color = (int)animation.getAnimatedValue();
        this.holder.rootLayout.setBackgroundColor(color);
    }
}
