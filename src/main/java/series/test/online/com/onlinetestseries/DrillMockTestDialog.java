/*
 * Shows a borderless popup, 90% as wide as the window's visible frame, that renders
 * caller-supplied HTML test details in a WebView with a fixed font, colour and size, plus a test
 * count and optional banner and button labels. All setup happens in the constructor.
 * getFormattedHtmlText wraps the content into a full page, and taps on the continue and close
 * views are passed to the onContinueClickListener.
 */
package series.test.online.com.onlinetestseries;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

public class DrillMockTestDialog extends Dialog {
    private onContinueClickListener onContinueClickListener;

    /**
     * Popup showing the drill package details with continue and close actions.
     */
    public DrillMockTestDialog(@NonNull Context context, onContinueClickListener onContinueClickListener, String testContent, String testCount, String bannerText, String continueText) {
        super(context);
        // The title feature has to be requested before setContentView, or Android throws when the
        // content is set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // Replaces the default dialog window background with a transparent one, so only the
        // inflated layout is drawn.
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        this.onContinueClickListener = onContinueClickListener;
        setContentView(R.layout.drill_package_popup);
        Rect displayRectangle = new Rect();
        Window window = getWindow();
        window.getDecorView().getWindowVisibleDisplayFrame(displayRectangle);
        // For a visible frame 1080 px wide this sets the width to (int) 972.0 = 972 px, while the
        // height wraps the content.
        getWindow().setLayout((int) (displayRectangle.width() * 0.9f), LinearLayout.LayoutParams.WRAP_CONTENT);
        ImageView close = findViewById(R.id.ic_close);
        WebView testDetail = findViewById(R.id.partial_test_tv);
        TextView bannerTextView = findViewById(R.id.banner_text);
        TextView partialTestContinue = findViewById(R.id.partial_continue);
        // A null or empty banner or continue text keeps whatever label the layout defines.
        if (!TextUtils.isEmpty(bannerText)) {
            bannerTextView.setText(bannerText);
        }
        if (!TextUtils.isEmpty(continueText)) {
            partialTestContinue.setText(continueText);
        }
        // The content is not escaped here, so any markup in testContent is rendered as HTML.
        testDetail.loadDataWithBaseURL(null, getFormattedHtmlText(testContent), "text/html", "utf-8", null);
        TextView partialTestCount = findViewById(R.id.partial_test_tc);
        // Unlike the two labels above, testCount is set with no empty check.
        partialTestCount.setText(testCount);
        findViewById(R.id.partial_continue).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Neither button dismisses the dialog, so the listener decides what happens next.
                // With a null listener the taps do nothing.
                if (DrillMockTestDialog.this.onContinueClickListener != null) {
                    DrillMockTestDialog.this.onContinueClickListener.onContinue();
                }
            }
        });
        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (DrillMockTestDialog.this.onContinueClickListener != null) {
                    DrillMockTestDialog.this.onContinueClickListener.onClose();
                }
            }
        });
    }

    private String getFormattedHtmlText(String htmlText) {
        return new StringBuilder("<html><head>")
                .append("<style>@font-face {font-family: 'HelveticaNeueLTCom_MdCn';")
                .append("src: url('file:///android_asset/HelveticaNeueLTCom_MdCn.ttf');}")
                .append("body {font-family: 'HelveticaNeueLTCom_MdCn'; color:#666666; font-size: 15px;}")
                .append("</style></head><body>")
                .append(htmlText)
                .append("</body></html>").toString();
    }


    /**
     * onContinue is fired by the partial_continue view and onClose by the ic_close icon.
     */
    public interface onContinueClickListener {
        void onContinue();

        void onClose();
    }

}
