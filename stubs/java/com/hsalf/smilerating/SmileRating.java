/* Stand-in for SmileRating's SmileRating: a row of five faces, from terrible to great; tapping one selects that level and tells the listeners. */
package com.hsalf.smilerating;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

public class SmileRating extends View {
    public static final int TERRIBLE = 0;
    public static final int BAD = 1;
    public static final int OKAY = 2;
    public static final int GOOD = 3;
    public static final int GREAT = 4;

    private static final int NONE = -1;
    private static final int LEVELS = 5;

    /** Called with the selected smiley (TERRIBLE to GREAT) and whether it was already selected. */
    public interface OnSmileySelectionListener {
        void onSmileySelected(int smiley, boolean reselected);
    }

    /** Called with the selected rating (1 to 5) and whether it was already selected. */
    public interface OnRatingSelectedListener {
        void onRatingSelected(int level, boolean reselected);
    }

    private int mSelectedSmile = NONE;
    private OnSmileySelectionListener mSmileySelectionListener;
    private OnRatingSelectedListener mRatingSelectedListener;
    private final Paint mFacePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mLinePaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public SmileRating(Context context) {
        super(context);
        init();
    }

    public SmileRating(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        mLinePaint.setStyle(Paint.Style.STROKE);
        mLinePaint.setColor(Color.DKGRAY);
        mLinePaint.setStrokeWidth(2f * getResources().getDisplayMetrics().density);
        setClickable(true);
    }

    public void setOnSmileySelectionListener(OnSmileySelectionListener listener) {
        mSmileySelectionListener = listener;
    }

    public void setOnRatingSelectedListener(OnRatingSelectedListener listener) {
        mRatingSelectedListener = listener;
    }

    /** The selected rating, 1 (terrible) to 5 (great), or 0 when none is selected. */
    public int getRating() {
        return mSelectedSmile + 1;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int height = (int) (56 * getResources().getDisplayMetrics().density);
        setMeasuredDimension(width, resolveSize(height, heightMeasureSpec));
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!isEnabled() || getWidth() <= 0) {
            return false;
        }
        if (event.getAction() == MotionEvent.ACTION_UP) {
            // Only the lifting of a finger selects, by which fifth of the width it lands in; for
            // example, x = 250 on a 500 px view gives 2, OKAY, and x = 500 gives 5, clamped to
            // GREAT. The library's view also lets the user drag across the faces.
            int smiley = (int) (event.getX() * LEVELS / getWidth());
            select(Math.max(TERRIBLE, Math.min(GREAT, smiley)));
            performClick();
        }
        return true;
    }

    @Override
    public boolean performClick() {
        return super.performClick();
    }

    private void select(int smiley) {
        boolean reselected = smiley == mSelectedSmile;
        mSelectedSmile = smiley;
        invalidate();
        if (mSmileySelectionListener != null) {
            mSmileySelectionListener.onSmileySelected(smiley, reselected);
        }
        if (mRatingSelectedListener != null) {
            mRatingSelectedListener.onRatingSelected(smiley + 1, reselected);
        }
    }

    /** Five faces in a row; the mouth turns from a frown to a smile, the selected face is coloured. */
    @Override
    protected void onDraw(Canvas canvas) {
        // Draws plain faces with no names beneath them and no animation, where the library's view
        // labels each face and animates the selection.
        super.onDraw(canvas);
        float cellWidth = getWidth() / (float) LEVELS;
        float radius = Math.min(cellWidth, getHeight()) * 0.4f;
        float centerY = getHeight() / 2f;
        for (int i = 0; i < LEVELS; i++) {
            float centerX = cellWidth * (i + 0.5f);
            mFacePaint.setColor(i == mSelectedSmile ? Color.rgb(255, 193, 7) : Color.LTGRAY);
            canvas.drawCircle(centerX, centerY, radius, mFacePaint);
            float eyeY = centerY - radius * 0.3f;
            canvas.drawPoint(centerX - radius * 0.35f, eyeY, mLinePaint);
            canvas.drawPoint(centerX + radius * 0.35f, eyeY, mLinePaint);
            // Curve of the mouth: -1 is a full frown (TERRIBLE), +1 a full smile (GREAT).
            float curve = (i - OKAY) / 2f;
            float mouthHalfWidth = radius * 0.45f;
            float mouthY = centerY + radius * 0.35f;
            if (curve == 0f) {
                canvas.drawLine(centerX - mouthHalfWidth, mouthY, centerX + mouthHalfWidth, mouthY, mLinePaint);
            } else {
                float depth = radius * 0.3f * Math.abs(curve);
                RectF oval = new RectF(centerX - mouthHalfWidth, mouthY - depth, centerX + mouthHalfWidth, mouthY + depth);
                canvas.drawArc(oval, curve > 0f ? 0f : 180f, 180f, false, mLinePaint);
            }
        }
    }
}
