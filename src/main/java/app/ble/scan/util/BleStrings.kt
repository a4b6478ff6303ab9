package app.ble.scan.util

import android.bluetooth.BluetoothAdapter

object BleStrings {
    /** A band address in the form "AA:BB:CC:DD:EE:FF" (upper-case hex), as getRemoteDevice takes it. */
    fun isValidAddress(address: String?): Boolean = BluetoothAdapter.checkBluetoothAddress(address)
}
