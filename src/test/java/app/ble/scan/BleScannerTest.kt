/*
 * Checks that BleScanner, started while a StandInBand advertises, reports that band to a
 * registered ScanListener exactly once under the name ID115 and calls onScanStopped when scanning
 * is turned off. The listener is added before the scan and removed in a finally block, so a failed
 * assertion still leaves BleScanner without it.
 */
package app.ble.scan

import android.os.Looper
import band.StandInBand
import java.time.Duration
import java.util.concurrent.CopyOnWriteArrayList
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class BleScannerTest {

    @Test
    fun scanReportsTheAdvertisingBandOnceUntilStopped() {
        val band = StandInBand()
        band.startAdvertising()
        val found = CopyOnWriteArrayList<BleDevice>()
        var stopped = false
        val listener = object : BleScanner.ScanListener {
            override fun onDeviceFound(device: BleDevice) {
                found.add(device)
            }

            override fun onScanStopped() {
                stopped = true
            }
        }
        BleScanner.addListener(listener)
        try {
            BleScanner.scanLeDevice(true)
            // The band advertises every 100 ms; a scan reports each address once.
            val deadline = System.currentTimeMillis() + 5000
            // Loops until at least one device has been found and the scanner reports scanning, or
            // five seconds pass; each pass advances the main looper 100 ms and sleeps 20 ms so
            // other threads can deliver results.
            while (System.currentTimeMillis() < deadline && (found.isEmpty() || BleScanner.isScanning().not())) {
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
                Thread.sleep(20)
            }
            // Another 500 ms, five advertising intervals, gives any repeated report time to arrive
            // before the list is checked for a single entry.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500))
            assertEquals(listOf("ID115" to band.address), found.map { it.name to it.address })
            BleScanner.scanLeDevice(false)
            assertTrue(stopped)
        } finally {
            BleScanner.removeListener(listener)
        }
    }
}
