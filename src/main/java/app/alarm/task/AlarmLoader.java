/*
 * Reads every alarm row through the provider, sorted by hour and then minute, and builds a
 * ReminderTime for each one with its enable flag and weekday mask. The loader runs on the
 * scheduler's worker thread. It hands the list to the listener through a Handler made in the
 * constructor, so the callback runs on the thread that called loadAlarms.
 */
package app.alarm.task;

import android.content.Context;
import android.database.Cursor;
import android.os.Handler;

import app.model.WeekDays;
import app.drink.data.ReminderTime;
import com.jaldavik.remindrink.water.database.alarm.AlarmProvider;

import java.util.ArrayList;
import java.util.List;

/** Runnable to load all alarms. */
public class AlarmLoader implements Runnable {
    public final Context context;
    public final OnAlarmsLoadedListener listener;
    public final Handler handler;


    public AlarmLoader(AlarmScheduler scheduler, Context context, OnAlarmsLoadedListener listener) {
        this.context = context;
        this.listener = listener;
        // Bound to the constructing thread, which must have a Looper, or Handler's constructor
        // throws.
        this.handler = new Handler();
    }

    @Override
    public final void run() {
        List<ReminderTime> alarms = new ArrayList<ReminderTime>();
        Cursor cursor = null;
        try {
            cursor = context.getContentResolver().query(AlarmProvider.ALARM_URI, null, null, null, "Hour asc,Minute asc");

            while (cursor.moveToNext()) {
                // A row that fails to read is logged and skipped, so one bad row does not lose the
                // rest.
                try {
                    int hour = cursor.getInt(cursor.getColumnIndex("Hour"));
                    int minute = cursor.getInt(cursor.getColumnIndex("Minute"));
                    int selectedDays = cursor.getInt(cursor.getColumnIndex("SelectedDaysOfWeek"));
                    int enable = cursor.getInt(cursor.getColumnIndex("Enable"));
                    // Only the stored value 1 counts as enabled; 0 or any other value means
                    // disabled.
                    boolean enabled = enable == 1;
                    ReminderTime alarm = new ReminderTime(hour, minute);
                    alarm.enabled = enabled;
                    alarm.weekdayMask = new WeekDays(selectedDays);
                    alarms.add(alarm);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        } catch (Exception e) {
            // A failed query, including a null cursor, still reaches finally, so the listener gets
            // the rows read so far, possibly an empty list.
            e.printStackTrace();
        } finally {
            if (cursor != null)
                cursor.close();
            if (handler != null) {
                handler.post(new Runnable() {
                    @Override
                    public final void run() {
                        AlarmLoader.this.listener.onAlarmsLoaded(alarms);
                    }
                });
            }
        }
    }

}
