/*
 * Checks the sleep chart screen against two stored nights: the stage line opened on the last night
 * with its totals per stage and a tapped run, then stacked bars summed per day, week and month.
 * The items are written through the cache and awaited before the activity is built, and the base
 * class's drawn frame and 500 ms wait come before any total is read.
 */
package pro.nap.chart;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.github.mikephil.charting.charts.BarChart;
import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.data.BarEntry;
import com.github.mikephil.charting.interfaces.datasets.IBarDataSet;

import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import app.health.data.SleepItem;
import app.sleep.cache.SleepCache;
import pro.nap.R;

@RunWith(RobolectricTestRunner.class)
public class SleepScreenCharActivityTest extends ChartScreenTest {
    // stages (sleepStatus) and the session marks (sleepBeginningEnd), as the band stores them
    private static final int AWAKE = 1, LIGHT = 2, DEEP = 3, REM = 4;
    /**
     * BEGIN opens a night and END closes it, with every item between them IN, so each night below
     * is one BEGIN-to-END run.
     */
    private static final int BEGIN = 1, IN = 2, END = 3;

    /**
     * Arguments in order: start time in epoch ms, stage, length in minutes, session mark.
     */
    private static SleepItem item(long time, int stage, int minutes, int mark) {
        return new SleepItem(time, stage, minutes, mark);
    }

    /** The hours and minutes shown for awake, REM, light and deep sleep. */
    private static String[] totals(Activity activity) {
        // Hours then minutes for awake, REM, light and deep, in that order. The expected arrays
        // below follow this order, not the deep-first order of the bar values.
        int[] ids = {R.id.txtH_sleep_awake, R.id.txtM_sleep_awake, R.id.txtH_sleep_rem, R.id.txtM_sleep_rem,
                R.id.txtH_sleep_light, R.id.txtM_sleep_light, R.id.txtH_sleep_deep, R.id.txtM_sleep_deep};
        String[] shown = new String[ids.length];
        for (int i = 0; i < ids.length; i++) shown[i] = text(activity, ids[i]);
        return shown;
    }

    @Test
    public void stageLineShowsTheLastNightsTotalsAndBarsSumEachPeriodsStages() throws Exception {
        // Night 1 runs from 21:00 on 30 Jan to 00:40 on 31 Jan (60 light, 120 deep, 30 REM, 10
        // awake), so its items start on two days.
        long night1 = day(2024, 1, 30) + 21 * HOUR;
        // Night 2 runs from 23:00 on 1 Feb to 02:05 on 2 Feb (10 awake, 50 light, 90 deep, 30 REM,
        // 5 awake), so it also crosses midnight.
        long night2 = day(2024, 2, 1) + 23 * HOUR;
        SleepCache.companion.saveSleepItemsAsync(Arrays.asList(
                item(night1, LIGHT, 60, BEGIN),
                item(night1 + HOUR, DEEP, 120, IN),
                item(night1 + 3 * HOUR, REM, 30, IN),
                item(night1 + 3 * HOUR + 30 * MINUTE, AWAKE, 10, END),
                item(night2, AWAKE, 10, BEGIN),
                item(night2 + 10 * MINUTE, LIGHT, 50, IN),
                item(night2 + HOUR, DEEP, 90, IN),
                item(night2 + 150 * MINUTE, REM, 30, IN),
                item(night2 + 3 * HOUR, AWAKE, 5, END)));
        // The writes run on the database pool, so the activity is built only after they are
        // stored.
        awaitWrites();

        SleepScreenCharActivity activity = Robolectric.buildActivity(SleepScreenCharActivity.class).setup().get();
        LineChart line = activity.findViewById(R.id.chart1);
        BarChart bars = activity.findViewById(R.id.chartBar);

        // Opens on the stage line, zoomed to the last night: its totals per stage.
        drawAndSettle(line);
        // Night 2 only: awake 10 + 5 = 15 min, REM 30, light 50, deep 90 = 1 h 30. Night 1's 120
        // min of deep sleep is not counted.
        assertArrayEquals(new String[]{"0", "15", "0", "30", "0", "50", "1", "30"}, totals(activity));
        // A tap on the deep sleep (row 1) after midnight shows that run.
        tap(line, day(2024, 2, 2) + 45 * MINUTE, 1f);
        // 00:45 on 2 Feb falls inside night 2's deep item, which starts at midnight and lasts 90
        // min, hence 00:00 - 01:30.
        assertTrue(text(activity, R.id.txt_time), text(activity, R.id.txt_time).startsWith("00:00 - 01:30 "));

        // Days: one stacked bar per day an item starts in (deep, light, REM, awake minutes).
        click(activity, R.id.button_day);
        // The bar chart needs its own drawn frame before tap can turn values into pixels.
        drawAndSettle(bars);
        IBarDataSet days = bars.getData().getDataSetByIndex(0);
        // Items start on four days. Night 1's REM and awake items fall on 31 Jan, and night 2's
        // deep, REM and awake items fall on 2 Feb.
        assertEquals(4, days.getEntryCount());
        assertArrayEquals(new float[]{120, 60, 0, 0}, ((BarEntry) days.getEntryForIndex(0)).getYVals(), 0f);
        // x = 3 is the fourth bar, 2 Feb, and y = 10 lies inside its stack.
        tap(bars, 3f, 10f);
        drawAndSettle(bars);
        assertEquals("February 02 2024", text(activity, R.id.txt_date));
        // Only 2 Feb's items count: awake 5, REM 30, light 0, deep 90, so the totals follow the
        // tapped bar.
        assertArrayEquals(new String[]{"0", "5", "0", "30", "0", "0", "1", "30"}, totals(activity));

        // The whole data lies in one week (Mon 29 Jan to Sun 4 Feb) and in two months.
        click(activity, R.id.button_week);
        // This is read right after the click with no new frame, so the click itself replaces the
        // data set.
        IBarDataSet weeks = bars.getData().getDataSetByIndex(0);
        assertEquals(1, weeks.getEntryCount());
        // All nine items summed: deep 120 + 90, light 60 + 50, REM 30 + 30, awake 10 + 10 + 5.
        assertArrayEquals(new float[]{210, 110, 60, 25}, ((BarEntry) weeks.getEntryForIndex(0)).getYVals(), 0f);
        click(activity, R.id.button_month);
        IBarDataSet months = bars.getData().getDataSetByIndex(0);
        assertEquals(2, months.getEntryCount());
        // January holds all of night 1, since both of its days fall in January.
        assertArrayEquals(new float[]{120, 60, 30, 10}, ((BarEntry) months.getEntryForIndex(0)).getYVals(), 0f);
        // February holds all of night 2, including its 1 Feb items: light 50 and awake 10 + 5.
        assertArrayEquals(new float[]{90, 50, 30, 15}, ((BarEntry) months.getEntryForIndex(1)).getYVals(), 0f);
    }
}
