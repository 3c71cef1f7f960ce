/* Stand-in for MPAndroidChart's PieEntry: the value of one slice. */
package com.github.mikephil.charting.data;

/**
 * Value only; the library's PieEntry can also carry a label and icon.
 */
public class PieEntry {
    private final float mValue;

    public PieEntry(float value) {
        mValue = value;
    }

    public float getValue() {
        return mValue;
    }
}
