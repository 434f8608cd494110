package guide;

import android.animation.ValueAnimator;

import com.jaldavik.remindrink.water.activity.ScheduleActivity;

/**
 * Fades only the expanded layout. At alpha 0 it is invisible but still laid out.
 */
public class IconAlphaListener implements ValueAnimator.AnimatorUpdateListener {
    public final ScheduleActivity.AlarmAdapter.AlarmViewHolder holder;

    public IconAlphaListener(ScheduleActivity.AlarmAdapter adapter, ScheduleActivity.AlarmAdapter.AlarmViewHolder holder) {
        this.holder = holder;
    }

    @Override
    public final void onAnimationUpdate(ValueAnimator animation) {
        // The animator must produce Float values, or this cast throws.
        float alpha = (float)animation.getAnimatedValue();
        this.holder.expandedLayout.setAlpha(alpha);
    }
}
