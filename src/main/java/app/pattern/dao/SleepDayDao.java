/*
 * Declares Room operations on SLEEP_DATA_DAY: saving days with replace on conflict, reading them
 * all in date order, and summing total sleep minutes over a date range.
 */
package app.pattern.dao;

import androidx.room.Dao;
import androidx.room.Insert;
import androidx.room.OnConflictStrategy;
import androidx.room.Query;

import app.health.data.SleepDay;

import java.sql.Timestamp;
import java.util.List;

/**
 * Dao ( data access object ) : sleep data , processed in day unit
 */
@Dao
public interface SleepDayDao {

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    void saveSleepDay(SleepDay obj);

    @Query("SELECT * FROM SLEEP_DATA_DAY ORDER BY DATE ASC")
    List<SleepDay> getAll();

    /**
     * BETWEEN includes both ends. SUM yields NULL when no row matches, which is why the return
     * type is Integer.
     */
    @Query("SELECT SUM( TOTAL_SLEEP_MINUTES ) FROM SLEEP_DATA_DAY WHERE DATE BETWEEN :start AND :end")
    Integer getTotal(Timestamp start, Timestamp end);

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    void insertAll(List<SleepDay> days);
}
