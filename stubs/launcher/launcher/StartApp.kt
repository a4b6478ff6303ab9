package launcher

import android.Manifest
import android.app.Activity
import android.app.Application
import android.app.Service
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.location.LocationManager
import android.os.Handler
import android.os.Looper
import android.provider.MediaStore
import android.view.PixelCopy
import android.view.View
import android.widget.ExpandableListView
import app.health.data.SleepItem
import app.menu.ui.FeetInches
import app.sleep.cache.SleepCache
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
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import pro.nap.MainActivity
import pro.nap.R

/**
 * THE HOST, not a test: starts the app the way Android's launcher does, with Robolectric as the
 * phone. It installs what the phone gives (its ringtones, location on and granted, the band in
 * reach through the band stand-in), boots MainActivity, runs each service the app starts, follows
 * each of the app's activities that the app starts, and writes a PNG of every screen it reaches to
 * target/screens/. On a fresh install the database is empty, so it first stores last night's sleep
 * through SleepCache, as a band sync does. With -Dopen=<drawer item> (e.g. Device, Settings,
 * About) it then opens that item of the start screen's drawer.
 *
 *     mvn -B -ntp test -Dtest=StartApp -Dsurefire.failIfNoSpecifiedTests=false [-Dopen=Device]
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h720dp-xhdpi", shadows = [RealTabHost::class, RealTabHost.RealTabSpec::class])
class StartApp {
    private val app = RuntimeEnvironment.getApplication() as Application
    private val screens = File("target/screens").apply { mkdirs() }

    @Test
    fun start() {
        Robolectric.setupContentProvider(Ringtones::class.java, MediaStore.AUTHORITY)
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION)
        shadowOf(app.getSystemService(Context.LOCATION_SERVICE) as LocationManager)
            .setProviderEnabled(LocationManager.GPS_PROVIDER, true)
        StandInBand().startAdvertising()
        storeLastNight()

        val launch = Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setClass(app, MainActivity::class.java)
        var screen: Activity = Robolectric.buildActivity(MainActivity::class.java, launch).setup().get()
        snap(screen, "MainActivity")
        while (true) screen = follow() ?: break

        val item = System.getProperty("open") ?: return
        screen.findViewById<View>(R.id.icon_menu_touch).performClick()
        run(1000)
        snap(screen, screen.javaClass.simpleName + "-drawer")
        click(screen.findViewById(R.id.expandable_list), item)
        while (follow() != null) continue
    }

    /** Last night as the band reports it: 20 min light, 90 deep, 30 REM, 60 light, 10 awake. */
    private fun storeLastNight() {
        SleepCache.companion.getInstance(app)
        var time = System.currentTimeMillis() - 10 * 3600000L
        val night = listOf(2 to 20, 3 to 90, 4 to 30, 2 to 60, 1 to 10).map { (stage, minutes) ->
            SleepItem(time, stage, minutes, 0).also { time += minutes * 60000L }
        }
        SleepCache.companion.insertSessionsAsync(night)
    }

    /** Runs the services the app started, then opens the next screen it started; null when none. */
    private fun follow(): Activity? {
        run(1500)
        while (true) {
            val service = shadowOf(app).nextStartedService ?: break
            @Suppress("UNCHECKED_CAST")
            val type = Class.forName(service.component!!.className) as Class<Service>
            Robolectric.buildService(type, service).create().startCommand(0, 1)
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
