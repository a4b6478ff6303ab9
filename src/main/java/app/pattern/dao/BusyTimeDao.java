/*
 * Declares bulk insert, ordered read and clear operations for SportSummary records.
 */
package app.pattern.dao;

import app.health.data.SportSummary;

import java.util.List;

public interface BusyTimeDao {
    void insertAll(List<SportSummary> busyTimes);

    List<SportSummary> getAll();

    void deleteAll();
}
