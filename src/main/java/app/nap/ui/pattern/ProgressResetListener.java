/*
 * Callback pair that pushes an integer progress value or asks for a reset.
 */
package app.nap.ui.pattern;

public interface ProgressResetListener {
  void setProgress(int progress);
  void reset();
}
