/*
 * THE HOST, not a test: starts the app the way Android's launcher does, with Robolectric as the
 * phone. It installs what the phone gives (its ringtones, location on and granted, the band in
 * reach through the band stand-in, which holds the last two days: activity, last night's sleep,
 * heart rate and today's totals), boots MainActivity, runs each service the app starts, follows
 * each of the app's activities that the app starts, and writes a PNG of every screen it reaches to
 * target/screens/. With -Dopen=<drawer item> (e.g. Device, Settings, About) it then opens that
 * item of the start screen's drawer; with -Dopen=Device -Dpair=<band name> it taps that band in
 * the Device screen's list, lets it connect and sync, goes back to the start screen and writes its
 * PNG again, now with the band's values.
 *
 *     mvn -B -ntp test -Dtest=StartApp -Dsurefire.failIfNoSpecifiedTests=false [-Dopen=Device [-Dpair=ID115]]
 */
package launcher

import android.Manifest
import android.app.Activity
import android.app.Application
import android.app.Service
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Canvas
import android.location.LocationManager
import android.os.Handler
import android.os.Looper
import android.os.SystemClock
import android.provider.MediaStore
import android.view.MotionEvent
import android.view.PixelCopy
import android.view.View
import android.widget.ExpandableListView
import android.widget.ListView
import android.widget.TextView
import app.ble.BleCallbackAdapter
import app.menu.ui.FeetInches
import app.sleep.cache.SleepCache
import band.Id115Band
import band.StandInBand
import java.io.File
import java.io.FileOutputStream
import java.time.Duration
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ServiceController
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowDialog
import pro.nap.MainActivity
import pro.nap.R
import pro.nap.start.PresenterService

@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h720dp-xhdpi", shadows = [RealTabHost::class, RealTabHost.RealTabSpec::class])
class StartApp {
    private val app = RuntimeEnvironment.getApplication() as Application
    private val services = mutableMapOf<Class<Service>, ServiceController<Service>>()
    private val screens = File("target/screens").apply { mkdirs() }
    private val held = history()

    @Test
    fun start() {
        Robolectric.setupContentProvider(Ringtones::class.java, MediaStore.AUTHORITY)
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION)
        shadowOf(app.getSystemService(Context.LOCATION_SERVICE) as LocationManager)
            .setProviderEnabled(LocationManager.GPS_PROVIDER, true)
        StandInBand().apply { responder = held }.startAdvertising()

        val launch = Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setClass(app, MainActivity::class.java)
        var screen: Activity = Robolectric.buildActivity(MainActivity::class.java, launch).setup().get()
        snap(screen, "MainActivity")
        while (true) screen = follow() ?: break

        val item = System.getProperty("open") ?: return
        screen.findViewById<View>(R.id.icon_menu_touch).performClick()
        run(1000)
        snap(screen, screen.javaClass.simpleName + "-drawer")
        click(screen.findViewById(R.id.expandable_list), item)
        var opened = screen
        while (true) opened = follow() ?: break
        pair(opened, screen)
    }

    /**
     * What the band holds: last night (20 min light, 90 deep, 30 REM, 60 light, 10 awake), a
     * morning walk and heart rates of yesterday, and today's totals.
     */
    private fun history(): Id115Band {
        val hour = 3600000L
        val yesterday = System.currentTimeMillis() / hour * hour - 24 * hour
        var time = System.currentTimeMillis() - 10 * hour
        val night = listOf(2 to 20, 3 to 90, 4 to 30, 2 to 60, 1 to 10).map { (stage, minutes) ->
            Id115Band.SleepRecord(time, stage, minutes).also { time += minutes * 60000L }
        }
        val walk = (0 until 4).map { Id115Band.ActivityRecord(yesterday + it * 900000L, 1, 900 + it * 150, 12, 40000, 700) }
        val pulse = (0 until 6).map { Id115Band.HeartRateRecord(yesterday + it * 600000L, 64 + it * 3) }
        return Id115Band(walk, night, pulse).apply { totals(steps = 6240, calories = 310, distance = 4300, heartRate = 68) }
    }

    /**
     * With -Dpair=<band name>, on the Device screen: taps that band's row when the scan lists it,
     * waits for the link and the sync, adds the band, goes back and writes the start screen again.
     */
    private fun pair(device: Activity, start: Activity) {
        val name = System.getProperty("pair") ?: return
        val list = device.findViewById<ListView>(R.id.list_device) ?: return println("-Dpair needs -Dopen=Device")
        fun row() = (0 until list.childCount).map { list.getChildAt(it) }
            .firstOrNull { it.findViewById<TextView>(R.id.txt_name)?.text == name }
        until { row() != null } ?: return println("no band named $name in reach")
        var synced = false
        PresenterService.proxy!!.addListener(object : BleCallbackAdapter() {
            override fun onSyncData(progress: Int) {
                synced = synced || progress == 100
            }
        })
        tap(device, row()!!)
        until { synced } ?: println("the band did not finish its sync")
        val cache = SleepCache.companion
        until { cache.heartRatesAsync.size == held.heartRates.size }
        println("stored: ${SleepCache.getSleepEvents().size} activity, ${cache.sleepItemsAsync.size} sleep, ${cache.heartRatesAsync.size} heart-rate records")
        ShadowDialog.getLatestDialog()?.findViewById<View>(R.id.but_add)?.performClick()
        device.onBackPressed()
        // Back on the start screen, whose drawer is still open: its menu button closes it.
        tap(start, start.findViewById(R.id.icon_menu_touch))
        // The screen's frames, drawn as a display draws them, move the drawer out.
        val frame = Canvas(Bitmap.createBitmap(start.window.decorView.width, start.window.decorView.height, Bitmap.Config.ARGB_8888))
        repeat(30) { run(50); start.window.decorView.draw(frame) }
        snap(start, start.javaClass.simpleName)
    }

    /** A finger's tap on the view, through the screen's window. */
    private fun tap(screen: Activity, view: View) {
        val at = IntArray(2).also { view.getLocationInWindow(it) }
        val x = at[0] + view.width / 2f
        val y = at[1] + view.height / 2f
        val time = SystemClock.uptimeMillis()
        screen.window.decorView.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_DOWN, x, y, 0))
        screen.window.decorView.dispatchTouchEvent(MotionEvent.obtain(time, time + 100, MotionEvent.ACTION_UP, x, y, 0))
    }

    /**
     * Runs the main looper 20 ms at a time (each answer of the band arrives whole), with time for
     * the link's threads between, until the condition holds; null after a minute.
     */
    private fun until(done: () -> Boolean): Unit? {
        val end = System.currentTimeMillis() + 60000
        while (!done()) {
            if (System.currentTimeMillis() > end) return null
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20))
            Thread.sleep(10)
        }
        return Unit
    }

    /** Runs the services the app started, then opens the next screen it started; null when none. */
    private fun follow(): Activity? {
        run(1500)
        while (true) {
            val service = shadowOf(app).nextStartedService ?: break
            @Suppress("UNCHECKED_CAST")
            val type = Class.forName(service.component!!.className) as Class<Service>
            // A service started again gets the start command in the instance that runs, as on Android.
            services.getOrPut(type) { Robolectric.buildService(type, service).create() }.startCommand(0, 1)
            run(1500)
        }
        while (true) {
            val intent = shadowOf(app).nextStartedActivity ?: return null
            if (intent.component?.packageName != app.packageName) {
                println("not followed (not the app's screen): $intent")
                continue
            }
            @Suppress("UNCHECKED_CAST")
            val type = Class.forName(intent.component!!.className) as Class<Activity>
            val screen = Robolectric.buildActivity(type, intent).setup().get()
            run(1500)
            snap(screen, type.simpleName)
            return screen
        }
    }

    /** Clicks the drawer row whose text is the given name, a group or a child of the first group. */
    private fun click(list: ExpandableListView, name: String) {
        val adapter = list.expandableListAdapter
        fun matches(item: Any) = app.getString((item as FeetInches).getInches()).equals(name, ignoreCase = true)
        for (group in 0 until adapter.groupCount) {
            if (matches(adapter.getGroup(group))) {
                val position = list.getFlatListPosition(ExpandableListView.getPackedPositionForGroup(group))
                list.performItemClick(adapter.getGroupView(group, false, null, list), position, adapter.getGroupId(group))
                return
            }
            for (child in 0 until adapter.getChildrenCount(group)) {
                if (matches(adapter.getChild(group, child))) {
                    list.expandGroup(group)
                    val position = list.getFlatListPosition(ExpandableListView.getPackedPositionForChild(group, child))
                    list.performItemClick(adapter.getChildView(group, child, false, null, list), position, adapter.getChildId(group, child))
                    return
                }
            }
        }
        println("no drawer item named $name")
    }

    /** Lets the app's timers and its background work run for this many milliseconds. */
    private fun run(millis: Long) {
        val end = System.currentTimeMillis() + millis
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50))
            Thread.sleep(10)
        }
    }

    /**
     * Copies the window as the phone draws it: PixelCopy, which Robolectric answers at once
     * through its hardware renderer, after a frame's layout; a drawing that asks for a new layout
     * is followed by the next frame, as on the phone.
     */
    private fun snap(screen: Activity, name: String) {
        val view = screen.window.decorView
        val bitmap = Bitmap.createBitmap(view.width, view.height, Bitmap.Config.ARGB_8888)
        var frames = 0
        do {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16))
            PixelCopy.request(screen.window, bitmap, {}, Handler(Looper.getMainLooper()))
        } while (view.isLayoutRequested && ++frames < 5)
        val file = File(screens, "$name.png")
        FileOutputStream(file).use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
        println("screen: $file")
    }
}
