package app.pattern.dao;

import android.database.Cursor;

import app.sleep.cache.TimeConverter;
import app.health.data.SportDay;
import c.s.c_2;
import c.s.j;
import c.s.m;
import c.u.a.f_2;

import java.sql.Timestamp;

@SuppressWarnings("unchecked")
public final class SportDayDaoImpl implements SleepSummaryDao {
  public final j __db;

  public final c_2<SportDay> __insertionAdapterOfSportDay;

  public SportDayDaoImpl(final j __db) {
    this.__db = __db;
    this.__insertionAdapterOfSportDay = new c_2<SportDay>(__db) {
      @Override
      public String d() {
        // INSERT OR REPLACE means a row that collides on a unique constraint of SPORT_DATA_DAY
        // replaces the stored one instead of failing.
        return "INSERT OR REPLACE INTO `SPORT_DATA_DAY` (`DATE`,`TOTAL_ACTIVE_TIME`,`TOTAL_CALORY`,`TOTAL_DISTANCE`,`TOTALSTEP_COUNT`) VALUES (?,?,?,?,?)";
      }

      @Override
      public void g(final f_2 statement, final SportDay entity) {
        // The bind positions must follow the column list in d(): DATE is 1, then the four totals
        // are 2 to 5.
        final Long _tmp = TimeConverter.INSTANCE.toEpochMillis(entity.getDate());
        if (_tmp == null) {
          statement.v(1);
        } else {
          statement.m(1, _tmp);
        }
        statement.m(2, entity.getTotalActiveTime());
        statement.m(3, entity.getTotalCalory());
        statement.m(4, entity.getTotalDistance());
        statement.m(5, entity.getTotalStepCount());
      }
    };
  }

  @Override
  public Integer getTotalMinutes(final Timestamp lastTime,
      final Timestamp nextTime) {
    // BETWEEN includes both bounds. AVG over no matching rows yields NULL, which is returned as
    // null.
    final String _sql = "SELECT AVG( TOTAL_CALORY )  FROM SPORT_DATA_DAY  WHERE DATE  BETWEEN ?  AND ? ";
    final m _statement = m.e(_sql, 2);
    int _argIndex = 1;
    final Long _tmp = TimeConverter.INSTANCE.toEpochMillis(lastTime);
    if (_tmp == null) {
      _statement.v(_argIndex);
    } else {
      _statement.m(_argIndex, _tmp);
    }
    _argIndex = 2;
    final Long _tmp_1 = TimeConverter.INSTANCE.toEpochMillis(nextTime);
    if (_tmp_1 == null) {
      _statement.v(_argIndex);
    } else {
      _statement.m(_argIndex, _tmp_1);
    }
    this.__db.b();
    final Cursor _cursor = c.s.s.c_2.b(this.__db, _statement, false, null);
    try {
      final Integer _result;
      if (_cursor.moveToFirst()) {
        final Integer _tmp_2;
        if (_cursor.isNull(0)) {
          _tmp_2 = null;
        } else {
          // AVG is a real value, and reading it as int drops the fraction, so 3.5 becomes 3.
          _tmp_2 = _cursor.getInt(0);
        }
        _result = _tmp_2;
      } else {
        _result = null;
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.j();
    }
  }

  @Override
  public void insertStat(final SportDay sportDay) {
    this.__db.b();
    this.__db.c();
    try {
      this.__insertionAdapterOfSportDay.i(sportDay);
      this.__db.r();
    } finally {
      this.__db.g();
    }
  }
}
