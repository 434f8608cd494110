package app.alarm.task;

import android.os.Bundle;
import android.text.format.DateUtils;

import app.drink.data.ReminderScheduler;
import app.drink.data.ReminderTime;
import app.prefs.UserPrefs;
import app.util.TimeUtils;
import com.jaldavik.remindrink.water.database.alarm.AlarmProvider;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;

/** Runnable to generate alarms. */
public class AlarmGenerator implements Runnable {

    public AlarmGenerator(AlarmScheduler scheduler) {
    }

    public final void run() {
        ArrayList<ReminderTime> alarms = new ArrayList<ReminderTime>();
        long wakeUpTime = UserPrefs.getWakeUpTime();
        long sleepTime = UserPrefs.getSleepTime();
        // Alarms are spaced 5400000 ms (90 minutes) apart
        if (sleepTime > wakeUpTime) {
            alarms.add(new ReminderTime(wakeUpTime));

            for(float nextScheduleTime = wakeUpTime + 5.4E06F; nextScheduleTime < sleepTime;
               nextScheduleTime = wakeUpTime + 5.4E06F) {
                alarms.add(new ReminderTime(wakeUpTime + 5400000L));
                wakeUpTime =(long) nextScheduleTime;
            }
        } else if (sleepTime == wakeUpTime){
            // Equal times take the whole day: sleep is the wake-up time on the next day.
            Calendar calendar = Calendar.getInstance();
            calendar.setTimeInMillis(TimeUtils.getTimeZoneOffset() + wakeUpTime);
            alarms.add(new ReminderTime(calendar.getTimeInMillis() - TimeUtils.getTimeZoneOffset()));
            calendar.add(Calendar.DAY_OF_MONTH, 1);

            for(long nextScheduleTime = wakeUpTime;
               TimeUtils.getTimeZoneOffset() + nextScheduleTime + 5400000L < calendar.getTimeInMillis();) {

                alarms.add(new ReminderTime((nextScheduleTime + 5400000L) % DateUtils.DAY_IN_MILLIS));
                nextScheduleTime =(long) (nextScheduleTime + 5.4E06F);
            }
        } else {
            // Sleep earlier than wake means sleep falls on the next day, so a day is added to it.
            // Steps of 90 minutes are then taken while they fall before that time, as in the
            // first branch. Each alarm keeps only the hour and minute of its step.
            alarms.add(new ReminderTime(wakeUpTime));
            Calendar nextScheduledAlarmTime = Calendar.getInstance();
            nextScheduledAlarmTime.setTimeInMillis(TimeUtils.getTimeZoneOffset() + wakeUpTime);
            Calendar sleepTimeInCal = Calendar.getInstance();
            sleepTimeInCal.setTimeInMillis(TimeUtils.getTimeZoneOffset() + sleepTime);
            sleepTimeInCal.add(Calendar.DAY_OF_MONTH, 1);

            while(nextScheduledAlarmTime.getTimeInMillis() + 5400000L < sleepTimeInCal.getTimeInMillis()) {
                nextScheduledAlarmTime.setTimeInMillis(nextScheduledAlarmTime.getTimeInMillis() + 5400000L);
                alarms.add(new ReminderTime(nextScheduledAlarmTime.get(Calendar.HOUR_OF_DAY), nextScheduledAlarmTime.get(Calendar.MINUTE)));
            }
        }

        // Puts the alarms in clock order using the ordering that ReminderTime defines.
        Collections.sort(alarms);
        Bundle bundle = new Bundle();
        // The class loader is set so the ReminderTime parcelables in the list can be read back
        // from the bundle.
        bundle.setClassLoader(AlarmGenerator.class.getClassLoader());
        bundle.putParcelableArrayList("EXTRA_ALARM_LIST", alarms);
        // The whole list goes to the provider in one call. If all three attempts return null, the
        // reminder manager is still notified below.
        DateNames.callProvider(AlarmProvider.ALARM_URI, "METHOD_REFRESH_ALARMS_TABLE", bundle);

        ReminderScheduler.notifyRemindManager();
    }
}
