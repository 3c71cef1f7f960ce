/*
 * Shows a package upgrade screen for one order: once the view holder exists it posts the order id
 * to the package-info service, keeps the whole reply in savedResponse, and fills the old and new
 * package details, prices and payable total. Currency tabs then switch the total between the first
 * and second entries of the reply's amount array, and the radio group turns the chosen button into
 * a payment mode code. Purchase posts the new package id and that mode to the checkout service. A
 * success reply replaces this screen with a PaymentFragment for the returned URL plus the order
 * id; a session-error reply asks first in a dialog. mContext is set on attach and cleared on
 * detach, so every network callback checks it before touching the activity.
 */
package series.test.online.com.onlinetestseries;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentActivity;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.squareup.picasso.Picasso;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import series.test.online.com.onlinetestseries.fragmentinterface.CheckoutCallback;
import series.test.online.com.onlinetestseries.store.CheckoutListViewAdapter;
import series.test.online.com.onlinetestseries.store.EduStoreData;
import series.test.online.com.onlinetestseries.store.PaymentFragment;
import series.test.online.com.onlinetestseries.utils.OnlineTestLog;
import series.test.online.com.onlinetestseries.utils.ValidationUtils;
import series.test.online.com.onlinetestseries.webservices.PostParameters;
import series.test.online.com.onlinetestseries.webservices.VolleyResponseErrorHandler;
import series.test.online.com.onlinetestseries.webservices.WebServiceConstants;

/**
 * Acts as its own click listener for the currency tabs and purchase button, and as the Volley
 * error listener for the checkout request; the CheckoutCallback methods have empty bodies here.
 */
public class PartialPaymentFragment extends BaseMaterialFragment implements View.OnClickListener, Response.ErrorListener,
        CheckoutCallback {

    private LayoutInflater inflater;
    private FragmentActivity mContext;
    private CheckoutListViewAdapter mCheckoutListViewAdapter;
    private float mTotalPrice;
    private float mDiscount;
    private float mNetPrice;
    private static final String CART_ADD_REMOVE_ID = "cart_add_remove_id";
    LinkedHashMap<String, EduStoreData> cartItemsListMap = new LinkedHashMap<String, EduStoreData>();

    private JSONObject cartDiscountObj;
    private final String ID_APPLY_COUPON_CODE = "apply_coupon_code";
    private final String ID_CART_CHECKOUT = "cart_checkout";
    private HashMap<Integer, JSONObject> discountCodeMap = new HashMap<>();
    List<EduStoreData> mListItems = new ArrayList<>();
    HashSet<String> packageIdSet = new HashSet<>();

    /**
     * Codes sent as the payment mode in the checkout parameters, chosen by the radio group
     * listener in handleResponse.
     */
    private static final String CREDIT_CARD = "CC",
            DEBIT_CARD = "DC",
            NET_BANKING = "NB",
            WALLET = "Wallet";

    String mCurrencyType = "INR";
    /**
     * Stays empty until a payment radio button is checked, and callPurchaseApiRequest stops with a
     * toast while it is empty.
     */
    private String selectedPaymentMode = "";
    /**
     * Filled from the new package's id in handleResponse, so it has no value until package info
     * has loaded.
     */
    private String selectedPackageId;

    private int selectedCurrency = 0;
    private String purchaseCase = "0";
    StringBuilder ids = new StringBuilder();

    /**
     * The full package-info reply; the currency tab handlers read its amount array again on every
     * tap.
     */
    JSONObject savedResponse;
    private HashSet<String> mCartAddedIdSet = new HashSet<>();
    /**
     * Collects the package ids the checkout service reports in send_package_bought_ids on an error
     * reply.
     */
    private HashSet<String> mBoughtPackageIdSet = new HashSet<>();

    /**
     * Read from the fragment arguments; it is sent to the package-info service and appended to
     * every payment URL.
     */
    String order_id;

    public PartialPaymentFragment() {
        setTitle("Package Upgrade");
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(STYLE_NO_TITLE, 0);
        // onAttach runs before onCreate, so mContext is already set when the inflater is built
        // from it.
        inflater = LayoutInflater.from(mContext);

        // Without an order_id argument the field stays null, and that null is what the
        // package-info request and payment URL receive.
        if (getArguments() != null && getArguments().containsKey("order_id")) {
            order_id = getArguments().getString("order_id");

        }
    }

    @Override
    public void onFragmentViewHolderCreated(BaseFragmentViewHolder baseFragmentViewHolder, @Nullable Bundle savedInstanceState) {
        super.onFragmentViewHolderCreated(baseFragmentViewHolder, savedInstanceState);
        // The package-info request starts here rather than in onCreate because its response writes
        // straight into the view holder's views.
        getPackageInfo();
    }

    @Override
    public BaseFragmentViewHolder createFragmentViewHolder(View rootView) {
        return new PartialPaymentFragmentViewHolder(rootView);
    }


    private void createFilterPopupView() {
        getFragmentViewHolder();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        onAttachToContext(context);
    }

    /**
     * Both attach overloads go through one helper so mContext is set whichever one the framework
     * calls; if both run, the same object is stored twice.
     */
    @SuppressWarnings("deprecation")
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        onAttachToContext(activity);
    }

    /*
     * Called when the fragment attaches to the context
     */
    private void onAttachToContext(Context context) {
        if (context != null) {
            // The cast requires the host to be a FragmentActivity; any other context type throws
            // ClassCastException here.
            mContext = (FragmentActivity) context;
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Cleared so that network replies arriving after detach find null and skip all dialog and
        // view work.
        mContext = null;
    }

    @Override
    public PartialPaymentFragmentViewHolder getFragmentViewHolder() {
        return (PartialPaymentFragmentViewHolder) super.getFragmentViewHolder();
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {


            // INR tab: highlights itself, greys the USD tab, and shows amount[0].product_mrp with
            // two decimals, so "1499" becomes " 1499.00".
            case R.id.tvInr:

                getFragmentViewHolder().tvInr.setTextColor(getResources().getColor(R.color.White));
                getFragmentViewHolder().tvUsd.setTextColor(getResources().getColor(R.color.c_unselected_currency_checkout_text));
                getFragmentViewHolder().tvInr.setBackgroundColor(getResources().getColor(R.color.theme_accent));
                getFragmentViewHolder().tvUsd.setBackgroundColor(getResources().getColor(R.color.c_unselected_currency_checkout_background));

                // The click listeners are attached only after savedResponse is stored, so this
                // read always follows a loaded reply.
                JSONArray jsonArray = savedResponse.optJSONObject("data").optJSONArray("amount");
                getFragmentViewHolder().tvTotalAmount.setText(String.format(" %.2f", Float.parseFloat(jsonArray.optJSONObject(0).optString("product_mrp"))));


                break;

            // USD tab: mirrors the INR colours and shows amount[1].product_mrp as the raw string,
            // so "19.9" is shown as "19.9" without the leading space or fixed decimals.
            case R.id.tvUsd:
                getFragmentViewHolder().tvUsd.setTextColor(getResources().getColor(R.color.White));
                getFragmentViewHolder().tvInr.setTextColor(getResources().getColor(R.color.c_unselected_currency_checkout_text));
                getFragmentViewHolder().tvUsd.setBackgroundColor(getResources().getColor(R.color.theme_accent));
                getFragmentViewHolder().tvInr.setBackgroundColor(getResources().getColor(R.color.c_unselected_currency_checkout_background));

                JSONArray jsonArray1 = savedResponse.optJSONObject("data").optJSONArray("amount");

                getFragmentViewHolder().tvTotalAmount.setText(jsonArray1.optJSONObject(1).optString("product_mrp"));


                break;

            case R.id.tvPurchase:

                callPurchaseApiRequest();

                break;


            default:
                break;
        }
    }

    /**
     * Checks that a payment mode is chosen and a package id is present, then posts the checkout
     * request with a loading dialog; the reply goes to handleCheckoutApiResponse and failures to
     * this fragment's onErrorResponse.
     */
    private void callPurchaseApiRequest() {

        if (TextUtils.isEmpty(selectedPaymentMode)) {
            if (null != mContext) {
                Toast.makeText(mContext, "Please select your payment mode.", Toast.LENGTH_LONG).show();
                return;
            }
        }

        // selectedPackageId is empty when the new package object had no id, since optString
        // returns an empty string for a missing key.
        if (selectedPackageId.length() == 0) {
            if (null != mContext) {
                Toast.makeText(mContext, "There is no package(s) added", Toast.LENGTH_LONG).show();
                return;
            }
        }

        if (null != mContext) {
            showLoadingDialog(mContext, getString(R.string.please_wait));

            StringRequest stringRequest = new StringRequest(Request.Method.POST, WebServiceConstants.CHECKOUT,
                    new Response.Listener<String>() {
                        @Override
                        public void onResponse(String response) {
                            // A reply arriving after the activity is finishing or the fragment is
                            // detached is dropped, which also leaves the loading dialog to the
                            // activity's teardown.
                            if (mContext != null && !mContext.isFinishing())
                                handleCheckoutApiResponse(response);
                        }
                    }, PartialPaymentFragment.this) {
                @Override
                protected Map<String, String> getParams() throws AuthFailureError {
                    // Parameters are built when Volley sends the request; the third argument is
                    // passed empty.
                    return PostParameters.checkoutParams(mContext, selectedPackageId, "", selectedPaymentMode);
                }
            };
            stringRequest.setShouldCache(false);
            // A 90 second timeout with zero retries, so a slow checkout is never sent a second
            // time.
            stringRequest.setRetryPolicy(new DefaultRetryPolicy(90000, 0, 1.0f));
            // The tag identifies this checkout request in the shared request queue.
            AppController.getInstance().addToRequestQueue(stringRequest, ID_CART_CHECKOUT);
        }
    }

    /**
     * Hides the loading dialog, then branches on the reply's status: success opens the payment
     * screen, atmpt-session-error asks in a dialog first, error records bought package ids and
     * shows the message. An empty or invalid reply shows the generic error text, and malformed
     * JSON is only logged.
     */
    private void handleCheckoutApiResponse(String response) {

        hideLoadingDialog();

        if (ValidationUtils.validateObject(response)) {
            OnlineTestLog.d(String.format(" Response handled: (%s)", response + ""));
            try {
                JSONObject cartJsonObj = new JSONObject(response);

                if (mContext != null && !mContext.isFinishing() && ValidationUtils.validateVolleyResponse(cartJsonObj, mContext)) {
                    String review_popup = null;
                    // review_popup is kept only when it equals "yes" ignoring case; otherwise null
                    // is passed on to the PaymentFragment.
                    if (!TextUtils.isEmpty(cartJsonObj.optString("review_popup")) && cartJsonObj.optString("review_popup").equalsIgnoreCase("yes")) {
                        review_popup = cartJsonObj.optString("review_popup");
                    }


                    if (cartJsonObj.optString("status").equalsIgnoreCase("success")) {

                        // optString returns an empty string rather than null for a missing key, so
                        // the has() test is what decides this branch.
                        if (cartJsonObj.has("payment_url") && cartJsonObj.optString("payment_url") != null) {
                            // This screen is popped before the payment screen is pushed in its
                            // place.
                            popBackStack(getFragmentManager());
                            PaymentFragment paymentFragment = new PaymentFragment();
                            // The order id is appended as an extra query parameter, so a
                            // payment_url of "pay?token=abc" with order_id "42" becomes
                            // "pay?token=abc&order_id=42".
                            paymentFragment.setPaymentUrl(cartJsonObj.optString("payment_url") + "&order_id=" + order_id, review_popup);
                            addToBackStack(mContext, paymentFragment);
                        } else {
                            Toast.makeText(mContext, "Data Not Available !!", Toast.LENGTH_LONG).show();
                        }
                    } else if (cartJsonObj.optString("status").equalsIgnoreCase("atmpt-session-error")) {

                        if (cartJsonObj.has("payment_url") && cartJsonObj.has("msg") && cartJsonObj.optString("payment_url") != null && cartJsonObj.optString("msg") != null) {
                            showSimpleDialog("Alert !", cartJsonObj.optString("msg"), cartJsonObj.optString("payment_url") + "&order_id=" + order_id, review_popup);
                        } else {
                            Toast.makeText(mContext, "Data Not Available !!", Toast.LENGTH_LONG).show();
                        }
                    } else if (cartJsonObj.optString("status").equalsIgnoreCase("error")) {
                        // The error branch first stores every id in send_package_bought_ids, when
                        // that array is present, then shows the server's msg.
                        JSONArray jsonArray = cartJsonObj.optJSONArray("send_package_bought_ids");
                        if (jsonArray != null) {
                            for (int i = 0; i < jsonArray.length(); i++) {
                                mBoughtPackageIdSet.add(jsonArray.optString(i));
                            }
                        }

                        new VolleyResponseErrorHandler(mContext).handleErrorMessage(cartJsonObj.optString("msg"));
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        } else {
            // isAdded is checked because getString needs the fragment attached to reach its
            // resources.
            if (mContext != null && !mContext.isFinishing() && isAdded()) {
                new VolleyResponseErrorHandler(mContext).handleErrorMessage(getString(R.string.error_msg));
            }
        }
    }

    /**
     * Error path for the checkout request only; the package-info request has its own inline error
     * listener.
     */
    @Override
    public void onErrorResponse(VolleyError error) {

        hideLoadingDialog();

        if (mContext != null && !mContext.isFinishing()) {
            new VolleyResponseErrorHandler(mContext).handleError(error);
        }
    }


    /**
     * Spans the whole text with one foreground colour; it needs mContext non-null to resolve the
     * colour resource.
     */
    private Spannable getSpannableString(int color, String text) {
        // Color the whole text with the given color resource
        Spannable ss = new SpannableString(text);

        ss.setSpan(new ForegroundColorSpan(mContext.getResources().getColor(color)), 0, text.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        return ss;
    }

    /**
     * Builds a non-cancelable dialog, so the user must press OK or Cancel; the message is rendered
     * as HTML and the title and button labels are coloured via getSpannableString.
     */
    private void showSimpleDialog(
            String title,
            String message, final String url, final String review_popup) {
        if (mContext == null) return;
        new AlertDialog.Builder(mContext)
                .setTitle(getSpannableString(R.color.c_alert_title_checkout, title))
                .setMessage(Html.fromHtml(message))
                .setCancelable(false)
                .setPositiveButton(getSpannableString(R.color.c_alert_ok_cancel_checkout, "OK"), new DialogInterface.OnClickListener() {
                    // OK repeats the success branch's navigation, popping this screen and opening
                    // the payment URL, which already carries the order id.
                    public void onClick(DialogInterface dialog, int whichButton) {
                        if (mContext != null && dialog != null && !mContext.isFinishing()) {
                            popBackStack(getFragmentManager());
                            PaymentFragment paymentFragment = new PaymentFragment();
                            paymentFragment.setPaymentUrl(url, review_popup);
                            addToBackStack(mContext, paymentFragment);

                            dialog.dismiss();
                        }
                    }
                })
                .setNegativeButton(getSpannableString(R.color.c_alert_ok_cancel_checkout, "Cancel"), new DialogInterface.OnClickListener() {
                    // Cancel only closes the dialog and leaves the user on this screen with the
                    // same selections.
                    public void onClick(DialogInterface dialog, int whichButton) {
                        if (mContext != null && dialog != null && !mContext.isFinishing()) {
                            dialog.dismiss();
                        }

                    }
                }).create().show();
    }

    /**
     * Shows a loading dialog and posts the order id to the package-info service; both the success
     * and error listeners hide the dialog first.
     */
    private void getPackageInfo() {
        showLoadingDialog(mContext, getString(R.string.please_wait));

        StringRequest request = new StringRequest(Request.Method.POST, WebServiceConstants.GET_PACKAGE_INFO,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        hideLoadingDialog();
                        if (mContext != null && !mContext.isFinishing() && ValidationUtils.validateObject(response)) {
                            OnlineTestLog.d(String.format("Partial Payment Response handled:  (%s)", response + ""));
                            try {
                                JSONObject jsonObjectResponse = new JSONObject(response);
                                // The reply is parsed a second time into savedResponse so the
                                // currency tabs can read it later.
                                savedResponse = new JSONObject(response);
                                // handleResponse runs only when ValidationUtils accepts the reply;
                                // savedResponse is stored either way.
                                if (ValidationUtils.validateVolleyResponse(jsonObjectResponse, mContext)) {
                                    handleResponse(jsonObjectResponse);
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        } else {
                            if (mContext != null && !mContext.isFinishing() && isAdded()) {
                                new VolleyResponseErrorHandler(mContext).handleErrorMessage(getString(R.string.error_msg));
                            }
                        }
                    }
                },

                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        hideLoadingDialog();
                        if (mContext != null && !mContext.isFinishing()) {
                            new VolleyResponseErrorHandler(mContext).handleError(error);
                        }
                    }
                }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                return PostParameters.getPackageInfo(mContext, order_id);

            }
        };

        request.setShouldCache(false);
        // Same 90 second timeout and no retries as checkout.
        request.setRetryPolicy(new DefaultRetryPolicy(90000, 0, 1.0f));
        AppController.getInstance().addToRequestQueue(request, "GET_CHECKOUT_INFO");
    }


    /**
     * Fills every view from the reply's data object and attaches the interactive listeners.
     * getJSONObject and getJSONArray throw on a missing data, oldPackage, newPackage or amount
     * key, and the outer catch then leaves all views and listeners unset.
     */
    public void handleResponse(JSONObject responseObject) {

        try {
            JSONObject mainObject = responseObject.getJSONObject("data");

            JSONObject oldPackageObject = mainObject.getJSONObject("oldPackage");
            JSONObject newPackageObject = mainObject.getJSONObject("newPackage");
            JSONArray jsonArray = mainObject.getJSONArray("amount");
            String oldImageUrl;
            String newImageUrl;
            String oldPackageValidity;
            String newPackageValidity;
            // valid_for is parsed with the pattern yyyy-MM-dd HH:mm:ss and shown as dd MMM yyyy.
            SimpleDateFormat parseValidity = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            // A date that fails to parse only skips the two validity labels; the rest of the
            // screen still fills.
            try {
                Date oldValidityDate = parseValidity.parse(oldPackageObject.optString("valid_for"));
                Date newValidityDate = parseValidity.parse(newPackageObject.optString("valid_for"));
                SimpleDateFormat dateFormat = new SimpleDateFormat("dd MMM yyyy");
                oldPackageValidity = dateFormat.format(oldValidityDate);
                newPackageValidity = dateFormat.format(newValidityDate);
                getFragmentViewHolder().tvOldValidity.setText("Validity : " + oldPackageValidity);
                getFragmentViewHolder().tvNewValidity.setText("Validity : " + newPackageValidity);
            } catch (ParseException e) {
                e.printStackTrace();
            }


            getFragmentViewHolder().tvOldProductName.setText(oldPackageObject.optString("package_name"));
            getFragmentViewHolder().tvOldNoOfTest.setText(oldPackageObject.optString("no_of_tests"));
            oldImageUrl = oldPackageObject.optString("package_img");
            newImageUrl = newPackageObject.optString("package_img");
            getFragmentViewHolder().tvNewProductName.setText(newPackageObject.optString("package_name"));
            getFragmentViewHolder().tvNewNoOfTest.setText(newPackageObject.optString("no_of_tests"));
            // In each product_price array, index 0 feeds the INR label and index 1 the USD label;
            // a missing array throws into the outer catch and leaves the later views unset.
            getFragmentViewHolder().tvOldProductPrice.setText("INR " + oldPackageObject.optJSONArray("product_price").optJSONObject(0).getString("product_mrp"));
            getFragmentViewHolder().tvNewProductPrice.setText("INR " + newPackageObject.optJSONArray("product_price").optJSONObject(0).getString("product_mrp"));
            getFragmentViewHolder().tvOldUSDPrice.setText("(USD " + oldPackageObject.optJSONArray("product_price").optJSONObject(1).getString("product_mrp") + ")");
            getFragmentViewHolder().tvNewUSDPrice.setText("(USD " + newPackageObject.optJSONArray("product_price").optJSONObject(1).getString("product_mrp") + ")");
            // The total starts in INR with two decimals, matching the INR tab's display.
            getFragmentViewHolder().tvTotalAmount.setText(String.format(" %.2f", Float.parseFloat(jsonArray.optJSONObject(0).optString("product_mrp"))));
            Picasso.get().load(oldImageUrl).into(getFragmentViewHolder().ivOldPackage);
            Picasso.get().load(newImageUrl).into(getFragmentViewHolder().ivNewPackage);
            // Listeners are attached here, after savedResponse is stored and in the same pass that
            // sets selectedPackageId, so the click handlers cannot run on an empty reply.
            getFragmentViewHolder().tvUsd.setOnClickListener(this);
            getFragmentViewHolder().tvInr.setOnClickListener(this);
            getFragmentViewHolder().tvPurchase.setOnClickListener(this);
            selectedPackageId = newPackageObject.optString("id");
            getFragmentViewHolder().paymentRadioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(RadioGroup group, int checkedId) {
                    // The mode is chosen by comparing the checked button's text with string
                    // resources, ignoring case; a text matching none of them keeps the previous
                    // mode.
                    RadioButton selectedRB = (RadioButton) group.findViewById(checkedId);

                    if (selectedRB.getText().toString().equalsIgnoreCase(getString(R.string.credit_card))) {
                        selectedPaymentMode = CREDIT_CARD;
                    } else if (selectedRB.getText().toString().equalsIgnoreCase(getString(R.string.debit_card))) {
                        selectedPaymentMode = DEBIT_CARD;

                    } else if (selectedRB.getText().toString().equalsIgnoreCase(getString(R.string.netbanking))) {
                        selectedPaymentMode = NET_BANKING;

                    } else if (selectedRB.getText().toString().equalsIgnoreCase(getString(R.string.wallet))) {
                        selectedPaymentMode = WALLET;

                    }

                }
            });
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }


    /**
     * These CheckoutCallback methods have empty bodies on this screen.
     */
    @Override
    public void callAddToCart(String key, int package_position, Object packageObj) {

    }

    @Override
    public void callRemoveAndAdd(String removeId, String addId, int package_position, boolean updateBuyNow) {

    }

    @Override
    public void callCheckout(String key, int package_position, boolean updateBuyNow, Object packageObj) {

    }

    @Override
    public void callDeleteItemFromCart(String key, Object packageObj) {

    }


    /**
     * Looks up every view of the upgrade layout once, so handleResponse and onClick reach them
     * through fields instead of repeated lookups.
     */
    public static class PartialPaymentFragmentViewHolder extends BaseMaterialFragment.BaseFragmentViewHolder {

        private ImageView ivOldPackage;
        private ImageView ivNewPackage;

        private TextView tvOldProductName;
        private TextView tvNewProductName;

        private TextView tvOldNoOfTest;
        private TextView tvNewNoOfTest;

        private TextView tvOldValidity;
        private TextView tvNewValidity;

        private TextView tvOldProductPrice;
        private TextView tvNewProductPrice;

        private TextView tvOldUSDPrice;
        private TextView tvNewUSDPrice;

        private RadioGroup paymentRadioGroup;
        private TextView tvTotalAmount;
        private TextView tvInr;
        private TextView tvUsd;
        private TextView tvPurchase;


        public PartialPaymentFragmentViewHolder(View itemView) {
            super(itemView);

            ivOldPackage = (ImageView) itemView.findViewById(R.id.ivOldPackage);
            ivNewPackage = (ImageView) itemView.findViewById(R.id.ivNewPackage);
            tvOldProductName = itemView.findViewById(R.id.tvOldProductName);
            tvNewProductName = itemView.findViewById(R.id.tvNewProductName);
            tvOldNoOfTest = itemView.findViewById(R.id.tvOldNoOfTest);
            tvNewNoOfTest = itemView.findViewById(R.id.tvNewNoOfTest);
            tvOldValidity = itemView.findViewById(R.id.tvOldValidity);
            tvNewValidity = itemView.findViewById(R.id.tvNewValidity);
            tvOldProductPrice = itemView.findViewById(R.id.tvOldProductPrice);
            tvNewProductPrice = itemView.findViewById(R.id.tvNewProductPrice);
            tvOldUSDPrice = itemView.findViewById(R.id.tvOldUSDPrice);
            tvNewUSDPrice = itemView.findViewById(R.id.tvNewUSDPrice);
            paymentRadioGroup = itemView.findViewById(R.id.payment_rg);
            tvTotalAmount = itemView.findViewById(R.id.tvTotalAmount);
            tvInr = itemView.findViewById(R.id.tvInr);
            tvUsd = itemView.findViewById(R.id.tvUsd);
            tvPurchase = itemView.findViewById(R.id.tvPurchase);
        }
    }

    @Override
    public int getFragmentLayout() {
        // The layout must contain every id the view holder looks up.
        return R.layout.layout_partial_payment;
    }

    /**
     * Nothing is restored here, so the fields hold no loaded data from a saved state.
     */
    @Override
    protected void onRestoreInstanceState(BaseFragmentViewHolder baseFragmentViewHolder, Bundle savedInstanceState) {

    }

    /**
     * Nothing is written to the saved state bundle.
     */
    @Override
    public void onSaveInstanceState(BaseFragmentViewHolder baseFragmentViewHolder, Bundle outState) {

    }
}
