/*
 * Handles taps on the reminder notification's actions. It reads an integer action code from the
 * intent, clears the forced-stop flag if the expected next reminder is still in the future, and
 * cancels the notification. For codes 1101 and 1103 it brings MainActivity to the front, and 1101
 * sets the unlock-drink preference first.
 */
package com.jaldavik.remindrink.water.notification;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.jaldavik.remindrink.water.MainActivity;
import com.jaldavik.remindrink.water.WaterApp;

import app.reminder.notification.ReminderNotifier;
import app.prefs.UserPrefs;

public class RemoteReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        // A missing extra yields 0, which matches no branch below, so only the flag check and the
        // cancel run.
        int action = intent.getIntExtra("action_remote", 0);
        Log.d("RemoteReceiver", "Robin: action_remote = " + action);
        long currTimeStamp = System.currentTimeMillis();
        long nextDrinkTimeStamp = UserPrefs.getExpectedNextDrinkRemindTime();
        // The comparison is strict: once now equals or passes the expected time, the flag keeps
        // its value.
        if (currTimeStamp < nextDrinkTimeStamp) {
            UserPrefs.setHasForcedStopped(false);
        }
        ReminderNotifier.cancelNotification();
        Intent openIntent;
        if (action == 1101) {
            UserPrefs.setUnlockDrink(true);
            try {
                openIntent = new Intent(WaterApp.appContext, MainActivity.class);
                // NEW_TASK is required because the start comes from the application context, not
                // an Activity. CLEAR_TOP reuses a running MainActivity by finishing the activities
                // above it.
                openIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
                WaterApp.appContext.startActivity(openIntent);
            } catch (NullPointerException e) {
                e.printStackTrace();
            }

        } else if (action == 1102) {

        } else if (action == 1103) {
            try {
                openIntent = new Intent(WaterApp.appContext, MainActivity.class);
                openIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
                WaterApp.appContext.startActivity(openIntent);
            } catch (NullPointerException e) {
                e.printStackTrace();
            }
        }
    }
}
