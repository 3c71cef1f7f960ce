/*
 * Title-less dialog with a transparent window background that shows caller-supplied HTML in a
 * WebView above a continue button whose label the caller sets. getFormattedHtmlText wraps the HTML
 * in a page with a bundled font and a base text style before it is loaded. Tapping the continue
 * area calls onContinue on the listener given to the constructor. The dialog does not dismiss
 * itself, so the listener decides whether to close it.
 */
package series.test.online.com.onlinetestseries;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.Window;
import android.webkit.WebView;
import android.widget.TextView;

import androidx.annotation.NonNull;

public class PartialPackageCongratsDialog extends Dialog {

    private onContinueClickListener onContinueClickListener;

    public PartialPackageCongratsDialog(@NonNull Context context, onContinueClickListener onContinueClickListener, String htmlText, String continueBtnText) {
        super(context);
        // requestWindowFeature has to run before setContentView, which is why it comes first here.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        this.onContinueClickListener = onContinueClickListener;
        setContentView(R.layout.partial_package_popup);
        WebView webView = findViewById(R.id.partial_test_tv);
        // Loads the wrapped page as UTF-8 HTML with a null base URL and no history URL.
        webView.loadDataWithBaseURL(null, getFormattedHtmlText(htmlText), "text/html", "utf-8", null);
        TextView continueTv = findViewById(R.id.partial_test_tc);
        continueTv.setText(continueBtnText);
        findViewById(R.id.partial_continue).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With a null listener the tap does nothing.
                if (onContinueClickListener != null)
                    onContinueClickListener.onContinue();
            }
        });
    }

    /**
     * Puts the text in a body styled with the HelveticaNeueLTCom_MdCn font from the app's assets,
     * grey #666666 text at 15px. The input is appended as is, so any tags in it are read as
     * markup.
     */
    private String getFormattedHtmlText(String html) {
        StringBuilder stringBuilder = new StringBuilder();
        stringBuilder.append("<html><head>");
        stringBuilder.append("<style>")
                .append("@font-face {")
                .append("font-family: 'HelveticaNeueLTCom_MdCn';")
                .append("src: url(\'file:///android_asset/HelveticaNeueLTCom_MdCn.ttf\');")
                .append("}")
                .append("body {")
                .append("font-family: 'HelveticaNeueLTCom_MdCn';")
                .append(" color:#666666; font-size: 15px;")
                .append("}")
                .append("</style>")
                .append("</head>")
                .append("<body>")
                .append(html)
                .append("</body></html>");
        return stringBuilder.toString();
    }

    public interface onContinueClickListener {
        void onContinue();
    }
}
