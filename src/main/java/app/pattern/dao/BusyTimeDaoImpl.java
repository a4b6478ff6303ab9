/*
 * Stores SportSummary objects in the BusyTime_Ent table through Room. The constructor builds the
 * statements once. insertAll pushes a whole list through the insertion adapter inside one
 * transaction, and getAll maps every row back to a new SportSummary in ascending ID order.
 * deleteAll empties the table with a pooled prepared statement. All methods share the RoomDatabase
 * passed in, and each asserts it is not inside a suspending transaction before blocking on the
 * database.
 */
package app.pattern.dao;

import android.database.Cursor;

import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import app.health.data.SportSummary;

import java.util.ArrayList;
import java.util.List;

public final class BusyTimeDaoImpl implements BusyTimeDao {
    public final RoomDatabase __db;
    /**
     * Reused by every insertAll call; it holds the compiled INSERT statement and the per-object
     * binding.
     */
    public final EntityInsertionAdapter<SportSummary> __insertionAdapterOfSportSummary;
    /**
     * Pooled DELETE statement: deleteAll acquires it and must release it afterwards so later calls
     * can reuse it.
     */
    public final SharedSQLiteStatement __preparedStmtOfDeleteAll;

    public BusyTimeDaoImpl(final RoomDatabase __db) {
        this.__db = __db;
        this.__insertionAdapterOfSportSummary = new EntityInsertionAdapter<SportSummary>(__db) {
            @Override
            public String createQuery() {
                // OR REPLACE makes a row that hits a key or uniqueness conflict overwrite the
                // stored row instead of failing the whole batch.
                return "INSERT OR REPLACE INTO `BusyTime_Ent` (`ID`,`BeginningTimeBusy`,`EndTimeBusy`,`DayOfWeek`,`TypOfBusyTime`) VALUES (?,?,?,?,?)";
            }

            @Override
            public void bind(SupportSQLiteStatement statement, SportSummary value) {
                // Bind positions follow the column list: id to ID, beginningTimeBusy to
                // BeginningTimeBusy, endTimeBusy to EndTimeBusy, dayOfWeek to DayOfWeek,
                // typOfBusyTime to TypOfBusyTime. getAll reads them back in the same mapping, so
                // both must change together.
                statement.bindLong(1, value.getId());
                statement.bindLong(2, value.getBeginningTimeBusy());
                statement.bindLong(3, value.getEndTimeBusy());
                statement.bindLong(4, value.getDayOfWeek());
                statement.bindLong(5, value.getTypOfBusyTime());
            }
        };
        // The delete-by-ID adapter is built but not kept.
        new EntityDeletionOrUpdateAdapter<SportSummary>(__db) {
            @Override
            public String createQuery() {
                return "DELETE FROM `BusyTime_Ent` WHERE `ID` = ?";
            }

            @Override
            public void bind(SupportSQLiteStatement statement, SportSummary value) {
                statement.bindLong(1, value.getId());
            }
        };
        this.__preparedStmtOfDeleteAll = new SharedSQLiteStatement(__db) {
            @Override
            public String createQuery() {
                return "DELETE FROM BusyTime_Ent";
            }
        };
    }

    @Override
    public void insertAll(List<SportSummary> busyTimes) {
        this.__db.assertNotSuspendingTransaction();
        this.__db.beginTransaction();
        try {
            // Binds and executes the statement once per list element, so an empty list writes
            // nothing and still commits. If any element throws, setTransactionSuccessful is
            // skipped and endTransaction rolls back every row of the batch.
            this.__insertionAdapterOfSportSummary.insert(busyTimes);
            this.__db.setTransactionSuccessful();
        } finally {
            this.__db.endTransaction();
        }
    }

    @Override
    public List<SportSummary> getAll() {
        // Column aliases match the names looked up below; the 0 means the query has no bound
        // arguments.
        RoomSQLiteQuery acquire = RoomSQLiteQuery.acquire("SELECT `BusyTime_Ent`.`ID` AS `ID`, `BusyTime_Ent`.`BeginningTimeBusy` AS `BeginningTimeBusy`, `BusyTime_Ent`.`EndTimeBusy` AS `EndTimeBusy`, `BusyTime_Ent`.`DayOfWeek` AS `DayOfWeek`, `BusyTime_Ent`.`TypOfBusyTime` AS `TypOfBusyTime` FROM BusyTime_Ent ORDER BY ID ASC", 0);
        this.__db.assertNotSuspendingTransaction();
        Cursor _cursor = DBUtil.query(this.__db, acquire, false, null);
        try {
            int _cursorIndexOfID = CursorUtil.getColumnIndexOrThrow(_cursor, "ID");
            int _cursorIndexOfBeginningTimeBusy = CursorUtil.getColumnIndexOrThrow(_cursor, "BeginningTimeBusy");
            int _cursorIndexOfEndTimeBusy = CursorUtil.getColumnIndexOrThrow(_cursor, "EndTimeBusy");
            int _cursorIndexOfDayOfWeek = CursorUtil.getColumnIndexOrThrow(_cursor, "DayOfWeek");
            int _cursorIndexOfTypOfBusyTime = CursorUtil.getColumnIndexOrThrow(_cursor, "TypOfBusyTime");
            // getCount presizes the list to the number of rows, so an empty table yields an empty
            // list, never null.
            List<SportSummary> _result = new ArrayList<>(_cursor.getCount());
            while (_cursor.moveToNext()) {
                SportSummary _item = new SportSummary();
                _item.setId(_cursor.getInt(_cursorIndexOfID));
                _item.setBeginningTimeBusy(_cursor.getInt(_cursorIndexOfBeginningTimeBusy));
                _item.setEndTimeBusy(_cursor.getInt(_cursorIndexOfEndTimeBusy));
                _item.setDayOfWeek(_cursor.getInt(_cursorIndexOfDayOfWeek));
                _item.setTypOfBusyTime(_cursor.getInt(_cursorIndexOfTypOfBusyTime));
                _result.add(_item);
            }
            return _result;
        } finally {
            // Runs even when a column lookup throws, so the cursor is closed and the pooled query
            // returned.
            _cursor.close();
            acquire.release();
        }
    }

    @Override
    public void deleteAll() {
        this.__db.assertNotSuspendingTransaction();
        SupportSQLiteStatement _stmt = this.__preparedStmtOfDeleteAll.acquire();
        this.__db.beginTransaction();
        try {
            // The count of deleted rows returned here is not used.
            _stmt.executeUpdateDelete();
            this.__db.setTransactionSuccessful();
        } finally {
            this.__db.endTransaction();
            // Released after endTransaction so the statement is given back even if the delete
            // throws.
            this.__preparedStmtOfDeleteAll.release(_stmt);
        }
    }
}
