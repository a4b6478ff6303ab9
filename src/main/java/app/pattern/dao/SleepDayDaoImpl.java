/*
 * Stores and queries per-day sleep totals in SLEEP_DATA_DAY through Room. Single and bulk saves
 * share one INSERT OR REPLACE adapter, each run inside a transaction. Reads fill SleepDay fields
 * column by column, and the date passes through TimeConverter as epoch milliseconds in both
 * directions. getTotal converts its range bounds the same way, so stored dates and query bounds
 * are compared as the same kind of long value.
 */
package app.pattern.dao;

import android.database.Cursor;

import androidx.annotation.NonNull;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import app.sleep.cache.TimeConverter;
import app.health.data.SleepDay;

import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.List;

/**
 * DAO for SLEEP_DATA_DAY. Each save stores one SleepDay row.
 */
@SuppressWarnings("all")
public final class SleepDayDaoImpl implements SleepDayDao {
  public final RoomDatabase __db;

  /**
   * Shared by saveSleepDay and insertAll, so both write paths use the same column order and
   * conflict rule.
   */
  public final EntityInsertionAdapter<SleepDay> __insertionAdapterOfSleepDay;

  public SleepDayDaoImpl(@NonNull final RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfSleepDay = new EntityInsertionAdapter<SleepDay>(__db) {
      @Override
      @NonNull
      public String createQuery() {
        // Nine columns, bound below in exactly this order.
        return "INSERT OR REPLACE INTO `SLEEP_DATA_DAY` (`DATE`,`AWAKE_COUNT`,`DEEP_SLEEP_COUNT`,`DEEP_SLEEP_MINUTES`,`END_TIME_HOUR`,`END_TIME_MINUTE`,`LIGHT_SLEEP_COUNT`,`LIGHT_SLEEP_MINUTES`,`TOTAL_SLEEP_MINUTES`) VALUES (?,?,?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(@NonNull final SupportSQLiteStatement statement, @NonNull final SleepDay entity) {
        // A date that converts to null is stored as NULL instead of throwing. Otherwise the
        // epoch-millisecond value is stored as an integer.
        final Long _tmp = TimeConverter.INSTANCE.toEpochMillis(entity.getDate());
        if (_tmp == null) {
          statement.bindNull(1);
        } else {
          statement.bindLong(1, _tmp);
        }
        // The counts and minutes are bound directly, with no null handling.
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

  @Override
  public void saveSleepDay(@NonNull final SleepDay obj) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // Runs inside the transaction opened above. If insert throws, endTransaction rolls back
      // because setTransactionSuccessful was never reached.
      __insertionAdapterOfSleepDay.insert(obj);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public List<SleepDay> getAll() {
    // Uses SELECT *, so columns are found by name below and the table's column order does not
    // matter, but all nine names must be present.
    final String _sql = "SELECT * FROM SLEEP_DATA_DAY ORDER BY DATE ASC";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfDate = CursorUtil.getColumnIndexOrThrow(_cursor, "DATE");
      final int _cursorIndexOfAwakeCount = CursorUtil.getColumnIndexOrThrow(_cursor, "AWAKE_COUNT");
      final int _cursorIndexOfDeepSleepCount = CursorUtil.getColumnIndexOrThrow(_cursor, "DEEP_SLEEP_COUNT");
      final int _cursorIndexOfDeepSleepMinutes = CursorUtil.getColumnIndexOrThrow(_cursor, "DEEP_SLEEP_MINUTES");
      final int _cursorIndexOfEndTimeHour = CursorUtil.getColumnIndexOrThrow(_cursor, "END_TIME_HOUR");
      final int _cursorIndexOfEndTimeMinute = CursorUtil.getColumnIndexOrThrow(_cursor, "END_TIME_MINUTE");
      final int _cursorIndexOfLightSleepCount = CursorUtil.getColumnIndexOrThrow(_cursor, "LIGHT_SLEEP_COUNT");
      final int _cursorIndexOfLightSleepMinutes = CursorUtil.getColumnIndexOrThrow(_cursor, "LIGHT_SLEEP_MINUTES");
      final int _cursorIndexOfTotalSleepMinutes = CursorUtil.getColumnIndexOrThrow(_cursor, "TOTAL_SLEEP_MINUTES");
      // Pre-sized to the row count. An empty table gives an empty list, not null.
      final List<SleepDay> _result = new ArrayList<SleepDay>(_cursor.getCount());
      while (_cursor.moveToNext()) {
        final SleepDay _item = new SleepDay();
        // A NULL DATE is passed to the converter as null. Unlike bind, which uses getters, these
        // lines assign the public fields directly.
        _item.date = TimeConverter.INSTANCE.fromEpochMillis(_cursor.isNull(_cursorIndexOfDate) ? null : _cursor.getLong(_cursorIndexOfDate));
        _item.awakeCount = _cursor.getInt(_cursorIndexOfAwakeCount);
        _item.deepSleepCount = _cursor.getInt(_cursorIndexOfDeepSleepCount);
        _item.deepSleepMinutes = _cursor.getInt(_cursorIndexOfDeepSleepMinutes);
        _item.endTimeHour = _cursor.getInt(_cursorIndexOfEndTimeHour);
        _item.endTimeMinute = _cursor.getInt(_cursorIndexOfEndTimeMinute);
        _item.lightSleepCount = _cursor.getInt(_cursorIndexOfLightSleepCount);
        _item.lightSleepMinutes = _cursor.getInt(_cursorIndexOfLightSleepMinutes);
        _item.totalSleepMinutes = _cursor.getInt(_cursorIndexOfTotalSleepMinutes);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public Integer getTotal(final Timestamp start, final Timestamp end) {
    final String _sql = "SELECT SUM( TOTAL_SLEEP_MINUTES ) FROM SLEEP_DATA_DAY WHERE DATE BETWEEN ? AND ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
    // A null bound leaves the placeholder NULL. DATE BETWEEN NULL AND x is never true, so the sum
    // is then NULL and the method returns null.
    final Long _tmp = TimeConverter.INSTANCE.toEpochMillis(start);
    if (_tmp == null) {
      _statement.bindNull(1);
    } else {
      _statement.bindLong(1, _tmp);
    }
    final Long _tmp_1 = TimeConverter.INSTANCE.toEpochMillis(end);
    if (_tmp_1 == null) {
      _statement.bindNull(2);
    } else {
      _statement.bindLong(2, _tmp_1);
    }
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      // Both ends of the range are inclusive. For example, two days in range with 420 and 390
      // total minutes return 810. With no matching day SUM gives NULL, so callers get null, not 0.
      return _cursor.moveToFirst() && !_cursor.isNull(0) ? _cursor.getInt(0) : null;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public void insertAll(final List<SleepDay> days) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // The whole list goes through one transaction, so if any row fails, none of the list is
      // kept.
      __insertionAdapterOfSleepDay.insert(days);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }
}
