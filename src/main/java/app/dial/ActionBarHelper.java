package app.dial;

import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import kotlin.jvm.internal.Intrinsics;

public final class ActionBarHelper {
    public static final View inflateActionBarView(int layout, AppCompatActivity activity) {
        Intrinsics.checkParameterIsNotNull(activity, "activity");
        View view = LayoutInflater.from(activity).inflate(layout, null);
        View actionBarView = view;
        ActionBar actionBar = activity.getDelegate().getSupportActionBar();
        if (actionBar != null) {
            // Mask 18 covers DISPLAY_SHOW_CUSTOM (16) and DISPLAY_SHOW_HOME (2): custom view on,
            // home off.
            actionBar.setDisplayOptions(16, 18);
        }
        ActionBar actionBar2 = actionBar;
        if (actionBar2 != null) {
            // -1 is MATCH_PARENT; these params take the place of root params dropped by inflating
            // with a null parent.
            actionBar2.setCustomView(actionBarView, new ActionBar.LayoutParams(-1, -1));
        }
        Window window = activity.getWindow();
        // FLAG_FULLSCREEN on, translucent status cleared, system bar backgrounds drawn by the
        // window.
        window.setFlags(1024, 1024);
        window.clearFlags(0x4000000);
        window.addFlags(Integer.MIN_VALUE);
        // Throws when the activity has no support action bar, after the window flags were already
        // changed.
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
