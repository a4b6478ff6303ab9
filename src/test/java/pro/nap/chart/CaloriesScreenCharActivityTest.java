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

import app.health.data.SportDay;
import app.health.data.SportItem;
import app.profile.ProfileSettings;
import app.sleep.cache.SleepCache;
import pro.nap.R;

@RunWith(RobolectricTestRunner.class)
public class CaloriesScreenCharActivityTest extends ChartScreenTest {

    @Test
    public void rangesShowTheirCalorieTotalsTargetAndVisibleMaxAverageMin() throws Exception {
        ProfileSettings.getInstance().init(RuntimeEnvironment.getApplication()).setTargetCalories(10);
        // The band stores calories per sample in cal and per day in kcal. Wed 31 Jan, Fri 2 Feb
        // and Mon 5 Feb 2024; the last time's float (the chart's x) lies 30 s after it.
        long last = day(2024, 2, 5) + 8 * HOUR + 21 * MINUTE + 21_744;
        List<SportItem> items = Arrays.asList(
                new SportItem(day(2024, 1, 31) + 10 * HOUR + 20 * MINUTE, 0, 0, 0, 5000, 0),
                new SportItem(day(2024, 1, 31) + 10 * HOUR + 35 * MINUTE, 0, 0, 0, 3000, 0),
                new SportItem(day(2024, 2, 2) + 9 * HOUR + 20 * MINUTE, 0, 0, 0, 2000, 0),
                new SportItem(last, 0, 0, 0, 4000, 0));
        SleepCache.companion.saveSessions(items);
        SleepCache.companion.saveSummaries(new SportDay(2024, 1, 31, 0, 8, 0, 0));
        SleepCache.companion.saveSummaries(new SportDay(2024, 2, 2, 0, 2, 0, 0));
        awaitWrites();

        CaloriesScreenCharActivity activity = Robolectric.buildActivity(CaloriesScreenCharActivity.class).setup().get();
        LineChart chart = activity.findViewById(R.id.chart1);

        // Each range: its button (0: as opened, on days), then the max, average and min in kcal of
        // what it shows, and its target line (0: none). The average is that of the day totals in
        // the shown span.
        int[] buttons = {0, R.id.button_week, R.id.button_month, R.id.button_hour, R.id.button_all};
        float[][] ranges = {
                {8, 2, 0, 11},
                {10, 0, 4, 77},
                {8, 2, 6, 335.5f},
                {8, 2, 0, 0},
                {5, 2, 0, 0}};
        for (int i = 0; i < buttons.length; i++) {
            float[] range = ranges[i];
            if (buttons[i] != 0) click(activity, buttons[i]);
            drawAndSettle(chart);
            String shown = "range " + Arrays.toString(range);
            assertEquals(shown, String.valueOf((int) range[0]), text(activity, R.id.hr_max_val));
            assertEquals(shown, String.valueOf((int) range[1]), text(activity, R.id.hr_avg_val));
            assertEquals(shown, String.valueOf((int) range[2]), text(activity, R.id.hr_min_val));
            List<LimitLine> targets = chart.getAxisLeft().getLimitLines();
            assertEquals(shown, range[3] == 0 ? 0 : 1, targets.size());
            if (range[3] != 0) {
                assertEquals(shown, range[3], targets.get(0).getLimit(), 0.01f);
                assertTrue(shown, chart.getAxisLeft().mAxisMaximum >= range[3]);
            }
        }
    }
}
