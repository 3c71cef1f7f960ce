/* Stand-in for MPAndroidChart's Highlight: marks one entry (by its x, for a pie its index) as selected. */
package com.github.mikephil.charting.highlight;

public class Highlight {
    private final float mX;

    /**
     * The library's Highlight needs a data set index besides x.
     */
    public Highlight(float x) {
        mX = x;
    }

    public float getX() {
        return mX;
    }
}
