/* Stand-in for MPAndroidChart's PieDataSet: the slices of a pie with their icon and selection settings. */
package com.github.mikephil.charting.data;

import com.github.mikephil.charting.utils.MPPointF;

import java.util.List;

public class PieDataSet extends DataSet<PieEntry> {
    private boolean mDrawIcons = true;
    private boolean mAutomaticallyDisableSliceSpacing;
    private MPPointF mIconsOffset = new MPPointF(0f, 0f);
    // dp a selected slice is pushed outwards
    private float mSelectionShift = 18f;

    public PieDataSet(List<PieEntry> entries, String label) {
        super(entries, label);
    }

    public void setDrawIcons(boolean enabled) {
        mDrawIcons = enabled;
    }

    public void setAutomaticallyDisableSliceSpacing(boolean enabled) {
        mAutomaticallyDisableSliceSpacing = enabled;
    }

    public MPPointF getIconsOffset() {
        return mIconsOffset;
    }

    public void setIconsOffset(MPPointF offset) {
        mIconsOffset = offset;
    }

    public float getSelectionShift() {
        return mSelectionShift;
    }

    /**
     * Kept in dp and converted when drawn; the library's setter converts to pixels at once.
     */
    public void setSelectionShift(float shift) {
        mSelectionShift = shift;
    }
}
