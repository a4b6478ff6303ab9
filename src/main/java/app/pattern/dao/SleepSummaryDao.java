/*
 * Declares Room operations that insert SportDay records with replace on conflict and sum
 * TOTAL_SLEEP_MINUTES from SLEEP_STAT over an inclusive date range.
 */
package app.pattern.dao;

import androidx.room.Dao;
import androidx.room.Insert;
import androidx.room.OnConflictStrategy;
import androidx.room.Query;

import app.health.data.SportDay;

import java.sql.Timestamp;

@Dao
public interface SleepSummaryDao {

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    void insertStat(SportDay obj);

    @Query("SELECT sum(TOTAL_SLEEP_MINUTES) " +
            " FROM SLEEP_STAT" +
            " WHERE DATE BETWEEN :start AND :end")
    Integer getTotalMinutes(Timestamp start, Timestamp end);
}
