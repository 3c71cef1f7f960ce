/* Stand-in for MPAndroidChart's Legend: keeps the entries, placement and spacing the app sets; the chart draws it. */
package com.github.mikephil.charting.components;

import java.util.ArrayList;
import java.util.List;

public class Legend extends ComponentBase {

    /**
     * Lacks the library's CENTER alignment.
     */
    public enum LegendVerticalAlignment {
        TOP, BOTTOM
    }

    private LegendVerticalAlignment mVerticalAlignment = LegendVerticalAlignment.BOTTOM;
    private List<LegendEntry> mCustomEntries;
    // Spacings and offsets are in dp.
    private float mFormToTextSpace = 5f;
    private float mXEntrySpace = 6f;
    private float mXOffset = 5f;
    private float mYOffset = 3f;

    public LegendVerticalAlignment getVerticalAlignment() {
        return mVerticalAlignment;
    }

    public void setVerticalAlignment(LegendVerticalAlignment alignment) {
        mVerticalAlignment = alignment;
    }

    /** Replaces the entries taken from the data sets with these. */
    public void setCustom(List<LegendEntry> entries) {
        mCustomEntries = new ArrayList<>(entries);
    }

    /** The entries given with setCustom, or null when the legend follows the data sets. */
    public List<LegendEntry> getCustomEntries() {
        return mCustomEntries;
    }

    public float getFormToTextSpace() {
        return mFormToTextSpace;
    }

    public void setFormToTextSpace(float space) {
        mFormToTextSpace = space;
    }

    public float getXEntrySpace() {
        return mXEntrySpace;
    }

    public void setXEntrySpace(float space) {
        mXEntrySpace = space;
    }

    public float getXOffset() {
        return mXOffset;
    }

    public void setXOffset(float offset) {
        mXOffset = offset;
    }

    public float getYOffset() {
        return mYOffset;
    }

    public void setYOffset(float offset) {
        mYOffset = offset;
    }
}
