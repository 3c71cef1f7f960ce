/*
 * Loads a payment page in a WebView and watches each finished URL for a success or failure marker.
 * The caller must call setPaymentUrl, and optionally setItemList, before the view is created,
 * because setDataView reads both. On a marker, the fragment records whether payment succeeded,
 * sends purchase events, shows the exit button and, after a success, may show a rate-us dialog.
 * Both the exit button and the listener from getOnClickListener clear the cart only when
 * isPaymentSuccess is true, then leave the screen. mActivity is set in onAttach and checked before
 * any work that needs it.
 */
package series.test.online.com.onlinetestseries.store;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.DownloadListener;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentActivity;

import java.util.List;

import series.test.online.com.onlinetestseries.AppController;
import series.test.online.com.onlinetestseries.BaseMaterialFragment;
import series.test.online.com.onlinetestseries.DashboardFragment;
import series.test.online.com.onlinetestseries.R;
import series.test.online.com.onlinetestseries.constant.Constants;
import series.test.online.com.onlinetestseries.utils.CommonUtils;
import series.test.online.com.onlinetestseries.utils.OnlineTestPreferences;
import series.test.online.com.onlinetestseries.utils.UpdateRateStatusService;

public class PaymentFragment extends BaseMaterialFragment implements View.OnClickListener {

    /**
     * The two markers that onPageFinished looks for anywhere inside a loaded URL.
     */
    private static final String PaymentStatusSuccess = "mobile-payment-status=success";
    private static final String PaymentStatusFailure = "mobile-payment-status=failure";

    private FragmentActivity mActivity;
    /**
     * False until a page URL containing the success marker finishes loading. A later failure page
     * sets it back to false. It decides whether leaving the screen clears the cart.
     */
    private boolean isPaymentSuccess;
    /**
     * reviewPopup only leads to the rate dialog when it equals "yes", ignoring case. paymentUrl
     * should have no scheme, because setDataView adds Constants.HTTPS in front of it.
     */
    private String paymentUrl = "", reviewPopup = "";
    /**
     * Passed to the analytics helpers on success and on failure. It stays null if setItemList is
     * never called.
     */
    private List<EduStoreData> itemList;

    public void setPaymentUrl(String paymentUrl, String reviewPopup) {
        this.paymentUrl = paymentUrl;
        this.reviewPopup = reviewPopup;
    }

    public PaymentFragment(){
        setTitle("Transaction");
    }

    @Override
    public BaseFragmentViewHolder createFragmentViewHolder(View view) {
        return new PaymentFragmentViewHolder(view);
    }

    @Override
    public void onFragmentViewHolderCreated(@NonNull BaseFragmentViewHolder fragmentViewHolder, @Nullable Bundle savedInstanceState) {
        PaymentFragmentViewHolder paymentFragmentViewHolder = (PaymentFragmentViewHolder) fragmentViewHolder;
        paymentFragmentViewHolder.exitButton.setOnClickListener(this);
        // Starts loading the page before the base class handles the callback, so the WebView is
        // set up as soon as the holder exists.
        setDataView();
        super.onFragmentViewHolderCreated(fragmentViewHolder, savedInstanceState);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // setStatusBarColor exists only from API 21, so older devices keep their default status
        // bar.
        if (Build.VERSION.SDK_INT >= 21) {
            Window window = getActivity().getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(getResources().getColor(R.color.dark_theme));
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        switch (id) {
            case R.id.exit_btn:{
                if (mActivity != null) {
                    moveToDashBoard();
                }
             break;
            }

        }
    }

    @Override
    protected boolean isShowOverFlowMenu() {
        return false;
    }

    @Override
    public int getFragmentLayout() {
        return R.layout.layout_payment_fragment;
    }

    public class PaymentFragmentViewHolder extends BaseFragmentViewHolder {
        private WebView mWebView;
        protected TextView exitButton;

        public PaymentFragmentViewHolder(View itemView) {
            super(itemView);
            mWebView = itemView.findViewById(R.id.web_view);
            exitButton = itemView.findViewById(R.id.exit_btn);
        }
    }
    public void setItemList(List<EduStoreData> itemList) {
        this.itemList = itemList;
    }

    @SuppressLint("SetJavaScriptEnabled")
    private void setDataView() {
        final WebView mWebView = getFragmentViewHolder().mWebView;
        mWebView.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        mWebView.getSettings().setJavaScriptEnabled(true);
        // Downloads started inside the page are handed to an outside app through an ACTION_VIEW
        // intent, not saved by the WebView. Any failure, such as no app to handle the link, is
        // caught and printed.
        mWebView.setDownloadListener(new DownloadListener() {
            @Override
            public void onDownloadStart(String url, String userAgent,String contentDisposition, String mimetype,long contentLength) {
                try {
                    String formatPaymentUrl = url;
                    // Checks whether the constant appears anywhere in the URL, not only at the
                    // start. Only URLs that lack it entirely get the prefix.
                    if(!url.contains(Constants.HTTPS)){
                        formatPaymentUrl = Constants.HTTPS + url;
                    }
                    Intent i = new Intent(Intent.ACTION_VIEW);
                    i.setData(Uri.parse(formatPaymentUrl));
                    startActivity(i);
                }catch (Exception e){
                    e.printStackTrace();
                }
            }
        });
        // Keeps every redirect inside this WebView, so the payment gateway's final URL, which
        // carries the status marker, reaches onPageFinished.
        mWebView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                view.loadUrl(url);
                return true;
            }
            public void onPageFinished(WebView view, String url) {
                if(mActivity == null){
                    return;
                }
                // The payment result is reported through a marker in the loaded URL
                if (url.contains(PaymentStatusFailure)) {
                    isPaymentSuccess = false;
                    CommonUtils.moEngagePurchaseStatusEvent(mActivity, itemList, "Failure");
                    getFragmentViewHolder().exitButton.setVisibility(View.VISIBLE);
                } else if (url.contains(PaymentStatusSuccess)) {
                    isPaymentSuccess = true;
                    getFragmentViewHolder().exitButton.setVisibility(View.VISIBLE);
                    CommonUtils.pushPurchaseEvent(mActivity, itemList);
                    CommonUtils.moEngagePurchaseStatusEvent(mActivity, itemList, "Success");
                    if (!TextUtils.isEmpty(reviewPopup) && reviewPopup.equalsIgnoreCase("yes")) {
                        // The no-argument Handler posts to the current thread's looper, which is
                        // the UI thread inside WebViewClient callbacks. The dialog appears 600 ms
                        // after the success page finishes.
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                showRateUdDialog();
                            }
                        }, 600);
                    }
                }
                // Runs after every finished page, including pages with no marker, as long as
                // mActivity is set.
                hideLoadingDialog();
            }
        });

        // Adds the prefix each time setDataView runs. For example, with a paymentUrl of "pay/123"
        // it loads Constants.HTTPS + "pay/123".
        paymentUrl = Constants.HTTPS + paymentUrl;

        mWebView.loadUrl(paymentUrl);
    }

    /**
     * Clears the cart only after a recorded success, then pops this fragment. Unlike the exit
     * button, it does not open the dashboard.
     */
    @Override
    public View.OnClickListener getOnClickListener() {
        return new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isPaymentSuccess && mActivity != null) {
                    OnlineTestPreferences.clearCartList(mActivity);
                    OnlineTestPreferences.updateCartCount(mActivity, 0);
                }
                BaseMaterialFragment.popBackStack(getFragmentManager());
            }
        };
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            Log.v(AppController.TAG, "Permission: " + permissions[0] + "was " + grantResults[0]);
        }
    }

    /**
     * The cart is cleared before the back stack changes, and only after a success. A failed
     * payment leaves the cart as it was. A new DashboardFragment is then added on top.
     */
    private void moveToDashBoard() {
        if (isPaymentSuccess && mActivity != null) {
            OnlineTestPreferences.clearCartList(mActivity);
            OnlineTestPreferences.updateCartCount(mActivity, 0);
        }
        popBackStack(getFragmentManager());
        DashboardFragment dashboardFragment=new DashboardFragment();
        CommonUtils.addFragment(dashboardFragment,mActivity);
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // The host must be a FragmentActivity, or this cast throws.
        mActivity = (FragmentActivity)activity;
    }

    @Override
    public void onSaveInstanceState(@NonNull BaseFragmentViewHolder fragmentViewHolder, @NonNull Bundle outState) {

    }

    @Override
    protected void onRestoreInstanceState(@NonNull BaseFragmentViewHolder fragmentViewHolder, @Nullable Bundle savedInstanceState) {

    }

    @Override
    public PaymentFragmentViewHolder getFragmentViewHolder() {
        return (PaymentFragmentViewHolder) super.getFragmentViewHolder();
    }

    /**
     * Builds a bottom-anchored, full-width dialog that cannot be cancelled. It closes only through
     * its three buttons. Each button dismisses the dialog and starts UpdateRateStatusService with
     * a "reviewed" extra of "yes", "no" or "never". Any exception while building the dialog is
     * printed and no dialog is shown.
     */
    public void showRateUdDialog() {
        if (mActivity == null) {
            return;
        }
        try {
            final Dialog builder;
            final RelativeLayout window = (RelativeLayout) LayoutInflater.from(mActivity).inflate(R.layout.layout_rate_us_dialog, null, false);
            final TextView title = window.findViewById(R.id.title);
            final TextView subTitle = window.findViewById(R.id.sub_title);
            final TextView rateNow = window.findViewById(R.id.rate_now);
            final TextView maybeLater = window.findViewById(R.id.maybe_later);
            final TextView dontAskAgain = window.findViewById(R.id.dont_ask);
            builder = new Dialog(mActivity, R.style.DialogSlideAnim);
            builder.requestWindowFeature(1);
            builder.setContentView(R.layout.layout_upload_documents_dialog);
            final Window mWindow = builder.getWindow();
            WindowManager.LayoutParams mLayoutParams = mWindow.getAttributes();
            builder.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            mLayoutParams.gravity = Gravity.BOTTOM;
            // Turns off the blur-behind flag on the window attributes before they are applied.
            mLayoutParams.flags &= ~WindowManager.LayoutParams.FLAG_BLUR_BEHIND;
            mWindow.setAttributes(mLayoutParams);
            builder.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            builder.setCanceledOnTouchOutside(false);
            builder.setCancelable(false);
            builder.setContentView(window);
            builder.show();
            // The title and subtitle are replaced only when the stored preference strings are
            // non-empty. Otherwise the text from the layout stays.
            if (!TextUtils.isEmpty(OnlineTestPreferences.getString(mActivity, "rate_title"))) {
                title.setText(OnlineTestPreferences.getString(mActivity, "rate_title"));
            }
            if (!TextUtils.isEmpty(OnlineTestPreferences.getString(mActivity, "rate_sub_title"))) {
                subTitle.setText(OnlineTestPreferences.getString(mActivity, "rate_sub_title"));
            }
            rateNow.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        // Skips all work if the activity is finishing, so the dialog is never
                        // dismissed and the service never started on a closing activity.
                        if (builder != null && mActivity != null && !mActivity.isFinishing()) {
                            // The store page opens before the dialog is dismissed and before the
                            // "yes" status is sent.
                            CommonUtils.openPlayStore(mActivity);
                            builder.dismiss();
                            Intent serviceIntent = new Intent(mActivity, UpdateRateStatusService.class);
                            serviceIntent.putExtra("reviewed", "yes");
                            mActivity.startService(serviceIntent);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
            maybeLater.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        if (builder != null && mActivity != null && !mActivity.isFinishing()) {
                            builder.dismiss();
                            Intent serviceIntent = new Intent(mActivity, UpdateRateStatusService.class);
                            serviceIntent.putExtra("reviewed", "no");
                            mActivity.startService(serviceIntent);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
            dontAskAgain.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        if (builder != null && mActivity != null && !mActivity.isFinishing()) {
                            builder.dismiss();
                            Intent serviceIntent = new Intent(mActivity, UpdateRateStatusService.class);
                            serviceIntent.putExtra("reviewed", "never");
                            mActivity.startService(serviceIntent);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
