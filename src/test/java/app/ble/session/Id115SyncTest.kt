package app.ble.session

import android.os.Looper
import app.ble.BleCallbackAdapter
import app.settings.AppSettings
import app.sleep.cache.SleepCache
import band.Id115Band
import band.StandInBand
import java.time.Duration
import java.util.Calendar
import java.util.concurrent.CopyOnWriteArrayList
import java.util.concurrent.ThreadPoolExecutor
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import pro.nap.ble.core.Status
import pro.nap.ble.core.TypProtocol
import pro.nap.ble.device.synchrodownload.SynchroPresenter
import pro.nap.db.RoomDB
import pro.nap.start.PresenterService

@RunWith(RobolectricTestRunner::class)
class Id115SyncTest {

    private fun waitFor(condition: () -> Boolean) {
        val deadline = System.currentTimeMillis() + 60000
        while (!condition() && System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20))
            Thread.sleep(10)
        }
        assertTrue(condition())
    }

    private fun at(daysBack: Int, hour: Int, minute: Int) = Calendar.getInstance().apply {
        add(Calendar.DAY_OF_MONTH, -daysBack)
        set(Calendar.HOUR_OF_DAY, hour)
        set(Calendar.MINUTE, minute)
        set(Calendar.SECOND, 0)
        set(Calendar.MILLISECOND, 0)
    }.timeInMillis

    @Test
    fun syncDownloadsTheBandsRecordsIntoTheDatabase() {
        RoomDB.setInstance(null)
        SleepCache.database = null
        SleepCache.setInstance(null)
        SleepCache.companion.getInstance(RuntimeEnvironment.getApplication())
        AppSettings.companion.instance.openAppSettings(RuntimeEnvironment.getApplication())
        Robolectric.buildService(PresenterService::class.java).create()
        val proxy = PresenterService.proxy!!
        val activity = listOf(Id115Band.ActivityRecord(at(1, 10, 0), 1, 1200, 15, 48000, 905),
            Id115Band.ActivityRecord(at(1, 10, 45), 2, 301, 3, 15000, 2100))
        val sleep = listOf(Id115Band.SleepRecord(at(2, 23, 0), 1, 30), Id115Band.SleepRecord(at(2, 23, 30), 2, 90),
            Id115Band.SleepRecord(at(1, 1, 0), 3, 60))
        val heartRates = listOf(Id115Band.HeartRateRecord(at(1, 12, 0), 61), Id115Band.HeartRateRecord(at(1, 12, 5), 72),
            Id115Band.HeartRateRecord(at(1, 12, 20), 65))
        val answers = Id115Band(activity, sleep, heartRates)
        var firstActivityRun = true
        var firstSleepRequest = true
        val band = StandInBand()
        band.responder = StandInBand.Responder { _, characteristic, frame ->
            val replies = answers.answer(band, characteristic, frame)
            when {
                // the first activity run loses its first data page: the app asks for it again
                frame[1] == 3.toByte() && frame[2] == 1.toByte() && firstActivityRun ->
                    replies.filterNot { it.value[2] == 3.toByte() }.also { firstActivityRun = false }
                // a reply for another stage: the app sends its request again
                frame[1] == 4.toByte() && frame[2] == 1.toByte() && firstSleepRequest ->
                    listOf(StandInBand.Reply(band.resolver.syncNotifyUuid, ByteArray(20).also { it[0] = 8; it[1] = 3; it[2] = 2 }))
                        .also { firstSleepRequest = false }
                else -> replies
            }
        }
        val progress = CopyOnWriteArrayList<Int>()
        proxy.addListener(object : BleCallbackAdapter() {
            override fun onSyncData(value: Int) {
                progress.add(value)
            }
        })
        try {
            proxy.service.connect(band.address, TypProtocol.ID115)
            waitFor { proxy.status == Status.CONNECTED }
            runBlocking { SynchroPresenter.instance.startSynchro(true) }
            // the presenter goes back to idle when the band confirms the end of the download
            waitFor { progress.contains(100) && SynchroPresenter.instance.syncState == 1 }
            val pool = RoomDB.getInstance().executor as ThreadPoolExecutor
            waitFor { pool.completedTaskCount == pool.taskCount }
        } finally {
            proxy.service.disconnect()
        }
        assertEquals(progress.sorted(), progress)
        val requests = band.written.map { it.take(4).map(Byte::toInt) }
        assertEquals(1, requests.count { it == listOf(8, 3, 3, 3) })
        assertEquals(2, requests.count { it == listOf(8, 4, 1, 0) })

        val cache = SleepCache.companion
        val items = SleepCache.getSleepEvents().sortedBy { it.date.time }
        assertEquals(activity.map { listOf(it.time, it.mode, it.steps, it.activeMinutes, it.calories, it.distance) },
            items.map { listOf(it.date.time, it.mode, it.stepCount, it.activeTime, it.calory, it.distance) })
        assertEquals(sleep.map { listOf(it.start, it.status, it.minutes) },
            cache.sleepItemsAsync.sortedBy { it.date.time }.map { listOf(it.date.time, it.sleepStatus, it.sleepMinutes) })
        assertEquals(180, cache.sleepDaysAsync.single().totalSleepMinutes)
        assertEquals(heartRates.map { it.time to it.bpm }, cache.heartRatesAsync.sortedBy { it.date.time }.map { it.date.time to it.rate })
    }
}
