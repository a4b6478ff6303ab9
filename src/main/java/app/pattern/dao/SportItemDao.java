/*
 * Declares the item store: list all items, average step count between two timestamps, bulk insert
 * and latest date.
 */
package app.pattern.dao;

import app.health.data.SportItem;

import java.sql.Timestamp;
import java.util.List;

public interface SportItemDao {
    List<SportItem> getAllItems();                     //读取所有数据

    Integer getAverageStepCount(Timestamp lastTime, Timestamp nextTime);

    void insertAll(List<SportItem> sportDatas);

    long getLatestDate();
}
