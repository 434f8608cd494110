/*
 * Steps through SetupActivity with Next, Back and its pickers, then checks what lands in
 * UserPrefs. That covers gender, unit, weight in kilograms, wake and bed times as milliseconds
 * after midnight, the daily goal and the cup size. Each test gets a fresh activity from the field
 * initializer, and every action is followed by a second of main-looper time so that step
 * animations end. The cup test calls saveDailyGoal directly to trace how a goal is split over the
 * waking day.
 */
package com.jaldavik.remindrink.water.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.widget.TextView;

import com.jaldavik.remindrink.water.MainActivity;
import com.jaldavik.remindrink.water.R;
import com.jaldavik.remindrink.water.TestWaterApp;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import app.prefs.UserPrefs;

@RunWith(RobolectricTestRunner.class)
public class SetupActivityTest {
    private final SetupActivity setup = Robolectric.buildActivity(SetupActivity.class).setup().get();

    /** Lets the clock run on, so that animations and delayed steps end. */
    static void run(long millis) {
        // Static, and used by GuideActivityTest to move its own screen on the same way.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
        TestWaterApp.settle();
    }

    private void next() {
        setup.nextButton.performClick();
        run(1000);
    }

    private void back() {
        setup.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        run(1000);
    }

    private String started() {
        Intent intent = shadowOf(setup).getNextStartedActivity();
        // Gives null when nothing was started, which the back test uses to show that the first
        // press at the start opens nothing.
        return intent == null ? null : intent.getComponent().getClassName();
    }

    private static float cup() {
        // Reads the stored cup size directly; 0 means none was stored.
        return UserPrefs.getPrefs().getFloat("PREF_USER_CUP_VOLUME", 0);
    }

    @Test
    public void fullSetupStoresEachChoiceAndOpensTheGuide() {
        // the tabs open a step only once Next has reached it
        for (int action : new int[]{MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP}) {
            setup.genderTab.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, 1, 1, 0));
        }
        run(1000);
        assertEquals(0, setup.currentStep);
        next();
        setup.femaleOption.performClick();
        next();
        setup.weightPicker.setValue(79);
        setup.unitPicker.setValue(1);
        // NumberPicker.setValue does not call the change listener, so it is called here by hand to
        // switch the screen to pounds.
        shadowOf(setup.unitPicker).getOnValueChangeListener().onValueChange(setup.unitPicker, 0, 1);
        assertEquals("176 eg", ((TextView) setup.findViewById(R.id.tab_txt_weight)).getText().toString());
        next();
        setup.wakeHourPicker.setValue(7);
        setup.wakeMinutePicker.setValue(30);
        next();
        setup.bedHourPicker.setValue(23);
        setup.bedMinutePicker.setValue(0);
        next();

        assertEquals(201, UserPrefs.getGender());
        assertEquals(UserPrefs.UNIT_LB, UserPrefs.getUnit());
        assertEquals(176 / 2.2046225f, UserPrefs.getWeight(), 0.001f);
        // 7:30 is 7.5 x 3,600,000 = 27,000,000 ms, and 23:00 is 23 x 3,600,000 = 82,800,000 ms.
        assertEquals(27_000_000L, UserPrefs.getWakeUpTime());
        assertEquals(82_800_000L, UserPrefs.getSleepTime());
        // 2270 mL over 11 shares of the 15.5 h day is 206 each: a 300 mL cup
        assertEquals(2270f, UserPrefs.getDrinkTarget(), 0f);
        assertEquals(300f, cup(), 0f);
        assertFalse(UserPrefs.isFirstSetup());
        assertEquals(GuideActivity.class.getName(), started());
        assertTrue(setup.isFinishing());
    }

    @Test
    public void storedPoundsOpenTheWeightStepInPounds() {
        UserPrefs.setUnit(UserPrefs.UNIT_LB);
        UserPrefs.setWeight(70);
        next();
        next();
        // 70 kg is 70 x 2.2046225 = 154.3 lb, shown as 154; moving on stores 154 / 2.2046225 =
        // 69.85 kg, so the stored weight follows the whole pound shown.
        assertEquals("154", setup.weightPicker.getDisplayedValues()[setup.weightPicker.getValue()]);
        next();
        assertEquals(154 / 2.2046225f, UserPrefs.getWeight(), 0.001f);
    }

    @Test
    public void midnightTimesOpenAtMidnightAndAreKept() {
        UserPrefs.setWakeUpTime(0);
        UserPrefs.setSleepTime(0);
        next();
        next();
        next();
        // A stored 0 is read as midnight, not as unset, on both time steps.
        assertEquals("00:00", ((TextView) setup.findViewById(R.id.tab_txt_wake_up)).getText().toString());
        next();
        assertEquals("00:00", ((TextView) setup.findViewById(R.id.tab_txt_bed_time)).getText().toString());
        next();
        assertEquals(0L, UserPrefs.getWakeUpTime());
        assertEquals(0L, UserPrefs.getSleepTime());
    }

    @Test
    public void skipOpensMainWithTheGoalWorkedOut() {
        setup.findViewById(R.id.qd).performClick();
        // 2210 mL over 11 shares of the 16 h day is 200 each
        assertEquals(200f, cup(), 0f);
        assertFalse(UserPrefs.isFirstSetup());
        assertEquals(MainActivity.class.getName(), started());
    }

    @Test
    public void backStepsBackSavingTheTimeAndLeavesOnlyOnASecondPressAtTheStart() {
        next();
        next();
        next();
        setup.wakeHourPicker.setValue(8);
        setup.wakeMinutePicker.setValue(15);
        back();
        assertEquals(2, setup.currentStep);
        // Going back from the wake step keeps the picked 8:15, which is 29,700,000 ms.
        assertEquals(8 * 3_600_000L + 15 * 60_000L, UserPrefs.getWakeUpTime());
        back();
        back();
        assertEquals(0, setup.currentStep);
        back();
        // At step 0 the first back only shows a toast, and the second one opens MainActivity.
        assertEquals("i5", ShadowToast.getTextOfLatestToast());
        assertNull(started());
        back();
        assertEquals(MainActivity.class.getName(), started());
    }

    @Test
    public void cupIsTheGoalsShareOfEachStartedHourAndAHalfRoundedUpToACupSize() {
        UserPrefs.setWakeUpTime(6 * 3_600_000L);
        UserPrefs.setSleepTime(21 * 3_600_000L);
        // 06:00 to 21:00 is 15 h, exactly 10 shares of an hour and a half, so the shares are 100,
        // 101, 300 and 301 mL; each is rounded up to the next cup size, 101 to 125 and 301 to 400.
        float[][] goalAndCup = {{1000, 100}, {1010, 125}, {3000, 300}, {3010, 400}};
        for (float[] c : goalAndCup) {
            UserPrefs.setDrinkTarget(c[0]);
            SetupActivity.saveDailyGoal();
            assertEquals(c[1], cup(), 0f);
        }
        // a bedtime after midnight ends the next day: 07:00 to 01:00 is 12 shares
        UserPrefs.setWakeUpTime(7 * 3_600_000L);
        UserPrefs.setSleepTime(3_600_000L);
        UserPrefs.setDrinkTarget(2400);
        SetupActivity.saveDailyGoal();
        assertEquals(200f, cup(), 0f);
    }
}
