/*
 * Puts all alarm database work on one background thread. Each public method builds a task
 * (generator, upsert, update, loader or delete) and posts it to the handler, so the tasks run one
 * at a time in the order they were posted. One shared instance comes from getInstance. start must
 * be called first; before that, the handler is the one made at construction, on the constructing
 * thread's looper. On the first start it also queues default alarm generation once.
 */
package app.alarm.task;

import android.content.ContentValues;
import android.content.Context;
import android.os.Handler;
import android.os.HandlerThread;

import app.drink.data.ReminderTime;
import app.prefs.UserPrefs;

/** Use this class to schedule your alarms */
public class AlarmScheduler {
    /**
     * Replaced in start by a handler on the new worker thread.
     */
    public Handler handler = new Handler();
    /**
     * volatile so the double-checked locking in getInstance publishes a fully built instance.
     */
    public static volatile AlarmScheduler instance = null;

    public final void start(String threadName)
    {
        HandlerThread handlerThread = new HandlerThread(threadName);
        handlerThread.start();
        handler = new Handler(handlerThread.getLooper());
        // The flag is committed once the generator is posted, not after it has run, so default
        // alarms are queued at most once per preference store.
        if (!UserPrefs.getPrefs().getBoolean("PREF_KEY_HAS_AUTO_GENERATED_DRINK_ALARM", false))
        {
            scheduleDefaultAlarms();
            UserPrefs.getPrefs().edit().putBoolean("PREF_KEY_HAS_AUTO_GENERATED_DRINK_ALARM", true).commit();
        }
    }

    public static AlarmScheduler getInstance()
    {
        if (instance == null){
            synchronized (AlarmScheduler.class){
                if (instance == null){
                    instance = new AlarmScheduler();
                }
            }
        }
        return instance;
    }

    public final void scheduleDefaultAlarms(){
        handler.post(new AlarmGenerator(this));
    }

    public final void saveAlarm(Context context,ReminderTime reminderTime){
        ContentValues values = new ContentValues();
        // Stored as 1 or 0, which matches the loader's test for 1.
        values.put("Enable", reminderTime.enabled?1:0);
        values.put("Hour", reminderTime.hour);
        values.put("Minute", reminderTime.minute);
        values.put("SelectedDaysOfWeek", reminderTime.weekdayMask.bits);
        handler.post(new AlarmUpsertTask(this,context,reminderTime,values));
    }

    /**
     * The only synchronized posting method. A null updatedTime is ignored, and toBeUpdatedTime
     * picks the row by its old hour and minute.
     */
    public final synchronized void updateAlarm(Context context,ReminderTime updatedTime,ReminderTime toBeUpdatedTime){
        if (updatedTime!=null) {
            ContentValues values = new ContentValues();
            values.put("Enable", updatedTime.enabled?1:0);
            values.put("Hour", updatedTime.hour);
            values.put("Minute", updatedTime.minute);
            values.put("SelectedDaysOfWeek", updatedTime.weekdayMask.bits);
            handler.post(new AlarmUpdateTask(this,context,values,toBeUpdatedTime));
        }
    }

    public final void loadAlarms(Context context, OnAlarmsLoadedListener callBack) {
        if (handler!=null)
            handler.post(new AlarmLoader(this,context,callBack));
    }

    public final void deleteAlarm(Context context, ReminderTime reminderTime) {
        if (reminderTime != null) {
            handler.post(new AlarmDeleteTask(this, context, reminderTime.hour, reminderTime.minute));
        }
    }
}
