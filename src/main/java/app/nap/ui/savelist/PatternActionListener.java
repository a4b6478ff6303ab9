package app.nap.ui.savelist;

public interface PatternActionListener {
  /**
   * This interface defines schedule entry management actions.
   */

  void onDelete();
  /**
   * SaveListAdapter.SaveViewHolder implements this and registers itself through setOnFlipListener.
   */
  void onValueChanged(float value);
  void onSave();
}
