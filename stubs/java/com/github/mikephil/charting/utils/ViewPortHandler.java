/* Stand-in for MPAndroidChart's ViewPortHandler: holds the rectangle of a chart in which data is drawn. */
package com.github.mikephil.charting.utils;

import android.graphics.RectF;

public class ViewPortHandler {
    private final RectF mContentRect = new RectF();

    /** Sets the content area of a chart of the given size, less the offsets on each side. */
    public void restrainViewPort(float offsetLeft, float offsetTop, float offsetRight, float offsetBottom,
                                 float chartWidth, float chartHeight) {
        // The chart size comes in here; MPAndroidChart takes it from setChartDimens.
        mContentRect.set(offsetLeft, offsetTop, chartWidth - offsetRight, chartHeight - offsetBottom);
    }

    public RectF getContentRect() {
        return mContentRect;
    }
}
