/*
 * A Runnable that turns its one view back on when run; disabling the view is left to whoever posts
 * it.
 */
package app.ads2;

import android.view.View;

/** Enables the view again, once its disabled spell is over. */
public class ViewEnabler implements Runnable {
    private final View view;

    public ViewEnabler(View view) {
        this.view = view;
    }

    @Override
    public void run() {
        view.setEnabled(true);
    }
}
