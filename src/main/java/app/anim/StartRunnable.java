/*
 * Wraps the static HomeFragment.resetFirstRecord call for its host as a Runnable, so that call can
 * be handed to code that takes one.
 */
package app.anim;

public class StartRunnable implements Runnable {
    public final HomeFragment host;

    public StartRunnable(HomeFragment host) {
        this.host = host;
    }

    @Override
    public final void run() {
        HomeFragment.resetFirstRecord(this.host);
    }
}
