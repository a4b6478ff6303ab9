/*
 * Room data-access class that writes SportDay rows into SPORT_DATA_DAY and reads an average over a
 * date range. Dates go into SQL as epoch milliseconds from TimeConverter.toEpochMillis. bind()
 * does this for inserts, and getTotalMinutes does it for its two bounds. The insertion adapter is
 * built once in the constructor and reused by each insertStat call.
 */
package app.pattern.dao;

import android.database.Cursor;

import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import app.sleep.cache.TimeConverter;
import app.health.data.SportDay;

import java.sql.Timestamp;

@SuppressWarnings("unchecked")
public final class SportDayDaoImpl implements SleepSummaryDao {
  public final RoomDatabase __db;

  public final EntityInsertionAdapter<SportDay> __insertionAdapterOfSportDay;

  public SportDayDaoImpl(final RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfSportDay = new EntityInsertionAdapter<SportDay>(__db) {
      @Override
      public String createQuery() {
        return "INSERT OR REPLACE INTO `SPORT_DATA_DAY` (`DATE`,`TOTAL_ACTIVE_TIME`,`TOTAL_CALORY`,`TOTAL_DISTANCE`,`TOTALSTEP_COUNT`) VALUES (?,?,?,?,?)";
      }

      @Override
      public void bind(final SupportSQLiteStatement statement, final SportDay entity) {
        // The bind positions must follow the column list in createQuery(): DATE is 1, then the four totals
        // are 2 to 5.
        final Long _tmp = TimeConverter.INSTANCE.toEpochMillis(entity.getDate());
        // A null result from the converter binds SQL NULL to DATE instead of failing.
        if (_tmp == null) {
          statement.bindNull(1);
        } else {
          statement.bindLong(1, _tmp);
        }
        statement.bindLong(2, entity.getTotalActiveTime());
        statement.bindLong(3, entity.getTotalCalory());
        statement.bindLong(4, entity.getTotalDistance());
        statement.bindLong(5, entity.getTotalStepCount());
      }
    };
  }

  /**
   * Returns the average of TOTAL_CALORY over rows whose DATE lies between the two bounds,
   * inclusive at both ends. The aggregate yields one row. That value is NULL when no row matches
   * or either bound is null, and the method then returns null.
   */
  @Override
  public Integer getTotalMinutes(final Timestamp lastTime,
      final Timestamp nextTime) {
    final String _sql = "SELECT AVG( TOTAL_CALORY )  FROM SPORT_DATA_DAY  WHERE DATE  BETWEEN ?  AND ? ";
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
        if (_cursor.isNull(0)) {
          _tmp_2 = null;
        } else {
          // getInt drops the fraction of the SQL average, so an average of 7.5 comes back as 7.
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
  public void insertStat(final SportDay sportDay) {
    this.__db.assertNotSuspendingTransaction();
    // The insert runs in a transaction that is committed only if setTransactionSuccessful runs. An
    // exception from insert skips that call, so endTransaction rolls back. INSERT OR REPLACE
    // overwrites a conflicting row instead of failing.
    this.__db.beginTransaction();
    try {
      this.__insertionAdapterOfSportDay.insert(sportDay);
      this.__db.setTransactionSuccessful();
    } finally {
      this.__db.endTransaction();
    }
  }
}
