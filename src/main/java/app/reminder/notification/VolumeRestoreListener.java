/*
 * When playback completes, releases the shared reminder player and sets the music stream back to
 * the volume ReminderNotifier saved.
 */
package app.reminder.notification;

import android.content.Context;
import android.media.AudioManager;
import android.media.MediaPlayer;

import com.jaldavik.remindrink.water.WaterApp;

public class VolumeRestoreListener implements MediaPlayer.OnCompletionListener {
    @Override
    public final void onCompletion(MediaPlayer mediaPlayer) {

        ReminderSound.release();
        // -1 means nothing was saved; any failure is only printed.
        if (ReminderSound.savedMusicVolume > -1.0F) {
            try {
                ((AudioManager) WaterApp.appContext.getSystemService(Context.AUDIO_SERVICE)).setStreamVolume(AudioManager.STREAM_MUSIC, (int) ReminderSound.savedMusicVolume, 0);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

    }

}
