/*
 * Creates and opens the SQLite file "Alarm.db" holding the Alarms table, one row per alarm with an
 * enable flag, hour, minute and a day-of-week bit set, and turns write-ahead logging off in each
 * create, open and upgrade callback.
 */
package app.alarm.task;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

/* Helper to manage database creation and version management. */
public final class AlarmDbHelper extends SqliteHelperBase {
    public AlarmDbHelper(Context context) {
        super(context, "Alarm.db");
    }

    public final void onCreate(SQLiteDatabase database){
        database.disableWriteAheadLogging();
        // Id autoincrements, but the tasks find rows by Hour and Minute, not by Id.
        database.execSQL("create table if not exists " + "Alarms" + " (" + "Id" + " integer primary key autoincrement, " + "Enable" + " integer, " + "Hour" + " integer, " + "Minute" + " integer, " + "SelectedDaysOfWeek" + " integer)");
    }



    public final void onOpen(SQLiteDatabase database){
        super.onOpen(database);
        database.disableWriteAheadLogging();
    }
    /**
     * Only turns off write-ahead logging; the existing table is left as it is.
     */
    public final void onUpgrade(SQLiteDatabase database, int oldVersion, int newVersion){
        database.disableWriteAheadLogging();
    }
}
