/*
 * Callback that hands a selected Cycle to its listener.
 */
package app.nap.ui.pattern;

import app.cycle.Cycle;

public interface PatternListener {
  void onPatternSelected(Cycle cycle);
}
