package guide;

import com.jaldavik.remindrink.water.activity.ScheduleActivity;
import com.jaldavik.remindrink.water.activity.schedule.DaysOfWeekSettingView;

/**
 * Holds the adapter and the day index given at construction; neither changes afterwards.
 */
public class DayOfWeekListener implements DaysOfWeekSettingView.OnWeekChangedListener {
    public final ScheduleActivity.AlarmAdapter owner;
    public final int dayIndex;

    public DayOfWeekListener(ScheduleActivity.AlarmAdapter adapter, int dayIndex) {
        this.owner = adapter;
        this.dayIndex = dayIndex;
    }
}
