/*
 * Static helpers for a retried content provider call and for localized day and month names looked
 * up by index. The name lists are built on first use and cached in static fields, and after that
 * they are reused as they are. Day lists run from Sunday whatever the locale's first day is. Month
 * lists come from DateFormatSymbols.
 */
package app.alarm.task;

import android.content.Context;
import android.net.Uri;
import android.os.Bundle;

import com.jaldavik.remindrink.water.WaterApp;

import java.text.DateFormatSymbols;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;

public final class DateNames
{
    public static List<String> longDayNames;
    public static List<String> shortDayNames;
    public static List<String> monthNames;
    public static List<String> shortMonthNames;

    // Calls the provider method, trying up to three times until a result comes back.
    public static Bundle callProvider(Uri uri,String method, Bundle extras)
    {
        Bundle result= null;
        Context context = WaterApp.appContext;
        int i;
        // A SecurityException or IllegalArgumentException counts as a failed try, and other
        // exceptions propagate. After three null results, with a 3 ms sleep after each one, the
        // method returns null.
        for (i=0;i<3; i++) {
            try {
                result = context.getContentResolver().call(uri, method, null, extras);

            } catch (SecurityException e) {
                e.printStackTrace();
            } catch (IllegalArgumentException e) {
                e.printStackTrace();
            }
            if (result != null)
                break;
            try {
                Thread.sleep(3L);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
        return result;
    }

    /**
     * Index 0 is Sunday and 6 is Saturday; an index outside 0 to 6 throws
     * IndexOutOfBoundsException.
     */
    public static String getDayName(int index, boolean shortName)
    {
        List<String> names;
        if (shortName)
        {
            // Both day lists are filled together, so one load serves both branches.
            if (shortDayNames == null)
                loadDayNames();
            names = shortDayNames;
        }
        else
        {
            if (longDayNames == null)
                loadDayNames();
            names = longDayNames;
        }
        return names.get(index);
    }

    public static void loadDayNames()
    {
        longDayNames = new ArrayList<String>();
        shortDayNames = new ArrayList<String>();
        Calendar calendar = Calendar.getInstance();
        calendar.setFirstDayOfWeek(Calendar.SUNDAY);
        // Moving to Sunday of the current week and then stepping one day at a time gives Sunday to
        // Saturday, named in the default locale.
        calendar.set(Calendar.DAY_OF_WEEK, Calendar.SUNDAY);
        for (int i = 0; i < 7; i++) {
            longDayNames.add(new SimpleDateFormat("EEEE").format(calendar.getTime()));
            shortDayNames.add(new SimpleDateFormat("EEE").format(calendar.getTime()));
            calendar.add(Calendar.DAY_OF_MONTH, 1);
        }
    }

    /**
     * Index 0 is January and 11 is December, in the default locale.
     */
    public static String getMonthName(int index, boolean shortName)
    {
        List<String> names;
        if (shortName)
        {
            if (shortMonthNames == null)
                loadShortMonthNames();
            names = shortMonthNames;
        }
        else
        {
            if (monthNames == null)
                loadMonthNames();
            names = monthNames;
        }
        return names.get(index);
    }

    public static void loadMonthNames()
    {
        monthNames = Arrays.asList(new DateFormatSymbols().getMonths());
    }

    public static void loadShortMonthNames()
    {
        shortMonthNames = Arrays.asList(new DateFormatSymbols().getShortMonths());
    }
}
