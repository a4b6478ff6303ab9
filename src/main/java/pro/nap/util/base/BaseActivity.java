package pro.nap.util.base;

import android.content.Intent;

import androidx.appcompat.app.AppCompatActivity;

/**
 * Base of the screens that open other screens.
 */
public class BaseActivity extends AppCompatActivity {

    /**
     * Starts the given screen. With newTask the screen gets FLAG_ACTIVITY_NEW_TASK, as the other
     * screen starts of the settings do.
     */
    public final void openActivity(Class<?> activity, boolean newTask) {
        Intent intent = new Intent(this, activity);
        if (newTask) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        startActivity(intent);
    }
}
