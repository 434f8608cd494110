/*
 * Drives the guide screen on Robolectric's paused main looper, moving time on through
 * SetupActivityTest.run so that each animated step finishes before its text is checked. The first
 * test reads the goal, then the how-often-and-how-much text, then waits for the start button. It
 * then checks that a pause and resume after the last step leave the step text as it was, and that
 * start launches MainActivity. The second test leaves the screen while the intro is still playing.
 */
package com.jaldavik.remindrink.water.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.TextView;

import com.jaldavik.remindrink.water.MainActivity;
import com.jaldavik.remindrink.water.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class GuideActivityTest {
    @Test
    public void guideShowsTheGoalHowOftenAndHowMuchThenStartOpensMain() throws Exception {
        ActivityController<GuideActivity> controller = Robolectric.buildActivity(GuideActivity.class).setup();
        GuideActivity guide = controller.get();
        SetupActivityTest.run(4000);
        assertEquals("2210", ((TextView) guide.findViewById(R.id.ie)).getText().toString());
        SetupActivityTest.run(2500);
        // 06:00 to 22:00 is 11 shares of 201 mL
        assertEquals("11 times a day\n201es each time", ((TextView) guide.findViewById(R.id.ic)).getText().toString());
        View start = guide.findViewById(R.id.kj);
        // Polls in 100 ms steps of looper time for at most 200 rounds, and the short real sleep
        // between rounds lets wall-clock time pass as well; if start never shows, the click and
        // assertion below fail.
        for (int i = 0; i < 200 && start.getVisibility() != View.VISIBLE; i++) {
            Thread.sleep(5);
            SetupActivityTest.run(100);
        }
        // leaving and coming back after the last step plays no further step
        controller.pause().resume();
        SetupActivityTest.run(3000);
        assertEquals(guide.getString(R.string.fi, 4), guide.stepText.getText().toString());
        start.performClick();
        assertEquals(MainActivity.class.getName(), shadowOf(guide).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void leavingDuringTheCalculatingIntroPlaysEachStepOnce() {
        // Stops short of visible(), so the intro is still mid-play when the screen is left.
        ActivityController<GuideActivity> controller = Robolectric.buildActivity(GuideActivity.class).create().start().resume();
        // the intro is still playing; showing the screen plays it to the end of step 0
        controller.pause().resume().visible();
        assertEquals(controller.get().getString(R.string.fi, 1), controller.get().stepText.getText().toString());
    }
}
