/*
 * Wraps another full-screen ad callback so that each ad event is first written to the Android log
 * under the tag "AdsHelper" and then passed unchanged to the wrapped callback. Failures are logged
 * at error level and all other events at debug level.
 */
package app.ads;

import android.util.Log;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.FullScreenContentCallback;

public class AdsCallbackLogger extends FullScreenContentCallback
{
    /**
     * Receives every event after it is logged; it must be non-null, because no callback checks it
     * before calling.
     */
    public final FullScreenContentCallback delegate;

    public AdsCallbackLogger(FullScreenContentCallback listener)
    {
        delegate = listener;
    }

    @Override
    public void onAdClicked()
    {
        Log.d("AdsHelper", "Ad was clicked.");
        delegate.onAdClicked();
    }

    @Override
    public void onAdFailedToShowFullScreenContent(AdError adEvent)
    {
        Log.e("AdsHelper", "Ad failed to show fullscreen content.");
        delegate.onAdFailedToShowFullScreenContent(adEvent);
    }

    @Override
    public void onAdDismissedFullScreenContent()
    {
        Log.d("AdsHelper", "Ad dismissed fullscreen content.");
        delegate.onAdDismissedFullScreenContent();
    }

    @Override
    public void onAdImpression()
    {
        Log.d("AdsHelper", "Ad recorded an impression.");
        delegate.onAdImpression();
    }

    @Override
    public void onAdShowedFullScreenContent()
    {
        Log.d("AdsHelper", "Ad showed fullscreen content.");
        delegate.onAdShowedFullScreenContent();
    }
}
