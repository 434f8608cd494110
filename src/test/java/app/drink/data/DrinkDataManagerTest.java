/*
 * Checks DrinkDataManager's record storage and the daily summaries built from it, settling the
 * manager's worker looper after each write so totals and queries see finished work. Summaries are
 * loaded by running a DailySummaryLoader on the test thread and collecting its callback. One test
 * rebuilds the database file in its version-1 schema and drops the singleton, so the next
 * getInstance() opens and upgrades it.
 */
package app.drink.data;

import static org.junit.Assert.assertEquals;

import android.database.sqlite.SQLiteDatabase;

import com.jaldavik.remindrink.water.TestWaterApp;
import com.jaldavik.remindrink.water.WaterApp;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import app.prefs.UserPrefs;
import app.util.TimeUtils;

@RunWith(RobolectricTestRunner.class)
public class DrinkDataManagerTest {
    /**
     * Read once per test instance, so after the upgrade test resets the singleton, this field
     * still points at the closed manager.
     */
    private final DrinkDataManager manager = DrinkDataManager.getInstance();

    private static List<DailySummary> summaries() {
        final List<DailySummary> out = new ArrayList<>();
        // run() is called directly on the test thread, and the settle afterwards delivers the
        // callback queued to a looper; before that the list is empty.
        new DailySummaryLoader(DrinkDataManager.getInstance(), null, new DrinkDataManager.SummaryCallback() {
            @Override
            public void onSummaryLoaded(List<DailySummary> summaries) {
                out.addAll(summaries);
            }
        }).run();
        TestWaterApp.settle();
        return out;
    }

    @Test
    public void recordEditAndDeleteADrink() {
        long start = TimeUtils.getTodayStart();
        // a drink at midnight counts for today as well
        manager.addRecord(new DrinkRecord(start, 150, 150, false));
        manager.addRecord(new DrinkRecord(start + 3600000, 200, 200, false));
        TestWaterApp.settle();
        assertEquals(350f, manager.getTodayTotal(), 0.01);
        List<DrinkRecord> records = TestWaterApp.todayRecords();
        assertEquals(2, records.size());
        // Records load newest first, so index 0 is the drink an hour after midnight.
        assertEquals(start + 3600000, records.get(0).time);

        DrinkRecord old = records.get(0);
        manager.updateRecord(new DrinkRecord(start + 7200000, 100, 200, false), old);
        TestWaterApp.settle();
        // Replacing the 200 drink with one of 100 leaves 150 + 100 = 250.
        assertEquals(250f, manager.getTodayTotal(), 0.01);
        assertEquals(start + 7200000, manager.getLastDrinkTime());

        // The newest record is now the edited one at two hours, so deleting it leaves only the
        // midnight drink of 150.
        manager.deleteRecord(TestWaterApp.todayRecords().get(0));
        TestWaterApp.settle();
        assertEquals(150f, manager.getTodayTotal(), 0.01);
        assertEquals(1, TestWaterApp.todayRecords().size());
    }

    @Test
    public void dailySummariesOneADayOldestFirst() {
        UserPrefs.setDrinkTarget(2000);
        long today = TimeUtils.getTodayStart();
        // One millisecond before today's start lies in yesterday, so this gives yesterday's start.
        long yesterday = TimeUtils.startOfDay(today - 1);
        manager.addRecord(new DrinkRecord(today + 1000, 300, 300, false));
        manager.addRecord(new DrinkRecord(yesterday + 1000, 200, 200, false));
        manager.addRecord(new DrinkRecord(yesterday + 2000, 250, 250, false));
        TestWaterApp.settle();
        List<DailySummary> out = summaries();
        assertEquals(2, out.size());
        assertEquals(yesterday, out.get(0).date);
        assertEquals(450f, out.get(0).totalVolume, 0.01);
        assertEquals(2, out.get(0).drinkCount);
        assertEquals(300f, out.get(1).totalVolume, 0.01);
        assertEquals(2000f, out.get(1).targetVolume, 0.01);
    }

    @Test
    public void aFirstVersionDatabaseIsUpgradedWithItsDrinks() {
        UserPrefs.setDrinkTarget(2000);
        TestWaterApp.settle();
        manager.database.close();
        WaterApp.appContext.deleteDatabase("WaterReminder.db");
        SQLiteDatabase old = WaterApp.appContext.openOrCreateDatabase("WaterReminder.db", 0, null);
        old.execSQL("create table DrinkRecords (Id integer primary key autoincrement, DrinkTime integer, DrinkVolume real, CupVolume real, IsCustomizeVolume integer)");
        old.execSQL("insert into DrinkRecords (DrinkTime, DrinkVolume, CupVolume, IsCustomizeVolume) values (?, 250, 250, 0)", new Object[]{TimeUtils.getTodayStart() + 1000});
        old.setVersion(1);
        old.close();
        // Dropping the singleton makes the next getInstance() open the version-1 file, so
        // summaries() reads it through the upgrade.
        DrinkDataManager.instance = null;
        List<DailySummary> out = summaries();
        assertEquals(1, out.size());
        assertEquals(250f, out.get(0).totalVolume, 0.01);
        // The upgraded old row gets the current goal and the wake-up time from UserPrefs.
        assertEquals(2000f, out.get(0).targetVolume, 0.01);
        assertEquals(UserPrefs.getWakeUpTime(), out.get(0).wakeUpTime);
    }

    @Test
    public void goalChangeReachesTodaysRow() {
        manager.addRecord(new DrinkRecord(System.currentTimeMillis(), 100, 100, false));
        TestWaterApp.settle();
        UserPrefs.setDrinkTarget(3210);
        TestWaterApp.settle();
        List<DailySummary> out = summaries();
        // Only today has drinks, so index 0 is today's row, and its target follows a goal set
        // after the drink was logged.
        assertEquals(3210f, out.get(0).targetVolume, 0.01);
    }
}
