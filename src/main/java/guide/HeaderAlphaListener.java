/*
 * Fades the header layout and the days summary of the bound alarm row in step by setting each
 * frame's animated float as the alpha of both.
 */
package guide;

import android.animation.ValueAnimator;

import com.jaldavik.remindrink.water.activity.ScheduleActivity;

public class HeaderAlphaListener implements ValueAnimator.AnimatorUpdateListener {
    public final ScheduleActivity.AlarmAdapter.AlarmViewHolder holder;

    public HeaderAlphaListener(ScheduleActivity.AlarmAdapter adapter, ScheduleActivity.AlarmAdapter.AlarmViewHolder holder) {
        this.holder = holder;
    }

    @Override
    public final void onAnimationUpdate(ValueAnimator animation) {
        // Needs a float-valued animator; at alpha 0 both views are hidden but keep their layout
        // space.
        float value = (float)animation.getAnimatedValue();
        // 设置头部视图透明度
        this.holder.headerLayout.setAlpha(value);
        // 设置Day summary视图透明度
        this.holder.daysSummary.setAlpha(value);
    }
}
