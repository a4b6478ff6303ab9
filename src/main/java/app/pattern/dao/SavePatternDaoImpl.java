/*
 * Saves, lists and deletes ScheduleRecord objects as rows of the SavePattern_Ent table in a Room
 * database. The constructor builds one insert adapter covering all 42 columns and one delete
 * adapter that matches rows by TimeOfSave, and every method reuses these against the same
 * database. Each write runs in its own transaction, which commits only when the adapter call
 * returns normally. The single read maps each row back into a new ScheduleRecord. Column names in
 * the SQL differ from the record's accessor names, so the bind order in the insert and the setter
 * calls in the read are the only places that keep the two in step.
 */
package app.pattern.dao;

import android.database.Cursor;

import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import app.health.data.ScheduleRecord;

import java.util.ArrayList;
import java.util.List;

/**
 * insertSavePattern and upsertSavePattern both go through the same INSERT OR REPLACE adapter, so
 * they behave identically.
 */
@SuppressWarnings({"unchecked", "deprecation"})
public final class SavePatternDaoImpl implements SavePatternDao {
  // The database that both adapters and every transaction in this class use.
  public final RoomDatabase __db;

  // Because of OR REPLACE, a record that breaks a uniqueness constraint of an existing row
  // replaces that row instead of failing.
  public final EntityInsertionAdapter<ScheduleRecord> __insertionAdapterOfSavePattern;

  // Keyed only by the record's timestamp; the name, rating and every other field play no part in
  // choosing which rows go.
  public final EntityDeletionOrUpdateAdapter<ScheduleRecord> __deletionAdapterOfSavePattern;

  public SavePatternDaoImpl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfSavePattern = new EntityInsertionAdapter<ScheduleRecord>(__db) {
      @Override
      public String createQuery() {
        // 42 placeholders for 42 columns; the column list and the bind indexes below must stay in
        // the same order.
        return "INSERT OR REPLACE INTO `SavePattern_Ent` (`NamePattern`,`TimeOfSave`,`MyRatingStars`,`AddingDesc`,`AllDuration`,`ScoreCorrUserSave`,`ManyPartSleep`,`StartUser_1`,`DurationUser_1`,`StartUser_2`,`DurationUser_2`,`StartUser_3`,`DurationUser_3`,`StartUser_4`,`DurationUser_4`,`StartUser_5`,`DurationUser_5`,`StartUser_6`,`DurationUser_6`,`StartUser_7`,`DurationUser_7`,`ManyPartBusyTime`,`BeginningTimeBusy1`,`EndTimeBusy1`,`BeginningTimeBusy2`,`EndTimeBusy2`,`BeginningTimeBusy3`,`EndTimeBusy3`,`BeginningTimeBusy4`,`EndTimeBusy4`,`BeginningTimeBusy5`,`EndTimeBusy5`,`BeginningTimeBusy6`,`EndTimeBusy6`,`BeginningTimeBusy7`,`EndTimeBusy7`,`BeginningTimeBusy8`,`EndTimeBusy8`,`BeginningTimeBusy9`,`EndTimeBusy9`,`BeginningTimeBusy10`,`EndTimeBusy10`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, ScheduleRecord value) {
        // Name and description are the only text columns and the only values that can be stored as
        // SQL NULL; every other field is bound as a number.
        if (value.getNamePattern() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.getNamePattern());
        }
        // getTimestamp fills TimeOfSave, the column the delete adapter matches on, so two records
        // with the same timestamp are deleted together.
        stmt.bindLong(2, value.getTimestamp());
        // The rating is bound as a double and read back with getFloat, so it keeps only float
        // precision after a round trip.
        stmt.bindDouble(3, value.getMyRatingStars());
        if (value.getAddingDesc() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.getAddingDesc());
        }
        stmt.bindLong(5, value.getAllDuration());
        stmt.bindLong(6, value.getScoreCorrUserSave());
        // getCycleCount fills ManyPartSleep, then cycles 0 to 6 fill StartUser_1 through
        // DurationUser_7. Cycle k goes to indexes 8 + 2k and 9 + 2k, so cycle 0 lands on 8 and 9
        // and cycle 6 on 20 and 21.
        stmt.bindLong(7, value.getCycleCount());
        stmt.bindLong(8, value.getCycle0Start());
        stmt.bindLong(9, value.getCycle0End());
        stmt.bindLong(10, value.getCycle1Start());
        stmt.bindLong(11, value.getCycle1End());
        stmt.bindLong(12, value.getCycle2Start());
        stmt.bindLong(13, value.getCycle2End());
        stmt.bindLong(14, value.getCycle3Start());
        stmt.bindLong(15, value.getCycle3End());
        stmt.bindLong(16, value.getCycle4Start());
        stmt.bindLong(17, value.getCycle4End());
        stmt.bindLong(18, value.getCycle5Start());
        stmt.bindLong(19, value.getCycle5End());
        stmt.bindLong(20, value.getCycle6Start());
        stmt.bindLong(21, value.getCycle6End());
        // getEntryCount fills ManyPartBusyTime, then slots 0 to 9 fill BeginningTimeBusy1 through
        // EndTimeBusy10. Slot k goes to indexes 23 + 2k and 24 + 2k, so slot 0 lands on 23 and 24
        // and slot 9 on 41 and 42.
        stmt.bindLong(22, value.getEntryCount());
        stmt.bindLong(23, value.getSlot0Start());
        stmt.bindLong(24, value.getSlot0End());
        stmt.bindLong(25, value.getSlot1Start());
        stmt.bindLong(26, value.getSlot1End());
        stmt.bindLong(27, value.getSlot2Start());
        stmt.bindLong(28, value.getSlot2End());
        stmt.bindLong(29, value.getSlot3Start());
        stmt.bindLong(30, value.getSlot3End());
        stmt.bindLong(31, value.getSlot4Start());
        stmt.bindLong(32, value.getSlot4End());
        stmt.bindLong(33, value.getSlot5Start());
        stmt.bindLong(34, value.getSlot5End());
        stmt.bindLong(35, value.getSlot6Start());
        stmt.bindLong(36, value.getSlot6End());
        stmt.bindLong(37, value.getSlot7Start());
        stmt.bindLong(38, value.getSlot7End());
        stmt.bindLong(39, value.getSlot8Start());
        stmt.bindLong(40, value.getSlot8End());
        stmt.bindLong(41, value.getSlot9Start());
        stmt.bindLong(42, value.getSlot9End());
      }
    };
    this.__deletionAdapterOfSavePattern = new EntityDeletionOrUpdateAdapter<ScheduleRecord>(__db) {
      @Override
      public String createQuery() {
        // Removes every row whose TimeOfSave equals the bound value. When no row matches, nothing
        // changes and no error is raised.
        return "DELETE FROM `SavePattern_Ent` WHERE `TimeOfSave` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, ScheduleRecord value) {
        stmt.bindLong(1, value.getTimestamp());
      }
    };
  }

  // Writes one record in its own transaction. If the insert throws, the success mark is never set
  // and endTransaction rolls the transaction back.
  @Override
  public void insertSavePattern(final ScheduleRecord pattern) {
    // Room's guard against calling this blocking method from inside a suspending transaction; it
    // runs before the transaction opens.
    this.__db.assertNotSuspendingTransaction();
    this.__db.beginTransaction();
    try {
      this.__insertionAdapterOfSavePattern.insert(pattern);
      this.__db.setTransactionSuccessful();
    } finally {
      this.__db.endTransaction();
    }
  }

  // Returns every SavePattern_Ent row as a new ScheduleRecord, oldest TimeOfSave first. An empty
  // table gives an empty list, never null, and the cursor and pooled query are released in finally
  // even if a column lookup throws.
  @Override
  public List<ScheduleRecord> getAllSavePatterns() {
    // Each column is aliased to its own name, so the lookups below find them under the same names
    // the insert uses.
    final String _sql = "SELECT `SavePattern_Ent`.`NamePattern` AS `NamePattern`, `SavePattern_Ent`.`TimeOfSave` AS `TimeOfSave`, `SavePattern_Ent`.`MyRatingStars` AS `MyRatingStars`, `SavePattern_Ent`.`AddingDesc` AS `AddingDesc`, `SavePattern_Ent`.`AllDuration` AS `AllDuration`, `SavePattern_Ent`.`ScoreCorrUserSave` AS `ScoreCorrUserSave`, `SavePattern_Ent`.`ManyPartSleep` AS `ManyPartSleep`, `SavePattern_Ent`.`StartUser_1` AS `StartUser_1`, `SavePattern_Ent`.`DurationUser_1` AS `DurationUser_1`, `SavePattern_Ent`.`StartUser_2` AS `StartUser_2`, `SavePattern_Ent`.`DurationUser_2` AS `DurationUser_2`, `SavePattern_Ent`.`StartUser_3` AS `StartUser_3`, `SavePattern_Ent`.`DurationUser_3` AS `DurationUser_3`, `SavePattern_Ent`.`StartUser_4` AS `StartUser_4`, `SavePattern_Ent`.`DurationUser_4` AS `DurationUser_4`, `SavePattern_Ent`.`StartUser_5` AS `StartUser_5`, `SavePattern_Ent`.`DurationUser_5` AS `DurationUser_5`, `SavePattern_Ent`.`StartUser_6` AS `StartUser_6`, `SavePattern_Ent`.`DurationUser_6` AS `DurationUser_6`, `SavePattern_Ent`.`StartUser_7` AS `StartUser_7`, `SavePattern_Ent`.`DurationUser_7` AS `DurationUser_7`, `SavePattern_Ent`.`ManyPartBusyTime` AS `ManyPartBusyTime`, `SavePattern_Ent`.`BeginningTimeBusy1` AS `BeginningTimeBusy1`, `SavePattern_Ent`.`EndTimeBusy1` AS `EndTimeBusy1`, `SavePattern_Ent`.`BeginningTimeBusy2` AS `BeginningTimeBusy2`, `SavePattern_Ent`.`EndTimeBusy2` AS `EndTimeBusy2`, `SavePattern_Ent`.`BeginningTimeBusy3` AS `BeginningTimeBusy3`, `SavePattern_Ent`.`EndTimeBusy3` AS `EndTimeBusy3`, `SavePattern_Ent`.`BeginningTimeBusy4` AS `BeginningTimeBusy4`, `SavePattern_Ent`.`EndTimeBusy4` AS `EndTimeBusy4`, `SavePattern_Ent`.`BeginningTimeBusy5` AS `BeginningTimeBusy5`, `SavePattern_Ent`.`EndTimeBusy5` AS `EndTimeBusy5`, `SavePattern_Ent`.`BeginningTimeBusy6` AS `BeginningTimeBusy6`, `SavePattern_Ent`.`EndTimeBusy6` AS `EndTimeBusy6`, `SavePattern_Ent`.`BeginningTimeBusy7` AS `BeginningTimeBusy7`, `SavePattern_Ent`.`EndTimeBusy7` AS `EndTimeBusy7`, `SavePattern_Ent`.`BeginningTimeBusy8` AS `BeginningTimeBusy8`, `SavePattern_Ent`.`EndTimeBusy8` AS `EndTimeBusy8`, `SavePattern_Ent`.`BeginningTimeBusy9` AS `BeginningTimeBusy9`, `SavePattern_Ent`.`EndTimeBusy9` AS `EndTimeBusy9`, `SavePattern_Ent`.`BeginningTimeBusy10` AS `BeginningTimeBusy10`, `SavePattern_Ent`.`EndTimeBusy10` AS `EndTimeBusy10` FROM SavePattern_Ent ORDER BY TimeOfSave ASC";
    // Zero bind arguments, because the query takes no parameters.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    this.__db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(this.__db, _statement, false, null);
    try {
      // A missing column throws IllegalArgumentException here, before any row is read.
      final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "NamePattern");
      final int _cursorIndexOfTimeOfSave = CursorUtil.getColumnIndexOrThrow(_cursor, "TimeOfSave");
      final int _cursorIndexOfMyRatingStars = CursorUtil.getColumnIndexOrThrow(_cursor, "MyRatingStars");
      final int _cursorIndexOfAddingDesc = CursorUtil.getColumnIndexOrThrow(_cursor, "AddingDesc");
      final int _cursorIndexOfAllDuration = CursorUtil.getColumnIndexOrThrow(_cursor, "AllDuration");
      final int _cursorIndexOfScoreCorrUserSave = CursorUtil.getColumnIndexOrThrow(_cursor, "ScoreCorrUserSave");
      final int _cursorIndexOfManyPartSleep = CursorUtil.getColumnIndexOrThrow(_cursor, "ManyPartSleep");
      final int _cursorIndexOfStartUser1 = CursorUtil.getColumnIndexOrThrow(_cursor, "StartUser_1");
      final int _cursorIndexOfDurationUser1 = CursorUtil.getColumnIndexOrThrow(_cursor, "DurationUser_1");
      final int _cursorIndexOfStartUser2 = CursorUtil.getColumnIndexOrThrow(_cursor, "StartUser_2");
      final int _cursorIndexOfDurationUser2 = CursorUtil.getColumnIndexOrThrow(_cursor, "DurationUser_2");
      final int _cursorIndexOfStartUser3 = CursorUtil.getColumnIndexOrThrow(_cursor, "StartUser_3");
      final int _cursorIndexOfDurationUser3 = CursorUtil.getColumnIndexOrThrow(_cursor, "DurationUser_3");
      final int _cursorIndexOfStartUser4 = CursorUtil.getColumnIndexOrThrow(_cursor, "StartUser_4");
      final int _cursorIndexOfDurationUser4 = CursorUtil.getColumnIndexOrThrow(_cursor, "DurationUser_4");
      final int _cursorIndexOfStartUser5 = CursorUtil.getColumnIndexOrThrow(_cursor, "StartUser_5");
      final int _cursorIndexOfDurationUser5 = CursorUtil.getColumnIndexOrThrow(_cursor, "DurationUser_5");
      final int _cursorIndexOfStartUser6 = CursorUtil.getColumnIndexOrThrow(_cursor, "StartUser_6");
      final int _cursorIndexOfDurationUser6 = CursorUtil.getColumnIndexOrThrow(_cursor, "DurationUser_6");
      final int _cursorIndexOfStartUser7 = CursorUtil.getColumnIndexOrThrow(_cursor, "StartUser_7");
      final int _cursorIndexOfDurationUser7 = CursorUtil.getColumnIndexOrThrow(_cursor, "DurationUser_7");
      final int _cursorIndexOfManyPartBusyTime = CursorUtil.getColumnIndexOrThrow(_cursor, "ManyPartBusyTime");
      final int _cursorIndexOfBeginningTimeBusy1 = CursorUtil.getColumnIndexOrThrow(_cursor, "BeginningTimeBusy1");
      final int _cursorIndexOfEndTimeBusy1 = CursorUtil.getColumnIndexOrThrow(_cursor, "EndTimeBusy1");
      final int _cursorIndexOfBeginningTimeBusy2 = CursorUtil.getColumnIndexOrThrow(_cursor, "BeginningTimeBusy2");
      final int _cursorIndexOfEndTimeBusy2 = CursorUtil.getColumnIndexOrThrow(_cursor, "EndTimeBusy2");
      final int _cursorIndexOfBeginningTimeBusy3 = CursorUtil.getColumnIndexOrThrow(_cursor, "BeginningTimeBusy3");
      final int _cursorIndexOfEndTimeBusy3 = CursorUtil.getColumnIndexOrThrow(_cursor, "EndTimeBusy3");
      final int _cursorIndexOfBeginningTimeBusy4 = CursorUtil.getColumnIndexOrThrow(_cursor, "BeginningTimeBusy4");
      final int _cursorIndexOfEndTimeBusy4 = CursorUtil.getColumnIndexOrThrow(_cursor, "EndTimeBusy4");
      final int _cursorIndexOfBeginningTimeBusy5 = CursorUtil.getColumnIndexOrThrow(_cursor, "BeginningTimeBusy5");
      final int _cursorIndexOfEndTimeBusy5 = CursorUtil.getColumnIndexOrThrow(_cursor, "EndTimeBusy5");
      final int _cursorIndexOfBeginningTimeBusy6 = CursorUtil.getColumnIndexOrThrow(_cursor, "BeginningTimeBusy6");
      final int _cursorIndexOfEndTimeBusy6 = CursorUtil.getColumnIndexOrThrow(_cursor, "EndTimeBusy6");
      final int _cursorIndexOfBeginningTimeBusy7 = CursorUtil.getColumnIndexOrThrow(_cursor, "BeginningTimeBusy7");
      final int _cursorIndexOfEndTimeBusy7 = CursorUtil.getColumnIndexOrThrow(_cursor, "EndTimeBusy7");
      final int _cursorIndexOfBeginningTimeBusy8 = CursorUtil.getColumnIndexOrThrow(_cursor, "BeginningTimeBusy8");
      final int _cursorIndexOfEndTimeBusy8 = CursorUtil.getColumnIndexOrThrow(_cursor, "EndTimeBusy8");
      final int _cursorIndexOfBeginningTimeBusy9 = CursorUtil.getColumnIndexOrThrow(_cursor, "BeginningTimeBusy9");
      final int _cursorIndexOfEndTimeBusy9 = CursorUtil.getColumnIndexOrThrow(_cursor, "EndTimeBusy9");
      final int _cursorIndexOfBeginningTimeBusy10 = CursorUtil.getColumnIndexOrThrow(_cursor, "BeginningTimeBusy10");
      final int _cursorIndexOfEndTimeBusy10 = CursorUtil.getColumnIndexOrThrow(_cursor, "EndTimeBusy10");
      // The capacity comes from the row count. Rows arrive already sorted by TimeOfSave, so the
      // list keeps that order.
      final List<ScheduleRecord> _result = new ArrayList<ScheduleRecord>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final ScheduleRecord _item;
        _item = new ScheduleRecord();
        _item.setNamePattern(_cursor.getString(_cursorIndexOfName));
        // TimeOfSave is the only column read with getLong; the rating is read with getFloat and
        // every other numeric column with getInt.
        _item.setTimestamp(_cursor.getLong(_cursorIndexOfTimeOfSave));
        _item.setMyRatingStars(_cursor.getFloat(_cursorIndexOfMyRatingStars));
        _item.setAddingDesc(_cursor.getString(_cursorIndexOfAddingDesc));
        _item.setAllDuration(_cursor.getInt(_cursorIndexOfAllDuration));
        _item.setScoreCorrUserSave(_cursor.getInt(_cursorIndexOfScoreCorrUserSave));
        // Mirrors the insert mapping: ManyPartSleep goes back into the cycle count, StartUser_1
        // and DurationUser_1 go into cycle 0, and so on up to StartUser_7 and DurationUser_7 into
        // cycle 6.
        _item.setCycleCount(_cursor.getInt(_cursorIndexOfManyPartSleep));
        _item.setCycle0Start(_cursor.getInt(_cursorIndexOfStartUser1));
        _item.setCycle0End(_cursor.getInt(_cursorIndexOfDurationUser1));
        _item.setCycle1Start(_cursor.getInt(_cursorIndexOfStartUser2));
        _item.setCycle1End(_cursor.getInt(_cursorIndexOfDurationUser2));
        _item.setCycle2Start(_cursor.getInt(_cursorIndexOfStartUser3));
        _item.setCycle2End(_cursor.getInt(_cursorIndexOfDurationUser3));
        _item.setCycle3Start(_cursor.getInt(_cursorIndexOfStartUser4));
        _item.setCycle3End(_cursor.getInt(_cursorIndexOfDurationUser4));
        _item.setCycle4Start(_cursor.getInt(_cursorIndexOfStartUser5));
        _item.setCycle4End(_cursor.getInt(_cursorIndexOfDurationUser5));
        _item.setCycle5Start(_cursor.getInt(_cursorIndexOfStartUser6));
        _item.setCycle5End(_cursor.getInt(_cursorIndexOfDurationUser6));
        _item.setCycle6Start(_cursor.getInt(_cursorIndexOfStartUser7));
        _item.setCycle6End(_cursor.getInt(_cursorIndexOfDurationUser7));
        // ManyPartBusyTime goes back into the entry count, BeginningTimeBusy1 and EndTimeBusy1 go
        // into slot 0, and so on up to the tenth pair into slot 9.
        _item.setEntryCount(_cursor.getInt(_cursorIndexOfManyPartBusyTime));
        _item.setSlot0Start(_cursor.getInt(_cursorIndexOfBeginningTimeBusy1));
        _item.setSlot0End(_cursor.getInt(_cursorIndexOfEndTimeBusy1));
        _item.setSlot1Start(_cursor.getInt(_cursorIndexOfBeginningTimeBusy2));
        _item.setSlot1End(_cursor.getInt(_cursorIndexOfEndTimeBusy2));
        _item.setSlot2Start(_cursor.getInt(_cursorIndexOfBeginningTimeBusy3));
        _item.setSlot2End(_cursor.getInt(_cursorIndexOfEndTimeBusy3));
        _item.setSlot3Start(_cursor.getInt(_cursorIndexOfBeginningTimeBusy4));
        _item.setSlot3End(_cursor.getInt(_cursorIndexOfEndTimeBusy4));
        _item.setSlot4Start(_cursor.getInt(_cursorIndexOfBeginningTimeBusy5));
        _item.setSlot4End(_cursor.getInt(_cursorIndexOfEndTimeBusy5));
        _item.setSlot5Start(_cursor.getInt(_cursorIndexOfBeginningTimeBusy6));
        _item.setSlot5End(_cursor.getInt(_cursorIndexOfEndTimeBusy6));
        _item.setSlot6Start(_cursor.getInt(_cursorIndexOfBeginningTimeBusy7));
        _item.setSlot6End(_cursor.getInt(_cursorIndexOfEndTimeBusy7));
        _item.setSlot7Start(_cursor.getInt(_cursorIndexOfBeginningTimeBusy8));
        _item.setSlot7End(_cursor.getInt(_cursorIndexOfEndTimeBusy8));
        _item.setSlot8Start(_cursor.getInt(_cursorIndexOfBeginningTimeBusy9));
        _item.setSlot8End(_cursor.getInt(_cursorIndexOfEndTimeBusy9));
        _item.setSlot9Start(_cursor.getInt(_cursorIndexOfBeginningTimeBusy10));
        _item.setSlot9End(_cursor.getInt(_cursorIndexOfEndTimeBusy10));
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  // Deletes the rows that match the record's timestamp in one transaction. handle returns the
  // number of rows removed, and this method discards it.
  @Override
  public void deleteSavePattern(final ScheduleRecord pattern) {
    this.__db.assertNotSuspendingTransaction();
    this.__db.beginTransaction();
    try {
      // A record whose timestamp matches no stored row still commits, with nothing removed.
      this.__deletionAdapterOfSavePattern.handle(pattern);
      this.__db.setTransactionSuccessful();
    } finally {
      this.__db.endTransaction();
    }
  }

  // Uses the same adapter and transaction shape as insertSavePattern: a record that conflicts with
  // a stored row replaces it, and any other record is added as a new row.
  @Override
  public void upsertSavePattern(final ScheduleRecord save) {
    this.__db.assertNotSuspendingTransaction();
    this.__db.beginTransaction();
    try {
      this.__insertionAdapterOfSavePattern.insert(save);
      this.__db.setTransactionSuccessful();
    } finally {
      this.__db.endTransaction();
    }
  }
}
