/*
 * Every constructor ends in init(), so the font is applied whether the view is built in code or
 * inflated from XML; in the layout editor (isInEditMode) that step is skipped and the default face
 * stays.
 */
package series.test.online.com.onlinetestseries.utils;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatEditText;

/**
 * An EditText in the app's default face (FontUtils.ONLINE_TEST_FONTS).
 */
public class OTEditText extends AppCompatEditText {

    public OTEditText(Context context) {
        super(context);
        init();
    }

    public OTEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public OTEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        if (!isInEditMode()) {
            FontUtils.applyFont(this, FontUtils.ONLINE_TEST_FONTS);
        }
    }
}
