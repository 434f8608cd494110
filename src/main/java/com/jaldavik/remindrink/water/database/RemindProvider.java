/*
 * A content provider that stores no rows: its query, insert, update, delete and getType methods
 * return only 0 or null. Its real work is in call(), which maps three method names onto the
 * ReminderScheduler singleton and returns any result in a Bundle.
 */
package com.jaldavik.remindrink.water.database;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;

import app.drink.data.ReminderScheduler;

public class RemindProvider extends ContentProvider {
    public static final Uri REMIND_URI = Uri.parse("content://com.jaldavik.remindrink.water.database.remind");

    public RemindProvider() {
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        return 0;
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        return null;
    }

    @Override
    public boolean onCreate() {
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection,
                        String[] selectionArgs, String sortOrder) {
        return null;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection,
                      String[] selectionArgs) {
        return 0;
    }

    @Override
    public Bundle call(String method, String arg, Bundle extras) {
        Bundle result = new Bundle();
        // An unknown method name matches no case and gets back an empty Bundle, and a null name
        // throws, as does any switch on a null String.
        switch (method) {
            case "METHOD_UPDATE_REMIND_ALARM": {
                // Only reschedules; the Bundle returned for this method stays empty.
                ReminderScheduler.getInstance().scheduleAlarm();
                break;
            }

            case "METHOD_GET_NEXT_REMIND_TIME": {
                // Its return value is dropped; the time put in the result comes from the
                // getRemindTimeFromManager read that follows it.
                ReminderScheduler.getInstance().getNextRemindTime();
                long time = ReminderScheduler.getInstance().getRemindTimeFromManager();
                result.putLong("EXTRA_NEXT_REMIND_TIME", time);

                break;
            }
            case "METHOD_GET_SHOW_TO_USER_NEXT_REMIND_TIME": {
                // Reads the stored time without first calling getNextRemindTime, unlike the case
                // above, and returns it under its own key.
                long time = ReminderScheduler.getInstance().getRemindTimeFromManager();
                result.putLong("EXTRA_SHOW_TO_USER_NEXT_REMIND_TIME", time);
                break;
            }

        }

        return result;
    }
}
