/*
 * Date helpers built on the default Calendar and time zone: day starts, same-day, same-month and
 * same-year tests, day counts, month lengths, time-of-day arithmetic and clock formatting. Every
 * day test goes through startOfDay or field, so the results follow the device's current zone.
 */
package app.util;

import android.text.format.DateFormat;
import android.text.format.DateUtils;

import com.jaldavik.remindrink.water.WaterApp;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

/**
 * Day and clock helpers. Times of day are milliseconds since local midnight.
 */
public final class TimeUtils {
    private static final long DAY = 24 * 60 * 60 * 1000L;

    public static long startOfDay(long time) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(time);
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        return calendar.getTimeInMillis();
    }

    public static long getTodayStart() {
        return startOfDay(System.currentTimeMillis());
    }

    /**
     * The start of tomorrow, so today's range excludes it.
     */
    public static long endOfToday() {
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(getTodayStart());
        // Adding a calendar day instead of DAY milliseconds lands on the next midnight even on a
        // 23- or 25-hour day.
        calendar.add(Calendar.DAY_OF_MONTH, 1);
        return calendar.getTimeInMillis();
    }

    /**
     * Returns the current instant, not a day start.
     */
    public static long getToday() {
        return System.currentTimeMillis();
    }

    public static boolean isToday(long time) {
        return isSameDay(time, System.currentTimeMillis());
    }

    public static boolean isSameDay(long a, long b) {
        return startOfDay(a) == startOfDay(b);
    }

    public static boolean isSameMonth(long a, long b) {
        // Years are compared first, since the month field alone repeats every year.
        return isSameYear(a, b) && field(a, Calendar.MONTH) == field(b, Calendar.MONTH);
    }

    public static boolean isSameYear(long a, long b) {
        return field(a, Calendar.YEAR) == field(b, Calendar.YEAR);
    }

    private static int field(long time, int field) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(time);
        return calendar.get(field);
    }

    /**
     * Whole calendar days from the day of from to the day of to, negative when to is earlier.
     */
    public static int daysBetween(long from, long to) {
        // Rounding absorbs daylight saving: a 23-hour gap is 0.958 of a day and rounds to 1.
        return (int) Math.round((startOfDay(to) - startOfDay(from)) / (double) DAY);
    }

    /**
     * month runs from 1 (January) to 12.
     */
    public static int getDaysInMonth(int year, int month) {
        Calendar calendar = Calendar.getInstance();
        // clear resets every field, so only the year, the month and day 1 are set. For a leap-year
        // February (2 here, 1 for Calendar) the result is 29.
        calendar.clear();
        calendar.set(year, month - 1, 1);
        return calendar.getActualMaximum(Calendar.DAY_OF_MONTH);
    }

    public static long hourMinuteToMillis(int hour, int minute) {
        // Example: 7 and 30 give 7 × 3,600,000 + 30 × 60,000 = 27,000,000 ms.
        return hour * DateUtils.HOUR_IN_MILLIS + minute * DateUtils.MINUTE_IN_MILLIS;
    }

    /**
     * Negated zone offset: adding it to a local time of day gives the instant on 1 January 1970
     * whose local clock shows that time.
     */
    public static long getTimeZoneOffset() {
        // The raw offset leaves out daylight saving. Example: a zone at UTC+2 gives -7,200,000.
        // 08:00 as 28,800,000 plus that is 21,600,000, which is 06:00 UTC and 08:00 local.
        return -TimeZone.getDefault().getRawOffset();
    }

    /**
     * Clock text in the device's 12 or 24 hour style.
     */
    public static String formatTime(long time) {
        // A new SimpleDateFormat is made on each call, so a formatter that is not thread-safe is
        // never shared.
        String pattern = DateFormat.is24HourFormat(WaterApp.appContext) ? "HH:mm" : "h:mm a";
        return new SimpleDateFormat(pattern, Locale.getDefault()).format(new Date(time));
    }
}
