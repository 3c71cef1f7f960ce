/*
 * The package ids in mCartAddedIdSet drive every request. Each call sends them joined by commas,
 * and the checkout info reply fills mListItems, from which updatePriceViews recomputes the totals.
 * postRequest wraps all four calls: it shows a loading dialog and passes a reply on only while the
 * fragment is still attached and ValidationUtils accepts it; network failures land in
 * onErrorResponse. After every change to the id set the list and totals are rebuilt, and
 * appliedDiscountCode, the code sent with checkout, is re-sent to the server whenever the list
 * reloads. Pay Now needs a payment mode, which the radio group sets.
 */
package series.test.online.com.onlinetestseries.store;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Map;

import series.test.online.com.onlinetestseries.AppController;
import series.test.online.com.onlinetestseries.BaseMaterialFragment;
import series.test.online.com.onlinetestseries.R;
import series.test.online.com.onlinetestseries.fragmentinterface.CheckoutCallback;
import series.test.online.com.onlinetestseries.utils.AlertDialogHelper;
import series.test.online.com.onlinetestseries.utils.CommonUtils;
import series.test.online.com.onlinetestseries.utils.OnlineTestLog;
import series.test.online.com.onlinetestseries.utils.OnlineTestPreferences;
import series.test.online.com.onlinetestseries.utils.ValidationUtils;
import series.test.online.com.onlinetestseries.webservices.PostParameters;
import series.test.online.com.onlinetestseries.webservices.VolleyResponseErrorHandler;
import series.test.online.com.onlinetestseries.webservices.WebServiceConstants;

/**
 * The cart: lists the packages of the cart with their prices (GET_CHECKOUT_INFO), removes one of
 * them or all of them, applies a discount code and places the order (CHECKOUT), whose payment URL
 * opens in PaymentFragment. Totals are in the currency of each package's first price.
 */
public class CheckoutFragment extends BaseMaterialFragment implements View.OnClickListener, Response.ErrorListener,
        CheckoutCallback {

    /**
     * Tags passed with each request to AppController's queue, one per kind of call.
     */
    private static final String ID_CHECKOUT_INFO = "GET_CHECKOUT_INFO";
    private static final String CART_ADD_REMOVE_ID = "cart_add_remove_id";
    private static final String ID_APPLY_COUPON_CODE = "apply_coupon_code";
    private static final String ID_CART_CHECKOUT = "cart_checkout";
    // "Pending" adds to the cart (see EduStoreListingFragment); this status takes out again.
    private static final String CART_STATUS_REMOVED = "Removed";

    /**
     * Codes sent as the payment mode at checkout, chosen by the radio group in
     * onFragmentViewHolderCreated.
     */
    private static final String CREDIT_CARD = "CC",
            DEBIT_CARD = "DC",
            NET_BANKING = "NB",
            WALLET = "Wallet";

    /**
     * Set in onAttach and cleared in onDetach. Replies can arrive after the fragment has gone, so
     * the callbacks check it before using it.
     */
    private FragmentActivity mContext;
    private CheckoutListViewAdapter mCheckoutListViewAdapter;
    /**
     * Starts as an empty set of its own, but setCartItemsList replaces it with the caller's set,
     * and setPackageIds adds to whichever set is current at the time.
     */
    private HashSet<String> mCartAddedIdSet = new HashSet<>();
    /**
     * Rows from the last checkout info reply, in the server's order; the totals are always
     * computed from this list.
     */
    private List<EduStoreData> mListItems = new ArrayList<>();
    /**
     * mNetPrice is mTotalPrice minus mDiscount, recomputed in updatePriceViews. mDiscount comes
     * only from a successful discount reply and is zeroed whenever the list is replaced.
     */
    private float mTotalPrice;
    private float mDiscount;
    private float mNetPrice;
    /**
     * Currency label of the last priced row seen by updatePriceViews; empty until such a row
     * appears.
     */
    private String mCurrencyType = "";
    /**
     * Empty means no code is applied. A non-empty value is sent with checkout and applied again
     * after each reload.
     */
    private String appliedDiscountCode = "";
    /**
     * Empty until a radio button is checked, and payment is refused while it stays empty.
     */
    private String selectedPaymentMode = "";

    public CheckoutFragment() {
        setTitle("Cart");
    }

    /**
     * The ids of the packages to check out. The caller's set is kept, so removals made here show
     * in the caller's cart too.
     */
    public void setCartItemsList(HashSet<String> cartItemsList) {
        // Call this before the view is created: onFragmentViewHolderCreated loads the cart from
        // this set at once, and a later call does not reload it.
        mCartAddedIdSet = cartItemsList;
    }

    /**
     * Checkout of given packages (comma separated) instead of the cart, e.g. an upgrade.
     */
    public void setPackageIds(String packageIds) {
        // split keeps each piece as it is and the set drops repeats, e.g. "12,15,12" adds 12 and
        // 15. An empty string adds one empty id.
        Collections.addAll(mCartAddedIdSet, packageIds.split(","));
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        onAttachToContext(context);
    }

    /**
     * Older Android versions call only this Activity form, so both forms route to
     * onAttachToContext.
     */
    @SuppressWarnings("deprecation")
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        onAttachToContext(activity);
    }

    private void onAttachToContext(Context context) {
        if (context != null) {
            // The cast expects the host to be a FragmentActivity; any other Context throws
            // ClassCastException.
            mContext = (FragmentActivity) context;
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Cleared so that late replies find null and stop in postRequest or onErrorResponse.
        mContext = null;
    }

    @Override
    public int getFragmentLayout() {
        return R.layout.fragment_checkout_cart;
    }

    @Override
    public BaseFragmentViewHolder createFragmentViewHolder(View rootView) {
        return new CheckoutFragmentViewHolder(rootView);
    }

    @Override
    public CheckoutFragmentViewHolder getFragmentViewHolder() {
        return (CheckoutFragmentViewHolder) super.getFragmentViewHolder();
    }

    @Override
    public void onFragmentViewHolderCreated(BaseFragmentViewHolder baseFragmentViewHolder, @Nullable Bundle savedInstanceState) {
        super.onFragmentViewHolderCreated(baseFragmentViewHolder, savedInstanceState);
        CheckoutFragmentViewHolder holder = getFragmentViewHolder();
        // The adapter gets this fragment as its CheckoutCallback, so removing a row comes back to
        // callDeleteItemFromCart.
        mCheckoutListViewAdapter = new CheckoutListViewAdapter(mContext, this);
        holder.recyclerView.setLayoutManager(new LinearLayoutManager(mContext));
        holder.recyclerView.setAdapter(mCheckoutListViewAdapter);
        holder.tvApply.setOnClickListener(this);
        holder.tvPayNow.setOnClickListener(this);
        holder.tvViewOffers.setOnClickListener(this);
        // Maps the checked button to its mode code. An id not listed here leaves the previous mode
        // in place.
        holder.paymentRadioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                if (checkedId == R.id.rb_credit_card) {
                    selectedPaymentMode = CREDIT_CARD;
                } else if (checkedId == R.id.rb_debit_card) {
                    selectedPaymentMode = DEBIT_CARD;
                } else if (checkedId == R.id.rb_netbanking) {
                    selectedPaymentMode = NET_BANKING;
                } else if (checkedId == R.id.rb_wallet) {
                    selectedPaymentMode = WALLET;
                }
            }
        });
        // Runs on every view creation. With an empty id set it shows the empty cart without
        // sending a request.
        hitGetCheckoutInfoApi();
    }

    @Override
    protected boolean isShowClearCart() {
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.cart_clear_menu) {
            // With no ids there is nothing to clear, so no dialog appears, yet the menu event
            // still counts as handled.
            if (mContext != null && !mCartAddedIdSet.isEmpty()) {
                AlertDialogHelper.showActionConfirmationAlertDialog(mContext, null, getString(R.string.bigfrags_clear_cart_confirm),
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                hitClearCartApi();
                            }
                        });
            }
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.tv_apply_discount) {
            String code = getFragmentViewHolder().etDiscountCode.getText().toString().trim();
            if (TextUtils.isEmpty(code)) {
                Toast.makeText(mContext, getString(R.string.bigfrags_enter_discount_code), Toast.LENGTH_SHORT).show();
            } else {
                CommonUtils.hideKeypad(mContext, v);
                hitApplyDiscountCodeApi(code);
            }
        } else if (v.getId() == R.id.tv_pay_now) {
            callPurchaseApiRequest();
        } else if (v.getId() == R.id.tv_view_offers) {
            ScholarshipListFragment scholarshipListFragment = new ScholarshipListFragment();
            Bundle bundle = new Bundle();
            // Offers are listed for the same comma-joined ids that the cart sends.
            bundle.putString("package_ids", commaSeparatedPackageIds());
            scholarshipListFragment.setArguments(bundle);
            addToBackStack(mContext, scholarshipListFragment);
        }
    }

    private String commaSeparatedPackageIds() {
        // HashSet order is not fixed, so ids may join in any order, e.g. {"3","7"} may give "7,3".
        return TextUtils.join(",", mCartAddedIdSet);
    }

    /**
     * Posts with the 90 second, no-retry policy every cart request here uses. The listener gets
     * the reply only while the fragment is attached and the session is valid.
     */
    private void postRequest(String url, final Map<String, String> params, String tag, final Response.Listener<JSONObject> listener) {
        // Without an activity no dialog can be shown, so the call is dropped with no request and
        // no callback.
        if (mContext == null) {
            return;
        }
        showLoadingDialog(mContext, getString(R.string.please_wait));
        StringRequest request = new StringRequest(Request.Method.POST, url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                // The dialog is hidden before the attach check, so a late reply never leaves it on
                // screen.
                hideLoadingDialog();
                if (mContext == null || mContext.isFinishing()) {
                    return;
                }
                OnlineTestLog.d(String.format(" Response handled: (%s)", response + ""));
                // A reply that fails validateObject shows the generic error message, but only
                // while the fragment is still added.
                if (ValidationUtils.validateObject(response)) {
                    try {
                        JSONObject responseObject = new JSONObject(response);
                        // The listener runs only when validateVolleyResponse accepts the parsed
                        // object. A body that is not JSON is only logged, and the screen stays as
                        // it was.
                        if (ValidationUtils.validateVolleyResponse(responseObject, mContext)) {
                            listener.onResponse(responseObject);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                } else if (isAdded()) {
                    new VolleyResponseErrorHandler(mContext).handleErrorMessage(getString(R.string.error_msg));
                }
            }
        }, this) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                // The map is built when postRequest is called, so the ids, code and mode posted
                // are those of that moment, even if they change before Volley sends the request.
                return params;
            }
        };
        request.setShouldCache(false);
        request.setRetryPolicy(new DefaultRetryPolicy(90000, 0, 1.0f));
        AppController.getInstance().addToRequestQueue(request, tag);
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        hideLoadingDialog();
        if (mContext != null && !mContext.isFinishing()) {
            new VolleyResponseErrorHandler(mContext).handleError(error);
        }
    }

    private void hitGetCheckoutInfoApi() {
        if (mCartAddedIdSet.isEmpty()) {
            // An empty id set never reaches the server: the list is emptied locally, and that also
            // clears any applied code.
            setCartItems(new ArrayList<EduStoreData>());
            return;
        }
        postRequest(WebServiceConstants.GET_CHECKOUT_INFO,
                PostParameters.getCheckoutInfoParams(mContext, commaSeparatedPackageIds()), ID_CHECKOUT_INFO,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject responseObject) {
                        if (responseObject.optString("status").equalsIgnoreCase("success")) {
                            List<EduStoreData> items = new ArrayList<>();
                            JSONArray data = responseObject.optJSONArray("data");
                            // A missing data array gives an empty cart; otherwise each entry
                            // becomes one EduStoreData row.
                            for (int i = 0; data != null && i < data.length(); i++) {
                                items.add(new EduStoreData(data.optJSONObject(i)));
                            }
                            setCartItems(items);
                        } else {
                            // On any other status the old list and totals stay on screen.
                            new VolleyResponseErrorHandler(mContext).handleErrorMessage(responseObject.optString("msg"));
                        }
                    }
                });
    }

    /**
     * Shows the given cart rows and redraws the totals. A code applied before (still shown in its
     * field) is applied again to the cart as listed now; an empty cart drops it.
     */
    private void setCartItems(List<EduStoreData> items) {
        mListItems = items;
        // The discount belonged to the old list, so it is zeroed before drawing; a code applied
        // again restores it when its reply arrives.
        mDiscount = 0;
        mCheckoutListViewAdapter.setCartItemStoreListingData(mListItems);
        updatePriceViews();
        // Example: code SAVE is applied and then a package is removed. The reload zeroes the
        // discount and sends SAVE again for the remaining ids, so the discount matches the new
        // cart. Once the cart is empty, the code is dropped.
        if (!items.isEmpty() && !appliedDiscountCode.isEmpty()) {
            hitApplyDiscountCodeApi(appliedDiscountCode);
        } else {
            appliedDiscountCode = "";
        }
    }

    private void updatePriceViews() {
        // The holder is null once the view is gone, and the totals are then left as they were
        // until the next draw.
        CheckoutFragmentViewHolder holder = getFragmentViewHolder();
        if (holder == null) {
            return;
        }
        mTotalPrice = 0;
        for (EduStoreData item : mListItems) {
            // Only the first price of each package counts. A package with no prices adds nothing
            // and leaves the currency as it was.
            if (!item.getProductPrices().isEmpty()) {
                // Each priced row overwrites mCurrencyType, so the label shown is the type of the
                // last priced row.
                mCurrencyType = item.getProductPrices().get(0).getType();
                try {
                    // A price that does not parse is skipped, e.g. MRPs "499" and "abc" total
                    // 499.00.
                    mTotalPrice += Float.parseFloat(item.getProductPrices().get(0).getProductMrp());
                } catch (NumberFormatException e) {
                    e.printStackTrace();
                }
            }
        }
        // Example: prices 499 and 500 with a discount of 100 give a total of 999.00 and a net of
        // 899.00.
        mNetPrice = mTotalPrice - mDiscount;
        // String.format uses the default locale, so the decimal mark may show as a comma.
        holder.tvTotalAmount.setText(String.format("%s %.2f", mCurrencyType, mTotalPrice));
        holder.tvDiscountAmount.setText(String.format("%s %.2f", mCurrencyType, mDiscount));
        holder.tvNetAmount.setText(String.format("%s %.2f", mCurrencyType, mNetPrice));
        // An empty list shows the empty-cart view and hides the checkout block; a non-empty list
        // does the reverse.
        holder.tvEmptyCart.setVisibility(mListItems.isEmpty() ? View.VISIBLE : View.GONE);
        holder.llCheckout.setVisibility(mListItems.isEmpty() ? View.GONE : View.VISIBLE);
    }

    /**
     * Takes the package out of the server's cart and the saved cart, then reloads the cart.
     */
    @Override
    public void callDeleteItemFromCart(final String packageId, Object packageObj) {
        // The one id goes with the removal status, together with the whole cart as comma-joined
        // ids.
        postRequest(WebServiceConstants.ADD_OR_REMOVE_CART_API,
                PostParameters.setAddRemoveCartApiParams(mContext, packageId, CART_STATUS_REMOVED, commaSeparatedPackageIds(), "", ""),
                CART_ADD_REMOVE_ID, new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject responseObject) {
                        if (responseObject.optString("status").equalsIgnoreCase("success")) {
                            // Local state changes only after the server agrees: first the set,
                            // which may be the caller's own, then the saved cart and the saved
                            // count, and then the cart is fetched again for the remaining ids.
                            mCartAddedIdSet.remove(packageId);
                            OnlineTestPreferences.removeIdFromEduCartList(packageId, mContext);
                            OnlineTestPreferences.updateCartCount(mContext, mCartAddedIdSet.size());
                            // When this removal empties the set, the reload shows the empty cart
                            // without a request.
                            hitGetCheckoutInfoApi();
                        } else {
                            new VolleyResponseErrorHandler(mContext).handleErrorMessage(responseObject.optString("msg"));
                        }
                    }
                });
    }

    /**
     * CLEAR_CART is the cart URL: every package of the cart is sent with the removal status.
     */
    private void hitClearCartApi() {
        // The ids are joined once and sent both as the package field and as the cart field.
        String ids = commaSeparatedPackageIds();
        postRequest(WebServiceConstants.CLEAR_CART,
                PostParameters.setAddRemoveCartApiParams(mContext, ids, CART_STATUS_REMOVED, ids, "", ""),
                CART_ADD_REMOVE_ID, new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject responseObject) {
                        if (responseObject.optString("status").equalsIgnoreCase("success")) {
                            // There is no reload here: the list is emptied locally, and that also
                            // drops any applied code.
                            mCartAddedIdSet.clear();
                            OnlineTestPreferences.clearCartList(mContext);
                            OnlineTestPreferences.updateCartCount(mContext, 0);
                            setCartItems(new ArrayList<EduStoreData>());
                        } else {
                            new VolleyResponseErrorHandler(mContext).handleErrorMessage(responseObject.optString("msg"));
                        }
                    }
                });
    }

    /**
     * A good code sets the discount ("discount_amount", in the first price's currency) that
     * checkout then sends the code for; a bad one clears it and shows the server's message.
     */
    private void hitApplyDiscountCodeApi(final String code) {
        postRequest(WebServiceConstants.APPLY_DISCOUNT_CODE,
                PostParameters.applyDiscountCodeParams(mContext, commaSeparatedPackageIds(), code),
                ID_APPLY_COUPON_CODE, new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject responseObject) {
                        if (responseObject.optString("status").equalsIgnoreCase("success")) {
                            // The code is kept only once the server accepts it. optDouble falls
                            // back to 0 when discount_amount is absent or not a number.
                            appliedDiscountCode = code;
                            mDiscount = (float) responseObject.optDouble("discount_amount", 0);
                            updatePriceViews();
                            Toast.makeText(mContext, responseObject.optString("msg"), Toast.LENGTH_SHORT).show();
                        } else {
                            // A rejected code is cleared, including one applied again after a
                            // reload, so checkout then goes without a code.
                            appliedDiscountCode = "";
                            mDiscount = 0;
                            updatePriceViews();
                            new VolleyResponseErrorHandler(mContext).handleErrorMessage(responseObject.optString("msg"));
                        }
                    }
                });
    }

    private void callPurchaseApiRequest() {
        // Both checks are local, and nothing is posted until a mode is chosen and the list has
        // rows. When both fail, the mode message shows.
        if (TextUtils.isEmpty(selectedPaymentMode)) {
            Toast.makeText(mContext, "Please select your payment mode.", Toast.LENGTH_LONG).show();
            return;
        }
        if (mListItems.isEmpty()) {
            Toast.makeText(mContext, "There is no package(s) added", Toast.LENGTH_LONG).show();
            return;
        }
        // appliedDiscountCode is sent as it stands, an empty string when no code is applied.
        postRequest(WebServiceConstants.CHECKOUT,
                PostParameters.checkoutParams(mContext, commaSeparatedPackageIds(), appliedDiscountCode, selectedPaymentMode),
                ID_CART_CHECKOUT, new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject cartJsonObj) {
                        handleCheckoutApiResponse(cartJsonObj);
                    }
                });
    }

    /**
     * Read as PartialPaymentFragment reads the same reply: "payment_url" on success, a prompt
     * before paying on "atmpt-session-error", the server's message on "error".
     */
    private void handleCheckoutApiResponse(JSONObject cartJsonObj) {
        String reviewPopup = null;
        // reviewPopup stays null unless review_popup reads yes in any case; it then holds the text
        // as received, e.g. "Yes".
        if (cartJsonObj.optString("review_popup").equalsIgnoreCase("yes")) {
            reviewPopup = cartJsonObj.optString("review_popup");
        }
        final String paymentUrl = cartJsonObj.optString("payment_url");
        String status = cartJsonObj.optString("status");
        // A success without a payment URL opens nothing and only shows a toast.
        if (status.equalsIgnoreCase("success")) {
            if (!TextUtils.isEmpty(paymentUrl)) {
                openPayment(paymentUrl, reviewPopup);
            } else {
                Toast.makeText(mContext, "Data Not Available !!", Toast.LENGTH_LONG).show();
            }
        } else if (status.equalsIgnoreCase("atmpt-session-error") && !TextUtils.isEmpty(paymentUrl)) {
            // Copied into a final local because reviewPopup is reassigned above and the listener
            // can only capture a final variable.
            final String review = reviewPopup;
            AlertDialogHelper.showActionConfirmationAlertDialog(mContext, "Alert !", cartJsonObj.optString("msg"),
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // The dialog may be answered after the fragment has detached, so the
                            // activity is checked again.
                            if (mContext != null && !mContext.isFinishing()) {
                                openPayment(paymentUrl, review);
                            }
                        }
                    });
        } else {
            new VolleyResponseErrorHandler(mContext).handleErrorMessage(cartJsonObj.optString("msg"));
        }
    }

    /**
     * This screen leaves the back stack first, so Back from the payment page skips the cart.
     */
    private void openPayment(String paymentUrl, String reviewPopup) {
        popBackStack(getFragmentManager());
        PaymentFragment paymentFragment = new PaymentFragment();
        paymentFragment.setPaymentUrl(paymentUrl, reviewPopup);
        paymentFragment.setItemList(mListItems);
        // Adds the new screen to mContext, so this must run while the fragment is attached; both
        // callers check that first.
        addToBackStack(mContext, paymentFragment);
    }

    /**
     * Adding and swapping happen on the listing screens, not in the cart.
     */
    @Override
    public void callCheckout(String key, int position, boolean isFree, Object object) {

    }

    @Override
    public void callAddToCart(String key, int position, Object object) {

    }

    @Override
    public void callRemoveAndAdd(String removeId, String addId, int position, boolean isFree) {

    }

    @Override
    protected void onRestoreInstanceState(BaseFragmentViewHolder baseFragmentViewHolder, Bundle savedInstanceState) {

    }

    @Override
    public void onSaveInstanceState(BaseFragmentViewHolder baseFragmentViewHolder, Bundle outState) {

    }

    /**
     * Holds the views of fragment_checkout_cart, found once when the view is created;
     * updatePriceViews and the click handlers reach them through getFragmentViewHolder.
     */
    public static class CheckoutFragmentViewHolder extends BaseMaterialFragment.BaseFragmentViewHolder {
        private RecyclerView recyclerView;
        private TextView tvEmptyCart;
        private LinearLayout llCheckout;
        private EditText etDiscountCode;
        private TextView tvApply;
        private TextView tvViewOffers;
        private TextView tvTotalAmount;
        private TextView tvDiscountAmount;
        private TextView tvNetAmount;
        private RadioGroup paymentRadioGroup;
        private TextView tvPayNow;

        public CheckoutFragmentViewHolder(View itemView) {
            super(itemView);
            recyclerView = itemView.findViewById(R.id.rv_cart_items);
            tvEmptyCart = itemView.findViewById(R.id.tv_empty_cart);
            llCheckout = itemView.findViewById(R.id.ll_checkout);
            etDiscountCode = itemView.findViewById(R.id.et_discount_code);
            tvApply = itemView.findViewById(R.id.tv_apply_discount);
            tvViewOffers = itemView.findViewById(R.id.tv_view_offers);
            tvTotalAmount = itemView.findViewById(R.id.tvTotalAmount);
            tvDiscountAmount = itemView.findViewById(R.id.tv_discount_amount);
            tvNetAmount = itemView.findViewById(R.id.tv_net_amount);
            paymentRadioGroup = itemView.findViewById(R.id.payment_rg);
            tvPayNow = itemView.findViewById(R.id.tv_pay_now);
        }
    }
}
