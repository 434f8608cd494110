package d.d.b.a.a;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

/**
 * Stand-in for the mobile ads SDK's AdView (not served here). There is no ad server: every load
 * answers "no fill" on the main thread, so the view never shows an ad.
 */
public class h extends View {
    private c_2 listener;

    public h(Context context) {
        super(context);
    }

    public void setAdListener(c_2 listener) {
        this.listener = listener;
    }

    public void loadAd() {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.a(new l(l.NO_FILL, "No fill."));
                }
            }
        });
    }

    /** destroy */
    public void a() {
    }

    /** pause */
    public void b() {
    }

    /** resume */
    public void c() {
    }
}
