/*
 * Checks that the three RatePreferences save methods write into the private "pref_rate_mrh" prefs
 * file, each under its own key.
 */
package rate;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.SharedPreferences;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class RatePreferencesTest {
    @Test
    public void theThreeSavesLandInTheRatePrefs() {
        Context app = RuntimeEnvironment.getApplication();
        RatePreferences.saveOpenCount(app, 3);
        RatePreferences.saveStar(app, true);
        RatePreferences.saveLate(app, true);
        // Each default read here differs from the saved value, so a write that went missing or
        // into another file fails its assertion.
        SharedPreferences prefs = app.getSharedPreferences("pref_rate_mrh", Context.MODE_PRIVATE);
        assertEquals(3, prefs.getInt("pref_rate_open", 0));
        assertTrue(prefs.getBoolean("pref_rate_star", false));
        assertTrue(prefs.getBoolean("pref_rate_late", false));
    }
}
