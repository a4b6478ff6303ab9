package pro.nap.chart;

import static org.junit.Assert.assertEquals;

import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.components.LimitLine;

import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import app.health.data.HeartRate;
import app.sleep.cache.SleepCache;
import pro.nap.R;

@RunWith(RobolectricTestRunner.class)
public class HeartRateScreenCharActivityTest extends ChartScreenTest {

    @Test
    public void rangesShowTheirAveragesLimitLinesAndVisibleMaxAverageMin() throws Exception {
        // Wed 31 Jan, Thu 1 Feb and Mon 5 Feb 2024; the last time's float (the chart's x) lies
        // 30 s after it.
        long last = day(2024, 2, 5) + 8 * HOUR + 21 * MINUTE + 21_744;
        List<HeartRate> rates = Arrays.asList(
                new HeartRate(day(2024, 1, 31) + 10 * HOUR + 20 * MINUTE, 0, 60),
                new HeartRate(day(2024, 1, 31) + 10 * HOUR + 35 * MINUTE, 0, 80),
                new HeartRate(day(2024, 2, 1) + 9 * HOUR + 20 * MINUTE, 0, 100),
                new HeartRate(last, 0, 70));
        SleepCache.companion.saveHeartRatesAsync(rates);
        awaitWrites();

        HeartRateScreenCharActivity activity = Robolectric.buildActivity(HeartRateScreenCharActivity.class).setup().get();
        LineChart chart = activity.findViewById(R.id.chart1);

        // Opens on every reading (gaps as zeros), on the latest one.
        assertEquals("70", text(activity, R.id.txt_rate_val));
        assertEquals(activity.getString(R.string.unit_heart_rate), text(activity, R.id.txt_unit));
        // Each range: its button (0: as opened), then the max, average and min of what it shows
        // (averages of the positive readings per hour, day, week, month). The average is that of
        // the readings in the shown span.
        int[] buttons = {0, R.id.button_hour, R.id.button_day, R.id.button_week, R.id.button_month};
        int[][] ranges = {{100, 80, 0}, {100, 85, 0}, {100, 85, 0}, {80, 70, 70}, {85, 85, 70}};
        for (int i = 0; i < buttons.length; i++) {
            if (buttons[i] != 0) click(activity, buttons[i]);
            drawAndSettle(chart);
            String shown = "range " + i;
            assertEquals(shown, String.valueOf(ranges[i][0]), text(activity, R.id.hr_max_val));
            assertEquals(shown, String.valueOf(ranges[i][1]), text(activity, R.id.hr_avg_val));
            assertEquals(shown, String.valueOf(ranges[i][2]), text(activity, R.id.hr_min_val));
            // The axis stays at 20-220 bpm with the limit lines at 150 and 40.
            List<LimitLine> limits = chart.getAxisLeft().getLimitLines();
            assertEquals(shown, 2, limits.size());
            assertEquals(shown, 150f, limits.get(0).getLimit(), 0f);
            assertEquals(shown, 40f, limits.get(1).getLimit(), 0f);
            assertEquals(shown, 220f, chart.getAxisLeft().mAxisMaximum, 0f);
            assertEquals(shown, 20f, chart.getAxisLeft().mAxisMinimum, 0f);
        }
    }
}
