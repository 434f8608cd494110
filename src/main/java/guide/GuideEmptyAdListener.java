/*
 * A full-screen ad callback that does nothing: the activity argument is discarded, the showed and
 * failed-to-show events are ignored, and other events fall to the base class.
 */
package guide;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.jaldavik.remindrink.water.activity.GuideActivity;

public class GuideEmptyAdListener extends FullScreenContentCallback {
    public GuideEmptyAdListener(GuideActivity activity) {}

    @Override
    public void onAdFailedToShowFullScreenContent(AdError event) {}

    @Override
    public void onAdShowedFullScreenContent() {}
}
