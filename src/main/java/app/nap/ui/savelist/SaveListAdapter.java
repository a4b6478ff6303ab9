/*
 * Binds a list of schedule records to a RecyclerView, one ButtonViewSave per record. Each view
 * holder registers itself as its button's action listener. A delete removes the record from the
 * cache and from the list. A rating change updates the cached record. A save loads the record's
 * busy time and cycle into AppSettings and persists both.
 */
package app.nap.ui.savelist;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import app.sleep.cache.SleepCache;
import app.health.data.DeviceConfig;
import app.health.data.ScheduleRecord;
import app.cycle.Cycle;
import app.settings2.AppSettings;
import app.sleep.segments.SleepSegmentMap;

import java.util.List;

import pro.nap.ui.dramelin_setup.saveloadpattern.ButtonViewSave;
import pro.nap.util.LockableScrollView;

public final class SaveListAdapter extends RecyclerView.Adapter<SaveListAdapter.SaveViewHolder> {
  /**
   * Shows saved schedule records as ButtonViewSave items.
   */

  public final Context context;
  public final LockableScrollView scrollView;
  public final List<ScheduleRecord> saveEntries;
  public final int range;
  public int style = 4;

  {
    // The instance initializer runs after the field initializer, so every adapter passes style 5
    // to new buttons, not 4.
    style = 5;
  }

  public SaveListAdapter(Context context, List<ScheduleRecord> saveEntList, int range,
                         LockableScrollView scrollView) {
    this.context = context;
    this.saveEntries = saveEntList;
    this.range = range;
    this.scrollView = scrollView;
  }

  @Override
  public SaveViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
    // Every holder gets a fresh ButtonViewSave built with the adapter's style, range and scroll
    // view; the record is attached later in onBindViewHolder.
    return new SaveViewHolder(new ButtonViewSave(context, style, range, scrollView));
  }

  @Override
  public void onBindViewHolder(SaveViewHolder holder, int position) {
    holder.getButton().bind(saveEntries.get(position));
  }

  @Override
  public int getItemCount() {
    return saveEntries.size();
  }

  public final class SaveViewHolder extends RecyclerView.ViewHolder implements PatternActionListener {

    public ButtonViewSave button;

    public SaveViewHolder(View itemView) {
      super(itemView);
      this.button = (ButtonViewSave) itemView;
      // Routes the button's delete, rating and save actions to this holder.
      this.button.setOnFlipListener(this);
    }

    public final ButtonViewSave getButton() {
      return button;
    }

    @Override
    public void onDelete() {
      final int n = getAdapterPosition();
      // NO_POSITION means the holder is no longer tied to an item, for instance while it is being
      // removed, so there is nothing to delete.
      if (n == RecyclerView.NO_POSITION) {
        return;
      }
      ScheduleRecord entry = saveEntries.get(n);
      SleepCache.Companion.deleteRecordAsync(entry);
      saveEntries.remove(n);
      SaveListAdapter.this.notifyItemRemoved(n);
      // Rebinds the items after the removed one so their positions match the shorter list; e.g.
      // deleting index 2 of 5 leaves 4 items and rebinds from index 2.
      SaveListAdapter.this.notifyItemRangeChanged(n, saveEntries.size());
    }

    @Override
    public void onValueChanged(float value) {
      final ScheduleRecord entry = button.getParameterPattern();
      if (entry != null) {
        // The rating is set on the record before the record goes to updateRecordAsync.
        entry.setMyRatingStars(value);
      }
      SleepCache.Companion.updateRecordAsync(entry);
    }

    @Override
    public void onSave() {
      final ScheduleRecord entry = button.getParameterPattern();
      final SleepSegmentMap builder = entry != null ? entry.buildBusyTime() : null;
      if (builder != null) {
        builder.invalidate();
      }
      if (builder != null) {
        // The pages share the settings' busy time and cycle, so both are loaded in place too.
        AppSettings.getBusyTime().copyFrom(builder);
        SleepCache.Companion.saveBusyTimeAsync(builder);
      }

      final SleepCache.Companion cache = SleepCache.Companion;
      // A missing device config leaves both alarm kinds null on the cycle.
      final DeviceConfig config = cache.getConfigAsync();
      Cycle data = entry != null ? entry.buildCycle() : null;
      if (data != null) {
        data.setAlarmTypes(
            config != null ? config.getTypeAllAlarmBeforeKind() : null,
            config != null ? config.getTypeAllAlarmAfterKind() : null
        );
      }
      if (data != null) {
        AppSettings.getCycle().copyFrom(data);
      }
      cache.saveSleepDataAsync(data);
    }
  }

  public static List<ScheduleRecord> getEntries(SaveListAdapter saveListAdapter) {
    // Returns the adapter's own list, so changes made through it skip the adapter's notify calls.
    return saveListAdapter.saveEntries;
  }
}
