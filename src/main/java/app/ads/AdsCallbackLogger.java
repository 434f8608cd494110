package app.ads;

import android.util.Log;

import d.d.b.a.a.a_2;
import d.d.b.a.a.k;

/**
 * Logs each ad callback under the "AdsHelper" tag, then forwards it unchanged to the wrapped
 * listener. A null listener fails on the first callback.
 */
public class AdsCallbackLogger extends k
{
    public final k delegate;

    public AdsCallbackLogger(k listener)
    {
        delegate = listener;
    }

    @Override
    public void a()
    {
        Log.d("AdsHelper", "Ad was clicked.");
        delegate.a();
    }

    @Override
    public void a(a_2 adEvent)
    {
        Log.e("AdsHelper", "Ad failed to show fullscreen content.");
        delegate.a(adEvent);
    }

    @Override
    public void b()
    {
        Log.d("AdsHelper", "Ad dismissed fullscreen content.");
        delegate.b();
    }

    @Override
    public void c()
    {
        Log.d("AdsHelper", "Ad recorded an impression.");
        delegate.c();
    }

    @Override
    public void d()
    {
        Log.d("AdsHelper", "Ad showed fullscreen content.");
        delegate.d();
    }
}
