/*
 * Keeps one process-wide handle to the Room database and turns each read or write of sleep,
 * heart-rate, activity, busy-time, schedule and settings data into a call on the matching DAO.
 * Each DAO call is guarded, so a missing database or DAO gives nothing, null, zero or a default.
 * The Companion wraps those instance methods in tasks on the database's executor: writes are
 * queued and return at once, and reads submit a Callable and block on Future.get() for the result.
 * Every queued task looks up the singleton when it runs and does nothing without it, so
 * getInstance(Context) must run first.
 */
package app.sleep.cache;

import android.content.Context;
import android.database.Cursor;
import android.media.RingtoneManager;
import android.net.Uri;

import app.dial.AlarmType;
import app.pattern.dao.ActivityDao;
import app.pattern.dao.BusyTimeDao;
import app.pattern.dao.HeartRateDao;
import app.pattern.dao.HeartRateThresholdDao;
import app.pattern.dao.SavePatternDao;
import app.pattern.dao.SleepDayDao;
import app.pattern.dao.SleepItemDao;
import app.pattern.dao.SleepSummaryDao;
import app.pattern.dao.SportItemDao;
import app.pattern.dao.StateDao;
import app.pattern.dao.TmpSleepItemDao;
import app.health.data.DeviceConfig;
import app.health.data.HeartRate;
import app.health.data.HeartRateThreshold;
import app.health.data.ScheduleRecord;
import app.health.data.SleepDay;
import app.health.data.SleepItem;
import app.health.data.SleepItemTmp;
import app.health.data.SportDay;
import app.health.data.SportGoals;
import app.health.data.SportItem;
import app.health.data.SportSummary;
import app.health.data.UserInfo;
import app.chart.sleep.SleepStage;
import app.cycle.Cycle;
import app.cycle.DefaultSchedule;
import app.cycle.ScheduleRegistry;
import app.sleep.segments.SleepSegment;
import app.sleep.segments.SleepSegmentMap;
import app.schedule.busy.BusyType;
import app.schedule.slot.TimeSlot;

import java.lang.ref.WeakReference;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.TreeMap;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Future;

import pro.nap.db.RoomDB;

public final class SleepCache {

    /**
     * Static and shared by every instance. Only a constructor that finds it null assigns it, and
     * every DAO accessor below reads it, so all instances use the same database.
     */
    public static RoomDB database;
    /**
     * Weak so this class does not keep a Context alive. Companion.getContext reads it back and
     * returns null once the referent is collected, and the constructor and getSettings then fail
     * at requireNonNull.
     */
    public static WeakReference<Context> contextRef;
    /**
     * Volatile so the unlocked first read in Companion.getInstance(Context) sees a fully built
     * object that another thread published.
     */
    public static volatile SleepCache instance;
    /**
     * Companion and companion are the same object, so callers that use either spelling reach the
     * same methods and state.
     */
    public static final Companion companion = new Companion();
    public static final Companion Companion = companion;
    /**
     * Strong reference to the context passed to this instance. The methods shown here resolve
     * contexts through the static weak reference instead.
     */
    public final Context context;

    /**
     * Static-style entry points. The async methods share one shape: build a task that fetches the
     * current singleton, submit it to RoomDB's executor, then either return at once or block for
     * the result.
     */
    public static final class Companion {
        public Companion() {
        }

        /**
         * Static bridge used by the outer class's constructor and getSettings to reach the weakly
         * held context.
         */
        public static final Context contextOf(Companion companion) {
            return companion.getContext();
        }

        public final Context getContext() {
            WeakReference<Context> reference = SleepCache.getContextRef();
            // The reference is read twice. This test returns null early, and the second read below
            // returns the referent as it is at that moment, which is null if it was cleared in
            // between.
            boolean missing = reference == null || reference.get() == null;
            Context context = null;
            if (missing) {
                return null;
            }
            WeakReference<Context> currentReference = SleepCache.getContextRef();
            if (currentReference != null) {
                context = currentReference.get();
            }
            return context;
        }

        public final int getLastSleepStageAsync() {
            try {
                // The task resolves the singleton when it runs on the executor, not when it is
                // built, so a cache created after submission is still found. With no cache it
                // yields null.
                Callable<Integer> task = () -> {
                    SleepCache cache = SleepCache.getInstance();
                    return cache != null ? Integer.valueOf(cache.getLastSleepStage()) : null;
                };
                RoomDB db = RoomDB.Companion.getInstance();
                ExecutorService executor;
                Future<Integer> future;
                // With no database or no executor there is no future, and the method falls through
                // to 0 without running the query.
                if (db != null && (executor = db.getExecutor()) != null) {
                    future = executor.submit(task);
                } else {
                    future = null;
                }
                if (future != null) {
                    // Blocks the calling thread until the executor has run the task. A null from
                    // the task (no cache) and a missing executor both end as 0, so 0 does not show
                    // whether a stage was actually read.
                    Integer result = future.get();
                    if (result != null) {
                        return result;
                    }
                }
                return 0;
            } catch (Throwable thrown) {
                // InterruptedException and ExecutionException from get() leave through rethrow as
                // they are, as checked exceptions the signature does not declare. An
                // ExecutionException still wraps whatever the task threw.
                throw rethrow(thrown);
            }
        }

        /**
         * Same blocking pattern as the stage lookup, with 0L for a missing database, executor or
         * cache.
         */
        public final long getLastSleepItemTimeAsync() {
            try {
                Callable<Long> task = () -> {
                    SleepCache cache = SleepCache.getInstance();
                    return cache != null ? Long.valueOf(cache.getLastSleepItemTime()) : null;
                };
                RoomDB db = RoomDB.Companion.getInstance();
                ExecutorService executor;
                Future<Long> future;
                if (db != null && (executor = db.getExecutor()) != null) {
                    future = executor.submit(task);
                } else {
                    future = null;
                }
                if (future != null) {
                    Long result = future.get();
                    if (result != null) {
                        return result;
                    }
                }
                return 0L;
            } catch (Throwable thrown) {
                throw rethrow(thrown);
            }
        }

        /**
         * Same blocking pattern for the newest heart-rate time. 0L covers no database, no executor
         * and no cache alike.
         */
        public final long getLastHeartRateTimeAsync() {
            try {
                Callable<Long> task = () -> {
                    SleepCache cache = SleepCache.getInstance();
                    return cache != null ? Long.valueOf(cache.getLastHeartRateTime()) : null;
                };
                RoomDB db = RoomDB.Companion.getInstance();
                ExecutorService executor;
                Future<Long> future;
                if (db != null && (executor = db.getExecutor()) != null) {
                    future = executor.submit(task);
                } else {
                    future = null;
                }
                if (future != null) {
                    Long result = future.get();
                    if (result != null) {
                        return result;
                    }
                }
                return 0L;
            } catch (Throwable thrown) {
                throw rethrow(thrown);
            }
        }

        /**
         * Queues the busy-time replacement and returns at once. With no database or executor the
         * work is dropped without any signal, and exceptions thrown inside the task never reach
         * the caller.
         */
        public final void saveBusyTimeAsync(SleepSegmentMap busyTime) {
            RoomDB db = RoomDB.Companion.getInstance();
            if (db != null) {
                ExecutorService executor = db.getExecutor();
                if (executor != null) {
                    executor.execute(() -> {
                        SleepCache cache = SleepCache.getInstance();
                        if (cache != null) {
                            cache.saveBusyTime(busyTime);
                        }
                    });
                }
            }
        }

        /**
         * Fire-and-forget like the other writes. A null cycle is accepted here and ignored later
         * by saveSleepData.
         */
        public final void saveSleepDataAsync(Cycle cycle) {
            RoomDB db = RoomDB.Companion.getInstance();
            if (db != null) {
                ExecutorService executor = db.getExecutor();
                if (executor != null) {
                    executor.execute(() -> {
                        SleepCache cache = SleepCache.getInstance();
                        if (cache != null) {
                            // Goes through the static saveSleepDataFor helper, which only forwards
                            // to the instance method.
                            SleepCache.saveSleepDataFor(cache, cycle);
                        }
                    });
                }
            }
        }

        /**
         * Upserts the record on the executor. Compare saveScheduleRecordAsync, which inserts.
         */
        public final void updatePatternAsync(ScheduleRecord record) {
            RoomDB db = RoomDB.Companion.getInstance();
            if (db != null) {
                ExecutorService executor = db.getExecutor();
                if (executor != null) {
                    executor.execute(() -> {
                        SleepCache cache = SleepCache.getInstance();
                        if (cache != null) {
                            cache.updatePattern(record);
                        }
                    });
                }
            }
        }

        /**
         * The session and interval are captured by reference and read only when the task runs, so
         * whatever state they hold then is what saveSleepRecord stores.
         */
        public final void saveSleepRecordAsync(Cycle session, SleepSegmentMap interval) {
            RoomDB db = RoomDB.Companion.getInstance();
            if (db != null) {
                ExecutorService executor = db.getExecutor();
                if (executor != null) {
                    executor.execute(() -> {
                        SleepCache cache = SleepCache.getInstance();
                        if (cache != null) {
                            cache.saveSleepRecord(session, interval);
                        }
                    });
                }
            }
        }

        /**
         * Sums the minutes in one stage between start and end. A null stage fails inside the task
         * only when the database and DAO exist, and then it reaches the caller as a rethrown
         * ExecutionException.
         */
        public final int getStageDurationAsync(SleepStage sleepStage, Timestamp start, Timestamp end) {
            try {
                Callable<Integer> task = () -> {
                    SleepCache cache = SleepCache.getInstance();
                    return cache != null ? Integer.valueOf(cache.getStageDuration(sleepStage, start, end)) : null;
                };
                RoomDB db = RoomDB.Companion.getInstance();
                ExecutorService executor;
                Future<Integer> future;
                if (db != null && (executor = db.getExecutor()) != null) {
                    future = executor.submit(task);
                } else {
                    future = null;
                }
                if (future != null) {
                    Integer result = future.get();
                    if (result != null) {
                        return result;
                    }
                }
                return 0;
            } catch (Throwable thrown) {
                throw rethrow(thrown);
            }
        }

        /**
         * Unlike the numeric reads, list reads pass null through. Null means no database,
         * executor, cache or DAO, and otherwise the DAO's list is returned as is.
         */
        public final List<SleepDay> getSleepDaysAsync() {
            try {
                Callable<List<SleepDay>> task = () -> {
                    SleepCache cache = SleepCache.getInstance();
                    return cache != null ? cache.getSleepDays() : null;
                };
                RoomDB db = RoomDB.Companion.getInstance();
                List<SleepDay> list = null;
                ExecutorService executor;
                Future<List<SleepDay>> future;
                if (db != null && (executor = db.getExecutor()) != null) {
                    future = executor.submit(task);
                } else {
                    future = null;
                }
                // The local list is null from its declaration, so this returns the task's result
                // when a future exists and null otherwise.
                return future != null ? future.get() : list;
            } catch (Throwable thrown) {
                throw rethrow(thrown);
            }
        }

        public final List<SleepItem> getSleepItemsAsync() {
            try {
                Callable<List<SleepItem>> task = () -> {
                    SleepCache cache = SleepCache.getInstance();
                    return cache != null ? cache.getSleepItems() : null;
                };
                RoomDB db = RoomDB.Companion.getInstance();
                List<SleepItem> list = null;
                ExecutorService executor;
                Future<List<SleepItem>> future;
                if (db != null && (executor = db.getExecutor()) != null) {
                    future = executor.submit(task);
                } else {
                    future = null;
                }
                return future != null ? future.get() : list;
            } catch (Throwable thrown) {
                throw rethrow(thrown);
            }
        }

        /**
         * The only read that declares InterruptedException and ExecutionException instead of
         * rethrowing them, so its callers, including getStatsAsync, must handle both.
         */
        public final List<SleepItemTmp> getTmpSleepItemsAsync() throws InterruptedException, ExecutionException {
            Callable<List<SleepItemTmp>> task = () -> {
                SleepCache cache = SleepCache.getInstance();
                return cache != null ? cache.getTmpSleepItems() : null;
            };
            RoomDB db = RoomDB.Companion.getInstance();
            List<SleepItemTmp> list = null;
            ExecutorService executor;
            Future<List<SleepItemTmp>> future;
            if (db != null && (executor = db.getExecutor()) != null) {
                future = executor.submit(task);
            } else {
                future = null;
            }
            return future != null ? future.get() : list;
        }

        /**
         * Same null convention as the other list reads: null when the task cannot run or no cache
         * or DAO exists.
         */
        public final List<HeartRate> getHeartRatesAsync() {
            try {
                Callable<List<HeartRate>> task = () -> {
                    SleepCache cache = SleepCache.getInstance();
                    return cache != null ? cache.getHeartRates() : null;
                };
                RoomDB db = RoomDB.Companion.getInstance();
                List<HeartRate> list = null;
                ExecutorService executor;
                Future<List<HeartRate>> future;
                if (db != null && (executor = db.getExecutor()) != null) {
                    future = executor.submit(task);
                } else {
                    future = null;
                }
                return future != null ? future.get() : list;
            } catch (Throwable thrown) {
                throw rethrow(thrown);
            }
        }

        /**
         * getSummaryMinutes returns a nullable Integer. A null total from the DAO and a missing
         * DAO both become 0 here once the result is unboxed or skipped.
         */
        public final int getSummaryMinutesAsync(Timestamp start, Timestamp end) {
            try {
                Callable<Integer> task = () -> {
                    SleepCache cache = SleepCache.getInstance();
                    return cache != null ? cache.getSummaryMinutes(start, end) : null;
                };
                RoomDB db = RoomDB.Companion.getInstance();
                ExecutorService executor;
                Future<Integer> future;
                if (db != null && (executor = db.getExecutor()) != null) {
                    future = executor.submit(task);
                } else {
                    future = null;
                }
                if (future != null) {
                    Integer result = future.get();
                    if (result != null) {
                        return result;
                    }
                }
                return 0;
            } catch (Throwable thrown) {
                throw rethrow(thrown);
            }
        }

        /**
         * Blocks for the sleep-day total in the range. A null total from the DAO is already 0 in
         * the instance method, and a missing executor or cache is 0 here.
         */
        public final int getSleepDayTotalAsync(Timestamp start, Timestamp end) {
            try {
                Callable<Integer> task = () -> {
                    SleepCache cache = SleepCache.getInstance();
                    return cache != null ? Integer.valueOf(cache.getSleepDayTotal(start, end)) : null;
                };
                RoomDB db = RoomDB.Companion.getInstance();
                ExecutorService executor;
                Future<Integer> future;
                if (db != null && (executor = db.getExecutor()) != null) {
                    future = executor.submit(task);
                } else {
                    future = null;
                }
                if (future != null) {
                    Integer result = future.get();
                    if (result != null) {
                        return result;
                    }
                }
                return 0;
            } catch (Throwable thrown) {
                throw rethrow(thrown);
            }
        }

        /**
         * Blocks for the average heart rate in the range. Empty results and missing infrastructure
         * both give 0, so 0 is not a measured rate.
         */
        public final int getHeartRateAverageAsync(Timestamp start, Timestamp end) {
            try {
                Callable<Integer> task = () -> {
                    SleepCache cache = SleepCache.getInstance();
                    return cache != null ? Integer.valueOf(cache.getHeartRateAverage(start, end)) : null;
                };
                RoomDB db = RoomDB.Companion.getInstance();
                ExecutorService executor;
                Future<Integer> future;
                if (db != null && (executor = db.getExecutor()) != null) {
                    future = executor.submit(task);
                } else {
                    future = null;
                }
                if (future != null) {
                    Integer result = future.get();
                    if (result != null) {
                        return result;
                    }
                }
                return 0;
            } catch (Throwable thrown) {
                throw rethrow(thrown);
            }
        }

        /**
         * Queues the removal of the temporary sleep items. Nothing happens if no database,
         * executor or cache is present.
         */
        public final void clearTmpSleepItemsAsync() {
            RoomDB db = RoomDB.Companion.getInstance();
            if (db != null) {
                ExecutorService executor = db.getExecutor();
                if (executor != null) {
                    executor.execute(() -> {
                        SleepCache cache = SleepCache.getInstance();
                        if (cache != null) {
                            cache.clearTmpSleepItems();
                        }
                    });
                }
            }
        }

        /**
         * The timestamps are read when the task runs, not when it is queued, and the DAO receives
         * the same list object.
         */
        public final void deleteSessionsByTimestampAsync(List<? extends Timestamp> startTimes) {
            RoomDB db = RoomDB.Companion.getInstance();
            if (db != null) {
                ExecutorService executor = db.getExecutor();
                if (executor != null) {
                    executor.execute(() -> {
                        SleepCache cache = SleepCache.getInstance();
                        if (cache != null) {
                            cache.deleteSessionsByTimestamp(startTimes);
                        }
                    });
                }
            }
        }

        /**
         * Queues deletion of the given record through the same DAO that updatePatternAsync and
         * saveScheduleRecordAsync write to.
         */
        public final void deletePatternAsync(ScheduleRecord record) {
            RoomDB db = RoomDB.Companion.getInstance();
            if (db != null) {
                ExecutorService executor = db.getExecutor();
                if (executor != null) {
                    executor.execute(() -> {
                        SleepCache cache = SleepCache.getInstance();
                        if (cache != null) {
                            cache.deletePattern(record);
                        }
                    });
                }
            }
        }

        /**
         * Blocks for all stored sport items. Returns null under the same conditions as the other
         * list reads.
         */
        public final List<SportItem> getActivitiesAsync() {
            try {
                Callable<List<SportItem>> task = () -> {
                    SleepCache cache = SleepCache.getInstance();
                    return cache != null ? cache.getActivities() : null;
                };
                RoomDB db = RoomDB.Companion.getInstance();
                List<SportItem> list = null;
                ExecutorService executor;
                Future<List<SportItem>> future;
                if (db != null && (executor = db.getExecutor()) != null) {
                    future = executor.submit(task);
                } else {
                    future = null;
                }
                return future != null ? future.get() : list;
            } catch (Throwable thrown) {
                throw rethrow(thrown);
            }
        }

        /**
         * Blocks for every saved schedule record. Null means the task could not run or no DAO was
         * available.
         */
        public final List<ScheduleRecord> getSleepRecordsAsync() {
            try {
                Callable<List<ScheduleRecord>> task = () -> {
                    SleepCache cache = SleepCache.getInstance();
                    return cache != null ? cache.getSleepRecords() : null;
                };
                RoomDB db = RoomDB.Companion.getInstance();
                List<ScheduleRecord> list = null;
                ExecutorService executor;
                Future<List<ScheduleRecord>> future;
                if (db != null && (executor = db.getExecutor()) != null) {
                    future = executor.submit(task);
                } else {
                    future = null;
                }
                return future != null ? future.get() : list;
            } catch (Throwable thrown) {
                throw rethrow(thrown);
            }
        }

        /**
         * Never returns null. A missing executor or a null result falls back to a new empty map,
         * and getBusyTimeMap already returns an empty map when the database or DAO is missing.
         */
        public final SleepSegmentMap getBusyTimesAsync() {
            try {
                Callable<SleepSegmentMap> task = () -> {
                    SleepCache cache = SleepCache.getInstance();
                    return cache != null ? cache.getBusyTimeMap() : null;
                };
                RoomDB db = RoomDB.Companion.getInstance();
                ExecutorService executor;
                Future<SleepSegmentMap> future;
                if (db != null && (executor = db.getExecutor()) != null) {
                    future = executor.submit(task);
                } else {
                    future = null;
                }
                SleepSegmentMap busyTimes;
                if (future != null) {
                    busyTimes = future.get();
                    if (busyTimes != null) {
                        return busyTimes;
                    }
                }
                busyTimes = new SleepSegmentMap();
                return busyTimes;
            } catch (Throwable thrown) {
                throw rethrow(thrown);
            }
        }

        /**
         * Never returns null. When the task cannot run or yields null, a fresh default schedule
         * from DefaultSchedule.factory is built instead.
         */
        public final Cycle getSleepDataAsync() {
            try {
                Callable<Cycle> task = () -> {
                    SleepCache cache = SleepCache.getInstance();
                    return cache != null ? cache.getSleepData() : null;
                };
                RoomDB db = RoomDB.Companion.getInstance();
                ExecutorService executor;
                Future<Cycle> future;
                if (db != null && (executor = db.getExecutor()) != null) {
                    future = executor.submit(task);
                } else {
                    future = null;
                }
                Cycle cycle;
                if (future != null) {
                    cycle = future.get();
                    if (cycle != null) {
                        return cycle;
                    }
                }
                cycle = DefaultSchedule.factory.create();
                return cycle;
            } catch (Throwable thrown) {
                throw rethrow(thrown);
            }
        }

        /**
         * Unlike the other reads, missing infrastructure is not softened. requireNonNull turns the
         * resulting null into a NullPointerException thrown to the caller.
         */
        public final DeviceConfig getSettingsAsync() {
            try {
                Callable<DeviceConfig> task = () -> {
                    SleepCache cache = SleepCache.getInstance();
                    return cache != null ? cache.getSettings() : null;
                };
                RoomDB db = RoomDB.Companion.getInstance();
                DeviceConfig settings = null;
                ExecutorService executor;
                Future<DeviceConfig> future;
                if (db != null && (executor = db.getExecutor()) != null) {
                    future = executor.submit(task);
                } else {
                    future = null;
                }
                if (future != null) {
                    // The task runs getSettings, which may also write a newly created
                    // configuration to the database before this get() returns.
                    settings = future.get();
                }
                Objects.requireNonNull(settings);
                return settings;
            } catch (Throwable thrown) {
                throw rethrow(thrown);
            }
        }

        /**
         * Returns the nullable total as is. Null means no database, executor, cache or DAO, or a
         * null sum from the DAO.
         */
        public final Integer getLastDayMinutesAsync() {
            try {
                Callable<Integer> task = () -> {
                    SleepCache cache = SleepCache.getInstance();
                    return cache != null ? cache.getLastDayMinutes() : null;
                };
                RoomDB db = RoomDB.Companion.getInstance();
                Integer minutes = null;
                ExecutorService executor;
                Future<Integer> future;
                if (db != null && (executor = db.getExecutor()) != null) {
                    future = executor.submit(task);
                } else {
                    future = null;
                }
                return future != null ? future.get() : minutes;
            } catch (Throwable thrown) {
                throw rethrow(thrown);
            }
        }

        /**
         * Inserts the record as given, without the timestamp and rating that saveSleepRecord
         * stamps on.
         */
        public final void saveScheduleRecordAsync(ScheduleRecord record) {
            RoomDB db = RoomDB.Companion.getInstance();
            if (db != null) {
                ExecutorService executor = db.getExecutor();
                if (executor != null) {
                    executor.execute(() -> {
                        SleepCache cache = SleepCache.getInstance();
                        if (cache != null) {
                            cache.saveScheduleRecord(record);
                        }
                    });
                }
            }
        }

        /**
         * Bulk insert of sleep days on the executor. insertEventAsync reuses it for a single day.
         */
        public final void saveSleepDaysAsync(List<SleepDay> sleepDays) {
            RoomDB db = RoomDB.Companion.getInstance();
            if (db != null) {
                ExecutorService executor = db.getExecutor();
                if (executor != null) {
                    executor.execute(() -> {
                        SleepCache cache = SleepCache.getInstance();
                        if (cache != null) {
                            cache.saveSleepDays(sleepDays);
                        }
                    });
                }
            }
        }

        /**
         * Bulk insert of sleep items on the executor. insertSessionsAsync forwards here.
         */
        public final void saveSleepItemsAsync(List<SleepItem> sleepItems) {
            RoomDB db = RoomDB.Companion.getInstance();
            if (db != null) {
                ExecutorService executor = db.getExecutor();
                if (executor != null) {
                    executor.execute(() -> {
                        SleepCache cache = SleepCache.getInstance();
                        if (cache != null) {
                            cache.saveSleepItems(sleepItems);
                        }
                    });
                }
            }
        }

        /**
         * Bulk insert into the temporary sleep-item table. saveSummariesAsync forwards here.
         */
        public final void saveTmpSleepItemsAsync(List<SleepItemTmp> sleepItems) {
            RoomDB db = RoomDB.Companion.getInstance();
            if (db != null) {
                ExecutorService executor = db.getExecutor();
                if (executor != null) {
                    executor.execute(() -> {
                        SleepCache cache = SleepCache.getInstance();
                        if (cache != null) {
                            cache.saveTmpSleepItems(sleepItems);
                        }
                    });
                }
            }
        }

        /**
         * Bulk insert of heart-rate samples. saveSessionsAsync forwards here despite its name.
         */
        public final void saveHeartRatesAsync(List<HeartRate> heartRates) {
            RoomDB db = RoomDB.Companion.getInstance();
            if (db != null) {
                ExecutorService executor = db.getExecutor();
                if (executor != null) {
                    executor.execute(() -> {
                        SleepCache cache = SleepCache.getInstance();
                        if (cache != null) {
                            cache.saveHeartRates(heartRates);
                        }
                    });
                }
            }
        }

        /**
         * Stores the heart-rate threshold through its own DAO. No call shown here reads it back.
         */
        public final void saveConfigAsync(HeartRateThreshold config) {
            RoomDB db = RoomDB.Companion.getInstance();
            if (db != null) {
                ExecutorService executor = db.getExecutor();
                if (executor != null) {
                    executor.execute(() -> {
                        SleepCache cache = SleepCache.getInstance();
                        if (cache != null) {
                            cache.saveConfig(config);
                        }
                    });
                }
            }
        }

        /**
         * The SportDay goes to the sleep-summary DAO's insertStat, the same DAO whose totals
         * getSummaryMinutes reads.
         */
        public final void insertSummaryAsync(SportDay summary) {
            RoomDB db = RoomDB.Companion.getInstance();
            if (db != null) {
                ExecutorService executor = db.getExecutor();
                if (executor != null) {
                    executor.execute(() -> {
                        SleepCache cache = SleepCache.getInstance();
                        if (cache != null) {
                            cache.insertSummary(summary);
                        }
                    });
                }
            }
        }

        /**
         * Double-checked locking on the class object. The unlocked read avoids the lock once the
         * singleton exists, and the second read inside the lock stops two threads from both
         * constructing. The context is used only for the first creation; later calls ignore it.
         */
        public final SleepCache getInstance(Context context) {
            SleepCache current = SleepCache.getInstance();
            if (current == null) {
                synchronized (SleepCache.class) {
                    current = SleepCache.getInstance();
                    if (current == null) {
                        current = new SleepCache(context);
                        SleepCache.setInstance(current);
                    }
                }
            }
            return current;
        }

        /**
         * Fire-and-forget like saveHeartRatesAsync, for the band's activity samples.
         */
        public final void saveSessions(List<SportItem> sportItems) {
            // Routes sport items to sportItemDao.insertAll, which getActivities and getStepAverage
            // later read.
            RoomDB db = RoomDB.Companion.getInstance();
            if (db != null) {
                ExecutorService executor = db.getExecutor();
                if (executor != null) {
                    executor.execute(() -> {
                        SleepCache cache = SleepCache.getInstance();
                        if (cache != null) {
                            cache.saveSportItems(sportItems);
                        }
                    });
                }
            }
        }

        /**
         * Blocks like getHeartRateAverageAsync. No step count in the range, or no database, gives
         * 0.
         */
        public final int getStepAverageAsync(Timestamp start, Timestamp end) {
            // Exceptions from the blocked get() leave unchanged through rethrow, and
            // getStepAverage has already turned a null DAO average into 0.
            try {
                Callable<Integer> task = () -> {
                    SleepCache cache = SleepCache.getInstance();
                    return cache != null ? Integer.valueOf(cache.getStepAverage(start, end)) : null;
                };
                RoomDB db = RoomDB.Companion.getInstance();
                ExecutorService executor;
                Future<Integer> future;
                if (db != null && (executor = db.getExecutor()) != null) {
                    future = executor.submit(task);
                } else {
                    future = null;
                }
                if (future != null) {
                    Integer result = future.get();
                    if (result != null) {
                        return result;
                    }
                }
                return 0;
            } catch (Throwable thrown) {
                throw rethrow(thrown);
            }
        }

        // The names the Java callers use for the methods above.
        public final DeviceConfig getConfigAsync() {
            // Same NullPointerException behaviour as getSettingsAsync when settings cannot be
            // loaded.
            return getSettingsAsync();
        }

        /**
         * Blocks on the executor despite its name and never returns null, because it is
         * getSleepDataAsync.
         */
        public final Cycle getCurrentCycle() {
            return getSleepDataAsync();
        }

        public final List<ScheduleRecord> getRecordsAsync() {
            return getSleepRecordsAsync();
        }

        public final void deleteRecordAsync(ScheduleRecord record) {
            deletePatternAsync(record);
        }

        public final void updateRecordAsync(ScheduleRecord record) {
            updatePatternAsync(record);
        }

        /**
         * Despite the name, this queues heart-rate rows. Sport items go through saveSessions.
         */
        public final void saveSessionsAsync(List<HeartRate> heartRates) {
            saveHeartRatesAsync(heartRates);
        }

        /**
         * Queues a SportDay for the sleep-summary DAO.
         */
        public final void saveSummaries(SportDay summary) {
            insertSummaryAsync(summary);
        }

        /**
         * Returns the temporary sleep items and propagates the same checked exceptions.
         */
        public final List<SleepItemTmp> getStatsAsync() throws InterruptedException, ExecutionException {
            return getTmpSleepItemsAsync();
        }

        public final void deleteSessionsAsync(List<? extends Timestamp> startTimes) {
            deleteSessionsByTimestampAsync(startTimes);
        }

        /**
         * Clears the temporary sleep-item table, not the sleep-summary table.
         */
        public final void clearSummariesAsync() {
            clearTmpSleepItemsAsync();
        }

        /**
         * Writes to the temporary sleep-item table.
         */
        public final void saveSummariesAsync(List<SleepItemTmp> sleepItems) {
            saveTmpSleepItemsAsync(sleepItems);
        }

        /**
         * Writes permanent sleep items, not sessions of another type.
         */
        public final void insertSessionsAsync(List<SleepItem> sleepItems) {
            saveSleepItemsAsync(sleepItems);
        }

        /**
         * singletonList builds a one-element list that cannot be modified, so the bulk insert path
         * also serves single days.
         */
        public final void insertEventAsync(SleepDay sleepDay) {
            saveSleepDaysAsync(Collections.singletonList(sleepDay));
        }

        // Rethrows checked exceptions from Future.get() without declaring them.
        @SuppressWarnings("unchecked")
        private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
            // The cast to T is erased at run time, so the original Throwable is thrown unchanged.
            // The RuntimeException return type only lets callers write "throw rethrow(...)" so the
            // compiler sees the branch end.
            throw (T) thrown;
        }
    }

    /**
     * Only a call that finds database still null records its context in the weak reference and
     * opens the database. Later instances leave both statics as they are. A null context there
     * fails at requireNonNull before database is assigned.
     */
    public SleepCache(Context context2) {
        this.context = context2;
        if (database == null) {
            contextRef = new WeakReference<>(context2);
            if (database == null) {
                RoomDB.Companion roomCompanion = RoomDB.Companion;
                // Reads back the context just stored in the weak reference and passes it to
                // getDatabase.
                Context appContext = Companion.contextOf(companion);
                Objects.requireNonNull(appContext);
                database = roomCompanion.getDatabase(appContext);
            }
        }
        DefaultSchedule.factory.create();
    }

    // Static forms for the Kotlin callers, which call the Companion methods on the class.
    public static final SleepCache getInstance(Context context) {
        // Delegates to the Companion's double-checked creation, so the context matters only for
        // the first call.
        return companion.getInstance(context);
    }

    public static final SleepSegmentMap getBusyTimesAsync() {
        return companion.getBusyTimesAsync();
    }

    public static final Cycle getSleepDataAsync() {
        return companion.getSleepDataAsync();
    }

    /**
     * Same result and NullPointerException behaviour as Companion.getSettingsAsync.
     */
    public static final DeviceConfig getConfigAsync() {
        return companion.getSettingsAsync();
    }

    /**
     * Returns the rolling 24-hour sleep-item minute total from getLastDayMinutesAsync, which may
     * be null.
     */
    public static final Integer getDayTotalAsync() {
        return companion.getLastDayMinutesAsync();
    }

    /**
     * Returns the stored sport items from getActivitiesAsync, or null.
     */
    public static final List<SportItem> getSleepEvents() {
        return companion.getActivitiesAsync();
    }

    /**
     * Blocks for the average heart rate between start and end. 0 when nothing is available.
     */
    public static final int getAverage(Timestamp start, Timestamp end) {
        return companion.getHeartRateAverageAsync(start, end);
    }

    /**
     * Blocks for the summary minute total from getSummaryMinutesAsync, with 0 as fallback.
     */
    public static final int getAverageValue(Timestamp start, Timestamp end) {
        return companion.getSummaryMinutesAsync(start, end);
    }

    /**
     * Null until getInstance(Context) has run, and every queued task checks for that.
     */
    public static final SleepCache getInstance() {
        return instance;
    }

    /**
     * Returns the raw weak reference, which is null before the first constructor call.
     */
    public static final WeakReference getContextRef() {
        return contextRef;
    }

    /**
     * Static forwarder that the Companion's saveSleepDataAsync task uses.
     */
    public static final void saveSleepDataFor(SleepCache cache, Cycle cycle) {
        cache.saveSleepData(cycle);
    }

    /**
     * Unsynchronized setter. Companion.getInstance calls it inside its lock, and the volatile
     * field makes the write visible to other threads.
     */
    public static final void setInstance(SleepCache obj) {
        instance = obj;
    }

    /**
     * Does nothing without a database or DAO; no result or error is reported.
     */
    public final void saveConfig(HeartRateThreshold config) {
        HeartRateThresholdDao thresholdDao;
        RoomDB roomDB = database;
        if (!(roomDB == null || (thresholdDao = roomDB.heartRateThresholdDao()) == null)) {
            thresholdDao.insertThreshold(config);
        }
    }

    public final void insertSummary(SportDay summary) {
        SleepSummaryDao summaryDao;
        RoomDB roomDB = database;
        if (!(roomDB == null || (summaryDao = roomDB.sleepSummaryDao()) == null)) {
            summaryDao.insertStat(summary);
        }
    }

    /**
     * 0 without a database or DAO, otherwise the DAO's last stored sleep status.
     */
    public final int getLastSleepStage() {
        SleepItemDao sleepItemDao;
        RoomDB roomDB = database;
        if (roomDB == null || (sleepItemDao = roomDB.sleepItemDao()) == null) {
            return 0;
        }
        return sleepItemDao.getLastSleepStatus();
    }

    /**
     * 0L without a database or DAO, otherwise the DAO's latest sleep-item date.
     */
    public final long getLastSleepItemTime() {
        SleepItemDao sleepItemDao;
        RoomDB roomDB = database;
        if (roomDB == null || (sleepItemDao = roomDB.sleepItemDao()) == null) {
            return 0L;
        }
        return sleepItemDao.getLatestDate();
    }

    /**
     * 0L without a database or DAO, otherwise the newest heart-rate date.
     */
    public final long getLastHeartRateTime() {
        HeartRateDao heartRateDao;
        RoomDB roomDB = database;
        if (roomDB == null || (heartRateDao = roomDB.heartRateDao()) == null) {
            return 0L;
        }
        return heartRateDao.getLatestDate();
    }

    /**
     * Converts each segment into a busy-time row first, then clears the table and inserts all
     * rows, so the table ends up holding exactly the given map.
     */
    public final void saveBusyTime(SleepSegmentMap busyTime) {
        List<SportSummary> arrayList = new ArrayList<>();
        for (SleepSegment sleepSegment : busyTime.values()) {
            // TimeSlot wraps the segment to expose its start slot, length, payload and busy type.
            TimeSlot timeSlot = new TimeSlot(sleepSegment);
            int startIndex = timeSlot.getStart();
            int endIndex = timeSlot.getLength() + startIndex;
            // wrap past the last of the day's 288 slots
            if (endIndex > 288) {
                // Example: start 280 and length 20 give 300, stored as 12, so an interval that
                // crosses the day boundary keeps an end smaller than its start.
                endIndex -= 288;
            }
            int slotId = timeSlot.getPayload();
            BusyType busyType = timeSlot.getBusyType();
            // A segment without a busy type throws here. Because all conversion happens before
            // deleteAll, such a failure leaves the stored rows unchanged.
            Objects.requireNonNull(busyType);
            int code = busyType.getValue();
            // The row keeps the slot payload as its id, followed by start, end and the busy-type
            // code, with 0 in the last field.
            arrayList.add(new SportSummary(slotId, startIndex, endIndex, code, 0));
        }
        BusyTimeDao busyTimeDao;
        RoomDB roomDB = database;
        if (!(roomDB == null || (busyTimeDao = roomDB.busyTimeDao()) == null)) {
            // Clearing before the insert makes the save a replacement, and an empty map leaves the
            // table empty. These are two separate DAO calls.
            busyTimeDao.deleteAll();
        }
        RoomDB roomDB2 = database;
        if (!(roomDB2 == null || (busyTimeDao = roomDB2.busyTimeDao()) == null)) {
            busyTimeDao.insertAll(arrayList);
        }
    }

    /**
     * A null schedule is ignored. Otherwise one header row and one phase row per sample are
     * written.
     */
    public final void saveSleepData(Cycle schedule) {
        if (schedule == null) {
            return;
        }
        ActivityDao cycleDao;
        RoomDB roomDB = database;
        if (!(roomDB == null || (cycleDao = roomDB.cycleDao()) == null)) {
            // Runs before any insert, so the header and phases written below replace whatever
            // deleteAll removes.
            cycleDao.deleteAll();
        }
        UserInfo cycleEntity = new UserInfo();
        // The header always uses id 0, and getSleepData later finds it through getLatest.
        cycleEntity.setId(0);
        cycleEntity.setUniqueName(schedule.getUniqueName());
        cycleEntity.setScoreMaxCounted(schedule.getMinTime());
        cycleEntity.setScoreCorrUser(schedule.getBusyTime());
        // Stores the sample count, which is the number of phase rows that follow.
        cycleEntity.setManyPart(schedule.getSamples().length);
        RoomDB roomDB3 = database;
        if (!(roomDB3 == null || (cycleDao = roomDB3.cycleDao()) == null)) {
            cycleDao.insertAll(cycleEntity);
        }
        RoomDB roomDB4 = database;
        if (!(roomDB4 == null || (cycleDao = roomDB4.cycleDao()) == null)) {
            cycleDao.refresh();
        }
        int length = schedule.getSamples().length;
        SportGoals[] phaseList = new SportGoals[length];
        for (int i2 = 0; i2 < length; i2++) {
            phaseList[i2] = new SportGoals();
        }
        // Each per-sample array of the schedule is indexed up to the sample count, so every one
        // must be at least that long. Example: 5 samples give phase ids 0 to 4 and five
        // insertEntries calls.
        for (int i = 0; i < schedule.getSamples().length; i++) {
            SportGoals phase = phaseList[i];
            phase.setId(i);
            // Alarm types are stored by their code, and getSleepData maps them back with
            // fromOrdinal.
            phase.setTypeAlarmBefore(schedule.getAlarmTypesBefore()[i].getCode());
            phase.setTypeAlarmAfter(schedule.getAlarmTypesAfter()[i].getCode());
            phase.setTimeAlarmBefore(schedule.getAlarmTimesBefore()[i]);
            phase.setTimeAlarmAfter(schedule.getAlarmTimesAfter()[i]);
            phase.setStartCounted(schedule.getStartCounted()[i]);
            phase.setDurationCounted(schedule.getDurationCounted()[i]);
            phase.setStartUser(schedule.getStartCorrUser()[i]);
            phase.setDurationUser(schedule.getDurationCorrUser()[i]);
            phaseList[i] = phase;
            RoomDB roomDB5 = database;
            if (!(roomDB5 == null || (cycleDao = roomDB5.cycleDao()) == null)) {
                cycleDao.insertEntries(phase);
            }
        }
    }

    /**
     * Upserts the record, whereas saveSleepRecord and saveScheduleRecord insert.
     */
    public final void updatePattern(ScheduleRecord record) {
        SavePatternDao patternDao;
        RoomDB roomDB = database;
        if (!(roomDB == null || (patternDao = roomDB.savePatternDao()) == null)) {
            patternDao.upsertSavePattern(record);
        }
    }

    /**
     * Stores nothing unless both arguments are non-null. The record is stamped with the wall-clock
     * time at save and with a rating of 0.
     */
    public final void saveSleepRecord(Cycle schedule, SleepSegmentMap busyTime) {
        SavePatternDao patternDao;
        if (schedule != null && busyTime != null) {
            ScheduleRecord record = new ScheduleRecord();
            record.loadCycle(schedule);
            record.loadBusyTime(busyTime);
            record.setMyRatingStars(0.0f);
            record.setTimestamp(System.currentTimeMillis());
            // The saved score is the schedule's getPercent() value at save time.
            record.setScoreCorrUserSave(schedule.getPercent());
            RoomDB roomDB = database;
            if (roomDB != null && (patternDao = roomDB.savePatternDao()) != null) {
                // Inserts through the same DAO as saveScheduleRecord, after the stamping above.
                patternDao.insertSavePattern(record);
            }
        }
    }

    public final int getStageDuration(SleepStage sleepStage, Timestamp start, Timestamp end) {
        SleepItemDao sleepItemDao;
        Integer num;
        RoomDB roomDB = database;
        // sleepStage.getCode() runs only once the database and DAO exist, so a null stage with no
        // database returns 0 without failing. A null sum also gives 0.
        if (!(roomDB == null || (sleepItemDao = roomDB.sleepItemDao()) == null || (num = sleepItemDao.sumMinutesByStatusBetween(sleepStage.getCode(), start, end)) == null)) {
            return num;
        }
        return 0;
    }

    /**
     * Null without a database or DAO, otherwise the DAO's full list.
     */
    public final List<SleepDay> getSleepDays() {
        SleepDayDao sleepDayDao;
        RoomDB roomDB = database;
        if (roomDB == null || (sleepDayDao = roomDB.sleepDayDao()) == null) {
            return null;
        }
        return sleepDayDao.getAll();
    }

    /**
     * Null without a database or DAO, otherwise every stored sleep item.
     */
    public final List<SleepItem> getSleepItems() {
        SleepItemDao sleepItemDao;
        RoomDB roomDB = database;
        if (roomDB == null || (sleepItemDao = roomDB.sleepItemDao()) == null) {
            return null;
        }
        return sleepItemDao.getAllItems();
    }

    /**
     * Null without a database or DAO, otherwise all temporary sleep items.
     */
    public final List<SleepItemTmp> getTmpSleepItems() {
        TmpSleepItemDao tmpSleepDao;
        RoomDB roomDB = database;
        if (roomDB == null || (tmpSleepDao = roomDB.tmpSleepItemDao()) == null) {
            return null;
        }
        return tmpSleepDao.getAllTmpItems();
    }

    /**
     * Null without a database or DAO, otherwise all heart-rate samples.
     */
    public final List<HeartRate> getHeartRates() {
        HeartRateDao heartRateDao;
        RoomDB roomDB = database;
        if (roomDB == null || (heartRateDao = roomDB.heartRateDao()) == null) {
            return null;
        }
        return heartRateDao.getAllHeartRates();
    }

    /**
     * Nullable: null without a database or DAO, or when the DAO returns null. Callers that need a
     * number go through getSummaryMinutesAsync.
     */
    public final Integer getSummaryMinutes(Timestamp startTime, Timestamp endTime) {
        SleepSummaryDao summaryDao;
        RoomDB roomDB = database;
        if (roomDB == null || (summaryDao = roomDB.sleepSummaryDao()) == null) {
            return null;
        }
        return summaryDao.getTotalMinutes(startTime, endTime);
    }

    public final int getSleepDayTotal(Timestamp start, Timestamp end) {
        SleepDayDao sleepDayDao;
        Integer num;
        RoomDB roomDB = database;
        // A null total from the DAO becomes 0, the same as a missing database or DAO.
        if (!(roomDB == null || (sleepDayDao = roomDB.sleepDayDao()) == null || (num = sleepDayDao.getTotal(start, end)) == null)) {
            return num;
        }
        return 0;
    }

    public final int getHeartRateAverage(Timestamp start, Timestamp end) {
        HeartRateDao heartRateDao;
        Integer num;
        RoomDB roomDB = database;
        // No average from the DAO, or no DAO, gives 0.
        if (!(roomDB == null || (heartRateDao = roomDB.heartRateDao()) == null || (num = heartRateDao.getAverageRate(start, end)) == null)) {
            return num;
        }
        return 0;
    }

    public final void clearTmpSleepItems() {
        TmpSleepItemDao tmpSleepDao;
        RoomDB roomDB = database;
        if (!(roomDB == null || (tmpSleepDao = roomDB.tmpSleepItemDao()) == null)) {
            tmpSleepDao.clearTmpItems();
        }
    }

    /**
     * Removes the sleep items whose dates match the given timestamps, in a single DAO call.
     */
    public final void deleteSessionsByTimestamp(List<? extends Timestamp> timestamps) {
        SleepItemDao sleepItemDao;
        RoomDB roomDB = database;
        if (!(roomDB == null || (sleepItemDao = roomDB.sleepItemDao()) == null)) {
            sleepItemDao.deleteItemsByDates(timestamps);
        }
    }

    public final void deletePattern(ScheduleRecord record) {
        SavePatternDao patternDao;
        RoomDB roomDB = database;
        if (!(roomDB == null || (patternDao = roomDB.savePatternDao()) == null)) {
            patternDao.deleteSavePattern(record);
        }
    }

    /**
     * Walks the device's ringtone list and returns the entry at position index among distinct
     * titles, so repeated titles take no position. Returns null when index is negative or not
     * below the number of distinct titles.
     */
    public final RingtoneInfo getRingtoneAt(int index, Context context2) {
        Map<String, Integer> cache = new TreeMap<>();
        RingtoneManager ringtoneManager = new RingtoneManager(context2);
        // Type 1 is RingtoneManager.TYPE_RINGTONE, so only ringtones are listed, not alarm or
        // notification sounds.
        ringtoneManager.setType(1);
        Cursor cursor = ringtoneManager.getCursor();
        int idx = 0;
        while (cursor.moveToNext()) {
            // Column 1 is RingtoneManager.TITLE_COLUMN_INDEX.
            String title = cursor.getString(1);
            // The URI is resolved for every row, including duplicates that are then skipped.
            Uri ringtoneUri = ringtoneManager.getRingtoneUri(cursor.getPosition());
            // a title seen before does not advance the index
            if (cache.containsKey(title)) {
                idx--;
            } else {
                // Example: titles A, B, A, C give positions 0, 1, skipped, 2, so index 2 returns C
                // and index 3 returns null.
                if (idx == index) {
                    // The cursor is closed on both exits, the early return here and the end of the
                    // walk.
                    cursor.close();
                    return new RingtoneInfo(ringtoneUri, title);
                }
                // Records the title so later rows with the same title are skipped.
                cache.put(title, idx);
            }
            idx++;
        }
        cursor.close();
        // getSettings turns this null into a NullPointerException.
        return null;
    }

    /**
     * Null without a database or DAO, otherwise every stored sport item.
     */
    public final List<SportItem> getActivities() {
        SportItemDao sportItemDao;
        RoomDB roomDB = database;
        if (roomDB == null || (sportItemDao = roomDB.sportItemDao()) == null) {
            return null;
        }
        return sportItemDao.getAllItems();
    }

    /**
     * Null without a database or DAO, otherwise every saved schedule record.
     */
    public final List<ScheduleRecord> getSleepRecords() {
        SavePatternDao patternDao;
        RoomDB roomDB = database;
        if (roomDB == null || (patternDao = roomDB.savePatternDao()) == null) {
            return null;
        }
        return patternDao.getAllSavePatterns();
    }

    /**
     * Rebuilds segments from the stored busy-time rows, keyed 0, 1, 2 in the order the DAO returns
     * them, not by the id stored in each row. A null list, database or DAO gives an empty map.
     */
    public final SleepSegmentMap getBusyTimeMap() {
        SleepSegmentMap map = new SleepSegmentMap();
        BusyTimeDao busyTimeDao;
        RoomDB roomDB = database;
        if (roomDB != null && (busyTimeDao = roomDB.busyTimeDao()) != null) {
            List<SportSummary> activeTimesList = busyTimeDao.getAll();
            if (activeTimesList != null) {
                int index = 0;
                for (SportSummary bt : activeTimesList) {
                    if (bt == null) {
                        // A null row drops everything built so far, and the method returns an
                        // empty map.
                        map = new SleepSegmentMap();
                        break;
                    }
                    // Example: three rows become keys 0, 1 and 2, each with the stored begin and
                    // end, the busy type decoded by fromIndex, and 0 as the last argument.
                    SleepSegment segment = new SleepSegment(index, bt.getBeginningTimeBusy(), bt.getEndTimeBusy(), BusyType.companion.fromIndex(bt.getTypOfBusyTime()), 0);
                    map.put(index, segment);
                    index++;
                }
                return map;
            }
        }
        return new SleepSegmentMap();
    }

    /**
     * Rebuilds the saved cycle from its header and phase rows. Any missing piece gives a fresh
     * default schedule.
     */
    public final Cycle getSleepData() {
        ActivityDao cycleDao;
        UserInfo cycleEntity;
        RoomDB roomDB = database;
        if (roomDB != null && (cycleDao = roomDB.cycleDao()) != null) {
            cycleEntity = cycleDao.getLatest();
        } else {
            cycleEntity = null;
        }
        if (cycleEntity != null) {
            // Looks up the schedule by the unique name that saveSleepData stored, then overlays
            // the saved minimum time and busy time.
            Cycle cycle = ScheduleRegistry.instance.findSchedule(cycleEntity.getUniqueName());
            cycle.setMinTime(cycleEntity.getScoreMaxCounted());
            cycle.setBusyTime(cycleEntity.getScoreCorrUser());
            RoomDB roomDB2 = database;
            List<SportGoals> phaseList;
            if (roomDB2 != null && (cycleDao = roomDB2.cycleDao()) != null) {
                phaseList = cycleDao.getAllEntries();
            } else {
                phaseList = null;
            }
            int length = cycle.getSamples().length;
            // Phases are applied only when their count equals the schedule's sample count.
            // Example: 4 samples and 3 stored phases returns the default schedule, which also
            // drops the values set just above.
            if (phaseList != null && length == phaseList.size()) {
                int i = 0;
                // The outer loop adds nothing after its first pass. The inner loop walks i to the
                // sample count once, and later passes find i already at the end. Phases are
                // matched by their position in the list getAllEntries returns, and the stored index
                // field is never read.
                for (SportGoals ignored : phaseList) {
                    for (; i < cycle.getSamples().length; i++) {
                        SportGoals phase = phaseList.get(i);
                        AlarmType[] alarmTypesBefore = cycle.getAlarmTypesBefore();
                        AlarmType.AlarmModeFactory alarmTypes = AlarmType.FACTORY;
                        Integer typeBefore;
                        if (phase != null) {
                            typeBefore = phase.getTypeAlarmBefore();
                        } else {
                            typeBefore = null;
                        }
                        // A null phase row fails here with a NullPointerException.
                        Objects.requireNonNull(typeBefore);
                        // Reverses saveSleepData, which stored each alarm type's code.
                        alarmTypesBefore[i] = alarmTypes.fromOrdinal(typeBefore);
                        cycle.getAlarmTypesAfter()[i] = alarmTypes.fromOrdinal(phase.getTypeAlarmAfter());
                        cycle.getAlarmTimesBefore()[i] = phase.getTimeAlarmBefore();
                        cycle.getAlarmTimesAfter()[i] = phase.getTimeAlarmAfter();
                        cycle.getStartCounted()[i] = phase.getStartCounted();
                        cycle.getDurationCounted()[i] = phase.getDurationCounted();
                        cycle.getStartCorrUser()[i] = phase.getStartUser();
                        cycle.getDurationCorrUser()[i] = phase.getDurationUser();
                    }
                }
                return cycle;
            }
        }
        // Reached when there is no header, no phase list, or a count mismatch.
        return DefaultSchedule.factory.create();
    }

    /**
     * Synchronized on the instance, so with the singleton two concurrent callers cannot both find
     * no stored state and both save a new default.
     */
    public final synchronized DeviceConfig getSettings() {
        StateDao stateDao;
        DeviceConfig settings;
        RoomDB roomDB = database;
        if (roomDB != null && (stateDao = roomDB.stateDao()) != null) {
            settings = stateDao.loadState();
        } else {
            settings = null;
        }
        boolean isNewConfig = false;
        if (settings == null) {
            settings = new DeviceConfig();
            isNewConfig = true;
        }
        // The stored index counts positions among distinct ringtone titles, as getRingtoneAt
        // computes them.
        int ringtoneIndex = settings.getIdRingtoneBefore();
        Context appContext = Companion.contextOf(companion);
        // The weakly held context must still be alive, or this throws.
        Objects.requireNonNull(appContext);
        Context applicationContext = appContext.getApplicationContext();
        RingtoneInfo ringtone = getRingtoneAt(ringtoneIndex, applicationContext);
        // An index past the distinct titles makes getRingtoneAt return null, and this throws
        // before anything is saved.
        Objects.requireNonNull(ringtone);
        settings.applyRingtoneBeforeUri(ringtone.getUri());
        settings.setTxtRingtoneBefore(ringtone.getTitle());
        // The after-alarm ringtone is resolved the same way from its own stored index.
        int secondRingtoneIndex = settings.getIdRingtoneAfter();
        Context appContext2 = Companion.contextOf(companion);
        Objects.requireNonNull(appContext2);
        Context applicationContext2 = appContext2.getApplicationContext();
        RingtoneInfo secondRingtone = getRingtoneAt(secondRingtoneIndex, applicationContext2);
        Objects.requireNonNull(secondRingtone);
        settings.applyRingtoneAfterUri(secondRingtone.getUri());
        settings.setTxtRingtoneAfter(secondRingtone.getTitle());
        // Only a newly created configuration is saved, and only after both ringtones resolved. An
        // existing configuration gets fresh URIs and titles in memory but is not written back
        // here.
        if (isNewConfig) {
            RoomDB roomDB2 = database;
            if (!(roomDB2 == null || (stateDao = roomDB2.stateDao()) == null)) {
                stateDao.saveState(settings);
            }
        }
        return settings;
    }

    /**
     * Sums sleep-item minutes over the 24 hours ending now. 86400000 ms is 24 × 60 × 60 × 1000, so
     * now = 1,000,000,000,000 gives a window starting at 999,913,600,000.
     */
    public final Integer getLastDayMinutes() {
        long currentTimeMillis = System.currentTimeMillis();
        Timestamp dayAgo = new Timestamp(currentTimeMillis - 86400000L);
        Timestamp now = new Timestamp(currentTimeMillis);
        SleepItemDao sleepItemDao;
        RoomDB roomDB = database;
        if (roomDB == null || (sleepItemDao = roomDB.sleepItemDao()) == null) {
            return null;
        }
        // The sum can be null, which is passed on as is.
        return sleepItemDao.sumMinutesBetween(dayAgo, now);
    }

    /**
     * Inserts the record unchanged, unlike saveSleepRecord, which builds and stamps a new one.
     */
    public final void saveScheduleRecord(ScheduleRecord record) {
        SavePatternDao recordDao;
        RoomDB roomDB = database;
        if (!(roomDB == null || (recordDao = roomDB.savePatternDao()) == null)) {
            recordDao.insertSavePattern(record);
        }
    }

    /**
     * Bulk insert of sleep days. Nothing happens without a database or DAO.
     */
    public final void saveSleepDays(List<SleepDay> sleepDays) {
        SleepDayDao sleepDayDao;
        RoomDB roomDB = database;
        if (!(roomDB == null || (sleepDayDao = roomDB.sleepDayDao()) == null)) {
            sleepDayDao.insertAll(sleepDays);
        }
    }

    /**
     * Bulk insert of sleep items. Nothing happens without a database or DAO.
     */
    public final void saveSleepItems(List<SleepItem> sleepItems) {
        SleepItemDao sleepItemDao;
        RoomDB roomDB = database;
        if (!(roomDB == null || (sleepItemDao = roomDB.sleepItemDao()) == null)) {
            sleepItemDao.insertItems(sleepItems);
        }
    }

    /**
     * Bulk insert into the temporary sleep-item table.
     */
    public final void saveTmpSleepItems(List<SleepItemTmp> sleepItems) {
        TmpSleepItemDao tmpSleepDao;
        RoomDB roomDB = database;
        if (!(roomDB == null || (tmpSleepDao = roomDB.tmpSleepItemDao()) == null)) {
            tmpSleepDao.insertTmpItems(sleepItems);
        }
    }

    /**
     * Bulk insert of sport items, read back by getActivities and getStepAverage.
     */
    public final void saveSportItems(List<SportItem> sportItems) {
        SportItemDao sportItemDao;
        RoomDB roomDB = database;
        if (!(roomDB == null || (sportItemDao = roomDB.sportItemDao()) == null)) {
            sportItemDao.insertAll(sportItems);
        }
    }

    public final int getStepAverage(Timestamp start, Timestamp end) {
        SportItemDao sportItemDao;
        Integer num;
        RoomDB roomDB = database;
        // A null average from the DAO, or no DAO, gives 0.
        if (!(roomDB == null || (sportItemDao = roomDB.sportItemDao()) == null || (num = sportItemDao.getAverageStepCount(start, end)) == null)) {
            return num;
        }
        return 0;
    }

    /**
     * Bulk insert of heart-rate samples, later read by getHeartRates and getHeartRateAverage.
     */
    public final void saveHeartRates(List<HeartRate> heartRates) {
        HeartRateDao heartRateDao;
        RoomDB roomDB = database;
        if (!(roomDB == null || (heartRateDao = roomDB.heartRateDao()) == null)) {
            heartRateDao.insertHeartRates(heartRates);
        }
    }

    /**
     * The URI and title of one cursor row from getRingtoneAt, as getSettings applies them to the
     * before and after ringtones.
     */
    public static final class RingtoneInfo {
        public Uri uri;
        public String title;

        public RingtoneInfo(Uri uri2, String title2) {
            this.uri = uri2;
            this.title = title2;
        }

        public final String getTitle() {
            return this.title;
        }

        public final Uri getUri() {
            return this.uri;
        }
    }
}
