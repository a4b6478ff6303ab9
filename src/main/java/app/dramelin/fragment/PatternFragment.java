/*
 * Shows one preview panel per schedule from ScheduleRegistry and passes the cycle the user picks
 * on to a listener. On each resume it reads the busy time from AppSettings, rebuilds the panels,
 * pushes the busy time into the stored patterns, resets the registry and starts a SearchScheduler
 * with this fragment. While the counting overlay is visible, setProgress writes a percentage into
 * it. reset hides the overlay and makes every stored pattern clickable with this fragment as
 * listener. onCycleSelected copies the chosen cycle into the settings cycle before forwarding it.
 */
package app.dramelin.fragment;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;

import app.settings2.AppSettings;
import app.cycle.Cycle;
import app.cycle.ScheduleRegistry;
import app.sleep.schedule.SearchScheduler;
import app.sleep.segments.SleepSegmentMap;
import app.nap.ui.pattern.ProgressResetListener;

import kotlin.jvm.internal.Intrinsics;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import pro.nap.R;
import pro.nap.ui.dramelin_setup.pattern.OnePattern;
import pro.nap.ui.dramelin_setup.pattern.PanelClockPattern;

/**
 * The activity passes itself as the listener; a page re-created by the pager takes its host.
 */
@SuppressLint("ValidFragment")
public final class PatternFragment extends Fragment implements ProgressResetListener, CycleSelectListener {

    /**
     * Receives the selected cycle; set by the one-argument constructor or, when still null, taken
     * from the host in onAttach.
     */
    public CycleSelectListener listener;
    /**
     * The list that applyBusyTime and reset walk; setupPatterns empties it and addPattern appends
     * to it.
     */
    public ArrayList<PanelClockPattern> patterns;
    public SleepSegmentMap busyTime;

    public PatternFragment(CycleSelectListener listenerJumpToConfig) {
        super();
        Intrinsics.checkNotNullParameter(listenerJumpToConfig, "listenerJumpToConfig");
        this.listener = listenerJumpToConfig;
        this.patterns = new ArrayList();
    }

    /**
     * The pager re-creates its pages with this constructor after a configuration change; the
     * page then reports to its host activity.
     */
    public PatternFragment() {
        super();
        this.patterns = new ArrayList();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Only the no-argument constructor leaves listener null; the cast throws
        // ClassCastException if the host does not implement CycleSelectListener.
        if (listener == null) {
            listener = (CycleSelectListener) context;
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Cached views belong to the destroyed hierarchy, so the map is emptied and findViewCached
        // searches the next view afresh.
        clearViewCache();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    public HashMap viewCache;

    public void clearViewCache() {
        HashMap cache = this.viewCache;
        if (cache != null) {
            cache.clear();
        }

    }

    @Override
    public void onResume() {
        super.onResume();
        // The busy time is read before setupPatterns and applyBusyTime so the rebuilt panels get
        // the current value.
        busyTime = AppSettings.INSTANCE.getBusyTime();
        setupPatterns();
        applyBusyTime();

        ScheduleRegistry.instance.reset();

        SleepSegmentMap currentBusyTime = busyTime;
        if(currentBusyTime == null){
           Intrinsics.throwUninitializedPropertyAccessException("busyTime");
           throw null;
        }

        SearchScheduler searcher = new SearchScheduler(currentBusyTime);
        // The fragment is passed in as a ProgressResetListener, whose setProgress and reset drive
        // the counting overlay.
        searcher.startMonitor(PatternFragment.this, (AppCompatActivity)getActivity());
        searcher.reset();
    }

    /**
     * Searches the view once per id and caches the result; returns null while the fragment has no
     * view, as before onCreateView returns. A null result from findViewById is cached too, so that
     * id is searched again on the next call.
     */
    public View findViewCached(int id) {
        if(this.viewCache == null) {
            this.viewCache = new HashMap();
        }

        View view = (View)this.viewCache.get(id);
        if(view == null) {
            View root = getView();
            if(root == null) {
                return null;
            }

            view = root.findViewById(id);
            this.viewCache.put(id, view);
        }

        return view;
    }

    /**
     * Synchronized on the fragment, so concurrent callers append one at a time.
     */
    public final synchronized void addPattern(PanelClockPattern panelClockPattern) {
        Intrinsics.checkNotNullParameter(panelClockPattern, "panelClockPattern");
        patterns.add(panelClockPattern);
    }


    public final void applyBusyTime() {
        for(PanelClockPattern pattern : this.patterns) {

            // An empty busy time is not pushed, so patterns keep whatever they already hold.
            if(!busyTime.isEmpty())
                pattern.setBusyTime(busyTime);
        }
    }


    public final void setupPatterns() {
        RelativeLayout countingLayout = (RelativeLayout)findViewCached(R.id.counting_pattern);
        Intrinsics.checkNotNullExpressionValue(countingLayout, "counting_pattern");
        // The counting overlay stays visible until reset hides it.
        countingLayout.setVisibility(View.VISIBLE);

        // Old patterns are dropped along with the old panels, so the list only holds what is added
        // after this rebuild.
        patterns.clear();

        ((LinearLayout)findViewCached(R.id.scroll_linearlayout_pattern)).removeAllViews();

        List<Cycle> schedules = ScheduleRegistry.instance.listSchedules();
        for(Cycle cycle : schedules) {

            OnePattern onePattern = new OnePattern(getContext(), this, cycle);

            ((LinearLayout)findViewCached(R.id.scroll_linearlayout_pattern)).addView(onePattern);
        }

        ((TextView)findViewCached(R.id.textView_counting_pattern)).setTextColor(-5952982);
    }


    /**
     * Writes the value followed by a space and a percent sign, so 42 shows as "42 %".
     */
    @Override
    @SuppressLint("SetTextI18n")
    public void setProgress(int progress) {
        ((TextView)findViewCached(R.id.textView_counting_pattern)).setText("" + progress + " %");
    }

    @Override
    public void reset() {
        RelativeLayout countingLayout = (RelativeLayout)findViewCached(R.id.counting_pattern);
        Intrinsics.checkNotNullExpressionValue(countingLayout, "counting_pattern");
        countingLayout.setVisibility(View.GONE);

        for(PanelClockPattern pattern : this.patterns) {
            // Each stored pattern gets this fragment as listener and has its clicks enabled.
            pattern.setListener(this);
            pattern.enableClicks();
        }
    }

    /**
     * Copies the selected cycle into the settings cycle and passes it on to the
     * jump-to-config listener.
     */
    @Override
    public void onCycleSelected(Cycle cycle) {
        Intrinsics.checkNotNullParameter(cycle, "cycle");

        Cycle config_cycle = AppSettings.INSTANCE.getCycle();
        config_cycle.copyFrom(cycle);

        // The original cycle is forwarded, not the settings copy it was copied into.
        listener.onCycleSelected(cycle);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup group,
                             Bundle bundle) {
        Intrinsics.checkNotNullParameter(inflater, "inflater");
        super.onCreateView(inflater, group, bundle);
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        View view = inflater.inflate(pro.nap.R.layout.pattern, group, false);


        return view;
    }
}
