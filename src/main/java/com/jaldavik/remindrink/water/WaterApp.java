/*
 * Application class that sets the static app context and locale helper that many helpers read,
 * starts the alarm thread and arms the next reminder. appContext and localeHelper are set first
 * because the reminder code reached next reads WaterApp.appContext.
 */
package com.jaldavik.remindrink.water;

import android.app.Application;
import android.content.Context;

import app.alarm.task.AlarmScheduler;
import app.drink.data.ReminderScheduler;
import app.prefs.UserPrefs;
import d.app.main.base.common.locale.LocaleHelper;

/**
 * The app's start: keeps the app context and the locale helper, moves the alarm work to its
 * thread (storing the default alarms on a first install) and arms the next reminder.
 */
public class WaterApp extends Application {
    public static Context appContext;
    public static LocaleHelper localeHelper;

    @Override
    public void onCreate() {
        super.onCreate();
        // This is set before anything else runs, since static helpers such as DisplayUtils and
        // RemindManager read it.
        appContext = this;
        localeHelper = new LocaleHelper(this);
        AlarmScheduler.getInstance().start("alarm_scheduler");
        // Loading ReminderScheduler builds its remindManager, which loads the alarms and then
        // arms the next reminder again.
        ReminderScheduler.requestRemindAlarmUpdate();
    }

    /** Arms the next reminder while the alert reminder switch (on by default) is on. */
    public static void checkUnlockAlert() {
        if (UserPrefs.getPrefs().getBoolean("PREF_UNLOCK_ALERT_REMINDER_ENABLE", true)) {
            ReminderScheduler.requestRemindAlarmUpdate();
        }
    }
}
