/*
 * Room database that exposes the app's DAOs plus a four-thread executor, kept as one lazily built
 * process-wide instance. Callers go through Companion.getDatabase, which returns the stored
 * instance or, under a shared lock, builds one and stores it via setInstance. The database name
 * comes from SleepDbConfig. A schema version change without a migration wipes and recreates the
 * tables.
 */
package pro.nap.db;

import android.content.Context;

import androidx.room.Room;
import androidx.room.RoomDatabase;
import androidx.sqlite.db.SupportSQLiteDatabase;

import app.sleep.cache.SleepDbConfig;
import app.pattern.dao.ActivityDao;
import app.pattern.dao.BusyTimeDao;
import app.pattern.dao.DeviceDao;
import app.pattern.dao.HeartRateDao;
import app.pattern.dao.HeartRateThresholdDao;
import app.pattern.dao.SavePatternDao;
import app.pattern.dao.SleepDayDao;
import app.pattern.dao.SleepItemDao;
import app.pattern.dao.SleepSummaryDao;
import app.pattern.dao.SportItemDao;
import app.pattern.dao.StateDao;
import app.pattern.dao.TmpSleepItemDao;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public abstract class RoomDB extends RoomDatabase {

    /**
     * Volatile so that a thread taking the unlocked fast path in getDatabase sees a fully built
     * instance once another thread has stored it.
     */
    public static volatile RoomDB instance;

    public final int threadCount = 4;

    public static final Object lock = new Object();

    /**
     * Registered on the builder in buildDatabase; its onCreate adds nothing beyond the base call.
     */
    public static final RoomDatabase.Callback callback = new RoomDatabase.Callback() {
        @Override
        public void onCreate(SupportSQLiteDatabase db) {
            super.onCreate(db);
        }
    };

    public static final void prepare(Context context) {
    }

    public static final RoomDB getInstance() {
        return instance;
    }

    public static final Object getLock() {
        return lock;
    }

    public static final RoomDatabase.Callback getCallback() {
        return callback;
    }

    public static final void setInstance(final RoomDB instance) {
        RoomDB.instance = instance;
    }

    public abstract HeartRateDao heartRateDao();

    public abstract HeartRateThresholdDao heartRateThresholdDao();

    public abstract ActivityDao cycleDao();

    public abstract SavePatternDao savePatternDao();

    public abstract StateDao stateDao();

    public abstract SleepDayDao sleepDayDao();

    public abstract SleepItemDao sleepItemDao();

    public abstract TmpSleepItemDao tmpSleepItemDao();

    public abstract SleepSummaryDao sleepSummaryDao();

    public abstract SportItemDao sportItemDao();

    public abstract BusyTimeDao busyTimeDao();

    public abstract DeviceDao deviceDao();

    public final ExecutorService getExecutor() {
        return executor;
    }

    /**
     * Each database instance owns its own fixed pool of threadCount workers, created when the
     * instance is constructed.
     */
    public final ExecutorService executor = Executors.newFixedThreadPool(threadCount);

    public final static class Companion {

        public Companion() { }

        public final RoomDB getDatabase(final Context mContext) {
            // Once an instance is stored, calls return here without taking the lock.
            RoomDB tempInstance = getInstance();
            if (tempInstance != null) {
                return tempInstance;
            }

            // Only one thread at a time gets past this point, so two concurrent first calls cannot
            // both build a database.
            synchronized (RoomDB.getLock()) {
                RoomDB.prepare(mContext);
                // Recheck inside the lock; another thread may have created it.
                tempInstance = getInstance();
                if (tempInstance == null) {
                    tempInstance = buildDatabase(mContext);
                    storeInstance(tempInstance);
                }
                return tempInstance;
            }
        }

        public final RoomDB getInstance() {
            return RoomDB.getInstance();
        }

        public final void storeInstance(final RoomDB instance) {
            RoomDB.setInstance(instance);
        }

        public final RoomDB buildDatabase(final Context context) {
            // The application context is used so that the stored singleton does not keep the
            // caller's activity reachable.
            final RoomDatabase.Builder builder = Room.databaseBuilder(
                    context.getApplicationContext(),
                    RoomDB.class,
                    SleepDbConfig.getDatabaseName()
            );

            // With no migration for a new schema version, Room drops and recreates the tables, and
            // stored data is lost.
            builder.fallbackToDestructiveMigration();

            builder.addCallback(RoomDB.getCallback());
            return (RoomDB) builder.build();
        }
    }

    /**
     * Static entry point, so callers write RoomDB.Companion.getDatabase(context).
     */
    public static final Companion Companion = new Companion();
}
