/*
 * Declares reads, bulk inserts, a date-ranged average and the latest stored date for heart-rate
 * records.
 */
package app.pattern.dao;

import app.health.data.HeartRate;

import java.sql.Timestamp;
import java.util.List;

public interface HeartRateDao {
    List<HeartRate> getAllHeartRates();

    void insertHeartRates(List<HeartRate> heartRates);

    Integer getAverageRate(Timestamp startTime, Timestamp endTime);

    long getLatestDate();
}
