/* Stand-in for MPAndroidChart's PieChart: keeps the slices, hole, centre text and settings the app sets and draws plain slices with the centre text. */
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.util.AttributeSet;

import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.components.LegendEntry;
import com.github.mikephil.charting.data.PieData;
import com.github.mikephil.charting.data.PieDataSet;
import com.github.mikephil.charting.data.PieEntry;
import com.github.mikephil.charting.formatter.ValueFormatter;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.utils.Utils;

import java.util.ArrayList;
import java.util.List;

/**
 * Kept but never read: the library's PieChart writes each entry's label on its slice while this is
 * on, in the entry label colour and size, whereas this stub draws no entry labels.
 */
public class PieChart extends Chart<PieData> {
    private boolean mUsePercentValues;
    private float mDragDecelerationFrictionCoef = 0.9f;
    private CharSequence mCenterText = "";
    private boolean mDrawCenterText = true;
    private final TextPaint mCenterTextPaint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
    private boolean mDrawHoleEnabled = true;
    private int mHoleColor = Color.WHITE;
    // Hole and transparent circle radii are percent of the pie radius.
    private float mHoleRadius = 50f;
    private float mTransparentCircleRadius = 55f;
    private int mTransparentCircleColor = Color.WHITE;
    private int mTransparentCircleAlpha = 100;
    private float mRotationAngle = 270f;
    private float mMaxAngle = 360f;
    private boolean mRotationEnabled = true;
    private boolean mHighlightPerTapEnabled = true;
    private boolean mDrawSlicesUnderHole;
    private boolean mDrawEntryLabels = true;
    private int mEntryLabelColor = Color.WHITE;
    private float mEntryLabelTextSize = 13f;
    private Highlight[] mHighlights;
    private final ValueFormatter mNumberFormatter = new ValueFormatter();
    private final Paint mSlicePaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public PieChart(Context context) {
        super(context);
        mCenterTextPaint.setTextSize(Utils.convertDpToPixel(12f));
    }

    public PieChart(Context context, AttributeSet attrs) {
        super(context, attrs);
        mCenterTextPaint.setTextSize(Utils.convertDpToPixel(12f));
    }

    /** Value texts show each slice's share of the total in percent instead of its value. */
    public void setUsePercentValues(boolean enabled) {
        mUsePercentValues = enabled;
    }

    public float getDragDecelerationFrictionCoef() {
        return mDragDecelerationFrictionCoef;
    }

    public void setDragDecelerationFrictionCoef(float coef) {
        mDragDecelerationFrictionCoef = coef;
    }

    public void setCenterText(CharSequence text) {
        mCenterText = text == null ? "" : text;
        invalidate();
    }

    /** Size in dp. */
    public void setCenterTextSize(float size) {
        mCenterTextPaint.setTextSize(Utils.convertDpToPixel(size));
    }

    public void setCenterTextColor(int color) {
        mCenterTextPaint.setColor(color);
    }

    public Typeface getCenterTextTypeface() {
        return mCenterTextPaint.getTypeface();
    }

    public void setCenterTextTypeface(Typeface typeface) {
        mCenterTextPaint.setTypeface(typeface);
    }

    public void setDrawCenterText(boolean enabled) {
        mDrawCenterText = enabled;
    }

    public boolean isDrawHoleEnabled() {
        return mDrawHoleEnabled;
    }

    public void setDrawHoleEnabled(boolean enabled) {
        mDrawHoleEnabled = enabled;
    }

    public int getHoleColor() {
        return mHoleColor;
    }

    public void setHoleColor(int color) {
        mHoleColor = color;
    }

    public float getHoleRadius() {
        return mHoleRadius;
    }

    public void setHoleRadius(float percent) {
        mHoleRadius = percent;
    }

    public float getTransparentCircleRadius() {
        return mTransparentCircleRadius;
    }

    public void setTransparentCircleRadius(float percent) {
        mTransparentCircleRadius = percent;
    }

    public void setTransparentCircleColor(int color) {
        mTransparentCircleColor = color;
    }

    public void setTransparentCircleAlpha(int alpha) {
        mTransparentCircleAlpha = alpha;
    }

    public float getRotationAngle() {
        return mRotationAngle;
    }

    /** Angle in degrees, clockwise from three o'clock, at which the first slice starts. */
    public void setRotationAngle(float angle) {
        mRotationAngle = angle;
    }

    public float getMaxAngle() {
        return mMaxAngle;
    }

    /** Degrees the whole pie spans: 360 for a full circle, less for a gauge. */
    public void setMaxAngle(float maxAngle) {
        mMaxAngle = maxAngle;
    }

    public boolean isRotationEnabled() {
        return mRotationEnabled;
    }

    public void setRotationEnabled(boolean enabled) {
        mRotationEnabled = enabled;
    }

    public boolean isHighlightPerTapEnabled() {
        return mHighlightPerTapEnabled;
    }

    public void setHighlightPerTapEnabled(boolean enabled) {
        mHighlightPerTapEnabled = enabled;
    }

    public void setDrawSlicesUnderHole(boolean enabled) {
        mDrawSlicesUnderHole = enabled;
    }

    public void setDrawEntryLabels(boolean enabled) {
        mDrawEntryLabels = enabled;
    }

    public void setEntryLabelColor(int color) {
        mEntryLabelColor = color;
    }

    public void setEntryLabelTextSize(float size) {
        mEntryLabelTextSize = size;
    }

    /** Marks these slices as selected (drawn pushed out by the selection shift); null clears. */
    public void highlightValues(Highlight[] highs) {
        mHighlights = highs;
        invalidate();
    }

    @Override
    protected List<LegendEntry> getDataLegendEntries() {
        // One legend entry for the whole data set, in its first colour; the library's PieChart
        // lists one entry per slice, in that slice's colour, followed by an entry for the set's
        // label.
        List<LegendEntry> entries = new ArrayList<>();
        PieDataSet set = mData.getDataSet();
        LegendEntry entry = new LegendEntry();
        entry.label = set.getLabel();
        entry.formColor = set.getColor();
        entries.add(entry);
        return entries;
    }

    private boolean isHighlighted(int index) {
        if (mHighlights == null) {
            return false;
        }
        for (Highlight highlight : mHighlights) {
            if (highlight != null && Math.round(highlight.getX()) == index) {
                return true;
            }
        }
        return false;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (mData == null || mData.getDataSet() == null) {
            return;
        }
        PieDataSet set = mData.getDataSet();
        List<LegendEntry> legendEntries = getLegendEntries();
        float legendHeight = getLegendHeight(legendEntries);
        boolean legendOnTop = getLegend().getVerticalAlignment() == Legend.LegendVerticalAlignment.TOP;
        float shift = Utils.convertDpToPixel(set.getSelectionShift());
        float left = Utils.convertDpToPixel(mExtraLeftOffset) + shift;
        float top = Utils.convertDpToPixel(mExtraTopOffset) + shift + (legendOnTop ? legendHeight : 0f);
        float right = getWidth() - Utils.convertDpToPixel(mExtraRightOffset) - shift;
        float bottom = getHeight() - Utils.convertDpToPixel(mExtraBottomOffset) - shift - (legendOnTop ? 0f : legendHeight);
        float radius = Math.min(right - left, bottom - top) / 2f;
        if (radius <= 0f) {
            return;
        }
        float centerX = (left + right) / 2f;
        float centerY = (top + bottom) / 2f;

        float total = 0f;
        for (PieEntry entry : set.getEntries()) {
            total += Math.max(entry.getValue(), 0f);
        }
        // Slices follow each other clockwise from the rotation angle; together they span the
        // max angle, scaled by the animation phase.
        float angle = mRotationAngle;
        List<PieEntry> entries = set.getEntries();
        float[] midAngles = new float[entries.size()];
        for (int i = 0; i < entries.size(); i++) {
            float value = Math.max(entries.get(i).getValue(), 0f);
            float sweep = total > 0f ? value / total * mMaxAngle * mPhaseY : 0f;
            float sliceRadius = isHighlighted(i) ? radius + shift : radius;
            RectF oval = new RectF(centerX - sliceRadius, centerY - sliceRadius, centerX + sliceRadius, centerY + sliceRadius);
            mSlicePaint.setColor(set.getColor(i));
            if (sweep > 0f) {
                canvas.drawArc(oval, angle, sweep, true, mSlicePaint);
            }
            midAngles[i] = angle + sweep / 2f;
            angle += sweep;
        }

        if (mDrawHoleEnabled) {
            mSlicePaint.setColor(mTransparentCircleColor);
            mSlicePaint.setAlpha(mTransparentCircleAlpha);
            canvas.drawCircle(centerX, centerY, radius * mTransparentCircleRadius / 100f, mSlicePaint);
            mSlicePaint.setColor(mHoleColor);
            canvas.drawCircle(centerX, centerY, radius * mHoleRadius / 100f, mSlicePaint);
        }

        // Value texts sit in the middle of each slice's ring.
        if (set.isDrawValuesEnabled()) {
            float inner = mDrawHoleEnabled ? radius * mHoleRadius / 100f : 0f;
            float textRadius = (radius + inner) / 2f;
            mTextPaint.setTextAlign(Paint.Align.CENTER);
            for (int i = 0; i < entries.size(); i++) {
                float value = entries.get(i).getValue();
                // The " %" is added here; the library only scales the value to a percent and
                // leaves the text to the data set's value formatter, so its default formatter
                // shows no percent sign.
                String text = mUsePercentValues
                        ? (total > 0f ? mNumberFormatter.getFormattedValue(value / total * 100f) : "0") + " %"
                        : mNumberFormatter.getFormattedValue(value);
                double rad = Math.toRadians(midAngles[i]);
                canvas.drawText(text, centerX + (float) (textRadius * Math.cos(rad)), centerY + (float) (textRadius * Math.sin(rad)), mTextPaint);
            }
            mTextPaint.setTextAlign(Paint.Align.LEFT);
        }

        if (mDrawCenterText && mCenterText.length() > 0) {
            float holeRadius = mDrawHoleEnabled ? radius * mHoleRadius / 100f : radius;
            int width = Math.max(1, (int) (holeRadius * Math.sqrt(2)));
            StaticLayout layout = StaticLayout.Builder.obtain(mCenterText, 0, mCenterText.length(), mCenterTextPaint, width)
                    .setAlignment(Layout.Alignment.ALIGN_CENTER)
                    .build();
            canvas.save();
            canvas.translate(centerX - width / 2f, centerY - layout.getHeight() / 2f);
            layout.draw(canvas);
            canvas.restore();
        }

        drawLegend(canvas, legendEntries);
        drawDescription(canvas);
    }
}
