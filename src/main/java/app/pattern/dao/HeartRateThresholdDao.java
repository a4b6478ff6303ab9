/*
 * Declares a single-record insert for heart-rate threshold entries.
 */
package app.pattern.dao;

import app.health.data.HeartRateThreshold;

public interface HeartRateThresholdDao {
    void insertThreshold(HeartRateThreshold threshold);
}
