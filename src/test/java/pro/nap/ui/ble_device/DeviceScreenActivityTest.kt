package pro.nap.ui.ble_device

import android.Manifest
import android.app.Application
import android.bluetooth.BluetoothAdapter
import android.os.Looper
import android.view.View
import android.widget.ListView
import android.widget.TextView
import app.ble.scan.BleDevice
import app.ble.settings.AppSettings
import app.settings.DeviceSettings
import band.StandInBand
import java.time.Duration
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowDialog
import pro.nap.R
import pro.nap.ble.core.Status
import pro.nap.start.PresenterService

@RunWith(RobolectricTestRunner::class)
class DeviceScreenActivityTest {
    private val app = RuntimeEnvironment.getApplication() as Application

    @Before
    fun openStores() {
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION)
        AppSettings.getInstance().init(app)
        DeviceSettings.getInstance().openDeviceSettings(app)
        PresenterService.proxy = null
    }

    /** Opens the screen and runs the service it starts (Robolectric only records a service start). */
    private fun open(): ActivityController<DeviceScreenActivity> {
        val controller = Robolectric.buildActivity(DeviceScreenActivity::class.java).setup()
        val started = shadowOf(app).nextStartedService
        assertEquals(PresenterService::class.java.name, started.component!!.className)
        Robolectric.buildService(PresenterService::class.java, started).create().startCommand(0, 1)
        return controller
    }

    private fun idleUntil(done: () -> Boolean) {
        val deadline = System.currentTimeMillis() + 10000
        while (!done() && System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50))
            Thread.sleep(5)
        }
    }

    @Test
    fun turnsBluetoothOnAndListsOnlyTheBandsWithASupportedName() {
        StandInBand().startAdvertising()
        StandInBand("AA:BB:CC:DD:EE:01", "Speaker").startAdvertising()
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(false)
        val found = open().get().findViewById<ListView>(R.id.list_device)

        assertTrue(BluetoothAdapter.getDefaultAdapter().isEnabled)
        idleUntil { found.adapter.count > 0 }
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500))
        assertEquals(listOf("ID115"), (0 until found.adapter.count).map { (found.adapter.getItem(it) as BleDevice).name })
    }

    @Test
    fun pairsTheTappedBandKeepsItAndReconnectsItFromMyBands() {
        val band = StandInBand().apply { startAdvertising() }
        val controller = open()
        val activity = controller.get()
        val found = activity.findViewById<ListView>(R.id.list_device)
        idleUntil { found.adapter.count > 0 }

        // A tap pairs it: the dialog turns to success once the service reports CONNECTED.
        found.adapter.getView(0, null, found).findViewById<View>(R.id.layout_root).performClick()
        val dialog = ShadowDialog.getLatestDialog()
        val title = dialog.findViewById<TextView>(R.id.txt_title)
        idleUntil { title.text == activity.getString(R.string.device_ok) }
        assertEquals(activity.getString(R.string.device_ok), title.text)
        val proxy = PresenterService.proxy!!
        assertEquals(Status.CONNECTED, proxy.status)

        // Added among my bands, which leaving the screen stores.
        dialog.findViewById<View>(R.id.but_add).performClick()
        controller.pause()
        assertEquals(band.address, DeviceSettings.getInstance().bleDeviceAddress1)

        // Once the link is down, a tap on the saved band connects it again.
        proxy.service.disconnect()
        idleUntil { proxy.status.isDisconnected }
        controller.resume()
        val mine = activity.findViewById<ListView>(R.id.list_device_my)
        mine.adapter.getView(0, null, mine).findViewById<View>(R.id.layout_root).performClick()
        idleUntil { proxy.status.isConnected }
        assertEquals(Status.CONNECTED, proxy.status)
        assertEquals(band.address, AppSettings.getInstance().address)
    }

    @Test
    fun theTitleOpensTheDeviceHelp() {
        open().get().findViewById<View>(R.id.name).performClick()
        val help = Robolectric.buildActivity(InfoDevicesActivity::class.java, shadowOf(app).nextStartedActivity).setup().get()
        assertEquals(help.getString(R.string.info_busytime_help_1),
            help.findViewById<TextView>(R.id.busytime_help_txt_1).text.toString())
    }
}
