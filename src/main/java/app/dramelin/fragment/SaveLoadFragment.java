/*
 * Shows the save screen: a preview button for the current settings cycle and busy time, with the
 * list of stored sleep records below it. cycle and busyTime are read from AppSettings in
 * onCreateView; each onResume then sizes and fills the preview, reloads the record list and wires
 * the click handler. A static flag, set through setSaveButtonHidden or the Companion, decides
 * whether the preview appears. Tapping the preview stores the cycle and busy time through
 * SleepCache on the database executor, waits for the write, hides the button and reloads the list.
 */
package app.dramelin.fragment;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.Resources;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import app.sleep.cache.SleepCache;
import app.dial.TimeFormat;
import app.settings2.AppSettings;
import app.cycle.Cycle;
import app.sleep.segments.SleepSegmentMap;

import kotlin.collections.CollectionsKt;
import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

import pro.nap.ui.dramelin_setup.saveloadpattern.ButtonView_ClockPattern;
import pro.nap.ui.dramelin_setup.saveloadpattern.RecycleViewSave;
import pro.nap.db.RoomDB;
import pro.nap.util.LockableScrollView;

@SuppressLint("ValidFragment")
public final class SaveLoadFragment extends Fragment implements View.OnClickListener {
    /**
     * Height in pixels for the preview button, recomputed in setupViews from the screen width and
     * also handed to the record list.
     */
    public int buttonHeight;
    /**
     * Taken from AppSettings when the view is created; both the preview and the save use it.
     */
    public Cycle cycle;
    public SleepSegmentMap busyTime;

    /**
     * Static, so one value applies to every instance; setupViews reads it on each resume.
     */
    public static boolean saveButtonHidden;
    public static final Companion companion = new Companion(null);

    /**
     * Maps view ids to views found in the current view; emptied in onDestroyView.
     */
    public HashMap viewCache;

    public static final void setSaveButtonHidden(boolean hidden) {
        SaveLoadFragment.saveButtonHidden = hidden;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Views cached from the old hierarchy must not be handed out after the view is recreated.
        this.clearViewCache();
    }

    public void clearViewCache() {
        HashMap cache = this.viewCache;
        if (cache != null) {
            cache.clear();
        }

    }

    @Override
    public void onResume() {
        super.onResume();
        // Rebuilt on every resume, so the preview date and the record list are refreshed each time
        // the screen returns.
        setupViews();
        setupListeners();
    }

    /**
     * The first call for an id searches the view and later calls reuse the result; returns null
     * while the fragment has no view.
     */
    public View findViewCached(int id) {
        if (this.viewCache == null) {
            this.viewCache = new HashMap();
        }

        View view = (View)this.viewCache.get(id);
        if (view == null) {
            View root = this.getView();
            if (root == null) {
                return null;
            }

            view = root.findViewById(id);
            this.viewCache.put(id, view);
        }

        return view;
    }

    public final void setupListeners() {
        ((FrameLayout)this.findViewCached(pro.nap.R.id.button_save_pattern)).setOnClickListener(this);
    }

    @SuppressLint({"SetTextI18n", "SimpleDateFormat"})
    public final void setupViews() {
        Resources system = Resources.getSystem();
        Intrinsics.checkNotNullExpressionValue(system, "Resources.getSystem()");
        // System resources give the whole display's metrics, whatever this fragment's context.
        // With widthPixels 1080 the third is 360 after truncation, and the height is 360 * 3 / 4 =
        // 270.
        DisplayMetrics metrics = system.getDisplayMetrics();
        // a third of the screen width, scaled to 3:4
        this.buttonHeight = (int)((float)((int)((float)metrics.widthPixels / 3.0F)) * 3.0F / 4.0F);
        if (saveButtonHidden) {
            FrameLayout saveButton = (FrameLayout)this.findViewCached(pro.nap.R.id.button_save_pattern);
            Intrinsics.checkNotNullExpressionValue(saveButton, "button_save_pattern");
            // Only the button is hidden; the record list below is still loaded.
            saveButton.setVisibility(View.GONE);
        } else {

            FrameLayout saveButton = (FrameLayout)this.findViewCached(pro.nap.R.id.button_save_pattern);
            Intrinsics.checkNotNullExpressionValue(saveButton, "button_save_pattern");
            saveButton.setVisibility(View.VISIBLE);

            saveButton = (FrameLayout)this.findViewCached(pro.nap.R.id.button_save_pattern);
            Intrinsics.checkNotNullExpressionValue(saveButton, "button_save_pattern");
            // -1 is MATCH_PARENT, so the button spans the row's width at the computed height.
            saveButton.setLayoutParams(new LinearLayout.LayoutParams(-1, buttonHeight));

            ((TextView)this.findViewCached(pro.nap.R.id.title_cycle)).setTextColor(this.requireContext().getColor(pro.nap.R.color.GRAY_LIGHT));
            TextView titleView = (TextView)this.findViewCached(pro.nap.R.id.title_cycle);
            Intrinsics.checkNotNullExpressionValue(titleView, "title_cycle");
            // Throws if onCreateView has not set cycle, before getFullName is reached.
            if (this.cycle == null) {
                Intrinsics.throwUninitializedPropertyAccessException("cycle");
            }
            titleView.setText(cycle.getFullName());
            titleView = (TextView)this.findViewCached(pro.nap.R.id.rating_bar_txt);
            Intrinsics.checkNotNullExpressionValue(titleView, "rating_bar_txt");
            // The rating text and the stars are hidden in the preview.
            titleView.setVisibility(View.GONE);

            RatingBar ratingBar = (RatingBar)this.findViewCached(pro.nap.R.id.rating_bar_star);
            Intrinsics.checkNotNullExpressionValue(ratingBar, "rating_bar_star");
            ratingBar.setVisibility(View.GONE);

            ((TextView)this.findViewCached(pro.nap.R.id.time_save)).setTextColor(this.requireContext().getColor(pro.nap.R.color.GRAY_LIGHT));
            // The preview date is today's, as two-digit day and month and a four-digit year
            // separated by slashes.
            SimpleDateFormat format = new SimpleDateFormat("dd/MM/yyyy");
            Calendar timeAlarm = Calendar.getInstance();
            Intrinsics.checkNotNullExpressionValue(timeAlarm, "timeAlarm");
            timeAlarm.setTimeInMillis(System.currentTimeMillis());


            Date date_now = timeAlarm.getTime();

            TextView textView = (TextView)this.findViewCached(pro.nap.R.id.time_save);
                Intrinsics.checkNotNullExpressionValue(textView, "time_save");
                textView.setText(format.format(date_now));
                ((TextView)this.findViewCached(pro.nap.R.id.val_quality_pattern_one)).setTextColor(this.requireContext().getColor(pro.nap.R.color.GRAY_LIGHT));
                textView = (TextView)this.findViewCached(pro.nap.R.id.val_quality_pattern_one);
                Intrinsics.checkNotNullExpressionValue(textView, "val_quality_pattern_one");
                // A percent of 85 shows as "85%".
                textView.setText(String.valueOf(cycle.getPercent()) + "%");
                ((TextView)this.findViewCached(pro.nap.R.id.val_all_sleep_pattern_one)).setTextColor(this.requireContext().getColor(pro.nap.R.color.GRAY_LIGHT));
                textView = (TextView)this.findViewCached(pro.nap.R.id.val_all_sleep_pattern_one);
                Intrinsics.checkNotNullExpressionValue(textView, "val_all_sleep_pattern_one");
                // Total sleep comes from getRounds, formatted by TimeFormat.formatClockTime.
                textView.setText(TimeFormat.formatClockTime(cycle.getRounds()));
                ButtonView_ClockPattern clockPattern = (ButtonView_ClockPattern)this.findViewCached(pro.nap.R.id.view_clockpattern);

                // The clock view draws the cycle together with the busy time.
                clockPattern.setData(cycle, busyTime);

                ((TextView)this.findViewCached(pro.nap.R.id.txt_quality_pattern_one)).setTextColor(this.requireContext().getColor(pro.nap.R.color.GRAY_LIGHT));
                ((TextView)this.findViewCached(pro.nap.R.id.all_sleep_pattern_one)).setTextColor(this.requireContext().getColor(pro.nap.R.color.GRAY_LIGHT));
        }

        // Runs in both branches, so the record list is filled whether or not the preview shows.
        this.loadPatternList();
    }

    /**
     * Empties the scroll view first, so repeated calls from setupViews and onClick do not stack
     * lists. When the cache returns null the list stays empty; otherwise the records are copied
     * into a new ArrayList and handed to RecycleViewSave along with buttonHeight.
     */
    public final void loadPatternList() {
        ((LockableScrollView)this.findViewCached(pro.nap.R.id.list_pattern)).removeAllViews();

        List records = SleepCache.companion.getRecordsAsync();
        if (records != null) {
            ArrayList recordsCopy = new ArrayList();
            CollectionsKt.addAll(recordsCopy, records);

            Context context = this.requireContext();
            Intrinsics.checkNotNullExpressionValue(context, "requireContext()");
            RecycleViewSave recycleView = new RecycleViewSave(context, recordsCopy, this.buttonHeight, (LockableScrollView)this.findViewCached(pro.nap.R.id.list_pattern));
            ((LockableScrollView)this.findViewCached(pro.nap.R.id.list_pattern)).addView(recycleView);
        }
    }

    @Override
    public void onClick(View v) {
        Intrinsics.checkNotNullParameter(v, "v");
        // Only the save button is handled; other ids do nothing.
        switch(v.getId()) {
            case pro.nap.R.id.button_save_pattern:

                // get() blocks the calling thread until the write ends. Any failure, including an
                // interrupt while waiting, is printed and the method returns, leaving the button
                // visible and the list unchanged.
                try {
                    // Waits for the write on the database's pool, so the list read back below
                    // holds the new record.
                    RoomDB.getInstance().getExecutor().submit(() -> SleepCache.getInstance().saveSleepRecord(cycle, busyTime)).get();
                } catch (Exception e) {
                    e.printStackTrace();
                    return;
                }

                FrameLayout saveButton = (FrameLayout)SaveLoadFragment.this.findViewCached(pro.nap.R.id.button_save_pattern);
                Intrinsics.checkNotNullExpressionValue(saveButton, "this@SaveLoadFragment.button_save_pattern");
                // Hidden in this view only; saveButtonHidden is unchanged, so setupViews decides
                // visibility again on the next resume.
                saveButton.setVisibility(View.GONE);
                // The list is reloaded once the record is stored.
                loadPatternList();
            default:
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup group, Bundle bundle) {
        Intrinsics.checkNotNullParameter(inflater, "inflater");
        super.onCreateView(inflater, group, bundle);
        AppSettings settings = AppSettings.INSTANCE;
        // Read here rather than in onResume, so the preview and the save both use the values from
        // the time the view was created.
        this.cycle = settings.getCycle();
        this.busyTime = settings.getBusyTime();
                View view = inflater.inflate(pro.nap.R.layout.save_screen, group, false);

                return view;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    /**
     * Holds the static helper for the hidden flag; a single shared instance lives in companion.
     */
    public static final class Companion {
        /**
         * Same effect as calling setSaveButtonHidden directly.
         */
        public final void updateSaveButtonHidden(boolean val) {
            SaveLoadFragment.setSaveButtonHidden(val);
        }

        public Companion() {
        }

        /**
         * The DefaultConstructorMarker argument is ignored.
         */
        public Companion(DefaultConstructorMarker marker) {
            this();
        }
    }
}
