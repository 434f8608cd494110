/*
 * Builds the activity named by the current intent and lets loopers and real time run. If the
 * activity finished after starting another, that intent is followed without a picture; otherwise
 * its decor view is saved as a PNG and the next started intent is taken. The loop ends when no
 * intent follows or after four activities.
 */
package com.jaldavik.remindrink.water;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import org.robolectric.RuntimeEnvironment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

/**
 * The start: launches the manifest's launcher activity with Robolectric as the host, follows each
 * activity it opens, and writes a picture of every window to target/screens/. On a first run that
 * is Setup, where it taps Skip, so the last picture shows the tabs.
 * Run: mvn -B test -Dtest=StartApp
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xxhdpi")
public class StartApp {
    @Test
    public void start() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        Intent intent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        // The cap of four activities keeps a chain of redirects from looping forever.
        for (int i = 0; intent != null && i < 4; i++) {
            Activity activity = Robolectric.buildActivity(
                    Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent).setup().get();
            // Ten rounds of settling, 500 ms of looper time and a real 50 ms sleep give queued
            // work and animations time to end before drawing.
            for (int j = 0; j < 10; j++) {
                TestWaterApp.settle();
                shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
                Thread.sleep(50);
            }
            if (activity.isFinishing() && shadowOf(activity).peekNextStartedActivity() != null) {
                intent = shadowOf(activity).getNextStartedActivity();
                continue;
            }
            View decor = activity.getWindow().getDecorView();
            // The bitmap takes the decor's laid-out size; on the configured 360 × 640 dp screen at
            // xxhdpi's 3× density, that is up to 1080 × 1920 pixels.
            Bitmap bitmap = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
            decor.draw(new Canvas(bitmap));
            File file = new File("target/screens/" + activity.getClass().getSimpleName() + ".png");
            file.getParentFile().mkdirs();
            try (FileOutputStream out = new FileOutputStream(file)) {
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            System.out.println("screen: " + file.getAbsolutePath());
            if (activity instanceof com.jaldavik.remindrink.water.activity.SetupActivity) {
                // The click happens after the picture, so Setup is saved as first shown, and the
                // intent it starts is taken just below.
                activity.findViewById(R.id.qd).performClick();
            }
            intent = shadowOf(activity).getNextStartedActivity();
        }
    }
}
