/*
 * Callback that receives the cycle a user has chosen.
 */
package app.dramelin.fragment;

import app.cycle.Cycle;

public interface CycleSelectListener {
    void onCycleSelected(Cycle cycle);
}
