/*
 * Declares how one DeviceConfig is saved and later loaded back.
 */
package app.pattern.dao;

import app.health.data.DeviceConfig;

public interface StateDao {
    void saveState(DeviceConfig state);

    DeviceConfig loadState();
}
