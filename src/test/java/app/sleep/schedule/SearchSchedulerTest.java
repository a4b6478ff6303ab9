/*
 * Runs SearchScheduler over every schedule in ScheduleRegistry with a busy night from 22:00 to
 * 06:00, then checks the best fit and two other results. Each cycle's listener counts down a latch
 * sized to the registry, so the test waits, for at most 60 seconds, until every schedule has
 * reported. A ProgressResetListener passed to startMonitor records its reset, which the test polls
 * for on the main looper after the search.
 */
package app.sleep.schedule;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import androidx.appcompat.app.AppCompatActivity;
import app.cycle.Cycle;
import app.cycle.ScheduleRegistry;
import app.nap.ui.pattern.ProgressResetListener;
import app.sleep.segments.SleepSegment;
import app.sleep.segments.SleepSegmentMap;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The pattern page's search fits every predefined schedule around the busy time. */
@RunWith(RobolectricTestRunner.class)
public class SearchSchedulerTest {

    @Test
    public void searchFitsSchedulesAroundBusyNight() throws Exception {
        // Busy from 22:00 to 06:00 (slots of 5 minutes: 264 to 72).
        SleepSegmentMap busyTime = new SleepSegmentMap();
        // The start 264 comes after the end 72, so the segment wraps past midnight.
        busyTime.addSegment(new SleepSegment(0, 264, 72, null, 0));
        AppCompatActivity activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        ScheduleRegistry.instance.reset();
        CountDownLatch found = new CountDownLatch(ScheduleRegistry.instance.count());
        for (Cycle cycle : ScheduleRegistry.instance.listSchedules()) {
            cycle.setListener(selected -> found.countDown());
        }
        boolean[] monitorReset = {false};
        SearchScheduler scheduler = new SearchScheduler(busyTime);
        scheduler.startMonitor(new ProgressResetListener() {
            @Override public void setProgress(int progress) { }
            @Override public void reset() { monitorReset[0] = true; }
        }, activity);
        scheduler.reset();
        assertTrue(found.await(60, TimeUnit.SECONDS));

        Cycle best = null;
        for (Cycle cycle : ScheduleRegistry.instance.listSchedules()) {
            // Strictly greater, so on a tie the earlier schedule in the list stays best.
            if (best == null || cycle.getPercent() > best.getPercent()) best = cycle;
        }
        // Siesta fits best: its core sleep moves to 06:00-11:00 and its nap to 19:55-21:25.
        assertEquals("Siesta", best.getUniqueName());
        assertEquals("74 %", best.getPercentText());
        // Starts 72 and 239 are 06:00 and 19:55; durations 60 and 18 slots are 5 hours and 90
        // minutes.
        assertArrayEquals(new int[] {72, 239}, best.getStartCorrUser());
        assertArrayEquals(new int[] {60, 18}, best.getDurationCorrUser());
        Cycle monophasic = ScheduleRegistry.instance.findSchedule("Monophasic");
        assertEquals("42 %", monophasic.getPercentText());
        assertArrayEquals(new int[] {72}, monophasic.getStartCorrUser());
        // Triphasic cannot avoid the busy night: it keeps its default times and scores 0.
        Cycle triphasic = ScheduleRegistry.instance.findSchedule("Triphasic");
        assertEquals("0 %", triphasic.getPercentText());
        assertArrayEquals(triphasic.getStartZeroBusy(), triphasic.getStartCorrUser());

        // Up to 50 rounds of 100 ms, about five seconds, draining the main looper each time so
        // that a reset posted there can run.
        for (int wait = 0; wait < 50 && !monitorReset[0]; wait++) {
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(monitorReset[0]);
    }
}
