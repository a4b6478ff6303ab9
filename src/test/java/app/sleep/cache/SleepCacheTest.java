package app.sleep.cache;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.MediaStore;

import app.chart.sleep.SleepStage;
import app.cycle.Cycle;
import app.cycle.ScheduleRegistry;
import app.dial.AlarmType;
import app.health.data.DeviceConfig;
import app.health.data.HeartRate;
import app.health.data.HeartRateThreshold;
import app.health.data.ScheduleRecord;
import app.health.data.SleepDay;
import app.health.data.SleepItem;
import app.health.data.SleepItemTmp;
import app.health.data.SportDay;
import app.health.data.SportItem;
import app.schedule.busy.BusyType;
import app.settings2.AppSettings;
import app.sleep.segments.SleepSegment;
import app.sleep.segments.SleepSegmentMap;

import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.ThreadPoolExecutor;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import pro.nap.db.RoomDB;

/**
 * Opens the database the way MainActivity does, then writes through SleepCache with the calls
 * the screens and the band code make, and reads the same values back.
 */
@RunWith(RobolectricTestRunner.class)
public class SleepCacheTest {
    private static final SleepCache.Companion cache = SleepCache.companion;
    private static final long HOUR = 3600000L;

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

    private static SleepSegmentMap busyTime() {
        SleepSegmentMap busyTime = new SleepSegmentMap();
        busyTime.addSegment(new SleepSegment(0, 96, 120, BusyType.Work, 0));
        busyTime.addSegment(new SleepSegment(1, 280, 10, BusyType.Study, 0));
        return busyTime;
    }

    @Test
    public void busyTimeIsSavedAndReadBack() throws Exception {
        // The busy-time page stores through the in-memory holder; the alarm screen reads it back.
        AppSettings.setBusyTime(busyTime());
        awaitWrites();
        SleepSegmentMap read = SleepCache.getBusyTimesAsync();
        assertEquals(2, read.size());
        assertEquals(96, read.get(0).getPosition());
        assertEquals(120, read.get(0).getEndPosition());
        assertEquals(BusyType.Work, read.get(0).getBusyType());
        assertEquals(280, read.get(1).getPosition());
        assertEquals(10, read.get(1).getEndPosition());
        assertEquals(18, read.get(1).getLength());
        assertEquals(BusyType.Study, read.get(1).getBusyType());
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

    @Test
    public void savedPatternsAreListedRatedAndDeleted() throws Exception {
        Cycle cycle = ScheduleRegistry.instance.findSchedule("Biphasic");
        cycle.getStartCorrUser()[0] = 60;
        cache.saveSleepRecordAsync(cycle, busyTime());
        awaitWrites();
        List<ScheduleRecord> records = cache.getRecordsAsync();
        assertEquals(1, records.size());
        ScheduleRecord record = records.get(0);
        assertEquals("Biphasic", record.buildCycle().getUniqueName());
        assertEquals(60, record.buildCycle().getStartCorrUser()[0]);
        assertEquals(280, record.buildBusyTime().get(1).getPosition());

        record.setScale(4f);
        SleepCache.Companion.updateRecordAsync(record);
        awaitWrites();
        assertEquals(4f, cache.getRecordsAsync().get(0).getScale(), 0f);

        SleepCache.Companion.deleteRecordAsync(record);
        awaitWrites();
        assertTrue(cache.getRecordsAsync().isEmpty());
    }

    @Test
    public void bandDataIsStoredUnderTheCallsTheProtocolsMake() throws Exception {
        long start = 1700000000000L;
        // HistoryProtocol: the pages go to the temporary table first, then into the sleep items.
        cache.saveSummariesAsync(Arrays.asList(new SleepItemTmp(start, 1, 30, 0), new SleepItemTmp(start + HOUR, 3, 60, 0)));
        awaitWrites();
        assertEquals(2, cache.getStatsAsync().size());
        cache.clearSummariesAsync();
        awaitWrites();
        assertTrue(cache.getStatsAsync().isEmpty());
        cache.insertSessionsAsync(Arrays.asList(new SleepItem(start, 1, 30, 1), new SleepItem(start + HOUR, 3, 60, 0)));
        cache.insertEventAsync(new SleepDay(2023, 11, 14, 7, 30, 90, 1, 1, 1, 30, 60));
        // PagedProtocol: heart rates and their thresholds; TransferSession: activity samples and the day.
        cache.saveSessionsAsync(Arrays.asList(new HeartRate(start, 0, 61), new HeartRate(start + HOUR, 60, 72)));
        cache.saveConfigAsync(new HeartRateThreshold(2023, 11, 14, 40, 100, 130, 150, 220, 55, 1, 2, 3));
        cache.saveSessions(new ArrayList<>(Collections.singletonList(new SportItem(start, 1, 1200, 15, 48, 900))));
        cache.saveSummaries(new SportDay(2023, 11, 14, 1200, 48, 900, 15));
        awaitWrites();
        cache.deleteSessionsAsync(Collections.singletonList(new Timestamp(start)));
        awaitWrites();

        List<SleepItem> sleepItems = cache.getSleepItemsAsync();
        assertEquals(1, sleepItems.size());
        assertEquals(start + HOUR, sleepItems.get(0).getDate().getTime());
        assertEquals(90, cache.getSleepDaysAsync().get(0).getTotalSleepMinutes());
        assertEquals(72, cache.getHeartRatesAsync().get(1).getRate());
        assertEquals(1200, SleepCache.getSleepEvents().get(0).getStepCount());
        assertEquals(start + HOUR, cache.getLastSleepItemTimeAsync());
        assertEquals(start + HOUR, cache.getLastHeartRateTimeAsync());
    }

    @Test
    public void chartReadsAggregateOverTheVisibleRange() throws Exception {
        long now = System.currentTimeMillis();
        long start = now - 5 * HOUR;
        cache.insertSessionsAsync(Arrays.asList(new SleepItem(start, SleepStage.DEEP.getCode(), 40, 0),
                new SleepItem(start + HOUR, SleepStage.LIGHT.getCode(), 25, 0),
                new SleepItem(start + 2 * HOUR, SleepStage.DEEP.getCode(), 20, 0)));
        cache.saveSessionsAsync(Arrays.asList(new HeartRate(start, 0, 60), new HeartRate(start + HOUR, 0, 71)));
        cache.saveSessions(Arrays.asList(new SportItem(start, 1, 100, 1, 5, 70), new SportItem(start + HOUR, 1, 301, 3, 15, 210)));
        SportDay day = new SportDay();
        day.totalCalory = 1500;
        day.date = new Timestamp(start);
        cache.saveSummaries(day);
        awaitWrites();

        Timestamp from = new Timestamp(start);
        Timestamp to = new Timestamp(now);
        assertEquals(60, cache.getStageDurationAsync(SleepStage.DEEP, from, to));
        assertEquals(25, cache.getStageDurationAsync(SleepStage.LIGHT, from, new Timestamp(start + HOUR)));
        assertEquals(65, SleepCache.getAverage(from, to));
        assertEquals(200, cache.getStepAverageAsync(from, to));
        assertEquals(1500, SleepCache.getAverageValue(from, to));
        assertEquals(Integer.valueOf(85), SleepCache.getDayTotalAsync());
    }

    @Test
    public void settingsRowIsCreatedOnceWithTheRingtoneTitles() {
        Robolectric.setupContentProvider(Ringtones.class, MediaStore.AUTHORITY);
        DeviceConfig created = cache.getConfigAsync();
        assertEquals("Bell", created.getDeviceName());
        assertEquals("Alarm", created.getDeviceAddress());
        DeviceConfig read = SleepCache.getConfigAsync();
        assertEquals(created.getModeA(), read.getModeA());
        assertEquals(created.getUnitType(), read.getUnitType());
        assertEquals(created.getFlagD(), read.getFlagD());
        assertEquals("Bell", read.getDeviceName());
    }

    /** The phone's ringtone list: two internal ringtones, sorted by title. */
    public static final class Ringtones extends ContentProvider {
        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
            MatrixCursor cursor = new MatrixCursor(projection);
            if (uri.equals(MediaStore.Audio.Media.INTERNAL_CONTENT_URI)) {
                cursor.addRow(new Object[]{1, "Alarm", "Alarm", "alarm"});
                cursor.addRow(new Object[]{2, "Bell", "Bell", "bell"});
            }
            return cursor;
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
        public int delete(Uri uri, String selection, String[] selectionArgs) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
            return 0;
        }
    }
}
