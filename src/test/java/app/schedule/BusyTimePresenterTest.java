package app.schedule;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import app.schedule.busy.BusyType;
import app.sleep.segments.SleepSegment;
import app.sleep.segments.SleepSegmentMap;
import java.util.ArrayList;
import java.util.List;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** J5: busy slices edited on the clock end up in the segment map that is saved. */
@RunWith(RobolectricTestRunner.class)
public class BusyTimePresenterTest {

    private final List<String> shown = new ArrayList<>();

    private final ScheduleListener screen = new ScheduleListener() {
        @Override public void updateBusyTimePanel(boolean resetSelection, TimeSlotManager slices) {
            shown.add("clock");
        }
        @Override public void updateTimeDownPanel(TimeSlotManager slices) {
            shown.add("table");
        }
    };

    private static String describe(SleepSegmentMap map) {
        StringBuilder text = new StringBuilder();
        for (SleepSegment segment : map.values()) {
            text.append(segment.getPosition()).append('-').append(segment.getEndPosition())
                    .append(' ').append(segment.getBusyType()).append(';');
        }
        return text.toString();
    }

    @Test
    public void addMoveResizeDeleteGiveTheSegmentMap() {
        Context context = RuntimeEnvironment.getApplication();
        // Stored busy time: work 08:00-10:00, study 15:00-17:00 (map keys 0 and 1).
        SleepSegmentMap stored = new SleepSegmentMap();
        stored.addSegment(new SleepSegment(0, 96, 120, BusyType.Work, 0));
        stored.addSegment(new SleepSegment(1, 180, 204, BusyType.Study, 0));
        BusyTimePresenter presenter = new BusyTimePresenter(stored, screen);

        // A busy-type button adds 2 hours in the first gap: after the work slice.
        presenter.selectBusyType(BusyType.Exercise, context);
        // The study slice (now third) is moved to 16:40 and made 2.5 hours long.
        presenter.changeClock(2, 200, 30);
        // The work slice is flung off the clock.
        presenter.toggleAlarm(0, context);
        // Another slice goes into the gap after exercise.
        presenter.selectBusyType(BusyType.Important, context);

        assertEquals("120-144 Exercise;144-168 Important;200-230 Study;",
                describe(presenter.sliceManager.toSegmentMap()));
        assertEquals(List.of("clock", "table", "table", "table", "clock", "table"), shown);
        // The search reads the map as slots free until the next busy one.
        assertEquals(20, presenter.sliceManager.toSegmentMap().getDistances()[100]);
    }
}
