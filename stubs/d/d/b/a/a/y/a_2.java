package d.d.b.a.a.y;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import d.d.b.a.a.k;
import d.d.b.a.a.l;

/**
 * Stand-in for the mobile ads SDK's InterstitialAd (not served here). There is no ad server:
 * every load answers "no fill" on the main thread, so no ad is ever made or shown.
 */
public abstract class a_2 {
    public static void a(Context context, String adUnitId, final b_2 callback) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                callback.a(new l(l.NO_FILL, "No fill."));
            }
        });
    }

    /** setFullScreenContentCallback */
    public abstract void a(k callback);

    /** show */
    public abstract void a(Activity activity);
}
