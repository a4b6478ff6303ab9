/*
 * Hosts the app's start screen. It opens the shared cache and settings singletons, starts the BLE
 * foreground service when the conditions are met, builds the navigation drawer menu and fills the
 * dashboard tiles. onCreate runs the setup steps in a fixed order, and the menu collections must
 * be filled before the adapter is built. onStart launches a background job that waits for
 * PresenterService.proxy, registers coreServiceListener, reconnects the stored device and then
 * reschedules the alarm. The listener and onResume share the cached step and calorie counts, and
 * write them into the TargetPointerView tiles on the main thread.
 */
package pro.nap.start

import android.app.Dialog
import android.bluetooth.BluetoothAdapter
import android.bluetooth.BluetoothManager
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.content.pm.ActivityInfo
import android.os.Bundle
import android.view.MenuItem
import android.view.View
import android.widget.AdapterView
import android.widget.Button
import android.widget.ExpandableListView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.activity.result.ActivityResult
import androidx.activity.result.ActivityResultCallback
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.appcompat.widget.AppCompatImageView
import androidx.core.app.ActivityCompat
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.LifecycleRegistry
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import app.alarm.AlarmTime
import app.ble.BleCallbackAdapter
import app.ble.settings.AppSettings as BlePreferences
import app.ble.scan.util.BleStrings
import app.sleep.granularity.Granularity
import app.dramelin.fragment.SaveLoadFragment
import app.profile.ProfileSettings
import app.settings2.AppSettings as ScheduleStore
import app.settings.AppSettings
import app.settings.DeviceSettings
import app.settings.SleepSettings
import app.sleep.cache.SleepCache
import app.dial.ActionBarHelper
import app.dial.PermissionUtils
import app.menu.ui.ExpandableMenuAdapter
import app.menu.ui.FeetInches
import com.google.android.material.navigation.NavigationView
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import pro.nap.R
import pro.nap.alarm.ReceiverAlarmService
import pro.nap.alarm.ui.AllAlarmOffOn
import pro.nap.ble.core.CoreServiceProxy
import pro.nap.chart.BaseChartActivity
import pro.nap.start.ui.DownRotateButton
import pro.nap.start.ui.GridViewSquare
import pro.nap.start.ui.PanelClockStart
import pro.nap.start.ui.TargetPointerView
import pro.nap.ui.ble_device.DeviceScreenActivity
import pro.nap.ui.book.BookScreenActivity
import pro.nap.ui.dramelin_setup.SleepScreenActivity
import pro.nap.ui.setting_ii.SettingScreenActivity
import pro.nap.ui.user_profile.UserProfileScreenActivity
import pro.nap.util.base.BaseActivity
import pro.nap.util.menu.DrawerLayoutHorizontalSupport
import pro.nap.util.view.BatteryBleValueView
import pro.nap.util.view.BluetoothOnOffView
import java.util.ArrayList
import java.util.LinkedHashMap

@Suppress("DEPRECATION", "OVERRIDE_DEPRECATION", "SameParameterValue")
class StartScreenActivity : BaseActivity(),
    LifecycleOwner, ActivityCompat.OnRequestPermissionsResultCallback ,
    View.OnClickListener {
    /**
     * This registry is replaced in onCreate and then moved to CREATED in onCreate, RESUMED in
     * onResume and DESTROYED in onDestroy.
     */
    private var lifecycleRegistry =  LifecycleRegistry(this)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        lifecycleRegistry = LifecycleRegistry(this)
        lifecycleRegistry.setCurrentState(Lifecycle.State.CREATED)
        setContentView(R.layout.activity_start)

        // These local helpers exist only inside onCreate and run only through the calls further
        // down. Each one wraps a single singleton initialization.
        fun openDataBase() {
            SleepCache.getInstance(applicationContext)
        }
        fun openBleSettings() {

            val preferences = BlePreferences.getInstance()
            preferences.init(applicationContext)
        }
        fun openAppSettings() {
            AppSettings.getInstance().openAppSettings(applicationContext)
        }
            fun openSleepSettings() {
            SleepSettings.getInstance().openSleepSettings(applicationContext)
         }
            fun openProfileSettings() {

            ProfileSettings.getInstance().init(this.applicationContext)
        }
        fun openDeviceSettings() {
            DeviceSettings.getInstance().openDeviceSettings(applicationContext)
        }
            fun resetBleData() {
            // The BLE state kept in the shared BLE preferences is set back to 0 every time this
            // screen is created.
            dataManager.setBleState(0)
        }
            fun requestLocationSettings() {
            PermissionUtils.openLocationSettings(applicationContext)}
        fun requestBleSettings() {
            // A blank first device address ends this at once. Otherwise it asks to enable
            // Bluetooth only when no service answers the ping and the location permission check
            // passes.
            if (!settings.getBleDeviceAddress1().isBlank()) {

                if (!isServiceRunning() && PermissionUtils.checkLocationPermission(this)) {

                    requestBluetoothEnable()
                }
            }

        }
        // When the first-rewrite flag is set, the stored config is copied into DeviceSettings once
        // and the flag is cleared, so later launches skip the copy. The flag is cleared even when
        // there was no config to copy.
        fun doFirstTimeTask() {
             if (AppSettings.getInstance().isFirstRewriteApp) {
                 applySettingsEntity()
            AppSettings.getInstance().isFirstRewriteApp= false
        }
        }

        // The cache and setting singletons are opened first, because resetBleData,
        // requestBleSettings and doFirstTimeTask read from them.
        openDataBase()
        openBleSettings()
        openAppSettings()
        openSleepSettings()

        openProfileSettings()
        openDeviceSettings()

        resetBleData()
        requestLocationSettings()
        requestBleSettings()

        doFirstTimeTask()

        ActionBarHelper.inflateActionBarView(R.layout.actionbar_start, this)
        val drawerLayout = findViewById<DrawerLayoutHorizontalSupport>(R.id.drawer_layout)
        // The drawer is given both the navigation view and the root layout that it slides
        // alongside.
        drawerLayout.set(findViewById<NavigationView>(R.id.nav_view),
            findViewById<LinearLayout>(R.id.view_root_linear))
        setupNavigationListener(findViewById<NavigationView>(R.id.nav_view))

        // This must run before the adapter below is built, because the adapter receives groupList
        // and childMap themselves.
        buildMenuItems()

        val listView: ExpandableListView = findViewById<ExpandableListView>(R.id.expandable_list)

        val adapter = ExpandableMenuAdapter(this, groupList, childMap, listView)

        findViewById<ExpandableListView>(R.id.expandable_list).setAdapter(adapter)

        // Passing null removes the default group expand indicator, so only the adapter's own icons
        // show.
        findViewById<ExpandableListView>(R.id.expandable_list).setGroupIndicator(null)

        // The alarm switch, Bluetooth indicator and battery view are created in code and placed
        // into empty placeholders in the layout. The alarm switch starts in its NULL state.
        findViewById<RelativeLayout>(R.id.alarm_on_of)
            .addView(AllAlarmOffOn(this,
                AllAlarmOffOn.AlarmState.NULL , this))

        findViewById<RelativeLayout>(R.id.ble_state).addView(BluetoothOnOffView(this, this))

        findViewById<RelativeLayout>(R.id.battery_state).addView(BatteryBleValueView(this, this, false))



        // The grid receives the activity as its lifecycle owner before setupListeners reads its
        // charMap.
        findViewById<GridViewSquare>(R.id.space_down_button).setLifecycleOwner(this)
        setupListeners()
    }
    /**
     * This is a ping/pong check over LocalBroadcastManager. sendBroadcastSync delivers PING_ACTION
     * to its receivers before it returns. The result is true only if a PONG_ACTION reaches the
     * temporary receiver while it is still registered, so a reply that arrives after
     * unregisterReceiver is never counted.
     */
    fun isServiceRunning(): Boolean {
        var isServiceRunning = false
        val localBroadcastReceiver = object : BroadcastReceiver() {
            override fun onReceive(context: Context?, intent: Intent?) {
                isServiceRunning = true
            }
        }
        val intentFilter = IntentFilter(PresenterService.PONG_ACTION)
        LocalBroadcastManager.getInstance(applicationContext).registerReceiver(localBroadcastReceiver, intentFilter)
        LocalBroadcastManager.getInstance(applicationContext).sendBroadcastSync(Intent(PresenterService.PING_ACTION))
        LocalBroadcastManager.getInstance(applicationContext).unregisterReceiver(localBroadcastReceiver)
        return isServiceRunning
    }
    /**
     * Each BLE callback switches to the main dispatcher before it touches views. onStart registers
     * this listener once the proxy is bound, and onDestroy removes it.
     */
    private val coreServiceListener = object : BleCallbackAdapter() {
        override fun onSyncData(status: Int) {
            GlobalScope.launch(Dispatchers.Main) {
                // Only status 100 refreshes the sleep tile from the day total. Every other status
                // is ignored.
                if (status == 100) {
                    findViewById<TargetPointerView>(R.id.button_sleep)?.apply {
                        setTime(SleepCache.getDayTotalAsync())
                    }
                }
            }
        }

        // The data byte is not read. The tiles take their values from the BLE preferences. A heart
        // rate of 0 shows "--", and 72 shows "72". Steps and calories are also stored in fields so
        // that onResume can redraw them.
        override fun onGetInfo(data: Byte) {
            GlobalScope.launch(Dispatchers.Main) {
                findViewById<TargetPointerView>(R.id.button_heart_rate)?.apply {
                    setPointer(if (dataManager.getHeartRate() == 0) "--" else dataManager.getHeartRate().toString())
                }
                stepCount = dataManager.getSteps()
                findViewById<TargetPointerView>(R.id.button_step)?.apply {
                    setPointer(stepCount)
                }
                calorieCount = dataManager.getCalories()
                findViewById<TargetPointerView>(R.id.button_calorie)?.apply {
                    setPointer(calorieCount)
                }
            }
        }

        override fun onBlueToothError(code: Int) {
            // No action needed
        }
    }
    /**
     * Holds the last calorie value from onGetInfo, starting at 0. onResume redraws it after the
     * activity returns.
     */
    private var calorieCount = 0
    /**
     * This starts as a snapshot of the proxy and can be null. The onStart loop reads
     * PresenterService.proxy again every 100 ms until the proxy is bound.
     */
    private var coreService: CoreServiceProxy? = PresenterService.proxy
    private val dataManager = BlePreferences.getInstance()
    private val settings: DeviceSettings = DeviceSettings.getInstance()
    private var stepCount = 0
    /**
     * The connection coroutine launched by onStart. It is cancelled before each relaunch and again
     * in onStop.
     */
    private var startJob: Job? = null
    /**
     * Groups appear in the order they are added. Only the first group gets a child list in
     * childMap, and the map keeps insertion order.
     */
    private var groupList: MutableList<FeetInches> = ArrayList()
    private var childMap: MutableMap<FeetInches, MutableList<FeetInches>> = LinkedHashMap()


    /**
     * The launcher is registered while the activity is being constructed, before it starts, as the
     * result API requires. The foreground service is started only for result code -1. Any other
     * result does nothing.
     */
    private val bluetoothEnableLauncher: ActivityResultLauncher<Intent> =
        registerForActivityResult(
            ActivityResultContracts.StartActivityForResult(),
            object : ActivityResultCallback<ActivityResult> {

                override fun onActivityResult(result: ActivityResult) {
                    if (result.resultCode == -1) {
                        val context = applicationContext
                        startForegroundService(Intent(context, PresenterService::class.java))
                    }
                }
            }
        )

    init {
        registerForActivityResult(ActivityResultContracts.RequestMultiplePermissions()) { result ->
            for (entry in result) {
            }
        }
    }

    /**
     * There are three outcomes. With no adapter, a short dialog appears. With the adapter off, the
     * system enable request opens, and the service starts later from the launcher callback. With
     * the adapter on, the service starts at once.
     */
    private fun requestBluetoothEnable() {
        val mBluetoothManager= applicationContext
            .getSystemService (Context.BLUETOOTH_SERVICE) as BluetoothManager?
        val bluetoothAdapter = mBluetoothManager?.adapter
        if (bluetoothAdapter == null) {
            showDialogNoBLE()
        } else {
            if (!bluetoothAdapter.isEnabled) {
                val enableBtIntent = Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE)
                bluetoothEnableLauncher.launch(enableBtIntent)
            } else {
                startForegroundService(
                    Intent(
                        applicationContext,
                        PresenterService::class.java
                    )
                )
            }
        }
    }
    override fun onStart() {
        super.onStart()

        startJob?.cancel()
        // The job runs on Dispatchers.Default, so its polling loops never block the main thread.
        // If the proxy is bound after about 300 ms, the first loop ends on roughly its fourth
        // check.
        startJob = CoroutineScope(Dispatchers.Default).launch {
            // 1. Wait for coreService to become available and bound
            while (true) {
                if (coreService != null && coreService?.isBound() == true) {
                    // The listener is added once per onStart, right after the first check that
                    // finds the proxy bound.
                    coreService?.addListener(coreServiceListener)
                    break
                }
                delay(100L)
                coreService = PresenterService.proxy
            }

            // 2. Only a stored device address leads to a reconnect
            if (BleStrings.isValidAddress(settings.getBleDeviceAddress1())) {
                // Wait until the service answers
                while (coreService?.isServiceAlive() != true) {
                    delay(100)
                }

                // 3. Connect once the service is disconnected and bound again
                if (coreService?.status?.isDisconnected == true) {
                    // A null proxy counts as unbound, so this loop keeps polling every 500 ms
                    // until the proxy is bound or the job is cancelled. connect is called once, on
                    // the first pass that finds it bound, and the loop ends after that pass's
                    // delay.
                    do {
                        val bound = coreService?.isBound() ?: false
                        if (bound) {
                            // 4. Set up connection parameters
                            dataManager.setDeviceAddress(settings.getBleDeviceAddress1())
                            dataManager.setDeviceProtocol(settings.getBleDeviceProtocol1())

                            // 5. Start connection workflow
                            coreService?.service?.connect(
                                dataManager.getAddress(),
                                dataManager.getProtocol()
                            )
                        }
                        delay(500)
                    } while (!bound)
                }
            }

            // 6. Reschedule alarm logic
            val reScheduleAlarm = ReceiverAlarmService()
            val alarm = ScheduleStore.getCycle()
            reScheduleAlarm.rescheduleAlarm(applicationContext, AlarmTime(applicationContext, alarm))
        }
    }
    override fun onResume() {
        super.onResume()
        lifecycleRegistry.setCurrentState(Lifecycle.State.RESUMED)
        val config = resources
        // A configuration orientation value of 2 makes the activity request portrait orientation.
        if (config.configuration.orientation == 2) requestedOrientation =
            ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
        refreshMonitorState( )
        dataManager.setAppVisible(true)
        // After 150 ms on the main thread the tiles are redrawn. Heart rate shows "--" until the
        // next onGetInfo. Steps and calories come from the cached fields, and their targets come
        // from ProfileSettings.
        GlobalScope.launch(Dispatchers.Main){

            delay(150L)

            findViewById<TargetPointerView>(R.id.button_sleep)?.apply {

                setTime(SleepCache.getDayTotalAsync())

            }

            findViewById<TargetPointerView>(R.id.button_heart_rate)?.apply {

                setPointer("--") }

            findViewById<TargetPointerView>(R.id.button_step)?.apply {

                setPointer(stepCount) }

            findViewById<TargetPointerView>(R.id.button_calorie)?.apply {

                setPointer(calorieCount) }

            // ProfileSettings is initialized again here to read the step target. The calorie
            // target is then read from the same singleton.
            findViewById<TargetPointerView>(R.id.button_step)?.apply { val target = ProfileSettings.getInstance().init(applicationContext)
                    .targetStep
                setTarget(target.toFloat()) }
            findViewById<TargetPointerView>(R.id.button_calorie)?.apply {
                setTarget(ProfileSettings.getInstance().targetCalories.toFloat())
            }
        }
        val drawerLayout = findViewById<DrawerLayoutHorizontalSupport>(R.id.drawer_layout)
        // The drawer is closed on every resume, so returning from a screen opened through the menu
        // shows the dashboard with the drawer shut.
        drawerLayout.closeDrawers()
        }


    override fun onPause() {
        super.onPause()
    }

    override fun onStop() {
        // Cancelling is cooperative, so a job waiting in a loop stops at its next delay.
        startJob?.cancel()
        startJob = null
        super.onStop()
    }

    override fun onDestroy() {
        super.onDestroy()
        lifecycleRegistry.setCurrentState(Lifecycle.State.DESTROYED)
        // The listener is removed from whichever proxy this activity last read in onStart.
        coreService?.removeListener(coreServiceListener)
    }

    override fun onBackPressed() {
        // Back closes this activity along with every activity below it in the task, instead of
        // returning to an earlier screen.
        finishAffinity()
    }

    /**
     * In first-time mode only the "touch me" hint is shown, and the cycle is not applied.
     * Otherwise the cycle is applied and the hint becomes invisible while keeping its space. Busy
     * time and the monitor switch are set in both cases. The clock click handler later reads the
     * hint's visibility.
     */
    private fun refreshMonitorState() {


        if (SleepSettings.getInstance().isFirstTime) {

            findViewById<TextView>(R.id.textView_ToucheMe).visibility = View.VISIBLE

        } else {

            findViewById<PanelClockStart>(R.id.panel_clock_start).setXCycle(
                ScheduleStore.getCycle())

            findViewById<TextView>(R.id.textView_ToucheMe).visibility = View.INVISIBLE
        }



        findViewById<PanelClockStart>(R.id.panel_clock_start).setXBusyTime(ScheduleStore.getBusyTime())

        findViewById<DownRotateButton>(R.id.monitor_heart_butt).setStart(SleepSettings.getInstance().isSwitchMonitor)

    }

    /**
     * The first group gets four children: busy time, patterns, config and load pattern. Their
     * childPosition values 0 to 3 become the sleep screen page. groupList ends with six entries at
     * positions 0 to 5, matching onGroupClick. Every call appends, so calling this twice would
     * duplicate the entries.
     */
    private fun buildMenuItems() {
        val feetInches = FeetInches()
        feetInches.setInches(R.string.dramelin_sleep)
        feetInches.setFeet(R.drawable.power_sleep)
        groupList.add(feetInches)
        val list: MutableList<FeetInches> = ArrayList()
        val FeetInches1 = FeetInches()
        FeetInches1.setInches(R.string.busy_time)
        FeetInches1.setFeet(R.drawable.ic_circle_medium_black_18dp)
        list.add(FeetInches1)
        val FeetInches2 = FeetInches()
        FeetInches2.setInches(R.string.patterns)
        FeetInches2.setFeet(R.drawable.ic_circle_medium_black_18dp)
        list.add(FeetInches2)
        val FeetInches4 = FeetInches()
        FeetInches4.setInches(R.string.config)
        FeetInches4.setFeet(R.drawable.ic_circle_medium_black_18dp)
        list.add(FeetInches4)
        val FeetInches6= FeetInches()
        FeetInches6.setInches(R.string.load_pattern)
        FeetInches6.setFeet(R.drawable.ic_circle_medium_black_18dp)
        list.add(FeetInches6)
        childMap[groupList.first()] = list
        val FeetInches7= FeetInches()
        FeetInches7.setInches(R.string.user_profil)
        FeetInches7.setFeet(R.drawable.ic_account_details_black_24dp)
        groupList.add(FeetInches7)
        val FeetInches9= FeetInches()
        FeetInches9.setInches(R.string.device)
        FeetInches9.setFeet(R.drawable.ic_watch_black_24dp)
        groupList.add(FeetInches9)
        val FeetIncheset= FeetInches()
        FeetIncheset.setInches(R.string.settingEnt)
        FeetIncheset.setFeet(R.drawable.ic_settings_black_24dp)
        groupList.add(FeetIncheset)
        val FeetInchesbook= FeetInches()
        FeetInchesbook.setInches(R.string.book)
        FeetInchesbook.setFeet(R.drawable.ic_book_open_page_variant_black_24dp)
        groupList.add(FeetInchesbook)

        val FeetInchesAbout= FeetInches()
        FeetInchesAbout.setInches(R.string.about_app)
        FeetInchesAbout.setFeet(R.drawable.ic_information_variant_black_24dp)
        groupList.add(FeetInchesAbout)




    }

    /**
     * Copies each alarm, ringtone, monitoring and sleep field from the cached config into
     * DeviceSettings. If getConfigAsync returns null, nothing is copied.
     */
    private fun applySettingsEntity() {
        val settings = DeviceSettings.getInstance().openDeviceSettings(this.applicationContext)

        val settingEnt = SleepCache.getConfigAsync()

        settingEnt?.run {
            settings.typeAllAlarmBefore = typeAllAlarmBefore
            settings.timeAlarmBefore    = timeAlarmBefore
            settings.volumeRingtoneBefore = volumeRingtoneBefore
            settings.idRingtoneBefore     = idRingtoneBefore
            settings.txtRingtoneBefore    = txtRingtoneBefore
            settings.typeAllAlarmAfter = typeAllAlarmAfter
            settings.timeAlarmAfter    = timeAlarmAfter
            settings.volumeRingtoneAfter  = volumeRingtoneAfter
            settings.idRingtoneAfter      = idRingtoneAfter
            settings.txtRingtoneAfter     = txtRingtoneAfter
            settings.isVisibleMonitoring = visibleMonitoring
            settings.isAutoMonitoring    = autoMonitoring
            settings.isAutoAwakeInRem    = autoAwakeInRem

            settings.isAllAlarmActivate = allAlarmActivate
            settings.isRingNeverendBefore = ringNeverEndBefore
            settings.isRingNeverendAfter  = ringNeverEndAfter
            settings.typAlarm  = typAlarm
            settings.timeSleep = timeSleep

            settings.isBeforeAfterSleep= isBeforeAfterSleep
        }
    }

    private fun setupNavigationListener(navigationView: NavigationView) {
        // Returning true accepts the selection. No screen is opened from this handler.
        navigationView.setNavigationItemSelectedListener(
            NavigationView.OnNavigationItemSelectedListener { item: MenuItem ->
// set item as selected to persist highlight
// close drawer when item is tapped
                item.setChecked(true)
                val drawerLayout = findViewById<DrawerLayoutHorizontalSupport>(R.id.drawer_layout)
                drawerLayout.closeDrawers()
                true
            }
        )
    }
    /**
     * The dialog shows a single line of text with its button hidden, and it dismisses itself after
     * 2500 ms. The user can cancel it sooner because it is cancelable.
     */
    private fun showDialogNoBLE() {
        val dialog = Dialog(this)
        dialog.requestWindowFeature(1)
        dialog.setContentView(R.layout.activate_dialog)
        val window = dialog.window
        if (window != null) {
            window.setLayout(-2, -2)
        }
        dialog.setTitle(null)
        dialog.setCancelable(true)
        val button = dialog.findViewById<Button>(R.id.alarm_on_of_dialog)
        button.setVisibility(View.GONE)
        val textView = dialog.findViewById<TextView>(R.id.txtxView)
        textView.setSingleLine(true)
        dialog.findViewById<TextView>(R.id.txtxView).setText(R.string.notBLE)
        dialog.show()

        CoroutineScope(Dispatchers.Main).launch {
            delay(2500L)
            dialog.dismiss()
        }
    }
    private fun setupListeners() {

        // Both registrations pass this activity as the listener, together with the start or stop
        // image. onClick tells the two image ids apart.
        findViewById<DownRotateButton>(R.id.monitor_heart_butt)
            .setOnClickListener(
                this,
                findViewById<AppCompatImageView>(R.id.monitor_start_butt),
            )

        findViewById<DownRotateButton>(R.id.monitor_heart_butt).
        setOnClickListener(
                this,
                findViewById<AppCompatImageView>(R.id.monitor_stop_butt),
            )

        // navbar menu bar
        findViewById<RelativeLayout>(R.id.icon_menu_touch).setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View) {
                // The same gravity value is used to check the drawer and to open it, so the icon
                // toggles it: open when closed, closed when open.
                if (findViewById<DrawerLayoutHorizontalSupport>(R.id.drawer_layout).isDrawerOpen(8388611)) {
                    findViewById<DrawerLayoutHorizontalSupport>(R.id.drawer_layout).closeDrawers()
                } else {
                    findViewById<DrawerLayoutHorizontalSupport>(R.id.drawer_layout).openDrawer(8388611)
                }
            }
        })


// start menu listener
        findViewById<ExpandableListView>(R.id.expandable_list).setOnChildClickListener(
            object : ExpandableListView.OnChildClickListener {
                override fun onChildClick(
                    parent           : ExpandableListView?,
                    v                : View?,
                    groupPosition    : Int,
                    childPosition    : Int,
                    id               : Long
                ):Boolean {
                    // Only children of group 0 act, and only after first-time setup is done.
                    // childPosition becomes the sleep screen page. Child 3, load pattern, hides
                    // the save button. Returning false leaves default handling to the list.
                    if (groupPosition == 0)
                    {
                        if (!SleepSettings.getInstance().isFirstTime)
                        {
                            SleepScreenActivity.currentPage = childPosition
                            SaveLoadFragment.setSaveButtonHidden(childPosition == 3)
                              startScreen( SleepScreenActivity::class.java, true)

                        }
                    }

                    return false
                }
            }
        )
        findViewById<ExpandableListView>(R.id.expandable_list).setOnGroupClickListener(
            object : ExpandableListView.OnGroupClickListener {
                override fun onGroupClick(
                    parent          : ExpandableListView?, v: View?,
                    groupPosition   : Int,
                    id              : Long
                ): Boolean {
                    // Each check requires both the position and the id to match. During first-time
                    // setup, group 0 opens the sleep screen at page 0 and returns true, so the
                    // group does not expand. Otherwise false lets it expand to show its children.
                    // For example, group 2 with id 2 opens the device screen.
                    if (groupPosition == 0 && id == 0L) {
                        if (SleepSettings.getInstance().isFirstTime) {
                            SleepScreenActivity.currentPage = 0
                              startScreen( SleepScreenActivity::class.java, true)
                            return true
                        }
                    }
                    if (groupPosition == 1 && id == 1L) {
                          startScreen(UserProfileScreenActivity::class.java,true)
                    }
                    if (groupPosition == 2 && id == 2L) {
                          startScreen(DeviceScreenActivity::class.java,true)
                    }
                    if (groupPosition == 3 && id == 3L) {
                          startScreen(SettingScreenActivity::class.java,true)
                    }
                    if (groupPosition == 4 && id == 4L) {
                          startScreen(BookScreenActivity::class.java,true)
                    }
                    if (groupPosition == 5 && id == 5L) {
                          startScreen(InfoStartActivity::class.java,true)
                    }
                    return false
                }
            }
        )

        findViewById<PanelClockStart>(R.id.panel_clock_start).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                // A hint visibility of 0 opens page 0. Any other value opens page 2.
                SleepScreenActivity.currentPage = if (findViewById<TextView>(R.id.textView_ToucheMe).visibility == 0) 0 else 2
                clickFeedback(v)
                  startScreenFromClock(SleepScreenActivity::class.java, true)
            }
        })
        // btton click listener
        val spaceDownButton = findViewById<GridViewSquare>(R.id.space_down_button)
        spaceDownButton.onItemClickListener = object : AdapterView.OnItemClickListener {
            override fun onItemClick(
                parent: AdapterView<*>?,
                v: View, position: Int, id: Long
            ) {
                clickFeedback(v)
                // The chart range is reset before a chart screen opens.
                BaseChartActivity.currentRange = Granularity.NULL
                // The position indexes the values of charMap in iteration order. Even positions
                // open their screen from the left and odd positions from the right. For example,
                // position 3 opens the fourth value from the right.
                if (position % 2 == 0) {
                      startScreenFromLeft(
                        findViewById<GridViewSquare>(
                            R.id.space_down_button).charMap.values.toList()
                            .get(position),true)
                } else {
                    startScreenFromRight(
                        findViewById<GridViewSquare>(
                            R.id.space_down_button).charMap.values.toList()
                            .get(position),true)
                }
            }
        }
    }

    override fun onClick(view: View?) {
        // Only these two ids change the monitor switch, and the band gets its on (11) or off (12)
        // command. Clicks from any other view do nothing.
        if (view?.id == R.id.monitor_start_butt){
            SleepSettings.getInstance().setSwitchMonitor(true)
            dataManager.notifyChanged(11)
        }
        if (view?.id == R.id.monitor_stop_butt){
            SleepSettings.getInstance().setSwitchMonitor(false)
            dataManager.notifyChanged(12)
        }
    }

    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<String>,
        grantResults: IntArray
    ) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // An empty result array returns early, before any index is read.
        if (grantResults.isEmpty()) return
        // For request code 202, Bluetooth enabling is retried only when the first result equals 0.
        if (requestCode == 202 && grantResults[0] == 0) {
            requestBluetoothEnable()
        }

        if (requestCode == 3198) {
            if (grantResults.size >= 1) {
                val firstResult = grantResults[0]
            }
            if (grantResults.size >= 2) {
                val secondResult = grantResults[1]
            }
            if (grantResults.size >= 3) {
                val thirdResult = grantResults[2]
            }
        }
    }

}
