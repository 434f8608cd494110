/*
 * Takes each frame's integer as the alarm row's root layout height and translates the arrow icon
 * by that height minus 100 dp.
 */
package guide;

import android.animation.ValueAnimator;

import com.jaldavik.remindrink.water.activity.ScheduleActivity;

import app.ads2.DisplayUtils;

public class PanelSlideListener implements ValueAnimator.AnimatorUpdateListener {
    public final ScheduleActivity.AlarmAdapter.AlarmViewHolder holder;

    public PanelSlideListener(ScheduleActivity.AlarmAdapter adapter, ScheduleActivity.AlarmAdapter.AlarmViewHolder holder) {
        this.holder = holder;
    }

    @Override
    public final void onAnimationUpdate(ValueAnimator animation) {
        int height = (int)animation.getAnimatedValue();
        // For example, a height of 130 dp in pixels moves the arrow 30 dp down, and a height under
        // 100 dp moves it up.
        this.holder.arrowIcon.setTranslationY(height - DisplayUtils.dpToPxInt(100));
        this.holder.rootLayout.getLayoutParams().height = height;
        // requestLayout is needed because writing to the params object does not trigger a
        // relayout.
        this.holder.rootLayout.requestLayout();
    }
}
