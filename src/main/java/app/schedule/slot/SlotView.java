/*
 * View contract: bind a slot index to a Context, edit one slot, or replace all.
 */
package app.schedule.slot;

import android.content.Context;

import app.schedule.model.Slot;

import java.util.List;

public interface SlotView {
    void bind(int index, Context context);
    void updateSlot(int index, int timeStart, int length);
    void setSlots(List<? extends Slot> listParameterSlice);

}
