// Stand-in for MPAndroidChart, written for this project from its callers (see README): not the library's code.
package com.github.mikephil.charting.components;

/** The chart's description; the app only switches it off, and this stand-in draws none. */
public class Description extends ComponentBase {
}
