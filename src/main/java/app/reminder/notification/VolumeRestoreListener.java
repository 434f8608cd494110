package app.reminder.notification;

import android.content.Context;
import android.media.AudioManager;
import android.media.MediaPlayer;

import com.jaldavik.remindrink.water.WaterApp;

import d.d.b.a.e.a.ys2;

public class VolumeRestoreListener implements MediaPlayer.OnCompletionListener {
    @Override
    public final void onCompletion(MediaPlayer mediaPlayer) {

        ys2.b();
        // Restores the music stream volume saved in showReminder. A value of -1 means the volume
        // was never changed.
        if (ys2.d_4 > -1.0F) {
            try {
                ((AudioManager) WaterApp.appContext.getSystemService(Context.AUDIO_SERVICE)).setStreamVolume(AudioManager.STREAM_MUSIC, (int) ys2.d_4, 0);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

    }

}
