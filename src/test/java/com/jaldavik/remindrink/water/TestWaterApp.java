/*
 * Gives each test a freshly started app and helpers that turn the app's asynchronous work into
 * synchronous calls. onCreate clears static singletons before the real startup. settle() drains
 * the alarm, drink and main loopers so a test can read results right after acting.
 */
package com.jaldavik.remindrink.water;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

import app.alarm.task.AlarmScheduler;
import app.alarm.task.OnAlarmsLoadedListener;
import app.drink.data.DrinkDataManager;
import app.drink.data.DrinkRecord;
import app.drink.data.ReminderScheduler;
import app.drink.data.RemindManager;
import app.drink.data.ReminderTime;
import app.prefs.AppFlags;
import app.reminder.notification.ReminderNotifier;
import app.reminder.notification.ReminderSound;
import billing.PlayBilling;

/**
 * Robolectric runs every test in one class loader: this starts each test's WaterApp as a new
 * process would, with none of the previous test's singletons, then lets its work finish.
 */
public class TestWaterApp extends WaterApp {
    @Override
    public void onCreate() {
        appContext = this;
        // Cleared before super.onCreate() so startup builds new instances against this test's
        // context instead of reusing a previous test's.
        DrinkDataManager.instance = null;
        AlarmScheduler.instance = null;
        ReminderScheduler.instance = null;
        ReminderScheduler.remindManager = null;
        ReminderNotifier.notificationManager = null;
        ReminderSound.player = null;
        AppFlags.setLanguageChanged(false);
        PlayBilling.setPurchasedForTest(false);
        super.onCreate();
        ReminderScheduler.remindManager = new RemindManager();
        // Settling here means each test starts with startup work done, such as the default alarms
        // ReminderTest counts.
        settle();
    }

    /** Runs what the worker threads and the main thread have queued until nothing is left. */
    public static void settle() {
        // Four rounds also run work posted from one looper to another, such as a worker result
        // delivered on the main looper; a chain longer than that stays queued.
        for (int i = 0; i < 4; i++) {
            shadowOf(AlarmScheduler.getInstance().handler.getLooper()).idle();
            shadowOf(DrinkDataManager.getInstance().workHandler.getLooper()).idle();
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    /** The stored alarms, in clock order, as the app loads them. */
    public static List<ReminderTime> storedAlarms() {
        final List<ReminderTime> out = new ArrayList<>();
        // The load is queued, so the list stays empty until settle() delivers the callback.
        AlarmScheduler.getInstance().loadAlarms(appContext, new OnAlarmsLoadedListener() {
            @Override
            public void onAlarmsLoaded(List<ReminderTime> reminderTimes) {
                out.addAll(reminderTimes);
            }
        });
        settle();
        return out;
    }

    /** Today's drinks, newest first, as the app loads them. */
    public static List<DrinkRecord> todayRecords() {
        final List<DrinkRecord> out = new ArrayList<>();
        DrinkDataManager.getInstance().loadTodayRecords(new DrinkDataManager.RecordsCallback() {
            @Override
            public void onRecordsLoaded(List<DrinkRecord> records) {
                out.addAll(records);
            }
        }, null);
        settle();
        return out;
    }
}
