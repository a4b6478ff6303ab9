/*
 * Puts an inflated layout into an activity's support action bar as a full-size custom view,
 * switches the window to fullscreen while keeping drawn system-bar backgrounds, and hides the
 * bar's home and title. The inflated view is returned so the caller can fill it.
 */
package app.dial;

import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import kotlin.jvm.internal.Intrinsics;

public final class ActionBarHelper {
    public static final View inflateActionBarView(int layout, AppCompatActivity activity) {
        Intrinsics.checkParameterIsNotNull(activity, "activity");
        // Inflating with a null parent attaches nothing, so the view joins the hierarchy only
        // through setCustomView below.
        View actionBarView = LayoutInflater.from(activity).inflate(layout, null);
        ActionBar actionBar = activity.getDelegate().getSupportActionBar();
        if (actionBar != null) {
            // The mask covers DISPLAY_SHOW_CUSTOM and DISPLAY_SHOW_HOME: custom view on, home off.
            actionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM, ActionBar.DISPLAY_SHOW_CUSTOM | ActionBar.DISPLAY_SHOW_HOME);
        }
        if (actionBar != null) {
            // These params take the place of root params dropped by inflating with a null parent.
            actionBar.setCustomView(actionBarView, new ActionBar.LayoutParams(ActionBar.LayoutParams.MATCH_PARENT, ActionBar.LayoutParams.MATCH_PARENT));
        }
        Window window = activity.getWindow();
        window.setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        // With no support action bar, the two guarded steps are skipped but this line throws,
        // after the window flags above are already set.
        Intrinsics.checkNotNull(actionBar);
        ActionBarHelper.configureActionBar(actionBar);
        Intrinsics.checkExpressionValueIsNotNull(actionBarView, "customActionBarView");
        return actionBarView;
    }

    public static final void configureActionBar(ActionBar actionBar) {
        Intrinsics.checkParameterIsNotNull(actionBar, "actionBar");
        actionBar.setDisplayShowHomeEnabled(false);
        actionBar.setDisplayShowTitleEnabled(false);
    }
}
