/*
 * Sets the host fragment's busy flag back to false each time it is run.
 */
package app.anim;

public class ResetFlagRunnable implements Runnable {
    public final HomeFragment host;

    public ResetFlagRunnable(HomeFragment host) {
        this.host = host;
    }

    @Override
    public final void run() {
        this.host.busy = false;
    }
}
