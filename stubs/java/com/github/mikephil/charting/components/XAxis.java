/* Stand-in for MPAndroidChart's XAxis: where and how the chart labels its x values. */
package com.github.mikephil.charting.components;

import com.github.mikephil.charting.formatter.ValueFormatter;

public class XAxis extends AxisBase {

    /**
     * The library also has BOTH_SIDED, TOP_INSIDE and BOTTOM_INSIDE.
     */
    public enum XAxisPosition {
        TOP, BOTTOM
    }

    private XAxisPosition mPosition = XAxisPosition.TOP;
    private ValueFormatter mValueFormatter = new ValueFormatter();
    private float mLabelRotationAngle;
    private float mGranularity = 1f;
    private boolean mGranularityEnabled;
    private boolean mCenterAxisLabels;

    public XAxisPosition getPosition() {
        return mPosition;
    }

    public void setPosition(XAxisPosition position) {
        mPosition = position;
    }

    public ValueFormatter getValueFormatter() {
        return mValueFormatter;
    }

    public void setValueFormatter(ValueFormatter formatter) {
        mValueFormatter = formatter == null ? new ValueFormatter() : formatter;
    }

    public float getLabelRotationAngle() {
        return mLabelRotationAngle;
    }

    /** Turns the labels by this many degrees (negative is anticlockwise). */
    public void setLabelRotationAngle(float angle) {
        mLabelRotationAngle = angle;
    }

    /** The x step between two labels: the granularity when it is enabled, else 1. */
    public float getLabelStep() {
        // The library derives the step from the label count and range, with granularity only a
        // lower bound; here it is fixed.
        return mGranularityEnabled && mGranularity > 0f ? mGranularity : 1f;
    }

    public void setGranularity(float granularity) {
        mGranularity = granularity;
    }

    public void setGranularityEnabled(boolean enabled) {
        mGranularityEnabled = enabled;
    }

    public boolean isCenterAxisLabels() {
        return mCenterAxisLabels;
    }

    /** Draws each label half a step to the right of its value, between two ticks. */
    public void setCenterAxisLabels(boolean enabled) {
        mCenterAxisLabels = enabled;
    }
}
