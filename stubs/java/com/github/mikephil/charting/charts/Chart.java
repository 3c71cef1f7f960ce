/* Stand-in for MPAndroidChart's Chart: the base View of the charts; keeps the data, description, legend, offsets and touch switch the app sets, draws the legend and description, and runs the Y animation. */
package com.github.mikephil.charting.charts;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.github.mikephil.charting.animation.Easing;
import com.github.mikephil.charting.components.Description;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.components.LegendEntry;
import com.github.mikephil.charting.utils.Utils;

import java.util.Collections;
import java.util.List;

public abstract class Chart<T> extends View {
    protected T mData;
    private final Description mDescription = new Description();
    private final Legend mLegend = new Legend();
    private boolean mTouchEnabled = true;
    // Extra offsets are in dp.
    protected float mExtraLeftOffset;
    protected float mExtraTopOffset;
    protected float mExtraRightOffset;
    protected float mExtraBottomOffset;
    /** Share of each value drawn, 0 to 1; animateY runs it up to 1. */
    protected float mPhaseY = 1f;
    private ValueAnimator mAnimator;
    protected final Paint mTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mFormPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public Chart(Context context) {
        super(context);
        mTextPaint.setColor(Color.DKGRAY);
        mTextPaint.setTextSize(Utils.convertDpToPixel(10f));
    }

    public Chart(Context context, AttributeSet attrs) {
        super(context, attrs);
        mTextPaint.setColor(Color.DKGRAY);
        mTextPaint.setTextSize(Utils.convertDpToPixel(10f));
    }

    public T getData() {
        return mData;
    }

    public void setData(T data) {
        mData = data;
        invalidate();
    }

    public Description getDescription() {
        return mDescription;
    }

    public Legend getLegend() {
        return mLegend;
    }

    public boolean isTouchEnabled() {
        return mTouchEnabled;
    }

    public void setTouchEnabled(boolean enabled) {
        mTouchEnabled = enabled;
    }

    public void setExtraOffsets(float left, float top, float right, float bottom) {
        mExtraLeftOffset = left;
        mExtraTopOffset = top;
        mExtraRightOffset = right;
        mExtraBottomOffset = bottom;
    }

    public void setExtraBottomOffset(float offset) {
        mExtraBottomOffset = offset;
    }

    /** Grows the values from zero to their size over the given time. */
    public void animateY(int durationMillis) {
        animateY(durationMillis, null);
    }

    public void animateY(int durationMillis, Easing.EasingFunction easing) {
        if (mAnimator != null) {
            mAnimator.cancel();
        }
        mAnimator = ValueAnimator.ofFloat(0f, 1f);
        mAnimator.setDuration(durationMillis);
        // With no easing the ValueAnimator keeps Android's default accelerate-decelerate curve,
        // unlike MPAndroidChart, where animateY without easing runs linearly.
        if (easing != null) {
            mAnimator.setInterpolator(easing);
        }
        mAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                mPhaseY = (Float) animation.getAnimatedValue();
                invalidate();
            }
        });
        mPhaseY = 0f;
        mAnimator.start();
    }

    /** Legend entries taken from the data, used when no custom entries are set. */
    protected abstract List<LegendEntry> getDataLegendEntries();

    protected List<LegendEntry> getLegendEntries() {
        if (!mLegend.isEnabled() || mData == null) {
            return Collections.emptyList();
        }
        List<LegendEntry> custom = mLegend.getCustomEntries();
        return custom != null ? custom : getDataLegendEntries();
    }

    /** Height the legend takes at the top or bottom of the view (0 when there is none). */
    protected float getLegendHeight(List<LegendEntry> entries) {
        if (entries.isEmpty()) {
            return 0f;
        }
        return legendRowHeight() + Utils.convertDpToPixel(mLegend.getYOffset());
    }

    private float legendRowHeight() {
        Paint.FontMetrics metrics = mTextPaint.getFontMetrics();
        return Math.max(Utils.convertDpToPixel(8f), metrics.descent - metrics.ascent);
    }

    /** One row of colour squares and labels, at the top or bottom as the legend is aligned. */
    protected void drawLegend(Canvas c, List<LegendEntry> entries) {
        if (entries.isEmpty()) {
            return;
        }
        float formSize = Utils.convertDpToPixel(8f);
        float rowHeight = legendRowHeight();
        float yOffset = Utils.convertDpToPixel(mLegend.getYOffset());
        float top = mLegend.getVerticalAlignment() == Legend.LegendVerticalAlignment.TOP
                ? yOffset : getHeight() - yOffset - rowHeight;
        Paint.FontMetrics metrics = mTextPaint.getFontMetrics();
        float baseline = top + (rowHeight - (metrics.descent - metrics.ascent)) / 2f - metrics.ascent;
        // Entries run left to right from the x offset in a single row that never wraps, unlike
        // MPAndroidChart, which aligns the legend and can wrap it onto more lines.
        float x = Utils.convertDpToPixel(mLegend.getXOffset());
        mTextPaint.setTextAlign(Paint.Align.LEFT);
        for (LegendEntry entry : entries) {
            mFormPaint.setColor(entry.formColor);
            float formTop = top + (rowHeight - formSize) / 2f;
            c.drawRect(x, formTop, x + formSize, formTop + formSize, mFormPaint);
            x += formSize + Utils.convertDpToPixel(mLegend.getFormToTextSpace());
            String label = entry.label == null ? "" : entry.label;
            c.drawText(label, x, baseline, mTextPaint);
            x += mTextPaint.measureText(label) + Utils.convertDpToPixel(mLegend.getXEntrySpace());
        }
    }

    /** The description text in the bottom right corner. */
    protected void drawDescription(Canvas c) {
        String text = mDescription.getText();
        if (!mDescription.isEnabled() || text == null || text.isEmpty()) {
            return;
        }
        float margin = Utils.convertDpToPixel(5f);
        mTextPaint.setTextAlign(Paint.Align.RIGHT);
        c.drawText(text, getWidth() - margin, getHeight() - margin, mTextPaint);
        mTextPaint.setTextAlign(Paint.Align.LEFT);
    }
}
