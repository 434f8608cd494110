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

/**
 * Locale-formatted day and month names, built on first use and shared across the process.
 */
public final class DateNames
{
    public static List<String> longDayNames;
    public static List<String> shortDayNames;
    public static List<String> monthNames;
    public static List<String> shortMonthNames;

    // Calls the provider method, trying up to three times until a result comes back.
    public static Bundle callProvider(Uri uri,String paramString, Bundle paramBundle)
    {
        Bundle localBundle1= null;
        Context context = WaterApp.appContext;
        int i;
        for (i=0;i<3; i++) {
            try {
                localBundle1 = context.getContentResolver().call(uri, paramString, null, paramBundle);

            } catch (SecurityException localSecurityException) {
                localSecurityException.printStackTrace();
            } catch (IllegalArgumentException localIllegalArgumentException) {
                localIllegalArgumentException.printStackTrace();
            }
            // A null result, including one left after a caught exception, causes a 3 ms pause and
            // another attempt. After three misses null is returned.
            if (localBundle1 != null)
                break;
            try {
                Thread.sleep(3L);
            } catch (InterruptedException localInterruptedException) {
                localInterruptedException.printStackTrace();
            }
        }
        return localBundle1;
    }

    /**
     * True selects short names. The index is 0-based from Sunday, so 0 is Sunday and 6 is
     * Saturday; anything outside 0 to 6 makes get throw.
     */
    public static String getDayName(int paramInt, boolean paramBoolean)
    {
        List<String> localList;
        if (paramBoolean)
        {
            // loadDayNames fills both lists, so either null check rebuilds both.
            if (shortDayNames == null)
                loadDayNames();
            localList = shortDayNames;
        }
        else
        {
            if (longDayNames == null)
                loadDayNames();
            localList = longDayNames;
        }
        return localList.get(paramInt);
    }

    public static void loadDayNames()
    {
        longDayNames = new ArrayList<String>();
        shortDayNames = new ArrayList<String>();
        Calendar calendar = Calendar.getInstance();
        // Pinning the week start to Sunday makes the set below land on the Sunday of the current
        // week. The loop then steps through Sunday to Saturday.
        calendar.setFirstDayOfWeek(Calendar.SUNDAY);
        calendar.set(Calendar.DAY_OF_WEEK, Calendar.SUNDAY);
        for (int i = 0; i < 7; i++) {
            longDayNames.add(new SimpleDateFormat("EEEE").format(calendar.getTime()));
            shortDayNames.add(new SimpleDateFormat("EEE").format(calendar.getTime()));
            calendar.add(Calendar.DAY_OF_MONTH, 1);
        }
    }

    /**
     * True selects short names. The index is 0-based, so 0 is January.
     */
    public static String getMonthName(int paramInt, boolean paramBoolean)
    {
        List<String> localList;
        if (paramBoolean)
        {
            if (shortMonthNames == null)
                loadShortMonthNames();
            localList = shortMonthNames;
        }
        else
        {
            if (monthNames == null)
                loadMonthNames();
            localList = monthNames;
        }
        return localList.get(paramInt);
    }

    public static void loadMonthNames()
    {
        monthNames = new ArrayList<String>();
        // Arrays.asList gives a fixed-size list backed by the symbols array.
        monthNames = Arrays.asList(new DateFormatSymbols().getMonths());
    }

    public static void loadShortMonthNames()
    {
        shortMonthNames = new ArrayList<String>();
        shortMonthNames = Arrays.asList(new DateFormatSymbols().getShortMonths());
    }
}
