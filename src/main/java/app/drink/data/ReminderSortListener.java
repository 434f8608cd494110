/*
 * Sorts loaded reminder times in place by their natural order, stores the list on the manager, and
 * only then requests an alarm update, which therefore sees the sorted list.
 */
package app.drink.data;

import app.alarm.task.OnAlarmsLoadedListener;

import java.util.Collections;
import java.util.List;

public class ReminderSortListener implements OnAlarmsLoadedListener {
    public final RemindManager scheduler;

    public ReminderSortListener(final RemindManager scheduler) {
        this.scheduler = scheduler;
    }

    public void onAlarmsLoaded(final List<ReminderTime> list) {
        Collections.sort(list);
        this.scheduler.reminders = list;
        ReminderScheduler.requestRemindAlarmUpdate();
    }
}
