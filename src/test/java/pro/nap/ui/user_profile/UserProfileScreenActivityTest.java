/*
 * Drives the profile screen under Robolectric as a user would: it opens the activity, moves its
 * rulers with synthetic touch drags and taps, checks the ideal weight and targets the screen
 * shows, then destroys the screen and checks what the shared ProfileSettings singleton holds. A
 * second open checks that the rulers come back from the saved values. Every open, click and drag
 * is followed by idling the main looper so the screen's handlers run and its ruler lock has lapsed
 * before the next step.
 */
package pro.nap.ui.user_profile;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.widget.TextView;

import java.time.Duration;
import java.util.Calendar;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import app.profile.ProfileSettings;
import pro.nap.R;
import pro.nap.util.view.ruler.BaseRulerView;
import pro.nap.util.view.ruler.RulerView;

/**
 * The profile screen works out ideal weight (BMI 22), BMR (Mifflin-St Jeor) and the
 * calorie and step targets from what the user drags on the rulers, saves them, and shows them
 * again when reopened. Figures worked by hand from the screen's formulas.
 */
@RunWith(RobolectricTestRunner.class)
public class UserProfileScreenActivityTest {

    /**
     * Birth years are expected relative to this, so 30 years of age is checked as year - 30
     * whatever year the test runs in.
     */
    private final int year = Calendar.getInstance().get(Calendar.YEAR);
    private Context context;

    @Before
    public void openStores() {
        context = RuntimeEnvironment.getApplication();
        // The app opens the band store at its start (MainActivity).
        app.ble.settings.AppSettings.BlePreferences.getInstance().init(context);
    }

    @Test
    public void metricProfile() {
        // Defaults: male, 25 years, 175 cm, 65 kg.
        ActivityController<UserProfileScreenActivity> screen = open();
        drag(screen, R.id.person_info_weight, 15);      // 80 kg
        drag(screen, R.id.person_info_height, 5);       // 180 cm
        // The birthday ruler holds a birth year, so five ticks down moves it back five years and
        // the age goes from 25 to 30.
        drag(screen, R.id.person_info_birthday, -5);    // 30 years
        // Ideal: 22 * 1.8 * 1.8 = 71.28 -> 71 kg. BMR: 800 + 6.25 * 180 - 150 + 5 = 1780.
        // Calories: 1780 * (80 - 71) / 80 = 200, + 1780 / 10 = 378; steps 378 / 0.04 = 9450.
        assertShown(screen, "71", 71, 9450);
        // Values are read only after the full shutdown, so the checks hold whichever lifecycle
        // step writes them.
        screen.pause().stop().destroy();
        assertSaved(0, 0, year - 30, 180, 80, 71, 71, 9450, 378, 86);   // step 0.48 * 180

        screen = open();
        // In metric the height ruler carries centimetres with a zero second element; in imperial
        // it carries feet and inches.
        assertArrayEquals(new int[]{180, 0}, ((BaseRulerView) find(screen, R.id.person_info_height)).getData());
        assertEquals(80, ((RulerView) find(screen, R.id.person_info_weight)).getCenterData());
        assertShown(screen, "71", 71, 9450);
        // After a pause of the reopened screen the stored calories stay 378, so restoring and
        // saving again does not shift the target.
        screen.pause();
        assertEquals(378, ProfileSettings.getInstance().getTargetCalories());
        assertTrue(context.getSharedPreferences("ble_preferences", Context.MODE_PRIVATE)
                .getStringSet("changed", null).contains("33"));
    }

    @Test
    public void imperialProfile() {
        ActivityController<UserProfileScreenActivity> screen = open();
        find(screen, R.id.personal_unit_switch).performClick();   // 5 ft 9 in, 143 lbs
        // Each click is given 400 ms on the looper, like a drag, so its effect is done before the
        // next ruler moves.
        idle(400);
        find(screen, R.id.person_sex_girl).performClick();
        idle(400);
        // In imperial one height tick is one inch: 5 ft 9 in minus 4 gives 5 ft 5 in.
        drag(screen, R.id.person_info_height, -4);      // 5 ft 5 in = 165 cm
        drag(screen, R.id.person_info_weight, 7);       // 150 lbs = 68 kg
        drag(screen, R.id.person_info_birthday, -15);   // 40 years
        // Ideal: 22 * 1.65 * 1.65 = 59.9 -> 59 kg = 130 lbs. BMR: 680 + 6.25 * 165 - 200 - 161 =
        // 1350. Calories: 1350 * (68 - 59) / 68 = 178, + 135 = 313; steps 313 / 0.04 = 7825 -> 7820.
        assertShown(screen, "130", 130, 7820);
        assertArrayEquals(new int[]{5, 5}, ((BaseRulerView) find(screen, R.id.person_info_height)).getData());
        screen.pause().stop().destroy();
        // The stored height and weight stay metric (165 cm, 68 kg) even with unit 1; sex 1 is the
        // tap on the girl button.
        assertSaved(1, 1, year - 40, 165, 68, 59, 59, 7820, 313, 79);   // step 0.48 * 165

        screen = open();
        assertArrayEquals(new int[]{5, 5}, ((BaseRulerView) find(screen, R.id.person_info_height)).getData());
        assertEquals(150, ((RulerView) find(screen, R.id.person_info_weight)).getCenterData());
        assertShown(screen, "130", 130, 7820);
    }

    private ActivityController<UserProfileScreenActivity> open() {
        // setup() takes the activity through create, start and resume and makes it visible, so the
        // rulers have their width.
        ActivityController<UserProfileScreenActivity> screen =
                Robolectric.buildActivity(UserProfileScreenActivity.class).setup();
        // Past the screen's 300 ms lock on ruler events.
        idle(400);
        return screen;
    }

    private static void idle(long millis) {
        // Advances the looper's clock by the given time and runs every task that falls due in it.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    private static android.view.View find(ActivityController<UserProfileScreenActivity> screen, int id) {
        return screen.get().findViewById(id);
    }

    /** Drags the ruler by whole ticks (positive: to higher values), as a finger would. */
    private static void drag(ActivityController<UserProfileScreenActivity> screen, int id, int ticks) {
        RulerView ruler = (RulerView) find(screen, id);
        long time = SystemClock.uptimeMillis();
        float x = ruler.getWidth() / 2f;
        // Moving the finger left by a tick's spacing per tick scrolls the ruler to higher values;
        // 15 ticks move it 15 × tickSpacing pixels.
        float to = x - ticks * ruler.tickSpacing;
        ruler.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_DOWN, x, 10, 0));
        ruler.dispatchTouchEvent(MotionEvent.obtain(time, time + 500, MotionEvent.ACTION_MOVE, to, 10, 0));
        ruler.dispatchTouchEvent(MotionEvent.obtain(time, time + 1000, MotionEvent.ACTION_UP, to, 10, 0));
        // Lets the ruler settle on its tick and the screen recompute before the caller reads
        // anything.
        idle(400);
    }

    private void assertShown(ActivityController<UserProfileScreenActivity> screen, String ideal, int targetWeight, int steps) {
        // The ideal weight is the string resource followed by the number in the current unit,
        // pounds in imperial.
        assertEquals(context.getString(R.string.person_ideal) + ideal,
                ((TextView) find(screen, R.id.person_weight_ideal)).getText().toString());
        assertEquals(targetWeight, ((RulerView) find(screen, R.id.person_target_weight)).getCenterData());
        assertEquals(steps, ((RulerView) find(screen, R.id.person_target_sport)).getCenterData());
    }

    private static void assertSaved(int unit, int sex, int birthYear, int height, int weight, int targetWeight,
                                    int ideal, int steps, int calories, int stepLength) {
        ProfileSettings saved = ProfileSettings.getInstance();
        // Comparing one array against another means a failure prints every saved field at once, in
        // the parameter order.
        assertArrayEquals(new int[]{unit, sex, birthYear, height, weight, targetWeight, ideal, steps, calories, stepLength},
                new int[]{saved.getUnitType(), saved.getSex(), saved.getBirthdayYear(), saved.getHeight(),
                        saved.getWeight(), saved.getTargetWeight(), saved.getTargetIdealWeight(),
                        saved.getTargetStep(), saved.getTargetCalories(), saved.getStepLong()});
    }
}
