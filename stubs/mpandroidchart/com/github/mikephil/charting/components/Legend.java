// Stand-in for MPAndroidChart, written for this project from its callers (see README): not the library's code.
package com.github.mikephil.charting.components;

/** The legend's form; the app sets EMPTY, and this stand-in draws no legend. */
public class Legend extends ComponentBase {
    public enum LegendForm { DEFAULT, EMPTY }

    private LegendForm mForm = LegendForm.DEFAULT;

    public void setForm(LegendForm form) { mForm = form; }
    public LegendForm getForm() { return mForm; }
}
