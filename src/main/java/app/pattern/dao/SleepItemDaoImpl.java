/*
 * Room-backed access to SLEEP_DATA_ITEM, whose rows hold a date, a minute count, a status and a
 * SLEEP_beginning_end value. Bulk inserts use one INSERT OR REPLACE adapter inside a transaction,
 * and reads map the four columns onto SleepItem setters. Every date passes through TimeConverter
 * as epoch milliseconds, both when stored and when bound as a query argument, so range and
 * equality tests compare those longs. Sum queries return null where SQL yields NULL, while the
 * latest-date and last-status queries fall back to 0 when no row comes back.
 */
package app.pattern.dao;

import android.database.Cursor;

import androidx.annotation.NonNull;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.room.util.StringUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import app.sleep.cache.TimeConverter;
import app.health.data.SleepItem;

import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.List;

@SuppressWarnings("all")
public final class SleepItemDaoImpl implements SleepItemDao {
  public final RoomDatabase __db;

  public final EntityInsertionAdapter<SleepItem> __insertionAdapterOfSleepItem;

  public SleepItemDaoImpl(@NonNull final RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfSleepItem = new EntityInsertionAdapter<SleepItem>(__db) {
      @Override
      @NonNull
      public String createQuery() {
        // Four columns, bound by position in this order in bind below.
        return "INSERT OR REPLACE INTO `SLEEP_DATA_ITEM` (`DATE`,`SLEEP_MINUTES`,`SLEEP_STATUS`,`SLEEP_beginning_end`) VALUES (?,?,?,?)";
      }

      @Override
      public void bind(@NonNull final SupportSQLiteStatement statement, @NonNull final SleepItem entity) {
        // A date that converts to null is stored as NULL. Otherwise it is stored as epoch
        // milliseconds.
        final Long _tmp = TimeConverter.INSTANCE.toEpochMillis(entity.getDate());
        if (_tmp == null) {
          statement.bindNull(1);
        } else {
          statement.bindLong(1, _tmp);
        }
        statement.bindLong(2, entity.getSleepMinutes());
        statement.bindLong(3, entity.getSleepStatus());
        // getSleepBeginningEnd is written to the SLEEP_beginning_end column, and getAllItems reads
        // it back into setSleepBeginningEnd.
        statement.bindLong(4, entity.getSleepBeginningEnd());
      }
    };
    // Date-range delete statement is built but never kept or used
    new SharedSQLiteStatement(__db) {
      @Override
      @NonNull
      public String createQuery() {
        final String _query = "DELETE FROM SLEEP_DATA_ITEM  WHERE DATE  BETWEEN ?  AND ? ";
        return _query;
      }
    };
  }

  @Override
  public List<SleepItem> getAllItems() {
    // Each column is aliased to its own name so the index lookups below find it by name.
    final String _sql = "SELECT `SLEEP_DATA_ITEM`.`DATE` AS `DATE`, `SLEEP_DATA_ITEM`.`SLEEP_MINUTES` AS `SLEEP_MINUTES`, `SLEEP_DATA_ITEM`.`SLEEP_STATUS` AS `SLEEP_STATUS`, `SLEEP_DATA_ITEM`.`SLEEP_beginning_end` AS `SLEEP_beginning_end` FROM SLEEP_DATA_ITEM ORDER BY DATE ASC";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfDate = CursorUtil.getColumnIndexOrThrow(_cursor, "DATE");
      final int _cursorIndexOfSleepMinutes = CursorUtil.getColumnIndexOrThrow(_cursor, "SLEEP_MINUTES");
      final int _cursorIndexOfSleepStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "SLEEP_STATUS");
      final int _cursorIndexOfSleepBeginningEnd = CursorUtil.getColumnIndexOrThrow(_cursor, "SLEEP_beginning_end");
      // Pre-sized to the row count. An empty table gives an empty list.
      final List<SleepItem> _result = new ArrayList<SleepItem>(_cursor.getCount());
      while (_cursor.moveToNext()) {
        final SleepItem _item;
        _item = new SleepItem();
        final Long _tmp;
        if (_cursor.isNull(_cursorIndexOfDate)) {
          _tmp = null;
        } else {
          _tmp = _cursor.getLong(_cursorIndexOfDate);
        }
        // A NULL DATE column is handed to the converter as null.
        _item.setDate(TimeConverter.INSTANCE.fromEpochMillis(_tmp));
        final int _tmpSleepMinutes;
        _tmpSleepMinutes = _cursor.getInt(_cursorIndexOfSleepMinutes);
        _item.setSleepMinutes(_tmpSleepMinutes);
        final int _tmpSleepStatus;
        _tmpSleepStatus = _cursor.getInt(_cursorIndexOfSleepStatus);
        _item.setSleepStatus(_tmpSleepStatus);
        final int _tmpSleepBeginningEnd;
        _tmpSleepBeginningEnd = _cursor.getInt(_cursorIndexOfSleepBeginningEnd);
        _item.setSleepBeginningEnd(_tmpSleepBeginningEnd);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public void insertItems(final List<SleepItem> items) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // The whole list is written in one transaction, so a failure part way keeps none of it.
      __insertionAdapterOfSleepItem.insert(items);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public long getLatestDate() {
    // MAX always returns one row, holding NULL on an empty table. The 0L branch below is reached
    // only if the cursor has no row at all.
    final String _sql = "SELECT MAX( DATE ) FROM SLEEP_DATA_ITEM ";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final long _result;
      if (_cursor.moveToFirst()) {
        // Returns the raw stored long, the epoch milliseconds written by bind, without converting
        // it back through TimeConverter.
        _result = _cursor.getLong(0);
      } else {
        _result = 0L;
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public Integer sumMinutesByStatusBetween(final int status, final Timestamp start,
      final Timestamp end) {
    // The status is bound at 1, start at 2 and end at 3, and both range ends are inclusive. For
    // example, two items with the requested status of 30 and 45 minutes inside the range sum to
    // 75.
    final String _sql = "SELECT SUM( SLEEP_MINUTES ) FROM SLEEP_DATA_ITEM  WHERE SLEEP_STATUS = ? AND DATE  BETWEEN ?  AND ? ";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 3);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, status);
    _argIndex = 2;
    final Long _tmp = TimeConverter.INSTANCE.toEpochMillis(start);
    if (_tmp == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindLong(_argIndex, _tmp);
    }
    _argIndex = 3;
    final Long _tmp_1 = TimeConverter.INSTANCE.toEpochMillis(end);
    if (_tmp_1 == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindLong(_argIndex, _tmp_1);
    }
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final Integer _result;
      // SUM over no matching rows gives NULL, which is returned as null rather than 0.
      if (_cursor.moveToFirst()) {
        final Integer _tmp_2;
        if (_cursor.isNull(0)) {
          _tmp_2 = null;
        } else {
          _tmp_2 = _cursor.getInt(0);
        }
        _result = _tmp_2;
      } else {
        _result = null;
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public void deleteItemsByDates(final List<? extends Timestamp> timestamps) {
    __db.assertNotSuspendingTransaction();
    // The IN list gets one placeholder per timestamp, so three timestamps produce IN (?,?,?).
    final StringBuilder _stringBuilder = StringUtil.newStringBuilder();
    _stringBuilder.append("DELETE FROM SLEEP_DATA_ITEM");
    _stringBuilder.append(" WHERE DATE IN (");
    final int _inputSize = timestamps.size();
    StringUtil.appendPlaceholders(_stringBuilder, _inputSize);
    _stringBuilder.append(")");
    final String _sql = _stringBuilder.toString();
    // Compiled fresh on every call because the placeholder count depends on the list size.
    final SupportSQLiteStatement _stmt = __db.compileStatement(_sql);
    int _argIndex = 1;
    // Values are bound in the list's iteration order. A timestamp that converts to null binds
    // NULL, and DATE IN (NULL) matches no row.
    for (Timestamp _item : timestamps) {
      final Long _tmp = TimeConverter.INSTANCE.toEpochMillis(_item);
      if (_tmp == null) {
        _stmt.bindNull(_argIndex);
      } else {
        _stmt.bindLong(_argIndex, _tmp);
      }
      _argIndex++;
    }
    // Binding is done before the transaction opens, and only the delete itself runs inside it.
    __db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public int getLastSleepStatus() {
    // On an empty table the subquery gives NULL, DATE = NULL matches nothing, and the method
    // returns 0.
    final String _sql = "SELECT SLEEP_beginning_end FROM SLEEP_DATA_ITEM  WHERE DATE = ( SELECT MAX( DATE ) FROM SLEEP_DATA_ITEM )";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _result;
      if (_cursor.moveToFirst()) {
        // Only the first row is read, so if several rows share the latest date, one of them
        // decides the result.
        _result = _cursor.getInt(0);
      } else {
        _result = 0;
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public Integer sumMinutesBetween(final Timestamp start, final Timestamp end) {
    // Works like sumMinutesByStatusBetween without the status filter. Both bounds are inclusive,
    // and no match returns null.
    final String _sql = "SELECT SUM( SLEEP_MINUTES ) FROM SLEEP_DATA_ITEM  WHERE DATE  BETWEEN ?  AND ? ";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
    int _argIndex = 1;
    final Long _tmp = TimeConverter.INSTANCE.toEpochMillis(start);
    if (_tmp == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindLong(_argIndex, _tmp);
    }
    _argIndex = 2;
    final Long _tmp_1 = TimeConverter.INSTANCE.toEpochMillis(end);
    if (_tmp_1 == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindLong(_argIndex, _tmp_1);
    }
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final Integer _result;
      if (_cursor.moveToFirst()) {
        final Integer _tmp_2;
        if (_cursor.isNull(0)) {
          _tmp_2 = null;
        } else {
          _tmp_2 = _cursor.getInt(0);
        }
        _result = _tmp_2;
      } else {
        _result = null;
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }
}
