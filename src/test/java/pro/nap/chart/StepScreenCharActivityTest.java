package pro.nap.chart;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.components.LimitLine;

import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import app.health.data.SportItem;
import app.profile.ProfileSettings;
import app.sleep.cache.SleepCache;
import pro.nap.R;

@RunWith(RobolectricTestRunner.class)
public class StepScreenCharActivityTest extends ChartScreenTest {

    @Test
    public void rangesShowTheirStepTotalsTargetAndVisibleMaxAverageMin() throws Exception {
        ProfileSettings.getInstance().init(RuntimeEnvironment.getApplication()).setTargetStep(6000);
        // Wed 31 Jan, Thu 1 Feb and Mon 5 Feb 2024. The last time's float (the chart's x) lies 30 s
        // after it, so that reading is inside the shown span.
        long last = day(2024, 2, 5) + 8 * HOUR + 21 * MINUTE + 21_744;
        List<SportItem> items = Arrays.asList(
                new SportItem(day(2024, 1, 31) + 10 * HOUR + 20 * MINUTE, 0, 1000, 0, 0, 0),
                new SportItem(day(2024, 1, 31) + 10 * HOUR + 35 * MINUTE, 0, 3000, 0, 0, 0),
                new SportItem(day(2024, 2, 1) + 9 * HOUR + 20 * MINUTE, 0, 2000, 0, 0, 0),
                new SportItem(last, 0, 600, 0, 0, 0));
        SleepCache.companion.saveSessions(items);
        awaitWrites();

        ActivityController<StepScreenCharActivity> controller = Robolectric.buildActivity(StepScreenCharActivity.class).setup();
        // Coming back to the screen builds the totals again rather than adding to them.
        StepScreenCharActivity activity = controller.pause().resume().get();
        LineChart chart = activity.findViewById(R.id.chart1);

        // Opens on days: 31 Jan (4000), 1 Feb (2000), three empty days, then the open day (600).
        assertEquals("600", text(activity, R.id.txt_rate_val));
        // A tap on a day's total, drawn at the midnight that closes that day, reads that day.
        drawAndSettle(chart);
        tap(chart, day(2024, 2, 1), 4000);
        assertEquals("January 31 2024", text(activity, R.id.txt_date));
        assertEquals("4000", text(activity, R.id.txt_rate_val));
        // Each range: its button (0: as opened), then the max, average and min of what it shows,
        // and its target line (0: none). The average is that of the readings in the shown span.
        int[][] ranges = {
                {0, 4000, 1300, 0, 6000},
                {R.id.button_week, 6000, 600, 600, 42000},
                {R.id.button_month, 4000, 1300, 2600, 183000},
                {R.id.button_hour, 4000, 1300, 0, 0},
                {R.id.button_all, 3000, 2000, 0, 0}};
        for (int[] range : ranges) {
            if (range[0] != 0) click(activity, range[0]);
            drawAndSettle(chart);
            String shown = "range " + Arrays.toString(range);
            assertEquals(shown, String.valueOf(range[1]), text(activity, R.id.hr_max_val));
            assertEquals(shown, String.valueOf(range[2]), text(activity, R.id.hr_avg_val));
            assertEquals(shown, String.valueOf(range[3]), text(activity, R.id.hr_min_val));
            List<LimitLine> targets = chart.getAxisLeft().getLimitLines();
            assertEquals(shown, range[4] == 0 ? 0 : 1, targets.size());
            if (range[4] != 0) {
                assertEquals(shown, range[4], targets.get(0).getLimit(), 0f);
                // The axis reaches up to the target line when all totals lie below it.
                assertTrue(shown, chart.getAxisLeft().mAxisMaximum >= range[4]);
            }
        }
    }
}
