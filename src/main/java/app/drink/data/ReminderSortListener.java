package app.drink.data;

import app.alarm.task.OnAlarmsLoadedListener;

import java.util.Collections;
import java.util.List;

public class ReminderSortListener implements OnAlarmsLoadedListener {
    public final ReminderScheduler2 scheduler;

    public ReminderSortListener(final ReminderScheduler2 reminderscheduler2) {
        this.scheduler = reminderscheduler2;
    }

    /**
     * Sorts the loaded list in place, makes it the scheduler's reminders, then asks for the alarm
     * to be recomputed.
     */
    public void onAlarmsLoaded(final List<ReminderTime> list) {
        Collections.sort(list);
        this.scheduler.reminders = list;
        ReminderScheduler.requestRemindAlarmUpdate();
    }
}
