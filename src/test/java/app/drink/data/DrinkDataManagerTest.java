package app.drink.data;

import static org.junit.Assert.assertEquals;

import com.jaldavik.remindrink.water.TestWaterApp;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import app.prefs.UserPrefs;
import app.util.TimeUtils;

@RunWith(RobolectricTestRunner.class)
public class DrinkDataManagerTest {
    private final DrinkDataManager manager = DrinkDataManager.getInstance();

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
        assertEquals(start + 3600000, records.get(0).time);

        DrinkRecord old = records.get(0);
        manager.updateRecord(new DrinkRecord(start + 7200000, 100, 200, false), old);
        TestWaterApp.settle();
        assertEquals(250f, manager.getTodayTotal(), 0.01);
        assertEquals(start + 7200000, manager.getLastDrinkTime());

        manager.deleteRecord(TestWaterApp.todayRecords().get(0));
        TestWaterApp.settle();
        assertEquals(150f, manager.getTodayTotal(), 0.01);
        assertEquals(1, TestWaterApp.todayRecords().size());
    }

    @Test
    public void dailySummariesOneADayOldestFirst() {
        UserPrefs.setDrinkTarget(2000);
        long today = TimeUtils.getTodayStart();
        long yesterday = TimeUtils.startOfDay(today - 1);
        manager.addRecord(new DrinkRecord(today + 1000, 300, 300, false));
        manager.addRecord(new DrinkRecord(yesterday + 1000, 200, 200, false));
        manager.addRecord(new DrinkRecord(yesterday + 2000, 250, 250, false));
        TestWaterApp.settle();
        final List<DailySummary> out = new ArrayList<>();
        manager.workHandler.post(new DailySummaryLoader(manager, null, new DrinkDataManager.SummaryCallback() {
            @Override
            public void onSummaryLoaded(List<DailySummary> summaries) {
                out.addAll(summaries);
            }
        }));
        TestWaterApp.settle();
        assertEquals(2, out.size());
        assertEquals(yesterday, out.get(0).date);
        assertEquals(450f, out.get(0).totalVolume, 0.01);
        assertEquals(2, out.get(0).dateId);
        assertEquals(300f, out.get(1).totalVolume, 0.01);
        assertEquals(2000f, out.get(1).targetVolume, 0.01);
    }

    @Test
    public void goalChangeReachesTodaysRow() {
        manager.addRecord(new DrinkRecord(System.currentTimeMillis(), 100, 100, false));
        TestWaterApp.settle();
        UserPrefs.setDrinkTarget(3210);
        TestWaterApp.settle();
        final List<DailySummary> out = new ArrayList<>();
        new DailySummaryLoader(manager, null, new DrinkDataManager.SummaryCallback() {
            @Override
            public void onSummaryLoaded(List<DailySummary> summaries) {
                out.addAll(summaries);
            }
        }).run();
        TestWaterApp.settle();
        assertEquals(3210f, out.get(0).targetVolume, 0.01);
    }
}
