/*
 * Runs on the scheduler's worker thread. It queries for rows with the alarm's hour and minute,
 * updates them with the prepared values if any exist, and otherwise inserts a new row.
 * notifyRemindManager sits in finally, so it runs after an update, after an insert and after a
 * failure.
 */
package app.alarm.task;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import app.drink.data.ReminderScheduler;
import app.drink.data.ReminderTime;
import com.jaldavik.remindrink.water.database.alarm.AlarmProvider;

/** Runnable to update the alarm with the same time, or insert it if there is none. */
public class AlarmUpsertTask implements Runnable {
    public final Context context;
    public final ReminderTime alarm;
    public final ContentValues values;

    public AlarmUpsertTask(AlarmScheduler scheduler, Context context, ReminderTime alarm, ContentValues values) {
        this.context = context;
        this.alarm = alarm;
        this.values = values;
    }

    @Override
    public final void run() {
        Cursor cursor = null;

        try {
            cursor = context.getContentResolver().query(AlarmProvider.ALARM_URI, null, "Hour = ? AND Minute = ?", new String[] { String.valueOf(alarm.hour), String.valueOf(alarm.minute) }, "Hour asc,Minute asc");
            try {
                // An existing row with the same time is overwritten, not duplicated, so hour and
                // minute act as the alarm's key.
                if (cursor.getCount() > 0) {
                    context.getContentResolver().update(AlarmProvider.ALARM_URI, values, "Hour = ? AND Minute = ?", new String[] { String.valueOf(alarm.hour), String.valueOf(alarm.minute)});
                    return;

                }
                context.getContentResolver().insert(AlarmProvider.ALARM_URI, values);

            }
            catch (Exception e)
            {
                e.printStackTrace();
                // Rethrown so the outer catch logs it again and returns; a null cursor arrives
                // here as a NullPointerException from getCount.
                throw e;
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
            return;
        }
        finally
        {
            if (cursor != null)
                cursor.close();
            ReminderScheduler.notifyRemindManager();
        }

    }
}
