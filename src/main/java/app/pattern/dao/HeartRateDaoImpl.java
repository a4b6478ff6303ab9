package app.pattern.dao;

import android.database.Cursor;

import app.sleep.cache.TimeConverter;
import app.health.data.HeartRate;

import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.List;

public final class HeartRateDaoImpl implements HeartRateDao {
    public final c.s.j __db;
    public final c.s.c_2<HeartRate> __insertionAdapterOfHeartRate;

    public HeartRateDaoImpl(final c.s.j __db) {
        this.__db = __db;
        this.__insertionAdapterOfHeartRate = new c.s.c_2<HeartRate>(__db) {
            @Override
            public String d() {
                // DATE is stored as epoch milliseconds. OR REPLACE overwrites a conflicting row.
                return "INSERT OR REPLACE INTO `HEART_RATE` (`DATE`,`RATE`) VALUES (?,?)";
            }

            @Override
            public void g(c.u.a.f_2 statement, HeartRate value) {
                Long _tmp = TimeConverter.INSTANCE.toEpochMillis(value.getDate());
                // A null date is bound as SQL NULL, not as zero.
                if (_tmp == null) {
                    statement.v(1);
                } else {
                    statement.m(1, _tmp.longValue());
                }
                statement.m(2, value.getRate());
            }
        };
    }

    @Override
    public List<HeartRate> getAllHeartRates() {
        c.s.m acquire = c.s.m.e("SELECT `HEART_RATE`.`DATE` AS `DATE`, `HEART_RATE`.`RATE` AS `RATE` FROM HEART_RATE ORDER BY DATE ASC", 0);
        this.__db.b();
        Cursor _cursor = c.s.s.c_2.b(this.__db, acquire, false, null);
        try {
            int _cursorIndexOfDATE = c.s.s.b_2.e(_cursor, "DATE");
            int _cursorIndexOfRATE = c.s.s.b_2.e(_cursor, "RATE");
            List<HeartRate> _result = new ArrayList<>(_cursor.getCount());
            while (_cursor.moveToNext()) {
                HeartRate _item = new HeartRate();
                // getLong cannot signal NULL, so isNull is checked first. This keeps a NULL date
                // null instead of turning it into a timestamp.
                Long _tmp = _cursor.isNull(_cursorIndexOfDATE) ? null : Long.valueOf(_cursor.getLong(_cursorIndexOfDATE));
                _item.setDate(TimeConverter.INSTANCE.fromEpochMillis(_tmp));
                _item.setRate(_cursor.getInt(_cursorIndexOfRATE));
                _result.add(_item);
            }
            return _result;
        } finally {
            _cursor.close();
            acquire.j();
        }
    }

    @Override
    public void insertHeartRates(List<HeartRate> heartRates) {
        this.__db.b();
        this.__db.c();
        try {
            this.__insertionAdapterOfHeartRate.h(heartRates);
            this.__db.r();
        } finally {
            this.__db.g();
        }
    }

    @Override
    public Integer getAverageRate(Timestamp startTime, Timestamp endTime) {
        // BETWEEN includes both ends: start 1000 and end 2000 match rows at 1000 and at 2000. If
        // start is after end, or either bound is null, nothing matches.
        c.s.m acquire = c.s.m.e("SELECT AVG( RATE )  FROM HEART_RATE  WHERE DATE  BETWEEN ?  AND ? ", 2);
        Long _tmp = TimeConverter.INSTANCE.toEpochMillis(startTime);
        if (_tmp == null) {
            acquire.v(1);
        } else {
            acquire.m(1, _tmp.longValue());
        }
        Long _tmp_1 = TimeConverter.INSTANCE.toEpochMillis(endTime);
        if (_tmp_1 == null) {
            acquire.v(2);
        } else {
            acquire.m(2, _tmp_1.longValue());
        }
        this.__db.b();
        Integer _result = null;
        Cursor _cursor = c.s.s.c_2.b(this.__db, acquire, false, null);
        try {
            // With no matching rows, AVG returns NULL, and the method returns null rather than 0.
            if (_cursor.moveToFirst()) {
                if (!_cursor.isNull(0)) {
                    // AVG yields a real and getInt drops the fraction. For example, rates 70 and
                    // 75 average 72.5 and return 72.
                    _result = Integer.valueOf(_cursor.getInt(0));
                }
            }
            return _result;
        } finally {
            _cursor.close();
            acquire.j();
        }
    }
}
