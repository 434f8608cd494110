/*
 * Checks the history screen's month and year charts, week icons, period navigation and averages
 * under Robolectric. Each test seeds drink records through DrinkDataManager on chosen days, one
 * per hour from 9:00. It then builds MainActivity, fakes its first-install time and adds a fresh
 * HistoryFragment, reading labels, image resources and chart bars from its view. The goal is 2000
 * in every test, so a day's bar is its total as a percentage of 2000. The install time and the
 * recorded days decide which averages and which periods can be reached.
 */
package app.anim;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.github.mikephil.charting.data.BarEntry;
import com.jaldavik.remindrink.water.MainActivity;
import com.jaldavik.remindrink.water.R;
import com.jaldavik.remindrink.water.TestWaterApp;
import com.jaldavik.remindrink.water.mpchart.HistoryBarChart;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Calendar;

import app.alarm.task.DateNames;
import app.drink.data.DrinkDataManager;
import app.drink.data.DrinkRecord;
import app.prefs.UserPrefs;
import app.util.TimeUtils;

@RunWith(RobolectricTestRunner.class)
public class HistoryFragmentTest {
    private final int year = Calendar.getInstance().get(Calendar.YEAR);
    private MainActivity activity;
    private View view;

    @Before
    public void setUp() {
        UserPrefs.setFirstSetup(false);
        UserPrefs.setDrinkTarget(2000);
    }

    private static long daysAgo(int days) {
        Calendar day = Calendar.getInstance();
        // Starting from today's start and adding whole calendar days keeps every result at local
        // midnight, even across a daylight-saving change.
        day.setTimeInMillis(TimeUtils.getTodayStart());
        day.add(Calendar.DATE, -days);
        return day.getTimeInMillis();
    }

    private static long date(int year, int month, int day) {
        Calendar date = Calendar.getInstance();
        // clear() zeroes the time fields, so the result is local midnight on that date. month is
        // 0-based, as Calendar expects.
        date.clear();
        date.set(year, month, day);
        return date.getTimeInMillis();
    }

    /** One drink an hour from 9:00 on that day. */
    private static void drink(long day, float... volumes) {
        for (int n = 0; n < volumes.length; n++) {
            // The n-th volume goes in at 9 + n o'clock on that day and is passed for both amount
            // arguments, with the flag false.
            DrinkDataManager.getInstance().addRecord(new DrinkRecord(day + (9 + n) * 3600000L, volumes[n], volumes[n], false));
        }
        TestWaterApp.settle();
    }

    private void open(long installTime) {
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The install time is set after the activity is built but before the fragment is created,
        // so the fragment is created with the faked value already in place.
        shadowOf(activity.getPackageManager()).getInternalMutablePackageInfo(activity.getPackageName()).firstInstallTime = installTime;
        HistoryFragment fragment = new HistoryFragment();
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        TestWaterApp.settle();
        view = fragment.getView();
    }

    private String text(int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    private int image(int id) {
        return shadowOf(((ImageView) view.findViewById(id)).getDrawable()).getCreatedFromResId();
    }

    private void click(int id) {
        view.findViewById(id).performClick();
    }

    private BarEntry bar(int slot) {
        // Slots follow the calendar. In month view, slot n is day n of the month; in year view,
        // slot n is month n, with January at 1. Slot 0 is part of the entry count in both views.
        return ((HistoryBarChart) view.findViewById(R.id.c6)).getData().sets.get(0).entries.get(slot);
    }

    private String month(int year, int month) {
        return activity.getString(R.string.format_month, DateNames.getMonthName(month, false), year);
    }

    @Test
    public void monthViewShowsDaysAgainstTheGoalTheWeekAndYesterday() {
        drink(daysAgo(2), 1000);
        drink(daysAgo(1), 1000, 800);
        drink(daysAgo(0), 500);
        open(daysAgo(60));
        Calendar now = Calendar.getInstance();
        assertEquals(month(year, now.get(Calendar.MONTH)), text(R.id.jz));
        // 32 entries means slot 0 plus one slot for each possible day from 1 to 31.
        assertEquals(32, ((HistoryBarChart) view.findViewById(R.id.c6)).getData().sets.get(0).entries.size());
        // Today's 500 against the goal of 2000 gives 25, and a bar at that share carries no icon.
        assertEquals(25f, bar(now.get(Calendar.DATE)).y, 0.01);
        assertNull(bar(now.get(Calendar.DATE)).icon);
        // yesterday reached 90 %: every message at 80 % or more names the share
        assertTrue(text(R.id.sh).startsWith(activity.getString(R.string.the_amount) + " 90%. "));
        // this week's days before today: above 60 % completed, else not; today and later not yet
        int[] icons = {R.id.bj, R.id.bk, R.id.bl, R.id.bm, R.id.bn, R.id.bo, R.id.bp};
        int today = now.get(Calendar.DAY_OF_WEEK) - 1;
        for (int day = 0; day < 7; day++) {
            // The index is DAY_OF_WEEK minus 1, so Sunday is 0. Yesterday at 90% counts as
            // completed; two days ago at 50% does not.
            int expected = day >= today ? R.drawable.e6
                    : day == today - 1 ? R.drawable.ic_completed_day : R.drawable.ic_incompleted_day;
            assertEquals("day " + day, expected, image(icons[day]));
        }
    }

    @Test
    public void theSameWeekOfAnEarlierYearIsNotThisWeek() {
        Calendar then = Calendar.getInstance();
        int week = then.get(Calendar.WEEK_OF_YEAR);
        then.setTimeInMillis(daysAgo(1));
        then.add(Calendar.DATE, -364);
        // Going back 364 days (52 weeks) from yesterday, then whole weeks at a time, keeps
        // yesterday's weekday until the week number matches this week's. The 100% day therefore
        // lands in the same numbered week of an earlier year.
        while (then.get(Calendar.WEEK_OF_YEAR) != week) {
            then.add(Calendar.DATE, -7);
        }
        drink(then.getTimeInMillis(), 2000);
        open(then.getTimeInMillis());
        int[] icons = {R.id.bj, R.id.bk, R.id.bl, R.id.bm, R.id.bn, R.id.bo, R.id.bp};
        for (int day = 0; day < Calendar.getInstance().get(Calendar.DAY_OF_WEEK) - 1; day++) {
            // None of this week's earlier days may show completed, even though a full-goal day
            // shares the week number and yesterday's weekday.
            assertEquals("day " + day, R.drawable.ic_incompleted_day, image(icons[day]));
        }
    }

    @Test
    public void yearViewAveragesEachMonthOverItsDays() {
        drink(date(year - 1, Calendar.JANUARY, 10), 1800);
        drink(date(year - 1, Calendar.JANUARY, 20), 2000, 1000);
        drink(date(year - 1, Calendar.MARCH, 3), 1000);
        open(date(year - 1, Calendar.JANUARY, 1));
        // uc switches to the year view of the current year; l4 then steps back one year.
        click(R.id.uc);
        assertEquals(activity.getString(R.string.format_year, year), text(R.id.jz));
        click(R.id.l4);
        assertEquals(activity.getString(R.string.format_year, year - 1), text(R.id.jz));
        // a day counts at most its goal: January (0.9 + 1) / 31, March 0.5 / 31
        assertEquals(190f / 31, bar(1).y, 0.01);
        assertEquals(0f, bar(2).y, 0.01);
        assertEquals(50f / 31, bar(3).y, 0.01);
        // 13 entries: slot 0, then the twelve months in slots 1 to 12.
        assertEquals(13, ((HistoryBarChart) view.findViewById(R.id.c6)).getData().sets.get(0).entries.size());
    }

    @Test
    public void prevAndNextStayWithinTheRecordedRange() {
        drink(date(year - 1, Calendar.FEBRUARY, 10), 1800);
        drink(date(year - 1, Calendar.MARCH, 2), 1000);
        open(date(year - 1, Calendar.JANUARY, 1));
        String thisMonth = text(R.id.jz);
        // In the current month oz shows ep and l4 shows em. Clicking oz leaves the label unchanged
        // because no later month exists.
        assertEquals(R.drawable.ep, image(R.id.oz));
        assertEquals(R.drawable.em, image(R.id.l4));
        click(R.id.oz);
        assertEquals(thisMonth, text(R.id.jz));
        // Thirty clicks run past the earliest reachable month; the extra clicks change nothing.
        for (int n = 0; n < 30; n++) {
            click(R.id.l4);
        }
        // Navigation stops at February, the first month with a record, not at the January install
        // date.
        assertEquals(month(year - 1, Calendar.FEBRUARY), text(R.id.jz));
        assertEquals(R.drawable.en, image(R.id.l4));
        assertEquals(R.drawable.eo, image(R.id.oz));
        // February 10 at 1800 of 2000 gives 90, and a bar at that share has an icon. Likewise
        // March 2 at 1000 gives 50.
        assertEquals(90f, bar(10).y, 0.01);
        assertNotNull(bar(10).icon);
        // February's last slots show the first days of March
        assertEquals(50f, bar(TimeUtils.getDaysInMonth(year - 1, 2) + 2).y, 0.01);

        click(R.id.uc);
        assertEquals(activity.getString(R.string.format_year, year - 1), text(R.id.jz));
        assertEquals(R.drawable.en, image(R.id.l4));
        // The second oz click stays on the current year, since it is the latest.
        click(R.id.oz);
        click(R.id.oz);
        assertEquals(activity.getString(R.string.format_year, year), text(R.id.jz));
        assertEquals(R.drawable.ep, image(R.id.oz));
        // back in month view, the year shows its last recorded month: this one
        click(R.id.lu);
        assertEquals(thisMonth, text(R.id.jz));
    }

    @Test
    public void averagesOfTheWeekAndMonthBeforeToday() {
        drink(daysAgo(20), 3000);
        drink(daysAgo(3), 500, 500);
        drink(daysAgo(2), 500, 500, 500, 500);
        drink(daysAgo(1), 500, 500, 500);
        drink(daysAgo(0), 500);
        open(daysAgo(60));
        String ml = " " + activity.getString(R.string.es) + " / day";
        // Week: the seven days before today hold 1000 + 2000 + 1500 = 4500, and 4500 / 7 ≈ 642.9
        // shows as 643. Today's 500 is left out.
        assertEquals("643" + ml, text(R.id.tr));
        // Month: adding the 3000 from 20 days ago gives 7500 over 30 days, which is 250.
        assertEquals("250" + ml, text(R.id.lz));
        // (0.5 + 1 + 0.75) / 7 days
        assertEquals(activity.getString(R.string.af, 32), text(R.id.bb));
        // 9 drinks in 7 days, rounded up
        assertEquals("2 times / day", text(R.id.gg));

        // each day is turned into ounces and rounded: 34 + 68 + 51 and, over the month, + 102
        UserPrefs.getPrefs().edit().putInt("PREF_CAPACITY", UserPrefs.CAPACITY_OZ).commit();
        String oz = " " + activity.getString(R.string.d0) + " / day";
        // 153 / 7 ≈ 21.9 shows as 22, and 255 / 30 = 8.5 shows as 9. The labels change after the
        // preference write without reopening the fragment.
        assertEquals("22" + oz, text(R.id.tr));
        assertEquals("9" + oz, text(R.id.lz));
    }

    @Test
    public void aYoungInstallAveragesOverItsOwnDays() {
        drink(daysAgo(3), 500, 500);
        drink(daysAgo(2), 500, 500, 500, 500);
        drink(daysAgo(1), 500, 500, 500);
        open(daysAgo(3));
        String ml = " " + activity.getString(R.string.es) + " / day";
        // Installed three days ago, both the week and the month average over those three days:
        // 4500 / 3 = 1500.
        assertEquals("1500" + ml, text(R.id.tr));
        assertEquals("1500" + ml, text(R.id.lz));
        // The percentage is (0.5 + 1 + 0.75) / 3 = 0.75, shown as 75. Nine drinks over three days
        // gives 3 times a day.
        assertEquals(activity.getString(R.string.af, 75), text(R.id.bb));
        assertEquals("3 times / day", text(R.id.gg));

        open(System.currentTimeMillis());
        // Installed now, there are no past days, and every average shows 0 instead of failing.
        assertEquals("0" + ml, text(R.id.tr));
        assertEquals("0 %", text(R.id.bb));
        assertEquals("0 times / day", text(R.id.gg));
    }

    @Test
    public void aNewDrinkRedrawsTodaysBar() {
        open(daysAgo(60));
        int today = Calendar.getInstance().get(Calendar.DATE);
        assertEquals(0f, bar(today).y, 0.01);
        DrinkDataManager.getInstance().addRecord(new DrinkRecord(System.currentTimeMillis(), 1700, 1700, false));
        TestWaterApp.settle();
        // A record added while the fragment is open redraws today's bar: 1700 / 2000 = 85, which
        // carries an icon.
        assertEquals(85f, bar(today).y, 0.01);
        assertNotNull(bar(today).icon);
    }
}
