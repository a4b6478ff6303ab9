/*
 * Robolectric tests with native graphics for the sleep setup screen. They drive its pattern,
 * config and save pages by taps, drags and swipes, then check what reaches AppSettings, the
 * SleepCache database and the AlarmManager. Every test starts from openAsTheAppDoes: fresh
 * database and cache singletons, and a Biphasic cycle whose sleeps start at units 24 and 168 and
 * last 66 and 6 units, against one busy slice from 108 to 204. A unit is five minutes, as the
 * asserted totals show (66 + 6 = 72 units is 06:00). awaitWrites drains the database pool after
 * each write path, and the touch helpers turn rim angles or view offsets into MotionEvent
 * sequences.
 */
package pro.nap.ui.dramelin_setup;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RatingBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.cycle.Cycle;
import app.cycle.ScheduleRegistry;
import app.health.data.ScheduleRecord;
import app.schedule.busy.BusyType;
import app.settings.DeviceSettings;
import app.settings.SleepSettings;
import app.settings2.AppSettings;
import app.sleep.cache.SleepCache;
import app.sleep.segments.SleepSegment;
import app.sleep.segments.SleepSegmentMap;

import java.time.Duration;
import java.util.Calendar;
import java.util.concurrent.ThreadPoolExecutor;

import launcher.Ringtones;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import pro.nap.R;
import pro.nap.db.RoomDB;
import pro.nap.ui.dramelin_setup.config.PanelClock4SliderOne;

/**
 * The config page (3) and the save/load page (4) of the sleep setup screen, on a Biphasic cycle
 * fitted to one busy slice, stored as the app's current cycle.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@RunWith(RobolectricTestRunner.class)
public class ConfigSavePagesTest {
    /**
     * The screen under test, set by open() and editTheConfigPage() and read by every view helper.
     */
    private SleepScreenActivity activity;

    @Before
    public void openAsTheAppDoes() throws Exception {
        // The database and cache singletons are dropped first, and getInstance then rebuilds them
        // for this test's application.
        RoomDB.setInstance(null);
        SleepCache.database = null;
        SleepCache.setInstance(null);
        Context context = RuntimeEnvironment.getApplication();
        SleepCache.companion.getInstance(context);
        DeviceSettings.getInstance().openDeviceSettings(context);
        SleepSettings.getInstance().openSleepSettings(context).setFirstTime(false);
        // Registers Ringtones under the media store authority, so queries the screen makes there
        // reach it.
        Robolectric.setupContentProvider(Ringtones.class, MediaStore.AUTHORITY);
        Cycle biphasic = ScheduleRegistry.instance.findSchedule("Biphasic").copy();
        // Starts 24 and 168 are 02:00 and 14:00 at five minutes a unit; the durations 66 and 6 are
        // 5 h 30 and 30 minutes.
        biphasic.setStartCorrUser(new int[]{24, 168});
        biphasic.setDurationCorrUser(new int[]{66, 6});
        AppSettings.INSTANCE.setCycle(biphasic);
        SleepSegmentMap busyTime = new SleepSegmentMap();
        // One Work slice from 108 to 204, that is 09:00 to 17:00.
        busyTime.addSegment(new SleepSegment(0, 108, 204, BusyType.Work, 0));
        AppSettings.setBusyTime(busyTime);
        // Waits for any database writes the setup queued, so each test starts from stored state.
        awaitWrites();
    }

    @After
    public void close() throws InterruptedException {
        awaitWrites();
        // Shut down and closed, so the next test's reset does not leave this pool or connection
        // running.
        RoomDB.getInstance().getExecutor().shutdown();
        RoomDB.getInstance().close();
    }

    private static void awaitWrites() throws InterruptedException {
        ThreadPoolExecutor pool = (ThreadPoolExecutor) RoomDB.getInstance().getExecutor();
        // Real sleeps, because the writes run on the pool's own threads, not on the main looper.
        while (pool.getCompletedTaskCount() < pool.getTaskCount()) {
            Thread.sleep(5);
        }
    }

    private void open(int page) {
        // The start page is a static set before the activity is built, counted from 0: 1 opens the
        // pattern page, 2 the config page and 3 the save/load page.
        SleepScreenActivity.Companion.setStartPage(page);
        activity = Robolectric.buildActivity(SleepScreenActivity.class).setup().get();
        // Runs the work the screen posted while it was being set up.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private String text(int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** Draws the page the way the window does, so views that skip onDraw stay undrawn. */
    private void drawPage() {
        View root = activity.findViewById(R.id.rootViewConfig);
        // The bitmap takes the root's laid-out size, so this only works after setup has measured
        // the page.
        root.draw(new Canvas(Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888)));
    }

    private static void touch(View view, int action, double x, double y, long time) {
        // Down time and event time are equal and meta state is 0; the event goes straight to the
        // view, not through the window.
        view.dispatchTouchEvent(MotionEvent.obtain(time, time, action, (float) x, (float) y, 0));
    }

    /** A drag along the shield's rim from one angle to another (degrees, counter-clockwise). */
    private static void dragAlongRim(PanelClock4SliderOne shield, double from, double to) {
        // Centre and radius of the shield's circle, in the shield's own coordinates.
        double cx = shield.getCirX(), cy = shield.getCirY(), r = shield.getRadius();
        long time = SystemClock.uptimeMillis();
        // Eleven events 10 ms apart: DOWN at from, nine MOVEs, UP at to; from 200 to 160 each step
        // is 4 degrees.
        for (int i = 0; i <= 10; i++) {
            double angle = Math.toRadians(from + (to - from) * i / 10);
            int action = i == 0 ? MotionEvent.ACTION_DOWN : i == 10 ? MotionEvent.ACTION_UP : MotionEvent.ACTION_MOVE;
            // y subtracts the sine because screen y grows downward, which makes angles run
            // counter-clockwise; 200 and 160 degrees both lie left of the centre.
            touch(shield, action, cx + r * Math.cos(angle), cy - r * Math.sin(angle), time + 10 * i);
        }
    }

    @Test
    public void chosenPatternIsEditedOnConfigPageAndSavedArmingTheAlarmOnAccept() throws Exception {
        // Siesta is the accepted cycle; Biphasic is then chosen on the pattern page.
        Cycle biphasic = AppSettings.getCycle().copy();
        AppSettings.INSTANCE.setCycle(ScheduleRegistry.instance.findSchedule("Siesta").copy());
        awaitWrites();
        open(2);
        // Chooses Biphasic on the fragment; 66 + 6 = 72 units of five minutes gives Sleep 06:00.
        activity.patternFragment.onCycleSelected(biphasic);
        assertEquals("Sleep 06:00", text(R.id.textView_sumSleep).trim());
        View accept = activity.findViewById(R.id.acept_config_tab);
        assertEquals(View.VISIBLE, accept.getVisibility());

        // Biphasic starts in one-segment mode: the second press of Shift moves all sleeps. A drag
        // down the HOURS arc (left side) over 32 steps moves them two hours.
        activity.findViewById(R.id.button_advance_config).performClick();
        activity.findViewById(R.id.button_advance_config).performClick();
        drawPage();
        // Moves both starts by 24 units, two hours: 24 becomes 48 and 168 becomes 192.
        dragAlongRim(activity.findViewById(R.id.shield_config), 200, 160);
        assertArrayEquals(new int[]{48, 192}, AppSettings.getCycle().getStartCorrUser());
        assertEquals(View.VISIBLE, accept.getVisibility());

        // Accepting stores the edited cycle in the cache and hides the accept tab, as the checks
        // below show.
        accept.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        awaitWrites();
        assertArrayEquals(new int[]{48, 192}, SleepCache.getSleepDataAsync().getStartCorrUser());
        assertEquals(View.GONE, accept.getVisibility());
        // The next alarm rings 5 minutes before a sleep (at 03:55 or 15:55) or at its end.
        AlarmManager alarms = (AlarmManager) activity.getSystemService(Context.ALARM_SERVICE);
        Calendar next = Calendar.getInstance();
        next.setTimeInMillis(shadowOf(alarms).getNextScheduledAlarm().triggerAtTime);
        // Minutes after midnight. Starts 48 and 192 are 04:00 and 16:00, so five minutes earlier
        // is 235 and 955; the ends 48 + 66 = 114 and 192 + 6 = 198 units are 09:30 (570) and 16:30
        // (990).
        int minute = next.get(Calendar.HOUR_OF_DAY) * 60 + next.get(Calendar.MINUTE);
        // The minute is the failure message; which of the four comes next depends on the time the
        // test runs.
        assertTrue(minute + "", minute == 235 || minute == 570 || minute == 955 || minute == 990);
    }

    @Test
    public void oneSegmentEditAppliesAsThePageDrawsAndRestoreUndoesIt() {
        open(2);
        PanelClock4SliderOne shield = activity.findViewById(R.id.shield_config);
        // A single press here, against the two presses in the test above.
        activity.findViewById(R.id.button_advance_config).performClick();
        drawPage();
        // A double tap on the nap's dot selects it; its end thumb is dragged an hour later.
        app.dial.MarkerRenderer.DoubleTapTarget dot = shield.sliceSelector.targets.get(1);
        long time = SystemClock.uptimeMillis();
        // Two taps, each held 50 ms, with the second down 150 ms after the first, make the double
        // tap.
        touch(shield, MotionEvent.ACTION_DOWN, dot.centerX, dot.centerY, time);
        touch(shield, MotionEvent.ACTION_UP, dot.centerX, dot.centerY, time + 50);
        touch(shield, MotionEvent.ACTION_DOWN, dot.centerX, dot.centerY, time + 150);
        touch(shield, MotionEvent.ACTION_UP, dot.centerX, dot.centerY, time + 200);
        drawPage();
        // The nap ends at 168 + 6 = 174; 186 is 12 units, one hour, later.
        double end = shield.positionToAngle(174), later = shield.positionToAngle(186);
        double cx = shield.getCirX(), cy = shield.getCirY(), r = shield.getRadius();
        for (int i = 0; i <= 5; i++) {
            double angle = end + (later - end) * i / 5;
            int action = i == 0 ? MotionEvent.ACTION_DOWN : i == 5 ? MotionEvent.ACTION_UP : MotionEvent.ACTION_MOVE;
            // Unlike dragAlongRim, the sine is added, using the angles positionToAngle returns;
            // six events 10 ms apart begin a second after the taps.
            touch(shield, action, cx + r * Math.cos(angle), cy + r * Math.sin(angle), time + 1000 + 10 * i);
        }
        drawPage();
        // 6 + 12 = 18 units; the total 66 + 18 = 84 units is 420 minutes, Sleep 07:00.
        assertArrayEquals(new int[]{66, 18}, AppSettings.getCycle().getDurationCorrUser());
        assertEquals("Sleep 07:00", text(R.id.textView_sumSleep).trim());

        // Restore puts the durations back to the setUp values and hides the accept tab.
        activity.findViewById(R.id.button_restore_config).performClick();
        assertArrayEquals(new int[]{66, 6}, AppSettings.getCycle().getDurationCorrUser());
        assertEquals(View.GONE, activity.findViewById(R.id.acept_config_tab).getVisibility());
    }

    @Test
    public void configEditsOutliveAHelpScreenAndAreDroppedOnLeaving() {
        org.robolectric.android.controller.ActivityController<SleepScreenActivity> screen = editTheConfigPage();
        // A help screen stops the activity without finishing it.
        screen.pause().stop().restart().start().resume();
        shadowOf(Looper.getMainLooper()).idle();
        // The drag's starts 48 and 192 survive the restart, and the accept tab is still offered.
        assertArrayEquals(new int[]{48, 192}, AppSettings.getCycle().getStartCorrUser());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.acept_config_tab).getVisibility());
        // finish() before pause and stop marks this as leaving the screen; the starts then return
        // to setUp's 24 and 168.
        activity.finish();
        screen.pause().stop();
        assertArrayEquals(new int[]{24, 168}, AppSettings.getCycle().getStartCorrUser());
    }

    /** Opens the config page, advances it twice and drags along the shield's rim. */
    private org.robolectric.android.controller.ActivityController<SleepScreenActivity> editTheConfigPage() {
        // Returns the controller so callers can drive the lifecycle; afterwards the starts are 48
        // and 192 and the accept tab shows.
        SleepScreenActivity.Companion.setStartPage(2);
        org.robolectric.android.controller.ActivityController<SleepScreenActivity> screen =
                Robolectric.buildActivity(SleepScreenActivity.class).setup();
        activity = screen.get();
        shadowOf(Looper.getMainLooper()).idle();
        activity.findViewById(R.id.button_advance_config).performClick();
        activity.findViewById(R.id.button_advance_config).performClick();
        drawPage();
        dragAlongRim(activity.findViewById(R.id.shield_config), 200, 160);
        return screen;
    }

    @Test
    public void activationNoticeClosesWhenTheScreenIsRotatedBeforeItTimesOut() {
        // With alarm activation on, accepting shows the notice dialog checked below.
        SleepSettings.getInstance().setActivateAlarm(true);
        org.robolectric.android.controller.ActivityController<SleepScreenActivity> screen = editTheConfigPage();
        activity.findViewById(R.id.acept_config_tab).performClick();
        Dialog notice = ShadowDialog.getLatestDialog();
        assertTrue(notice.isShowing());
        // Rotated a second later: the notice goes with the old screen instead of leaking its window.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // recreate() destroys the old activity and builds a new one, as a rotation does.
        screen.recreate();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(!notice.isShowing());
    }

    /** A finger on the screen: down at (x, y) of the view, a move each frame (16 ms, 6 px) over dx, up. */
    private void finger(View view, float x, float y, int dx) {
        // Window coordinates of the view, so events sent through the activity reach whatever view
        // lies at that point.
        int[] at = new int[2];
        view.getLocationInWindow(at);
        long down = SystemClock.uptimeMillis();
        // steps = max(1, |dx| / 6): dx = 0 gives one step, a DOWN then an UP (a tap); dx = -240
        // gives 40 steps, 41 events over 656 ms.
        for (int i = 0, steps = Math.max(1, Math.abs(dx) / 6); i <= steps; i++) {
            int action = i == 0 ? MotionEvent.ACTION_DOWN : i == steps ? MotionEvent.ACTION_UP : MotionEvent.ACTION_MOVE;
            // Down time stays fixed while event time is read at each step; it advances because
            // idleFor moves the paused clock 16 ms.
            activity.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), action,
                    at[0] + x + (float) dx * i / steps, at[1] + y, 0));
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16));
        }
    }

    private View savedRow(String name) {
        // The list_pattern view's first child is the RecyclerView, and each row's first child
        // holds its title.
        RecyclerView list = (RecyclerView) ((ViewGroup) activity.findViewById(R.id.list_pattern)).getChildAt(0);
        // Only rows attached to the list are searched; null when none has the name.
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = ((ViewGroup) list.getChildAt(i)).getChildAt(0);
            if (name.equals(((TextView) row.findViewById(R.id.title_cycle)).getText().toString())) return row;
        }
        return null;
    }

    @Test
    public void chosenPatternIsSavedWithItsSleepAndSavedOnesAreRatedLoadedAndDeletedBySwipes() throws Exception {
        // Biphasic, six hours of sleep, was saved earlier with an evening busy slice.
        Cycle biphasic = AppSettings.getCycle().copy();
        biphasic.setRounds(72);
        SleepSegmentMap evening = new SleepSegmentMap();
        evening.addSegment(new SleepSegment(0, 216, 240, BusyType.Study, 0));
        // Stored as a saved pattern before the screen opens, with a Study slice from 216 to 240,
        // 18:00 to 20:00.
        SleepCache.companion.saveSleepRecordAsync(biphasic, evening);
        awaitWrites();
        open(1);
        View counting = activity.findViewById(R.id.counting_pattern);
        // Up to 600 waits of 100 ms, a minute, while the counting view shows; after each sleep the
        // main looper runs what background threads posted.
        for (int wait = 0; wait < 600 && counting.getVisibility() == View.VISIBLE; wait++) {
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // Siesta, fitted to the busy time, is chosen, rated on the config page and accepted.
        View siesta = ((ViewGroup) activity.findViewById(R.id.scroll_linearlayout_pattern)).getChildAt(0).findViewById(R.id.pane_clock_pattern_one);
        // A tap (dx 0) two pixels inside the card's bottom-right corner.
        finger(siesta, siesta.getWidth() - 2, siesta.getHeight() - 2, 0);
        PanelClock4SliderOne shield = activity.findViewById(R.id.shield_config);
        // A real-time wait of up to 10 s for the shield to report its pattern visible.
        for (int wait = 0; wait < 100 && !shield.patternVisible; wait++) {
            Thread.sleep(100);
        }
        drawPage();
        finger(activity.findViewById(R.id.acept_config_tab), 10, 10, 0);
        // The Save tab shows it with its total, and Save lists it.
        finger(((ViewGroup) ((ViewGroup) activity.findViewById(R.id.tabLayout)).getChildAt(0)).getChildAt(3), 10, 10, 0);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // Siesta fitted to the busy time totals 06:30, that is 78 units.
        assertEquals("06:30", text(R.id.val_all_sleep_pattern_one));
        finger(activity.findViewById(R.id.button_save_pattern), 10, 10, 0);
        awaitWrites();
        View saved = savedRow("Siesta");
        assertEquals("06:30", ((TextView) saved.findViewById(R.id.val_all_sleep_pattern_one)).getText().toString());

        // A tap on Biphasic opens the dialog: Rating, four stars, Change.
        View row = savedRow("Biphasic");
        finger(row, 10, 10, 0);
        Dialog dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(R.id.button_rating).performClick();
        ((RatingBar) dialog.findViewById(R.id.ratingBar_star)).setRating(4f);
        dialog.findViewById(R.id.button_change).performClick();

        // A swipe to the left loads Biphasic with its busy time; one to the right deletes Siesta.
        finger(row, row.getWidth() - 20, 10, -240);
        finger(saved, 20, 10, 240);
        awaitWrites();
        // Loading writes both AppSettings and the cache, so each is checked for Biphasic with its
        // saved starts.
        for (Cycle cycle : new Cycle[]{AppSettings.getCycle(), SleepCache.getSleepDataAsync()}) {
            assertEquals("Biphasic", cycle.getUniqueName());
            assertArrayEquals(new int[]{24, 168}, cycle.getStartCorrUser());
        }
        // The busy time is now the saved pattern's single slice at 216, in place of setUp's slice
        // at 108.
        for (SleepSegmentMap busyTime : new SleepSegmentMap[]{AppSettings.getBusyTime(), SleepCache.getBusyTimesAsync()}) {
            assertEquals(1, busyTime.size());
            assertEquals(216, busyTime.get(0).getPosition());
        }
        assertEquals(null, savedRow("Siesta"));
        // Only Biphasic remains, and it carries the four stars set in the dialog.
        assertEquals(1, SleepCache.companion.getRecordsAsync().size());
        assertEquals(4f, SleepCache.companion.getRecordsAsync().get(0).getMyRatingStars(), 0f);

        // Back on the screen later, the Save page shows Biphasic, its total and its clock.
        open(3);
        assertEquals("Biphasic", text(R.id.title_cycle));
        assertEquals("06:00", text(R.id.val_all_sleep_pattern_one));
        pro.nap.ui.dramelin_setup.saveloadpattern.ButtonView_ClockPattern clock = activity.findViewById(R.id.view_clockpattern);
        // The clock is drawn into a bitmap the size of its laid-out view, so its pixels can be
        // sampled.
        Bitmap bitmap = Bitmap.createBitmap(clock.getWidth(), clock.getHeight(), Bitmap.Config.ARGB_8888);
        clock.draw(new Canvas(bitmap));
        app.dial.ClockFace face = clock.chartRenderer;
        // Mid-sleep (slot 57) is covered, a free slot (250) shows the yellow face.
        int[] slots = {57, 250};
        int[] pixels = new int[2];
        for (int i = 0; i < 2; i++) {
            double angle = Math.toRadians(face.toAngle(slots[i]));
            // Sampled at half the radius along the slot's angle from the face's centre.
            pixels[i] = bitmap.getPixel((int) (face.centerX + face.radius / 2 * Math.cos(angle)),
                    (int) (face.centerY + face.radius / 2 * Math.sin(angle)));
        }
        assertTrue(Integer.toHexString(pixels[0]), !yellow(pixels[0]));
        assertTrue(Integer.toHexString(pixels[1]), yellow(pixels[1]));
    }

    @Test
    public void aPatternSavedWithElevenBusySlicesIsListed() throws Exception {
        // Eleven hour-long busy slices, one more than a saved pattern has slots for.
        SleepSegmentMap busyDay = new SleepSegmentMap();
        // Slice i runs from i * 24 to i * 24 + 12, an hour every two hours; the last one runs from
        // 240 to 252.
        for (int i = 0; i < 11; i++) busyDay.addSegment(new SleepSegment(i, i * 24, i * 24 + 12, BusyType.Work, 0));
        SleepCache.companion.saveSleepRecordAsync(AppSettings.getCycle().copy(), busyDay);
        awaitWrites();
        open(3);
        // The row exists only if the record saved with eleven slices was read back into the list.
        assertTrue(savedRow("Biphasic") != null);
    }

    private static boolean yellow(int pixel) {
        // Red and green above 200 with blue below 128; 0xFFFFFF00 passes and white fails on blue.
        return (pixel >> 16 & 0xFF) > 200 && (pixel >> 8 & 0xFF) > 200 && (pixel & 0xFF) < 128;
    }
}
