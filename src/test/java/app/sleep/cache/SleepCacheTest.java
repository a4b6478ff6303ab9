package app.sleep.cache;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import app.cycle.Cycle;
import app.cycle.ScheduleRegistry;
import app.dial.AlarmType;
import app.settings2.AppSettings;

import java.util.Arrays;
import java.util.concurrent.ThreadPoolExecutor;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import pro.nap.db.RoomDB;

/**
 * Opens the database the way MainActivity does, stores the current cycle as accepting the config
 * page does, and reads it back whole: no screen test reads back its alarm offsets or its fit.
 */
@RunWith(RobolectricTestRunner.class)
public class SleepCacheTest {
    private static final SleepCache.Companion cache = SleepCache.companion;

    @Before
    public void openAsMainActivityDoes() {
        // The singletons of an earlier test still point at that test's database file.
        RoomDB.setInstance(null);
        SleepCache.database = null;
        SleepCache.setInstance(null);
        Context context = RuntimeEnvironment.getApplication();
        SleepCache.companion.getInstance(context);
        assertTrue(cache.getSleepItemsAsync().isEmpty());
        assertTrue(context.getDatabasePath("sleep_pattern.db").exists());
    }

    @After
    public void close() {
        RoomDB.getInstance().getExecutor().shutdown();
        RoomDB.getInstance().close();
    }

    /** The writes are queued on the database's pool; waits until it has run them. */
    private static void awaitWrites() throws InterruptedException {
        ThreadPoolExecutor pool = (ThreadPoolExecutor) RoomDB.getInstance().getExecutor();
        while (pool.getCompletedTaskCount() < pool.getTaskCount()) {
            Thread.sleep(5);
        }
    }

    @Test
    public void currentCycleIsSavedAndReadBack() throws Exception {
        Cycle cycle = ScheduleRegistry.instance.findSchedule("Everyman3");
        cycle.getStartCorrUser()[1] = 150;
        cycle.getDurationCorrUser()[1] = 4;
        cycle.getAlarmTypesBefore()[1] = AlarmType.Vibration;
        cycle.getAlarmTimesAfter()[1] = 3;
        cycle.setBusyTime(42f);
        // Accepting the config page makes it the current cycle; the alarm code reads it back.
        AppSettings.INSTANCE.setCycle(cycle);
        awaitWrites();
        Cycle read = SleepCache.getSleepDataAsync();
        assertEquals("Everyman3", read.getUniqueName());
        assertEquals(150, read.getStartCorrUser()[1]);
        assertEquals(4, read.getDurationCorrUser()[1]);
        assertEquals(AlarmType.Vibration, read.getAlarmTypesBefore()[1]);
        assertEquals(3, read.getAlarmTimesAfter()[1]);
        assertEquals(42f, read.getBusyTime(), 0f);
        assertEquals(Arrays.toString(cycle.getStartCounted()), Arrays.toString(cache.getCurrentCycle().getStartCounted()));
    }
}
