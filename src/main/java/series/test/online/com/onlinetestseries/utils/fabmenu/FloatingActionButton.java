/*
 * Gives an image button the look of a round action button: an accent-coloured circle unless the
 * layout sets a background, a centred image, a minimum size of 56dp and an elevation of 6dp. A
 * FloatingActionMenu reads its label text from the content description.
 */
package series.test.online.com.onlinetestseries.utils.fabmenu;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.widget.ImageView;

import androidx.appcompat.widget.AppCompatImageButton;
import androidx.core.content.ContextCompat;

import series.test.online.com.onlinetestseries.R;

/**
 * A round button in the accent colour showing its image in the middle. Inside a
 * {@link FloatingActionMenu} its content description is shown as the label beside it.
 */
public class FloatingActionButton extends AppCompatImageButton {

    /**
     * This is the namespace of the platform's own XML attributes. The raw attribute lookup needs
     * it to see whether the layout gave a background.
     */
    private static final String ANDROID_NS = "http://schemas.android.com/apk/res/android";
    private static final int SIZE_DIPS = 56;
    private static final int ELEVATION_DIPS = 6;

    public FloatingActionButton(Context context) {
        this(context, null);
    }

    public FloatingActionButton(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public FloatingActionButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        float density = getResources().getDisplayMetrics().density;
        // A background given in the layout is kept; otherwise the button is an accent circle.
        if (attrs == null || attrs.getAttributeValue(ANDROID_NS, "background") == null) {
            GradientDrawable circle = new GradientDrawable();
            circle.setShape(GradientDrawable.OVAL);
            circle.setColor(ContextCompat.getColor(context, R.color.theme_accent));
            setBackground(circle);
        }
        // CENTER draws the image at its own size, with no scaling, in the middle of the circle.
        setScaleType(ImageView.ScaleType.CENTER);
        // The dip sizes are turned into pixels with the screen density. At a density of 3, the
        // minimum is 168 by 168 pixels.
        setMinimumWidth((int) (SIZE_DIPS * density));
        setMinimumHeight((int) (SIZE_DIPS * density));
        setElevation(ELEVATION_DIPS * density);
    }

    /**
     * The text a menu shows next to this button, taken from the content description.
     */
    CharSequence getLabelText() {
        // Returns null when there is no content description. The menu then adds no label for this
        // button.
        return getContentDescription();
    }
}
