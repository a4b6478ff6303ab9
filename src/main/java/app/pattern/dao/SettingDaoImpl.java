/*
 * Keeps one device settings record in the Setting_Ent table through Room and reads it back.
 * saveState passes a DeviceConfig to the shared insertion adapter inside a transaction. Because
 * the statement is INSERT OR REPLACE, a row that conflicts on a unique key is overwritten instead
 * of making the save fail. loadState reads only the row whose ID is 0 and maps each column onto a
 * fresh DeviceConfig, turning the nullable 0/1 integer flags back into Boolean values. The bind
 * positions in the adapter, the column list in its SQL and the column names loadState looks up
 * must all stay in step.
 */
package app.pattern.dao;

import android.database.Cursor;

import androidx.annotation.NonNull;
import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import app.health.data.DeviceConfig;

@SuppressWarnings("all")
public final class SettingDaoImpl implements StateDao {
  /**
   * The database that every statement and transaction in this class runs against. The adapter
   * built in the constructor uses it too.
   */
  public final RoomDatabase __db;

  /**
   * Built once in the constructor and reused by every saveState call. Room compiles its SQL from
   * createQuery.
   */
  public final EntityInsertionAdapter<DeviceConfig> __insertionAdapterOfDeviceConfig;

  public SettingDaoImpl(@NonNull final RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfDeviceConfig = new EntityInsertionAdapter<DeviceConfig>(__db) {
      @Override
      @NonNull
      public String createQuery() {
        // Eighteen columns and eighteen placeholders. A new column needs a placeholder here and a
        // bind call at the same position below, or values land in the wrong columns.
        return "INSERT OR REPLACE INTO `Setting_Ent` (`ID`,`TypeAll_AlarmBefore`,`Time_AlarmBefore`,`VolumeRingtoneBefore`,`IdRingtoneBefore`,`TypeAll_AlarmAfter`,`Time_AlarmAfter`,`VolumeRingtoneAfter`,`IdRingtoneAfter`,`VisibleMonitoring`,`AutoMonitoring`,`AutoAwakeInREM`,`AllAlarmActivate`,`RingNeverEndBefore`,`RingNeverEndAfter`,`TypAlarm`,`TimeSleep`,`BeforeAfterSleep`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(@NonNull final SupportSQLiteStatement statement, @NonNull final DeviceConfig entity) {
        // Binding is by position, not by name. getId fills ID, getTypeAllAlarmBefore fills
        // TypeAll_AlarmBefore, and so on down to isBeforeAfterSleep in BeforeAfterSleep. loadState
        // reads each column back into the matching setter.
        statement.bindLong(1, entity.getId());
        statement.bindLong(2, entity.getTypeAllAlarmBefore());
        statement.bindLong(3, entity.getTimeAlarmBefore());
        statement.bindLong(4, entity.getVolumeRingtoneBefore());
        statement.bindLong(5, entity.getIdRingtoneBefore());
        statement.bindLong(6, entity.getTypeAllAlarmAfter());
        statement.bindLong(7, entity.getTimeAlarmAfter());
        statement.bindLong(8, entity.getVolumeRingtoneAfter());
        statement.bindLong(9, entity.getIdRingtoneAfter());
        // A nullable Boolean is written in two steps, so null is kept as NULL rather than forced
        // to false. For example, getVisibleMonitoring returning false binds 0 at position 10, true
        // binds 1, and null binds NULL. Positions 11 to 15 repeat the same pattern for the other
        // flags.
        final Integer _tmp;
        if (entity.getVisibleMonitoring() == null) {
          _tmp = null;
        } else {
          _tmp = entity.getVisibleMonitoring() ? 1 : 0;
        }
        if (_tmp == null) {
          statement.bindNull(10);
        } else {
          statement.bindLong(10, _tmp);
        }
        final Integer _tmp_1;
        if (entity.getAutoMonitoring() == null) {
          _tmp_1 = null;
        } else {
          _tmp_1 = entity.getAutoMonitoring() ? 1 : 0;
        }
        if (_tmp_1 == null) {
          statement.bindNull(11);
        } else {
          statement.bindLong(11, _tmp_1);
        }
        final Integer _tmp_2;
        if (entity.getAutoAwakeInRem() == null) {
          _tmp_2 = null;
        } else {
          _tmp_2 = entity.getAutoAwakeInRem() ? 1 : 0;
        }
        if (_tmp_2 == null) {
          statement.bindNull(12);
        } else {
          statement.bindLong(12, _tmp_2);
        }
        final Integer _tmp_3;
        if (entity.getAllAlarmActivate() == null) {
          _tmp_3 = null;
        } else {
          _tmp_3 = entity.getAllAlarmActivate() ? 1 : 0;
        }
        if (_tmp_3 == null) {
          statement.bindNull(13);
        } else {
          statement.bindLong(13, _tmp_3);
        }
        final Integer _tmp_4;
        if (entity.getRingNeverEndBefore() == null) {
          _tmp_4 = null;
        } else {
          _tmp_4 = entity.getRingNeverEndBefore() ? 1 : 0;
        }
        if (_tmp_4 == null) {
          statement.bindNull(14);
        } else {
          statement.bindLong(14, _tmp_4);
        }
        final Integer _tmp_5;
        if (entity.getRingNeverEndAfter() == null) {
          _tmp_5 = null;
        } else {
          _tmp_5 = entity.getRingNeverEndAfter() ? 1 : 0;
        }
        if (_tmp_5 == null) {
          statement.bindNull(15);
        } else {
          statement.bindLong(15, _tmp_5);
        }
        // Positions 16 and 17 are bound directly, without the null handling used for the flags
        // above.
        statement.bindLong(16, entity.getTypAlarm());
        statement.bindLong(17, entity.getTimeSleep());
        // isBeforeAfterSleep returns a primitive, so BeforeAfterSleep is always written as 0 or 1,
        // never NULL.
        final int _tmp_6 = entity.isBeforeAfterSleep() ? 1 : 0;
        statement.bindLong(18, _tmp_6);
      }
    };
    // Delete adapter is built but never kept or used
    new EntityDeletionOrUpdateAdapter<DeviceConfig>(__db) {
      @Override
      @NonNull
      public String createQuery() {
        // Matches rows on the ID value alone, which bind supplies from getId.
        return "DELETE FROM `Setting_Ent` WHERE `ID` = ?";
      }

      @Override
      public void bind(@NonNull final SupportSQLiteStatement statement, @NonNull final DeviceConfig entity) {
        statement.bindLong(1, entity.getId());
      }
    };
  }

  @Override
  public void saveState(@NonNull final DeviceConfig state) {
    // Room's check that a blocking transaction is not started from inside a suspending one.
    __db.assertNotSuspendingTransaction();
    // endTransaction in the finally block commits only if setTransactionSuccessful was reached. If
    // insert throws, the write is rolled back.
    __db.beginTransaction();
    try {
      __insertionAdapterOfDeviceConfig.insert(state);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  /**
   * Reads only the row whose ID is 0 and returns null when there is none. A DeviceConfig saved
   * with any other id is never found here.
   */
  @Override
  public DeviceConfig loadState() {
    // Every column is aliased to its own name so that getColumnIndexOrThrow below can find it by
    // name. LIKE compares values as text, so a stored ID of 0 matches the literal 0.
    final String _sql = "SELECT  `Setting_Ent`.`ID` AS `ID`, `Setting_Ent`.`TypeAll_AlarmBefore` AS `TypeAll_AlarmBefore`, `Setting_Ent`.`Time_AlarmBefore` AS `Time_AlarmBefore`, `Setting_Ent`.`VolumeRingtoneBefore` AS `VolumeRingtoneBefore`, `Setting_Ent`.`IdRingtoneBefore` AS `IdRingtoneBefore`, `Setting_Ent`.`TypeAll_AlarmAfter` AS `TypeAll_AlarmAfter`, `Setting_Ent`.`Time_AlarmAfter` AS `Time_AlarmAfter`, `Setting_Ent`.`VolumeRingtoneAfter` AS `VolumeRingtoneAfter`, `Setting_Ent`.`IdRingtoneAfter` AS `IdRingtoneAfter`, `Setting_Ent`.`VisibleMonitoring` AS `VisibleMonitoring`, `Setting_Ent`.`AutoMonitoring` AS `AutoMonitoring`, `Setting_Ent`.`AutoAwakeInREM` AS `AutoAwakeInREM`, `Setting_Ent`.`AllAlarmActivate` AS `AllAlarmActivate`, `Setting_Ent`.`RingNeverEndBefore` AS `RingNeverEndBefore`, `Setting_Ent`.`RingNeverEndAfter` AS `RingNeverEndAfter`, `Setting_Ent`.`TypAlarm` AS `TypAlarm`, `Setting_Ent`.`TimeSleep` AS `TimeSleep`, `Setting_Ent`.`BeforeAfterSleep` AS `BeforeAfterSleep`  FROM Setting_Ent WHERE ID LIKE 0 ";
    // The count is zero because the SQL has no placeholders. The statement goes back to Room's
    // pool in the finally block.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      // Indexes are looked up by name once, before any row is read. A name missing from the result
      // throws here, so renaming a column in the SQL without changing it here fails at read time.
      final int _cursorIndexOfID = CursorUtil.getColumnIndexOrThrow(_cursor, "ID");
      final int _cursorIndexOfTypeAllAlarmBefore = CursorUtil.getColumnIndexOrThrow(_cursor, "TypeAll_AlarmBefore");
      final int _cursorIndexOfTimeAlarmBefore = CursorUtil.getColumnIndexOrThrow(_cursor, "Time_AlarmBefore");
      final int _cursorIndexOfVolumeRingtoneBefore = CursorUtil.getColumnIndexOrThrow(_cursor, "VolumeRingtoneBefore");
      final int _cursorIndexOfIdRingtoneBefore = CursorUtil.getColumnIndexOrThrow(_cursor, "IdRingtoneBefore");
      final int _cursorIndexOfTypeAllAlarmAfter = CursorUtil.getColumnIndexOrThrow(_cursor, "TypeAll_AlarmAfter");
      final int _cursorIndexOfTimeAlarmAfter = CursorUtil.getColumnIndexOrThrow(_cursor, "Time_AlarmAfter");
      final int _cursorIndexOfVolumeRingtoneAfter = CursorUtil.getColumnIndexOrThrow(_cursor, "VolumeRingtoneAfter");
      final int _cursorIndexOfIdRingtoneAfter = CursorUtil.getColumnIndexOrThrow(_cursor, "IdRingtoneAfter");
      final int _cursorIndexOfVisibleMonitoring = CursorUtil.getColumnIndexOrThrow(_cursor, "VisibleMonitoring");
      final int _cursorIndexOfAutoMonitoring = CursorUtil.getColumnIndexOrThrow(_cursor, "AutoMonitoring");
      final int _cursorIndexOfAutoAwakeInREM = CursorUtil.getColumnIndexOrThrow(_cursor, "AutoAwakeInREM");
      final int _cursorIndexOfAllAlarmActivate = CursorUtil.getColumnIndexOrThrow(_cursor, "AllAlarmActivate");
      final int _cursorIndexOfRingNeverEndBefore = CursorUtil.getColumnIndexOrThrow(_cursor, "RingNeverEndBefore");
      final int _cursorIndexOfRingNeverEndAfter = CursorUtil.getColumnIndexOrThrow(_cursor, "RingNeverEndAfter");
      final int _cursorIndexOfTypAlarm = CursorUtil.getColumnIndexOrThrow(_cursor, "TypAlarm");
      final int _cursorIndexOfTimeSleep = CursorUtil.getColumnIndexOrThrow(_cursor, "TimeSleep");
      final int _cursorIndexOfBeforeAfterSleep = CursorUtil.getColumnIndexOrThrow(_cursor, "BeforeAfterSleep");
      final DeviceConfig _result;
      // Only the first row is mapped, and any further matching rows are ignored. With no matching
      // row the method returns null instead of a default DeviceConfig.
      if (_cursor.moveToFirst()) {
        _result = new DeviceConfig();
        final int _tmpID;
        _tmpID = _cursor.getInt(_cursorIndexOfID);
        _result.setId(_tmpID);
        final int _tmpTypeAll_AlarmBefore;
        _tmpTypeAll_AlarmBefore = _cursor.getInt(_cursorIndexOfTypeAllAlarmBefore);
        _result.setTypeAllAlarmBefore(_tmpTypeAll_AlarmBefore);
        final int _tmpTime_AlarmBefore;
        _tmpTime_AlarmBefore = _cursor.getInt(_cursorIndexOfTimeAlarmBefore);
        _result.setTimeAlarmBefore(_tmpTime_AlarmBefore);
        final int _tmpVolumeRingtoneBefore;
        _tmpVolumeRingtoneBefore = _cursor.getInt(_cursorIndexOfVolumeRingtoneBefore);
        _result.setVolumeRingtoneBefore(_tmpVolumeRingtoneBefore);
        final int _tmpIdRingtoneBefore;
        _tmpIdRingtoneBefore = _cursor.getInt(_cursorIndexOfIdRingtoneBefore);
        _result.setIdRingtoneBefore(_tmpIdRingtoneBefore);
        final int _tmpTypeAll_AlarmAfter;
        _tmpTypeAll_AlarmAfter = _cursor.getInt(_cursorIndexOfTypeAllAlarmAfter);
        _result.setTypeAllAlarmAfter(_tmpTypeAll_AlarmAfter);
        final int _tmpTime_AlarmAfter;
        _tmpTime_AlarmAfter = _cursor.getInt(_cursorIndexOfTimeAlarmAfter);
        _result.setTimeAlarmAfter(_tmpTime_AlarmAfter);
        final int _tmpVolumeRingtoneAfter;
        _tmpVolumeRingtoneAfter = _cursor.getInt(_cursorIndexOfVolumeRingtoneAfter);
        _result.setVolumeRingtoneAfter(_tmpVolumeRingtoneAfter);
        final int _tmpIdRingtoneAfter;
        _tmpIdRingtoneAfter = _cursor.getInt(_cursorIndexOfIdRingtoneAfter);
        _result.setIdRingtoneAfter(_tmpIdRingtoneAfter);
        // This reverses the two-step write in bind. A NULL column gives a null Boolean, 0 gives
        // false, and any other integer gives true, so a stored 1 or 2 both read back as true. The
        // five flags that follow repeat this.
        final Integer _tmpVisibleMonitoring;
        if (_cursor.isNull(_cursorIndexOfVisibleMonitoring)) {
          _tmpVisibleMonitoring = null;
        } else {
          _tmpVisibleMonitoring = _cursor.getInt(_cursorIndexOfVisibleMonitoring);
        }
        final Boolean _tmp;
        if (_tmpVisibleMonitoring == null) {
          _tmp = null;
        } else {
          _tmp = _tmpVisibleMonitoring != 0;
        }
        _result.setVisibleMonitoring(_tmp);
        final Integer _tmpAutoMonitoring;
        if (_cursor.isNull(_cursorIndexOfAutoMonitoring)) {
          _tmpAutoMonitoring = null;
        } else {
          _tmpAutoMonitoring = _cursor.getInt(_cursorIndexOfAutoMonitoring);
        }
        final Boolean _tmp_1;
        if (_tmpAutoMonitoring == null) {
          _tmp_1 = null;
        } else {
          _tmp_1 = _tmpAutoMonitoring != 0;
        }
        _result.setAutoMonitoring(_tmp_1);
        final Integer _tmpAutoAwakeInREM;
        if (_cursor.isNull(_cursorIndexOfAutoAwakeInREM)) {
          _tmpAutoAwakeInREM = null;
        } else {
          _tmpAutoAwakeInREM = _cursor.getInt(_cursorIndexOfAutoAwakeInREM);
        }
        final Boolean _tmp_2;
        if (_tmpAutoAwakeInREM == null) {
          _tmp_2 = null;
        } else {
          _tmp_2 = _tmpAutoAwakeInREM != 0;
        }
        _result.setAutoAwakeInRem(_tmp_2);
        final Integer _tmpAllAlarmActivate;
        if (_cursor.isNull(_cursorIndexOfAllAlarmActivate)) {
          _tmpAllAlarmActivate = null;
        } else {
          _tmpAllAlarmActivate = _cursor.getInt(_cursorIndexOfAllAlarmActivate);
        }
        final Boolean _tmp_3;
        if (_tmpAllAlarmActivate == null) {
          _tmp_3 = null;
        } else {
          _tmp_3 = _tmpAllAlarmActivate != 0;
        }
        _result.setAllAlarmActivate(_tmp_3);
        final Integer _tmpRingNeverEndBefore;
        if (_cursor.isNull(_cursorIndexOfRingNeverEndBefore)) {
          _tmpRingNeverEndBefore = null;
        } else {
          _tmpRingNeverEndBefore = _cursor.getInt(_cursorIndexOfRingNeverEndBefore);
        }
        final Boolean _tmp_4;
        if (_tmpRingNeverEndBefore == null) {
          _tmp_4 = null;
        } else {
          _tmp_4 = _tmpRingNeverEndBefore != 0;
        }
        _result.setRingNeverEndBefore(_tmp_4);
        final Integer _tmpRingNeverEndAfter;
        if (_cursor.isNull(_cursorIndexOfRingNeverEndAfter)) {
          _tmpRingNeverEndAfter = null;
        } else {
          _tmpRingNeverEndAfter = _cursor.getInt(_cursorIndexOfRingNeverEndAfter);
        }
        final Boolean _tmp_5;
        if (_tmpRingNeverEndAfter == null) {
          _tmp_5 = null;
        } else {
          _tmp_5 = _tmpRingNeverEndAfter != 0;
        }
        _result.setRingNeverEndAfter(_tmp_5);
        // TypAlarm and TimeSleep are read as plain ints, mirroring their direct binds at positions
        // 16 and 17.
        final int _tmpTypAlarm;
        _tmpTypAlarm = _cursor.getInt(_cursorIndexOfTypAlarm);
        _result.setTypAlarm(_tmpTypAlarm);
        final int _tmpTimeSleep;
        _tmpTimeSleep = _cursor.getInt(_cursorIndexOfTimeSleep);
        _result.setTimeSleep(_tmpTimeSleep);
        final int _tmpBeforeAfterSleep;
        _tmpBeforeAfterSleep = _cursor.getInt(_cursorIndexOfBeforeAfterSleep);
        // Any nonzero value reads back as true.
        _result.setBeforeAfterSleep(_tmpBeforeAfterSleep != 0);
      } else {
        _result = null;
      }
      return _result;
    } finally {
      // Runs even when mapping throws, so the cursor is always closed and the pooled statement
      // always released.
      _cursor.close();
      _statement.release();
    }
  }
}
