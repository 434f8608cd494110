/*
 * Checks the alarm list screen against the stored alarms. Each test replaces the stored set
 * through AlarmScheduler, opens ScheduleActivity, acts on a row by view id, and compares stored()
 * with shown(). stored() gives h:mm with the weekday bits, while shown() gives the screen's
 * zero-padded times, the switch, and whether the row is expanded. After every click or picker
 * confirm, settle() calls TestWaterApp.settle around a second of main-looper time, so the list
 * shows the change before the next assertion.
 */
package com.jaldavik.remindrink.water.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.TimePickerDialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.SwitchCompat;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.jaldavik.remindrink.water.R;
import com.jaldavik.remindrink.water.TestWaterApp;
import com.jaldavik.remindrink.water.WaterApp;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

import app.alarm.task.AlarmScheduler;
import app.drink.data.ReminderTime;
import app.model.WeekDays;
import app.prefs.UserPrefs;

/**
 * The fixed tall window makes the number of rows that fit, and so the scroll positions checked
 * below, the same on every run.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h1000dp")
public class ScheduleActivityTest {
    private final AlarmScheduler scheduler = AlarmScheduler.getInstance();
    private ScheduleActivity activity;

    @Before
    public void clock24h() {
        Settings.System.putString(WaterApp.appContext.getContentResolver(), "time_12_24", "24");
    }

    private static ReminderTime alarm(int hour, int minute, boolean enabled, int days) {
        ReminderTime alarm = new ReminderTime(hour, minute);
        alarm.enabled = enabled;
        alarm.weekdayMask = new WeekDays(days);
        return alarm;
    }

    /** Stores just these alarms and opens the screen. */
    private void open(ReminderTime... alarms) {
        // Clears whatever an earlier open left stored, so the list holds exactly the given alarms;
        // one test opens twice.
        for (ReminderTime old : TestWaterApp.storedAlarms()) {
            scheduler.deleteAlarm(WaterApp.appContext, old);
        }
        for (ReminderTime alarm : alarms) {
            scheduler.saveAlarm(WaterApp.appContext, alarm);
        }
        TestWaterApp.settle();
        activity = Robolectric.buildActivity(ScheduleActivity.class).setup().get();
        settle();
    }

    private static void settle() {
        TestWaterApp.settle();
        // Main-looper time runs between two settle calls, so delayed UI work runs and what it
        // starts is settled afterwards.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        TestWaterApp.settle();
    }

    /** The stored alarms as "8:05 9:30 off/31", days shown unless every day. */
    private String stored() {
        StringBuilder out = new StringBuilder();
        for (ReminderTime alarm : TestWaterApp.storedAlarms()) {
            // A mask of 127 has all seven day bits set, so only a partial week gets a suffix.
            out.append(String.format(" %d:%02d", alarm.hour, alarm.minute)).append(alarm.enabled ? "" : " off")
                    .append(alarm.weekdayMask.bits == 127 ? "" : "/" + alarm.weekdayMask.bits);
        }
        return out.toString().trim();
    }

    private View row(int position) {
        return activity.recyclerView.findViewHolderForAdapterPosition(position).itemView;
    }

    /** The rows as "08:00 off open | 09:30": time, switch, expanded. */
    private String shown() {
        StringBuilder out = new StringBuilder();
        // Adapter position 0 is not an alarm row, so rows start at 1 and row(n) is the n-th alarm
        // in time order.
        for (int position = 1; position < activity.recyclerView.getAdapter().getItemCount(); position++) {
            View row = row(position);
            out.append(position > 1 ? " | " : "").append(((TextView) row.findViewById(R.id.rz)).getText())
                    .append(((SwitchCompat) row.findViewById(R.id.r_)).isChecked() ? "" : " off")
                    .append(row.findViewById(R.id.fu).getVisibility() == View.VISIBLE ? " open" : "");
        }
        return out.toString();
    }

    private String summary(int position) {
        return ((TextView) row(position).findViewById(R.id.fa)).getText().toString();
    }

    private void click(int position, int id) {
        row(position).findViewById(id).performClick();
        settle();
    }

    /** Sets the open time picker and confirms it. */
    private void pick(int hour, int minute) {
        TimePickerDialog dialog = (TimePickerDialog) ShadowDialog.getLatestDialog();
        dialog.updateTime(hour, minute);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        settle();
    }

    /** Taps a day cell (0 Sunday .. 6 Saturday) of an expanded row. */
    private void tapDay(int position, int day) {
        // Day cells are a nested RecyclerView; the tests show that cell 0 (Sunday) toggles bit 64
        // and cell c toggles bit 1 << (c - 1).
        RecyclerView days = row(position).findViewById(R.id.f9).findViewById(R.id.o_);
        days.findViewHolderForAdapterPosition(day).itemView.performClick();
        settle();
    }

    @Test
    public void listShowsStoredAlarms() {
        // The alarms are given out of order but listed by time; 64 | 2 is the Sunday and Tuesday
        // bits, which the fourth summary spells out.
        open(alarm(11, 0, true, 96), alarm(8, 0, true, 127), alarm(9, 30, false, 31), alarm(13, 5, true, 64 | 2));
        assertEquals("08:00 | 09:30 off | 11:00 | 13:05", shown());
        assertEquals("cm", summary(1));
        assertEquals("co", summary(2));
        assertEquals("cn", summary(3));
        assertEquals("Sun Tue ", summary(4));
    }

    @Test
    public void addLaterEarlierAndEqual() {
        open(alarm(8, 0, true, 127), alarm(9, 30, false, 31), alarm(11, 0, true, 127));
        activity.findViewById(R.id.fab_schedule).performClick();
        // A new alarm takes its place in time order and becomes the only expanded row, so adding
        // 10:00 next closes 12:00.
        pick(12, 0);
        assertEquals("8:00 9:30 off/31 11:00 12:00", stored());
        assertEquals("08:00 | 09:30 off | 11:00 | 12:00 open", shown());

        activity.findViewById(R.id.fab_schedule).performClick();
        pick(10, 0);
        assertEquals("8:00 9:30 off/31 10:00 11:00 12:00", stored());
        assertEquals("08:00 | 09:30 off | 10:00 open | 11:00 | 12:00", shown());

        // the same time again takes the new alarm's state: on, every day
        activity.findViewById(R.id.fab_schedule).performClick();
        pick(9, 30);
        assertEquals("8:00 9:30 10:00 11:00 12:00", stored());
        assertEquals("08:00 | 09:30 open | 10:00 | 11:00 | 12:00", shown());
    }

    @Test
    public void theListScrollsToTheAddedAlarm() {
        ReminderTime[] alarms = new ReminderTime[12];
        for (int i = 0; i < alarms.length; i++) {
            alarms[i] = alarm(8 + i, 0, true, 127);
        }
        open(alarms);
        GridLayoutManager layout = (GridLayoutManager) activity.recyclerView.getLayoutManager();
        assertEquals(0, layout.findFirstVisibleItemPosition());
        activity.findViewById(R.id.fab_schedule).performClick();
        pick(23, 0);
        // Twelve alarms from 8:00 plus 23:00 fill positions 1 to 13, and the list has scrolled to
        // show the new last row in full; 7:00 then lands at position 1 and the list scrolls back
        // to it.
        assertEquals(13, layout.findLastCompletelyVisibleItemPosition());
        activity.findViewById(R.id.fab_schedule).performClick();
        pick(7, 0);
        assertEquals(1, layout.findFirstCompletelyVisibleItemPosition());
    }

    @Test
    public void switchOneOff() {
        open(alarm(8, 0, true, 127), alarm(9, 30, true, 31));
        click(2, R.id.r_);
        assertEquals("8:00 9:30 off/31", stored());
        assertEquals("08:00 | 09:30 off", shown());
    }

    @Test
    public void deleteOne() {
        open(alarm(8, 0, true, 127), alarm(9, 30, true, 127), alarm(11, 0, true, 127));
        click(1, R.id.ed);
        click(1, R.id.fh);
        assertEquals("9:30 11:00", stored());
        assertEquals("09:30 | 11:00", shown());
        // the rows below still edit their own alarm
        click(2, R.id.ed);
        // 11:00 is now at position 2, and tapping its Sunday cell gives 127 - 64 = 63 on 11:00,
        // not on the deleted alarm.
        tapDay(2, 0);
        assertEquals("9:30 11:00/63", stored());
    }

    @Test
    public void changeTime() {
        open(alarm(8, 0, true, 127), alarm(9, 30, true, 127), alarm(11, 0, true, 127));
        click(1, R.id.rz);
        // Tapping the time opens the picker preset to the row's own hour.
        assertEquals(8, shadowOf((TimePickerDialog) ShadowDialog.getLatestDialog()).getHourOfDay());
        pick(10, 15);
        assertEquals("9:30 10:15 11:00", stored());
        assertEquals("09:30 | 10:15 open | 11:00", shown());
    }

    @Test
    public void changeTimeToAnotherMergesThem() {
        open(alarm(8, 0, false, 2), alarm(9, 30, true, 127), alarm(11, 0, true, 127));
        click(1, R.id.rz);
        pick(11, 0);
        // The moved alarm's off state and mask 2 replace the 11:00 alarm already stored, and the
        // merged row stays expanded; expanding row 1 then closes it, since only one row is open at
        // a time.
        assertEquals("9:30 11:00 off/2", stored());
        assertEquals("09:30 | 11:00 off open", shown());
        click(1, R.id.ed);
        assertEquals("09:30 open | 11:00 off", shown());
    }

    @Test
    public void changeWeekdaysButNotTheLastOne() {
        open(alarm(8, 0, true, 4));
        click(1, R.id.ed);
        // Cell 3 toggles bit 4, the only day set, so the tap is refused; once cell 1 adds bit 1
        // (mask 5), the same tap clears bit 4 and leaves 1.
        tapDay(1, 3);
        assertEquals("8:00/4", stored());
        tapDay(1, 1);
        assertEquals("8:00/5", stored());
        tapDay(1, 3);
        assertEquals("8:00/1", stored());
    }

    @Test
    public void leavingWithOneAlarmOrNoneRestoresTheDefaults() {
        UserPrefs.setWakeUpTime(8 * 3600000L);
        UserPrefs.setSleepTime(12 * 3600000L);
        // Waking at 8:00 and sleeping at 12:00 gives defaults every hour and a half from waking:
        // 8:00, 9:30 and 11:00, since 12:30 is past bedtime. Leaving with two alarms keeps them;
        // leaving with one puts the defaults back.
        open(alarm(7, 0, true, 127), alarm(9, 0, true, 127), alarm(10, 0, true, 127));
        click(1, R.id.fh);
        activity.onBackPressed();
        settle();
        assertEquals("9:00 10:00", stored());

        open(alarm(7, 0, true, 127), alarm(9, 0, true, 127));
        click(1, R.id.fh);
        activity.onBackPressed();
        settle();
        assertEquals("8:00 9:30 11:00", stored());
    }
}
