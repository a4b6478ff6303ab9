/*
 * Robolectric tests that drive SleepScreenActivity through its pager pages: a busy slice set on
 * the clock page, the pattern list that a background search fits around that busy time, choosing a
 * pattern by a tap or a two-finger tap, a pattern handed to the config page after rotation, and
 * each page's info button. Setup resets the shared stores, the static busy time and cycle, and the
 * start page before each test, and teardown closes the database. Asynchronous work is awaited by
 * polling: awaitSearch watches the progress overlay and awaitWrites watches the database executor.
 * Clock positions are slots of five minutes, so slot 108 is 108 × 5 = 540 min = 09:00.
 */
package pro.nap.ui.dramelin_setup;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.viewpager2.widget.ViewPager2;

import app.cycle.Cycle;
import app.cycle.DefaultSchedule;
import app.cycle.ScheduleRegistry;
import app.schedule.busy.BusyType;
import app.settings.DeviceSettings;
import app.settings.SleepSettings;
import app.settings2.AppSettings;
import app.sleep.cache.SleepCache;
import app.sleep.segments.SleepSegment;
import app.sleep.segments.SleepSegmentMap;

import java.time.Duration;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ThreadPoolExecutor;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;

import pro.nap.R;
import pro.nap.db.RoomDB;
import pro.nap.ui.dramelin_setup.busytime.InfoBusyTimeActivity;
import pro.nap.ui.dramelin_setup.busytime.clock.PanelClock4SliderOne;
import pro.nap.ui.dramelin_setup.config.InfoConfigActivity;
import pro.nap.ui.dramelin_setup.pattern.InfoOnePatternActivity;
import pro.nap.ui.dramelin_setup.pattern.InfoPatternActivity;
import pro.nap.ui.dramelin_setup.pattern.PanelClockPattern;
import pro.nap.ui.dramelin_setup.saveloadpattern.InfoSaveActivity;

/**
 * The sleep setup screen as the drawer opens it: busy time, pattern choice and the help
 * screens of its pages. Native graphics, so text is measured as on a device.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class SleepScreenActivityTest {

    @Before
    public void openStoresAsMainActivityDoes() {
        // The singletons are cleared before the stores are reopened below, so each test opens them
        // against its own application instead of using ones left by the previous test.
        RoomDB.setInstance(null);
        SleepCache.database = null;
        SleepCache.setInstance(null);
        Context context = RuntimeEnvironment.getApplication();
        SleepCache.companion.getInstance(context);
        SleepSettings.companion.getInstance().openSleepSettings(context);
        DeviceSettings.companion.getInstance().openDeviceSettings(context);
        // settings2.AppSettings loads once per process; each test starts from an empty day.
        AppSettings.busyTime = new SleepSegmentMap();
        AppSettings.cycle = DefaultSchedule.factory.create();
        // Page 0 is the busy-time page, as the info test's order of help screens shows; tests that
        // start elsewhere set the page again before building the activity.
        SleepScreenActivity.Companion.setStartPage(0);
    }

    @After
    public void close() {
        // The database executor is shut down and the database closed, since setup opens new ones
        // for the next test.
        RoomDB.getInstance().getExecutor().shutdown();
        RoomDB.getInstance().close();
    }

    /**
     * Sleeps in 5 ms steps until the executor has completed as many tasks as were submitted to it,
     * so every queued write has finished; there is no timeout, so a write that never ends hangs
     * the test.
     */
    private static void awaitWrites() throws InterruptedException {
        ThreadPoolExecutor pool = (ThreadPoolExecutor) RoomDB.getInstance().getExecutor();
        while (pool.getCompletedTaskCount() < pool.getTaskCount()) {
            Thread.sleep(5);
        }
    }

    /** Idles the main looper until the pattern search has hidden its progress overlay. */
    private static void awaitSearch(Activity activity) throws InterruptedException {
        View counting = activity.findViewById(R.id.counting_pattern);
        // At most 600 rounds of a 100 ms sleep, which lets the search thread run, and a
        // main-looper idle, which runs what it posts, give the search about a minute before the
        // assertion below fails.
        for (int wait = 0; wait < 600 && counting.getVisibility() == View.VISIBLE; wait++) {
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(View.GONE, counting.getVisibility());
    }

    /** Draws each pattern row as the screen does and reads its name and fit percentage. */
    private static Map<String, View> drawPatternRows(Activity activity, Map<String, String> fits) {
        LinearLayout list = activity.findViewById(R.id.scroll_linearlayout_pattern);
        Map<String, View> rows = new HashMap<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            // Bitmap.createBitmap throws on a zero width or height, so rows must already be laid
            // out, which setup and awaitSearch provide.
            row.draw(new Canvas(Bitmap.createBitmap(row.getWidth(), row.getHeight(), Bitmap.Config.ARGB_8888)));
            String name = ((TextView) row.findViewById(R.id.name_patternone)).getText().toString();
            // Rows are keyed by pattern name, so two rows with one name would keep only the last;
            // the count assertions of 14 would catch that.
            fits.put(name, ((TextView) row.findViewById(R.id.val_quality_pattern_one)).getText().toString());
            rows.put(name, row.findViewById(R.id.pane_clock_pattern_one));
        }
        return rows;
    }

    private static void tap(View view, float x, float y) {
        // Down and up share one point, and their event times are 50 ms apart, far below the
        // long-press timeout, so the view sees a tap. Idling the looper afterwards runs the click
        // that View posts on ACTION_UP.
        long now = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void busySliceIsSavedAndReachesThePatternPage() throws Exception {
        ActivityController<SleepScreenActivity> controller =
                Robolectric.buildActivity(SleepScreenActivity.class).setup();
        SleepScreenActivity activity = controller.get();

        // The work button adds a busy slice to the clock.
        activity.findViewById(R.id.button_work_busytime).performClick();
        // The clock shows the new slice at once: two hours of work from midnight.
        PanelClock4SliderOne clock = activity.findViewById(R.id.panelClock);
        assertEquals(1, clock.slices.size());
        // A length of 24 slots is 24 × 5 min = 2 h.
        assertEquals(24, clock.slices.get(0).getLength());
        // Half a second later the page copies the slices into the busy time.
        for (int wait = 0; wait < 50 && AppSettings.getBusyTime().isEmpty(); wait++) {
            // The copy is delayed, so the looper is moved on in 100 ms steps, at most 50 times (5
            // s), until the busy time fills; get(0) below fails if it never does.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }
        SleepSegment busy = AppSettings.getBusyTime().get(0);
        assertEquals(0, busy.getPosition());
        assertEquals(24, busy.getEndPosition());
        assertEquals(BusyType.Work, busy.getBusyType());

        // The forward arrow moves to page 1, the pattern page, which starts the search that
        // awaitSearch waits on.
        activity.findViewById(R.id.arrow_forward).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, ((ViewPager2) activity.findViewById(R.id.viewPager)).getCurrentItem());
        awaitSearch(activity);
        // Every pattern of the pattern page is fitted around that busy time.
        Map<String, String> fits = new HashMap<>();
        Map<String, View> rows = drawPatternRows(activity, fits);
        assertEquals(14, rows.size());
        for (View panel : rows.values()) {
            // Each row's clock panel carries the busy time that ends at slot 24, which shows that
            // the slice set on page 0 reached page 1.
            assertEquals(24, ((PanelClockPattern) panel).busyTime.get(0).getEndPosition());
        }

        // Leaving the screen stores the busy time.
        controller.pause().stop();
        // The store runs on the database executor, so its writes must finish before the cache is
        // read back.
        awaitWrites();
        SleepSegmentMap stored = SleepCache.getBusyTimesAsync();
        assertEquals(1, stored.size());
        assertEquals(24, stored.get(0).getEndPosition());
        assertEquals(BusyType.Work, stored.get(0).getBusyType());
    }

    @Test
    public void aQuickThumbDragAfterAPressInsideTheSliceKeepsTheSlice() {
        // Busy at work from 09:00 to 17:00; a double tap on its dot selects it.
        AppSettings.busyTime.addSegment(new SleepSegment(0, 108, 204, BusyType.Work, 0));
        SleepScreenActivity activity = Robolectric.buildActivity(SleepScreenActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        PanelClock4SliderOne clock = activity.findViewById(R.id.panelClock);
        // The clock is drawn once before its double-tap targets are read and again after each
        // gesture, as it would be on screen.
        Canvas canvas = new Canvas(Bitmap.createBitmap(clock.getWidth(), clock.getHeight(), Bitmap.Config.ARGB_8888));
        clock.draw(canvas);
        app.dial.MarkerRenderer.DoubleTapTarget dot = clock.touchResolver.targets.get(0);
        long time = SystemClock.uptimeMillis();
        // Four events at the dot's centre, down, up, down, up, with event times 0, 50, 100 and 150
        // ms, make a double tap.
        for (int i = 0; i < 4; i++) {
            int action = i % 2 == 0 ? MotionEvent.ACTION_DOWN : MotionEvent.ACTION_UP;
            clock.dispatchTouchEvent(MotionEvent.obtain(time, time + 50 * i, action, dot.centerX, dot.centerY, 0));
        }
        clock.draw(canvas);
        // A press in the middle of the slice, released without moving.
        float[] middle = onClock(clock, 156, 0.5);
        // Slot 156 is (108 + 204) / 2, i.e. 13:00, at half the radius, which lies inside the
        // slice.
        clock.dispatchTouchEvent(MotionEvent.obtain(time + 1000, time + 1000, MotionEvent.ACTION_DOWN, middle[0], middle[1], 0));
        clock.dispatchTouchEvent(MotionEvent.obtain(time + 1000, time + 1500, MotionEvent.ACTION_UP, middle[0], middle[1], 0));
        clock.draw(canvas);
        // Later the end thumb is pulled quickly back to 16:45, the finger ending outside the ring.
        float[] thumb = onClock(clock, 204, 1), out = onClock(clock, 202, 1.3), end = onClock(clock, 201, 1.3);
        // The drag starts on the end thumb at slot 204 on the ring. It moves to slot 202 and ends
        // at 201 (201 × 5 = 1005 min = 16:45), both at 1.3 radii, outside the ring, with events
        // only 10 ms apart.
        clock.dispatchTouchEvent(MotionEvent.obtain(time + 3000, time + 3000, MotionEvent.ACTION_DOWN, thumb[0], thumb[1], 0));
        clock.dispatchTouchEvent(MotionEvent.obtain(time + 3000, time + 3010, MotionEvent.ACTION_MOVE, out[0], out[1], 0));
        clock.dispatchTouchEvent(MotionEvent.obtain(time + 3000, time + 3020, MotionEvent.ACTION_UP, end[0], end[1], 0));
        clock.draw(canvas);
        assertEquals(1, clock.slices.size());
        // The slice survives with its start unmoved, and its length drops below the original 204 −
        // 108 = 96, so the end thumb moved back.
        assertEquals(108, clock.slices.get(0).getStart());
        assertTrue(clock.slices.get(0).getLength() < 96);
    }

    /** The point at a slot of the busy clock, at a share of its radius. */
    private static float[] onClock(PanelClock4SliderOne clock, int slot, double share) {
        // The slot is turned into an angle on the dial, and the point is centre + share × radius ×
        // (cos, sin): share 1 lies on the ring and 1.3 lies outside it.
        double angle = clock.valueToRadians(slot);
        return new float[]{(float) (clock.centerX + share * clock.radius * Math.cos(angle)),
                (float) (clock.centerY + share * clock.radius * Math.sin(angle))};
    }

    @Test
    public void patternPageListsTheFitsAndATapChoosesOne() throws Exception {
        // Busy at work from 08:00 to 17:00.
        AppSettings.busyTime.addSegment(new SleepSegment(0, 96, 204, BusyType.Work, 0));
        // The test opens straight on the pattern page, so the search runs against the busy time
        // set above.
        SleepScreenActivity.Companion.setStartPage(1);
        SleepScreenActivity activity = Robolectric.buildActivity(SleepScreenActivity.class).setup().get();
        awaitSearch(activity);

        Map<String, String> fits = new HashMap<>();
        Map<String, View> rows = drawPatternRows(activity, fits);
        assertEquals(14, fits.size());
        // The texts are compared exactly: "100%" is asserted without a space before the sign and
        // the other two with one.
        assertEquals("100%", fits.get("Monophasic"));
        assertEquals("57 %", fits.get("Everyman 4"));
        assertEquals("0 %", fits.get("Dymaxion"));

        View monophasic = rows.get("Monophasic");
        // The corner square of a row opens that pattern's own help.
        tap(monophasic, 2, 2);
        // getNextStartedActivity pops the intent that the tap recorded; building
        // InfoOnePatternActivity from it checks that the intent carries the pattern's name.
        Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        Activity info = Robolectric.buildActivity(InfoOnePatternActivity.class, started).setup().get();
        assertEquals("Monophasic", ((TextView) info.findViewById(R.id.textView_Name_Info)).getText().toString());

        // A tap 2 px inside the bottom-right corner, away from the help square, chooses the
        // pattern.
        tap(monophasic, monophasic.getWidth() - 2, monophasic.getHeight() - 2);
        // The chosen pattern, with its night sleep fitted to 22:05, goes on to the config page.
        Cycle chosen = AppSettings.getCycle();
        assertEquals("Monophasic", chosen.getUniqueName());
        // Slot 265 is 265 × 5 = 1325 min, i.e. 22:05.
        assertArrayEquals(new int[] {265}, chosen.getStartCorrUser());
        assertEquals(2, ((ViewPager2) activity.findViewById(R.id.viewPager)).getCurrentItem());
    }

    /** Touch with pointer ids {@code ids} at one point; action as MotionEvent builds it. */
    private static void touch(View view, int action, float x, float y, int... ids) {
        // Every pointer gets the same coordinates. The trailing arguments to obtain are meta state
        // 0, button state 0, x and y precision 1, device 0, edge flags 0, source 0 and flags 0.
        MotionEvent.PointerProperties[] props = new MotionEvent.PointerProperties[ids.length];
        MotionEvent.PointerCoords[] coords = new MotionEvent.PointerCoords[ids.length];
        for (int i = 0; i < ids.length; i++) {
            props[i] = new MotionEvent.PointerProperties();
            props[i].id = ids[i];
            coords[i] = new MotionEvent.PointerCoords();
            coords[i].x = x;
            coords[i].y = y;
        }
        long now = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, action, ids.length, props, coords, 0, 0, 1, 1, 0, 0, 0, 0));
    }

    @Test
    public void aTwoFingerTapWhoseFirstFingerLiftsFirstChoosesThePattern() throws Exception {
        SleepScreenActivity.Companion.setStartPage(1);
        SleepScreenActivity activity = Robolectric.buildActivity(SleepScreenActivity.class).setup().get();
        awaitSearch(activity);
        View monophasic = drawPatternRows(activity, new HashMap<>()).get("Monophasic");
        float x = monophasic.getWidth() - 2;
        float y = monophasic.getHeight() - 2;

        touch(monophasic, MotionEvent.ACTION_DOWN, x, y, 0);
        // The pointer index 1, shifted into the action's index bits, makes the second pointer (id
        // 1) the one going down.
        touch(monophasic, MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), x, y, 0, 1);
        // With no index bits, ACTION_POINTER_UP names index 0, so pointer id 0, the first finger,
        // lifts first.
        touch(monophasic, MotionEvent.ACTION_POINTER_UP, x, y, 0, 1);
        // The last up carries only pointer id 1, the finger that is still down.
        touch(monophasic, MotionEvent.ACTION_UP, x, y, 1);
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals("Monophasic", AppSettings.getCycle().getUniqueName());
        assertEquals(2, ((ViewPager2) activity.findViewById(R.id.viewPager)).getCurrentItem());
    }

    @Test
    public void aPatternChosenAfterRotationShowsOnTheConfigPage() {
        SleepScreenActivity.Companion.setStartPage(2);
        ActivityController<SleepScreenActivity> controller =
                Robolectric.buildActivity(SleepScreenActivity.class).setup();
        // recreate stands in for a rotation: the activity is rebuilt, so every later access goes
        // through controller.get().
        controller.recreate();
        shadowOf(Looper.getMainLooper()).idle();
        // What the pattern page hands over when Monophasic is tapped: eight hours from 22:05.
        Cycle monophasic = ScheduleRegistry.instance.findSchedule("Monophasic").copy();
        monophasic.getStartCorrUser()[0] = 265;
        // 96 slots × 5 min = 480 min, which the config page shows as the 08:00 sleep total.
        monophasic.getDurationCorrUser()[0] = 96;
        // The hand-over is called directly instead of tapping a row, so only the rotated config
        // page is under test.
        controller.get().onCycleSelected(monophasic);
        TextView sleepTotal = controller.get().findViewById(R.id.textView_sumSleep);
        assertTrue(sleepTotal.getText().toString().contains("08:00"));
    }

    @Test
    public void eachInfoButtonOpensTheHelpOfItsPage() throws Exception {
        SleepScreenActivity activity = Robolectric.buildActivity(SleepScreenActivity.class).setup().get();
        ViewPager2 pager = activity.findViewById(R.id.viewPager);
        List<Class<? extends Activity>> helpScreens = Arrays.asList(InfoBusyTimeActivity.class, InfoPatternActivity.class,
                InfoConfigActivity.class, InfoSaveActivity.class);
        int[] firstHelpText = {R.id.busytime_help_txt_1, R.id.pattern_help_txt_1,
                R.id.config_help_txt_1, R.id.save_help_txt_1};
        // The help-screen classes and first help-text ids are indexed by page and must stay in
        // pager order. Each page is selected without animation, and its info click is checked both
        // by the started class and by the help screen's first text.
        for (int page = 0; page < 4; page++) {
            pager.setCurrentItem(page, false);
            shadowOf(Looper.getMainLooper()).idle();
            activity.findViewById(R.id.info).performClick();
            Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            assertEquals(helpScreens.get(page).getName(), started.getComponent().getClassName());
            Activity help = Robolectric.buildActivity(helpScreens.get(page), started).setup().get();
            assertFalse(((TextView) help.findViewById(firstHelpText[page])).getText().toString().isEmpty());
        }
    }
}
