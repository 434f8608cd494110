/*
 * purchase answers later on the main looper with the flag that only setPurchasedForTest changes.
 */
package billing;

import android.os.Handler;
import android.os.Looper;

/**
 * Stand-in for the app store's billing service (not available here). There is no store, so a
 * purchase is never made: every request answers unpaid. Only a test's own call may set it paid.
 */
public final class PlayBilling {
    private static boolean purchased;

    public interface PurchaseListener {
        void onPurchaseResult(boolean paid);
    }

    public static boolean isPurchased() {
        return purchased;
    }

    public static void purchase(final PurchaseListener listener) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                listener.onPurchaseResult(purchased);
            }
        });
    }

    /** For tests only. */
    public static void setPurchasedForTest(boolean paid) {
        purchased = paid;
    }
}
