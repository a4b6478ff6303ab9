/*
 * Reads the Device_Ent table into UserProfile objects ordered by Position, through the single
 * getAllDevices query. The constructor also compiles insert, delete-by-ID, position-shift,
 * delete-by-position and clear statements against the same database. Their bindings show how a
 * UserProfile maps onto the columns, and getAllDevices mirrors that mapping when it reads rows
 * back. The query method acquires a pooled query, walks the cursor and releases both in a finally
 * block.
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

import app.health.data.UserProfile;

import java.util.ArrayList;
import java.util.List;

public final class DeviceDaoImpl implements DeviceDao {
    public final RoomDatabase __db;

    public DeviceDaoImpl(final RoomDatabase __db) {
        this.__db = __db;
        // The write statements below are built but not kept; only the query is used.
        new EntityInsertionAdapter<UserProfile>(__db) {
            @Override
            public String createQuery() {
                // nullif turns a bound 0 into NULL, so an id of 0 stores a NULL ID.
                return "INSERT OR REPLACE INTO `Device_Ent` (`ID`,`Position`,`Name`,`Address`,`Company`,`AssNum_Is`,`UUID_HR_Val`,`AssNum_HR`) VALUES (nullif(?, 0),?,?,?,?,?,?,?)";
            }

            @Override
            public void bind(SupportSQLiteStatement statement, UserProfile value) {
                // Bind order: id to ID, position to Position, name to Name, address to
                // Address, company to Company, assNumIs to AssNum_Is, uuidHrVal to
                // UUID_HR_Val, assNumHr to AssNum_HR. getAllDevices reverses this mapping.
                statement.bindLong(1, value.getId());
                statement.bindLong(2, value.getPosition());
                // Each nullable string column takes bindNull when its getter returns null and
                // bindString otherwise; the same pattern applies to Address, Company and
                // UUID_HR_Val.
                if (value.getName() == null) {
                    statement.bindNull(3);
                } else {
                    statement.bindString(3, value.getName());
                }
                if (value.getAddress() == null) {
                    statement.bindNull(4);
                } else {
                    statement.bindString(4, value.getAddress());
                }
                if (value.getCompany() == null) {
                    statement.bindNull(5);
                } else {
                    statement.bindString(5, value.getCompany());
                }
                // The boolean is stored as 1 or 0; getAllDevices turns any nonzero value back into
                // true.
                statement.bindLong(6, value.isAssNumIs() ? 1 : 0);
                if (value.getUuidHrVal() == null) {
                    statement.bindNull(7);
                } else {
                    statement.bindString(7, value.getUuidHrVal());
                }
                statement.bindLong(8, value.getAssNumHr());
            }
        };
        new EntityDeletionOrUpdateAdapter<UserProfile>(__db) {
            @Override
            public String createQuery() {
                return "DELETE FROM `Device_Ent` WHERE `ID` = ?";
            }

            @Override
            public void bind(SupportSQLiteStatement statement, UserProfile value) {
                statement.bindLong(1, value.getId());
            }
        };
        new SharedSQLiteStatement(__db) {
            @Override
            public String createQuery() {
                // Moves the row whose Position equals the second argument to the first argument
                // plus one; binding 3 and 3 turns position 3 into 4.
                return "UPDATE Device_Ent SET Position =?+1 WHERE Position=?";
            }
        };
        new SharedSQLiteStatement(__db) {
            @Override
            public String createQuery() {
                // Mirror of the statement above: binding 5 and 5 moves the row at position 5 to 4.
                return "UPDATE Device_Ent SET Position =?-1 WHERE Position=?";
            }
        };
        new SharedSQLiteStatement(__db) {
            @Override
            public String createQuery() {
                // Sets an absolute Position for one row picked by ID, unlike the two relative
                // shifts above that select by Position.
                return "UPDATE Device_Ent SET Position =? WHERE ID=?";
            }
        };
        new SharedSQLiteStatement(__db) {
            @Override
            public String createQuery() {
                // Removes every row at the given Position, so all duplicates at that position go
                // together.
                return "DELETE FROM Device_Ent WHERE Position=?";
            }
        };
        new SharedSQLiteStatement(__db) {
            @Override
            public String createQuery() {
                return "DELETE FROM Device_Ent";
            }
        };
    }

    @Override
    public List<UserProfile> getAllDevices() {
        // ORDER BY Position ASC fixes list order by position only; rows sharing a Position come
        // back in no guaranteed order.
        RoomSQLiteQuery acquire = RoomSQLiteQuery.acquire("SELECT `Device_Ent`.`ID` AS `ID`, `Device_Ent`.`Position` AS `Position`, `Device_Ent`.`Name` AS `Name`, `Device_Ent`.`Address` AS `Address`, `Device_Ent`.`Company` AS `Company`, `Device_Ent`.`AssNum_Is` AS `AssNum_Is`, `Device_Ent`.`UUID_HR_Val` AS `UUID_HR_Val`, `Device_Ent`.`AssNum_HR` AS `AssNum_HR` FROM Device_Ent ORDER BY Position ASC", 0);
        this.__db.assertNotSuspendingTransaction();
        Cursor _cursor = DBUtil.query(this.__db, acquire, false, null);
        try {
            // getColumnIndexOrThrow fails fast if an alias in the SELECT changes without this
            // lookup changing too.
            int _cursorIndexOfID = CursorUtil.getColumnIndexOrThrow(_cursor, "ID");
            int _cursorIndexOfPosition = CursorUtil.getColumnIndexOrThrow(_cursor, "Position");
            int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "Name");
            int _cursorIndexOfAddress = CursorUtil.getColumnIndexOrThrow(_cursor, "Address");
            int _cursorIndexOfCompany = CursorUtil.getColumnIndexOrThrow(_cursor, "Company");
            int _cursorIndexOfAssNumIs = CursorUtil.getColumnIndexOrThrow(_cursor, "AssNum_Is");
            int _cursorIndexOfUUIDHRVal = CursorUtil.getColumnIndexOrThrow(_cursor, "UUID_HR_Val");
            int _cursorIndexOfAssNumHR = CursorUtil.getColumnIndexOrThrow(_cursor, "AssNum_HR");
            // Presized from getCount, so an empty table gives an empty list.
            List<UserProfile> _result = new ArrayList<>(_cursor.getCount());
            while (_cursor.moveToNext()) {
                // A new UserProfile per row, filled by setters in the same column mapping the
                // insert binding uses.
                UserProfile _item = new UserProfile();
                _item.setId(_cursor.getInt(_cursorIndexOfID));
                _item.setPosition(_cursor.getInt(_cursorIndexOfPosition));
                // Name, Address, Company and UUID_HR_Val are read with getString, matching the
                // nullable bindings on insert.
                _item.setName(_cursor.getString(_cursorIndexOfName));
                _item.setAddress(_cursor.getString(_cursorIndexOfAddress));
                _item.setCompany(_cursor.getString(_cursorIndexOfCompany));
                _item.setAssNumIs(_cursor.getInt(_cursorIndexOfAssNumIs) != 0);
                _item.setUuidHrVal(_cursor.getString(_cursorIndexOfUUIDHRVal));
                _item.setAssNumHr(_cursor.getInt(_cursorIndexOfAssNumHR));
                _result.add(_item);
            }
            return _result;
        } finally {
            // The cursor is closed and the pooled query released even when mapping a row throws.
            _cursor.close();
            acquire.release();
        }
    }
}
