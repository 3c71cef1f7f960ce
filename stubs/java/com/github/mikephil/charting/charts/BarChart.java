/* Stand-in for MPAndroidChart's BarChart: keeps the bars, axes, legend and settings the app sets and draws plain bars with their axis labels. */
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;

import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.components.LegendEntry;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.BarData;
import com.github.mikephil.charting.data.BarDataSet;
import com.github.mikephil.charting.data.BarEntry;
import com.github.mikephil.charting.formatter.ValueFormatter;
import com.github.mikephil.charting.renderer.XAxisRenderer;
import com.github.mikephil.charting.utils.Transformer;
import com.github.mikephil.charting.utils.Utils;
import com.github.mikephil.charting.utils.ViewPortHandler;

import java.util.ArrayList;
import java.util.List;

public class BarChart extends Chart<BarData> {
    /**
     * Always six y labels spread evenly from bottom to top, unlike MPAndroidChart, which rounds
     * the label steps to tidy values.
     */
    private static final int Y_LABEL_COUNT = 6;

    private final XAxis mXAxis = new XAxis();
    private final YAxis mAxisLeft = new YAxis();
    private final YAxis mAxisRight = new YAxis();
    private final ViewPortHandler mViewPortHandler = new ViewPortHandler();
    private final Transformer mTransformer = new Transformer(mViewPortHandler);
    private final XAxisRenderer mXAxisRenderer = new XAxisRenderer(mViewPortHandler, mXAxis, mTransformer);
    private final ValueFormatter mNumberFormatter = new ValueFormatter();
    private boolean mFitBars;
    private boolean mDrawBorders;
    private boolean mPinchZoom;
    private boolean mDoubleTapToZoomEnabled = true;
    private boolean mScaleEnabled = true;
    private float mVisibleXRangeMinimum;
    private final Paint mBarPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mLinePaint = new Paint();

    public BarChart(Context context) {
        super(context);
        initPaints();
    }

    public BarChart(Context context, AttributeSet attrs) {
        super(context, attrs);
        initPaints();
    }

    private void initPaints() {
        mLinePaint.setStyle(Paint.Style.STROKE);
        mLinePaint.setStrokeWidth(1f);
    }

    public BarData getBarData() {
        return mData;
    }

    public XAxis getXAxis() {
        return mXAxis;
    }

    public YAxis getAxisLeft() {
        return mAxisLeft;
    }

    public YAxis getAxisRight() {
        return mAxisRight;
    }

    /** Widens the x range by half a bar at either end so the outer bars are drawn whole. */
    public void setFitBars(boolean enabled) {
        mFitBars = enabled;
    }

    public void setDrawBorders(boolean enabled) {
        mDrawBorders = enabled;
    }

    public void setPinchZoom(boolean enabled) {
        mPinchZoom = enabled;
    }

    public void setDoubleTapToZoomEnabled(boolean enabled) {
        mDoubleTapToZoomEnabled = enabled;
    }

    public void setScaleEnabled(boolean enabled) {
        mScaleEnabled = enabled;
    }

    /** The x range shown is never narrower than this, so a few bars do not fill the width. */
    public void setVisibleXRangeMinimum(float minXRange) {
        mVisibleXRangeMinimum = minXRange;
    }

    /** Places the bars of the data sets side by side in groups (see BarData.groupBars). */
    public void groupBars(float fromX, float groupSpace, float barSpace) {
        mData.groupBars(fromX, groupSpace, barSpace);
        invalidate();
    }

    @Override
    protected List<LegendEntry> getDataLegendEntries() {
        List<LegendEntry> entries = new ArrayList<>();
        for (BarDataSet set : mData.getDataSets()) {
            LegendEntry entry = new LegendEntry();
            entry.label = set.getLabel();
            entry.formColor = set.getColor();
            entries.add(entry);
        }
        return entries;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (mData == null) {
            return;
        }
        float barWidth = mData.getBarWidth();

        // Value ranges: x from the entries (or the axis bounds), y from zero to the values.
        boolean hasEntries = false;
        float dataXMin = 0f, dataXMax = 0f, dataYMin = 0f, dataYMax = 0f;
        for (BarDataSet set : mData.getDataSets()) {
            for (BarEntry entry : set.getEntries()) {
                dataXMin = hasEntries ? Math.min(dataXMin, entry.getX()) : entry.getX();
                dataXMax = hasEntries ? Math.max(dataXMax, entry.getX()) : entry.getX();
                dataYMin = Math.min(dataYMin, entry.getY());
                dataYMax = Math.max(dataYMax, entry.getY());
                hasEntries = true;
            }
        }
        float pad = mFitBars ? barWidth / 2f : 0f;
        float xMin = mXAxis.isAxisMinCustom() ? mXAxis.getAxisMinimum() : dataXMin - pad;
        float xMax = mXAxis.isAxisMaxCustom() ? mXAxis.getAxisMaximum() : dataXMax + pad;
        // Unlike MPAndroidChart, where this minimum only limits how far the user can zoom in, here
        // it widens the drawn x range itself, leaving empty space right of the bars.
        if (xMax - xMin < mVisibleXRangeMinimum) {
            xMax = xMin + mVisibleXRangeMinimum;
        }
        if (xMax <= xMin) {
            xMax = xMin + 1f;
        }
        if (dataYMax == dataYMin) {
            dataYMax = dataYMin + 1f;
        }
        float yRange = dataYMax - dataYMin;
        float yMin = mAxisLeft.isAxisMinCustom() ? mAxisLeft.getAxisMinimum() : dataYMin - yRange * mAxisLeft.getSpaceBottom() / 100f;
        float yMax = mAxisLeft.isAxisMaxCustom() ? mAxisLeft.getAxisMaximum() : dataYMax + yRange * mAxisLeft.getSpaceTop() / 100f;
        if (yMax <= yMin) {
            yMax = yMin + 1f;
        }

        // Room around the content for the labels, the legend and the extra offsets.
        float gap = Utils.convertDpToPixel(4f);
        List<LegendEntry> legendEntries = getLegendEntries();
        float legendHeight = getLegendHeight(legendEntries);
        boolean legendOnTop = getLegend().getVerticalAlignment() == Legend.LegendVerticalAlignment.TOP;
        float xLabelsHeight = mXAxisRenderer.getLabelsHeight(xMin, xMax);
        boolean xLabelsBelow = mXAxis.getPosition() == XAxis.XAxisPosition.BOTTOM;
        float yLabelsWidth = 0f;
        for (int i = 0; i < Y_LABEL_COUNT; i++) {
            yLabelsWidth = Math.max(yLabelsWidth, mTextPaint.measureText(mNumberFormatter.getFormattedValue(yTick(yMin, yMax, i))));
        }
        float left = gap + Utils.convertDpToPixel(mExtraLeftOffset) + (mAxisLeft.isEnabled() ? yLabelsWidth + gap : 0f);
        float right = gap + Utils.convertDpToPixel(mExtraRightOffset) + (mAxisRight.isEnabled() ? yLabelsWidth + gap : 0f);
        float top = gap + Utils.convertDpToPixel(mExtraTopOffset) + (legendOnTop ? legendHeight : 0f) + (xLabelsBelow ? 0f : xLabelsHeight);
        float bottom = gap + Utils.convertDpToPixel(mExtraBottomOffset) + (legendOnTop ? 0f : legendHeight) + (xLabelsBelow ? xLabelsHeight : 0f);
        mViewPortHandler.restrainViewPort(left, top, right, bottom, getWidth(), getHeight());
        RectF content = mViewPortHandler.getContentRect();
        if (content.width() <= 0f || content.height() <= 0f) {
            return;
        }
        mTransformer.prepareMatrixValuePx(xMin, xMax - xMin, yMin, yMax - yMin);

        drawYAxis(canvas, mAxisLeft, yMin, yMax, true);
        // The right axis takes the left axis's range and its labels share the left axis's measured
        // width, unlike MPAndroidChart, where each axis computes its own range.
        drawYAxis(canvas, mAxisRight, yMin, yMax, false);
        mXAxisRenderer.renderGridLines(canvas, xMin, xMax);
        if (mAxisLeft.isDrawZeroLine() && yMin <= 0f && yMax >= 0f) {
            mLinePaint.setPathEffect(null);
            mLinePaint.setColor(mAxisLeft.getZeroLineColor());
            float zeroY = mTransformer.getPixelY(0f);
            canvas.drawLine(content.left, zeroY, content.right, zeroY, mLinePaint);
        }

        // Bars grow from zero; values are written over them.
        canvas.save();
        canvas.clipRect(content);
        mTextPaint.setTextAlign(Paint.Align.CENTER);
        for (BarDataSet set : mData.getDataSets()) {
            List<BarEntry> entries = set.getEntries();
            for (int i = 0; i < entries.size(); i++) {
                BarEntry entry = entries.get(i);
                float value = entry.getY() * mPhaseY;
                float barLeft = mTransformer.getPixelX(entry.getX() - barWidth / 2f);
                float barRight = mTransformer.getPixelX(entry.getX() + barWidth / 2f);
                float barTop = mTransformer.getPixelY(Math.max(value, 0f));
                float barBottom = mTransformer.getPixelY(Math.min(value, 0f));
                mBarPaint.setColor(set.getColor(i));
                canvas.drawRect(barLeft, barTop, barRight, barBottom, mBarPaint);
                if (set.isDrawValuesEnabled()) {
                    canvas.drawText(mNumberFormatter.getFormattedValue(entry.getY()), (barLeft + barRight) / 2f, barTop - gap, mTextPaint);
                }
            }
        }
        mTextPaint.setTextAlign(Paint.Align.LEFT);
        canvas.restore();

        mXAxisRenderer.renderAxisLabels(canvas, xMin, xMax);
        if (mDrawBorders) {
            mLinePaint.setPathEffect(null);
            mLinePaint.setColor(Color.BLACK);
            canvas.drawRect(content, mLinePaint);
        }
        drawLegend(canvas, legendEntries);
        drawDescription(canvas);
    }

    private float yTick(float yMin, float yMax, int index) {
        return yMin + (yMax - yMin) * index / (Y_LABEL_COUNT - 1);
    }

    /** Value labels down one side of the content, with the axis grid lines across it. */
    private void drawYAxis(Canvas canvas, YAxis axis, float yMin, float yMax, boolean leftSide) {
        if (!axis.isEnabled()) {
            return;
        }
        RectF content = mViewPortHandler.getContentRect();
        float gap = Utils.convertDpToPixel(4f);
        mTextPaint.setTextAlign(leftSide ? Paint.Align.RIGHT : Paint.Align.LEFT);
        Paint.FontMetrics metrics = mTextPaint.getFontMetrics();
        mLinePaint.setColor(Color.LTGRAY);
        mLinePaint.setPathEffect(axis.getGridDashPathEffect());
        for (int i = 0; i < Y_LABEL_COUNT; i++) {
            float value = yTick(yMin, yMax, i);
            float y = mTransformer.getPixelY(value);
            if (axis.isDrawGridLines()) {
                canvas.drawLine(content.left, y, content.right, y, mLinePaint);
            }
            float x = leftSide ? content.left - gap : content.right + gap;
            canvas.drawText(mNumberFormatter.getFormattedValue(value), x, y - (metrics.ascent + metrics.descent) / 2f, mTextPaint);
        }
        mTextPaint.setTextAlign(Paint.Align.LEFT);
        mLinePaint.setPathEffect(null);
    }
}
