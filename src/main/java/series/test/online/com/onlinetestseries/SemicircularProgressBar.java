/*
 * Draws a two-colour semicircular gauge: setProgress stores percentages and invalidates, and
 * onDraw paints a red arc and then a green arc along the top half of an oval. The green arc starts
 * where the red one ends. A clip cut to the inner half-disc leaves only a band whose thickness
 * comes from setProgressBarWidth. onMeasure rewrites the layout params so the view is half as tall
 * as it is wide.
 */
package series.test.online.com.onlinetestseries;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.graphics.Region;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

public class SemicircularProgressBar extends View {

	private RectF mOval, mOvalInner;

	private Paint mPaintProgress;
	private Paint mPaintProgress1;
	private int mProgress;
	private int mProgress1;
	private int mProgress2;
	/**
	 * Band thickness in pixels: the inner oval is inset by this much on the left, top and right.
	 * It defaults to 20.
	 */
	private float ovalsDiff;
	private Paint mPaintClip;
	private Path clipPath;

	public SemicircularProgressBar(Context context) {
		super(context);
		init();
	}

	public SemicircularProgressBar(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public SemicircularProgressBar(Context context, AttributeSet attrs,
								   int defStyle) {
		super(context, attrs, defStyle);
		init();
	}

	/**
	 * Initializer, called from every constructor.
	 */
	private void init() {
		mProgress = 0;
		mProgress1 = 0;
		mProgress2 = 0;
		ovalsDiff = 20F;
		mOval = new RectF();
		mOvalInner = new RectF();
		clipPath = new Path();
		mPaintProgress = new Paint();
		mPaintProgress.setColor(Color.RED);

		mPaintProgress.setAntiAlias(true);

		mPaintProgress1 = new Paint();
		mPaintProgress1.setColor(Color.GREEN);
		mPaintProgress1.setAntiAlias(true);

		mPaintClip = new Paint();
		mPaintClip.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
		mPaintClip.setAlpha(0);
		mPaintClip.setAntiAlias(true);
	}

	/**
	 * Sets the three progress values and redraws the view.
	 *
	 * @param progress
	 * @param progress1
	 * @param progress2
	 */
	public void setProgress(int progress, int progress1, int progress2) {
		this.mProgress = progress;
		this.mProgress1 = progress1;
		this.mProgress2 = progress2;
		this.invalidate();
	}

	public void setProgressBarWidth(float width) {
		this.ovalsDiff = width;
		this.invalidate();
	}

	public void setProgressBarColor(int color) {
		this.mPaintProgress.setColor(color);
	}

	@Override
	public void onDraw(Canvas canvas) {
		super.onDraw(canvas);

		// The oval is twice the view height, so its upper half exactly fills the view, and an arc
		// starting at 180 degrees (the left end) sweeps clockwise over the top.
		mOval.set(0, 0, getWidth(), (getHeight() * 2));

		mOvalInner.set(0 + ovalsDiff, 0 + ovalsDiff, getWidth() - ovalsDiff,
				getHeight() * 2);

		// The path is reused every frame, so it must be reset or the arcs of earlier frames would
		// pile up in it.
		clipPath.reset();
		clipPath.addArc(mOvalInner, (float) 180, (float) 180);
		// DIFFERENCE excludes the inner half-disc, so the wedges drawn with useCenter below show
		// only as a band ovalsDiff thick.
		canvas.clipPath(clipPath, Region.Op.DIFFERENCE);

		// Percent maps to degrees over a 180-degree span, e.g. mProgress 40 gives a red sweep of
		// 72 degrees, from 180 to 252.
		canvas.drawArc(mOval, (float) 180, (float) (mProgress / 100.0f * 180),
				true, mPaintProgress);
		// With mProgress 40 and mProgress1 30, green starts at 252 and sweeps 54 degrees, ending
		// at 306.
		canvas.drawArc(mOval, (float) (180 + mProgress / 100.0f * 180), (float) (mProgress1 / 100.0f * 180),
				true, mPaintProgress1);
	}

	@Override
	public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int width = MeasureSpec.getSize(widthMeasureSpec);
		int height = MeasureSpec.getSize(heightMeasureSpec);
		// A 400-pixel-wide spec gives a 200-pixel target height, and the layout params below are
		// rewritten to 400 by 200.
		int ratioHeight = width / 2;
		setMeasuredDimension(ratioHeight, height);
		ViewGroup.LayoutParams lp = getLayoutParams();
		lp.width = width;
		lp.height = ratioHeight;
		setLayoutParams(lp);

		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	}
}
