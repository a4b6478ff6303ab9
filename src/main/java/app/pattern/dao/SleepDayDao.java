package app.pattern.dao;

import androidx.room.Dao;
import androidx.room.Insert;
import androidx.room.OnConflictStrategy;

import app.health.data.SleepDay;

/**
 * Dao ( data access object ) : sleep data , processed in day unit
 */
@Dao
public interface SleepDayDao {

    /**
     * Saving a day that conflicts on a key replaces the existing row.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    void saveSleepDay(SleepDay obj);
}
