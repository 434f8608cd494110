package guide;

import android.animation.ValueAnimator;

import com.jaldavik.remindrink.water.activity.ScheduleActivity;

/**
 * Fades only the expanded layout; the view keeps its space at every alpha value.
 */
public class IconAlphaFadeListener implements ValueAnimator.AnimatorUpdateListener {
    public final ScheduleActivity.AlarmAdapter.AlarmViewHolder holder;

    public IconAlphaFadeListener(ScheduleActivity.AlarmAdapter adapter, ScheduleActivity.AlarmAdapter.AlarmViewHolder holder) {
        this.holder = holder;
    }

    @Override
    public final void onAnimationUpdate(ValueAnimator animation) {
        // The animator must produce Float values, or this cast throws.
        float alpha = (float)animation.getAnimatedValue();
        this.holder.expandedLayout.setAlpha(alpha);
    }
}
