/* Stand-in for MPAndroidChart's XAxisRenderer: draws the x axis labels and grid lines of a bar chart; drawLabel can be overridden. */
package com.github.mikephil.charting.renderer;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;

import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.utils.MPPointF;
import com.github.mikephil.charting.utils.Transformer;
import com.github.mikephil.charting.utils.Utils;
import com.github.mikephil.charting.utils.ViewPortHandler;

public class XAxisRenderer {
    private static final int MAX_LABELS = 1000;

    protected ViewPortHandler mViewPortHandler;
    protected XAxis mXAxis;
    protected Transformer mTrans;
    protected Paint mAxisLabelPaint;
    protected Paint mGridPaint;

    public XAxisRenderer(ViewPortHandler viewPortHandler, XAxis xAxis, Transformer trans) {
        mViewPortHandler = viewPortHandler;
        mXAxis = xAxis;
        mTrans = trans;
        mAxisLabelPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mAxisLabelPaint.setColor(Color.DKGRAY);
        mAxisLabelPaint.setTextSize(Utils.convertDpToPixel(10f));
        mGridPaint = new Paint();
        mGridPaint.setColor(Color.LTGRAY);
        mGridPaint.setStyle(Paint.Style.STROKE);
        mGridPaint.setStrokeWidth(1f);
    }

    /** Space the labels of the values between xMin and xMax take beside the content, turned as set. */
    public float getLabelsHeight(float xMin, float xMax) {
        if (!mXAxis.isEnabled()) {
            return 0f;
        }
        double angle = Math.toRadians(mXAxis.getLabelRotationAngle());
        Paint.FontMetrics metrics = mAxisLabelPaint.getFontMetrics();
        float textHeight = metrics.descent - metrics.ascent;
        float height = textHeight;
        float step = mXAxis.getLabelStep();
        float first = firstValue(xMin, step);
        for (int i = 0; i < MAX_LABELS; i++) {
            float value = first + i * step;
            if (labelPosition(value, step) > xMax) {
                break;
            }
            float width = mAxisLabelPaint.measureText(mXAxis.getValueFormatter().getFormattedValue(value));
            height = Math.max(height, (float) (Math.abs(width * Math.sin(angle)) + Math.abs(textHeight * Math.cos(angle))));
        }
        return height + Utils.convertDpToPixel(4f);
    }

    /** Vertical grid lines through the label positions. */
    public void renderGridLines(Canvas c, float xMin, float xMax) {
        // The library's renderGridLines and renderAxisLabels take only the canvas and read the
        // range from the axis.
        if (!mXAxis.isEnabled() || !mXAxis.isDrawGridLines()) {
            return;
        }
        RectF content = mViewPortHandler.getContentRect();
        mGridPaint.setPathEffect(mXAxis.getGridDashPathEffect());
        float step = mXAxis.getLabelStep();
        float first = firstValue(xMin, step);
        for (int i = 0; i < MAX_LABELS; i++) {
            float position = labelPosition(first + i * step, step);
            if (position > xMax) {
                break;
            }
            float x = mTrans.getPixelX(position);
            c.drawLine(x, content.top, x, content.bottom, mGridPaint);
        }
    }

    /** One label per step from xMin to xMax, below or above the content as the axis position says. */
    public void renderAxisLabels(Canvas c, float xMin, float xMax) {
        if (!mXAxis.isEnabled()) {
            return;
        }
        RectF content = mViewPortHandler.getContentRect();
        boolean bottom = mXAxis.getPosition() == XAxis.XAxisPosition.BOTTOM;
        float angle = mXAxis.getLabelRotationAngle();
        MPPointF anchor = labelAnchor(bottom, angle);
        float gap = Utils.convertDpToPixel(4f);
        float y = bottom ? content.bottom + gap : content.top - gap;
        float step = mXAxis.getLabelStep();
        float first = firstValue(xMin, step);
        for (int i = 0; i < MAX_LABELS; i++) {
            float value = first + i * step;
            float position = labelPosition(value, step);
            if (position > xMax) {
                break;
            }
            drawLabel(c, mXAxis.getValueFormatter().getFormattedValue(value), mTrans.getPixelX(position), y, anchor, angle);
        }
    }

    protected void drawLabel(Canvas c, String formattedLabel, float x, float y, MPPointF anchor, float angleDegrees) {
        Utils.drawXAxisValue(c, formattedLabel, x, y, mAxisLabelPaint, anchor, angleDegrees);
    }

    private float firstValue(float xMin, float step) {
        return (float) Math.ceil(xMin / step) * step;
    }

    private float labelPosition(float value, float step) {
        return mXAxis.isCenterAxisLabels() ? value + step / 2f : value;
    }

    /**
     * Level labels hang centred from the tick; turned labels end at the tick, so they slant away
     * from the content.
     */
    private MPPointF labelAnchor(boolean bottom, float angle) {
        // The library anchors every label at (0.5, 0) below or (0.5, 1) above the content whatever
        // the angle, so turned labels there stay centred on the tick instead of ending at it.
        if (angle == 0f) {
            return new MPPointF(0.5f, bottom ? 0f : 1f);
        }
        boolean endAtTick = (angle < 0f) == bottom;
        return new MPPointF(endAtTick ? 1f : 0f, 0.5f);
    }
}
