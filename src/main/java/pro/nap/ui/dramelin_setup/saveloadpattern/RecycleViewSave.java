/*
 * A vertical list of saved patterns that sets itself up fully when constructed. It installs a
 * linear layout manager and a SaveListAdapter built from the given records, baseline and scroll
 * view, so callers only need to add it to a layout.
 */
package pro.nap.ui.dramelin_setup.saveloadpattern;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

import app.health.data.ScheduleRecord;
import app.nap.ui.savelist.SaveListAdapter;

import pro.nap.util.LockableScrollView;

@SuppressLint("ViewConstructor")
public final class RecycleViewSave extends RecyclerView {


    public RecycleViewSave(Context context, AttributeSet attrs, List<ScheduleRecord> dataList, int baseline, LockableScrollView sv) {
        super(context, attrs);
        // A RecyclerView with no layout manager lays out no children, so this must be set before
        // the list can show anything.
        this.setLayoutManager(new LinearLayoutManager(context));
        this.setAdapter(new SaveListAdapter(context, dataList, baseline, sv));
    }

    /**
     * For creating the list from code, where there are no XML attributes.
     */
    public RecycleViewSave(Context context, List<ScheduleRecord> dataList, int baseline, LockableScrollView sv) {
        this(context, (AttributeSet) null, dataList, baseline, sv);
    }

}
