/*
 * Stores and reads two kinds of rows through a Room database: UserInfo objects go to the
 * Pattern_Ent table and SportGoals objects go to the ManySleep_Ent table. The constructor prepares
 * one insert statement and one delete-all statement for each table, all bound to the same
 * database, and every method below reuses that database and those statements. Each write runs in
 * its own transaction, which commits only if the statement returns without throwing. Each read
 * runs a fixed query, copies cursor columns into fresh objects, and closes the cursor before it
 * returns.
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

import app.health.data.SportGoals;
import app.health.data.UserInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * Column names appear literally in the insert SQL, the select SQL and the getColumnIndexOrThrow
 * calls, so renaming a column means changing every one of those strings.
 */
@SuppressWarnings({"unchecked", "deprecation"})
public final class PatternDaoImpl implements ActivityDao {
  // The database that every adapter and shared statement here is bound to; its transaction calls
  // bracket each write.
  public final RoomDatabase __db;

  // Uses OR ABORT, so a constraint violation aborts the statement and throws, and insertAll then
  // ends its transaction without the success mark, which rolls it back.
  public final EntityInsertionAdapter<UserInfo> __insertionAdapterOfPattern;

  // Each of the nine columns is bound as a long, so no column in this table is ever written as SQL
  // NULL.
  public final EntityInsertionAdapter<SportGoals> __insertionAdapterOfManySleep;

  // Reusable statement that deletes all rows of Pattern_Ent, used only by deleteAll.
  public final SharedSQLiteStatement __preparedStmtOfDeleteAll;

  // Reusable statement that deletes all rows of ManySleep_Ent, used only by refresh; it leaves
  // Pattern_Ent untouched.
  public final SharedSQLiteStatement __preparedStmtOfRefresh;

  // Nothing runs against the database here; the adapters only supply SQL text and binding code,
  // which run later when a method acquires them.
  public PatternDaoImpl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfPattern = new EntityInsertionAdapter<UserInfo>(__db) {
      @Override
      public String createQuery() {
        // Six placeholders for six columns, and bind fills every one of them for each object.
        return "INSERT OR ABORT INTO `Pattern_Ent` (`ID`,`UniqueName`,`Description`,`ManyPart`,`ScoreMaxCounted`,`ScoreCorrUser`) VALUES (?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, UserInfo value) {
        // Bind indexes follow the column list in createQuery: 1 is ID from getId, through 6,
        // which is ScoreCorrUser from getScoreCorrUser. Reordering either side silently shifts
        // values into other columns.
        stmt.bindLong(1, value.getId());
        if (value.getUniqueName() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getUniqueName());
        }
        if (value.getDescription() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getDescription());
        }
        // A null ManyPart is stored as SQL NULL, and getLatest turns that NULL back into null
        // rather than 0.
        if (value.getManyPart() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindLong(4, value.getManyPart());
        }
        // The two scores are written as doubles but read back with getFloat in getLatest, so a
        // round trip keeps only float precision.
        stmt.bindDouble(5, value.getScoreMaxCounted());
        stmt.bindDouble(6, value.getScoreCorrUser());
      }
    };
    this.__insertionAdapterOfManySleep = new EntityInsertionAdapter<SportGoals>(__db) {
      @Override
      public String createQuery() {
        // With OR REPLACE, a row with an existing ID (taken from getId) overwrites the
        // stored row instead of failing.
        return "INSERT OR REPLACE INTO `ManySleep_Ent` (`ID`,`StartUser`,`DurationUser`,`TypeAlarmBefore`,`TypeAlarmAfter`,`TimeAlarmBefore`,`TimeAlarmAfter`,`StartCounted`,`DurationCounted`) VALUES (?,?,?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, SportGoals value) {
        // Binds in the same order as the nine columns in createQuery, from ID at index 1 to
        // DurationCounted at index 9.
        stmt.bindLong(1, value.getId());
        stmt.bindLong(2, value.getStartUser());
        stmt.bindLong(3, value.getDurationUser());
        stmt.bindLong(4, value.getTypeAlarmBefore());
        stmt.bindLong(5, value.getTypeAlarmAfter());
        stmt.bindLong(6, value.getTimeAlarmBefore());
        stmt.bindLong(7, value.getTimeAlarmAfter());
        stmt.bindLong(8, value.getStartCounted());
        stmt.bindLong(9, value.getDurationCounted());
      }
    };
    // Deletion adapters are built but never kept or used
    new EntityDeletionOrUpdateAdapter<UserInfo>(__db) {
      @Override
      public String createQuery() {
        return "DELETE FROM `Pattern_Ent` WHERE `ID` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, UserInfo value) {
        stmt.bindLong(1, value.getId());
      }
    };
    new EntityDeletionOrUpdateAdapter<SportGoals>(__db) {
      @Override
      public String createQuery() {
        return "DELETE FROM `ManySleep_Ent` WHERE `ID` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, SportGoals value) {
        stmt.bindLong(1, value.getId());
      }
    };
    this.__preparedStmtOfDeleteAll = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // There is no WHERE clause, so every Pattern_Ent row is removed.
        final String _query = "DELETE FROM Pattern_Ent";
        return _query;
      }
    };
    this.__preparedStmtOfRefresh = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM ManySleep_Ent";
        return _query;
      }
    };
  }

  // Inserts all given objects in one transaction, so a throw on any object rolls back the ones
  // already inserted in the same call. An empty array commits a transaction that changes nothing.
  @Override
  public void insertAll(final UserInfo... patterns) {
    // Room's guard against calling this blocking method from inside a suspending transaction; it
    // runs before any transaction is opened.
    this.__db.assertNotSuspendingTransaction();
    this.__db.beginTransaction();
    try {
      this.__insertionAdapterOfPattern.insert(patterns);
      this.__db.setTransactionSuccessful();
    } finally {
      // endTransaction runs in finally, so the transaction is always closed and commits only if
      // setTransactionSuccessful was reached.
      this.__db.endTransaction();
    }
  }

  // The statement is acquired before the transaction and released in finally after endTransaction,
  // so it is returned for reuse even if the delete throws.
  @Override
  public void deleteAll() {
    this.__db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = this.__preparedStmtOfDeleteAll.acquire();
    this.__db.beginTransaction();
    try {
      // executeUpdateDelete returns the number of deleted rows, and this method discards it.
      _stmt.executeUpdateDelete();
      this.__db.setTransactionSuccessful();
    } finally {
      this.__db.endTransaction();
      this.__preparedStmtOfDeleteAll.release(_stmt);
    }
  }

  // Returns every ManySleep_Ent row as a new SportGoals object in ascending ID order. An empty
  // table gives an empty list, never null.
  @Override
  public List<SportGoals> getAllEntries() {
    final String _sql = "SELECT `ManySleep_Ent`.`ID` AS `ID`, `ManySleep_Ent`.`StartUser` AS `StartUser`, `ManySleep_Ent`.`DurationUser` AS `DurationUser`, `ManySleep_Ent`.`TypeAlarmBefore` AS `TypeAlarmBefore`, `ManySleep_Ent`.`TypeAlarmAfter` AS `TypeAlarmAfter`, `ManySleep_Ent`.`TimeAlarmBefore` AS `TimeAlarmBefore`, `ManySleep_Ent`.`TimeAlarmAfter` AS `TimeAlarmAfter`, `ManySleep_Ent`.`StartCounted` AS `StartCounted`, `ManySleep_Ent`.`DurationCounted` AS `DurationCounted` FROM ManySleep_Ent ORDER BY ID ASC";
    // A pooled query with zero bind arguments; it must be released in finally so the pool can
    // reuse it.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    this.__db.assertNotSuspendingTransaction();
    // false means the cursor is not copied first, and null means no cancellation signal is passed.
    final Cursor _cursor = DBUtil.query(this.__db, _statement, false, null);
    try {
      // Column positions are looked up once, before the loop. A missing column throws here rather
      // than partway through the rows.
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "ID");
      final int _cursorIndexOfStartUser = CursorUtil.getColumnIndexOrThrow(_cursor, "StartUser");
      final int _cursorIndexOfDurationUser = CursorUtil.getColumnIndexOrThrow(_cursor, "DurationUser");
      final int _cursorIndexOfTypeAlarmBefore = CursorUtil.getColumnIndexOrThrow(_cursor, "TypeAlarmBefore");
      final int _cursorIndexOfTypeAlarmAfter = CursorUtil.getColumnIndexOrThrow(_cursor, "TypeAlarmAfter");
      final int _cursorIndexOfTimeAlarmBefore = CursorUtil.getColumnIndexOrThrow(_cursor, "TimeAlarmBefore");
      final int _cursorIndexOfTimeAlarmAfter = CursorUtil.getColumnIndexOrThrow(_cursor, "TimeAlarmAfter");
      final int _cursorIndexOfStartCounted = CursorUtil.getColumnIndexOrThrow(_cursor, "StartCounted");
      final int _cursorIndexOfDurationCounted = CursorUtil.getColumnIndexOrThrow(_cursor, "DurationCounted");
      // The capacity comes from the row count, so a table of 3 rows gives a list of capacity 3,
      // filled in ID order.
      final List<SportGoals> _result = new ArrayList<SportGoals>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final SportGoals _item;
        _item = new SportGoals();
        // All nine columns are read with getInt, so each setter receives an int.
        _item.setId(_cursor.getInt(_cursorIndexOfId));
        _item.setStartUser(_cursor.getInt(_cursorIndexOfStartUser));
        _item.setDurationUser(_cursor.getInt(_cursorIndexOfDurationUser));
        _item.setTypeAlarmBefore(_cursor.getInt(_cursorIndexOfTypeAlarmBefore));
        _item.setTypeAlarmAfter(_cursor.getInt(_cursorIndexOfTypeAlarmAfter));
        _item.setTimeAlarmBefore(_cursor.getInt(_cursorIndexOfTimeAlarmBefore));
        _item.setTimeAlarmAfter(_cursor.getInt(_cursorIndexOfTimeAlarmAfter));
        _item.setStartCounted(_cursor.getInt(_cursorIndexOfStartCounted));
        _item.setDurationCounted(_cursor.getInt(_cursorIndexOfDurationCounted));
        _result.add(_item);
      }
      return _result;
    } finally {
      // The cursor is closed before the query is released, on both the normal path and the
      // exception path.
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public void insertEntries(final SportGoals... entries) {
    this.__db.assertNotSuspendingTransaction();
    this.__db.beginTransaction();
    try {
      this.__insertionAdapterOfManySleep.insert(entries);
      this.__db.setTransactionSuccessful();
    } finally {
      this.__db.endTransaction();
    }
  }

  // Returns at most one UserInfo, built from the first row that the query matches, or null when
  // nothing matches.
  @Override
  public UserInfo getLatest() {
    // LIKE with the pattern 0 and no wildcards compares text forms, so only an ID whose text is
    // exactly "0" qualifies; an ID of 10 does not match.
    final String _sql = "SELECT `Pattern_Ent`.`ID` AS `ID`, `Pattern_Ent`.`UniqueName` AS `UniqueName`, `Pattern_Ent`.`Description` AS `Description`, `Pattern_Ent`.`ManyPart` AS `ManyPart`, `Pattern_Ent`.`ScoreMaxCounted` AS `ScoreMaxCounted`, `Pattern_Ent`.`ScoreCorrUser` AS `ScoreCorrUser` FROM Pattern_Ent WHERE ID LIKE 0";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    this.__db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(this.__db, _statement, false, null);
    try {
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "ID");
      final int _cursorIndexOfUniqueName = CursorUtil.getColumnIndexOrThrow(_cursor, "UniqueName");
      final int _cursorIndexOfDescription = CursorUtil.getColumnIndexOrThrow(_cursor, "Description");
      final int _cursorIndexOfManyPart = CursorUtil.getColumnIndexOrThrow(_cursor, "ManyPart");
      final int _cursorIndexOfScoreMaxCounted = CursorUtil.getColumnIndexOrThrow(_cursor, "ScoreMaxCounted");
      final int _cursorIndexOfScoreCorrUser = CursorUtil.getColumnIndexOrThrow(_cursor, "ScoreCorrUser");
      final UserInfo _result;
      // Only the first row is read and any later rows are ignored. With no row, the result is null
      // rather than an empty object.
      if(_cursor.moveToFirst()) {
        _result = new UserInfo();
        _result.setId(_cursor.getInt(_cursorIndexOfId));
        _result.setUniqueName(_cursor.getString(_cursorIndexOfUniqueName));
        _result.setDescription(_cursor.getString(_cursorIndexOfDescription));
        final Integer _tmpManyPart;
        if (_cursor.isNull(_cursorIndexOfManyPart)) {
          _tmpManyPart = null;
        } else {
          _tmpManyPart = _cursor.getInt(_cursorIndexOfManyPart);
        }
        _result.setManyPart(_tmpManyPart);
        _result.setScoreMaxCounted(_cursor.getFloat(_cursorIndexOfScoreMaxCounted));
        _result.setScoreCorrUser(_cursor.getFloat(_cursorIndexOfScoreCorrUser));
      } else {
        _result = null;
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  // Empties ManySleep_Ent using the same acquire, transaction and release order as deleteAll.
  @Override
  public void refresh() {
    this.__db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = this.__preparedStmtOfRefresh.acquire();
    this.__db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      this.__db.setTransactionSuccessful();
    } finally {
      this.__db.endTransaction();
      this.__preparedStmtOfRefresh.release(_stmt);
    }
  }
}
