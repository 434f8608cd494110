/*
 * Callback that AlarmLoader calls with the loaded alarms on the thread that created the loader.
 */
package app.alarm.task;

import app.drink.data.ReminderTime;

import java.util.List;

public interface OnAlarmsLoadedListener
{
    void onAlarmsLoaded(List<ReminderTime> reminderTimes);
}
