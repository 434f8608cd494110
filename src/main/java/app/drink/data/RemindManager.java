/*
 * Picks the time of the next drinking reminder from the weekly reminder times, and decides whether
 * a due reminder is shown. The constructor and reRegister ask AlarmScheduler to load the alarms
 * into a ReminderSortListener, which fills reminders. computeNextReminderTime then scans the past
 * week for the last reminder that has passed and the coming week for the next one. It uses the
 * last drink time from DrinkDataManager to skip a reminder that follows a drink too closely. The
 * list is copy-on-write, so iterating it while it changes does not throw.
 */
package app.drink.data;

import app.alarm.task.AlarmScheduler;
import app.prefs.UserPrefs;
import app.reminder.notification.ReminderNotifier;
import com.jaldavik.remindrink.water.WaterApp;

import java.util.Calendar;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public final class RemindManager {
    /**
     * Each entry's toMillis is a time of day added to a midnight, and its weekdayMask holds one
     * bit per weekday.
     */
    public List<ReminderTime> reminders = new CopyOnWriteArrayList();

    /**
     * Returns the next reminder time from now. If the last drink was less than a quarter of the
     * gap since the previous reminder before the candidate, the following reminder is returned
     * instead.
     */
    public long computeNextReminderTime() {
        // old marks the end of the backward scan. next starts at midnight seven days ago, so the
        // first loop visits eight days, today included.
        Calendar old = Calendar.getInstance();
        // today's midnight
        old.set(Calendar.HOUR_OF_DAY, 0);
        old.set(Calendar.MINUTE, 0);
        old.set(Calendar.SECOND, 0);
        old.set(Calendar.MILLISECOND, 0);

        Calendar next = Calendar.getInstance();
        next.set(Calendar.HOUR_OF_DAY, 0);
        next.set(Calendar.MINUTE, 0);
        next.set(Calendar.SECOND, 0);
        next.set(Calendar.MILLISECOND, 0);
        next.add(Calendar.DAY_OF_MONTH, -7); // calendar.add(int field,int amount)在给定的日历字段上添加或者减去(有符号的)时间量,此处为减7天

        // latest reminder time within the past seven days that has already passed
        long lastPassedTime = 0L;

        // Each pass keeps the last of one day's enabled reminders that has already passed. Days go
        // forward, so the value left at the end is the latest passed reminder over all eight days.
        while(next.getTimeInMillis() <= old.getTimeInMillis()) {

            for(ReminderTime reminder : this.reminders) {
                if(!reminder.enabled)
                    continue;

                // Calendar weekdays run from Sunday=1 to Saturday=7. (day + 5) % 7 maps Monday to
                // bit 0 and Sunday to bit 6, so Sunday tests 1 << 6 = 64.
                if(!reminder.weekdayMask.getDays().contains(1 << (next.get(Calendar.DAY_OF_WEEK) + 5) % 7))
                    continue;
                // The break assumes reminders are in the order ReminderSortListener sorts them
                // into, so no later entry on the same day has already passed.
                if((next.getTimeInMillis() + reminder.toMillis()) >= System.currentTimeMillis())
                    break;
                lastPassedTime = next.getTimeInMillis() + reminder.toMillis();
            }
            next.add(Calendar.DAY_OF_MONTH, 1);
        } // while

        // 下排
        next = Calendar.getInstance();
        // next is reset to today's midnight. The forward scan covers today and the six following
        // days and stops before the midnight seven days ahead.
        next.set(Calendar.HOUR_OF_DAY, 0);
        next.set(Calendar.MINUTE, 0);
        next.set(Calendar.SECOND, 0);
        next.set(Calendar.MILLISECOND, 0);

        Calendar future = Calendar.getInstance();
        future.set(Calendar.HOUR_OF_DAY, 0);
        future.set(Calendar.MINUTE, 0);
        future.set(Calendar.SECOND, 0);
        future.set(Calendar.MILLISECOND, 0);
        future.add(Calendar.DAY_OF_MONTH, 7); // 加七天

        Calendar end = Calendar.getInstance();
        // Unlike the other calendars, end keeps the current time of day.
        end.add(Calendar.YEAR, 10); // add year +10
        long result = end.getTimeInMillis(); // 当前时间+10年

        // 获取上次喝水时间
        long lastDrink = DrinkDataManager.getInstance().getLastDrinkTime();

        // set when the last drink was too close to a reminder, so the following one is used
        Boolean skipped=null;
        // Example: reminders at 09:00 and 10:00 daily, now 09:50, last drink 09:47. The backward
        // scan leaves lastPassedTime at today 09:00. Today's 10:00 gives an interval of one hour
        // and a minGap of 15 minutes. 10:00 minus 09:47 is 13 minutes, which is under 15, so
        // skipped is set and tomorrow's 09:00 is returned.
        while(next.getTimeInMillis() < future.getTimeInMillis()) {
            for( ReminderTime reminder : this.reminders){
                if(reminder.enabled && reminder.weekdayMask.getDays().contains(1 << (next.get(Calendar.DAY_OF_WEEK) + 5) % 7)){
                    // Times already gone today are passed over with continue, so this scan does
                    // not depend on the list's order.
                    if(next.getTimeInMillis() + reminder.toMillis() < System.currentTimeMillis()){
                        continue;
                    }
                    // 否则找到一个符合条件的(提醒)时间
                    long timeOfDay = reminder.toMillis();
                    // Once one reminder has been skipped, the next matching one is returned
                    // without checking the last drink again.
                    if(skipped != null) {
                        return next.getTimeInMillis() + timeOfDay;
                    }
                    result = next.getTimeInMillis() + timeOfDay;
                    long interval = result - lastPassedTime;
                    // 7200000 ms is two hours, so minGap is at most 30 minutes. For example, with
                    // the previous reminder at 09:00 and the candidate at 10:00, minGap is 15
                    // minutes, so a drink after 09:45 skips to the following reminder.
                    if(interval > 7200000L)
                        interval = 7200000L;
                    // Integer division: an interval of 50 minutes, 3,000,000 ms, gives a minGap of
                    // 750,000 ms, 12.5 minutes.
                    long minGap = interval / 4;

                    // When no reminder has passed in the last seven days, lastPassedTime is 0,
                    // interval is capped at two hours and minGap is 30 minutes.
                    if(result - lastDrink < minGap){
                        skipped = true;
                    }else{
                        return result;
                    }
                }
            }
            next.add(Calendar.DAY_OF_MONTH, 1);
        } // while

        // Reached when nothing matched, giving ten years ahead, or when the skipped reminder was
        // the last one in the window.
        return result;
    }

    /**
     * Shows a reminder now unless reminders are off, or further reminders are off and today's
     * total already meets the target.
     */
    public void maybeShowReminder() {
        // Example: with further reminders off, a target of 2000 and a total of 2000 today, nothing
        // is shown. With further reminders on, only the reminder mode can stop it.
        if(!isReminderEnabled() || (!UserPrefs.getPrefs().getBoolean("PREF_FURTHER_REMINDER_ENABLE", false) &&
                DrinkDataManager.getInstance().getTodayTotal() >= UserPrefs.getDrinkTarget())
                ) {
            return;
        }
        else{
            ReminderNotifier.showReminder();
            return;
        }
    }

    public RemindManager() {
        // reminders stays empty until ReminderSortListener fills it. Until then,
        // computeNextReminderTime returns ten years ahead.
        AlarmScheduler.getInstance().loadAlarms(WaterApp.appContext, new ReminderSortListener(this));
    }

    public boolean isReminderEnabled(){
        // Any mode other than REMINDER_OFF counts as on.
        return (UserPrefs.getReminderMode() != UserPrefs.REMINDER_OFF);
    }

    public final void reRegister() {
        // Repeats the constructor's load, so the list is rebuilt from the stored alarms.
        AlarmScheduler.getInstance().loadAlarms(WaterApp.appContext, new ReminderSortListener(this));
    }
}
