/*
 * Declares a single read returning all device profile records.
 */
package app.pattern.dao;

import app.health.data.UserProfile;

import java.util.List;

public interface DeviceDao {
    List<UserProfile> getAllDevices();
}
