/*
 * Pixel, screen-width and color helpers that read through WaterApp's app context, so they work
 * only after WaterApp.onCreate has set it.
 */
package app.ads2;

import androidx.core.content.ContextCompat;

import com.jaldavik.remindrink.water.WaterApp;

public final class DisplayUtils {
    public static float dpToPx(float dp) {
        return dp * WaterApp.appContext.getResources().getDisplayMetrics().density;
    }

    public static int dpToPxInt(float dp) {
        // Rounds to the nearest pixel: 1.5 dp at density 3 is 4.5, which gives 5 px.
        return Math.round(dpToPx(dp));
    }

    public static int getScreenWidth() {
        return WaterApp.appContext.getResources().getDisplayMetrics().widthPixels;
    }

    public static int getColorValue(int colorRes) {
        return ContextCompat.getColor(WaterApp.appContext, colorRes);
    }
}
