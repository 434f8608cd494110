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

@RunWith(RobolectricTestRunner.class)
public class GuideActivityTest {
    @Test
    public void guideShowsTheGoalHowOftenAndHowMuchThenStartOpensMain() throws Exception {
        GuideActivity guide = Robolectric.buildActivity(GuideActivity.class).setup().get();
        SetupActivityTest.run(4000);
        assertEquals("2210", ((TextView) guide.findViewById(R.id.ie)).getText().toString());
        SetupActivityTest.run(2500);
        // 06:00 to 22:00 is 11 shares of 201 mL
        assertEquals("11 times a day\n201es each time", ((TextView) guide.findViewById(R.id.ic)).getText().toString());
        View start = guide.findViewById(R.id.kj);
        for (int i = 0; i < 200 && start.getVisibility() != View.VISIBLE; i++) {
            Thread.sleep(5);
            SetupActivityTest.run(100);
        }
        start.performClick();
        assertEquals(MainActivity.class.getName(), shadowOf(guide).getNextStartedActivity().getComponent().getClassName());
    }
}
