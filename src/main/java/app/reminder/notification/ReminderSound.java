/*
 * Shared holder for the one reminder sound player and the music volume saved while it plays.
 * release stops and frees the player, then nulls the field. It is synchronized, so two release
 * calls cannot free the player twice.
 */
package app.reminder.notification;

import android.media.MediaPlayer;

/** Holds the reminder sound's player and the music volume saved while it plays. */
public final class ReminderSound {
    public static MediaPlayer player;
    /** Saved music stream volume; -1 when none was changed. */
    public static float savedMusicVolume = -1.0F;

    /** Stops and releases the player; safe to call again. */
    public static synchronized void release() {
        if (player != null) {
            try {
                player.stop();
            } catch (IllegalStateException e) {
                // not started yet
            }
            player.release();
            player = null;
        }
    }
}
