/* Stand-in for MPAndroidChart's LegendEntry: one label and colour square of a legend. */
package com.github.mikephil.charting.components;

/**
 * Only label and colour; the library's LegendEntry also has form, form size and line settings.
 */
public class LegendEntry {
    public String label;
    public int formColor;
}
