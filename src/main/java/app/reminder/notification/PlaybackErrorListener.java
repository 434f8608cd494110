package app.reminder.notification;

import android.media.MediaPlayer;

public class PlaybackErrorListener implements MediaPlayer.OnErrorListener {

    /**
     * Called to indicate an error.
     *
     * @param mp    the MediaPlayer the error pertains to
     * @param what  the type of error that has occurred
     * @param extra an extra code, specific to the error
     * @return false, the error is not marked as handled
     */
    @Override
    public boolean onError(MediaPlayer mp, int what, int extra) {

        // Returning false also makes MediaPlayer call the completion listener, so the saved music
        // volume still gets restored.
        ReminderSound.release();
        return false;
    }
}
