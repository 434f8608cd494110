/*
 * Drives the alarm scheduler under Robolectric and reads back the ReminderTime rows it stored.
 * Each test calls a scheduler method, lets the test app settle, and compares the stored rows
 * through a compact text form. The cases are default alarms laid out between wake and sleep times,
 * including across midnight; saving the same time twice; moving and then deleting a saved alarm;
 * and a provider refresh call that passes no alarm list.
 */
package app.alarm.task;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.jaldavik.remindrink.water.TestWaterApp;
import com.jaldavik.remindrink.water.WaterApp;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

import app.drink.data.ReminderTime;
import app.model.WeekDays;
import app.prefs.UserPrefs;

@RunWith(RobolectricTestRunner.class)
public class AlarmSchedulerTest {
    private final AlarmScheduler scheduler = AlarmScheduler.getInstance();

    private static String text(List<ReminderTime> alarms) {
        StringBuilder out = new StringBuilder();
        for (ReminderTime alarm : alarms) {
            // Minutes are not zero-padded, and a disabled alarm gets "off" right after its time:
            // 5:15 disabled gives "5:15off". trim drops the final space.
            out.append(alarm.hour).append(':').append(alarm.minute).append(alarm.enabled ? "" : "off").append(' ');
        }
        return out.toString().trim();
    }

    @Test
    public void defaultAlarmsEveryNinetyMinutesFromWakeToSleep() {
        UserPrefs.setWakeUpTime(7 * 3600000L);
        // Wake and sleep are milliseconds from midnight. Stepping 90 minutes from 7:00, the next
        // step after 11:30 is 13:00, which passes 12:30, so exactly four alarms are stored.
        UserPrefs.setSleepTime(12 * 3600000L + 30 * 60000L);
        scheduler.scheduleDefaultAlarms();
        TestWaterApp.settle();
        assertEquals("7:0 8:30 10:0 11:30", text(TestWaterApp.storedAlarms()));
    }

    @Test
    public void defaultAlarmsAcrossMidnight() {
        UserPrefs.setWakeUpTime(22 * 3600000L);
        UserPrefs.setSleepTime(1 * 3600000L);
        scheduler.scheduleDefaultAlarms();
        TestWaterApp.settle();
        // After 23:30 the next 90-minute step is 1:00, the sleep time itself, and no alarm is
        // stored there.
        assertEquals("22:0 23:30", text(TestWaterApp.storedAlarms()));
    }

    @Test
    public void saveUpdateAndDeleteAlarms() {
        scheduler.scheduleDefaultAlarms();
        TestWaterApp.settle();
        int defaults = TestWaterApp.storedAlarms().size();

        ReminderTime added = new ReminderTime(5, 15);
        scheduler.saveAlarm(WaterApp.appContext, added);
        // the same time again overwrites instead of adding a row
        ReminderTime same = new ReminderTime(5, 15);
        same.enabled = false;
        scheduler.saveAlarm(WaterApp.appContext, same);
        TestWaterApp.settle();
        List<ReminderTime> alarms = TestWaterApp.storedAlarms();
        // The surviving row shows "off", so it carries the state of the later save, which set
        // enabled to false.
        assertEquals(defaults + 1, alarms.size());
        assertEquals("5:15off", text(alarms.subList(0, 1)));

        ReminderTime moved = new ReminderTime(5, 45);
        moved.weekdayMask = new WeekDays(WeekDays.BIT_VALUES[0]);
        scheduler.updateAlarm(WaterApp.appContext, moved, same);
        TestWaterApp.settle();
        alarms = TestWaterApp.storedAlarms();
        assertEquals("5:45", text(alarms.subList(0, 1)));
        // The mask built from BIT_VALUES[0] is stored with bits value 64, and the update keeps it
        // on the moved alarm.
        assertEquals(64, alarms.get(0).weekdayMask.bits);

        scheduler.deleteAlarm(WaterApp.appContext, moved);
        TestWaterApp.settle();
        assertEquals(defaults, TestWaterApp.storedAlarms().size());
    }

    @Test
    public void refreshWithNoListKeepsTheTable() {
        scheduler.scheduleDefaultAlarms();
        TestWaterApp.settle();
        int before = TestWaterApp.storedAlarms().size();
        assertTrue(before > 0);
        DateNames.callProvider(com.jaldavik.remindrink.water.database.alarm.AlarmProvider.ALARM_URI, "METHOD_REFRESH_ALARMS_TABLE", null);
        assertEquals(before, TestWaterApp.storedAlarms().size());
        assertFalse(TestWaterApp.storedAlarms().isEmpty());
    }
}
