/*
 * Posts the water reminder notification under id 110102 and then alerts the user. showReminder
 * first cancels any earlier copy. On Android 12 and later it builds a plain notification that
 * opens MainActivity; on earlier releases it builds a custom layout whose three areas broadcast to
 * RemoteReceiver. It sets up a silent low-importance channel, posts the notification, wakes the
 * screen and, depending on the reminder mode in UserPrefs, vibrates and plays a sound through the
 * shared ReminderSound player. ReminderSound.savedMusicVolume is shared with
 * VolumeRestoreListener: it is reset to -1 here and set to a real volume only when the music
 * stream is used.
 */
package app.reminder.notification;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.os.PowerManager;
import android.os.Vibrator;
import android.widget.RemoteViews;

import androidx.core.app.NotificationCompat;

import com.jaldavik.remindrink.water.MainActivity;
import com.jaldavik.remindrink.water.R;
import com.jaldavik.remindrink.water.WaterApp;
import com.jaldavik.remindrink.water.notification.RemoteReceiver;

import app.ads2.AppUtils;
import app.prefs.UserPrefs;

public class ReminderNotifier {

    /**
     * Shared, lazily created manager; both methods below fill it from WaterApp.appContext on first
     * use, so that context must already be set when either is called.
     */
    public static NotificationManager notificationManager;

    /**
     * Removes the reminder posted by showReminder; the id here must stay equal to idNotification
     * there.
     */
    public static void cancelNotification() {
        if (null == notificationManager) {
            notificationManager = (NotificationManager) WaterApp.appContext.getSystemService(Context.NOTIFICATION_SERVICE);
        }
        notificationManager.cancel(110102);
    }


    public static void showReminder() {
        // Cancelling first drops any earlier reminder, so a repeat is posted afresh rather than
        // updated in place.
        cancelNotification();
        if (null == notificationManager) {
            notificationManager = (NotificationManager) WaterApp.appContext.getSystemService(Context.NOTIFICATION_SERVICE);
        }


        NotificationManager nm = notificationManager;
        Context context = WaterApp.appContext;

        String packageName = context.getPackageName();

        String contentTitle, contentText;
        // FLAG_UPDATE_CURRENT makes each PendingIntent below replace the extras of a matching
        // existing one; the flag then goes through AppUtils.addImmutableFlag before any
        // PendingIntent is created.
        int flag = PendingIntent.FLAG_UPDATE_CURRENT;

        flag = AppUtils.addImmutableFlag(flag);


        // The channel id must match the channel created further down on Android 8 and later.
        String CHANNEL_ID = "notification_reminder";
        int idNotification = 110102;
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context, CHANNEL_ID);
        contentTitle = WaterApp.localeHelper.getString(context, R.string.hs);
        contentText = WaterApp.localeHelper.getString(context, R.string.content_notification);
        // On Android 12 and later only a plain title and text are shown, and a tap opens
        // MainActivity directly; earlier releases get the custom layout with its action areas.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            builder.setContentTitle(contentTitle);
            builder.setContentText(contentText);

            Intent openIntent = new Intent(context, MainActivity.class);
            // NEW_TASK is needed to start an activity from a non-activity context, and CLEAR_TOP
            // brings an existing MainActivity forward by clearing the activities above it.
            openIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);

            PendingIntent contIntent = PendingIntent.getActivity(context, 0, openIntent, flag);
            builder.setContentIntent(contIntent);
        } else {
            // The three broadcasts target the same receiver and differ only by the action_remote
            // extra: 1101 for the drink icon, 1102 for the later button and 1103 for the whole
            // view.
            Intent drinkIntent = new Intent(context, RemoteReceiver.class);
            drinkIntent.putExtra("action_remote", 1101);
            drinkIntent.setPackage(packageName);
            Intent laterIntent = new Intent(context, RemoteReceiver.class);
            laterIntent.putExtra("action_remote", 1102);
            laterIntent.setPackage(packageName);
            Intent openIntent = new Intent(context, RemoteReceiver.class);
            openIntent.putExtra("action_remote", 1103);
            openIntent.setPackage(packageName);
            // The distinct request codes 10001 to 10003 keep the three PendingIntents apart.
            // Intent.filterEquals ignores extras, so with a shared code all three would resolve to
            // one PendingIntent, and each later call would overwrite its extras.
            PendingIntent drinkPendingIntent = PendingIntent.getBroadcast(context, 10001, drinkIntent,
                    flag);
            PendingIntent laterPendingIntent = PendingIntent.getBroadcast(context, 10002, laterIntent,
                    flag);
            PendingIntent openPendingIntent = PendingIntent.getBroadcast(context, 10003, openIntent,
                    flag);
            final RemoteViews contentView = new RemoteViews(packageName,
                    R.layout.notification_custom);
            contentView.setOnClickPendingIntent(R.id.ic_drink, drinkPendingIntent);
            contentView.setOnClickPendingIntent(R.id.btn_late, laterPendingIntent);
            contentView.setOnClickPendingIntent(R.id.remote_view, openPendingIntent);
            // Title and text go into the layout's own views because a custom content view replaces
            // the default title and text display.
            contentView.setTextViewText(R.id.fn, contentText);
            contentView.setTextViewText(R.id.fk, contentTitle);
            builder.setCustomContentView(contentView);

        }


        builder.setSmallIcon(R.drawable.ic_notification);

        Bitmap icon = BitmapFactory.decodeResource(context.getResources(), R.mipmap.ic_launcher);
        // If decoding returns null, scaling is skipped and null is passed on to setLargeIcon.
        if (icon != null && Build.VERSION.SDK_INT < Build.VERSION_CODES.O_MR1) {
            // Older releases need the large icon scaled down to the compat maximum size
            Resources resources = context.getResources();
            int maxWidth = resources.getDimensionPixelSize(androidx.core.R.dimen.compat_notification_large_icon_max_width);
            int maxHeight = resources.getDimensionPixelSize(androidx.core.R.dimen.compat_notification_large_icon_max_height);
            if (icon.getWidth() > maxWidth || icon.getHeight() > maxHeight) {
                // Example: a 192 by 192 icon with 64 by 64 limits gives scale min(64/192, 64/192)
                // = 0.333, so the icon becomes 64 by 64. Math.max(1, ...) guards the division, and
                // ceil keeps a side from rounding below its scaled size.
                double scale = Math.min((double) maxWidth / Math.max(1, icon.getWidth()),
                        (double) maxHeight / Math.max(1, icon.getHeight()));
                icon = Bitmap.createScaledBitmap(icon, (int) Math.ceil(icon.getWidth() * scale),
                        (int) Math.ceil(icon.getHeight() * scale), true);
            }
        }
        builder.setLargeIcon(icon);

        // Tapping the reminder removes it, and no timestamp is shown.
        builder.setAutoCancel(true);
        builder.setShowWhen(false);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // The channel itself makes no sound and no vibration. All alerting is done below with
            // Vibrator and MediaPlayer, so it follows the reminder mode rather than the channel
            // settings.
            int importance = NotificationManager.IMPORTANCE_LOW;
            NotificationChannel channel = new NotificationChannel(CHANNEL_ID, context.getString(R.string.app_name), importance);

            channel.setSound(null, null);
            channel.enableVibration(false);

            NotificationManager channelManager =
                    (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);

            // Creating a channel that already exists only updates its name, so running this on
            // every reminder does no harm, but it cannot change the importance or sound later.
            channelManager.createNotificationChannel(channel);
        }

        Notification notify = builder.build();
        nm.notify(idNotification, notify);

        // -1 marks that there is no music volume to restore; VolumeRestoreListener restores only
        // values above it.
        ReminderSound.savedMusicVolume = -1.0F;
        PowerManager pm = (PowerManager) WaterApp.appContext.getSystemService(Context.POWER_SERVICE);
        if (pm != null) {
            // ACQUIRE_CAUSES_WAKEUP turns the screen on when the lock is acquired; the lock is
            // released right after acquiring, with the 60-second timeout as the upper bound.
            PowerManager.WakeLock wake = pm.newWakeLock(PowerManager.FULL_WAKE_LOCK | PowerManager.ACQUIRE_CAUSES_WAKEUP, ":RemindReceiver");
            wake.acquire(60000L);
            wake.release();
        }

        AudioManager audioManager = (AudioManager) WaterApp.appContext.getSystemService(Context.AUDIO_SERVICE);
        // A null AudioManager counts as not silent.
        boolean isSilentMode = audioManager != null && audioManager.getRingerMode() == AudioManager.RINGER_MODE_SILENT;

        // REMINDER_NOTI_ALERT_VIBRATE and 410 vibrate and play sound, while REMINDER_NOTI_VIBRATE
        // only vibrates. Mode 410 skips vibration when the ringer is silent.
        boolean vibrate = UserPrefs.getReminderMode() == UserPrefs.REMINDER_NOTI_ALERT_VIBRATE || UserPrefs.getReminderMode() == UserPrefs.REMINDER_NOTI_VIBRATE || UserPrefs.getReminderMode() == 410;
        if (vibrate) {
            // Timings are in milliseconds, starting with an off period: wait 100, vibrate 200,
            // wait 100, vibrate 200. Repeat index -1 plays the pattern once.
            long[] pattern = {100, 200, 100, 200};
            Vibrator vibrator = (Vibrator) WaterApp.appContext.getSystemService(Context.VIBRATOR_SERVICE);
            // Vibration is skipped only when the ringer is silent and the mode is 410; the other
            // vibrating modes vibrate even in silent mode.
            if ((!isSilentMode || UserPrefs.getReminderMode() != 410) && vibrator !=
                    null) {
                if (vibrator.hasVibrator()) {
                    vibrator.vibrate(pattern, -1);
                }
            }
        }
        // REMINDER_NOTI_VIBRATE is not listed here, so that mode never plays a sound.
        boolean playSound = UserPrefs.getReminderMode() == UserPrefs.REMINDER_NOTI_ALERT_VIBRATE || UserPrefs.getReminderMode() == 410;
        if (playSound) {

            // The sound source is tried in order: the URI saved in UserPrefs; if that is null, the
            // system default notification sound; and if that is also null, or its lookup throws
            // SecurityException (which is only printed), the bundled raw water_flow resource.
            Uri ringUri = Uri.parse(UserPrefs.getReminderSoundUri());
            if (ringUri == null) {
                try {
                    ringUri = RingtoneManager.getActualDefaultRingtoneUri(WaterApp.appContext, RingtoneManager.TYPE_NOTIFICATION);
                } catch (SecurityException se) {
                    se.printStackTrace();
                }
                if (ringUri == null) {

                    ringUri = Uri.parse("android.resource://" + WaterApp.appContext.getPackageName() + "/raw/water_flow");

                }
            }

            // A player left from an earlier reminder is reused. Its listeners are detached first
            // so its old callbacks do not run, and reset returns it to the idle state that
            // setDataSource requires.
            if (ReminderSound.player != null) {
                ReminderSound.player.setOnCompletionListener(null);
                ReminderSound.player.setOnErrorListener(null);
                ReminderSound.player.reset();
            }

            if (ReminderSound.player == null) {
                ReminderSound.player = new MediaPlayer();
            }

            try {

                // If the music volume is 0, it is raised to 60% of the maximum, for example 9 of
                // 15. The original index is kept in savedMusicVolume so it can be restored on
                // completion.
                if (UserPrefs.getReminderMode() == UserPrefs.REMINDER_NOTI_ALERT_VIBRATE && isSilentMode) {

                    // In silent ringer mode play through the music stream, remembering its volume
                    ReminderSound.player.setAudioStreamType(AudioManager.STREAM_MUSIC);
                    // This branch is the only place that records a volume of 0 or more, so only
                    // here does completion restore the music stream.
                    ReminderSound.savedMusicVolume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
                    float volume;
                    if (ReminderSound.savedMusicVolume <= 0) {
                        // Example: with a maximum of 7, 0.6 * 7 = 4.2, so the stream is set to
                        // index 4 and the player volume becomes 4 / 7, about 0.571.
                        volume = 0.6f * audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);

                        audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, (int) volume,
                                0);
                        // The player then plays at the raised level's fraction, as below.
                        volume = (int) volume / (float) audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
                    } else {
                        // The player volume is the music stream's current fraction of its maximum;
                        // for example, 10 of 15 gives 0.667.
                        volume = (float) audioManager.getStreamVolume(AudioManager.STREAM_MUSIC) / audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
                    }
                    ReminderSound.player.setVolume(volume, volume);
                } else {
                    // In every other case the notification stream is used, so its volume sets the
                    // level; for example, 5 of 7 gives about 0.714.
                    ReminderSound.player.setAudioStreamType(AudioManager.STREAM_NOTIFICATION);

                    float volume = (float) audioManager.getStreamVolume(AudioManager.STREAM_NOTIFICATION) / audioManager.getStreamMaxVolume(AudioManager.STREAM_NOTIFICATION);
                    ReminderSound.player.setVolume(volume, volume);
                }
                // Order matters: the data source must be set before the synchronous prepare, and
                // start runs only after prepare returns. The listeners attached here restore the
                // music volume on completion and pass the player to ReminderSound.release() on
                // error.
                ReminderSound.player.setDataSource(WaterApp.appContext, ringUri);
                ReminderSound.player.prepare();
                ReminderSound.player.setOnCompletionListener(new VolumeRestoreListener());
                ReminderSound.player.setOnErrorListener(new PlaybackErrorListener());
                ReminderSound.player.start();
                // Returning here skips ReminderSound.release(), which runs only when setup failed.
                return;
            } catch (SecurityException s_e) {
                // On a SecurityException the saved sound preference is switched to the bundled
                // water_flow resource, so later reminders use that sound.
                UserPrefs.setReminderSoundUri("android.resource://" + WaterApp.appContext.getPackageName() + "/raw/water_flow");

                s_e.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            }
            ReminderSound.release();
        }

    }

}
