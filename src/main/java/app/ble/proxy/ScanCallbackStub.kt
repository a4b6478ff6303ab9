/*
 * Empty BLE scan callback that BleProxy passes to the scanner.
 */
package app.ble.proxy

import android.bluetooth.le.ScanCallback

class ScanCallbackStub : ScanCallback()
