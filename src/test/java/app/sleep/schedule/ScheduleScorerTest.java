/*
 * Scores a Monophasic cycle set to 06:00-14:00 against two busy maps through ScheduleScorer and
 * checks its percentage text. percentText waits, for at most 20 seconds, on a latch that the
 * scorer counts down through its callback, and only then reads the result.
 */
package app.sleep.schedule;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import app.cycle.Cycle;
import app.cycle.ScheduleRegistry;
import app.sleep.segments.SleepSegment;
import app.sleep.segments.SleepSegmentMap;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The config page scores the edited cycle against the busy time. */
@RunWith(RobolectricTestRunner.class)
public class ScheduleScorerTest {

    private String percentText(SleepSegmentMap busyTime) throws Exception {
        // Monophasic moved to 06:00-14:00.
        Cycle cycle = ScheduleRegistry.instance.findSchedule("Monophasic");
        // Slots are five minutes long: start 72 is 06:00, and a duration of 96 slots is 8 hours.
        cycle.setStartCorrUser(new int[] {72});
        cycle.setDurationCorrUser(new int[] {96});
        CountDownLatch built = new CountDownLatch(1);
        ScheduleScorer scorer = new ScheduleScorer(cycle, busyTime, built::countDown);
        assertTrue(built.await(20, TimeUnit.SECONDS));
        return scorer.percentText();
    }

    @Test
    public void percentageFollowsBusyTime() throws Exception {
        SleepSegmentMap evening = new SleepSegmentMap();
        // Busy slots 216 to 240 are 18:00 to 20:00, outside the sleep; the scorer is expected to
        // give 42 % for them.
        evening.addSegment(new SleepSegment(0, 216, 240, null, 0));
        assertEquals("42 %", percentText(evening));
        // Busy from 06:00 to 07:00 falls inside the sleep: no fit at all.
        SleepSegmentMap morning = new SleepSegmentMap();
        morning.addSegment(new SleepSegment(0, 72, 84, null, 0));
        assertEquals("0 %", percentText(morning));
    }
}
