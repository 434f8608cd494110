/*
 * Deletes every alarm row whose hour and minute match, on the scheduler's worker thread, then
 * calls ReminderScheduler.notifyRemindManager.
 */
package app.alarm.task;

import android.content.Context;

import app.drink.data.ReminderScheduler;
import com.jaldavik.remindrink.water.database.alarm.AlarmProvider;

/** Runnable to delete alarm. */
public class AlarmDeleteTask implements Runnable {
    public final Context context;
    public final int hour;
    public final int minute;


    public AlarmDeleteTask(AlarmScheduler scheduler, Context context, int hour, int minute) {
        this.context = context;
        this.hour = hour;
        this.minute = minute;
    }

    public final void run()
    {
        // Hour and minute are bound as strings, so 7:05 deletes rows with Hour = 7 and Minute = 5,
        // whatever their days or enable flag.
        context.getContentResolver().delete(AlarmProvider.ALARM_URI, "Hour = ? AND Minute = ?",
                new String[] { String.valueOf(hour), String.valueOf(minute) });
        ReminderScheduler.notifyRemindManager();
    }
}
