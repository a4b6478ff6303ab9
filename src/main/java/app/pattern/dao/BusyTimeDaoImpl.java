package app.pattern.dao;

import android.database.Cursor;

import app.health.data.SportSummary;

import java.util.ArrayList;
import java.util.List;

public final class BusyTimeDaoImpl implements BusyTimeDao {
    public final c.s.j __db;
    public final c.s.c_2<SportSummary> __insertionAdapterOfSportSummary;
    public final c.s.p __preparedStmtOfDeleteAll;

    public BusyTimeDaoImpl(final c.s.j __db) {
        this.__db = __db;
        this.__insertionAdapterOfSportSummary = new c.s.c_2<SportSummary>(__db) {
            @Override
            public String d() {
                // OR REPLACE makes a row that conflicts with an existing one replace it rather
                // than add a duplicate.
                return "INSERT OR REPLACE INTO `BusyTime_Ent` (`ID`,`BeginningTimeBusy`,`EndTimeBusy`,`DayOfWeek`,`TypOfBusyTime`) VALUES (?,?,?,?,?)";
            }

            @Override
            public void g(c.u.a.f_2 statement, SportSummary value) {
                // Bind positions follow the column list: steps to ID, activeTime to
                // BeginningTimeBusy, distance to EndTimeBusy, calory to DayOfWeek, duration to
                // TypOfBusyTime. getAll reads them back in the same mapping, so both must change
                // together.
                statement.m(1, value.getSteps());
                statement.m(2, value.getActiveTime());
                statement.m(3, value.getDistance());
                statement.m(4, value.getCalory());
                statement.m(5, value.getDuration());
            }
        };
        // The delete-by-ID adapter is built but not kept.
        new c.s.b_2<SportSummary>(__db) {
            @Override
            public String d() {
                return "DELETE FROM `BusyTime_Ent` WHERE `ID` = ?";
            }

            @Override
            public void g(c.u.a.f_2 statement, SportSummary value) {
                statement.m(1, value.getSteps());
            }
        };
        this.__preparedStmtOfDeleteAll = new c.s.p(__db) {
            @Override
            public String d() {
                // No WHERE clause, so every row is removed.
                return "DELETE FROM BusyTime_Ent";
            }
        };
    }

    @Override
    public void insertAll(List<SportSummary> busyTimes) {
        this.__db.b();
        this.__db.c();
        try {
            this.__insertionAdapterOfSportSummary.h(busyTimes);
            this.__db.r();
        } finally {
            this.__db.g();
        }
    }

    @Override
    public List<SportSummary> getAll() {
        c.s.m acquire = c.s.m.e("SELECT `BusyTime_Ent`.`ID` AS `ID`, `BusyTime_Ent`.`BeginningTimeBusy` AS `BeginningTimeBusy`, `BusyTime_Ent`.`EndTimeBusy` AS `EndTimeBusy`, `BusyTime_Ent`.`DayOfWeek` AS `DayOfWeek`, `BusyTime_Ent`.`TypOfBusyTime` AS `TypOfBusyTime` FROM BusyTime_Ent ORDER BY ID ASC", 0);
        this.__db.b();
        Cursor _cursor = c.s.s.c_2.b(this.__db, acquire, false, null);
        try {
            int _cursorIndexOfID = c.s.s.b_2.e(_cursor, "ID");
            int _cursorIndexOfBeginningTimeBusy = c.s.s.b_2.e(_cursor, "BeginningTimeBusy");
            int _cursorIndexOfEndTimeBusy = c.s.s.b_2.e(_cursor, "EndTimeBusy");
            int _cursorIndexOfDayOfWeek = c.s.s.b_2.e(_cursor, "DayOfWeek");
            int _cursorIndexOfTypOfBusyTime = c.s.s.b_2.e(_cursor, "TypOfBusyTime");
            // The list is presized to the row count. An empty table gives an empty list, never
            // null.
            List<SportSummary> _result = new ArrayList<>(_cursor.getCount());
            while (_cursor.moveToNext()) {
                SportSummary _item = new SportSummary();
                // This mirrors the insert binding; each column returns to the field it came from.
                _item.setSteps(_cursor.getInt(_cursorIndexOfID));
                _item.setActiveTime(_cursor.getInt(_cursorIndexOfBeginningTimeBusy));
                _item.setDistance(_cursor.getInt(_cursorIndexOfEndTimeBusy));
                _item.setCalory(_cursor.getInt(_cursorIndexOfDayOfWeek));
                _item.setDuration(_cursor.getInt(_cursorIndexOfTypOfBusyTime));
                _result.add(_item);
            }
            return _result;
        } finally {
            // The cursor is closed in finally, so it is released even when a read throws.
            _cursor.close();
            acquire.j();
        }
    }

    @Override
    public void deleteAll() {
        this.__db.b();
        c.u.a.f_2 _stmt = this.__preparedStmtOfDeleteAll.a();
        this.__db.c();
        try {
            _stmt.p();
            this.__db.r();
        } finally {
            this.__db.g();
            // The statement is passed back in finally, whether execution succeeded or threw.
            this.__preparedStmtOfDeleteAll.f(_stmt);
        }
    }
}
