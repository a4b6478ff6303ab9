/*
 * Writes HeartRateThreshold records to HEART_RATE_TRESHOLD through one insertion adapter built in
 * the constructor. insertThreshold wraps each single insert in its own transaction. The adapter
 * converts the date with TimeConverter and binds the nine numeric fields in column order.
 */
package app.pattern.dao;

import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.sqlite.db.SupportSQLiteStatement;

import app.sleep.cache.TimeConverter;
import app.health.data.HeartRateThreshold;

public final class HeartRateThresholdDaoImpl implements HeartRateThresholdDao {
    public final RoomDatabase __db;
    public final EntityInsertionAdapter<HeartRateThreshold> __insertionAdapterOfHeartRateThreshold;

    public HeartRateThresholdDaoImpl(final RoomDatabase __db) {
        this.__db = __db;
        this.__insertionAdapterOfHeartRateThreshold = new EntityInsertionAdapter<HeartRateThreshold>(__db) {
            @Override
            public String createQuery() {
                // Column order sets the bind positions: DATE is 1, then AEROBIC_MINS through
                // SILENT_HEART_RATE are 2 to 10; OR REPLACE overwrites a conflicting row.
                return "INSERT OR REPLACE INTO `HEART_RATE_TRESHOLD` (`DATE`,`AEROBIC_MINS`,`AEROBIC_THRESHOLD`,`BURN_FAT_MINS`,`BURN_FAT_THRESHOLD`,`LIMIT_MINS`,`LIMIT_THRESHOLD`,`MAX_THRESHOLD`,`MIN_THRESHOLD`,`SILENT_HEART_RATE`) VALUES (?,?,?,?,?,?,?,?,?,?)";
            }

            @Override
            public void bind(SupportSQLiteStatement statement, HeartRateThreshold value) {
                // A null date is bound as NULL; otherwise it is bound as epoch milliseconds.
                Long _tmp = TimeConverter.INSTANCE.toEpochMillis(value.getDate());
                if (_tmp == null) {
                    statement.bindNull(1);
                } else {
                    statement.bindLong(1, _tmp.longValue());
                }
                statement.bindLong(2, value.getAerobicMins());
                statement.bindLong(3, value.getAerobicThreshold());
                statement.bindLong(4, value.getBurnFatMins());
                statement.bindLong(5, value.getBurnFatThreshold());
                statement.bindLong(6, value.getLimitMins());
                statement.bindLong(7, value.getLimitThreshold());
                statement.bindLong(8, value.getMaxThreshold());
                statement.bindLong(9, value.getMinThreshold());
                statement.bindLong(10, value.getSilentHeartRate());
            }
        };
    }

    @Override
    public void insertThreshold(HeartRateThreshold threshold) {
        // This is Room's check that the blocking write is not issued inside a suspending
        // transaction.
        this.__db.assertNotSuspendingTransaction();
        this.__db.beginTransaction();
        try {
            // One row per call; a failure skips setTransactionSuccessful, so endTransaction rolls
            // it back.
            this.__insertionAdapterOfHeartRateThreshold.insert(threshold);
            this.__db.setTransactionSuccessful();
        } finally {
            this.__db.endTransaction();
        }
    }
}
