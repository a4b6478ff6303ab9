/*
 * Runs a four-page setup wizard in a ViewPager2: busy time (0), pattern (1), config (2) and save
 * (3), with a tab strip labelled by TabTitleConfigurator. The page callback keeps the shared
 * companion currentPage in step with the pager and switches the title and the accept, forward and
 * info buttons. Click handlers and onCycleSelected call that callback directly to change pages.
 * Accepting copies the config fragment's cycle into AppSettings.cycle, reschedules the alarm and
 * shows a dialog. That dialog either confirms activation and closes itself, or asks the user to
 * activate and grant overlay permission. When the user returns from the permission screen,
 * onResume reads the request flag and sets the alarm state from whether the permission was
 * granted.
 */
package pro.nap.ui.dramelin_setup

import android.app.Dialog
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.provider.Settings
import android.view.View
import android.view.Window
import android.view.WindowManager
import android.widget.Button
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.Fragment
import androidx.viewpager2.widget.ViewPager2

import com.google.android.material.tabs.TabLayoutMediator

import app.alarm.AlarmTime
import app.cycle.Cycle
import app.dial.ActionBarHelper.inflateActionBarView
import app.dramelin.fragment.BusyTimeFragment
import app.dramelin.fragment.ConfigFragment
import app.dramelin.fragment.CycleSelectListener
import app.dramelin.fragment.PatternFragment
import app.dramelin.fragment.PatternPagerAdapter
import app.dramelin.fragment.SaveLoadFragment
import app.settings.SleepSettings
import app.settings2.AppSettings

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

import kotlin.math.abs

import pro.nap.R
import pro.nap.alarm.ReceiverAlarmService
import pro.nap.ui.dramelin_setup.busytime.InfoBusyTimeActivity
import pro.nap.ui.dramelin_setup.config.InfoConfigActivity
import pro.nap.ui.dramelin_setup.pattern.InfoPatternActivity
import pro.nap.ui.dramelin_setup.saveloadpattern.InfoSaveActivity

/**
 * Serves as the click listener for every button registered in onCreate, and as the
 * CycleSelectListener handed to PatternFragment.
 */
class SleepScreenActivity : AppCompatActivity(), View.OnClickListener,
    CycleSelectListener {

    /**
     * The page callback and click handlers read this shared settings object, and onCreate calls
     * openSleepSettings on it before wiring any of them.
     */
    private val sleepSettings: SleepSettings = SleepSettings.getInstance()
    companion object {
        // It lives in the companion, so it outlives the activity instance: a value from
        // setStartPage, or the last page viewed, is applied by onStart the next time the screen
        // opens.
        var currentPage = 0

        /** Sets the page the screen opens on. */
        fun setStartPage(page: Int) {
            currentPage = page
        }
    }
    /**
     * These are assigned in onCreate; acceptConfig and onCycleSelected read configFragment and
     * would throw if called before that.
     */
    lateinit var configFragment: ConfigFragment
    lateinit var busyTimeFragment: BusyTimeFragment
    lateinit var patternFragment: PatternFragment
    lateinit var saveLoadFragment: SaveLoadFragment
    /**
     * These are kept only for the auto-closing confirmation dialog, so onDestroy can cancel the
     * pending dismissal and close a dialog that is still showing.
     */
    private var noticeDialog: Dialog? = null
    private var noticeJob: Job? = null
    private val pageChangeCallback = object : ViewPager2.OnPageChangeCallback() {
        override fun onPageScrollStateChanged(state: Int) {
            super.onPageScrollStateChanged(state)

            // Swiping is locked while dragging on the pattern or save page
            val isSwipeIn = (state == 1 && AppSettings.cycle.isNo())
                    && (findViewById<ViewPager2>(R.id.viewPager).currentItem == 1
                    || findViewById<ViewPager2>(R.id.viewPager).currentItem == 3 )

            if (isSwipeIn) {
                findViewById<ViewPager2>(R.id.viewPager).isUserInputEnabled = false
            } else {
                findViewById<ViewPager2>(R.id.viewPager).isUserInputEnabled = true
            }

        }
        // The pager calls this, and so do arrow_forward, onCycleSelected and onStart to navigate.
        // Each call stores the position, sets the title and the button visibility, then moves the
        // pager with setCurrentItem.
        override fun onPageSelected(position: Int) {
            currentPage = position
            val title: StringBuilder
            // During first-time setup the forward arrow on the pattern page is hidden, so the user
            // cannot step on to the config page with it.
            val showEndButton = if (sleepSettings.isFirstTime()) View.GONE else View.VISIBLE
            title = when (position) {
                0 -> {
                    findViewById<RelativeLayout>(R.id.acept_config_bar).visibility = View.GONE
                    findViewById<RelativeLayout>(R.id.acept_config_tab).visibility = View.GONE
                    findViewById<RelativeLayout>(R.id.arrow_forward).visibility = View.VISIBLE
                    findViewById<RelativeLayout>(R.id.info_tab).visibility = View.VISIBLE
                    StringBuilder(resources.getString(R.string.busy_time))
                }
                1 -> {
                    findViewById<RelativeLayout>(R.id.acept_config_bar).visibility = View.GONE
                    findViewById<RelativeLayout>(R.id.acept_config_tab).visibility = View.GONE
                    findViewById<RelativeLayout>(R.id.arrow_forward).visibility = showEndButton
                    findViewById<RelativeLayout>(R.id.info_tab).visibility = View.VISIBLE
                    StringBuilder(resources.getString(R.string.pattern))
                }
                // The config page leaves acept_config_tab and info_tab as they are, so the state
                // set by ConfigFragment or onResume survives.
                2 -> {
                    findViewById<RelativeLayout>(R.id.arrow_forward).visibility = View.GONE
                    findViewById<RelativeLayout>(R.id.acept_config_bar).visibility = View.VISIBLE
                    StringBuilder(resources.getString(R.string.config_pattern))
                }
                3 -> {
                    findViewById<RelativeLayout>(R.id.acept_config_bar).visibility = View.GONE
                    findViewById<RelativeLayout>(R.id.acept_config_tab).visibility = View.GONE
                    findViewById<RelativeLayout>(R.id.arrow_forward).visibility = View.GONE
                    findViewById<RelativeLayout>(R.id.info_tab).visibility = View.VISIBLE
                    StringBuilder(resources.getString(R.string.save_pattern))
                }
                else -> {
                    findViewById<RelativeLayout>(R.id.acept_config_tab).visibility = View.GONE
                    findViewById<RelativeLayout>(R.id.arrow_forward).visibility = View.GONE
                    findViewById<RelativeLayout>(R.id.acept_config_bar).visibility = View.GONE
                    findViewById<RelativeLayout>(R.id.info_tab).visibility = View.VISIBLE
                    StringBuilder(resources.getString(R.string.sleep))
                }
            }
            findViewById<TextView>(R.id.title_bar).text = title
            // Any position outside 0..3 shows the sleep title but sends the pager to the config
            // page. For example, arrow_forward on page 3 passes 4, the else branch runs, and
            // currentPage becomes 2.
            if (position < 0 || position > 3 ) {
                currentPage = 2
            }
            findViewById<ViewPager2>(R.id.viewPager).setCurrentItem(currentPage)
        }
    }
    /**
     * Position is a page's offset from the centred page. Pages to the left (down to -1) are drawn
     * normally. The incoming page on the right stays in place behind the current one, fading in
     * and growing. At position 0.5, alpha is 0.5 and scale is 0.75 + 0.25 × 0.5 = 0.875.
     */
    class FadeScalePageTransformer : ViewPager2.PageTransformer {

        private val minScale = 0.75f
        override fun transformPage(view: View, position: Float) {
            val pageWidth: Int = view.width

            when {
                position < -1 -> {
                    view.alpha = 0f
                }
                position <= 0 -> {
                    view.alpha = 1f
                    view.translationX = 0F
                    view.translationZ = 0F
                    view.scaleX = 1f
                    view.scaleY = 1f
                }
                position <= 1f -> {
                    // Modify the default slide transition to shrink the page as well
                    view.alpha = 1 - position
                    // Offsetting by minus position times width cancels the pager's sideways slide,
                    // so the page stays stacked under the current page instead of moving in from
                    // the side.
                    view.translationX = -position * pageWidth

                    // A negative Z keeps this page drawn beneath the page sliding away above it.
                    view.translationZ = -1f

                    val scaleFactor = (minScale + (1 - minScale) * (1 - abs(position)))
                    view.scaleX = scaleFactor
                    view.scaleY = scaleFactor

                }
                else -> {
                    view.alpha = 0f

                }
            }
        }
    }
    /**
     * Saves the edited cycle and reschedules the alarm. The first-time flag is cleared first, so
     * later page changes show the forward arrow on the pattern page.
     */
    fun acceptConfig(){
        sleepSettings.setFirstTime(false)


        val appSettings = AppSettings.INSTANCE
        val config = AppSettings.cycle
        // The fragment's edited cycle goes into the global settings cycle, then the fragment's
        // initialCycle is reset to match what was just saved.
        config.copyFrom(configFragment.cycleBusyTime.copy())
        configFragment.initialCycle.copyFrom(AppSettings.cycle.copy())

        appSettings.setCycle(AppSettings.cycle)
        // A new ReceiverAlarmService is created only to reschedule the alarm with the application
        // context and the updated cycle.
        ReceiverAlarmService().also {
            it.rescheduleAlarm(this.applicationContext, AlarmTime(this.applicationContext, AppSettings.cycle))
        }
        val dialog = Dialog(this)
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
        dialog.setContentView(R.layout.activate_dialog)
        dialog.window?.setLayout(WindowManager.LayoutParams.WRAP_CONTENT,
            WindowManager.LayoutParams.WRAP_CONTENT)
        dialog.setTitle(null)
        dialog.setCancelable(true)
        // If the alarm is already active, there is nothing to ask: the activate button is hidden
        // and a one-line confirmation shows for 2500 ms.
        if (sleepSettings.isActivateAlarm()) {
            dialog.findViewById<Button>(R.id.alarm_on_of_dialog).also {
                it.visibility = View.GONE
            }
            dialog.findViewById<TextView>(R.id.txtxView).also { textView ->
                textView.setSingleLine(true)
                textView.text = "${resources.getString(R.string.your_pattern_now_activated)}"
            }
            dialog.show()
            noticeDialog = dialog
            // The job and dialog are stored so onDestroy can stop this delayed dismissal if the
            // activity goes away first.
            noticeJob = CoroutineScope(Dispatchers.Main).launch {
                delay(2500)
                dialog.dismiss()
            }
        }
        else {

            // Pressing the button always marks the alarm as active. If overlay permission is
            // missing, it also opens the system overlay settings for this package and sets the
            // request flag after 1000 ms. onResume then reads that flag and turns the alarm off
            // again if the permission was not granted.
            dialog.findViewById<Button>(R.id.alarm_on_of_dialog).also { button ->
                button.setOnClickListener {
                    if (!Settings.canDrawOverlays(this@SleepScreenActivity)) {
                        val i = Intent(
                            Settings.ACTION_MANAGE_OVERLAY_PERMISSION,
                            Uri.parse("package:${this@SleepScreenActivity.packageName}")
                        )
                        i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK)
                        startActivity(i)
                        CoroutineScope(Dispatchers.Main).launch {
                            delay(1000)
                            sleepSettings.setOverlayerRequest(true)
                        }
                    }
                    sleepSettings.setFirstTime(false)
                    sleepSettings.setActivateAlarm(true)
                    dialog.dismiss()
                }
            }

            dialog.findViewById<TextView>(R.id.txtxView).also { txtxView ->
                txtxView.setSingleLine(false)
                txtxView.maxLines= 5
                txtxView.minLines = 3
                // The message depends on whether overlay permission is already granted, since only
                // then is pressing the button enough to activate.
                if(Settings.canDrawOverlays(this)) {
                    txtxView.text = "${resources.getString(R.string.your_pattern_nothing_activated)}"
                }
                else {
                    txtxView.text = "${resources.getString(R.string.your_pattern_activate_and_overly)}"
                }
            }
            dialog.show()
        }
    }


    /**
     * Jumps to the config page first, then loads the chosen cycle into the config fragment for
     * editing.
     */
    override fun onCycleSelected(cycle: Cycle) {
        pageChangeCallback.onPageSelected(2)
        configFragment.loadChosenCycle(cycle)
    }

    override fun onBackPressed() {
        super.onBackPressed()
        finish()
    }

    /**
     * For acept_config_bar, the first when swaps from the action bar to the tab strip if this is
     * still the first setup. It checks isFirstTime before the second when calls acceptConfig,
     * which clears that flag.
     */
    override fun onClick(v: View) {

        when(v.id) {
            R.id.acept_config_bar -> {
                if(sleepSettings.isFirstTime()){
                    this.supportActionBar?.hide()
                    findViewById<LinearLayout>(R.id.tab_tab)?.visibility = View.VISIBLE
                }
                findViewById<LinearLayout>(R.id.action_bar_sleep)?.visibility = View.GONE
            }
        }
        when (v.id) {
            // Both accept buttons fall through to here. The tab version of the accept button is
            // hidden, and the info button takes its place.
            R.id.acept_config_bar, R.id.acept_config_tab -> {
                findViewById<RelativeLayout>(R.id.acept_config_tab).visibility = View.GONE
                findViewById<RelativeLayout>(R.id.info_tab).visibility = View.VISIBLE

                acceptConfig()
            }
            R.id.arrow_forward -> {
                // The adapter has 4 pages, so on page 3 this still passes 4, which onPageSelected
                // redirects to the config page.
                if (currentPage < findViewById<ViewPager2>(R.id.viewPager).adapter!!.itemCount) {

                    pageChangeCallback.onPageSelected(currentPage + 1 )
                }
            }
            R.id.close_x, R.id.close_x_tab -> onBackPressed()
            R.id.info, R.id.info_tab -> {
                // The help screen matches the current page, and any other value falls back to the
                // busy-time help.
                val myIntent = when (currentPage) {
                    0 -> {
                        Intent(applicationContext, InfoBusyTimeActivity::class.java)
                    }
                    1 -> {
                        Intent(applicationContext, InfoPatternActivity::class.java)
                    }
                    2 -> {
                        Intent(applicationContext, InfoConfigActivity::class.java)
                    }
                    3 -> {
                        Intent(applicationContext, InfoSaveActivity::class.java)
                    }
                    else -> {
                        Intent(applicationContext, InfoBusyTimeActivity::class.java)
                    }
                }
                // The activity is started from the application context rather than an Activity,
                // which requires FLAG_ACTIVITY_NEW_TASK.
                myIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                this.applicationContext.startActivity(myIntent)
            }
        }
    }
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContentView(R.layout.activity_sleep)
        // Must run before isFirstTime is read below and before any callback queries sleepSettings.
        sleepSettings.openSleepSettings(this)




        inflateActionBarView(R.layout.actionbar_sleep, this)
        findViewById<TextView>(R.id.title_bar).text = "${resources.getString(R.string.sleep_title)}"


        findViewById<RelativeLayout>(R.id.info).setOnClickListener(this)
        findViewById<RelativeLayout>(R.id.info_tab).setOnClickListener(this)
        findViewById<RelativeLayout>(R.id.close_x).setOnClickListener(this)
        findViewById<RelativeLayout>(R.id.close_x_tab).setOnClickListener(this)
        findViewById<RelativeLayout>(R.id.arrow_forward).setOnClickListener(this)
        findViewById<RelativeLayout>(R.id.acept_config_bar).setOnClickListener(this)
        findViewById<RelativeLayout>(R.id.acept_config_tab).setOnClickListener(this)



        // ConfigFragment finds the tab's accept and info views in this activity to toggle them.
        // After a configuration change the pager shows the pages it restored (tags "f0".."f3"),
        // so these fields take those.
        configFragment = supportFragmentManager.findFragmentByTag("f2") as ConfigFragment? ?: ConfigFragment()

        busyTimeFragment = supportFragmentManager.findFragmentByTag("f0") as BusyTimeFragment? ?: BusyTimeFragment()
        // The activity is passed in as the CycleSelectListener, so selecting a cycle there calls
        // onCycleSelected.
        patternFragment = supportFragmentManager.findFragmentByTag("f1") as PatternFragment? ?: PatternFragment(this)
        saveLoadFragment = supportFragmentManager.findFragmentByTag("f3") as SaveLoadFragment? ?: SaveLoadFragment()

        // List order sets the page indices (0 busy, 1 pattern, 2 config, 3 save) that
        // onPageSelected, the info switch and the "f" tags rely on.
        val viewFragmentList = arrayListOf<Fragment>(
            busyTimeFragment,
            patternFragment,
            configFragment,
            saveLoadFragment
        )
        findViewById<ViewPager2>(R.id.viewPager).adapter = PatternPagerAdapter(this,viewFragmentList )
        findViewById<ViewPager2>(R.id.viewPager).registerOnPageChangeCallback(pageChangeCallback)
        findViewById<ViewPager2>(R.id.viewPager).orientation = ViewPager2.ORIENTATION_HORIZONTAL
        findViewById<ViewPager2>(R.id.viewPager).setPageTransformer(FadeScalePageTransformer())



        // Fixed labels, picked by index to match the fragment list order.
        val tabTitles = arrayListOf("Busy","Pattern","Config","Save")



        TabLayoutMediator(findViewById(R.id.tabLayout), findViewById(R.id.viewPager),
            TabTitleConfigurator(tabTitles)).attach()


        // On first setup, the custom action bar is shown and the tabs stay hidden until
        // acceptance. Later visits hide the support action bar and show the tabs right away.
        if(sleepSettings.isFirstTime()) {
            findViewById<LinearLayout>(R.id.tab_tab)?.visibility = View.GONE
            findViewById<LinearLayout>(R.id.action_bar_sleep)?.visibility = View.VISIBLE
        }
        else {

            this.supportActionBar?.hide()
            findViewById<LinearLayout>(R.id.tab_tab)?.visibility = View.VISIBLE
            findViewById<LinearLayout>(R.id.action_bar_sleep)?.visibility = View.GONE
        }

    }
    /**
     * Acts only once per permission request: the flag is cleared first, then the accept and info
     * tab buttons and the alarm state follow whether overlay permission was granted.
     */
    override fun onResume() {
        super.onResume()
        if (sleepSettings.isOverlayerRequest()) {
            sleepSettings.setOverlayerRequest(false)


            if (Settings.canDrawOverlays(this)) {
                findViewById<RelativeLayout>(R.id.acept_config_tab).visibility = View.GONE
                findViewById<RelativeLayout>(R.id.info_tab).visibility = View.VISIBLE
                sleepSettings.setActivateAlarm(true)
            } else {
                // Without the permission, the alarm is turned off and the accept tab button is
                // shown again so the user can retry.
                findViewById<RelativeLayout>(R.id.acept_config_tab).visibility = View.VISIBLE
                findViewById<RelativeLayout>(R.id.info_tab).visibility = View.GONE
                sleepSettings.setActivateAlarm(false)
            }
        }
    }
    override fun onStart() {
        super.onStart()
        // Page 0 is where the pager starts anyway, so only another start page, such as one from
        // setStartPage, needs to be applied here.
        if(currentPage !=0) {
            pageChangeCallback.onPageSelected(currentPage)
        }
    }
    override fun onDestroy() {
        // Cancels the delayed dismissal before closing the dialog, so the coroutine does not touch
        // a dialog whose activity is gone.
        noticeJob?.cancel()
        noticeDialog?.dismiss()
        super.onDestroy()
    }

}
