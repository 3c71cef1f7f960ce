package series.test.online.com.onlinetestseries.utils;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * A FrameLayout that draws a soft shadow along its bottom edge over what lies below it, as under
 * a toolbar.
 */
public class DrawShadowFrameLayout extends FrameLayout {

    private static final int SHADOW_HEIGHT_DIPS = 4;

    private final GradientDrawable shadow = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM,
            new int[]{0x40000000, 0x00000000});
    private final int shadowHeight;

    public DrawShadowFrameLayout(Context context) {
        this(context, null);
    }

    public DrawShadowFrameLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public DrawShadowFrameLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        shadowHeight = (int) (SHADOW_HEIGHT_DIPS * getResources().getDisplayMetrics().density);
        setWillNotDraw(false);
    }

    @Override
    public void draw(Canvas canvas) {
        super.draw(canvas);
        // The shadow is drawn last, inside the bottom of the frame, so it lies over the children.
        shadow.setBounds(0, getHeight() - shadowHeight, getWidth(), getHeight());
        shadow.draw(canvas);
    }
}
