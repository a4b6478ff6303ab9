/*
 * Keeps HeartRate records in the HEART_RATE table, storing each Timestamp as epoch milliseconds
 * via TimeConverter and turning the numbers back into Timestamps on read. Inserts run as one
 * transaction per list. Each query acquires a pooled RoomSQLiteQuery, binds any converted
 * timestamps, and releases the query with the cursor in a finally block. getAverageRate and
 * getLatestDate use SQL aggregates over the same DATE column the insert fills.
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
import app.health.data.HeartRate;

import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.List;

public final class HeartRateDaoImpl implements HeartRateDao {
    public final RoomDatabase __db;
    public final EntityInsertionAdapter<HeartRate> __insertionAdapterOfHeartRate;

    public HeartRateDaoImpl(final RoomDatabase __db) {
        this.__db = __db;
        this.__insertionAdapterOfHeartRate = new EntityInsertionAdapter<HeartRate>(__db) {
            @Override
            public String createQuery() {
                // OR REPLACE overwrites a stored row when a new one conflicts on its key, instead
                // of failing.
                return "INSERT OR REPLACE INTO `HEART_RATE` (`DATE`,`RATE`) VALUES (?,?)";
            }

            @Override
            public void bind(SupportSQLiteStatement statement, HeartRate value) {
                // A null date binds NULL instead of a number.
                Long _tmp = TimeConverter.INSTANCE.toEpochMillis(value.getDate());
                if (_tmp == null) {
                    statement.bindNull(1);
                } else {
                    statement.bindLong(1, _tmp.longValue());
                }
                statement.bindLong(2, value.getRate());
            }
        };
    }

    @Override
    public List<HeartRate> getAllHeartRates() {
        // In SQLite ascending order, rows with a NULL DATE come first.
        RoomSQLiteQuery acquire = RoomSQLiteQuery.acquire("SELECT `HEART_RATE`.`DATE` AS `DATE`, `HEART_RATE`.`RATE` AS `RATE` FROM HEART_RATE ORDER BY DATE ASC", 0);
        this.__db.assertNotSuspendingTransaction();
        Cursor _cursor = DBUtil.query(this.__db, acquire, false, null);
        try {
            int _cursorIndexOfDATE = CursorUtil.getColumnIndexOrThrow(_cursor, "DATE");
            int _cursorIndexOfRATE = CursorUtil.getColumnIndexOrThrow(_cursor, "RATE");
            List<HeartRate> _result = new ArrayList<>(_cursor.getCount());
            while (_cursor.moveToNext()) {
                HeartRate _item = new HeartRate();
                // The isNull check keeps a NULL DATE as a null Timestamp rather than reading it as
                // a number.
                Long _tmp = _cursor.isNull(_cursorIndexOfDATE) ? null : Long.valueOf(_cursor.getLong(_cursorIndexOfDATE));
                _item.setDate(TimeConverter.INSTANCE.fromEpochMillis(_tmp));
                _item.setRate(_cursor.getInt(_cursorIndexOfRATE));
                _result.add(_item);
            }
            return _result;
        } finally {
            _cursor.close();
            acquire.release();
        }
    }

    @Override
    public void insertHeartRates(List<HeartRate> heartRates) {
        this.__db.assertNotSuspendingTransaction();
        this.__db.beginTransaction();
        try {
            // All rows commit together; if one insert throws, endTransaction without
            // setTransactionSuccessful rolls back the whole list.
            this.__insertionAdapterOfHeartRate.insert(heartRates);
            this.__db.setTransactionSuccessful();
        } finally {
            this.__db.endTransaction();
        }
    }

    @Override
    public Integer getAverageRate(Timestamp startTime, Timestamp endTime) {
        // BETWEEN includes both end times. If no row matches, AVG yields NULL and the method
        // returns null. A null start or end binds NULL, which makes the BETWEEN test fail for
        // every row and so also returns null.
        RoomSQLiteQuery acquire = RoomSQLiteQuery.acquire("SELECT AVG( RATE )  FROM HEART_RATE  WHERE DATE  BETWEEN ?  AND ? ", 2);
        Long _tmp = TimeConverter.INSTANCE.toEpochMillis(startTime);
        if (_tmp == null) {
            acquire.bindNull(1);
        } else {
            acquire.bindLong(1, _tmp.longValue());
        }
        Long _tmp_1 = TimeConverter.INSTANCE.toEpochMillis(endTime);
        if (_tmp_1 == null) {
            acquire.bindNull(2);
        } else {
            acquire.bindLong(2, _tmp_1.longValue());
        }
        this.__db.assertNotSuspendingTransaction();
        Integer _result = null;
        Cursor _cursor = DBUtil.query(this.__db, acquire, false, null);
        try {
            // An aggregate without GROUP BY yields one row, so only a NULL average leaves _result
            // null.
            if (_cursor.moveToFirst()) {
                if (!_cursor.isNull(0)) {
                    _result = Integer.valueOf(_cursor.getInt(0));
                }
            }
            return _result;
        } finally {
            _cursor.close();
            acquire.release();
        }
    }

    @Override
    public long getLatestDate() {
        // MAX without GROUP BY returns one row even on an empty table, holding NULL there, so the
        // 0L branch covers a cursor with no row at all.
        RoomSQLiteQuery acquire = RoomSQLiteQuery.acquire("SELECT MAX( DATE ) FROM HEART_RATE ", 0);
        this.__db.assertNotSuspendingTransaction();
        Cursor _cursor = DBUtil.query(this.__db, acquire, false, null);
        try {
            // The value is epoch milliseconds, as stored by insertHeartRates.
            return _cursor.moveToFirst() ? _cursor.getLong(0) : 0L;
        } finally {
            _cursor.close();
            acquire.release();
        }
    }
}
