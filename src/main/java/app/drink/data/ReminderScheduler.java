/*
 * Computes the next drink reminder time and arms a single exact AlarmManager broadcast to
 * AlarmReceiver for it. A static RemindManager supplies the candidate time, and shared preferences
 * keep the last computed and last armed times so repeated calls can skip work. The pending
 * broadcast is identified by request code 0 and the AlarmReceiver intent, so getAlarmIntent and
 * scheduleAlarm must build it the same way. The other static helpers reach a content provider by
 * method name.
 */
package app.drink.data;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;

import app.ads2.AppUtils;
import app.alarm.task.DateNames;
import app.prefs.UserPrefs;
import app.prefs.AppFlags;
import com.jaldavik.remindrink.water.WaterApp;
import com.jaldavik.remindrink.water.database.RemindProvider;
import com.jaldavik.remindrink.water.service.AlarmReceiver;

public class ReminderScheduler
{
	public static RemindManager remindManager;
	public static volatile ReminderScheduler instance;

	static
	{
		remindManager = new RemindManager();
	}

	/**
	 * Falls back to Integer.MAX_VALUE, widened to long, when no manager exists.
	 */
	public final long getNextRemindTime()
	{
		if (remindManager == null)
		{
			return Integer.MAX_VALUE;
		}

		long nextRemindTimeFromManager = getRemindTimeFromManager();
		Log.d("dtu", "Alex: time " + nextRemindTimeFromManager);
		long savedRemindTime = UserPrefs.getPrefs().getLong("PREF_KEY_NEXT_DRINK_REMIND_TIME", 0);
		// The two bounds together require the saved time to equal the manager's time, and that
		// time must not yet be past; otherwise the manager's time is saved and returned. Example:
		// saved 1000, manager 1000 and now 900 return 1000 without a write.
		if (System.currentTimeMillis() <= savedRemindTime && nextRemindTimeFromManager <= savedRemindTime && savedRemindTime <= nextRemindTimeFromManager)
		{
			return savedRemindTime;
		}
		UserPrefs.getPrefs().edit().putLong("PREF_KEY_NEXT_DRINK_REMIND_TIME", nextRemindTimeFromManager).commit();
		return nextRemindTimeFromManager;
	}

	public final void scheduleAlarm()
	{
		if (remindManager != null)
		{
			long nextRemindTime = getNextRemindTime();
			// Skips re-arming when this exact time has already been scheduled and is still armed.
			if (UserPrefs.getExpectedNextDrinkRemindTime() == nextRemindTime && getAlarmIntent() != null)
			{
				Log.d("dtu", "Alex: \u0111\u00e3 set time return ");
				return;
			}
			PendingIntent alarmIntent = getAlarmIntent();
			// Cancelling both the alarm and the PendingIntent itself makes the FLAG_NO_CREATE
			// lookup below return null, which the arming branch requires.
			if (alarmIntent != null)
			{
				((AlarmManager)WaterApp.appContext.getSystemService(Context.ALARM_SERVICE)).cancel(alarmIntent);
				alarmIntent.cancel();
			}
			// Arming also waits while the language-changed flag is set; in that case, and when
			// reminders are off, no alarm remains after the cancel above.
			if (remindManager.isReminderEnabled() && getAlarmIntent() == null && !AppFlags.isLanguageChanged())
			{
				int flags = AppUtils.addImmutableFlag(PendingIntent.FLAG_UPDATE_CURRENT);
				PendingIntent broadcast = PendingIntent.getBroadcast(WaterApp.appContext, 0, (new Intent(WaterApp.appContext, AlarmReceiver.class)), flags);
				AlarmManager alarmManager = (AlarmManager)WaterApp.appContext.getSystemService(Context.ALARM_SERVICE);

				// A SecurityException, raised when exact alarms are not permitted, is swallowed.
				// The expected time is then left unstored, so the next call tries to arm it again.
				try
				{
					if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)
					{
						// RTC_WAKEUP takes wall-clock milliseconds and wakes the device.
						alarmManager.setExactAndAllowWhileIdle(AlarmManager.RTC_WAKEUP, nextRemindTime, broadcast);
					}
					else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT)
					{
						alarmManager.setExact(AlarmManager.RTC_WAKEUP, nextRemindTime, broadcast);
					}
					else
					{
						alarmManager.set(AlarmManager.RTC_WAKEUP, nextRemindTime, broadcast);
					}
				}
				catch (SecurityException e)
				{
					return;
				}

				UserPrefs.getPrefs().edit().putLong("PREF_KEY_EXPECTED_NEXT_DRINK_REMIND_TIME", nextRemindTime).commit();
				Log.d("dtu", "Alex: setExpectedRemind " + nextRemindTime);
			}
		}

	}

	/**
	 * FLAG_NO_CREATE returns the existing broadcast or null and never creates one, so this works
	 * as an is-armed check.
	 */
	public static PendingIntent getAlarmIntent()
	{
		int flags = AppUtils.addImmutableFlag(PendingIntent.FLAG_NO_CREATE);
		return PendingIntent.getBroadcast(WaterApp.appContext, 0, (new Intent(WaterApp.appContext, AlarmReceiver.class)), flags);
	}

	/**
	 * Long.MAX_VALUE means the provider returned no bundle or no value.
	 */
	public static long getShowToUserNextRemindTime()
	{
		Bundle result = DateNames.callProvider(RemindProvider.REMIND_URI, "METHOD_GET_SHOW_TO_USER_NEXT_REMIND_TIME", null);
		if (result != null)
		{
			return result.getLong("EXTRA_SHOW_TO_USER_NEXT_REMIND_TIME", Long.MAX_VALUE);
		}
		return Long.MAX_VALUE;
	}

	/**
	 * Double-checked locking on the volatile field creates a single instance lazily.
	 */
	public static ReminderScheduler getInstance()
	{
		if (instance == null)
		{
			synchronized (ReminderScheduler.class)
			{
				if (instance == null)
				{
					instance = new ReminderScheduler();
				}
			}
		}
		return instance;
	}

	public static void requestRemindAlarmUpdate()
	{
		DateNames.callProvider(RemindProvider.REMIND_URI, "METHOD_UPDATE_REMIND_ALARM", null);
	}

	public final long getRemindTimeFromManager()
	{
		RemindManager remindManager = ReminderScheduler.remindManager;
		if (remindManager == null)
		{
			return Integer.MAX_VALUE;
		}
		return remindManager.computeNextReminderTime();
	}

	public static void notifyRemindManager()
	{
		RemindManager remindManager = ReminderScheduler.remindManager;
		if (remindManager != null)
		{
			remindManager.reRegister();
		}
	}
}
