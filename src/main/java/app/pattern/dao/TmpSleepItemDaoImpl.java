/*
 * Room-backed access to SLEEP_DATA_ITEM_TMP, which has the same four-column layout as
 * SLEEP_DATA_ITEM. Inserts go through one INSERT OR REPLACE adapter, and clearing uses a prepared
 * DELETE kept for reuse; each runs in its own transaction. getAllTmpItems returns every row in
 * date order. The methods share no state besides the database and the two prepared statements, so
 * they can be called in any order.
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
import androidx.sqlite.db.SupportSQLiteStatement;

import app.sleep.cache.TimeConverter;
import app.health.data.SleepItemTmp;

import java.util.ArrayList;
import java.util.List;

/**
 * Implementation for SLEEP_DATA_ITEM_TMP. Dates go through TimeConverter as epoch millis, and
 * getSleepBeginningEnd maps to SLEEP_beginning_end.
 */
@SuppressWarnings("all")
public final class TmpSleepItemDaoImpl implements TmpSleepItemDao {
  public final RoomDatabase __db;

  public final EntityInsertionAdapter<SleepItemTmp> __insertionAdapterOfSleepItemTmp;

  /**
   * acquire hands out the compiled DELETE and release gives it back for reuse. Each acquire must
   * be paired with a release, as clearTmpItems does in its finally block.
   */
  public final SharedSQLiteStatement __preparedStmtOfClearTmpItems;

  public TmpSleepItemDaoImpl(@NonNull final RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfSleepItemTmp = new EntityInsertionAdapter<SleepItemTmp>(__db) {
      @Override
      @NonNull
      public String createQuery() {
        // Four columns, bound by position in this order in bind below.
        return "INSERT OR REPLACE INTO `SLEEP_DATA_ITEM_TMP` (`DATE`,`SLEEP_MINUTES`,`SLEEP_STATUS`,`SLEEP_beginning_end`) VALUES (?,?,?,?)";
      }

      @Override
      public void bind(@NonNull final SupportSQLiteStatement statement,
          @NonNull final SleepItemTmp entity) {
        // A date that converts to null is stored as NULL instead of throwing.
        final Long _tmp = TimeConverter.INSTANCE.toEpochMillis(entity.getDate());
        if (_tmp == null) {
          statement.bindNull(1);
        } else {
          statement.bindLong(1, _tmp);
        }
        statement.bindLong(2, entity.getSleepMinutes());
        statement.bindLong(3, entity.getSleepStatus());
        statement.bindLong(4, entity.getSleepBeginningEnd());
      }
    };
    this.__preparedStmtOfClearTmpItems = new SharedSQLiteStatement(__db) {
      @Override
      @NonNull
      public String createQuery() {
        final String _query = "DELETE FROM SLEEP_DATA_ITEM_TMP";
        return _query;
      }
    };
  }

  @Override
  public List<SleepItemTmp> getAllTmpItems() {
    final String _sql = "SELECT `SLEEP_DATA_ITEM_TMP`.`DATE` AS `DATE`, `SLEEP_DATA_ITEM_TMP`.`SLEEP_MINUTES` AS `SLEEP_MINUTES`, `SLEEP_DATA_ITEM_TMP`.`SLEEP_STATUS` AS `SLEEP_STATUS`, `SLEEP_DATA_ITEM_TMP`.`SLEEP_beginning_end` AS `SLEEP_beginning_end` FROM SLEEP_DATA_ITEM_TMP ORDER BY DATE ASC";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfDate = CursorUtil.getColumnIndexOrThrow(_cursor, "DATE");
      final int _cursorIndexOfSleepMinutes = CursorUtil.getColumnIndexOrThrow(_cursor, "SLEEP_MINUTES");
      final int _cursorIndexOfSleepStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "SLEEP_STATUS");
      final int _cursorIndexOfSleepBeginningEnd = CursorUtil.getColumnIndexOrThrow(_cursor, "SLEEP_beginning_end");
      // Pre-sized to the row count. An empty table gives an empty list, not null.
      final List<SleepItemTmp> _result = new ArrayList<SleepItemTmp>(_cursor.getCount());
      while (_cursor.moveToNext()) {
        final SleepItemTmp _item;
        _item = new SleepItemTmp();
        // A NULL DATE column is passed to the converter as null.
        final Long _tmp;
        if (_cursor.isNull(_cursorIndexOfDate)) {
          _tmp = null;
        } else {
          _tmp = _cursor.getLong(_cursorIndexOfDate);
        }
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
  public void insertTmpItems(final List<SleepItemTmp> items) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // The whole list goes through one transaction, so if any row fails, none of the list is
      // kept.
      __insertionAdapterOfSleepItemTmp.insert(items);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void clearTmpItems() {
    __db.assertNotSuspendingTransaction();
    // Acquired before the transaction begins. It is released in the finally block after
    // endTransaction, even when the delete throws.
    final SupportSQLiteStatement _stmt = __preparedStmtOfClearTmpItems.acquire();
    __db.beginTransaction();
    try {
      // There is no WHERE clause, so this removes every row in the table.
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfClearTmpItems.release(_stmt);
    }
  }
}
