/*
 * Defines the SQLite schema of a Room database with 24 entity tables, checks that the tables found
 * in the file match that schema, and hands out one lazily built DAO object per DAO type.
 * createOpenHelper wires a RoomOpenHelper delegate into the configured open helper factory. On a
 * new file the delegate runs createAllTables and then onCreate. A destructive migration runs
 * dropAllTables before recreating the tables, and each open runs onOpen, which stores the
 * connection and starts the invalidation tracker. The same 24 table names appear in
 * createAllTables, dropAllTables, onValidateSchema, createInvalidationTracker and clearAllTables,
 * so adding or renaming a table means editing all five. The DAO accessors all lock this instance
 * and cache their objects in volatile fields.
 */
package pro.nap.db;

import androidx.room.DatabaseConfiguration;
import androidx.room.InvalidationTracker;
import androidx.room.RoomOpenHelper;
import androidx.room.util.DBUtil;
import androidx.room.util.TableInfo;
import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteOpenHelper;

import app.pattern.dao.ActivityDao;
import app.pattern.dao.BusyTimeDao;
import app.pattern.dao.BusyTimeDaoImpl;
import app.pattern.dao.DeviceDao;
import app.pattern.dao.DeviceDaoImpl;
import app.pattern.dao.HeartRateDao;
import app.pattern.dao.HeartRateDaoImpl;
import app.pattern.dao.HeartRateThresholdDao;
import app.pattern.dao.HeartRateThresholdDaoImpl;
import app.pattern.dao.PatternDaoImpl;
import app.pattern.dao.SavePatternDao;
import app.pattern.dao.SavePatternDaoImpl;
import app.pattern.dao.SettingDaoImpl;
import app.pattern.dao.SleepDayDao;
import app.pattern.dao.SleepDayDaoImpl;
import app.pattern.dao.SleepItemDao;
import app.pattern.dao.SleepItemDaoImpl;
import app.pattern.dao.SportDayDaoImpl;
import app.pattern.dao.SleepSummaryDao;
import app.pattern.dao.SportItemDao;
import app.pattern.dao.SportItemDaoImpl;
import app.pattern.dao.StateDao;
import app.pattern.dao.TmpSleepItemDao;
import app.pattern.dao.TmpSleepItemDaoImpl;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Set;

public final class RoomDB_Impl extends RoomDB {
  /**
   * Each DAO field starts null and, within this class, is written only inside its accessor's
   * synchronized block. Marking it volatile makes an object stored by one thread visible to
   * another thread's unlocked first check, which lets the fast path skip the lock without seeing a
   * half-built object.
   */
  public volatile BusyTimeDao busyTimeDao;

  /**
   * Filled by cycleDao(), not by an accessor of its own name, and holds a PatternDaoImpl.
   */
  public volatile ActivityDao activityDao;

  public volatile SavePatternDao savePatternDao;

  public volatile DeviceDao deviceDao;

  /**
   * Filled by sleepSummaryDao() with a SportDayDaoImpl instance.
   */
  public volatile SleepSummaryDao sleepSummaryDao;

  public volatile SportItemDao sportItemDao;

  public volatile SleepDayDao sleepDayDao;

  public volatile SleepItemDao sleepItemDao;

  public volatile TmpSleepItemDao tmpSleepItemDao;

  public volatile HeartRateDao heartRateDao;

  public volatile HeartRateThresholdDao heartRateThresholdDao;

  /**
   * Filled by stateDao() with a SettingDaoImpl instance.
   */
  public volatile StateDao stateDao;

  /**
   * Builds the open helper Room uses for every database access: a RoomOpenHelper callback wrapping
   * the delegate below, plus a configuration carrying the context and file name from the
   * DatabaseConfiguration. When the returned helper creates, upgrades or opens the file, it calls
   * back into the delegate methods, so all schema work passes through this method's anonymous
   * class.
   */
  @Override
  public SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration config) {
    // The delegate is given schema version 15, which RoomOpenHelper compares with the version
    // stored in the file to choose between creating, migrating or simply opening. The first string
    // after the delegate equals the hash that createAllTables writes into room_master_table. On
    // open RoomOpenHelper compares the stored value with it, or with the second string, and throws
    // if neither matches, so any schema change must keep the CREATE statements, the validation
    // maps and both copies of that string in step.
    final SupportSQLiteOpenHelper.Callback _openCallback = new RoomOpenHelper(config, new RoomOpenHelper.Delegate(15) {
      // Runs when the file has no schema yet, and again after dropAllTables during a destructive
      // migration. Every statement carries IF NOT EXISTS, so if some of these tables are already
      // present they and their rows are left as they are instead of the statement failing.
      @Override
      public void createAllTables(SupportSQLiteDatabase _db) {
        // Five INTEGER columns, all NOT NULL, keyed by ID; the validation block for BusyTime_Ent
        // repeats exactly these names, types and nullability.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `BusyTime_Ent` (`ID` INTEGER NOT NULL, `BeginningTimeBusy` INTEGER NOT NULL, `EndTimeBusy` INTEGER NOT NULL, `DayOfWeek` INTEGER NOT NULL, `TypOfBusyTime` INTEGER NOT NULL, PRIMARY KEY(`ID`))");
        // Nine NOT NULL integer columns keyed by ID: user start and duration values next to
        // counted start and duration values, plus a type and a time for both the before and the
        // after alarm.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `ManySleep_Ent` (`ID` INTEGER NOT NULL, `StartUser` INTEGER NOT NULL, `DurationUser` INTEGER NOT NULL, `TypeAlarmBefore` INTEGER NOT NULL, `TypeAlarmAfter` INTEGER NOT NULL, `TimeAlarmBefore` INTEGER NOT NULL, `TimeAlarmAfter` INTEGER NOT NULL, `StartCounted` INTEGER NOT NULL, `DurationCounted` INTEGER NOT NULL, PRIMARY KEY(`ID`))");
        // ManyPart is the only column here without NOT NULL, so a row may leave it empty; the two
        // score columns have REAL affinity while the rest are INTEGER or TEXT.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `Pattern_Ent` (`ID` INTEGER NOT NULL, `UniqueName` TEXT NOT NULL, `Description` TEXT NOT NULL, `ManyPart` INTEGER, `ScoreMaxCounted` REAL NOT NULL, `ScoreCorrUser` REAL NOT NULL, PRIMARY KEY(`ID`))");
        // Eighteen columns keyed by ID. The six flags from VisibleMonitoring through
        // RingNeverEndAfter are nullable and the other twelve are NOT NULL; the Setting_Ent
        // validation block must repeat exactly this split or every open fails.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `Setting_Ent` (`ID` INTEGER NOT NULL, `TypeAll_AlarmBefore` INTEGER NOT NULL, `Time_AlarmBefore` INTEGER NOT NULL, `VolumeRingtoneBefore` INTEGER NOT NULL, `IdRingtoneBefore` INTEGER NOT NULL, `TypeAll_AlarmAfter` INTEGER NOT NULL, `Time_AlarmAfter` INTEGER NOT NULL, `VolumeRingtoneAfter` INTEGER NOT NULL, `IdRingtoneAfter` INTEGER NOT NULL, `VisibleMonitoring` INTEGER, `AutoMonitoring` INTEGER, `AutoAwakeInREM` INTEGER, `AllAlarmActivate` INTEGER, `RingNeverEndBefore` INTEGER, `RingNeverEndAfter` INTEGER, `TypAlarm` INTEGER NOT NULL, `TimeSleep` INTEGER NOT NULL, `BeforeAfterSleep` INTEGER NOT NULL, PRIMARY KEY(`ID`))");
        // Keyed by TimeOfSave rather than an ID, so two saves with the same TimeOfSave value
        // collide on the key. The layout is flattened into fixed slots: seven
        // StartUser_n/DurationUser_n pairs and ten BeginningTimeBusyn/EndTimeBusyn pairs. Seven
        // leading columns, plus 14, plus ManyPartBusyTime, plus 20 gives the 42 columns the
        // validation map is sized for. Every column is NOT NULL, so each insert must supply a
        // value for all 42.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `SavePattern_Ent` (`NamePattern` TEXT NOT NULL, `TimeOfSave` INTEGER NOT NULL, `MyRatingStars` REAL NOT NULL, `AddingDesc` TEXT NOT NULL, `AllDuration` INTEGER NOT NULL, `ScoreCorrUserSave` INTEGER NOT NULL, `ManyPartSleep` INTEGER NOT NULL, `StartUser_1` INTEGER NOT NULL, `DurationUser_1` INTEGER NOT NULL, `StartUser_2` INTEGER NOT NULL, `DurationUser_2` INTEGER NOT NULL, `StartUser_3` INTEGER NOT NULL, `DurationUser_3` INTEGER NOT NULL, `StartUser_4` INTEGER NOT NULL, `DurationUser_4` INTEGER NOT NULL, `StartUser_5` INTEGER NOT NULL, `DurationUser_5` INTEGER NOT NULL, `StartUser_6` INTEGER NOT NULL, `DurationUser_6` INTEGER NOT NULL, `StartUser_7` INTEGER NOT NULL, `DurationUser_7` INTEGER NOT NULL, `ManyPartBusyTime` INTEGER NOT NULL, `BeginningTimeBusy1` INTEGER NOT NULL, `EndTimeBusy1` INTEGER NOT NULL, `BeginningTimeBusy2` INTEGER NOT NULL, `EndTimeBusy2` INTEGER NOT NULL, `BeginningTimeBusy3` INTEGER NOT NULL, `EndTimeBusy3` INTEGER NOT NULL, `BeginningTimeBusy4` INTEGER NOT NULL, `EndTimeBusy4` INTEGER NOT NULL, `BeginningTimeBusy5` INTEGER NOT NULL, `EndTimeBusy5` INTEGER NOT NULL, `BeginningTimeBusy6` INTEGER NOT NULL, `EndTimeBusy6` INTEGER NOT NULL, `BeginningTimeBusy7` INTEGER NOT NULL, `EndTimeBusy7` INTEGER NOT NULL, `BeginningTimeBusy8` INTEGER NOT NULL, `EndTimeBusy8` INTEGER NOT NULL, `BeginningTimeBusy9` INTEGER NOT NULL, `EndTimeBusy9` INTEGER NOT NULL, `BeginningTimeBusy10` INTEGER NOT NULL, `EndTimeBusy10` INTEGER NOT NULL, PRIMARY KEY(`TimeOfSave`))");
        // The only one of the first seven tables declared with AUTOINCREMENT. SQLite therefore
        // records its highest ID in sqlite_sequence and never hands out an ID again, even after
        // the row holding it is deleted.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `Device_Ent` (`ID` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `Position` INTEGER NOT NULL, `Name` TEXT NOT NULL, `Address` TEXT NOT NULL, `Company` TEXT NOT NULL, `AssNum_Is` INTEGER NOT NULL, `UUID_HR_Val` TEXT NOT NULL, `AssNum_HR` INTEGER NOT NULL)");
        // ID has no NOT NULL here, unlike the tables above. Because it is declared INTEGER and is
        // the sole primary key, SQLite uses it as the rowid, so inserting a row with a null ID
        // gets a key assigned, one above the current largest. Column names such as userSurame must
        // keep this exact spelling to match the validation map.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `Userinfo_Ent` (`ID` INTEGER, `day` INTEGER NOT NULL, `gender` INTEGER NOT NULL, `height` INTEGER NOT NULL, `month` INTEGER NOT NULL, `sleepData` INTEGER NOT NULL, `sportData` INTEGER NOT NULL, `userName` TEXT NOT NULL, `userSurame` TEXT NOT NULL, `weight` INTEGER NOT NULL, `year` INTEGER NOT NULL, PRIMARY KEY(`ID`))");
        // Keyed by a nullable INTEGER DATE, under the same rowid rule as Userinfo_Ent, so the
        // table holds at most one row per DATE value. A second row with an existing DATE fails or
        // replaces according to the insert's conflict clause. TOTAL_DISTANCE is INTEGER here, not
        // REAL.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `SPORT_DATA_DAY` (`DATE` INTEGER, `TOTAL_ACTIVE_TIME` INTEGER NOT NULL, `TOTAL_CALORY` INTEGER NOT NULL, `TOTAL_DISTANCE` INTEGER NOT NULL, `TOTALSTEP_COUNT` INTEGER NOT NULL, PRIMARY KEY(`DATE`))");
        // Also keyed by DATE alone, so two item rows can coexist only if their DATE values differ;
        // MODE and the four counters are NOT NULL.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `SPORT_DATA_ITEM` (`DATE` INTEGER, `ACTIVE_TIME` INTEGER NOT NULL, `CALORY` INTEGER NOT NULL, `DISTANCE` INTEGER NOT NULL, `MODE` INTEGER NOT NULL, `STEP_COUNT` INTEGER NOT NULL, PRIMARY KEY(`DATE`))");
        // Per-DATE sleep totals: counts and minutes for deep and light sleep, the awake count, and
        // the end time split into separate hour and minute columns.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `SLEEP_DATA_DAY` (`DATE` INTEGER, `AWAKE_COUNT` INTEGER NOT NULL, `DEEP_SLEEP_COUNT` INTEGER NOT NULL, `DEEP_SLEEP_MINUTES` INTEGER NOT NULL, `END_TIME_HOUR` INTEGER NOT NULL, `END_TIME_MINUTE` INTEGER NOT NULL, `LIGHT_SLEEP_COUNT` INTEGER NOT NULL, `LIGHT_SLEEP_MINUTES` INTEGER NOT NULL, `TOTAL_SLEEP_MINUTES` INTEGER NOT NULL, PRIMARY KEY(`DATE`))");
        // Four columns keyed by DATE, the last one named SLEEP_beginning_end in mixed case; the
        // validation map spells it the same way, and the name must match exactly.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `SLEEP_DATA_ITEM` (`DATE` INTEGER, `SLEEP_MINUTES` INTEGER NOT NULL, `SLEEP_STATUS` INTEGER NOT NULL, `SLEEP_beginning_end` INTEGER NOT NULL, PRIMARY KEY(`DATE`))");
        // Same column list as SLEEP_DATA_ITEM, but a separate table, so its rows are independent
        // of that table's rows and are created, dropped, cleared and validated on their own.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `SLEEP_DATA_ITEM_TMP` (`DATE` INTEGER, `SLEEP_MINUTES` INTEGER NOT NULL, `SLEEP_STATUS` INTEGER NOT NULL, `SLEEP_beginning_end` INTEGER NOT NULL, PRIMARY KEY(`DATE`))");
        // Keyed by an AUTOINCREMENT ID rather than a DATE, so rows are added with increasing IDs
        // and these IDs are never reused after deletion.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `HEALTH_DATA_MAX` (`ID` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `SPORT_MAX_ACTIVE_TIME` INTEGER NOT NULL, `SPORT_MAX_CALORY` INTEGER NOT NULL, `SPORT_MAX_DISTANCE` INTEGER NOT NULL, `SPORT_MAX_STEP_COUNT` INTEGER NOT NULL)");
        // Here DATE is an ordinary NOT NULL column, not the key. With the ID as AUTOINCREMENT key
        // and no unique index, several rows may share the same DATE and TYPE.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `GOAL` (`ID` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `DATE` INTEGER NOT NULL, `GOAL` INTEGER NOT NULL, `TYPE` INTEGER NOT NULL)");
        // Eighteen columns keyed by an AUTOINCREMENT ID. TOTAL_DISTANCE is the only REAL column,
        // while the sport tables store their distances as INTEGER.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `STATISTICAL_DATA` (`ID` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `DAY_COUNT` INTEGER NOT NULL, `HEALTH_TYPE` INTEGER NOT NULL, `START_TIME` INTEGER NOT NULL, `STOP_TIME` INTEGER NOT NULL, `TOTAL_AEROBIC` INTEGER NOT NULL, `TOTAL_AWAKE_DURATION` INTEGER NOT NULL, `TOTAL_AWAKE_TIME` INTEGER NOT NULL, `TOTAL_BURN_FAT` INTEGER NOT NULL, `TOTAL_CALORY` INTEGER NOT NULL, `TOTAL_DEEP_SLEEP` INTEGER NOT NULL, `TOTAL_DISTANCE` REAL NOT NULL, `TOTAL_FALL_SLEEP` INTEGER NOT NULL, `TOTAL_LIGHT_SLEEP` INTEGER NOT NULL, `TOTAL_LIMIT` INTEGER NOT NULL, `TOTAL_SLEEP` INTEGER NOT NULL, `TOTAL_STEP` INTEGER NOT NULL, `TYPE` INTEGER NOT NULL)");
        // One RATE per DATE value, since DATE is the whole key; a later reading with the same DATE
        // cannot sit beside the earlier one.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `HEART_RATE` (`DATE` INTEGER, `RATE` INTEGER NOT NULL, PRIMARY KEY(`DATE`))");
        // Per-DATE heart-rate settings: minutes and a threshold for each of three ranges, the MAX
        // and MIN thresholds, and SILENT_HEART_RATE; all of these except DATE are NOT NULL.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `HEART_RATE_TRESHOLD` (`DATE` INTEGER, `AEROBIC_MINS` INTEGER NOT NULL, `AEROBIC_THRESHOLD` INTEGER NOT NULL, `BURN_FAT_MINS` INTEGER NOT NULL, `BURN_FAT_THRESHOLD` INTEGER NOT NULL, `LIMIT_MINS` INTEGER NOT NULL, `LIMIT_THRESHOLD` INTEGER NOT NULL, `MAX_THRESHOLD` INTEGER NOT NULL, `MIN_THRESHOLD` INTEGER NOT NULL, `SILENT_HEART_RATE` INTEGER NOT NULL, PRIMARY KEY(`DATE`))");
        // The seven *_PROXY tables from here on repeat, column for column, the definitions of
        // SPORT_DATA_DAY, SPORT_DATA_ITEM, SLEEP_DATA_DAY, SLEEP_DATA_ITEM, HEALTH_DATA_MAX,
        // HEART_RATE and HEART_RATE_TRESHOLD as separate tables. Nothing in this class copies rows
        // between a table and its proxy.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `SPORT_DATA_DAY_PROXY` (`DATE` INTEGER, `TOTAL_ACTIVE_TIME` INTEGER NOT NULL, `TOTAL_CALORY` INTEGER NOT NULL, `TOTAL_DISTANCE` INTEGER NOT NULL, `TOTALSTEP_COUNT` INTEGER NOT NULL, PRIMARY KEY(`DATE`))");
        _db.execSQL("CREATE TABLE IF NOT EXISTS `SPORT_DATA_ITEM_PROXY` (`DATE` INTEGER, `ACTIVE_TIME` INTEGER NOT NULL, `CALORY` INTEGER NOT NULL, `DISTANCE` INTEGER NOT NULL, `MODE` INTEGER NOT NULL, `STEP_COUNT` INTEGER NOT NULL, PRIMARY KEY(`DATE`))");
        _db.execSQL("CREATE TABLE IF NOT EXISTS `SLEEP_DATA_DAY_PROXY` (`DATE` INTEGER, `AWAKE_COUNT` INTEGER NOT NULL, `DEEP_SLEEP_COUNT` INTEGER NOT NULL, `DEEP_SLEEP_MINUTES` INTEGER NOT NULL, `END_TIME_HOUR` INTEGER NOT NULL, `END_TIME_MINUTE` INTEGER NOT NULL, `LIGHT_SLEEP_COUNT` INTEGER NOT NULL, `LIGHT_SLEEP_MINUTES` INTEGER NOT NULL, `TOTAL_SLEEP_MINUTES` INTEGER NOT NULL, PRIMARY KEY(`DATE`))");
        _db.execSQL("CREATE TABLE IF NOT EXISTS `SLEEP_DATA_ITEM_PROXY` (`DATE` INTEGER, `SLEEP_MINUTES` INTEGER NOT NULL, `SLEEP_STATUS` INTEGER NOT NULL, `SLEEP_beginning_end` INTEGER NOT NULL, PRIMARY KEY(`DATE`))");
        // Keeps AUTOINCREMENT like HEALTH_DATA_MAX, so it has its own sqlite_sequence entry and
        // its own ID numbering.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `HEALTH_DATA_MAX_PROXY` (`ID` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `SPORT_MAX_ACTIVE_TIME` INTEGER NOT NULL, `SPORT_MAX_CALORY` INTEGER NOT NULL, `SPORT_MAX_DISTANCE` INTEGER NOT NULL, `SPORT_MAX_STEP_COUNT` INTEGER NOT NULL)");
        _db.execSQL("CREATE TABLE IF NOT EXISTS `HEART_RATE_PROXY` (`DATE` INTEGER, `RATE` INTEGER NOT NULL, PRIMARY KEY(`DATE`))");
        _db.execSQL("CREATE TABLE IF NOT EXISTS `HEART_RATE_TRESHOLD_PROXY` (`DATE` INTEGER, `AEROBIC_MINS` INTEGER NOT NULL, `AEROBIC_THRESHOLD` INTEGER NOT NULL, `BURN_FAT_MINS` INTEGER NOT NULL, `BURN_FAT_THRESHOLD` INTEGER NOT NULL, `LIMIT_MINS` INTEGER NOT NULL, `LIMIT_THRESHOLD` INTEGER NOT NULL, `MAX_THRESHOLD` INTEGER NOT NULL, `MIN_THRESHOLD` INTEGER NOT NULL, `SILENT_HEART_RATE` INTEGER NOT NULL, PRIMARY KEY(`DATE`))");
        // room_master_table is not listed in dropAllTables, in the invalidation tracker or in
        // clearAllTables, so clearing the entity tables leaves its row in place and the next open
        // still finds the expected hash.
        _db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
        // INSERT OR REPLACE on the fixed id 42 keeps the table at a single row however often this
        // runs. The hash literal must equal the first hash passed to the RoomOpenHelper
        // constructor below, or the identity check fails on the next open.
        _db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, 'c24eda975679e9e1820f906185086196')");
      }

      // Used by destructive migration: drops all 24 entity tables, losing their rows, and only
      // then notifies each callback through onDestructiveMigration, so callbacks see the emptied
      // schema. IF EXISTS lets it run against a file that holds only some of the tables.
      @Override
      public void dropAllTables(SupportSQLiteDatabase _db) {
        _db.execSQL("DROP TABLE IF EXISTS `BusyTime_Ent`");
        _db.execSQL("DROP TABLE IF EXISTS `ManySleep_Ent`");
        _db.execSQL("DROP TABLE IF EXISTS `Pattern_Ent`");
        _db.execSQL("DROP TABLE IF EXISTS `Setting_Ent`");
        _db.execSQL("DROP TABLE IF EXISTS `SavePattern_Ent`");
        _db.execSQL("DROP TABLE IF EXISTS `Device_Ent`");
        _db.execSQL("DROP TABLE IF EXISTS `Userinfo_Ent`");
        _db.execSQL("DROP TABLE IF EXISTS `SPORT_DATA_DAY`");
        _db.execSQL("DROP TABLE IF EXISTS `SPORT_DATA_ITEM`");
        _db.execSQL("DROP TABLE IF EXISTS `SLEEP_DATA_DAY`");
        _db.execSQL("DROP TABLE IF EXISTS `SLEEP_DATA_ITEM`");
        _db.execSQL("DROP TABLE IF EXISTS `SLEEP_DATA_ITEM_TMP`");
        _db.execSQL("DROP TABLE IF EXISTS `HEALTH_DATA_MAX`");
        _db.execSQL("DROP TABLE IF EXISTS `GOAL`");
        _db.execSQL("DROP TABLE IF EXISTS `STATISTICAL_DATA`");
        _db.execSQL("DROP TABLE IF EXISTS `HEART_RATE`");
        _db.execSQL("DROP TABLE IF EXISTS `HEART_RATE_TRESHOLD`");
        _db.execSQL("DROP TABLE IF EXISTS `SPORT_DATA_DAY_PROXY`");
        _db.execSQL("DROP TABLE IF EXISTS `SPORT_DATA_ITEM_PROXY`");
        _db.execSQL("DROP TABLE IF EXISTS `SLEEP_DATA_DAY_PROXY`");
        _db.execSQL("DROP TABLE IF EXISTS `SLEEP_DATA_ITEM_PROXY`");
        _db.execSQL("DROP TABLE IF EXISTS `HEALTH_DATA_MAX_PROXY`");
        _db.execSQL("DROP TABLE IF EXISTS `HEART_RATE_PROXY`");
        _db.execSQL("DROP TABLE IF EXISTS `HEART_RATE_TRESHOLD_PROXY`");
        // mCallbacks may be null, hence the guard here and in onCreate and onOpen; the loop reads
        // the size once and calls the callbacks in list order.
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onDestructiveMigration(_db);
          }
        }
      }

      // Runs after createAllTables on a new file, so each callback's onCreate already sees every
      // table and the room_master_table row; this method runs no SQL itself.
      @Override
      public void onCreate(SupportSQLiteDatabase _db) {
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onCreate(_db);
          }
        }
      }

      // Runs on every open after RoomOpenHelper has accepted the stored identity hash, whether the
      // file was just created, migrated or already current.
      @Override
      public void onOpen(SupportSQLiteDatabase _db) {
        // Stores the connection in the inherited mDatabase before anything else, so the tracker
        // setup on the next line and the callbacks after it work with an open database.
        mDatabase = _db;
        // Sets up the invalidation tracker on this connection. It comes before the callbacks, so
        // they run against a database whose tracker is already initialised.
        internalInitInvalidationTracker(_db);
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onOpen(_db);
          }
        }
      }

      // No step is needed before the migrations run; all work around migrations happens in
      // onPostMigrate.
      @Override
      public void onPreMigrate(SupportSQLiteDatabase _db) {
      }

      // After the migrations, removes Room's FTS content-sync triggers from the file. This schema
      // declares no FTS tables and passes an empty shadow-table map to the tracker, so any such
      // triggers present are not ones this schema recreates.
      @Override
      public void onPostMigrate(SupportSQLiteDatabase _db) {
        DBUtil.dropFtsSyncTriggers(_db);
      }

      // Compares each table's expected shape with what TableInfo.read finds in the file, in the
      // same order as createAllTables, and returns at the first mismatch with a message holding
      // both descriptions, so later tables go unchecked. RoomOpenHelper calls it after migrations
      // and throws with that message on failure, which stops the database from opening.
      @Override
      protected RoomOpenHelper.ValidationResult onValidateSchema(SupportSQLiteDatabase _db) {
        // The size hint equals the column count, five here. Each block below follows this pattern:
        // a column map, empty foreign-key and index sets, the expected TableInfo, the TableInfo
        // read from the file, then a comparison.
        final HashMap<String, TableInfo.Column> _columnsBusyTime_Ent = new HashMap<String, TableInfo.Column>(5);
        // The Column arguments are name, SQL type, notNull, position in the primary key (1 for the
        // key column, 0 for the rest), default value (null means none declared) and where the
        // definition came from.
        _columnsBusyTime_Ent.put("ID", new TableInfo.Column("ID", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsBusyTime_Ent.put("BeginningTimeBusy", new TableInfo.Column("BeginningTimeBusy", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsBusyTime_Ent.put("EndTimeBusy", new TableInfo.Column("EndTimeBusy", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsBusyTime_Ent.put("DayOfWeek", new TableInfo.Column("DayOfWeek", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsBusyTime_Ent.put("TypOfBusyTime", new TableInfo.Column("TypOfBusyTime", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        // The two empty sets state that this table has no foreign keys and no indices, matching
        // the CREATE statement, which declares neither.
        final HashSet<TableInfo.ForeignKey> _foreignKeysBusyTime_Ent = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesBusyTime_Ent = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoBusyTime_Ent = new TableInfo("BusyTime_Ent", _columnsBusyTime_Ent, _foreignKeysBusyTime_Ent, _indicesBusyTime_Ent);
        // If the table is missing from the file, the TableInfo read back has no columns, so the
        // comparison below fails and a failure result is returned instead of an exception.
        final TableInfo _existingBusyTime_Ent = TableInfo.read(_db, "BusyTime_Ent");
        if (! _infoBusyTime_Ent.equals(_existingBusyTime_Ent)) {
          // The message names the table and, in parentheses, the entity class given for it, then
          // prints Expected and Found one after the other, so a wrong type, a wrong nullability or
          // a missing column shows up by comparing the two.
          return new RoomOpenHelper.ValidationResult(false, "BusyTime_Ent(pro.nap.db.entity.BusyTime_Ent).\n"
                  + " Expected:\n" + _infoBusyTime_Ent + "\n"
                  + " Found:\n" + _existingBusyTime_Ent);
        }
        // Nine entries, all notNull true, with ID at key position 1. The names and INTEGER types
        // must match the CREATE statement exactly, since the map is compared by column name.
        final HashMap<String, TableInfo.Column> _columnsManySleep_Ent = new HashMap<String, TableInfo.Column>(9);
        _columnsManySleep_Ent.put("ID", new TableInfo.Column("ID", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsManySleep_Ent.put("StartUser", new TableInfo.Column("StartUser", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsManySleep_Ent.put("DurationUser", new TableInfo.Column("DurationUser", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsManySleep_Ent.put("TypeAlarmBefore", new TableInfo.Column("TypeAlarmBefore", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsManySleep_Ent.put("TypeAlarmAfter", new TableInfo.Column("TypeAlarmAfter", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsManySleep_Ent.put("TimeAlarmBefore", new TableInfo.Column("TimeAlarmBefore", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsManySleep_Ent.put("TimeAlarmAfter", new TableInfo.Column("TimeAlarmAfter", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsManySleep_Ent.put("StartCounted", new TableInfo.Column("StartCounted", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsManySleep_Ent.put("DurationCounted", new TableInfo.Column("DurationCounted", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysManySleep_Ent = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesManySleep_Ent = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoManySleep_Ent = new TableInfo("ManySleep_Ent", _columnsManySleep_Ent, _foreignKeysManySleep_Ent, _indicesManySleep_Ent);
        final TableInfo _existingManySleep_Ent = TableInfo.read(_db, "ManySleep_Ent");
        if (! _infoManySleep_Ent.equals(_existingManySleep_Ent)) {
          return new RoomOpenHelper.ValidationResult(false, "ManySleep_Ent(pro.nap.db.entity.ManySleep_Ent).\n"
                  + " Expected:\n" + _infoManySleep_Ent + "\n"
                  + " Found:\n" + _existingManySleep_Ent);
        }
        // Six entries. TEXT columns are checked as NOT NULL like the REAL scores, and the
        // comparison fails if the file's column type differs even when the data would convert.
        final HashMap<String, TableInfo.Column> _columnsPattern_Ent = new HashMap<String, TableInfo.Column>(6);
        _columnsPattern_Ent.put("ID", new TableInfo.Column("ID", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsPattern_Ent.put("UniqueName", new TableInfo.Column("UniqueName", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsPattern_Ent.put("Description", new TableInfo.Column("Description", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        // The only entry in this map with notNull false, matching the CREATE statement; adding NOT
        // NULL in only one of the two places makes every open fail.
        _columnsPattern_Ent.put("ManyPart", new TableInfo.Column("ManyPart", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsPattern_Ent.put("ScoreMaxCounted", new TableInfo.Column("ScoreMaxCounted", "REAL", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsPattern_Ent.put("ScoreCorrUser", new TableInfo.Column("ScoreCorrUser", "REAL", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysPattern_Ent = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesPattern_Ent = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoPattern_Ent = new TableInfo("Pattern_Ent", _columnsPattern_Ent, _foreignKeysPattern_Ent, _indicesPattern_Ent);
        final TableInfo _existingPattern_Ent = TableInfo.read(_db, "Pattern_Ent");
        if (! _infoPattern_Ent.equals(_existingPattern_Ent)) {
          return new RoomOpenHelper.ValidationResult(false, "Pattern_Ent(pro.nap.db.entity.Pattern_Ent).\n"
                  + " Expected:\n" + _infoPattern_Ent + "\n"
                  + " Found:\n" + _existingPattern_Ent);
        }
        // Eighteen entries. VisibleMonitoring through RingNeverEndAfter carry notNull false, the
        // rest true, the same split as in createAllTables.
        final HashMap<String, TableInfo.Column> _columnsSetting_Ent = new HashMap<String, TableInfo.Column>(18);
        _columnsSetting_Ent.put("ID", new TableInfo.Column("ID", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsSetting_Ent.put("TypeAll_AlarmBefore", new TableInfo.Column("TypeAll_AlarmBefore", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsSetting_Ent.put("Time_AlarmBefore", new TableInfo.Column("Time_AlarmBefore", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsSetting_Ent.put("VolumeRingtoneBefore", new TableInfo.Column("VolumeRingtoneBefore", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsSetting_Ent.put("IdRingtoneBefore", new TableInfo.Column("IdRingtoneBefore", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsSetting_Ent.put("TypeAll_AlarmAfter", new TableInfo.Column("TypeAll_AlarmAfter", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsSetting_Ent.put("Time_AlarmAfter", new TableInfo.Column("Time_AlarmAfter", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsSetting_Ent.put("VolumeRingtoneAfter", new TableInfo.Column("VolumeRingtoneAfter", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsSetting_Ent.put("IdRingtoneAfter", new TableInfo.Column("IdRingtoneAfter", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsSetting_Ent.put("VisibleMonitoring", new TableInfo.Column("VisibleMonitoring", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsSetting_Ent.put("AutoMonitoring", new TableInfo.Column("AutoMonitoring", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsSetting_Ent.put("AutoAwakeInREM", new TableInfo.Column("AutoAwakeInREM", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsSetting_Ent.put("AllAlarmActivate", new TableInfo.Column("AllAlarmActivate", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsSetting_Ent.put("RingNeverEndBefore", new TableInfo.Column("RingNeverEndBefore", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsSetting_Ent.put("RingNeverEndAfter", new TableInfo.Column("RingNeverEndAfter", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsSetting_Ent.put("TypAlarm", new TableInfo.Column("TypAlarm", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsSetting_Ent.put("TimeSleep", new TableInfo.Column("TimeSleep", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsSetting_Ent.put("BeforeAfterSleep", new TableInfo.Column("BeforeAfterSleep", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysSetting_Ent = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesSetting_Ent = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoSetting_Ent = new TableInfo("Setting_Ent", _columnsSetting_Ent, _foreignKeysSetting_Ent, _indicesSetting_Ent);
        final TableInfo _existingSetting_Ent = TableInfo.read(_db, "Setting_Ent");
        if (! _infoSetting_Ent.equals(_existingSetting_Ent)) {
          return new RoomOpenHelper.ValidationResult(false, "Setting_Ent(pro.nap.db.entity.Setting_Ent).\n"
                  + " Expected:\n" + _infoSetting_Ent + "\n"
                  + " Found:\n" + _existingSetting_Ent);
        }
        // Forty-two entries. TimeOfSave holds key position 1 although NamePattern comes first in
        // the CREATE statement; the order of insertion into the map is irrelevant, because columns
        // are matched by name.
        final HashMap<String, TableInfo.Column> _columnsSavePattern_Ent = new HashMap<String, TableInfo.Column>(42);
        _columnsSavePattern_Ent.put("NamePattern", new TableInfo.Column("NamePattern", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsSavePattern_Ent.put("TimeOfSave", new TableInfo.Column("TimeOfSave", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsSavePattern_Ent.put("MyRatingStars", new TableInfo.Column("MyRatingStars", "REAL", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsSavePattern_Ent.put("AddingDesc", new TableInfo.Column("AddingDesc", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsSavePattern_Ent.put("AllDuration", new TableInfo.Column("AllDuration", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsSavePattern_Ent.put("ScoreCorrUserSave", new TableInfo.Column("ScoreCorrUserSave", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsSavePattern_Ent.put("ManyPartSleep", new TableInfo.Column("ManyPartSleep", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsSavePattern_Ent.put("StartUser_1", new TableInfo.Column("StartUser_1", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsSavePattern_Ent.put("DurationUser_1", new TableInfo.Column("DurationUser_1", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsSavePattern_Ent.put("StartUser_2", new TableInfo.Column("StartUser_2", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsSavePattern_Ent.put("DurationUser_2", new TableInfo.Column("DurationUser_2", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsSavePattern_Ent.put("StartUser_3", new TableInfo.Column("StartUser_3", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsSavePattern_Ent.put("DurationUser_3", new TableInfo.Column("DurationUser_3", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsSavePattern_Ent.put("StartUser_4", new TableInfo.Column("StartUser_4", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsSavePattern_Ent.put("DurationUser_4", new TableInfo.Column("DurationUser_4", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsSavePattern_Ent.put("StartUser_5", new TableInfo.Column("StartUser_5", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsSavePattern_Ent.put("DurationUser_5", new TableInfo.Column("DurationUser_5", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsSavePattern_Ent.put("StartUser_6", new TableInfo.Column("StartUser_6", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsSavePattern_Ent.put("DurationUser_6", new TableInfo.Column("DurationUser_6", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsSavePattern_Ent.put("StartUser_7", new TableInfo.Column("StartUser_7", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsSavePattern_Ent.put("DurationUser_7", new TableInfo.Column("DurationUser_7", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsSavePattern_Ent.put("ManyPartBusyTime", new TableInfo.Column("ManyPartBusyTime", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsSavePattern_Ent.put("BeginningTimeBusy1", new TableInfo.Column("BeginningTimeBusy1", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsSavePattern_Ent.put("EndTimeBusy1", new TableInfo.Column("EndTimeBusy1", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsSavePattern_Ent.put("BeginningTimeBusy2", new TableInfo.Column("BeginningTimeBusy2", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsSavePattern_Ent.put("EndTimeBusy2", new TableInfo.Column("EndTimeBusy2", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsSavePattern_Ent.put("BeginningTimeBusy3", new TableInfo.Column("BeginningTimeBusy3", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsSavePattern_Ent.put("EndTimeBusy3", new TableInfo.Column("EndTimeBusy3", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsSavePattern_Ent.put("BeginningTimeBusy4", new TableInfo.Column("BeginningTimeBusy4", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsSavePattern_Ent.put("EndTimeBusy4", new TableInfo.Column("EndTimeBusy4", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsSavePattern_Ent.put("BeginningTimeBusy5", new TableInfo.Column("BeginningTimeBusy5", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsSavePattern_Ent.put("EndTimeBusy5", new TableInfo.Column("EndTimeBusy5", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsSavePattern_Ent.put("BeginningTimeBusy6", new TableInfo.Column("BeginningTimeBusy6", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsSavePattern_Ent.put("EndTimeBusy6", new TableInfo.Column("EndTimeBusy6", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsSavePattern_Ent.put("BeginningTimeBusy7", new TableInfo.Column("BeginningTimeBusy7", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsSavePattern_Ent.put("EndTimeBusy7", new TableInfo.Column("EndTimeBusy7", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsSavePattern_Ent.put("BeginningTimeBusy8", new TableInfo.Column("BeginningTimeBusy8", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsSavePattern_Ent.put("EndTimeBusy8", new TableInfo.Column("EndTimeBusy8", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsSavePattern_Ent.put("BeginningTimeBusy9", new TableInfo.Column("BeginningTimeBusy9", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsSavePattern_Ent.put("EndTimeBusy9", new TableInfo.Column("EndTimeBusy9", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsSavePattern_Ent.put("BeginningTimeBusy10", new TableInfo.Column("BeginningTimeBusy10", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsSavePattern_Ent.put("EndTimeBusy10", new TableInfo.Column("EndTimeBusy10", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysSavePattern_Ent = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesSavePattern_Ent = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoSavePattern_Ent = new TableInfo("SavePattern_Ent", _columnsSavePattern_Ent, _foreignKeysSavePattern_Ent, _indicesSavePattern_Ent);
        final TableInfo _existingSavePattern_Ent = TableInfo.read(_db, "SavePattern_Ent");
        if (! _infoSavePattern_Ent.equals(_existingSavePattern_Ent)) {
          // The table name and the entity class in parentheses are written separately, so the two
          // parts of this message can name different things.
          return new RoomOpenHelper.ValidationResult(false, "SavePattern_Ent(pro.nap.db.entity.Save_Ent).\n"
                  + " Expected:\n" + _infoSavePattern_Ent + "\n"
                  + " Found:\n" + _existingSavePattern_Ent);
        }
        // ID is checked as a NOT NULL key at position 1. The column description has no slot for
        // AUTOINCREMENT, so that keyword is not compared here.
        final HashMap<String, TableInfo.Column> _columnsDevice_Ent = new HashMap<String, TableInfo.Column>(8);
        _columnsDevice_Ent.put("ID", new TableInfo.Column("ID", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDevice_Ent.put("Position", new TableInfo.Column("Position", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDevice_Ent.put("Name", new TableInfo.Column("Name", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDevice_Ent.put("Address", new TableInfo.Column("Address", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDevice_Ent.put("Company", new TableInfo.Column("Company", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDevice_Ent.put("AssNum_Is", new TableInfo.Column("AssNum_Is", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDevice_Ent.put("UUID_HR_Val", new TableInfo.Column("UUID_HR_Val", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDevice_Ent.put("AssNum_HR", new TableInfo.Column("AssNum_HR", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysDevice_Ent = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesDevice_Ent = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoDevice_Ent = new TableInfo("Device_Ent", _columnsDevice_Ent, _foreignKeysDevice_Ent, _indicesDevice_Ent);
        final TableInfo _existingDevice_Ent = TableInfo.read(_db, "Device_Ent");
        if (! _infoDevice_Ent.equals(_existingDevice_Ent)) {
          return new RoomOpenHelper.ValidationResult(false, "Device_Ent(pro.nap.db.entity.Device_Ent).\n"
                  + " Expected:\n" + _infoDevice_Ent + "\n"
                  + " Found:\n" + _existingDevice_Ent);
        }
        // ID is the key but carries notNull false, matching its CREATE statement without NOT NULL;
        // the ten remaining columns are all NOT NULL.
        final HashMap<String, TableInfo.Column> _columnsUserinfo_Ent = new HashMap<String, TableInfo.Column>(11);
        _columnsUserinfo_Ent.put("ID", new TableInfo.Column("ID", "INTEGER", false, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsUserinfo_Ent.put("day", new TableInfo.Column("day", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsUserinfo_Ent.put("gender", new TableInfo.Column("gender", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsUserinfo_Ent.put("height", new TableInfo.Column("height", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsUserinfo_Ent.put("month", new TableInfo.Column("month", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsUserinfo_Ent.put("sleepData", new TableInfo.Column("sleepData", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsUserinfo_Ent.put("sportData", new TableInfo.Column("sportData", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsUserinfo_Ent.put("userName", new TableInfo.Column("userName", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsUserinfo_Ent.put("userSurame", new TableInfo.Column("userSurame", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsUserinfo_Ent.put("weight", new TableInfo.Column("weight", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsUserinfo_Ent.put("year", new TableInfo.Column("year", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysUserinfo_Ent = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesUserinfo_Ent = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoUserinfo_Ent = new TableInfo("Userinfo_Ent", _columnsUserinfo_Ent, _foreignKeysUserinfo_Ent, _indicesUserinfo_Ent);
        final TableInfo _existingUserinfo_Ent = TableInfo.read(_db, "Userinfo_Ent");
        if (! _infoUserinfo_Ent.equals(_existingUserinfo_Ent)) {
          return new RoomOpenHelper.ValidationResult(false, "Userinfo_Ent(pro.nap.db.entity.Userinfos).\n"
                  + " Expected:\n" + _infoUserinfo_Ent + "\n"
                  + " Found:\n" + _existingUserinfo_Ent);
        }
        // DATE is a nullable key, position 1, notNull false, the same shape used by every
        // DATE-keyed table below; the four totals are NOT NULL INTEGER.
        final HashMap<String, TableInfo.Column> _columnsSPORT_DATA_DAY = new HashMap<String, TableInfo.Column>(5);
        _columnsSPORT_DATA_DAY.put("DATE", new TableInfo.Column("DATE", "INTEGER", false, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsSPORT_DATA_DAY.put("TOTAL_ACTIVE_TIME", new TableInfo.Column("TOTAL_ACTIVE_TIME", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsSPORT_DATA_DAY.put("TOTAL_CALORY", new TableInfo.Column("TOTAL_CALORY", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsSPORT_DATA_DAY.put("TOTAL_DISTANCE", new TableInfo.Column("TOTAL_DISTANCE", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsSPORT_DATA_DAY.put("TOTALSTEP_COUNT", new TableInfo.Column("TOTALSTEP_COUNT", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysSPORT_DATA_DAY = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesSPORT_DATA_DAY = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoSPORT_DATA_DAY = new TableInfo("SPORT_DATA_DAY", _columnsSPORT_DATA_DAY, _foreignKeysSPORT_DATA_DAY, _indicesSPORT_DATA_DAY);
        final TableInfo _existingSPORT_DATA_DAY = TableInfo.read(_db, "SPORT_DATA_DAY");
        if (! _infoSPORT_DATA_DAY.equals(_existingSPORT_DATA_DAY)) {
          return new RoomOpenHelper.ValidationResult(false, "SPORT_DATA_DAY(pro.nap.db.entity.SportDataDay).\n"
                  + " Expected:\n" + _infoSPORT_DATA_DAY + "\n"
                  + " Found:\n" + _existingSPORT_DATA_DAY);
        }
        // Six entries keyed by DATE; MODE is compared like the counters, as a NOT NULL INTEGER.
        final HashMap<String, TableInfo.Column> _columnsSPORT_DATA_ITEM = new HashMap<String, TableInfo.Column>(6);
        _columnsSPORT_DATA_ITEM.put("DATE", new TableInfo.Column("DATE", "INTEGER", false, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsSPORT_DATA_ITEM.put("ACTIVE_TIME", new TableInfo.Column("ACTIVE_TIME", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsSPORT_DATA_ITEM.put("CALORY", new TableInfo.Column("CALORY", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsSPORT_DATA_ITEM.put("DISTANCE", new TableInfo.Column("DISTANCE", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsSPORT_DATA_ITEM.put("MODE", new TableInfo.Column("MODE", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsSPORT_DATA_ITEM.put("STEP_COUNT", new TableInfo.Column("STEP_COUNT", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysSPORT_DATA_ITEM = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesSPORT_DATA_ITEM = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoSPORT_DATA_ITEM = new TableInfo("SPORT_DATA_ITEM", _columnsSPORT_DATA_ITEM, _foreignKeysSPORT_DATA_ITEM, _indicesSPORT_DATA_ITEM);
        final TableInfo _existingSPORT_DATA_ITEM = TableInfo.read(_db, "SPORT_DATA_ITEM");
        if (! _infoSPORT_DATA_ITEM.equals(_existingSPORT_DATA_ITEM)) {
          return new RoomOpenHelper.ValidationResult(false, "SPORT_DATA_ITEM(pro.nap.db.entity.SportDataItem).\n"
                  + " Expected:\n" + _infoSPORT_DATA_ITEM + "\n"
                  + " Found:\n" + _existingSPORT_DATA_ITEM);
        }
        // Nine entries keyed by DATE, covering the counts, the minutes and the split end-time hour
        // and minute.
        final HashMap<String, TableInfo.Column> _columnsSLEEP_DATA_DAY = new HashMap<String, TableInfo.Column>(9);
        _columnsSLEEP_DATA_DAY.put("DATE", new TableInfo.Column("DATE", "INTEGER", false, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsSLEEP_DATA_DAY.put("AWAKE_COUNT", new TableInfo.Column("AWAKE_COUNT", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsSLEEP_DATA_DAY.put("DEEP_SLEEP_COUNT", new TableInfo.Column("DEEP_SLEEP_COUNT", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsSLEEP_DATA_DAY.put("DEEP_SLEEP_MINUTES", new TableInfo.Column("DEEP_SLEEP_MINUTES", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsSLEEP_DATA_DAY.put("END_TIME_HOUR", new TableInfo.Column("END_TIME_HOUR", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsSLEEP_DATA_DAY.put("END_TIME_MINUTE", new TableInfo.Column("END_TIME_MINUTE", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsSLEEP_DATA_DAY.put("LIGHT_SLEEP_COUNT", new TableInfo.Column("LIGHT_SLEEP_COUNT", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsSLEEP_DATA_DAY.put("LIGHT_SLEEP_MINUTES", new TableInfo.Column("LIGHT_SLEEP_MINUTES", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsSLEEP_DATA_DAY.put("TOTAL_SLEEP_MINUTES", new TableInfo.Column("TOTAL_SLEEP_MINUTES", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysSLEEP_DATA_DAY = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesSLEEP_DATA_DAY = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoSLEEP_DATA_DAY = new TableInfo("SLEEP_DATA_DAY", _columnsSLEEP_DATA_DAY, _foreignKeysSLEEP_DATA_DAY, _indicesSLEEP_DATA_DAY);
        final TableInfo _existingSLEEP_DATA_DAY = TableInfo.read(_db, "SLEEP_DATA_DAY");
        if (! _infoSLEEP_DATA_DAY.equals(_existingSLEEP_DATA_DAY)) {
          return new RoomOpenHelper.ValidationResult(false, "SLEEP_DATA_DAY(pro.nap.db.entity.SleepDataDay).\n"
                  + " Expected:\n" + _infoSLEEP_DATA_DAY + "\n"
                  + " Found:\n" + _existingSLEEP_DATA_DAY);
        }
        // Four entries keyed by DATE; the mixed-case SLEEP_beginning_end key must match the column
        // name in the file exactly.
        final HashMap<String, TableInfo.Column> _columnsSLEEP_DATA_ITEM = new HashMap<String, TableInfo.Column>(4);
        _columnsSLEEP_DATA_ITEM.put("DATE", new TableInfo.Column("DATE", "INTEGER", false, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsSLEEP_DATA_ITEM.put("SLEEP_MINUTES", new TableInfo.Column("SLEEP_MINUTES", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsSLEEP_DATA_ITEM.put("SLEEP_STATUS", new TableInfo.Column("SLEEP_STATUS", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsSLEEP_DATA_ITEM.put("SLEEP_beginning_end", new TableInfo.Column("SLEEP_beginning_end", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysSLEEP_DATA_ITEM = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesSLEEP_DATA_ITEM = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoSLEEP_DATA_ITEM = new TableInfo("SLEEP_DATA_ITEM", _columnsSLEEP_DATA_ITEM, _foreignKeysSLEEP_DATA_ITEM, _indicesSLEEP_DATA_ITEM);
        final TableInfo _existingSLEEP_DATA_ITEM = TableInfo.read(_db, "SLEEP_DATA_ITEM");
        if (! _infoSLEEP_DATA_ITEM.equals(_existingSLEEP_DATA_ITEM)) {
          return new RoomOpenHelper.ValidationResult(false, "SLEEP_DATA_ITEM(pro.nap.db.entity.SleepDataItem).\n"
                  + " Expected:\n" + _infoSLEEP_DATA_ITEM + "\n"
                  + " Found:\n" + _existingSLEEP_DATA_ITEM);
        }
        // Same four columns as SLEEP_DATA_ITEM under its own table name; a column change made to
        // only one of the two tables passes validation for one and fails it for the other.
        final HashMap<String, TableInfo.Column> _columnsSLEEP_DATA_ITEM_TMP = new HashMap<String, TableInfo.Column>(4);
        _columnsSLEEP_DATA_ITEM_TMP.put("DATE", new TableInfo.Column("DATE", "INTEGER", false, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsSLEEP_DATA_ITEM_TMP.put("SLEEP_MINUTES", new TableInfo.Column("SLEEP_MINUTES", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsSLEEP_DATA_ITEM_TMP.put("SLEEP_STATUS", new TableInfo.Column("SLEEP_STATUS", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsSLEEP_DATA_ITEM_TMP.put("SLEEP_beginning_end", new TableInfo.Column("SLEEP_beginning_end", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysSLEEP_DATA_ITEM_TMP = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesSLEEP_DATA_ITEM_TMP = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoSLEEP_DATA_ITEM_TMP = new TableInfo("SLEEP_DATA_ITEM_TMP", _columnsSLEEP_DATA_ITEM_TMP, _foreignKeysSLEEP_DATA_ITEM_TMP, _indicesSLEEP_DATA_ITEM_TMP);
        final TableInfo _existingSLEEP_DATA_ITEM_TMP = TableInfo.read(_db, "SLEEP_DATA_ITEM_TMP");
        if (! _infoSLEEP_DATA_ITEM_TMP.equals(_existingSLEEP_DATA_ITEM_TMP)) {
          return new RoomOpenHelper.ValidationResult(false, "SLEEP_DATA_ITEM_TMP(pro.nap.db.entity.SleepDataItemTmp).\n"
                  + " Expected:\n" + _infoSLEEP_DATA_ITEM_TMP + "\n"
                  + " Found:\n" + _existingSLEEP_DATA_ITEM_TMP);
        }
        // ID is a NOT NULL key at position 1, and the four SPORT_MAX columns are NOT NULL INTEGER.
        final HashMap<String, TableInfo.Column> _columnsHEALTH_DATA_MAX = new HashMap<String, TableInfo.Column>(5);
        _columnsHEALTH_DATA_MAX.put("ID", new TableInfo.Column("ID", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsHEALTH_DATA_MAX.put("SPORT_MAX_ACTIVE_TIME", new TableInfo.Column("SPORT_MAX_ACTIVE_TIME", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsHEALTH_DATA_MAX.put("SPORT_MAX_CALORY", new TableInfo.Column("SPORT_MAX_CALORY", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsHEALTH_DATA_MAX.put("SPORT_MAX_DISTANCE", new TableInfo.Column("SPORT_MAX_DISTANCE", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsHEALTH_DATA_MAX.put("SPORT_MAX_STEP_COUNT", new TableInfo.Column("SPORT_MAX_STEP_COUNT", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysHEALTH_DATA_MAX = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesHEALTH_DATA_MAX = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoHEALTH_DATA_MAX = new TableInfo("HEALTH_DATA_MAX", _columnsHEALTH_DATA_MAX, _foreignKeysHEALTH_DATA_MAX, _indicesHEALTH_DATA_MAX);
        final TableInfo _existingHEALTH_DATA_MAX = TableInfo.read(_db, "HEALTH_DATA_MAX");
        if (! _infoHEALTH_DATA_MAX.equals(_existingHEALTH_DATA_MAX)) {
          return new RoomOpenHelper.ValidationResult(false, "HEALTH_DATA_MAX(pro.nap.db.entity.HealthDataMax).\n"
                  + " Expected:\n" + _infoHEALTH_DATA_MAX + "\n"
                  + " Found:\n" + _existingHEALTH_DATA_MAX);
        }
        // DATE has key position 0 here because ID is the key; it is NOT NULL, unlike the DATE keys
        // of the other tables.
        final HashMap<String, TableInfo.Column> _columnsGOAL = new HashMap<String, TableInfo.Column>(4);
        _columnsGOAL.put("ID", new TableInfo.Column("ID", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsGOAL.put("DATE", new TableInfo.Column("DATE", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsGOAL.put("GOAL", new TableInfo.Column("GOAL", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsGOAL.put("TYPE", new TableInfo.Column("TYPE", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysGOAL = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesGOAL = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoGOAL = new TableInfo("GOAL", _columnsGOAL, _foreignKeysGOAL, _indicesGOAL);
        final TableInfo _existingGOAL = TableInfo.read(_db, "GOAL");
        if (! _infoGOAL.equals(_existingGOAL)) {
          return new RoomOpenHelper.ValidationResult(false, "GOAL(pro.nap.db.entity.Goal).\n"
                  + " Expected:\n" + _infoGOAL + "\n"
                  + " Found:\n" + _existingGOAL);
        }
        // Eighteen entries with ID as the key; every statistic column is NOT NULL.
        final HashMap<String, TableInfo.Column> _columnsSTATISTICAL_DATA = new HashMap<String, TableInfo.Column>(18);
        _columnsSTATISTICAL_DATA.put("ID", new TableInfo.Column("ID", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsSTATISTICAL_DATA.put("DAY_COUNT", new TableInfo.Column("DAY_COUNT", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsSTATISTICAL_DATA.put("HEALTH_TYPE", new TableInfo.Column("HEALTH_TYPE", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsSTATISTICAL_DATA.put("START_TIME", new TableInfo.Column("START_TIME", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsSTATISTICAL_DATA.put("STOP_TIME", new TableInfo.Column("STOP_TIME", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsSTATISTICAL_DATA.put("TOTAL_AEROBIC", new TableInfo.Column("TOTAL_AEROBIC", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsSTATISTICAL_DATA.put("TOTAL_AWAKE_DURATION", new TableInfo.Column("TOTAL_AWAKE_DURATION", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsSTATISTICAL_DATA.put("TOTAL_AWAKE_TIME", new TableInfo.Column("TOTAL_AWAKE_TIME", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsSTATISTICAL_DATA.put("TOTAL_BURN_FAT", new TableInfo.Column("TOTAL_BURN_FAT", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsSTATISTICAL_DATA.put("TOTAL_CALORY", new TableInfo.Column("TOTAL_CALORY", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsSTATISTICAL_DATA.put("TOTAL_DEEP_SLEEP", new TableInfo.Column("TOTAL_DEEP_SLEEP", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        // REAL is expected here, while the other TOTAL_DISTANCE and DISTANCE columns in this
        // schema are checked as INTEGER.
        _columnsSTATISTICAL_DATA.put("TOTAL_DISTANCE", new TableInfo.Column("TOTAL_DISTANCE", "REAL", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsSTATISTICAL_DATA.put("TOTAL_FALL_SLEEP", new TableInfo.Column("TOTAL_FALL_SLEEP", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsSTATISTICAL_DATA.put("TOTAL_LIGHT_SLEEP", new TableInfo.Column("TOTAL_LIGHT_SLEEP", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsSTATISTICAL_DATA.put("TOTAL_LIMIT", new TableInfo.Column("TOTAL_LIMIT", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsSTATISTICAL_DATA.put("TOTAL_SLEEP", new TableInfo.Column("TOTAL_SLEEP", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsSTATISTICAL_DATA.put("TOTAL_STEP", new TableInfo.Column("TOTAL_STEP", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsSTATISTICAL_DATA.put("TYPE", new TableInfo.Column("TYPE", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysSTATISTICAL_DATA = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesSTATISTICAL_DATA = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoSTATISTICAL_DATA = new TableInfo("STATISTICAL_DATA", _columnsSTATISTICAL_DATA, _foreignKeysSTATISTICAL_DATA, _indicesSTATISTICAL_DATA);
        final TableInfo _existingSTATISTICAL_DATA = TableInfo.read(_db, "STATISTICAL_DATA");
        if (! _infoSTATISTICAL_DATA.equals(_existingSTATISTICAL_DATA)) {
          return new RoomOpenHelper.ValidationResult(false, "STATISTICAL_DATA(pro.nap.db.entity.StatisticalData).\n"
                  + " Expected:\n" + _infoSTATISTICAL_DATA + "\n"
                  + " Found:\n" + _existingSTATISTICAL_DATA);
        }
        // Two entries: the nullable DATE key and a NOT NULL RATE.
        final HashMap<String, TableInfo.Column> _columnsHEART_RATE = new HashMap<String, TableInfo.Column>(2);
        _columnsHEART_RATE.put("DATE", new TableInfo.Column("DATE", "INTEGER", false, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsHEART_RATE.put("RATE", new TableInfo.Column("RATE", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysHEART_RATE = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesHEART_RATE = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoHEART_RATE = new TableInfo("HEART_RATE", _columnsHEART_RATE, _foreignKeysHEART_RATE, _indicesHEART_RATE);
        final TableInfo _existingHEART_RATE = TableInfo.read(_db, "HEART_RATE");
        if (! _infoHEART_RATE.equals(_existingHEART_RATE)) {
          return new RoomOpenHelper.ValidationResult(false, "HEART_RATE(pro.nap.db.entity.HeartRate).\n"
                  + " Expected:\n" + _infoHEART_RATE + "\n"
                  + " Found:\n" + _existingHEART_RATE);
        }
        // Ten entries keyed by DATE; the table name keeps the TRESHOLD spelling, which must match
        // the file for TableInfo.read to find the table.
        final HashMap<String, TableInfo.Column> _columnsHEART_RATE_TRESHOLD = new HashMap<String, TableInfo.Column>(10);
        _columnsHEART_RATE_TRESHOLD.put("DATE", new TableInfo.Column("DATE", "INTEGER", false, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsHEART_RATE_TRESHOLD.put("AEROBIC_MINS", new TableInfo.Column("AEROBIC_MINS", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsHEART_RATE_TRESHOLD.put("AEROBIC_THRESHOLD", new TableInfo.Column("AEROBIC_THRESHOLD", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsHEART_RATE_TRESHOLD.put("BURN_FAT_MINS", new TableInfo.Column("BURN_FAT_MINS", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsHEART_RATE_TRESHOLD.put("BURN_FAT_THRESHOLD", new TableInfo.Column("BURN_FAT_THRESHOLD", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsHEART_RATE_TRESHOLD.put("LIMIT_MINS", new TableInfo.Column("LIMIT_MINS", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsHEART_RATE_TRESHOLD.put("LIMIT_THRESHOLD", new TableInfo.Column("LIMIT_THRESHOLD", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsHEART_RATE_TRESHOLD.put("MAX_THRESHOLD", new TableInfo.Column("MAX_THRESHOLD", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsHEART_RATE_TRESHOLD.put("MIN_THRESHOLD", new TableInfo.Column("MIN_THRESHOLD", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsHEART_RATE_TRESHOLD.put("SILENT_HEART_RATE", new TableInfo.Column("SILENT_HEART_RATE", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysHEART_RATE_TRESHOLD = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesHEART_RATE_TRESHOLD = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoHEART_RATE_TRESHOLD = new TableInfo("HEART_RATE_TRESHOLD", _columnsHEART_RATE_TRESHOLD, _foreignKeysHEART_RATE_TRESHOLD, _indicesHEART_RATE_TRESHOLD);
        final TableInfo _existingHEART_RATE_TRESHOLD = TableInfo.read(_db, "HEART_RATE_TRESHOLD");
        if (! _infoHEART_RATE_TRESHOLD.equals(_existingHEART_RATE_TRESHOLD)) {
          return new RoomOpenHelper.ValidationResult(false, "HEART_RATE_TRESHOLD(pro.nap.db.entity.HeartRateThreshold).\n"
                  + " Expected:\n" + _infoHEART_RATE_TRESHOLD + "\n"
                  + " Found:\n" + _existingHEART_RATE_TRESHOLD);
        }
        // The seven proxy checks from here repeat their counterparts' column maps under the proxy
        // table names, so the comparison for each table and its proxy passes or fails
        // independently.
        final HashMap<String, TableInfo.Column> _columnsSPORT_DATA_DAY_PROXY = new HashMap<String, TableInfo.Column>(5);
        _columnsSPORT_DATA_DAY_PROXY.put("DATE", new TableInfo.Column("DATE", "INTEGER", false, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsSPORT_DATA_DAY_PROXY.put("TOTAL_ACTIVE_TIME", new TableInfo.Column("TOTAL_ACTIVE_TIME", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsSPORT_DATA_DAY_PROXY.put("TOTAL_CALORY", new TableInfo.Column("TOTAL_CALORY", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsSPORT_DATA_DAY_PROXY.put("TOTAL_DISTANCE", new TableInfo.Column("TOTAL_DISTANCE", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsSPORT_DATA_DAY_PROXY.put("TOTALSTEP_COUNT", new TableInfo.Column("TOTALSTEP_COUNT", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysSPORT_DATA_DAY_PROXY = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesSPORT_DATA_DAY_PROXY = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoSPORT_DATA_DAY_PROXY = new TableInfo("SPORT_DATA_DAY_PROXY", _columnsSPORT_DATA_DAY_PROXY, _foreignKeysSPORT_DATA_DAY_PROXY, _indicesSPORT_DATA_DAY_PROXY);
        final TableInfo _existingSPORT_DATA_DAY_PROXY = TableInfo.read(_db, "SPORT_DATA_DAY_PROXY");
        if (! _infoSPORT_DATA_DAY_PROXY.equals(_existingSPORT_DATA_DAY_PROXY)) {
          return new RoomOpenHelper.ValidationResult(false, "SPORT_DATA_DAY_PROXY(pro.nap.db.entity.SportDataDayProxy).\n"
                  + " Expected:\n" + _infoSPORT_DATA_DAY_PROXY + "\n"
                  + " Found:\n" + _existingSPORT_DATA_DAY_PROXY);
        }
        final HashMap<String, TableInfo.Column> _columnsSPORT_DATA_ITEM_PROXY = new HashMap<String, TableInfo.Column>(6);
        _columnsSPORT_DATA_ITEM_PROXY.put("DATE", new TableInfo.Column("DATE", "INTEGER", false, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsSPORT_DATA_ITEM_PROXY.put("ACTIVE_TIME", new TableInfo.Column("ACTIVE_TIME", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsSPORT_DATA_ITEM_PROXY.put("CALORY", new TableInfo.Column("CALORY", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsSPORT_DATA_ITEM_PROXY.put("DISTANCE", new TableInfo.Column("DISTANCE", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsSPORT_DATA_ITEM_PROXY.put("MODE", new TableInfo.Column("MODE", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsSPORT_DATA_ITEM_PROXY.put("STEP_COUNT", new TableInfo.Column("STEP_COUNT", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysSPORT_DATA_ITEM_PROXY = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesSPORT_DATA_ITEM_PROXY = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoSPORT_DATA_ITEM_PROXY = new TableInfo("SPORT_DATA_ITEM_PROXY", _columnsSPORT_DATA_ITEM_PROXY, _foreignKeysSPORT_DATA_ITEM_PROXY, _indicesSPORT_DATA_ITEM_PROXY);
        final TableInfo _existingSPORT_DATA_ITEM_PROXY = TableInfo.read(_db, "SPORT_DATA_ITEM_PROXY");
        if (! _infoSPORT_DATA_ITEM_PROXY.equals(_existingSPORT_DATA_ITEM_PROXY)) {
          return new RoomOpenHelper.ValidationResult(false, "SPORT_DATA_ITEM_PROXY(pro.nap.db.entity.SportDataItemProxy).\n"
                  + " Expected:\n" + _infoSPORT_DATA_ITEM_PROXY + "\n"
                  + " Found:\n" + _existingSPORT_DATA_ITEM_PROXY);
        }
        final HashMap<String, TableInfo.Column> _columnsSLEEP_DATA_DAY_PROXY = new HashMap<String, TableInfo.Column>(9);
        _columnsSLEEP_DATA_DAY_PROXY.put("DATE", new TableInfo.Column("DATE", "INTEGER", false, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsSLEEP_DATA_DAY_PROXY.put("AWAKE_COUNT", new TableInfo.Column("AWAKE_COUNT", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsSLEEP_DATA_DAY_PROXY.put("DEEP_SLEEP_COUNT", new TableInfo.Column("DEEP_SLEEP_COUNT", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsSLEEP_DATA_DAY_PROXY.put("DEEP_SLEEP_MINUTES", new TableInfo.Column("DEEP_SLEEP_MINUTES", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsSLEEP_DATA_DAY_PROXY.put("END_TIME_HOUR", new TableInfo.Column("END_TIME_HOUR", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsSLEEP_DATA_DAY_PROXY.put("END_TIME_MINUTE", new TableInfo.Column("END_TIME_MINUTE", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsSLEEP_DATA_DAY_PROXY.put("LIGHT_SLEEP_COUNT", new TableInfo.Column("LIGHT_SLEEP_COUNT", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsSLEEP_DATA_DAY_PROXY.put("LIGHT_SLEEP_MINUTES", new TableInfo.Column("LIGHT_SLEEP_MINUTES", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsSLEEP_DATA_DAY_PROXY.put("TOTAL_SLEEP_MINUTES", new TableInfo.Column("TOTAL_SLEEP_MINUTES", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysSLEEP_DATA_DAY_PROXY = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesSLEEP_DATA_DAY_PROXY = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoSLEEP_DATA_DAY_PROXY = new TableInfo("SLEEP_DATA_DAY_PROXY", _columnsSLEEP_DATA_DAY_PROXY, _foreignKeysSLEEP_DATA_DAY_PROXY, _indicesSLEEP_DATA_DAY_PROXY);
        final TableInfo _existingSLEEP_DATA_DAY_PROXY = TableInfo.read(_db, "SLEEP_DATA_DAY_PROXY");
        if (! _infoSLEEP_DATA_DAY_PROXY.equals(_existingSLEEP_DATA_DAY_PROXY)) {
          return new RoomOpenHelper.ValidationResult(false, "SLEEP_DATA_DAY_PROXY(pro.nap.db.entity.SleepDataDayProxy).\n"
                  + " Expected:\n" + _infoSLEEP_DATA_DAY_PROXY + "\n"
                  + " Found:\n" + _existingSLEEP_DATA_DAY_PROXY);
        }
        final HashMap<String, TableInfo.Column> _columnsSLEEP_DATA_ITEM_PROXY = new HashMap<String, TableInfo.Column>(4);
        _columnsSLEEP_DATA_ITEM_PROXY.put("DATE", new TableInfo.Column("DATE", "INTEGER", false, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsSLEEP_DATA_ITEM_PROXY.put("SLEEP_MINUTES", new TableInfo.Column("SLEEP_MINUTES", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsSLEEP_DATA_ITEM_PROXY.put("SLEEP_STATUS", new TableInfo.Column("SLEEP_STATUS", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsSLEEP_DATA_ITEM_PROXY.put("SLEEP_beginning_end", new TableInfo.Column("SLEEP_beginning_end", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysSLEEP_DATA_ITEM_PROXY = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesSLEEP_DATA_ITEM_PROXY = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoSLEEP_DATA_ITEM_PROXY = new TableInfo("SLEEP_DATA_ITEM_PROXY", _columnsSLEEP_DATA_ITEM_PROXY, _foreignKeysSLEEP_DATA_ITEM_PROXY, _indicesSLEEP_DATA_ITEM_PROXY);
        final TableInfo _existingSLEEP_DATA_ITEM_PROXY = TableInfo.read(_db, "SLEEP_DATA_ITEM_PROXY");
        if (! _infoSLEEP_DATA_ITEM_PROXY.equals(_existingSLEEP_DATA_ITEM_PROXY)) {
          return new RoomOpenHelper.ValidationResult(false, "SLEEP_DATA_ITEM_PROXY(pro.nap.db.entity.SleepDataItemProxy).\n"
                  + " Expected:\n" + _infoSLEEP_DATA_ITEM_PROXY + "\n"
                  + " Found:\n" + _existingSLEEP_DATA_ITEM_PROXY);
        }
        // Same five entries as HEALTH_DATA_MAX, with ID as a NOT NULL key.
        final HashMap<String, TableInfo.Column> _columnsHEALTH_DATA_MAX_PROXY = new HashMap<String, TableInfo.Column>(5);
        _columnsHEALTH_DATA_MAX_PROXY.put("ID", new TableInfo.Column("ID", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsHEALTH_DATA_MAX_PROXY.put("SPORT_MAX_ACTIVE_TIME", new TableInfo.Column("SPORT_MAX_ACTIVE_TIME", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsHEALTH_DATA_MAX_PROXY.put("SPORT_MAX_CALORY", new TableInfo.Column("SPORT_MAX_CALORY", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsHEALTH_DATA_MAX_PROXY.put("SPORT_MAX_DISTANCE", new TableInfo.Column("SPORT_MAX_DISTANCE", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsHEALTH_DATA_MAX_PROXY.put("SPORT_MAX_STEP_COUNT", new TableInfo.Column("SPORT_MAX_STEP_COUNT", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysHEALTH_DATA_MAX_PROXY = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesHEALTH_DATA_MAX_PROXY = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoHEALTH_DATA_MAX_PROXY = new TableInfo("HEALTH_DATA_MAX_PROXY", _columnsHEALTH_DATA_MAX_PROXY, _foreignKeysHEALTH_DATA_MAX_PROXY, _indicesHEALTH_DATA_MAX_PROXY);
        final TableInfo _existingHEALTH_DATA_MAX_PROXY = TableInfo.read(_db, "HEALTH_DATA_MAX_PROXY");
        if (! _infoHEALTH_DATA_MAX_PROXY.equals(_existingHEALTH_DATA_MAX_PROXY)) {
          return new RoomOpenHelper.ValidationResult(false, "HEALTH_DATA_MAX_PROXY(pro.nap.db.entity.HealthDataMaxProxy).\n"
                  + " Expected:\n" + _infoHEALTH_DATA_MAX_PROXY + "\n"
                  + " Found:\n" + _existingHEALTH_DATA_MAX_PROXY);
        }
        // Same two entries as HEART_RATE: the nullable DATE key and a NOT NULL RATE.
        final HashMap<String, TableInfo.Column> _columnsHEART_RATE_PROXY = new HashMap<String, TableInfo.Column>(2);
        _columnsHEART_RATE_PROXY.put("DATE", new TableInfo.Column("DATE", "INTEGER", false, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsHEART_RATE_PROXY.put("RATE", new TableInfo.Column("RATE", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysHEART_RATE_PROXY = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesHEART_RATE_PROXY = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoHEART_RATE_PROXY = new TableInfo("HEART_RATE_PROXY", _columnsHEART_RATE_PROXY, _foreignKeysHEART_RATE_PROXY, _indicesHEART_RATE_PROXY);
        final TableInfo _existingHEART_RATE_PROXY = TableInfo.read(_db, "HEART_RATE_PROXY");
        if (! _infoHEART_RATE_PROXY.equals(_existingHEART_RATE_PROXY)) {
          return new RoomOpenHelper.ValidationResult(false, "HEART_RATE_PROXY(pro.nap.db.entity.HeartRateProxy).\n"
                  + " Expected:\n" + _infoHEART_RATE_PROXY + "\n"
                  + " Found:\n" + _existingHEART_RATE_PROXY);
        }
        // Same ten entries as HEART_RATE_TRESHOLD; this is the last check before success.
        final HashMap<String, TableInfo.Column> _columnsHEART_RATE_TRESHOLD_PROXY = new HashMap<String, TableInfo.Column>(10);
        _columnsHEART_RATE_TRESHOLD_PROXY.put("DATE", new TableInfo.Column("DATE", "INTEGER", false, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsHEART_RATE_TRESHOLD_PROXY.put("AEROBIC_MINS", new TableInfo.Column("AEROBIC_MINS", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsHEART_RATE_TRESHOLD_PROXY.put("AEROBIC_THRESHOLD", new TableInfo.Column("AEROBIC_THRESHOLD", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsHEART_RATE_TRESHOLD_PROXY.put("BURN_FAT_MINS", new TableInfo.Column("BURN_FAT_MINS", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsHEART_RATE_TRESHOLD_PROXY.put("BURN_FAT_THRESHOLD", new TableInfo.Column("BURN_FAT_THRESHOLD", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsHEART_RATE_TRESHOLD_PROXY.put("LIMIT_MINS", new TableInfo.Column("LIMIT_MINS", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsHEART_RATE_TRESHOLD_PROXY.put("LIMIT_THRESHOLD", new TableInfo.Column("LIMIT_THRESHOLD", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsHEART_RATE_TRESHOLD_PROXY.put("MAX_THRESHOLD", new TableInfo.Column("MAX_THRESHOLD", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsHEART_RATE_TRESHOLD_PROXY.put("MIN_THRESHOLD", new TableInfo.Column("MIN_THRESHOLD", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsHEART_RATE_TRESHOLD_PROXY.put("SILENT_HEART_RATE", new TableInfo.Column("SILENT_HEART_RATE", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysHEART_RATE_TRESHOLD_PROXY = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesHEART_RATE_TRESHOLD_PROXY = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoHEART_RATE_TRESHOLD_PROXY = new TableInfo("HEART_RATE_TRESHOLD_PROXY", _columnsHEART_RATE_TRESHOLD_PROXY, _foreignKeysHEART_RATE_TRESHOLD_PROXY, _indicesHEART_RATE_TRESHOLD_PROXY);
        final TableInfo _existingHEART_RATE_TRESHOLD_PROXY = TableInfo.read(_db, "HEART_RATE_TRESHOLD_PROXY");
        if (! _infoHEART_RATE_TRESHOLD_PROXY.equals(_existingHEART_RATE_TRESHOLD_PROXY)) {
          return new RoomOpenHelper.ValidationResult(false, "HEART_RATE_TRESHOLD_PROXY(pro.nap.db.entity.HeartRateThresholdProxy).\n"
                  + " Expected:\n" + _infoHEART_RATE_TRESHOLD_PROXY + "\n"
                  + " Found:\n" + _existingHEART_RATE_TRESHOLD_PROXY);
        }
        // Reached only when all 24 comparisons matched.
        return new RoomOpenHelper.ValidationResult(true, null);
      }
    }, "c24eda975679e9e1820f906185086196", "e848772bcc0e6b4ba6ef546771d2d974");
    // Passes the context and file name taken from Room's configuration, together with the
    // RoomOpenHelper callback, to the configured factory. The helper the factory builds calls that
    // callback when it creates, upgrades or opens the file.
    final SupportSQLiteOpenHelper.Configuration _sqliteConfig = SupportSQLiteOpenHelper.Configuration.builder(config.context)
        .name(config.name)
        .callback(_openCallback)
        .build();
    // The helper is handed back to the RoomDatabase base class, which clearAllTables later reaches
    // through getOpenHelper().
    final SupportSQLiteOpenHelper _helper = config.sqliteOpenHelperFactory.create(_sqliteConfig);
    return _helper;
  }

  /**
   * No FTS shadow tables and no database views exist, so both maps are empty. The table list names
   * every table whose changes the tracker can report: all 24 entity tables, without
   * room_master_table.
   */
  @Override
  public InvalidationTracker createInvalidationTracker() {
    final HashMap<String, String> _shadowTablesMap = new HashMap<String, String>(0);
    HashMap<String, Set<String>> _viewTables = new HashMap<String, Set<String>>(0);
    return new InvalidationTracker(this, _shadowTablesMap, _viewTables, "BusyTime_Ent","ManySleep_Ent","Pattern_Ent","Setting_Ent","SavePattern_Ent","Device_Ent","Userinfo_Ent","SPORT_DATA_DAY","SPORT_DATA_ITEM","SLEEP_DATA_DAY","SLEEP_DATA_ITEM","SLEEP_DATA_ITEM_TMP","HEALTH_DATA_MAX","GOAL","STATISTICAL_DATA","HEART_RATE","HEART_RATE_TRESHOLD","SPORT_DATA_DAY_PROXY","SPORT_DATA_ITEM_PROXY","SLEEP_DATA_DAY_PROXY","SLEEP_DATA_ITEM_PROXY","HEALTH_DATA_MAX_PROXY","HEART_RATE_PROXY","HEART_RATE_TRESHOLD_PROXY");
  }

  /**
   * Deletes every row from all 24 tables inside one transaction, then checkpoints and compacts the
   * file. The tables themselves and room_master_table stay, so the schema stays valid and the next
   * open passes the identity check.
   */
  @Override
  public void clearAllTables() {
    // Throws when called on the main thread, unless the builder allowed main-thread queries.
    super.assertNotMainThread();
    // Getting the writable database opens the file if it is not open yet, which runs the create or
    // migration path of the delegate in createOpenHelper first.
    final SupportSQLiteDatabase _db = super.getOpenHelper().getWritableDatabase();
    try {
      // The transaction is started through RoomDatabase rather than on _db directly, so Room's
      // transaction hooks for the invalidation tracker run around the deletes.
      super.beginTransaction();
      // No table declares foreign keys, so the order of these deletes does not matter and none of
      // them is blocked by rows in another table.
      _db.execSQL("DELETE FROM `BusyTime_Ent`");
      _db.execSQL("DELETE FROM `ManySleep_Ent`");
      _db.execSQL("DELETE FROM `Pattern_Ent`");
      _db.execSQL("DELETE FROM `Setting_Ent`");
      _db.execSQL("DELETE FROM `SavePattern_Ent`");
      // DELETE without a WHERE clause leaves sqlite_sequence untouched, so AUTOINCREMENT tables
      // such as Device_Ent, GOAL or STATISTICAL_DATA keep counting. For example, if Device_Ent had
      // reached ID 7, the first insert after clearing gets 8, not 1.
      _db.execSQL("DELETE FROM `Device_Ent`");
      _db.execSQL("DELETE FROM `Userinfo_Ent`");
      _db.execSQL("DELETE FROM `SPORT_DATA_DAY`");
      _db.execSQL("DELETE FROM `SPORT_DATA_ITEM`");
      _db.execSQL("DELETE FROM `SLEEP_DATA_DAY`");
      _db.execSQL("DELETE FROM `SLEEP_DATA_ITEM`");
      _db.execSQL("DELETE FROM `SLEEP_DATA_ITEM_TMP`");
      _db.execSQL("DELETE FROM `HEALTH_DATA_MAX`");
      _db.execSQL("DELETE FROM `GOAL`");
      _db.execSQL("DELETE FROM `STATISTICAL_DATA`");
      _db.execSQL("DELETE FROM `HEART_RATE`");
      _db.execSQL("DELETE FROM `HEART_RATE_TRESHOLD`");
      _db.execSQL("DELETE FROM `SPORT_DATA_DAY_PROXY`");
      _db.execSQL("DELETE FROM `SPORT_DATA_ITEM_PROXY`");
      _db.execSQL("DELETE FROM `SLEEP_DATA_DAY_PROXY`");
      _db.execSQL("DELETE FROM `SLEEP_DATA_ITEM_PROXY`");
      _db.execSQL("DELETE FROM `HEALTH_DATA_MAX_PROXY`");
      _db.execSQL("DELETE FROM `HEART_RATE_PROXY`");
      _db.execSQL("DELETE FROM `HEART_RATE_TRESHOLD_PROXY`");
      // Without this mark, endTransaction rolls the deletes back and every table keeps its rows.
      super.setTransactionSuccessful();
    } finally {
      // The finally block runs whether the deletes succeeded or threw. The transaction is
      // therefore ended in both cases, and a failing DELETE's exception still propagates after the
      // checkpoint and VACUUM steps.
      super.endTransaction();
      _db.query("PRAGMA wal_checkpoint(FULL)").close();
      // SQLite rejects VACUUM inside a transaction, so it runs only when no transaction is open on
      // this connection. It is skipped, for example, when clearAllTables is called inside an outer
      // transaction, because endTransaction then closes only the inner level.
      if (!_db.inTransaction()) {
        // Rebuilds the database file so the space freed by the deletes is released.
        _db.execSQL("VACUUM");
      }
    }
  }

  /**
   * Double-checked lazy creation. The unlocked read returns the cached object on almost every
   * call. On the first calls, threads serialize on this database object and repeat the null check
   * inside the lock, so even two racing first callers end up sharing one BusyTimeDaoImpl. Every
   * accessor below locks the same monitor, so a slow first construction in one of them delays
   * first calls to the others.
   */
  @Override
  public BusyTimeDao busyTimeDao() {
    if (busyTimeDao != null) {
      return busyTimeDao;
    } else {
      synchronized(this) {
        if(busyTimeDao == null) {
          busyTimeDao = new BusyTimeDaoImpl(this);
        }
        // Returning inside the lock re-reads the field after any write, so the caller gets either
        // the object just stored or the one another thread stored first.
        return busyTimeDao;
      }
    }
  }

  /**
   * Same lazy pattern; it stores a PatternDaoImpl in the activityDao field and returns it as an
   * ActivityDao, passing this database to its constructor.
   */
  @Override
  public ActivityDao cycleDao() {
    if (activityDao != null) {
      return activityDao;
    } else {
      synchronized(this) {
        if(activityDao == null) {
          activityDao = new PatternDaoImpl(this);
        }
        return activityDao;
      }
    }
  }

  /**
   * Same lazy pattern, building one SavePatternDaoImpl bound to this database on first use and
   * returning that same object afterwards.
   */
  @Override
  public SavePatternDao savePatternDao() {
    if (savePatternDao != null) {
      return savePatternDao;
    } else {
      synchronized(this) {
        if(savePatternDao == null) {
          savePatternDao = new SavePatternDaoImpl(this);
        }
        return savePatternDao;
      }
    }
  }

  /**
   * Same lazy pattern for the DeviceDao, backed by one DeviceDaoImpl that is created on the first
   * call.
   */
  @Override
  public DeviceDao deviceDao() {
    if (deviceDao != null) {
      return deviceDao;
    } else {
      synchronized(this) {
        if(deviceDao == null) {
          deviceDao = new DeviceDaoImpl(this);
        }
        return deviceDao;
      }
    }
  }

  /**
   * Same lazy pattern, creating a SleepDayDaoImpl once and caching it in sleepDayDao.
   */
  @Override
  public SleepDayDao sleepDayDao() {
    if (sleepDayDao != null) {
      return sleepDayDao;
    } else {
      synchronized(this) {
        if(sleepDayDao == null) {
          sleepDayDao = new SleepDayDaoImpl(this);
        }
        return sleepDayDao;
      }
    }
  }

  /**
   * Same lazy pattern, creating a SportItemDaoImpl once and caching it in sportItemDao.
   */
  @Override
  public SportItemDao sportItemDao() {
    if (sportItemDao != null) {
      return sportItemDao;
    } else {
      synchronized(this) {
        if(sportItemDao == null) {
          sportItemDao = new SportItemDaoImpl(this);
        }
        return sportItemDao;
      }
    }
  }

  /**
   * Same lazy pattern, but the object stored in sleepSummaryDao and returned as a SleepSummaryDao
   * is a SportDayDaoImpl.
   */
  @Override
  public SleepSummaryDao sleepSummaryDao() {
    if (sleepSummaryDao != null) {
      return sleepSummaryDao;
    } else {
      synchronized(this) {
        if(sleepSummaryDao == null) {
          sleepSummaryDao = new SportDayDaoImpl(this);
        }
        return sleepSummaryDao;
      }
    }
  }

  /**
   * Same lazy pattern, creating a SleepItemDaoImpl once and caching it in sleepItemDao.
   */
  @Override
  public SleepItemDao sleepItemDao() {
    if (sleepItemDao != null) {
      return sleepItemDao;
    } else {
      synchronized(this) {
        if(sleepItemDao == null) {
          sleepItemDao = new SleepItemDaoImpl(this);
        }
        return sleepItemDao;
      }
    }
  }

  /**
   * Same lazy pattern for the TmpSleepItemDao, creating one TmpSleepItemDaoImpl on the first call.
   */
  @Override
  public TmpSleepItemDao tmpSleepItemDao() {
    if (tmpSleepItemDao != null) {
      return tmpSleepItemDao;
    } else {
      synchronized(this) {
        if(tmpSleepItemDao == null) {
          tmpSleepItemDao = new TmpSleepItemDaoImpl(this);
        }
        return tmpSleepItemDao;
      }
    }
  }

  /**
   * Same lazy pattern, creating a HeartRateDaoImpl once and caching it in heartRateDao.
   */
  @Override
  public HeartRateDao heartRateDao() {
    if (heartRateDao != null) {
      return heartRateDao;
    } else {
      synchronized(this) {
        if(heartRateDao == null) {
          heartRateDao = new HeartRateDaoImpl(this);
        }
        return heartRateDao;
      }
    }
  }

  /**
   * Same lazy pattern, creating a HeartRateThresholdDaoImpl once and caching it in
   * heartRateThresholdDao.
   */
  @Override
  public HeartRateThresholdDao heartRateThresholdDao() {
    if (heartRateThresholdDao != null) {
      return heartRateThresholdDao;
    } else {
      synchronized(this) {
        if(heartRateThresholdDao == null) {
          heartRateThresholdDao = new HeartRateThresholdDaoImpl(this);
        }
        return heartRateThresholdDao;
      }
    }
  }

  /**
   * Same lazy pattern; the object stored in stateDao and returned as a StateDao is a
   * SettingDaoImpl built with this database.
   */
  @Override
  public StateDao stateDao() {
    if (stateDao != null) {
      return stateDao;
    } else {
      synchronized(this) {
        if(stateDao == null) {
          stateDao = new SettingDaoImpl(this);
        }
        return stateDao;
      }
    }
  }
}
