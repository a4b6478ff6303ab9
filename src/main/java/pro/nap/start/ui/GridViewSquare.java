/*
 * Grid of chart buttons for the start screen whose entries follow the user's device settings.
 * After a lifecycle owner is attached with setLifecycleOwner, each ON_RESUME rebuilds charMap from
 * the settings and installs a new ViewCharAdapter over its layout ids. Toggles changed elsewhere
 * therefore show up when the screen returns. Measurement reuses the height constraint for the
 * width.
 */
package pro.nap.start.ui;

import android.content.Context;
import android.content.res.Resources;
import android.util.AttributeSet;
import android.widget.GridView;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.OnLifecycleEvent;

import kotlin.collections.CollectionsKt;

import app.settings.DeviceSettings;
import app.settings.adapter.ViewCharAdapter;

import java.util.LinkedHashMap;
import java.util.Map;

import pro.nap.R;
import pro.nap.chart.CaloriesScreenCharActivity;
import pro.nap.chart.HeartRateScreenCharActivity;
import pro.nap.chart.SleepScreenCharActivity;
import pro.nap.chart.StepScreenCharActivity;

public final class GridViewSquare extends GridView implements LifecycleObserver {

    public GridViewSquare(Context context) {
        super(context);
    }

    public GridViewSquare(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public GridViewSquare(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Settings singleton fetched at construction; its switches are read again on every reload, so
     * changes are picked up.
     */
    public final DeviceSettings settings = DeviceSettings.Companion.getInstance();

    /**
     * Registers this view as an observer of the owner's lifecycle. By contrast, setMLifecycleOwner
     * only stores the owner and registers nothing.
     */
    public final void setLifecycleOwner(LifecycleOwner value) {
        this.mLifecycleOwner = value;
        Lifecycle cycle = value.getLifecycle();
        if (cycle != null) {
            cycle.addObserver(this);
        }
    }

    // measured as a square of the given height
    @Override
    public void onMeasure(final int widthMeasureSpec, final int heightMeasureSpec) {
        final int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        final int heightMode = MeasureSpec.getMode(heightMeasureSpec);

        final Resources resources = this.getResources();
        final int orientation = resources.getConfiguration().orientation;

        // The height spec is passed for both axes, so the width gets the same size and mode as the
        // height. The width spec, and the mode and orientation values read above, do not affect
        // the result.
        super.onMeasure(heightMeasureSpec, heightMeasureSpec);
    }

    public LifecycleOwner mLifecycleOwner;

    @OnLifecycleEvent(Lifecycle.Event.ON_RESUME)
    private void mOnResume() {
        this.refreshAdapter();
    }

    /**
     * Maps a button layout id to the chart activity it stands for. The linked map keeps insertion
     * order, which becomes the grid order.
     */
    public Map<Integer, Class<?>> charMap = new LinkedHashMap<Integer, Class<?>>();

    public final void loadCharMap() {
        // Cleared first so that disabled charts drop out. With only sleep and steps enabled, the
        // map ends as sleep then steps, following the order of the checks below.
        charMap.clear();

        if (settings.isSwitchShowCharSleep()) {
            charMap.put(R.layout.button_start_sleep, SleepScreenCharActivity.class);
        }
        if (settings.isSwitchShowCharHartRate()) {
            charMap.put(R.layout.button_start_heart_rate, HeartRateScreenCharActivity.class);
        }
        if (settings.isSwitchShowCharSteps()) {
            charMap.put(R.layout.button_start_step, StepScreenCharActivity.class);
        }
        if (settings.isSwitchShowCharCalories()) {
            charMap.put(R.layout.button_start_calorie, CaloriesScreenCharActivity.class);
        }
    }

    public final LifecycleOwner getMLifecycleOwner() {
        return mLifecycleOwner;
    }

    public final void setMLifecycleOwner(LifecycleOwner mLifecycleOwner) {
        this.mLifecycleOwner = mLifecycleOwner;
    }


    public final Map<Integer, Class<?>> getCharMap() {
        return charMap;
    }

    /**
     * loadCharMap clears and refills whatever map is set here, so a supplied map must allow
     * removal and insertion.
     */
    public final void setCharMap(Map<Integer, Class<?>> map) {
        charMap = map;
    }

    public final void refreshAdapter() {
        loadCharMap();

        Context context = this.getContext();
        // The adapter gets only the layout ids, copied into a list; with every switch off it
        // receives an empty list.
        setAdapter(new ViewCharAdapter(context, CollectionsKt.toList(charMap.keySet())));
    }

}
