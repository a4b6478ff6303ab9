package pro.nap.chart;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import java.time.Duration;
import java.time.LocalDate;
import java.util.TimeZone;
import java.util.concurrent.ThreadPoolExecutor;

import com.github.mikephil.charting.charts.BarLineChartBase;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.utils.MPPointD;

import org.junit.After;
import org.junit.Before;
import org.robolectric.RuntimeEnvironment;

import app.sleep.cache.SleepCache;
import app.sleep.granularity.Granularity;
import pro.nap.db.RoomDB;

/**
 * What the chart screen tests share: a fresh database opened as MainActivity opens it, days in
 * UTC, and one drawn frame (Robolectric draws no view by itself) followed by the 500 ms the
 * screens wait before they show the visible max/average/min or stage totals.
 */
public abstract class ChartScreenTest {
    protected static final long MINUTE = 60_000L;
    protected static final long HOUR = 60 * MINUTE;
    private TimeZone zone;

    @Before
    public void openDatabase() {
        zone = TimeZone.getDefault();
        TimeZone.setDefault(TimeZone.getTimeZone("UTC"));
        RoomDB.setInstance(null);
        SleepCache.database = null;
        SleepCache.setInstance(null);
        SleepCache.companion.getInstance(RuntimeEnvironment.getApplication());
        BaseChartActivity.Companion.setCurrentRange(Granularity.NULL);
    }

    @After
    public void closeDatabase() {
        RoomDB.getInstance().getExecutor().shutdown();
        RoomDB.getInstance().close();
        TimeZone.setDefault(zone);
    }

    /** Midnight UTC of a day, in epoch milliseconds. */
    protected static long day(int year, int month, int dayOfMonth) {
        return LocalDate.of(year, month, dayOfMonth).toEpochDay() * 24 * HOUR;
    }

    /** Waits until the database pool has run the queued writes. */
    protected static void awaitWrites() throws InterruptedException {
        ThreadPoolExecutor pool = (ThreadPoolExecutor) RoomDB.getInstance().getExecutor();
        while (pool.getCompletedTaskCount() < pool.getTaskCount()) Thread.sleep(5);
    }

    /** Draws one frame of the chart at 400 x 300 px, then lets the screen's 500 ms delay pass. */
    protected static void drawAndSettle(View chart) {
        chart.measure(View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(300, View.MeasureSpec.EXACTLY));
        chart.layout(0, 0, 400, 300);
        chart.draw(new Canvas(Bitmap.createBitmap(400, 300, Bitmap.Config.ARGB_8888)));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
    }

    /** Taps the chart (drawn once already) where the value (x, y) is drawn. */
    protected static void tap(BarLineChartBase<?> chart, float x, float y) {
        MPPointD pixel = chart.getTransformer(YAxis.AxisDependency.LEFT).getPixelForValues(x, y);
        long now = SystemClock.uptimeMillis();
        chart.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, (float) pixel.x, (float) pixel.y, 0));
        chart.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, (float) pixel.x, (float) pixel.y, 0));
    }

    protected static void click(Activity activity, int id) {
        activity.findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    protected static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }
}
