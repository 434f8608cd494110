/*
 * Drives the Settings tab of a set-up MainActivity under Robolectric and checks that each row's
 * switch or dialog writes the matching UserPrefs value and updates the row's text. For times,
 * weight and gender it also checks the follow-on work: regenerated alarms or a recalculated goal.
 * Every test opens the tab through settings() and drives rows through tap(), which returns the
 * dialog the row opened. The app's work runs on separate loopers, so TestWaterApp.settle() must
 * follow each confirming click before prefs, stored alarms or row texts are read.
 */
package app.anim;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Dialog;
import android.app.TimePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Color;
import android.os.Looper;
import android.os.Parcelable;
import android.util.SparseArray;
import android.view.View;
import android.widget.RadioGroup;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.appcompat.widget.SwitchCompat;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.jaldavik.remindrink.water.MainActivity;
import com.jaldavik.remindrink.water.R;
import com.jaldavik.remindrink.water.TestWaterApp;
import com.jaldavik.remindrink.water.WaterApp;
import com.jaldavik.remindrink.water.activity.SetupActivity;
import com.jaldavik.remindrink.water.toggleswitch.SwitchView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

import app.drink.data.DrinkDataManager;
import app.drink.data.DrinkRecord;
import app.drink.data.ReminderScheduler;
import app.drink.data.ReminderTime;
import app.prefs.UserPrefs;
import app.util.TimeUtils;
import cn.carbswang.android.numberpickerview.library.NumberPickerView;

@RunWith(RobolectricTestRunner.class)
public class SettingsFragmentTest {
    /** The Settings tab as the app shows it, after setup. */
    public static View settings(ActivityController<MainActivity> main) {
        ((ViewPager) main.get().findViewById(R.id.view_pager)).setCurrentItem(2);
        // Switching pages only queues fragment work, and settling lets the pager attach the
        // Settings fragment before the search below.
        TestWaterApp.settle();
        for (Fragment fragment : main.get().getSupportFragmentManager().getFragments()) {
            if (fragment instanceof SettingsFragment) return fragment.getView();
        }
        throw new AssertionError("no Settings tab");
    }

    /**
     * Clearing the first-setup flag first keeps the new MainActivity from opening SetupActivity,
     * which FirstRunTest shows it does on a first run.
     */
    public static View settings() {
        UserPrefs.setFirstSetup(false);
        return settings(Robolectric.buildActivity(MainActivity.class).setup());
    }

    /** Taps a row; rows stay disabled for a moment after a tap. */
    private static Dialog tap(View root, int id) {
        root.findViewById(id).performClick();
        TestWaterApp.settle();
        // Advancing the clock a full second lets the row's disabled period end, so a later tap in
        // the same test is not ignored.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // For a row that opens no dialog this is an earlier dialog or null; callers that tap
        // switches ignore it.
        return ShadowDialog.getLatestDialog();
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    @Test
    public void threeSwitchesFlipTheirPrefs() {
        View root = settings();
        tap(root, R.id.reminder_alert);
        tap(root, R.id.hide_tips);
        tap(root, R.id.reminder_further);
        // The alert pref is read with a default of true and the further-reminder pref with false,
        // so one tap each must move them from their defaults.
        assertFalse(UserPrefs.getPrefs().getBoolean("PREF_UNLOCK_ALERT_REMINDER_ENABLE", true));
        assertTrue(UserPrefs.isUnlockHideTipsEnabled());
        assertTrue(UserPrefs.getPrefs().getBoolean("PREF_FURTHER_REMINDER_ENABLE", false));
        assertFalse(((SwitchCompat) root.findViewById(R.id.switch_alert)).isChecked());
        assertTrue(((SwitchCompat) root.findViewById(R.id.switch_further)).isChecked());
    }

    @Test
    public void goalDialogStoresTheSliderOrTheRecommendedGoal() {
        View root = settings();
        Dialog dialog = tap(root, R.id.intake_goal);
        ((SeekBar) dialog.findViewById(R.id.gu)).setProgress(30);
        assertEquals("2300", ((TextView) dialog.findViewById(R.id.gw)).getText().toString());
        dialog.findViewById(R.id.mq).performClick();
        TestWaterApp.settle();
        // The goal is stored only after confirming and settling, and the row text is rebuilt as
        // the figure plus the volume unit string.
        assertEquals(2300f, UserPrefs.getDrinkTarget(), 0.1);
        assertEquals("2300 " + root.getContext().getString(R.string.es), text(root, R.id.text_goal));

        dialog = tap(root, R.id.intake_goal);
        ((SeekBar) dialog.findViewById(R.id.gu)).setProgress(10);
        dialog.findViewById(R.id.gt).performClick();
        dialog.findViewById(R.id.mq).performClick();
        TestWaterApp.settle();
        // Although the slider was moved to 10, the stored goal must equal
        // calculateRecommendedTarget(), so the extra click made before confirming decides the
        // result.
        assertEquals(UserPrefs.calculateRecommendedTarget(), UserPrefs.getDrinkTarget(), 0.1);
    }

    private static void pickTime(View root, int row, int hour, int minute) {
        // The row must open a TimePickerDialog or the cast fails, and only the positive button
        // commits the time.
        TimePickerDialog picker = (TimePickerDialog) tap(root, row);
        picker.updateTime(hour, minute);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        TestWaterApp.settle();
    }

    private static String storedAlarmTimes() {
        StringBuilder alarms = new StringBuilder();
        // Hours and minutes are joined unpadded, so nine o'clock reads 9:0, the form the expected
        // strings use.
        for (ReminderTime time : TestWaterApp.storedAlarms()) alarms.append(time.hour).append(':').append(time.minute).append(' ');
        return alarms.toString().trim();
    }

    @Test
    public void wakeAndBedTimeRegenerateTheDefaultAlarms() {
        View root = settings();
        pickTime(root, R.id.wake_up, 7, 30);
        pickTime(root, R.id.bedtime, 12, 30);
        assertEquals(TimeUtils.hourMinuteToMillis(7, 30), UserPrefs.getWakeUpTime());
        assertEquals(TimeUtils.hourMinuteToMillis(12, 30), UserPrefs.getSleepTime());
        assertEquals(TimeUtils.formatTime(TimeUtils.getTodayStart() + UserPrefs.getWakeUpTime()), text(root, R.id.text_wake_up));

        // Alarms step 90 minutes from the wake-up time while they stay within bedtime: 7:30, 9:00,
        // 10:30 and 12:00 fit, and the next step, 13:30, is past 12:30.
        assertEquals("7:30 9:0 10:30 12:0", storedAlarmTimes());
    }

    @Test
    public void aBedTimeEqualToTheWakeUpTimeRemindsRoundTheClock() {
        View root = settings();
        pickTime(root, R.id.wake_up, 8, 10);
        pickTime(root, R.id.bedtime, 8, 10);
        // Equal times span the whole day: 24 × 60 / 90 = 16 alarms stepping from 8:10 across
        // midnight, listed in clock order, so they begin at 8:10 − 5 × 1:30 = 0:40.
        assertEquals("0:40 2:10 3:40 5:10 6:40 8:10 9:40 11:10 12:40 14:10 15:40 17:10 18:40 20:10 21:40 23:10", storedAlarmTimes());
        long next = ReminderScheduler.getShowToUserNextRemindTime();
        // No gap between neighbours, including 23:10 to 0:40 over midnight, exceeds 90 minutes, so
        // the next reminder falls within 90 minutes of now.
        assertTrue(next > System.currentTimeMillis() && next <= System.currentTimeMillis() + 90 * 60000);
        assertEquals(next, shadowOf((AlarmManager) WaterApp.appContext.getSystemService(Context.ALARM_SERVICE)).getNextScheduledAlarm().triggerAtTime);
    }

    @Test
    public void weightAndGenderRecalculateTheGoal() {
        View root = settings();
        Dialog dialog = tap(root, R.id.weight);
        NumberPickerView picker = dialog.findViewById(R.id.na);
        // The picker value is one below the stored weight: it opens on 69, and picking 89 stores
        // 90.
        assertEquals(69, picker.getValue());
        picker.setValue(89);
        dialog.findViewById(R.id.ok).performClick();
        TestWaterApp.settle();
        assertEquals(90f, UserPrefs.getWeight(), 0.01);
        float male = UserPrefs.calculateRecommendedTarget();
        assertEquals(male, UserPrefs.getDrinkTarget(), 0.1);

        dialog = tap(root, R.id.gender);
        ((RadioGroup) dialog.findViewById(R.id.group_radio)).check(R.id.id_female);
        dialog.findViewById(R.id.ok).performClick();
        TestWaterApp.settle();
        assertEquals(201, UserPrefs.getGender());
        // Switching to female lowers the recommendation, and the goal is replaced by it again.
        assertTrue(UserPrefs.getDrinkTarget() < male);
        assertEquals(UserPrefs.calculateRecommendedTarget(), UserPrefs.getDrinkTarget(), 0.1);
        assertEquals(root.getContext().getString(R.string.female), text(root, R.id.text_gender));
    }

    @Test
    public void reminderModeIsStored() {
        View root = settings();
        Dialog dialog = tap(root, R.id.reminder_mode);
        ((RadioGroup) dialog.findViewById(R.id.rg_mode)).check(R.id.vibrate_only);
        // The mode pref and the row text are checked with no settle, so both are written during
        // the click itself.
        dialog.findViewById(R.id.ok).performClick();
        assertEquals(UserPrefs.REMINDER_NOTI_VIBRATE, UserPrefs.getReminderMode());
        assertEquals(root.getContext().getString(R.string.vibrate_only), text(root, R.id.text_mode));
    }

    @Test
    public void unitsSwitchToPoundsAndOunces() {
        View root = settings();
        Dialog dialog = tap(root, R.id.unit);
        dialog.findViewById(R.id.switch_weight).findViewById(R.id.button_right).performClick();
        dialog.findViewById(R.id.switch_capacity).findViewById(R.id.button_right).performClick();
        dialog.findViewById(R.id.ok).performClick();
        assertEquals(UserPrefs.UNIT_LB, UserPrefs.getUnit());
        assertEquals(UserPrefs.CAPACITY_OZ, UserPrefs.getCapacity());
        // The weight the picker opened on, 69 + 1 = 70 kg, at about 2.2046 lb per kg gives the 154
        // shown.
        assertEquals("154 " + root.getContext().getString(R.string.eg), text(root, R.id.text_weight));
    }

    @Test
    public void unitSwitchOpensOnTheStoredSideAndIsRestoredWithItsColours() {
        UserPrefs.setUnit(UserPrefs.UNIT_LB);
        SwitchView weight = tap(settings(), R.id.unit).findViewById(R.id.switch_weight);
        assertEquals(weight.rightButton.getX(), weight.movableButton.getX(), 0f);
        SparseArray<Parcelable> state = new SparseArray<>();
        // Hierarchy state is keyed by view id, so the fresh SwitchView below gets the same id to
        // pick up the saved state.
        weight.saveHierarchyState(state);
        SwitchView restored = new SwitchView(weight.getContext());
        restored.setId(R.id.switch_weight);
        restored.restoreHierarchyState(state);
        assertEquals(Color.BLACK, restored.rightButton.getCurrentTextColor());
    }

    @Test
    public void resetClearsPrefsAndDrinksAndOpensSetup() {
        DrinkDataManager.getInstance().addRecord(new DrinkRecord(TimeUtils.getTodayStart(), 200, 200, false));
        View root = settings();
        UserPrefs.setWeight(80);
        // The reset row opens a confirmation dialog, and nothing is cleared until its ok button is
        // clicked and the loopers settle.
        tap(root, R.id.reset_data).findViewById(R.id.ok).performClick();
        TestWaterApp.settle();
        assertFalse(UserPrefs.getPrefs().contains("PREF_USER_WEIGHT"));
        assertEquals(0f, DrinkDataManager.getInstance().getTodayTotal(), 0.01);
        assertTrue(WaterApp.appContext.getSharedPreferences("water_preference", 0).getBoolean("water_initialize_reset", false));
        Intent next = shadowOf((MainActivity) root.getContext()).getNextStartedActivity();
        assertEquals(SetupActivity.class.getName(), next.getComponent().getClassName());
    }

    @Test
    public void feedbackAndShareOpenChoosers() {
        ResolveInfo twitter = new ResolveInfo();
        twitter.activityInfo = new android.content.pm.ActivityInfo();
        twitter.activityInfo.packageName = "com.twitter.android";
        twitter.activityInfo.name = "com.twitter.Composer";
        // Registers one activity for plain-text ACTION_SEND, and the share intent is expected to
        // name that activity's package.
        shadowOf(WaterApp.appContext.getPackageManager()).addResolveInfoForIntent(new Intent(Intent.ACTION_SEND).setType("text/plain"), twitter);
        View root = settings();
        MainActivity main = (MainActivity) root.getContext();

        tap(root, R.id.feedback);
        // Each row starts a chooser whose wrapped intent sits in EXTRA_INTENT;
        // getNextStartedActivity consumes it, so the second check sees only the share.
        Intent chooser = shadowOf(main).getNextStartedActivity();
        Intent mail = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        assertEquals("mailto", mail.getData().getScheme());

        tap(root, R.id.share_app);
        chooser = shadowOf(main).getNextStartedActivity();
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("com.twitter.android", share.getPackage());
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).contains(main.getPackageName()));
    }
}
