/*
 * Covers the path from stored reminder times to armed alarms and posted notifications.
 * ReminderScheduler's RemindManager computes the next reminder time, and the scheduler hands that
 * time to AlarmManager and records it as the expected next reminder. AlarmReceiver posts a
 * reminder when it fires, and RemoteReceiver handles the notification's actions. Tests read
 * Robolectric's shadow AlarmManager and NotificationManager and replace the RemindManager's
 * reminder list to control computeNextReminderTime. Any added drink is followed by a settle,
 * because the drink is written on a worker looper.
 */
package app.drink.data;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import com.jaldavik.remindrink.water.MainActivity;
import com.jaldavik.remindrink.water.TestWaterApp;
import com.jaldavik.remindrink.water.WaterApp;
import com.jaldavik.remindrink.water.notification.RemoteReceiver;
import com.jaldavik.remindrink.water.service.AlarmReceiver;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowAlarmManager;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collections;

import app.model.WeekDays;
import app.prefs.UserPrefs;

@RunWith(RobolectricTestRunner.class)
public class ReminderTest {
    private static ReminderTime at(Calendar calendar) {
        return new ReminderTime(calendar.get(Calendar.HOUR_OF_DAY), calendar.get(Calendar.MINUTE));
    }

    /**
     * Zeroes seconds and milliseconds on a copy, leaving the caller's calendar unchanged, because
     * the computed reminder times compared here fall on whole minutes.
     */
    private static long minuteOf(Calendar calendar) {
        Calendar copy = (Calendar) calendar.clone();
        copy.set(Calendar.SECOND, 0);
        copy.set(Calendar.MILLISECOND, 0);
        return copy.getTimeInMillis();
    }

    private ShadowAlarmManager alarms() {
        return shadowOf((AlarmManager) WaterApp.appContext.getSystemService(Context.ALARM_SERVICE));
    }

    @Test
    public void startStoresDefaultAlarmsAndArmsTheNextReminder() {
        assertTrue(UserPrefs.getPrefs().getBoolean("PREF_KEY_HAS_AUTO_GENERATED_DRINK_ALARM", false));
        // 06:00 to 22:00 every 90 minutes
        assertEquals(11, ReminderScheduler.remindManager.reminders.size());
        long next = ReminderScheduler.getShowToUserNextRemindTime();
        assertTrue(next > System.currentTimeMillis());
        // The widest gap between default reminders is overnight, 21:00 to 06:00, so the next one
        // is at most 9 hours away.
        assertTrue(next - System.currentTimeMillis() <= 9 * 3600000L);
        assertEquals(next, alarms().getNextScheduledAlarm().triggerAtTime);
        assertEquals(next, UserPrefs.getExpectedNextDrinkRemindTime());
    }

    /** An AlarmManager that refuses exact alarms while refuse is set, as without the permission. */
    @Implements(AlarmManager.class)
    public static class ExactAlarmsRefused extends ShadowAlarmManager {
        static boolean refuse;

        @Implementation
        protected void setExactAndAllowWhileIdle(int type, long triggerAtTime, PendingIntent operation) {
            // Throws only while the static flag is set; otherwise the parent shadow records the
            // alarm as usual.
            if (refuse) throw new SecurityException("exact alarms are not permitted");
            super.setExactAndAllowWhileIdle(type, triggerAtTime, operation);
        }
    }

    @Test
    @Config(shadows = ExactAlarmsRefused.class)
    public void aReminderTheSystemRefusedIsArmedOnTheNextTry() {
        ExactAlarmsRefused.refuse = true;
        UserPrefs.getPrefs().edit().putLong("PREF_KEY_EXPECTED_NEXT_DRINK_REMIND_TIME", 0).commit();
        ReminderScheduler.requestRemindAlarmUpdate();
        // The SecurityException does not escape requestRemindAlarmUpdate, and no alarm is left
        // armed.
        assertNull(alarms().getNextScheduledAlarm());

        ExactAlarmsRefused.refuse = false;
        ReminderScheduler.requestRemindAlarmUpdate();
        // Once exact alarms are allowed, a second request arms the reminder, so the refused
        // attempt did not count as armed.
        assertEquals(ReminderScheduler.getShowToUserNextRemindTime(), alarms().getNextScheduledAlarm().triggerAtTime);
    }

    @Test
    public void weekdayMaskPicksTheNextMatchingDay() {
        RemindManager manager = ReminderScheduler.remindManager;
        Calendar tomorrow = Calendar.getInstance();
        tomorrow.add(Calendar.DAY_OF_MONTH, 1);
        tomorrow.set(Calendar.HOUR_OF_DAY, 10);
        tomorrow.set(Calendar.MINUTE, 0);
        ReminderTime reminder = at(tomorrow);
        // Calendar's Sunday is 1, WeekDays' Sunday is the first bit value
        reminder.weekdayMask = new WeekDays(WeekDays.BIT_VALUES[tomorrow.get(Calendar.DAY_OF_WEEK) - 1]);
        manager.reminders = new ArrayList<>(Arrays.asList(reminder));
        // A single reminder whose mask holds only tomorrow's weekday yields tomorrow at 10:00,
        // even if 10:00 today is still ahead.
        assertEquals(minuteOf(tomorrow), manager.computeNextReminderTime());

        reminder.enabled = false;
        // With no enabled reminder, the result lies more than 300 days ahead rather than near now.
        assertTrue(manager.computeNextReminderTime() > System.currentTimeMillis() + 300L * 24 * 3600000L);
    }

    @Test
    public void aRecentDrinkSkipsTheComingReminder() {
        RemindManager manager = ReminderScheduler.remindManager;
        Calendar soon = Calendar.getInstance();
        soon.add(Calendar.MINUTE, 5);
        Calendar later = (Calendar) soon.clone();
        later.add(Calendar.MINUTE, 60);
        // Reminders due 5 and 65 minutes from now are set straight on the list without being
        // stored.
        manager.reminders = new ArrayList<>(Arrays.asList(at(soon), at(later)));
        // in clock order, as ReminderSortListener keeps them
        Collections.sort(manager.reminders);
        assertEquals(minuteOf(soon), manager.computeNextReminderTime());

        DrinkDataManager.getInstance().addRecord(new DrinkRecord(System.currentTimeMillis(), 200, 200, false));
        TestWaterApp.settle();
        // A drink logged now skips the reminder due in 5 minutes, so the next one is the reminder
        // an hour after it.
        assertEquals(minuteOf(later), manager.computeNextReminderTime());
    }

    @Test
    public void alarmPostsTheReminderAndArmsTheNextOne() {
        NotificationManager notifications = (NotificationManager) WaterApp.appContext.getSystemService(Context.NOTIFICATION_SERVICE);
        UserPrefs.getPrefs().edit().putLong("PREF_KEY_EXPECTED_NEXT_DRINK_REMIND_TIME", 0).commit();
        // An empty intent is enough for the receiver to post the reminder and arm the next alarm.
        new AlarmReceiver().onReceive(WaterApp.appContext, new Intent());
        assertNotNull(shadowOf(notifications).getNotification(110102));
        assertEquals(UserPrefs.getExpectedNextDrinkRemindTime(), alarms().getNextScheduledAlarm().triggerAtTime);

        // with the goal met and further reminders off, only the next alarm is armed
        notifications.cancelAll();
        // A single drink of the whole goal volume meets today's target.
        DrinkDataManager.getInstance().addRecord(new DrinkRecord(System.currentTimeMillis(), UserPrefs.getDrinkTarget(), 500, true));
        TestWaterApp.settle();
        new AlarmReceiver().onReceive(WaterApp.appContext, new Intent());
        assertNull(shadowOf(notifications).getNotification(110102));

        // Reminder mode off with further reminders on also posts nothing while the goal is met.
        UserPrefs.setReminderMode(UserPrefs.REMINDER_OFF);
        UserPrefs.getPrefs().edit().putBoolean("PREF_FURTHER_REMINDER_ENABLE", true).commit();
        new AlarmReceiver().onReceive(WaterApp.appContext, new Intent());
        assertNull(shadowOf(notifications).getNotification(110102));
    }

    @Test
    public void notificationActions() {
        NotificationManager notifications = (NotificationManager) WaterApp.appContext.getSystemService(Context.NOTIFICATION_SERVICE);
        // 1102 runs first, before the other actions have set the unlock-drink flag, which persists
        // in prefs between iterations.
        for (int action : new int[]{1102, 1101, 1103}) {
            // Each action gets a freshly posted reminder, and every action must remove it.
            app.reminder.notification.ReminderNotifier.showReminder();
            Intent intent = new Intent().putExtra("action_remote", action);
            new RemoteReceiver().onReceive(WaterApp.appContext, intent);
            assertNull(shadowOf(notifications).getNotification(110102));
            // getNextStartedActivity consumes the intent, so each iteration sees only what its own
            // action started.
            Intent started = shadowOf((android.app.Application) WaterApp.appContext).getNextStartedActivity();
            if (action == 1102) {
                assertNull(started);
                assertFalse(UserPrefs.isUnlockDrink());
            } else {
                assertEquals(MainActivity.class.getName(), started.getComponent().getClassName());
                assertTrue(UserPrefs.isUnlockDrink());
            }
        }
    }
}
