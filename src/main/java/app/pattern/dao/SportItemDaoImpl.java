/*
 * Room implementation of SportItemDao backed by SPORT_DATA_ITEM. Writes go through one
 * EntityInsertionAdapter built in the constructor, which binds each SportItem into an INSERT OR
 * REPLACE statement. Each read acquires a RoomSQLiteQuery and runs it with DBUtil.query. It then
 * closes the cursor and releases the statement in finally. Dates are stored as epoch milliseconds
 * converted by TimeConverter.
 */
package app.pattern.dao;

import android.database.Cursor;

import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import app.sleep.cache.TimeConverter;
import app.health.data.SportItem;

import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.List;

@SuppressWarnings("unchecked")
public final class SportItemDaoImpl implements SportItemDao {
  public final RoomDatabase __db;

  public final EntityInsertionAdapter<SportItem> __insertionAdapterOfSportItem;

  public SportItemDaoImpl(final RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfSportItem = new EntityInsertionAdapter<SportItem>(__db) {
      @Override
      public String createQuery() {
        // Bind positions 1 to 6 in bind() must follow this column list. Reordering one side alone
        // shifts values into the wrong columns without any error.
        return "INSERT OR REPLACE INTO `SPORT_DATA_ITEM` (`DATE`,`ACTIVE_TIME`,`CALORY`,`DISTANCE`,`MODE`,`STEP_COUNT`) VALUES (?,?,?,?,?,?)";
      }

      @Override
      public void bind(final SupportSQLiteStatement statement, final SportItem entity) {
        // A null result from the converter binds SQL NULL. The five int fields are bound as longs.
        final Long _tmp = TimeConverter.INSTANCE.toEpochMillis(entity.getDate());
        if (_tmp == null) {
          statement.bindNull(1);
        } else {
          statement.bindLong(1, _tmp);
        }
        statement.bindLong(2, entity.getActiveTime());
        statement.bindLong(3, entity.getCalory());
        statement.bindLong(4, entity.getDistance());
        statement.bindLong(5, entity.getMode());
        statement.bindLong(6, entity.getStepCount());
      }
    };
  }

  @Override
  public List<SportItem> getAllItems() {
    // Rows come back oldest first. Column indices are looked up once by alias before the loop, and
    // getColumnIndexOrThrow throws if any alias is missing from the result.
    final String _sql = "SELECT `SPORT_DATA_ITEM`.`DATE` AS `DATE`, `SPORT_DATA_ITEM`.`ACTIVE_TIME` AS `ACTIVE_TIME`, `SPORT_DATA_ITEM`.`CALORY` AS `CALORY`, `SPORT_DATA_ITEM`.`DISTANCE` AS `DISTANCE`, `SPORT_DATA_ITEM`.`MODE` AS `MODE`, `SPORT_DATA_ITEM`.`STEP_COUNT` AS `STEP_COUNT` FROM SPORT_DATA_ITEM ORDER BY DATE ASC";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    this.__db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(this.__db, _statement, false, null);
    try {
      final int _cursorIndexOfDate = CursorUtil.getColumnIndexOrThrow(_cursor, "DATE");
      final int _cursorIndexOfActiveTime = CursorUtil.getColumnIndexOrThrow(_cursor, "ACTIVE_TIME");
      final int _cursorIndexOfCalory = CursorUtil.getColumnIndexOrThrow(_cursor, "CALORY");
      final int _cursorIndexOfDistance = CursorUtil.getColumnIndexOrThrow(_cursor, "DISTANCE");
      final int _cursorIndexOfMode = CursorUtil.getColumnIndexOrThrow(_cursor, "MODE");
      final int _cursorIndexOfStepCount = CursorUtil.getColumnIndexOrThrow(_cursor, "STEP_COUNT");
      // Presized to the row count so the list does not grow while it is filled.
      final List<SportItem> _result = new ArrayList<SportItem>(_cursor.getCount());
      while (_cursor.moveToNext()) {
        final SportItem _item;
        _item = new SportItem();
        final Long _tmpDate;
        // A NULL DATE is passed on as null instead of being read with getLong, so fromEpochMillis
        // decides the resulting Timestamp.
        if (_cursor.isNull(_cursorIndexOfDate)) {
          _tmpDate = null;
        } else {
          _tmpDate = _cursor.getLong(_cursorIndexOfDate);
        }
        final Timestamp _tmpDate_1 = TimeConverter.INSTANCE.fromEpochMillis(_tmpDate);
        _item.setDate(_tmpDate_1);
        final int _tmpActiveTime;
        _tmpActiveTime = _cursor.getInt(_cursorIndexOfActiveTime);
        _item.setActiveTime(_tmpActiveTime);
        final int _tmpCalory;
        _tmpCalory = _cursor.getInt(_cursorIndexOfCalory);
        _item.setCalory(_tmpCalory);
        final int _tmpDistance;
        _tmpDistance = _cursor.getInt(_cursorIndexOfDistance);
        _item.setDistance(_tmpDistance);
        final int _tmpMode;
        _tmpMode = _cursor.getInt(_cursorIndexOfMode);
        _item.setMode(_tmpMode);
        final int _tmpStepCount;
        _tmpStepCount = _cursor.getInt(_cursorIndexOfStepCount);
        _item.setStepCount(_tmpStepCount);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      // release hands the query object back to Room's pool, so it must not be touched after this.
      _statement.release();
    }
  }

  @Override
  public void insertAll(final List<SportItem> sportDatas) {
    this.__db.assertNotSuspendingTransaction();
    // The whole list goes in one transaction: either every row is written, or an exception before
    // setTransactionSuccessful makes endTransaction roll back the batch.
    this.__db.beginTransaction();
    try {
      this.__insertionAdapterOfSportItem.insert(sportDatas);
      this.__db.setTransactionSuccessful();
    } finally {
      this.__db.endTransaction();
    }
  }

  @Override
  public long getLatestDate() {
    // MAX over DATE yields one row, which is NULL on an empty table. The else branch returning 0
    // applies only when the cursor has no row at all.
    final String _sql = "SELECT MAX( DATE ) FROM SPORT_DATA_ITEM ";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    this.__db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(this.__db, _statement, false, null);
    try {
      final long _result;
      if (_cursor.moveToFirst()) {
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

  /**
   * Averages STEP_COUNT over rows whose DATE lies between the bounds, inclusive at both ends.
   * lastTime binds to position 1 and nextTime to position 2. With bounds 1000 and 2000, rows dated
   * 1000 and 2000 match but 2001 does not, and nothing matches if lastTime is later than nextTime.
   */
  @Override
  public Integer getAverageStepCount(final Timestamp lastTime,
      final Timestamp nextTime) {
    final String _sql = "SELECT AVG( STEP_COUNT )  FROM SPORT_DATA_ITEM  WHERE DATE  BETWEEN ?  AND ? ";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
    int _argIndex = 1;
    final Long _tmp = TimeConverter.INSTANCE.toEpochMillis(lastTime);
    if (_tmp == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindLong(_argIndex, _tmp);
    }
    _argIndex = 2;
    final Long _tmp_1 = TimeConverter.INSTANCE.toEpochMillis(nextTime);
    if (_tmp_1 == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindLong(_argIndex, _tmp_1);
    }
    this.__db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(this.__db, _statement, false, null);
    try {
      final Integer _result;
      if (_cursor.moveToFirst()) {
        final Integer _tmp_2;
        // NULL means no row matched or a bound was null, and null is returned. Otherwise getInt
        // drops the fraction, so step counts 3 and 4, averaging 3.5, return 3.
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
