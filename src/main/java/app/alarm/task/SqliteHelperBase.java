/*
 * Subclasses give only a database name. The cursor factory is null and the version is fixed at 1,
 * so onUpgrade is not reached while it stays 1.
 */
package app.alarm.task;

import android.content.Context;
import android.database.sqlite.SQLiteOpenHelper;

/** Base of the app's SQLite helpers: a named database at version 1. */
public abstract class SqliteHelperBase extends SQLiteOpenHelper {
    public SqliteHelperBase(Context context, String dbName) {
        super(context, dbName, null, 1);
    }
}
