package guide;

import com.jaldavik.remindrink.water.activity.ScheduleActivity;
import com.jaldavik.remindrink.water.activity.schedule.DaysOfWeekSettingView;

/**
 * Holds the adapter and the adapter position given at construction; neither changes afterwards.
 */
public class DayOfWeekListener implements DaysOfWeekSettingView.OnWeekChangedListener {
    public final ScheduleActivity.AlarmAdapter owner;
    public final int position;

    public DayOfWeekListener(ScheduleActivity.AlarmAdapter adapter, int position) {
        this.owner = adapter;
        this.position = position;
    }
}
