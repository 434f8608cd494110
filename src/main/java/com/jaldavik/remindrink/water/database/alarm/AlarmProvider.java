/*
 * A content provider over the Alarms table of an AlarmDbHelper database, reached through the
 * single ALARM_URI. Query, insert, update and delete act only when the URI equals ALARM_URI and do
 * nothing for any other URI. Each write notifies observers of ALARM_URI through the application's
 * content resolver. call() can replace the helper with a new one, or rewrite the whole table from
 * a list of ReminderTime sent as parcelables. dbHelper is created in onCreate, which the platform
 * runs before any other provider call.
 */
package com.jaldavik.remindrink.water.database.alarm;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.os.Bundle;

import com.jaldavik.remindrink.water.WaterApp;

import app.drink.data.ReminderTime;
import app.alarm.task.AlarmDbHelper;

import java.util.List;

public class AlarmProvider extends ContentProvider {
    public static final Uri ALARM_URI = Uri.parse("content://com.jaldavik.remindrink.water.database.alarm");
    /**
     * Created in onCreate and replaced by the METHOD_UPDATE_ALARMS_DB_HELPER call, so every query
     * and write uses the current helper.
     */
    public AlarmDbHelper dbHelper;

    public AlarmProvider() {
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        // The URI is matched with equals, so a URI with a path or id added to it is ignored.
        if (uri.equals(ALARM_URI)) {
            dbHelper.getWritableDatabase().delete("Alarms", selection, selectionArgs);
            WaterApp.appContext.getContentResolver().notifyChange(ALARM_URI, null); //通知监听者
        }
        // Returns 0 whatever number of rows was removed.
        return 0;
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        if (uri.equals(ALARM_URI)) {
            dbHelper.getWritableDatabase().insert("Alarms", null, values);
            WaterApp.appContext.getContentResolver().notifyChange(ALARM_URI, null); //通知监听者
        }
        // Returns null even after a row is inserted.
        return null;
    }

    @Override
    public boolean onCreate() {
        dbHelper = new AlarmDbHelper(getContext());
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection,
                        String[] selectionArgs, String sortOrder) {
        if (uri.equals(ALARM_URI)) {
            // Selection, arguments, columns and sort order pass straight through from the caller,
            // with no grouping.
            return dbHelper.getReadableDatabase().query("Alarms", projection, selection, selectionArgs, null, null, sortOrder);
        }
        return null;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection,
                      String[] selectionArgs) {
        if (uri.equals(ALARM_URI)) {
            dbHelper.getWritableDatabase().update("Alarms", values, selection, selectionArgs);
            WaterApp.appContext.getContentResolver().notifyChange(ALARM_URI, null); //通知监听者
        }
        // Returns 0 whatever number of rows changed.
        return 0;
    }

    @Override
    public Bundle call(String method, String arg, Bundle extras) {
        Bundle result = new Bundle();
        // An unknown method name falls through with no effect and gets an empty Bundle.
        switch (method) {
            case "METHOD_UPDATE_ALARMS_DB_HELPER": {
                // Closes the helper and replaces it, so later queries and writes go through a new
                // AlarmDbHelper.
                dbHelper.close();
                dbHelper = new AlarmDbHelper(getContext());
                break;
            }

            case "METHOD_REFRESH_ALARMS_TABLE": {
                if (null != extras) {
                    // The Bundle needs the app's class loader before it can unparcel the
                    // ReminderTime objects in the list.
                    extras.setClassLoader(AlarmProvider.class.getClassLoader());
                    List<ReminderTime> alarms = extras.getParcelableArrayList("EXTRA_ALARM_LIST");
                    // A missing, null or empty list leaves the table and its old rows untouched,
                    // and no observers are notified.
                    if (null != alarms && !alarms.isEmpty()) {
                        SQLiteDatabase db = dbHelper.getWritableDatabase();
                        String deleteSql = "delete from Alarms";
                        // Removing every row first means the table afterwards holds only the rows
                        // in the list.
                        db.execSQL(deleteSql);

                        String insertSql = "INSERT INTO Alarms (Enable, Hour, Minute, SelectedDaysOfWeek )values ";
                        StringBuilder builder = new StringBuilder();
                        for (int i = 0; i < alarms.size(); ++i) {
                            // Each alarm becomes one VALUES tuple of enabled flag, hour, minute
                            // and day mask. For example, an enabled 8:30 alarm with mask 5 and a
                            // disabled 20:00 alarm with mask 127 give (1, 8, 30, 5), (0, 20, 0,
                            // 127).
                            builder.append("(").append(alarms.get(i).enabled ? 1 : 0).append(", ").append(alarms.get(i).hour).append(", ").append(alarms.get(i).minute).append(", ").append(alarms.get(i).weekdayMask.bits).append(")");
                            // A comma goes between tuples but not after the last one, so the
                            // statement stays valid.
                            if (i < (alarms.size() - 1)) {
                                builder.append(", ");
                            }
                        }
                        insertSql += builder.toString();
                        db.execSQL(insertSql);

                        WaterApp.appContext.getContentResolver().notifyChange(ALARM_URI, null); //通知监听者
                    }
                }
                break;
            }
        }

        // Neither method puts anything in result, so callers always get an empty Bundle.
        return result;
    }
}
