/*
 * Opens SoundActivity and checks the two pages of its pager: page 0 lists the app's own sounds and
 * page 1 the phone's sounds, read from the media provider. shown() reads a page's ListView rows
 * and stars the one whose check image is visible. Each test compares the rows before and after a
 * click, together with the stored reminder sound URI. The last two tests cover the SwitchViewSound
 * control that moves between the pages.
 */
package com.jaldavik.remindrink.water.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Color;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.jaldavik.remindrink.water.R;
import com.jaldavik.remindrink.water.TestWaterApp;
import com.jaldavik.remindrink.water.toggleswitch.SwitchViewSound;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

import app.prefs.UserPrefs;

@RunWith(RobolectricTestRunner.class)
public class SoundActivityTest {
    private SoundActivity activity;

    /** The phone's media store: two notification sounds. */
    public static class Sounds extends ContentProvider {
        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            MatrixCursor cursor = new MatrixCursor(projection);
            // Registered under the media authority by chooseAPhoneSound; only URIs containing
            // internal get rows, so the other store adds nothing and the page shows just these
            // two.
            if (uri.toString().contains("internal")) {
                // MatrixCursor takes a row only if it has one value per projected column, so the
                // screen's query must ask for four columns.
                cursor.addRow(new Object[]{7, "Chime", "Chime", "chime"});
                cursor.addRow(new Object[]{9, "Ding", "Ding", "ding"});
            }
            return cursor;
        }

        @Override public boolean onCreate() { return true; }
        @Override public String getType(Uri uri) { return null; }
        @Override public Uri insert(Uri uri, ContentValues values) { return null; }
        @Override public int delete(Uri uri, String selection, String[] args) { return 0; }
        @Override public int update(Uri uri, ContentValues values, String selection, String[] args) { return 0; }
    }

    private void open() {
        activity = Robolectric.buildActivity(SoundActivity.class).setup().get();
        settle();
    }

    private static void settle() {
        TestWaterApp.settle();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    private ListView list(int page) {
        return (ListView) activity.getSupportFragmentManager().getFragments().get(page).getView().findViewById(R.id.lv_fragment);
    }

    /** The rows as "Water flow* | Classic", the checked one starred. */
    private String shown(int page) {
        ListView list = list(page);
        StringBuilder out = new StringBuilder();
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            out.append(i > 0 ? " | " : "").append(((TextView) row.findViewById(R.id.text_sound)).getText())
                    .append(row.findViewById(R.id.image_sound).getVisibility() == View.VISIBLE ? "*" : "");
        }
        return out.toString();
    }

    @Test
    public void chooseAnAppSound() {
        open();
        assertEquals("Water flow* | Classic | Water drop | Drop echo", shown(0));
        list(0).getChildAt(1).performClick();
        settle();
        // The second app row stores a raw resource URI in the app's package and moves the star to
        // it.
        assertEquals("android.resource://com.jaldavik.remindrink.water/raw/classic", UserPrefs.getReminderSoundUri());
        assertEquals("Water flow | Classic* | Water drop | Drop echo", shown(0));
    }

    @Test
    public void chooseAPhoneSound() {
        Robolectric.setupContentProvider(Sounds.class, "media");
        open();
        activity.findViewById(R.id.button_right).performClick();
        settle();
        assertEquals("Chime | Ding", shown(1));
        list(1).getChildAt(1).performClick();
        settle();
        // The stored URI ends in the picked row's id, 9, and choosing a phone sound also clears
        // the star on the app page.
        assertEquals("content://media/internal/audio/media/9", UserPrefs.getReminderSoundUri());
        assertEquals("Chime | Ding*", shown(1));
        assertEquals("Water flow | Classic | Water drop | Drop echo", shown(0));
    }

    @Test
    public void theSwitchRestoredOnTheRightShowsItThere() {
        open();
        activity.findViewById(R.id.button_right).performClick();
        settle();
        SwitchViewSound shown = (SwitchViewSound) activity.findViewById(R.id.button_right).getParent();
        SwitchViewSound restored = new SwitchViewSound(activity);
        // A fresh switch given the saved state must still place the movable button over the right
        // button once measured and laid out at the shown size; positions exist only after layout,
        // hence the measure and layout by hand.
        restored.onRestoreInstanceState(shown.onSaveInstanceState());
        restored.measure(View.MeasureSpec.makeMeasureSpec(shown.getWidth(), View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(shown.getHeight(), View.MeasureSpec.EXACTLY));
        restored.layout(0, 0, shown.getWidth(), shown.getHeight());
        assertEquals(restored.rightButton.getX(), restored.movableButton.getX(), 0f);
        assertEquals(Color.BLACK, restored.rightButton.getCurrentTextColor());
    }

    @Test
    public void theTwoTabsSwitch() {
        open();
        assertEquals(0, activity.viewPager.getCurrentItem());
        activity.findViewById(R.id.button_right).performClick();
        settle();
        assertEquals(1, activity.viewPager.getCurrentItem());
        activity.findViewById(R.id.button_left).performClick();
        settle();
        assertEquals(0, activity.viewPager.getCurrentItem());
    }
}
