/*
 * Shows details of one Cycle handed over through the static pendingCycle: a name header and a
 * chart drawn by PatternRenderer, plus a cancel control that goes back. Callers set pendingCycle,
 * through companion.setCycle or setPendingCycle, before starting the activity. onCreate reads it,
 * and the value stays until the next assignment.
 */
package pro.nap.ui.dramelin_setup.pattern;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;

import app.dial.PatternRenderer;
import app.cycle.Cycle;

import java.util.HashMap;

import pro.nap.R;

public final class InfoOnePatternActivity extends AppCompatActivity {

    /**
     * Shared by all instances. When it is null, the header text is set to null and null is passed
     * on to the renderer.
     */
    public static Cycle pendingCycle = null;

    public static final Companion companion = new Companion();

    public HashMap<Integer, View> viewCache;

    // Looks up a view once and keeps it for later calls
    public View findViewCached(int id) {
        // The map is created on the first lookup. A missing id stores null, so that id is searched
        // again on the next call.
        if (viewCache == null) {
            viewCache = new HashMap<>();
        }
        View view = viewCache.get(id);
        if (view == null) {
            view = findViewById(id);
            viewCache.put(id, view);
        }
        return view;
    }

    // region Layout & lifecycle

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Closes the activity after the default back handling.
        finish();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ActionBar supportActionBar = getSupportActionBar();
        if (supportActionBar != null) supportActionBar.hide();
        setContentView(R.layout.pattern_one_info);

        // Name header
        TextView textView_Name_Info = (TextView) findViewCached(R.id.textView_Name_Info);
        // The cycle must already be set, because this is read only during creation.
        Cycle cycle = InfoOnePatternActivity.pendingCycle;
        textView_Name_Info.setText(cycle != null ? cycle.getFullName() : null);

        // Render chart
        PatternRenderer patternRenderer = new PatternRenderer();
        LinearLayout root = (LinearLayout) findViewCached(R.id.rootView);
        Cycle cycle2 = InfoOnePatternActivity.pendingCycle;
        Context applicationContext = getApplicationContext();
        patternRenderer.bindInfoView(root, cycle2, applicationContext.getResources());

        // Cancel
        ((RelativeLayout) findViewCached(R.id.cancel_info)).setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                // Calls the superclass back handling directly, bypassing this class's override.
                InfoOnePatternActivity.super.onBackPressed();
            }
        });
    }

    // endregion

    public static final class Companion {
        public Companion() {
        }

        public final void setCycle(Cycle cycle) {
            InfoOnePatternActivity.setPendingCycle(cycle);
        }
    }

    public static final void setPendingCycle(Cycle cycle) {
        InfoOnePatternActivity.pendingCycle = cycle;
    }
}
