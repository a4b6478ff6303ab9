package app.ble.device.adapter;

import app.ble.scan.BleDevice;

/**
 * Интерфейс обратного вызова для событий выбора устройства.
 *
 */
public interface DeviceSelectionListener {

    /**
     * Вызывается при выборе устройства.
     */
    void onDeviceSelected(final BleDevice bleDevice);
}
