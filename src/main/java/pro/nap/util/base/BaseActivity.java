package pro.nap.util.base;

import android.content.Intent;
import android.view.SoundEffectConstants;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;

import pro.nap.R;

/**
 * Base of the app's screens: opens the next screen with a transition that goes by the name of
 * the call, and gives the click feedback of the tiles and the dial.
 */
public class BaseActivity extends AppCompatActivity {

    public final void startScreen(Class<?> screen, boolean animate) {
        open(screen, animate, android.R.anim.fade_in);
    }

    public final void startScreenFromClock(Class<?> screen, boolean animate) {
        open(screen, animate, R.anim.grow_from_center);
    }

    public final void startScreenFromLeft(Class<?> screen, boolean animate) {
        open(screen, animate, android.R.anim.slide_in_left);
    }

    public final void startScreenFromRight(Class<?> screen, boolean animate) {
        open(screen, animate, R.anim.slide_in_right);
    }

    public final void clickFeedback(View view) {
        view.playSoundEffect(SoundEffectConstants.CLICK);
    }

    /** The closing transition, called after finish(). */
    public final void afterFinish() {
        overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
    }

    private void open(Class<?> screen, boolean animate, int enterAnim) {
        startActivity(new Intent(this, screen));
        if (animate) {
            overridePendingTransition(enterAnim, android.R.anim.fade_out);
        }
    }
}
