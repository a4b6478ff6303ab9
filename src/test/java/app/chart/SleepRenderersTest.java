/*
 * Draws LineCharts into 400 by 300 bitmaps under Robolectric's native graphics to check two
 * renderers. SleepLineRenderer with SleepFillFormatter should fill only between a lower and an
 * upper data set, and SleepXAxisRenderer should move the x-axis grid lines onto the entries
 * nearest the labels. The helper set builds flat data sets, draw lays out and paints a chart, and
 * pixel maps chart values through the left-axis transformer to read a colour back.
 */
package app.chart;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;

import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineDataSet;
import com.github.mikephil.charting.utils.MPPointD;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import app.chart.axis.SleepXAxisRenderer;
import app.chart.sleep.SleepFillFormatter;
import app.chart.sleep.SleepLineRenderer;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class SleepRenderersTest {

    /**
     * One entry at height y for each x, so every set draws a horizontal line.
     */
    private static LineDataSet set(float y, float... xs) {
        List<Entry> entries = new ArrayList<>();
        for (float x : xs) entries.add(new Entry(x, y));
        return new LineDataSet(entries, null);
    }

    private static Bitmap draw(LineChart chart) {
        chart.measure(View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(300, View.MeasureSpec.EXACTLY));
        chart.layout(0, 0, 400, 300);
        Bitmap bitmap = Bitmap.createBitmap(400, 300, Bitmap.Config.ARGB_8888);
        chart.draw(new Canvas(bitmap));
        return bitmap;
    }

    /**
     * Meaningful only after draw, which sized the chart that the transformer maps into.
     */
    private static int pixel(Bitmap bitmap, LineChart chart, float x, float y) {
        MPPointD point = chart.getTransformer(YAxis.AxisDependency.LEFT).getPixelForValues(x, y);
        return bitmap.getPixel((int) point.x, (int) point.y);
    }

    @Test
    public void sleepBandIsFilledBetweenItsLowerLineAndItsUpperLine() {
        LineChart chart = new LineChart(RuntimeEnvironment.getApplication());
        LineDataSet bottom = set(1f, 0, 10, 20, 30, 40, 50, 60, 70);
        LineDataSet top = set(3f, 0, 10, 20, 30, 40, 50, 60, 70);
        bottom.setDrawFilled(true);
        bottom.setFillDrawable(new ColorDrawable(Color.RED));
        bottom.setFillFormatter(new SleepFillFormatter(top));
        chart.getData().addDataSet(bottom);
        chart.getData().addDataSet(top);
        chart.setRenderer(new SleepLineRenderer(chart, chart.getAnimator(), chart.getViewPortHandler(), false));
        // With the axis fixed to 0..4, value 2 lies between the lines at 1 and 3, while 3.5 and
        // 0.5 lie above and below them.
        chart.getAxisLeft().setAxisMinimum(0f);
        chart.getAxisLeft().setAxisMaximum(4f);
        chart.notifyDataSetChanged();

        Bitmap bitmap = draw(chart);

        // The probes use x = 35, between the entries at 30 and 40, so each one reads either fill
        // or background.
        assertEquals(Color.RED, pixel(bitmap, chart, 35f, 2f));
        assertNotEquals(Color.RED, pixel(bitmap, chart, 35f, 3.5f));
        assertNotEquals(Color.RED, pixel(bitmap, chart, 35f, 0.5f));
    }

    @Test
    public void xAxisGridLinesStandAtTheEntriesNearestTheLabels() {
        LineChart chart = new LineChart(RuntimeEnvironment.getApplication());
        LineDataSet steps = set(5f, 0, 7, 13, 26, 41, 55, 72, 90, 100);
        chart.getData().addDataSet(steps);
        SleepXAxisRenderer renderer = new SleepXAxisRenderer(chart.getViewPortHandler(), chart.getXAxis(),
                chart.getTransformer(YAxis.AxisDependency.LEFT));
        // Takes the data set whose entry positions the grid lines snap to.
        renderer.setChart(steps);
        chart.setXAxisRenderer(renderer);
        chart.notifyDataSetChanged();

        draw(chart);

        // labels every 20 from 0 to 100: each moves to the nearest entry, and a repeat is dropped
        float[] gridXs = Arrays.copyOf(chart.getXAxis().mEntries, chart.getXAxis().getEntryCount());
        // For example, 20 is 6 from 26 and 7 from 13, so it becomes 26; 60 becomes 55, and 80
        // becomes 72, which is nearer than 90.
        assertArrayEquals(new float[]{0f, 26f, 41f, 55f, 72f, 100f}, gridXs, 0f);
    }
}
