/*
 * Applies each frame's animated float as the alpha of both the header layout and the days summary,
 * so the two views fade together.
 */
package guide;

import android.animation.ValueAnimator;

import com.jaldavik.remindrink.water.activity.ScheduleActivity;

public class HeaderFadeListener implements ValueAnimator.AnimatorUpdateListener {
    public final ScheduleActivity.AlarmAdapter.AlarmViewHolder holder;

    /**
     * Only the holder is retained; the adapter parameter is ignored.
     */
    public HeaderFadeListener(ScheduleActivity.AlarmAdapter adapter, ScheduleActivity.AlarmAdapter.AlarmViewHolder holder) {
        this.holder = holder;
    }

    @Override
    public final void onAnimationUpdate(ValueAnimator animation) {
        float alpha = (float)animation.getAnimatedValue();
        this.holder.headerLayout.setAlpha(alpha);
        this.holder.daysSummary.setAlpha(alpha);
    }
}
