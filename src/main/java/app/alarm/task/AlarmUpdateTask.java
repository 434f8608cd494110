/*
 * Writes new column values into every alarm row that matches the old hour and minute, then calls
 * ReminderScheduler.notifyRemindManager.
 */
package app.alarm.task;

import android.content.ContentValues;
import android.content.Context;

import app.drink.data.ReminderScheduler;
import app.drink.data.ReminderTime;
import com.jaldavik.remindrink.water.database.alarm.AlarmProvider;

/** Runnable to update alarm. */
public class AlarmUpdateTask implements Runnable {
    public final Context context;
    public final ContentValues values;
    public final ReminderTime alarm;

    public AlarmUpdateTask(AlarmScheduler scheduler, Context context, ContentValues values, ReminderTime alarm) {
        this.context = context;
        this.values = values;
        this.alarm = alarm;
    }

    public final void run() {
        // If values change Hour or Minute, the row moves, for example from 8:00 to 9:30. If no row
        // matches, nothing is written and nothing is inserted.
        context.getContentResolver().update(AlarmProvider.ALARM_URI, values, "Hour = ? AND Minute = ?",
                new String[] { String.valueOf(alarm.hour), String.valueOf(alarm.minute) });
        ReminderScheduler.notifyRemindManager();
    }
}
