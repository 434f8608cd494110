/*
 * Runs when the reminder alarm fires and stores the current time as the last successful reminder.
 * If the shared reminder manager exists and reminders are enabled, it may show a reminder and then
 * schedules the next alarm, so the chain continues only while reminders stay on.
 */
package com.jaldavik.remindrink.water.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import app.drink.data.ReminderScheduler;
import app.prefs.UserPrefs;

public class AlarmReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        Log.d("AlarmReceiver", "Robin: AlarmReceiver");

        UserPrefs.setRemindTimeSuccess(System.currentTimeMillis());
        ReminderScheduler scheduler = ReminderScheduler.getInstance();
        if (ReminderScheduler.remindManager != null && ReminderScheduler.remindManager.isReminderEnabled()) {
            ReminderScheduler.remindManager.maybeShowReminder();
            scheduler.scheduleAlarm();
        }
    }
}
