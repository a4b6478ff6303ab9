/*
 * Declares the four operations on stored ScheduleRecord objects: insert, list all, delete and
 * upsert.
 */
package app.pattern.dao;

import app.health.data.ScheduleRecord;

import java.util.List;

public interface SavePatternDao {
    void insertSavePattern(ScheduleRecord pattern);

    List<ScheduleRecord> getAllSavePatterns();

    void deleteSavePattern(ScheduleRecord pattern);

    void upsertSavePattern(ScheduleRecord save);
}
