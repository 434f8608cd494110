/*
 * Exercises the home screen under Robolectric: tapping the cup, adding drinks through a dialog,
 * editing and deleting rows, changing the cup, the progress ring, the next-reminder row and the
 * tip line. Before each test the default time zone is shifted so local time falls in the 14:00
 * hour, the goal is set to 2000, and a HomeFragment is added to a new MainActivity; the zone is
 * restored afterwards. Helpers fire touches or clicks, then idle the main looper for a set time
 * and let the test app settle before anything is read. The drink list puts a next-reminder row at
 * position 0 and today's drinks newest first from position 1.
 */
package app.anim;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.app.TimePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextSwitcher;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.jaldavik.remindrink.water.MainActivity;
import com.jaldavik.remindrink.water.R;
import com.jaldavik.remindrink.water.TestWaterApp;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.TimeZone;

import app.drink.data.DrinkDataManager;
import app.drink.data.DrinkRecord;
import app.drink.data.ReminderScheduler;
import app.prefs.UserPrefs;
import app.ui.curve.CubicBezierInterpolator;
import app.util.TimeUtils;
import cn.carbswang.android.numberpickerview.library.NumberPickerView;

@RunWith(RobolectricTestRunner.class)
public class HomeFragmentTest {
    private static final long HOUR = 3600000;
    private final TimeZone zone = TimeZone.getDefault();
    private HomeFragment home;

    @Before
    public void open() {
        // a zone where it is now about 14:00, so the times below are earlier today and 23:00 is later
        int utcHour = Calendar.getInstance(TimeZone.getTimeZone("UTC")).get(Calendar.HOUR_OF_DAY);
        // Example: at 20:xx UTC the zone becomes GMT-6, giving 14:xx local time. Over a day the
        // offset runs from GMT+14 (at 0:xx UTC) to GMT-9 (at 23:xx UTC).
        TimeZone.setDefault(TimeZone.getTimeZone(String.format("GMT%+d", 14 - utcHour)));
        UserPrefs.setDrinkTarget(2000);
        UserPrefs.setFirstSetup(false);
        // The goal and the first-setup flag are written before the activity and fragment are
        // created.
        addHome(Robolectric.buildActivity(MainActivity.class).setup().get());
    }

    private void addHome(MainActivity activity) {
        home = new HomeFragment();
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, home).commitNow();
        // run(0) processes work already queued on the main looper without advancing its clock.
        run(0);
    }

    @After
    public void close() {
        TimeZone.setDefault(zone);
    }

    private void run(long millis) {
        // idleFor advances the looper clock by millis and runs every task that falls due in that
        // span, so delayed posts inside it execute.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
        TestWaterApp.settle();
    }

    private String text(int id) {
        return ((TextView) home.getView().findViewById(id)).getText().toString();
    }

    private void tapCup() {
        View cup = home.getView().findViewById(R.id.ah);
        long t = SystemClock.uptimeMillis();
        // A down and an up at the same instant and at point (5, 5) inside the cup view make a tap.
        cup.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 5, 5, 0));
        cup.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 5, 5, 0));
        // 2100 ms of idle time after the tap lets time-delayed work run before the caller reads
        // records.
        run(2100);
    }

    private Dialog addByHand(String amount, int hour, int minute) {
        home.getView().findViewById(R.id.add_record).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.h1)).setText(amount);
        ((NumberPickerView) dialog.findViewById(R.id.n6)).setValue(hour);
        ((NumberPickerView) dialog.findViewById(R.id.n7)).setValue(minute);
        dialog.findViewById(R.id.ok).performClick();
        run(2000);
        // The dialog is returned so callers can check whether ok closed it; a refused input leaves
        // it showing.
        return dialog;
    }

    private View row(int position, int id) {
        RecyclerView list = home.getView().findViewById(R.id.gp);
        // Position 0 is the next-reminder row, so the first drink is at position 1. The holder
        // must already be laid out, or the null result throws NullPointerException here.
        return list.findViewHolderForAdapterPosition(position).itemView.findViewById(id);
    }

    private void openRowMenu(int position) {
        row(position, R.id.ed).performClick();
        run(0);
    }

    private HomeFragment.EditRecordDialog openEditDialog(int position) {
        openRowMenu(position);
        // h0 in the row's popup opens the edit dialog; ff in the same popup deletes the drink.
        home.editPopup.getContentView().findViewById(R.id.h0).performClick();
        run(0);
        return (HomeFragment.EditRecordDialog) ShadowDialog.getLatestDialog();
    }

    private void saveAtTime(HomeFragment.EditRecordDialog dialog, int hour, int minute) {
        dialog.findViewById(R.id.h4).performClick();
        TimePickerDialog picker = (TimePickerDialog) ShadowDialog.getLatestDialog();
        // updateTime sets the picker's hour and minute directly, the positive button hands them to
        // the edit dialog, and mq then saves.
        picker.updateTime(hour, minute);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        dialog.findViewById(R.id.mq).performClick();
        run(1000);
    }

    @Test
    public void tapTheCupLogsADrink() {
        tapCup();
        List<DrinkRecord> records = TestWaterApp.todayRecords();
        assertEquals(1, records.size());
        // The default cup is 200, and 200 against the goal of 2000 gives progress 0.1.
        assertEquals(200f, records.get(0).volume, 0.01);
        assertEquals("200/2000es", text(R.id.gl));
        assertEquals(0.1f, home.progressView.progress, 0.001);
        assertEquals("200 es", ((TextView) ((TextSwitcher) row(1, R.id.gx)).getCurrentView()).getText().toString());
    }

    @Test
    public void aSecondTapWithinTwoSecondsIsIgnored() {
        View cup = home.getView().findViewById(R.id.ah);
        for (int i = 0; i < 2; i++) {
            long t = SystemClock.uptimeMillis();
            cup.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 5, 5, 0));
            cup.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 5, 5, 0));
            run(500);
        }
        // Two taps 500 ms apart leave one record; the later tapCup, which idles 2100 ms, adds the
        // second.
        assertEquals(1, TestWaterApp.todayRecords().size());
        tapCup();
        assertEquals(2, TestWaterApp.todayRecords().size());
    }

    @Test
    public void addADrinkByHandAtAChosenTime() {
        Dialog dialog = addByHand("300", 9, 30);
        assertFalse(dialog.isShowing());
        List<DrinkRecord> records = TestWaterApp.todayRecords();
        assertEquals(1, records.size());
        assertEquals(300f, records.get(0).volume, 0.01);
        // The stored time is today's start plus 9 h 30 min, taken from the pickers rather than
        // from the current time.
        assertEquals(TimeUtils.getTodayStart() + 9 * HOUR + 30 * 60000, records.get(0).time);
        assertEquals("300/2000es", text(R.id.gl));
    }

    @Test
    public void theAddDialogRefusesAnEmptyOrZeroAmountAndAFutureTime() {
        // Empty text and 0 both keep the dialog open with the toast. 23:00 is after the current
        // 14:xx local time, so it is refused too.
        assertTrue(addByHand("", 9, 0).isShowing());
        assertEquals("The amount must be greater than 0", ShadowToast.getTextOfLatestToast());
        assertTrue(addByHand("0", 9, 0).isShowing());
        assertTrue(addByHand("100", 23, 0).isShowing());
        assertEquals(0, TestWaterApp.todayRecords().size());
    }

    @Test
    public void inOuncesAnAmountByHandIsStoredInMillilitres() {
        UserPrefs.getPrefs().edit().putInt("PREF_CAPACITY", 100).commit();
        addByHand("10", 9, 0);
        // The 10 entered units are stored as about 292.7, about 29.27 each. The goal of 2000
        // divided by that is about 68.3, shown as 68.
        assertEquals(292.7f, TestWaterApp.todayRecords().get(0).volume, 0.1);
        assertEquals("10/68d0", text(R.id.gl));
    }

    @Test
    public void drinksHandedInTheIntentAreShownAndFollowTheGoal() {
        ArrayList<DrinkRecord> drinks = new ArrayList<>();
        drinks.add(new DrinkRecord(TimeUtils.getTodayStart() + 9 * HOUR, 300, 300, false));
        // A second HomeFragment is added to the same activity so that it is created with the new
        // intent and its extra.
        home.activity.setIntent(new Intent().putParcelableArrayListExtra("EXTRA_KEY_DRINK_RECORD_DATA", drinks));
        addHome(home.activity);
        assertEquals("300/2000es", text(R.id.gl));
        UserPrefs.setDrinkTarget(2500);
        // Changing the goal preference updates the label without rebuilding the fragment.
        assertEquals("300/2500es", text(R.id.gl));
    }

    @Test
    public void aDayAboveTheGoalFillsTheRingOnce() {
        addByHand("2500", 9, 0);
        assertEquals("2500/2000es", text(R.id.gl));
        // The label shows the real total above the goal, while the ring's progress stops at 1.
        assertEquals(1f, home.progressView.progress, 0.001);
    }

    @Test
    public void changeCupToAPresetAndToANewCustomSize() {
        home.getView().findViewById(R.id.ra).performClick();
        run(0);
        HomeFragment.ChangeCupDialog dialog = (HomeFragment.ChangeCupDialog) ShadowDialog.getLatestDialog();
        RecyclerView grid = dialog.findViewById(R.id.rc);
        // Grid position 6 holds the 400 cup, and mq confirms the choice into PREF_USER_CUP_VOLUME.
        grid.findViewHolderForAdapterPosition(6).itemView.performClick();
        dialog.findViewById(R.id.mq).performClick();
        assertEquals(400f, UserPrefs.getPrefs().getFloat("PREF_USER_CUP_VOLUME", 0), 0.01);
        assertEquals("400 es", text(R.id.aj));

        home.getView().findViewById(R.id.ra).performClick();
        run(0);
        dialog = (HomeFragment.ChangeCupDialog) ShadowDialog.getLatestDialog();
        grid = dialog.findViewById(R.id.rc);
        grid.findViewHolderForAdapterPosition(7).itemView.performClick();
        // Position 7 opens the custom-size input f1 instead of choosing a cup.
        assertEquals(View.VISIBLE, dialog.findViewById(R.id.f1).getVisibility());
        ((EditText) dialog.findViewById(R.id.h1)).setText("250");
        dialog.findViewById(R.id.f2).performClick();
        // f2 adds the entered size to the stored custom list; with one entry of 250 the string is
        // ",250.0".
        assertEquals(",250.0", UserPrefs.getPrefs().getString("PREF_USER_CUSTOMIZE_CUPS_VOLUME", ""));
        run(0);
        // After run(0) the grid has refreshed and position 7 is the saved 250 cup. Choosing and
        // confirming it marks the cup as custom, and the next tap logs 250.
        grid.findViewHolderForAdapterPosition(7).itemView.performClick();
        dialog.findViewById(R.id.mq).performClick();
        assertTrue(UserPrefs.getPrefs().getBoolean("PREF_USER_CUP_IS_CUSTOMIZE", false));
        tapCup();
        assertEquals(250f, TestWaterApp.todayRecords().get(0).volume, 0.01);
    }

    @Test
    public void editADrinksAmountAndTime() {
        addByHand("200", 11, 0);
        tapCup();
        // the 11:00 drink is the second row under the next-reminder row
        HomeFragment.EditRecordDialog dialog = openEditDialog(2);
        // t7 brings this drink's amount from 200 to 100, as the asserts below show.
        dialog.findViewById(R.id.t7).performClick();
        saveAtTime(dialog, 13, 45);
        List<DrinkRecord> records = TestWaterApp.todayRecords();
        assertEquals(2, records.size());
        // todayRecords is newest first: index 0 is the tap in the 14:00 hour and index 1 is the
        // drink moved to 13:45. The label total is 200 + 100 = 300.
        assertEquals(TimeUtils.getTodayStart() + 13 * HOUR + 45 * 60000, records.get(1).time);
        assertEquals(100f, records.get(1).volume, 0.01);
        assertEquals("300/2000es", text(R.id.gl));
        // still newest first: the drink now at 13:45 went below the one just logged
        assertEquals(records.get(1).time, home.records.get(2).time);
    }

    @Test
    public void deleteADrink() {
        addByHand("300", 9, 0);
        tapCup();
        openRowMenu(2);
        // Row 2 is the 9:00 drink. Deleting it leaves the 200 tap, and home.records keeps the
        // reminder row plus one drink.
        home.editPopup.getContentView().findViewById(R.id.ff).performClick();
        run(1000);
        List<DrinkRecord> records = TestWaterApp.todayRecords();
        assertEquals(1, records.size());
        assertEquals(200f, records.get(0).volume, 0.01);
        assertEquals(2, home.records.size());
        assertEquals("200/2000es", text(R.id.gl));
    }

    private void assertRowsAreTodaysDrinksNewestFirst() {
        List<DrinkRecord> records = TestWaterApp.todayRecords();
        // home.records holds one more entry than today's records, the reminder row at index 0.
        assertEquals(records.size() + 1, home.records.size());
        for (int i = 0; i < records.size(); i++) {
            assertEquals(TimeUtils.formatTime(records.get(i).time), ((TextView) row(i + 1, R.id.g_)).getText().toString());
            assertEquals(records.get(i).getVolumeText(), ((TextView) ((TextSwitcher) row(i + 1, R.id.gx)).getCurrentView()).getText().toString());
        }
    }

    @Test
    public void rowsStayNewestFirstAfterAddingByHandEditingAndDeleting() {
        tapCup();
        addByHand("180", 9, 5);
        addByHand("420", 12, 40);
        tapCup();
        // The rows are now: 1 the second tap, 2 the first tap, 3 the 12:40 drink, 4 the 09:05
        // drink.
        assertRowsAreTodaysDrinksNewestFirst();
        // the 09:05 drink, last row, moves to 10:50
        saveAtTime(openEditDialog(4), 10, 50);
        assertRowsAreTodaysDrinksNewestFirst();
        // the 12:40 drink is the third row
        openRowMenu(3);
        home.editPopup.getContentView().findViewById(R.id.ff).performClick();
        run(1000);
        assertRowsAreTodaysDrinksNewestFirst();
        // The two taps and the drink now at 10:50 remain.
        assertEquals(3, TestWaterApp.todayRecords().size());
    }

    @Test
    public void theFirstRowShowsTheNextReminderTime() {
        long next = ReminderScheduler.getShowToUserNextRemindTime();
        // A value after now and below Long.MAX_VALUE means a reminder is scheduled. Row 0 shows it
        // formatted the same way as drink times.
        assertTrue(next > System.currentTimeMillis() && next < Long.MAX_VALUE);
        assertEquals(TimeUtils.formatTime(next), ((TextView) row(0, R.id.g_)).getText().toString());
    }

    @Test
    public void theTipAsksForAFirstDrinkThenGivesHealthTips() {
        assertEquals("Start drinking", text(R.id.se));
        tapCup();
        assertTrue(text(R.id.se).startsWith("Health tip"));
        UserPrefs.getPrefs().edit().putBoolean("PREF_UNLOCK_HIDE_TIPS_ENABLE", true).commit();
        // Setting the preference hides the tip line without reopening the fragment.
        assertEquals(View.GONE, home.getView().findViewById(R.id.se).getVisibility());
    }

    @Test
    public void theSetupCurveRunsFromZeroToOneWithoutGoingBack() {
        // The control points are (0.4, 0) and (0.2, 1). The 21 samples from 0 to 1 must never
        // decrease and must end at exactly 1.
        CubicBezierInterpolator curve = new CubicBezierInterpolator(0.4f, 0, 0.2f, 1);
        float last = curve.getInterpolation(0);
        assertEquals(0f, last, 0.01);
        for (int i = 1; i <= 20; i++) {
            float value = curve.getInterpolation(i / 20f);
            assertTrue(value >= last);
            last = value;
        }
        assertEquals(1f, last, 0);
    }
}
