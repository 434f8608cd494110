/*
 * Owns the SQLite database of drink records and per-day rows, creates the two tables, migrates
 * older schemas and offers thin insert, update, delete and query wrappers. Each wrapper catches
 * only SQLiteDatabaseLockedException, prints it and returns a neutral value, so callers cannot
 * tell a locked database from an operation that touched nothing. Write-ahead logging is turned off
 * on create, on upgrade and on every open.
 */
package app.drink.data;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteDatabaseLockedException;
import android.database.sqlite.SQLiteOpenHelper;
import android.database.sqlite.SQLiteStatement;

import app.prefs.UserPrefs;
import app.util.TimeUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public final class DrinkDbHelper extends SQLiteOpenHelper
{
	private static final String DB_NAME = "WaterReminder.db";
	private static final int DB_VERSION = 3;

	/**
	 * Returns the affected row count, or 0 when the database was locked.
	 */
	public final int update(String table, ContentValues contentValues, String whereStatement, String[] whereArgs)
	{
		int rowCount = 0;
		try
		{
			rowCount = getWritableDatabase().update(table, contentValues, whereStatement, whereArgs);
		}
		catch (SQLiteDatabaseLockedException exception)
		{
			exception.printStackTrace();
		}
		return rowCount;
	}

	public final int delete(String table, String whereStatement, String[] whereArgs)
	{
		int rowCount = 0;
		try
		{
			rowCount = getWritableDatabase().delete(table, whereStatement, whereArgs);
		}
		catch (SQLiteDatabaseLockedException exception)
		{
			exception.printStackTrace();
		}
		return rowCount;
	}

	/**
	 * Returns the new row id; a locked database yields 0, while SQLiteDatabase.insert itself
	 * reports other failures as -1.
	 */
	public final long insert(String table, ContentValues contentValues)
	{
		long id = 0;
		try
		{
			id = getWritableDatabase().insert(table, null, contentValues);
		}
		catch (SQLiteDatabaseLockedException exception)
		{
			exception.printStackTrace();
		}
		return id;
	}

	/**
	 * Returns null when the database was locked, so callers must check before reading and close
	 * any cursor they get.
	 */
	public final Cursor rawQuery(String query)
	{
		Cursor cursor = null;

		try
		{
			cursor = getReadableDatabase().rawQuery(query, null);
		}
		catch (SQLiteDatabaseLockedException exception)
		{
			exception.printStackTrace();
		}

		return cursor;
	}

	public DrinkDbHelper(Context context)
	{
		super(context, DB_NAME, null, DB_VERSION);
	}

	public final void onOpen(SQLiteDatabase database)
	{
		super.onOpen(database);
		database.disableWriteAheadLogging();
	}

	public final void onCreate(SQLiteDatabase database)
	{
		database.disableWriteAheadLogging();
		// DateId in DrinkRecords holds the DateId of a DrinkDailySubRecords row.
		database.execSQL("create table if not exists DrinkRecords (Id integer primary key autoincrement, DrinkTime integer, DrinkVolume real, CupVolume real, IsCustomizeVolume integer, DateId integer)");
		database.execSQL("create table if not exists DrinkDailySubRecords (DateId integer primary key autoincrement, Date integer, DrinkTarget real, WakeUpTime integer)");
	}

	public final void onUpgrade(SQLiteDatabase database, int oldVersion, int newVersion)
	{
		database.disableWriteAheadLogging();
		// The old version decides which steps run: from 1 both migrations run, from 2 only the
		// rename and the new column, and from 3 nothing.
		switch (oldVersion)
		{
			case 1:
			{
				sqlMigrateToDailyTargets(database);
				// falls through: the version 2 migration runs as well
			}
			case 2:
			{
				database.execSQL("alter table DrinkTargetRecords rename to DrinkDailySubRecords");
				database.execSQL("alter table DrinkDailySubRecords add column WakeUpTime integer");
				// Every existing day row gets the single wake-up time currently held in
				// preferences.
				database.execSQL("update DrinkDailySubRecords set WakeUpTime = " + UserPrefs.getWakeUpTime());
			}
		}
	}

	/**
	 * Converts version 1 data by adding DateId to DrinkRecords and creating one DrinkTargetRecords
	 * row, with the current drink target, for each day that has records. It then points that day's
	 * records at the new row. Errors are printed and swallowed, so a failure can leave the
	 * migration partly applied.
	 */
	private static void sqlMigrateToDailyTargets(SQLiteDatabase database)
	{
		database.execSQL("alter table DrinkRecords add column DateId integer");
		database.execSQL("create table if not exists DrinkTargetRecords (DateId integer primary key autoincrement, Date integer, DrinkTarget real)");
		Map idsByDay = new HashMap();
		float drinkTarget = UserPrefs.getDrinkTarget();
		Cursor cursor = null;
		try
		{
			cursor = database.query("DrinkRecords", new String[]{"Id", "DrinkTime"}, null, null, null, null, null);
			// group record ids by the day they were drunk on
			while (cursor.moveToNext())
			{
				try
				{
					// Records are keyed by the start of their day, so two drinks on the same day
					// go into one id list.
					long dayStart = TimeUtils.startOfDay(cursor.getLong(cursor.getColumnIndex("DrinkTime")));
					long recordId = cursor.getLong(cursor.getColumnIndex("Id"));
					if (idsByDay.containsKey(Long.valueOf(dayStart)))
					{
						((ArrayList)idsByDay.get(Long.valueOf(dayStart))).add(Long.valueOf(recordId));
					}
					else
					{
						ArrayList newIds = new ArrayList();
						newIds.add(Long.valueOf(recordId));
						idsByDay.put(Long.valueOf(dayStart), newIds);
					}
				}
				catch (Exception e)
				{
					e.printStackTrace();
				}
			}
			SQLiteStatement insertStatement = database.compileStatement("insert into DrinkTargetRecords (Date, DrinkTarget) values (?, ?)");
			// HashMap iteration order is unspecified, so the generated DateId values need not
			// follow date order.
			for (Long dayStart : new ArrayList<Long>(idsByDay.keySet()))
			{
				insertStatement.bindLong(1, dayStart.longValue());
				insertStatement.bindDouble(2, drinkTarget);
				long dateId = insertStatement.executeInsert();
				ArrayList ids = (ArrayList)idsByDay.get(dayStart);
				String[] idArgs = new String[ids.size()];
				StringBuilder whereClause = new StringBuilder();
				whereClause.append("Id in (");
				for (int index = 0; index < ids.size(); index++)
				{
					idArgs[index] = String.valueOf(ids.get(index));
					// For ids 4 and 7 this builds "Id in (?, ?)" with args {"4", "7"}; the last
					// element closes the parenthesis.
					whereClause.append(index == ids.size() - 1 ? "?)" : "?, ");
				}
				ContentValues values = new ContentValues();
				values.put("DateId", Long.valueOf(dateId));
				database.update("DrinkRecords", values, whereClause.toString(), idArgs);
			}
			cursor.close();
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		finally
		{
			if (cursor != null)
			{
				cursor.close();
			}
		}
	}

	public final void clearRecords()
	{
		// Deletes every row of both tables without the lock handling the wrappers above use.
		getWritableDatabase().delete("DrinkRecords", null, null);
		getWritableDatabase().delete("DrinkDailySubRecords", null, null);
	}

	public final SQLiteDatabase getReadableDatabase()
	{
		return super.getReadableDatabase();
	}

	public final SQLiteDatabase getWritableDatabase()
	{
		return super.getWritableDatabase();
	}
}
