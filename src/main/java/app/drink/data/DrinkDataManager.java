/*
 * Stores drink records in a lazily created singleton that owns the database helper, a main-thread
 * handler and one background handler thread. Add, update and delete build their values on the
 * caller's thread, then run as tasks on the background thread. After each write, a task sends a
 * content-URI change and posts a listener fan-out to the main thread. Record loads also run in the
 * background and deliver their list through a callback on a given handler, or on the main thread.
 * Each record points through DateId at a per-day row in DrinkDailySubRecords, which AddTask
 * creates for a day's first record.
 */
package app.drink.data;

import android.content.ContentValues;
import android.database.Cursor;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;

import app.prefs.UserPrefs;
import app.util.TimeUtils;
import com.jaldavik.remindrink.water.WaterApp;
import com.jaldavik.remindrink.water.database.drink.DrinkContract;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class DrinkDataManager {
    /**
     * Volatile so that the double-checked locking in getInstance never hands out a partly built
     * instance.
     */
    public static volatile DrinkDataManager instance;
    public DrinkDbHelper database;
    public Handler mainHandler = new Handler(Looper.getMainLooper());
    public Handler workHandler;
    /**
     * A CopyOnWriteArrayList, so NotifyListenersTask iterates a snapshot, and a listener may be
     * added or removed during a notification without a ConcurrentModificationException.
     */
    public List<DataChangeListener> listeners;

    public DrinkDataManager() {
        listeners = new CopyOnWriteArrayList();
        database = new DrinkDbHelper(WaterApp.appContext);
        // One thread runs all posted tasks in posting order, so writes and loads are serialised
        // against each other.
        HandlerThread handlerThread = new HandlerThread("drink_data_manager_work_thread");
        handlerThread.start();
        workHandler = new Handler(handlerThread.getLooper());
    }

    /**
     * The unsynchronised first check skips the lock once the instance exists. The second check
     * inside the lock stops two racing threads from each building a manager.
     */
    public static DrinkDataManager getInstance() {
        if(instance == null) {
            synchronized (DrinkDataManager.class) {
                if(instance == null) {
                    instance = new DrinkDataManager();
                }
            }
        }
        return instance;
    }

    public long getLastDrinkTime(){
        Cursor cursor = null;
        long timestamp = 0L;
        try {
            // With no column alias, SQLite names the result column after its expression text,
            // which the lookup below relies on. The timestamp stays 0 when the query yields no
            // row.
            cursor = this.database.rawQuery("select max(DrinkTime) from DrinkRecords");
            while(cursor.moveToNext()) {
                timestamp = cursor.getLong(cursor.getColumnIndex("max(DrinkTime)"));
            }
        } finally {
            if(cursor != null)
                cursor.close();
        }
        return timestamp;
    }

    /**
     * Returns -1 when there is no database helper or no per-day row for that exact Date value.
     * Callers pass a day-start timestamp, so the lookup only matches rows stored with the same
     * start-of-day value.
     */
    public long getDateId(long date) {
        if(this.database == null){
            return -1L;
        }else{
            Cursor cursor = null;
            try{
                cursor = this.database.rawQuery("select DateId from DrinkDailySubRecords where Date = " + date);
                try {
                    if(cursor.moveToNext()) {
                        long dateId = cursor.getLong(cursor.getColumnIndex("DateId"));
                        cursor.close();
                        return dateId;
                    }
                    cursor.close();
                    return -1L;
                } catch(Throwable th) {
                    if(cursor != null){
                        cursor.close();
                    }
                    throw th;
                }
            } catch(Throwable th) {
                if(cursor != null){
                    cursor.close();
                }
                throw th;
            }
        }
    }

    /**
     * Collects records with from <= DrinkTime < to, newest first. The query runs on the work
     * thread, and the callback runs on the given handler, or on the main thread when the handler
     * is null.
     */
    public void loadRecords(final long from, final long to, final RecordsCallback callback, final Handler handler){
        workHandler.post(new Runnable() {
            public void run() {
                final List<DrinkRecord> records = new ArrayList<DrinkRecord>();
                Cursor cursor = null;
                try{
                    cursor = database.rawQuery("select * from DrinkRecords where DrinkTime >= "+from+" and DrinkTime < "+to+" order by DrinkTime desc");
                    if(cursor != null) {
                        while(cursor.moveToNext()) {
                            long timestamp = cursor.getLong(cursor.getColumnIndex("DrinkTime"));
                            float volume = cursor.getFloat(cursor.getColumnIndex("DrinkVolume"));
                            float cupvolume = cursor.getFloat(cursor.getColumnIndex("CupVolume"));
                            boolean customized = cursor.getInt(cursor.getColumnIndex("IsCustomizeVolume")) == 1;
                            DrinkRecord record = new DrinkRecord(timestamp, volume, cupvolume, customized);
                            records.add(record);
                        }
                    }
                }finally{
                    if(cursor != null){
                        cursor.close();
                    }
                }
                if(handler != null){
                    handler.post(new Runnable() {
                        public void run() {
                            callback.onRecordsLoaded(records);
                        }
                    });
                    return;
                }
                mainHandler.post(new Runnable() {
                    public void run() {
                        callback.onRecordsLoaded(records);
                    }
                });
            }
        });
        return;
    }

    /**
     * Deletion matches on DrinkTime alone, so every row sharing that timestamp is removed. A null
     * record is ignored.
     */
    public void deleteRecord(DrinkRecord record) {
        if(record == null){
            return;
        }else{
            workHandler.post(new DeleteTask(record.time));
            return;
        }
    }
    public class DeleteTask implements Runnable{
        private long time;
        public  DeleteTask(long time){
            this.time = time;
        }

        public void run(){
            database.delete("DrinkRecords", "DrinkTime = ?", new String[]{
                    String.valueOf(time)
            });
            // Observers of the content URI learn of the change first. In-process listeners are
            // then notified on the main thread.
            WaterApp.appContext.getContentResolver().notifyChange(DrinkContract.CONTENT_URI, null);
            mainHandler.post(new NotifyListenersTask());
        }
    }

    /**
     * Runs on the main thread and calls onDataChanged on each registered listener, in list order.
     */
    public class NotifyListenersTask implements Runnable{
        public void run(){
            DataChangeListener listener;
            for (Iterator iterator = listeners.iterator(); iterator.hasNext();){
                listener = (DataChangeListener) iterator.next();
                listener.onDataChanged();
            }
        }
    }

    /**
     * The row is found by the old record's time, so the new record may carry a different
     * DrinkTime. oldRecord must be non-null whenever record is non-null, since its time is read
     * here.
     */
    public void updateRecord(DrinkRecord record, DrinkRecord oldRecord) {
        if(record == null) {
            return;
        }else{
            ContentValues recordValues = new ContentValues();
            recordValues.put("DrinkTime", Long.valueOf(record.time));
            recordValues.put("DrinkVolume", Float.valueOf(record.volume));
            recordValues.put("CupVolume", Float.valueOf(record.cupVolume.volume));
            recordValues.put("IsCustomizeVolume", Integer.valueOf(record.cupVolume.customized ? 1 : 0));
            workHandler.post(new UpdateTask(recordValues, oldRecord.time));
            return;
        }
    }
    public class UpdateTask implements Runnable{
        private ContentValues recordValues;
        private long oldRecordTime;

        public UpdateTask(ContentValues values, long oldTime){
            recordValues = values;
            oldRecordTime = oldTime;
        }
        public void run(){
            database.update("DrinkRecords", recordValues, "DrinkTime = ?", new String[]{
                    String.valueOf(oldRecordTime)
            });
            WaterApp.appContext.getContentResolver().notifyChange(DrinkContract.CONTENT_URI, null);
            mainHandler.post(new NotifyListenersTask());
        }
    }

    /**
     * Uses the day bounds from TimeUtils. Because loadRecords excludes its upper bound, a record
     * exactly at endOfToday is not listed.
     */
    public void loadTodayRecords(final RecordsCallback callback, final Handler handler){
        final long from = TimeUtils.getTodayStart();
        final long to = TimeUtils.endOfToday();
        loadRecords(from, to, callback, handler);
    }

    /**
     * Runs on the caller's thread. Sums records from today's start on, as loadTodayRecords lists
     * them; sum() over no rows is NULL.
     */
    public float getTodayTotal() {
        long from = TimeUtils.getTodayStart();
        Cursor cursor = null;
        float total = 0.0f;
        try{
            cursor = this.database.rawQuery("select sum( DrinkVolume) as DrinkVolumeSum from DrinkRecords where DrinkTime >= "+from);
            while(cursor.moveToNext()) {
                total = cursor.getFloat(cursor.getColumnIndex("DrinkVolumeSum"));
            }
            return total;
        } finally {
            if(cursor != null){
                cursor.close();
            }
        }
    }

    /**
     * Only the record's own columns are set here. DateId is added on the work thread once the
     * day's row is known.
     */
    public void addRecord(DrinkRecord record) {
        if(record == null){
            return;
        }else{
            ContentValues recordValues = new ContentValues();
            recordValues.put("DrinkTime", Long.valueOf(record.time));
            recordValues.put("DrinkVolume", Float.valueOf(record.volume));
            recordValues.put("CupVolume", Float.valueOf(record.cupVolume.volume));
            recordValues.put("IsCustomizeVolume", Integer.valueOf(record.cupVolume.customized ? 1 : 0));
            workHandler.post(new AddTask(recordValues));
            return;
        }
    }
    public class AddTask implements Runnable{
        private ContentValues recordValues;
        public AddTask(ContentValues values){
            this.recordValues = values;
        }
        /**
         * Any failure is printed and swallowed, so a failed insert sends no change notification.
         */
        public void run(){
            try{
                // Records are grouped by the start of the day their DrinkTime falls in. For
                // example, a drink at 21:30 maps to that day's start, and so do all other drinks
                // on that day.
                long dayStart = TimeUtils.startOfDay(this.recordValues.getAsLong("DrinkTime").longValue());
                long dateId = getDateId(dayStart);

                // first record of the day: create its daily summary row
                if(dateId == -1L) {
                    // The day's row captures the target and wake-up time current at that moment;
                    // later preference changes reach it only through the updater tasks.
                    float target = UserPrefs.getDrinkTarget();
                    long wakeUpTime = UserPrefs.getWakeUpTime();
                    ContentValues dailySummaryValues = new ContentValues();
                    dailySummaryValues.put("Date", Long.valueOf(dayStart));
                    dailySummaryValues.put("DrinkTarget", Float.valueOf(target));
                    dailySummaryValues.put("WakeUpTime", Long.valueOf(wakeUpTime));
                    dateId = database.insert("DrinkDailySubRecords", dailySummaryValues);
                }
                // The daily row must exist before this insert so the record's DateId refers to it.
                recordValues.put("DateId", Long.valueOf(dateId));
                database.insert("DrinkRecords", recordValues);
                WaterApp.appContext.getContentResolver().notifyChange(DrinkContract.CONTENT_URI, null);
                mainHandler.post(new NotifyListenersTask());
            }catch(Throwable th){
                th.printStackTrace();
            }
        }
    }

    /**
     * Copies the current wake-up time preference into today's per-day row, if that row exists. No
     * row is created here, so a day without drinks stays without one.
     */
    public class WakeUpTimeUpdater implements Runnable{
        public final DrinkDataManager owner;
        public WakeUpTimeUpdater(DrinkDataManager owner){
            this.owner = owner;
        }
        public void run(){
            long date = TimeUtils.startOfDay(System.currentTimeMillis());
            boolean exist = false;
            try{
                // A lookup that throws is treated the same as a missing row, and the update is
                // skipped.
                if(owner.getDateId(date) != -1L){
                    exist = true;
                }
            }catch(Throwable th){
                // a failed lookup counts as no record for today
            }
            if(!exist){
                return;
            }else{
                ContentValues values = new ContentValues();
                long wakeup = UserPrefs.getWakeUpTime();
                values.put("WakeUpTime", Long.valueOf(wakeup));
                owner.database.update("DrinkDailySubRecords", values, "Date = ?", new String[]{String.valueOf(date)});
            }

        }
    }

    /**
     * Copies the current drink-target preference into today's per-day row, if that row exists,
     * then flips a preference flag.
     */
    public class DrinkTargetUpdater implements Runnable{
        public final DrinkDataManager owner;
        public DrinkTargetUpdater(DrinkDataManager owner){
            this.owner = owner;
        }
        public void run(){
            long date = TimeUtils.startOfDay(System.currentTimeMillis());
            boolean exist = false;
            try{
                if(owner.getDateId(date) != -1L){
                    exist = true;
                }
            }catch(Throwable th){
                // a failed lookup counts as no record for today
            }
            if(!exist){
                return;
            }else{
                ContentValues values = new ContentValues();
                values.put("DrinkTarget", Float.valueOf(UserPrefs.getDrinkTarget()));
                owner.database.update("DrinkDailySubRecords", values, "Date = ?", new String[]{String.valueOf(date)});
                // Writing the negation always changes the stored value, so each run counts as a
                // change to PREF_REFRESH_BAR for anything watching that key. commit() writes it
                // before returning.
                boolean refresh = !UserPrefs.getPrefs().getBoolean("PREF_REFRESH_BAR", false);
                UserPrefs.getPrefs().edit().putBoolean("PREF_REFRESH_BAR", refresh).commit();
            }
        }
    }

    /**
     * Called on the main thread after each add, update or delete task finishes its write.
     */
    public interface DataChangeListener {
        void onDataChanged();
    }

    /**
     * Receives the records from loadRecords, newest first.
     */
    public interface RecordsCallback{
        void onRecordsLoaded(List<DrinkRecord> records);
    }

    /**
     * Receives the per-day summaries built by DailySummaryLoader, oldest day first.
     */
    public interface SummaryCallback{
        void onSummaryLoaded(List<DailySummary> summaries);
    }
}
