/*
 * Declares Room operations on SLEEP_DATA_ITEM_TMP: bulk insert with replace on conflict, reading
 * every row in date order, and deleting all rows.
 */
package app.pattern.dao;

import androidx.room.Dao;
import androidx.room.Insert;
import androidx.room.OnConflictStrategy;
import androidx.room.Query;

import app.health.data.SleepItemTmp;

import java.util.List;

@Dao
public interface TmpSleepItemDao {
    @Query("SELECT * FROM SLEEP_DATA_ITEM_TMP ORDER BY DATE ASC")
    List<SleepItemTmp> getAllTmpItems();

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    void insertTmpItems(List<SleepItemTmp> items);

    @Query("DELETE FROM SLEEP_DATA_ITEM_TMP")
    void clearTmpItems();
}
