/*
 * Shows a full-screen alarm over the lock screen that plays a ringtone, vibrates, or both, as set
 * by extras in the launching intent. onCreate reads the extras and hands sleep data to the clock
 * panel. onResume builds the header text, raises the music stream to maximum and starts sound and
 * vibration, while onStart wires the dismiss button and arms a three-minute auto-close. volumeJob
 * ramps the player volume from 0 toward the chosen percentage. onDestroy stops playback and
 * vibration and restores the saved stream volume.
 */
package pro.nap.alarm

import android.content.Context
import android.media.AudioManager
import android.media.MediaPlayer
import android.media.RingtoneManager
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.Vibrator
import android.view.View
import android.view.Window
import android.view.WindowInsets
import android.view.WindowManager
import android.widget.Button
import android.widget.TextView

import androidx.appcompat.app.AppCompatActivity

import app.dial.AlarmType
import app.sleep.cache.SleepCache
import pro.nap.R

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.cancel
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

import java.util.Calendar
import java.util.TreeMap

import kotlin.math.log10

class AlarmEkran : AppCompatActivity() {
    /**
     * Chooses which set of extras applies: true uses the Before volume, ringtone index and
     * minutes, and false uses the After ones.
     */
    private var mBeforeAfter = false
    private var mVolumeRingtoneBefore = 0
    private var mIdRingtoneBefore = 0
    private var mTime_AlarmBefore = 0
    private var mVolumeRingtoneAfter = 0
    private var mIdRingtoneAfter = 0
    private var mTime_AlarmAfter = 0
    private var mTypAlarm = 0

    // mediaplayer
    private var ringtoneStarted = false
    private val mediaPlayer = MediaPlayer()

    // vibrator
    private var vibrator: Vibrator? = null
    private var ringtone: Uri? = null
    private var mTimeSleep = 0

    // Scope for the auto-dismiss timer
    private val coroutineScope = CoroutineScope(Dispatchers.Main)
    /**
     * Target player volume as a fraction, for example 0.3 for a percentage of 30. onResume sets
     * it, and volumeJob stops ramping once it reaches it.
     */
    private var volumeScale = 1.0f
    /**
     * -1 means the music stream volume has not been saved yet. setMaxVolume saves it only once,
     * and onDestroy restores it only if it was saved.
     */
    private var mStreamVolumeBefore = -1

    /**
     * Also removes the task from recents, so the alarm leaves no entry behind when the button or
     * the timer closes it.
     */
    override fun finishAffinity() {
        finishAndRemoveTask()
        super.finishAffinity()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Must run before setContentView, which installs the window decor.
        requestWindowFeature(Window.FEATURE_NO_TITLE)
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            // Through the decor view: the window's own insetsController needs a decor, which
            // setContentView only installs below.
            window.decorView.windowInsetsController?.hide(WindowInsets.Type.statusBars())
        } else {
            @Suppress("DEPRECATION") window.setFlags(
                WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN
            )
        }

        setContentView(R.layout.activity_alarm_screen)

        mTimeSleep = intent.getIntExtra("mTimeSleep", 0)
        mBeforeAfter = intent.getBooleanExtra("mBeforeAfter", true)
        mVolumeRingtoneBefore = intent.getIntExtra("mVolumeRingtoneBefore", 100)
        mIdRingtoneBefore = intent.getIntExtra("mIdRingtoneBefore", 0)
        mTime_AlarmBefore = intent.getIntExtra("mTime_AlarmBefore", 0)
        mVolumeRingtoneAfter = intent.getIntExtra("mVolumeRingtoneAfter", 100)
        mIdRingtoneAfter = intent.getIntExtra("mIdRingtoneAfter", 0)
        mTime_AlarmAfter = intent.getIntExtra("mTime_AlarmAfter", 0)
        mTypAlarm = intent.getIntExtra("mTypAlarm", 1)

        // Opened with the application context before the SleepCache reads below; the instance
        // is not kept.
        SleepCache.getInstance(this.applicationContext)
        val etz: PanelClockAlarm = findViewById(R.id.layout_panel_clock_alarm)
        etz.setXBusyTime(SleepCache.getBusyTimesAsync())
        etz.setXCycle(SleepCache.getSleepDataAsync())
    }

    override fun onDestroy() {
        super.onDestroy()

        releaseMediaPlayer()
        vibrator?.cancel()
        vibrator = null
        if (mStreamVolumeBefore >= 0) {
            (applicationContext.getSystemService(Context.AUDIO_SERVICE) as AudioManager)
                .setStreamVolume(AudioManager.STREAM_MUSIC, mStreamVolumeBefore, 0)
        }
        coroutineScope.cancel() // Cancel the coroutine scope
    }

    override fun onResume() {
        super.onResume()

        setWindowFlags()

        val timeSleep = StringBuilder()

        // Formats the sleep minutes as hours:minutes, so 450 gives 07:30. The branches below then
        // add strings before and after it, and a nonzero alarm offset also appends its minute
        // count between two strings.
        timeSleep.append(
            String.format(
                "%02d:%02d", mTimeSleep / 60, mTimeSleep % 60
            )
        )

        if (mBeforeAfter) {
            volumeScale = mVolumeRingtoneBefore.toFloat() / 100
            ringtone = getRingtone(mIdRingtoneBefore, applicationContext)
            if (mTime_AlarmBefore == 0) {
                timeSleep.insert(0, resources.getString(R.string.alarm_ekran_now))
                timeSleep.append(resources.getString(R.string.alarm_ekran_sleep_time))
            } else {
                timeSleep.insert(0, resources.getString(R.string.alarm_ekran_in))
                timeSleep.append(resources.getString(R.string.alarm_ekran_min_time))
                timeSleep.append(mTime_AlarmBefore)
                timeSleep.append(resources.getString(R.string.alarm_ekran_you_will))
            }
        } else {
            volumeScale = mVolumeRingtoneAfter.toFloat() / 100
            ringtone = getRingtone(mIdRingtoneAfter, applicationContext)
            if (mTime_AlarmAfter == 0) {
                timeSleep.insert(0, resources.getString(R.string.alarm_ekran_now))
                timeSleep.append(resources.getString(R.string.alarm_ekran_wake))
            } else {
                timeSleep.insert(0, resources.getString(R.string.alarm_ekran_now))
                timeSleep.append(resources.getString(R.string.alarm_ekran_is))
                timeSleep.append(mTime_AlarmAfter)
                timeSleep.append(resources.getString(R.string.alarm_ekran_minuts))
            }
        }

        val alarmHead: TextView? = findViewById(R.id.txt_head_alarm)
        alarmHead?.text = timeSleep

        val calendar = Calendar.getInstance()
        calendar.timeInMillis = System.currentTimeMillis()

        // Current time as minutes since midnight, so 07:05 gives 425.
        val timeAlarm: Int = calendar[Calendar.HOUR_OF_DAY] * 60 + calendar[Calendar.MINUTE]
        val panelClockAlarm: PanelClockAlarm? = findViewById(R.id.layout_panel_clock_alarm)
        panelClockAlarm?.setTimeAlarm(timeAlarm)

        val alarmType = AlarmType.FACTORY.fromOrdinal(mTypAlarm)
        // Runs on every resume, but only the first call saves the old stream volume.
        setMaxVolume(applicationContext)

        // playRingtone ignores repeat calls, so a later resume does not restart the sound.
        if (alarmType == AlarmType.Bell || alarmType == AlarmType.BellVibration) {
            playRingtone(ringtone)
        }

        if (alarmType == AlarmType.Vibration || alarmType == AlarmType.BellVibration) {
            startVibration()
        }

        findViewById<PanelClockAlarm>(R.id.layout_panel_clock_alarm).postInvalidateDelayed(500)
    }

    override fun onStart() {
        super.onStart()

        // Cancelling the scope also stops the auto-close timer before the activity finishes.
        findViewById<Button>(R.id.dismiss_button_alarm)?.setOnClickListener {
            coroutineScope.cancel()
            finishAffinity()
        }

        // Closes the alarm after 3 minutes (180000 ms) unless it was already dismissed. The button
        // or onDestroy cancels this timer.
        coroutineScope.launch {
            delay(1000L * 60 * 3)
            finishAffinity()
        }
    }

    /**
     * Reapplies the window and immersive flags on every focus change, in addition to onResume.
     */
    override fun onWindowFocusChanged(hasFocus: Boolean) {
        super.onWindowFocusChanged(hasFocus)
        setWindowFlags()
    }

    /**
     * Declared above volumeJob so that both are initialized before its launch. releaseMediaPlayer
     * clears volumeActive to end the ramp.
     */
    private var volumeActive = true
    private val lock = Any()  // Guards the player release against volume updates

    /**
     * Starts at most once per activity instance because of ringtoneStarted. A null Uri leaves the
     * player silent, and a failing setDataSource or prepare is only printed.
     */
    private fun playRingtone(ringtone: Uri?) {
        if (ringtoneStarted) return

        ringtoneStarted = true

        if (ringtone != null) {
            try {
                mediaPlayer.setDataSource(this, ringtone)
                mediaPlayer.prepare()
            } catch (e: Exception) {
                e.printStackTrace()
            }

            mediaPlayer.setOnPreparedListener {
                mediaPlayer.isLooping = true
                mediaPlayer.start()
                volumeJob
            }
        }
    }

    // Raises the volume step by step; runs in its own scope from construction on
    private val volumeJob = CoroutineScope(Dispatchers.Main).launch {
        volumeActive = true
        var scale = 1.0f
        val q = 1.0f / 15.0f

        // This local shadows the volumeScale field, which holds the target, so the stop check
        // below reaches the field through this@AlarmEkran.
        @Suppress("NAME_SHADOWING") var volumeScale = 0f  // Start volume from 0

        // Every 400 ms the loop applies the current level, then adds 1/15 to scale and takes log10
        // of it. After 15 steps scale is 2.0 and the level is about 0.30, so a 30 percent target
        // sets about 0.30 and stops. Reaching 1.0 needs scale 10, which is about 135 steps or
        // roughly 54 seconds.
        while (volumeActive) {
            try {
                delay(400)

                // Checks volumeActive under the same lock that releaseMediaPlayer holds, and that
                // method clears the flag first, so no level is set once the release has begun.
                synchronized(lock) {  // Synchronize on the lock object
                    if (volumeActive) {
                        mediaPlayer.setVolume(volumeScale, volumeScale)
                    }
                }
            } catch (e: InterruptedException) {
                e.printStackTrace()
            }

            if (volumeScale >= 1 || volumeScale >= this@AlarmEkran.volumeScale)
                volumeActive = false
            else {
                scale += q
                volumeScale = log10(scale)  // Apply logarithmic scaling
            }
        }
    }

    /**
     * The pattern gives off and on times in ms: wait 800, vibrate 1000, wait 800, vibrate 1000.
     * Repeat index 0 loops it from the start until onDestroy cancels it.
     */
    private fun startVibration() {
        val pattern = longArrayOf(800, 1000, 800, 1000)
        vibrator = getSystemService(Context.VIBRATOR_SERVICE) as Vibrator
        try {
            vibrator?.vibrate(pattern, 0)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Raises the music stream to its maximum, with flag 0 so no volume UI appears. How loud the
     * ringtone sounds then depends on the player volume that volumeJob ramps.
     */
    private fun setMaxVolume(context: Context) {
        val audioManager = context.getSystemService(Context.AUDIO_SERVICE) as AudioManager
        val currentVolume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC)
        if (mStreamVolumeBefore < 0) mStreamVolumeBefore = currentVolume
        val maxVolume = audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC)
        audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, maxVolume, 0)
    }

    /**
     * Clears volumeActive first so the ramp stops touching the player. The release itself runs
     * under the same lock that volumeJob's setVolume takes.
     */
    private fun releaseMediaPlayer() {
        volumeActive = false  // Ensure volume coroutine is stopped
        if (mediaPlayer.isPlaying) {
            mediaPlayer.stop()
        }
        mediaPlayer.reset()
        synchronized(lock) {  // Synchronize on the lock object
            mediaPlayer.release()
        }
    }

    /**
     * Maps ringtoneId to the ringtone at that index among ringtones with distinct titles, in
     * cursor order. Returns null for a null id or an index past the end.
     */
    private fun getRingtone(ringtoneId: Int?, context: Context): Uri? {
        if (ringtoneId == null) return null
        val ringtoneManager = RingtoneManager(context).apply {
            setType(RingtoneManager.TYPE_RINGTONE)
        }

        var skipCount = 0
        val dedupRingtones = TreeMap<String, Int>()

        ringtoneManager.cursor.use { cursor ->
        while (cursor.moveToNext()) {
            val ringtoneTitle = cursor.getString(RingtoneManager.TITLE_COLUMN_INDEX)
            val ringtoneUri = ringtoneManager.getRingtoneUri(cursor.position)

            // Ringtones with a title seen before do not count
            if (dedupRingtones.containsKey(ringtoneTitle)) {
                skipCount--
            } else {
                when (ringtoneId) {
                    skipCount -> {
                        return ringtoneUri
                    }

                    else -> {
                        dedupRingtones[ringtoneTitle] = skipCount
                    }
                }
            }

            skipCount++
        }
        }

        return null
    }

    /**
     * Lets the window turn the screen on, keep it on and show over the keyguard. It then hides the
     * status and navigation bars in sticky immersive mode.
     */
    private fun setWindowFlags() {
        window.addFlags(WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON)
        window.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
        window.addFlags(WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED)
        window.addFlags(WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD)
        window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION)
        val decorView = window.decorView
        val uiOptions = (View.SYSTEM_UI_FLAG_LAYOUT_STABLE or
                View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                or View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                or View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                or View.SYSTEM_UI_FLAG_FULLSCREEN
                or View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
                or View.SYSTEM_UI_FLAG_LOW_PROFILE)
        decorView.systemUiVisibility = uiOptions
    }
}
