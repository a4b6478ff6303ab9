/*
 * Declares Room operations on SLEEP_DATA_ITEM: bulk insert with replace on conflict, reading in
 * date order, and minute sums over an inclusive date range, optionally filtered by status. It also
 * covers deleting rows whose dates exactly match a given list, and reading the newest row's date
 * and SLEEP_beginning_end value.
 */
package app.pattern.dao;

import androidx.room.Dao;
import androidx.room.Insert;
import androidx.room.OnConflictStrategy;
import androidx.room.Query;

import app.health.data.SleepItem;

import java.sql.Timestamp;
import java.util.List;

@Dao
public interface SleepItemDao {

    @Query("SELECT * FROM SLEEP_DATA_ITEM ORDER BY DATE ASC")
    List<SleepItem> getAllItems();

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    void insertItems(List<SleepItem> items);

    @Query("SELECT MAX( DATE ) FROM SLEEP_DATA_ITEM ")
    long getLatestDate();

    @Query("SELECT SUM( SLEEP_MINUTES ) FROM SLEEP_DATA_ITEM " +
            " WHERE SLEEP_STATUS = :status AND DATE " +
            " BETWEEN :start AND :end ")
    Integer sumMinutesByStatusBetween(int status, Timestamp start, Timestamp end);

    @Query("DELETE FROM SLEEP_DATA_ITEM " +
            " WHERE DATE IN (:timestamps)")
    void deleteItemsByDates(List<? extends Timestamp> timestamps);

    /**
     * The subquery picks the greatest DATE, so the value comes from the most recent row. If
     * several rows share that date, any one of them may be read.
     */
    @Query("SELECT SLEEP_beginning_end FROM SLEEP_DATA_ITEM " +
            " WHERE DATE = ( SELECT MAX( DATE ) FROM SLEEP_DATA_ITEM )")
    int getLastSleepStatus();

    @Query("SELECT SUM( SLEEP_MINUTES ) FROM SLEEP_DATA_ITEM " +
            " WHERE DATE " +
            " BETWEEN :start AND :end ")
    Integer sumMinutesBetween(Timestamp start, Timestamp end);
}
