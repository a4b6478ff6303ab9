package app.pattern.dao;

import androidx.annotation.NonNull;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.sqlite.db.SupportSQLiteStatement;

import app.sleep.cache.TimeConverter;
import app.health.data.SleepDay;

/**
 * Write-only DAO for SLEEP_DATA_DAY. Each save stores one SleepDay row.
 */
@SuppressWarnings("all")
public final class SleepDayDaoImpl implements SleepDayDao {
  public final RoomDatabase __db;

  public final EntityInsertionAdapter<SleepDay> __insertionAdapterOfSleepDay;

  public SleepDayDaoImpl(@NonNull final RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfSleepDay = new EntityInsertionAdapter<SleepDay>(__db) {
      @Override
      @NonNull
      public String createQuery() {
        return "INSERT OR REPLACE INTO `SLEEP_DATA_DAY` (`DATE`,`AWAKE_COUNT`,`DEEP_SLEEP_COUNT`,`DEEP_SLEEP_MINUTES`,`END_TIME_HOUR`,`END_TIME_MINUTE`,`LIGHT_SLEEP_COUNT`,`LIGHT_SLEEP_MINUTES`,`TOTAL_SLEEP_MINUTES`) VALUES (?,?,?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(@NonNull final SupportSQLiteStatement statement, @NonNull final SleepDay entity) {
        // The date is stored as epoch millis through TimeConverter. A null result is bound as SQL
        // NULL.
        final Long _tmp = TimeConverter.INSTANCE.toEpochMillis(entity.getDate());
        if (_tmp == null) {
          statement.bindNull(1);
        } else {
          statement.bindLong(1, _tmp);
        }
        statement.bindLong(2, entity.getAwakeCount());
        statement.bindLong(3, entity.getDeepSleepCount());
        statement.bindLong(4, entity.getDeepSleepMinutes());
        statement.bindLong(5, entity.getEndTimeHour());
        statement.bindLong(6, entity.getEndTimeMinute());
        statement.bindLong(7, entity.getLightSleepCount());
        statement.bindLong(8, entity.getLightSleepMinutes());
        statement.bindLong(9, entity.getTotalSleepMinutes());
      }
    };
  }

  /**
   * Each save runs in its own transaction. If the insert throws, it is rolled back and no partial
   * row remains.
   */
  @Override
  public void saveSleepDay(@NonNull final SleepDay obj) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __insertionAdapterOfSleepDay.insert(obj);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }
}
