package series.test.online.com.onlinetestseries.utils;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

/**
 * A TextView in the app's default face (FontUtils.ONLINE_TEST_FONTS); callers may apply another
 * face afterwards through FontUtils.
 */
public class OTTextView extends AppCompatTextView {

    public OTTextView(Context context) {
        super(context);
        init();
    }

    public OTTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public OTTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        if (!isInEditMode()) {
            FontUtils.applyFont(this, FontUtils.ONLINE_TEST_FONTS);
        }
    }
}
