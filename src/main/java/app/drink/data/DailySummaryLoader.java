/*
 * Loads one summary per day from the database and hands the list to a callback. One query sums and
 * counts each day's drink records, then joins those totals to the per-day rows that hold target
 * and wake-up time, oldest day first. Each row becomes a DailySummary. The finished list is posted
 * to the given handler, or to the owner's main-thread handler when none is given.
 */
package app.drink.data;

import android.database.Cursor;
import android.os.Handler;

import java.util.ArrayList;
import java.util.List;

public class DailySummaryLoader implements Runnable{
    public final Handler handler;
    public final DrinkDataManager.SummaryCallback callback;
    public final DrinkDataManager owner;
    public DailySummaryLoader(DrinkDataManager owner, Handler handler, DrinkDataManager.SummaryCallback callback){
        this.owner = owner;
        this.handler = handler;
        this.callback = callback;
    }

    public void run(){
        final List<DailySummary> summaries = new ArrayList<DailySummary>();
        Cursor cursor = null;
        try{
            // The inner join leaves out any day that has no drink records. For example, two
            // records of 250 and 300 sharing one DateId give DrinkVolumeSum 550 and DrinkCount 2.
            cursor = this.owner.database.rawQuery("select * from (select sum(DrinkVolume) as DrinkVolumeSum, count(DrinkVolume) as DrinkCount, DateId from DrinkRecords group by DateId) as SumTable inner join DrinkDailySubRecords on SumTable.DateId = DrinkDailySubRecords.DateId order by DrinkDailySubRecords.Date asc");
            while(cursor.moveToNext()) {
                try {
                    float volumeSum = cursor.getFloat(cursor.getColumnIndex("DrinkVolumeSum"));
                    float target = cursor.getFloat(cursor.getColumnIndex("DrinkTarget"));
                    long date = cursor.getLong(cursor.getColumnIndex("Date"));
                    long wakeupTime = cursor.getLong(cursor.getColumnIndex("WakeUpTime"));
                    int drinkCount = cursor.getInt(cursor.getColumnIndex("DrinkCount"));
                    DailySummary summary = new DailySummary(volumeSum, target, date, wakeupTime, drinkCount);
                    summaries.add(summary);
                } catch(Throwable th) {
                    // a row that can't be read is skipped
                }
            }
            // Closed before posting, so the cursor never outlives this method on the success path.
            if(cursor != null){
                cursor.close();
            }
            // The list is complete before either post, and is never touched again on this thread.
            if(handler != null){
                handler.post(new Runnable() {
                    public void run() {
                        callback.onSummaryLoaded(summaries);
                    }
                });
                return;
            }
            owner.mainHandler.post(new Runnable() {
                public void run() {
                    callback.onSummaryLoaded(summaries);
                }
            });
            return;
        }catch(Throwable th){
            // Closes the cursor on failure too, then rethrows the same error.
            if(cursor != null){
                cursor.close();
            }
            throw th;
        }
    }
}
