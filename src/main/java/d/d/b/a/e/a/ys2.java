package d.d.b.a.e.a;

import android.media.MediaPlayer;

/** Holds the reminder sound's player and the music volume saved while it plays. */
public final class ys2 {
    public static MediaPlayer c;
    /** Saved music stream volume; -1 when none was changed. */
    public static float d_4 = -1.0F;

    /** Stops and releases the player; safe to call again. */
    public static synchronized void b() {
        if (c != null) {
            try {
                c.stop();
            } catch (IllegalStateException e) {
                // not started yet
            }
            c.release();
            c = null;
        }
    }
}
