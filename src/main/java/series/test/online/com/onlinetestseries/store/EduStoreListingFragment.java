/*
 * Lists purchasable study packages, limited to products that Google Play Billing knows about, and
 * keeps the user's cart in step with the server. Loading is a fixed chain: build a billing client,
 * connect, query in-app SKU details for the product ids passed in the fragment arguments, then
 * POST to the store endpoint and parse its JSON into one flat list. That list mixes category
 * header strings with EduStoreData rows and feeds the adapter. A set of cart package ids is seeded
 * from the listing response and extended by two cart endpoints. The set drives the "added" flags
 * on rows, the stored cart count and navigation to CheckoutFragment. The filter dialog and the
 * cart calls rely on state that parseListingData fills, so they only make sense after a successful
 * load.
 */
package series.test.online.com.onlinetestseries.store;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.SkuDetails;
import com.android.billingclient.api.SkuDetailsParams;
import com.android.billingclient.api.SkuDetailsResponseListener;
import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import series.test.online.com.onlinetestseries.AppController;
import series.test.online.com.onlinetestseries.BaseMaterialFragment;
import series.test.online.com.onlinetestseries.R;
import series.test.online.com.onlinetestseries.fragmentinterface.CheckoutCallback;
import series.test.online.com.onlinetestseries.moengage.MoEngageEventConstant;
import series.test.online.com.onlinetestseries.utils.CommonUtils;
import series.test.online.com.onlinetestseries.utils.OnlineTestLog;
import series.test.online.com.onlinetestseries.utils.OnlineTestPreferences;
import series.test.online.com.onlinetestseries.utils.ValidationUtils;
import series.test.online.com.onlinetestseries.utils.fabmenu.FloatingActionButton;
import series.test.online.com.onlinetestseries.webservices.PostParameters;
import series.test.online.com.onlinetestseries.webservices.VolleyResponseErrorHandler;
import series.test.online.com.onlinetestseries.webservices.WebServiceConstants;

/**
 * Acts as its own Volley listener for the store request, its own Volley error listener for all
 * three requests, the click listener for the chat button and retry text, the dismiss listener for
 * the filter dialog, the checkout callback the adapter calls for row actions, and the billing
 * purchases listener.
 */
public class EduStoreListingFragment extends BaseMaterialFragment implements Response.Listener<String>,
        Response.ErrorListener, View.OnClickListener, BaseMaterialFragment.OnFragmentDialogDismissListener, CheckoutCallback, PurchasesUpdatedListener {

    /**
     * Set when the fragment attaches and cleared when it detaches. Volley and billing callbacks
     * can arrive after detach, which is why almost every path checks it for null before touching
     * views or resources.
     */
    private FragmentActivity mContext;

    /**
     * Tag for the store listing request in the shared request queue.
     */
    private static final String ID_EDU_STORE_LISTING_API = "edu_store_list";
    /**
     * One tag shared by both cart requests, the single add and the remove-and-add.
     */
    private static final String CART_ADD_REMOVE_ID = "cart_add_remove_id";
    /**
     * Categories chosen in the filter dialog. The set keeps insertion order, so the filtered list
     * shows categories in the order the user picked them. It is cleared on every view creation and
     * handed back to the dialog so earlier choices appear preselected.
     */
    private LinkedHashSet<String> selectedFilterValues = new LinkedHashSet<>();


    /**
     * Set true by callCheckout and false by callAddToCart. It is read only when the single-add
     * cart response arrives, so the flag in force at that moment decides between opening checkout
     * and showing a toast.
     */
    boolean isFromBuy = false;

    /**
     * Flat adapter data: a category name String followed by that category's EduStoreData rows, for
     * example ["Maths", rowA, rowB, "Physics", rowC]. Positions the adapter reports back index
     * into this list, headers included.
     */
    ArrayList<Object> storeListingData = new ArrayList<>();
    /**
     * After parseListingData this points to the same list instance as storeListingData, not a
     * copy. Because onDismiss later assigns a new list to storeListingData, this reference keeps
     * the full unfiltered list.
     */
    ArrayList<Object> storeListingOriginalData = new ArrayList<>();
    /**
     * Category names offered in the filter dialog. The menu handler opens no dialog while this is
     * empty.
     */
    ArrayList<String> categoryList = new ArrayList<>();

    /**
     * Raw per-category JSON from the last listing response. onDismiss keeps it so it can rebuild
     * the list for a filter without another request. It stays null until the first successful
     * parse.
     */
    JSONArray categoryWisePackageList;

    /**
     * SKU ids read from the "product_list" argument. When null, billing setup shows the server
     * error view and the store request is never made.
     */
    List<String> productList = null;
    /**
     * Result of the SKU query. getStoreLisData lists a product only when its test id equals one of
     * these SKU strings.
     */
    List<SkuDetails> skuDetails = null;

    /**
     * A new client is built on every initInAppBillingClient call, which happens on view creation
     * and on try-again.
     */
    private BillingClient billingClient;
    /**
     * Package ids currently in the user's cart according to the server. Its size is written to
     * preferences as the cart count, and the same set instance is handed to CheckoutFragment.
     */
    private HashSet<String> mCartAddedIdSet = new HashSet<>();
    /**
     * Created anew on each successful parse. Before that it is null, so cart responses and
     * filtering expect a completed load.
     */
    private EduStoreViewAdapter adapter;
    private JSONObject cart_detailsObj;

    /**
     * Empty unless arguments supply "action_from". The value "suggested_package"
     * (case-insensitive) switches both the title and the endpoint. The value is forwarded to
     * checkout under the key "activity".
     */
    private String actionFrom = "";

    /**
     * Default title. onFragmentViewHolderCreated may replace it for the suggested-package mode.
     */
    public EduStoreListingFragment() {
        setTitle("EduStore");
    }

    /**
     * Attachment happens before onCreate, so mContext is normally set here and the two analytics
     * events fire. The arguments are then read into productList and actionFrom.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle args = new Bundle();
        if (mContext != null) {
            args.putString("user_id", OnlineTestPreferences.getString(mContext, "username"));
            CommonUtils.pushCustomEvent(mContext, "student_edustore", args);
            CommonUtils.moEngageCustomEventWithItemName(mContext, MoEngageEventConstant.CLICKED_EDUSTORE, "Student  Edu Store");
        }
        // With no arguments both fields keep their defaults: productList stays null, which later
        // leads to the server error view, and actionFrom stays "" (the normal store).
        final Bundle bundle = this.getArguments();
        if (bundle != null) {
            productList = bundle.getStringArrayList("product_list");
            actionFrom = bundle.getString("action_from");
        }
    }

    /**
     * Both onAttach overloads route to onAttachToContext. The support library's Context overload
     * can also invoke the Activity overload, so the assignment may run twice with the same value.
     */
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        onAttachToContext(context);
    }

    //for backward compatibility
    @SuppressWarnings("deprecation")
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        onAttachToContext(activity);
    }

    /**
     * A null context leaves mContext unchanged. Any other host is cast to FragmentActivity, so the
     * fragment must be hosted by one.
     */
    private void onAttachToContext(Context context) {
        if (null == context) {
            return;
        }
        mContext = (FragmentActivity) context;
    }

    /**
     * Clearing the reference makes late network and billing callbacks bail out or skip their UI
     * work.
     */
    @Override
    public void onDetach() {
        super.onDetach();
        mContext = null;
    }

    /**
     * Called by the base class to build the holder. getFragmentViewHolder casts it back to the
     * concrete type.
     */
    @Override
    public BaseFragmentViewHolder createFragmentViewHolder(View view) {
        return new EduStoreListFragmentViewHolder(view);
    }

    @Override
    public EduStoreListFragmentViewHolder getFragmentViewHolder() {
        return (EduStoreListFragmentViewHolder) super.getFragmentViewHolder();
    }

    /**
     * Entry point of the loading chain each time the view is created. When online it shows the
     * list area and starts billing, which eventually triggers the store request. When offline it
     * shows the error panel with the connectivity message and hides the chat button.
     */
    @Override
    public void onFragmentViewHolderCreated(BaseFragmentViewHolder fragmentViewHolder, @Nullable Bundle savedInstanceState) {
        super.onFragmentViewHolderCreated(fragmentViewHolder, savedInstanceState);
        final EduStoreListFragmentViewHolder holder = getFragmentViewHolder();

        if (!TextUtils.isEmpty(actionFrom) && actionFrom.equalsIgnoreCase("suggested_package")) {
            setTitle(getString(R.string.suggested_package));
        }

        // Both clicks go to onClick, which tells them apart by view id.
        holder.fabChat.setOnClickListener(this);
        holder.tvTryAgain.setOnClickListener(this);

        //clear the category selected values.
        selectedFilterValues.clear();

        // Connectivity is checked only once here. Later drops are handled separately in the SKU
        // callback and in onErrorResponse.
        if (null != mContext && CommonUtils.isConnectionAvailable(mContext)) {
            holder.rlErrorMsg.setVisibility(View.GONE);
            holder.recyclerView.setVisibility(View.VISIBLE);
            holder.fabChat.setVisibility(View.VISIBLE);
            initInAppBillingClient();
        } else {
            if (null != mContext && !mContext.isFinishing()) {
                holder.rlErrorMsg.setVisibility(View.VISIBLE);
                holder.recyclerView.setVisibility(View.GONE);
                holder.fabChat.setVisibility(View.GONE);
                holder.tvErrorMessage.setText(getString(R.string.internet_disconnection));
            }
        }
    }


    /**
     * Builds a billing client and connects it. The SKU query runs only after a successful
     * connection, and the store API only after a successful query, so the list never appears
     * without billing being available.
     */
    private void initInAppBillingClient() {
        if (mContext == null) {
            return;
        }
        final EduStoreListFragmentViewHolder holder = getFragmentViewHolder();

        // The Play Billing library requires enablePendingPurchases before build(). The fragment
        // itself receives purchase updates through onPurchasesUpdated.
        billingClient = BillingClient.newBuilder(mContext)
                .enablePendingPurchases()
                .setListener(this).build();

        // Connection is asynchronous. For any setup response code other than OK the callback does
        // nothing, so the views stay as onFragmentViewHolderCreated left them.
        billingClient.startConnection(new BillingClientStateListener() {
            @Override
            public void onBillingSetupFinished(BillingResult billingResult) {

                if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                    Log.e("onBillingSetupFinished", billingResult.toString());
                    // Falls to the error view when the fragment is gone, the activity is
                    // finishing, the client reports not ready, or there are no product ids to
                    // query.
                    if (null == mContext || mContext.isFinishing() || !billingClient.isReady() || productList == null) {
                        try {
                            // isAdded is required here because getString needs an attached
                            // fragment.
                            if (null != mContext && !mContext.isFinishing() && isAdded()) {
                                holder.fabChat.setVisibility(View.GONE);
                                holder.recyclerView.setVisibility(View.GONE);
                                holder.rlErrorMsg.setVisibility(View.VISIBLE);
                                holder.tvErrorMessage.setText(getString(R.string.server_error));
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    } else {
                        try {
                            holder.recyclerView.setVisibility(View.VISIBLE);
                            holder.rlErrorMsg.setVisibility(View.GONE);
                            holder.fabChat.setVisibility(View.VISIBLE);

                            // Queries the argument ids as one-time in-app products, not
                            // subscriptions.
                            SkuDetailsParams params = SkuDetailsParams.newBuilder()
                                    .setSkusList(productList)
                                    .setType(BillingClient.SkuType.INAPP)
                                    .build();

                            // The store API is called only when the SKU query succeeds; on a
                            // non-OK result the server error view is shown.
                            billingClient.querySkuDetailsAsync(params,
                                    new SkuDetailsResponseListener() {
                                        @Override
                                        public void onSkuDetailsResponse(BillingResult billingResult, List<SkuDetails> skuDetailsList) {

                                            // An empty SKU list still triggers the store request,
                                            // but then no product matches a SKU and the list ends
                                            // up empty.
                                            if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                                                skuDetails = skuDetailsList;

                                                // The connection is checked again because the
                                                // asynchronous billing round trip may outlast it.
                                                if (null != mContext) {
                                                    if (CommonUtils.isConnectionAvailable(mContext)) {
                                                        holder.rlErrorMsg.setVisibility(View.GONE);
                                                        holder.recyclerView.setVisibility(View.VISIBLE);
                                                        holder.fabChat.setVisibility(View.VISIBLE);
                                                        makeEduStoreAPICall();
                                                    } else if (null != mContext && !mContext.isFinishing() && isAdded()) {
                                                        holder.rlErrorMsg.setVisibility(View.VISIBLE);
                                                        holder.recyclerView.setVisibility(View.GONE);
                                                        holder.fabChat.setVisibility(View.GONE);
                                                        holder.tvErrorMessage.setText(getString(R.string.internet_disconnection));
                                                    }
                                                }
                                            } else if (null != mContext && !mContext.isFinishing() && isAdded()) {
                                                holder.fabChat.setVisibility(View.GONE);
                                                holder.recyclerView.setVisibility(View.GONE);
                                                holder.rlErrorMsg.setVisibility(View.VISIBLE);
                                                holder.tvErrorMessage.setText(getString(R.string.server_error));
                                            }
                                        }
                                    });

                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
            }

            @Override
            public void onBillingServiceDisconnected() {
                // Only logs. The client is not reconnected here, and try-again builds a fresh
                // client instead.
                Log.e("onBillingServiceDisconn", "onBillingServiceDisconnected");
            }
        });
    }

    /**
     * Shows a loading dialog and POSTs the dashboard parameters to the store endpoint. Success and
     * failure come back to this fragment's onResponse and onErrorResponse.
     */
    private void makeEduStoreAPICall() {
        if (null == mContext) {
            return;
        }

        if (null != mContext && isAdded() && !mContext.isFinishing()) {
            showLoadingDialog(mContext, getString(R.string.loading));
        }
        String URL = "";
        URL = WebServiceConstants.GET_USER_EDU_STORE_DATA;
        // Suggested-package mode uses its own endpoint. The response is parsed the same way.
        if (!TextUtils.isEmpty(actionFrom) && actionFrom.equalsIgnoreCase("suggested_package")) {
            URL = WebServiceConstants.GET_SUGGESTED_PACKAGE;
        }
        StringRequest mStringRequest = new StringRequest(Request.Method.POST,
                URL, EduStoreListingFragment.this, EduStoreListingFragment.this) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                // Volley calls getParams when it sends the request, so the parameters are built
                // from mContext at that moment.
                return PostParameters.setDashboardParams(mContext);
            }
        };

        // No caching, so every load hits the server. The policy allows a 90000 ms (90 s) timeout
        // and 0 retries, meaning exactly one attempt.
        mStringRequest.setShouldCache(false);
        mStringRequest.setRetryPolicy(new DefaultRetryPolicy(90000, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        // Adding request to request queue
        AppController.getInstance().addToRequestQueue(mStringRequest, ID_EDU_STORE_LISTING_API);

    }

    /**
     * Shared by the store request and both cart requests, so it always hides the loading dialog
     * first. When the device is offline it shows the connectivity panel. Otherwise the error goes
     * to the shared handler, which leaves the current list on screen.
     */
    @Override
    public void onErrorResponse(VolleyError error) {
        hideLoadingDialog();
        if (null != mContext && !mContext.isFinishing() && !CommonUtils.isConnectionAvailable(mContext) && isAdded()) {
            EduStoreListFragmentViewHolder holder = getFragmentViewHolder();
            holder.rlErrorMsg.setVisibility(View.VISIBLE);
            holder.recyclerView.setVisibility(View.GONE);
            holder.fabChat.setVisibility(View.GONE);
            holder.tvErrorMessage.setText(getString(R.string.internet_disconnection));
        } else if (null != mContext && !mContext.isFinishing()) {
            VolleyResponseErrorHandler errorHandler = new VolleyResponseErrorHandler(mContext);
            errorHandler.handleError(error);
        }
    }

    /**
     * Handles only the store listing response; the cart requests have their own listeners.
     */
    @Override
    public void onResponse(String response) {
        if (null == mContext) {
            return;
        }

        hideLoadingDialog();
        OnlineTestLog.d(String.format(" Response handled: (%s)", response + ""));
        EduStoreListFragmentViewHolder holder = getFragmentViewHolder();

        try {
            JSONObject responseObject = new JSONObject(response);

            // validateVolleyResponse must pass first. Then "success" loads the list and "error"
            // shows the server's msg text in the error panel. Any other status changes nothing on
            // screen.
            if (null != mContext && !mContext.isFinishing() && ValidationUtils.validateVolleyResponse(responseObject, mContext)) {
                if (responseObject.optString("status").equalsIgnoreCase("success")) {
                    holder.recyclerView.setVisibility(View.VISIBLE);
                    holder.rlErrorMsg.setVisibility(View.GONE);
                    holder.fabChat.setVisibility(View.VISIBLE);
                    // The raw string is parsed a second time, so parseListingData gets its own
                    // JSONObject.
                    parseListingData(new JSONObject(response));

                } else if (responseObject.optString("status").equalsIgnoreCase("error")) {
                    holder.fabChat.setVisibility(View.GONE);
                    holder.recyclerView.setVisibility(View.GONE);
                    holder.rlErrorMsg.setVisibility(View.VISIBLE);
                    holder.tvErrorMessage.setText(responseObject.optString("msg"));
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
            if (null != mContext && isAdded()) {
                holder.rlErrorMsg.setVisibility(View.VISIBLE);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Dispatches by view id and ignores clicks that arrive after detach.
     */
    @Override
    public void onClick(View v) {
        if (null == mContext) {
            return;
        }

        final EduStoreListFragmentViewHolder holder = getFragmentViewHolder();

        // Records two analytics events before opening the support chat.
        if (v.getId() == R.id.fab_chat) {

            if (null != mContext && !mContext.isFinishing()) {
                Bundle args = new Bundle();
                args.putString("user_id", OnlineTestPreferences.getString(mContext, "username"));
                CommonUtils.pushCustomEvent(mContext, "support_button_pressed", args);
                CommonUtils.moEngageCustomEventWithItemName(mContext, MoEngageEventConstant.SUPPORT_PRESSED, "Support Button Pressed");
                CommonUtils.supportChatStart(mContext);

            }
        } else if (v.getId() == R.id.tvTryAgain) {
            if (null != mContext && !mContext.isFinishing() && isAdded()) {
                if (CommonUtils.isConnectionAvailable(mContext)) {
                    holder.rlErrorMsg.setVisibility(View.GONE);
                    holder.recyclerView.setVisibility(View.VISIBLE);
                    holder.fabChat.setVisibility(View.VISIBLE);
                    initInAppBillingClient();
                } else {
                    holder.rlErrorMsg.setVisibility(View.VISIBLE);
                    holder.recyclerView.setVisibility(View.GONE);
                    holder.fabChat.setVisibility(View.GONE);
                    holder.tvErrorMessage.setText(getString(R.string.internet_disconnection));
                }
            }
        }
    }

    /**
     * Rebuilds the list from the saved category JSON whenever the filter dialog closes. With
     * selection {"Physics","Maths"} the result is the Physics header and rows, then the Maths
     * header and rows. An empty or null selection rebuilds every category in server order. The
     * filter menu is offered only once categoryList has entries, which parseListingData fills
     * along with categoryWisePackageList and the adapter.
     */
    @Override
    public void onDismiss(BaseMaterialFragment dialog) {
        // Expects the dismissed dialog to be the filter fragment, since this listener is
        // registered only on that dialog.
        EduStoreFilterFragment fragment = ((EduStoreFilterFragment) dialog);
        if (fragment == null) {
            return;
        }

        // The dialog's set replaces the field, so the next opening of the dialog preselects these
        // values.
        selectedFilterValues = fragment.getSelectedValues();
        storeListingData = new ArrayList<>();
        if(selectedFilterValues!=null && selectedFilterValues.size()>0) {
            for (String selectedCategory : selectedFilterValues) {
                // Category names match case-insensitively. If two JSON entries share a category,
                // getStoreLisData still inserts the header only once.
                for (int i = 0; i < categoryWisePackageList.length(); i++) {
                    if (selectedCategory.equalsIgnoreCase(categoryWisePackageList.optJSONObject(i).optString("category"))) {
                        getStoreLisData(categoryWisePackageList.optJSONObject(i));
                    }
                }
            }
        }else{
            for (int i=0;i<categoryWisePackageList.length();i++){
                getStoreLisData(categoryWisePackageList.optJSONObject(i));
            }
        }

        // If the filter yields nothing, the adapter is not updated and keeps showing the previous
        // list, even though storeListingData is now empty.
        if (storeListingData != null && storeListingData.size() > 0) {
            adapter.setStoreListingData(storeListingData);
        }
    }

    /**
     * Buy action from a row. A package already in the cart, or any multi-leaf package, opens
     * checkout directly with the whole cart set. Otherwise the package is added first, and because
     * isFromBuy is now true the add response opens checkout.
     */
    @Override
    public void callCheckout(String id, int position, boolean isMultiLeaf, Object obj) {
        isFromBuy = true;
        if (mCartAddedIdSet.contains(id) || isMultiLeaf) {
            if (null != mContext && !mContext.isFinishing()) {
                CheckoutFragment fragment = new CheckoutFragment();
                fragment.setCartItemsList(mCartAddedIdSet);
                Bundle bundle = new Bundle();
                bundle.putString("activity", actionFrom);
                fragment.setArguments(bundle);
                addToBackStack(mContext, fragment);
            }
        } else {
            // Only EduStoreData rows can be added; any other object does nothing.
            if (obj instanceof EduStoreData) {
                hitAddRemoveCartApi(id, "Pending", position, (EduStoreData) obj);
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * Add-only action. isFromBuy is false, so a successful add shows the server message as a toast
     * instead of opening checkout.
     */
    @Override
    public void callAddToCart(String id, int position, Object obj) {
        if (mContext == null) {
            return;
        }
        isFromBuy = false;
        // Duplicate adds are stopped locally with a toast, without a request.
        if (mCartAddedIdSet.contains(id)) {
            if (null != mContext) {
                Toast.makeText(mContext, "Package already added in your cart.", Toast.LENGTH_SHORT).show();
            }
            return;
        }

        if (obj instanceof EduStoreData && mContext != null) {
            hitAddRemoveCartApi(id, "Pending", position, (EduStoreData) obj);
        }
    }

    @Override
    public void callDeleteItemFromCart(String id, Object obj) {

    }

    /**
     * The isFromBuy parameter shadows the field. The remove-and-add response uses this passed
     * value, not the field.
     */
    @Override
    public void callRemoveAndAdd(String removeId, String addId, int position, boolean isFromBuy) {
        callRemoveAndAddApi(removeId, addId, position, isFromBuy);
    }

    /**
     * Swaps removeId for addId in the server cart with one request. On success removeId is dropped
     * locally and every returned id is added without clearing the rest. For example, a set {A,B}
     * with removeId A and response [B,C] becomes {B,C}. The row at position is then re-flagged,
     * and depending on isFromBuy the code opens checkout or reports the message.
     */
    private void callRemoveAndAddApi(final String removeId, final String addId, final int position, final boolean isFromBuy) {
        if (mContext == null) {
            return;
        }
        // Dismissed in the response listener, or in onErrorResponse on failure.
        showLoadingDialog(mContext, getString(R.string.loading));
        StringRequest mStringRequest = new StringRequest(Request.Method.POST,
                WebServiceConstants.ADD_AND_REMOVE_CART_API,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        hideLoadingDialog();

                        if (ValidationUtils.validateObject(response)) {
                            try {
                                JSONObject responseObject = new JSONObject(response);
                                if (null != mContext && !mContext.isFinishing() && ValidationUtils.validateVolleyResponse(responseObject, mContext)) {
                                    if (responseObject.optString("status").equalsIgnoreCase("success")) {
                                        mCartAddedIdSet.remove(removeId);
                                        JSONArray cart_package_ids = responseObject.optJSONArray("cart_package_ids");
                                        for (int i = 0; i < cart_package_ids.length(); i++) {
                                            mCartAddedIdSet.add(cart_package_ids.optString(i));
                                        }
                                        if (mContext != null) {
                                            // The stored cart count follows the local set size
                                            // after every change.
                                            OnlineTestPreferences.updateCartCount(mContext, mCartAddedIdSet.size());
                                        }
                                        // position refers to storeListingData, which includes
                                        // header strings, so it must be the row index the adapter
                                        // reported for this item.
                                        EduStoreData data = (EduStoreData) storeListingData.get(position);

                                        // The row is marked added only when the server confirms
                                        // addId is now in the cart.
                                        if (storeListingData.size() > position && mCartAddedIdSet.contains(addId)) {
                                            data.setAddedToCart(true);
                                            storeListingData.set(position, data);
                                            adapter.setStoreListingData(storeListingData);
                                        }
                                        // For a wrapper package, a leaf found in the cart marks
                                        // the wrapper as added and copies that leaf's short name,
                                        // id and syllabus path into the row, so the row describes
                                        // the chosen leaf.
                                        LeafPackage leafPackage = isWrapperLeafAddedInCart(mCartAddedIdSet, data.getLeafPackages());
                                        if (storeListingData.size() > position && leafPackage != null) {
                                            data.setAddedToCart(true);
                                            data.setLeafAddedToCart(true);
                                            data.setLeafProductName(leafPackage.getPackageSortName());
                                            data.setLeafProductId(leafPackage.getId());
                                            data.setSyllabusPdfPath(leafPackage.getCourseSyllabus());
                                            storeListingData.set(position, data);
                                            adapter.setStoreListingData(storeListingData);
                                        }

                                        // Opens checkout only when the caller asked to buy and the
                                        // server really added the package.
                                        if (isFromBuy && mCartAddedIdSet.contains(addId)) {
                                            if (null != mContext) {
                                                CheckoutFragment fragment = new CheckoutFragment();
                                                fragment.setCartItemsList(mCartAddedIdSet);

                                                Bundle bundle = new Bundle();
                                                bundle.putString("activity", actionFrom);

                                                fragment.setArguments(bundle);
                                                BaseMaterialFragment.addToBackStack(mContext, fragment);
                                            }
                                        } else {
                                            // When addId did not make it into the cart, the server
                                            // message goes through the error handler. Otherwise it
                                            // is a plain toast.
                                            if (!mCartAddedIdSet.contains(addId) && null != mContext) {
                                                VolleyResponseErrorHandler responseErrorHandler = new VolleyResponseErrorHandler(mContext);
                                                responseErrorHandler.handleErrorMessage(responseObject.optString("msg"));
                                            } else if (null != mContext) {
                                                Toast.makeText(mContext, responseObject.optString("msg"), Toast.LENGTH_SHORT).show();
                                            }
                                        }

                                    } else {
                                        // A non-success status shows the server message and leaves
                                        // local cart state untouched.
                                        if (null != mContext) {
                                            Toast.makeText(mContext, responseObject.optString("msg"), Toast.LENGTH_SHORT).show();
                                        }
                                    }
                                }

                            } catch (Exception e) {
                            }
                        }
                    }
                }, EduStoreListingFragment.this) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {

                // Both ids are sent to the combined add-and-remove endpoint.
                return PostParameters.setAddAndRemoveCartApiParams(mContext, removeId, addId);
            }
        };

        // Same no-cache, 90 s, single-attempt policy as the store request.
        mStringRequest.setShouldCache(false);
        mStringRequest.setRetryPolicy(new DefaultRetryPolicy(90000, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        // Adding request to request queue
        AppController.getInstance().addToRequestQueue(mStringRequest, CART_ADD_REMOVE_ID);
    }

    /**
     * Returns the live cart set itself, not a copy, and refreshes the stored cart count as a side
     * effect.
     */
    private HashSet<String> getDataForCheckout() {
        final HashSet<String> ids = mCartAddedIdSet;
        OnlineTestPreferences.updateCartCount(mContext, ids.size());
        Log.e("getDataForCheckout", ids.size() + "");
        return ids;
    }

    /**
     * Only logs the result; the purchases list is not read here.
     */
    @Override
    public void onPurchasesUpdated(BillingResult billingResult, @Nullable List<Purchase> purchases) {
        Log.e("onPurchasesUpdated", billingResult.toString());
    }

    /**
     * Order matters. The cart set is rebuilt before rows are created so getStoreLisData can flag
     * rows already in the cart, and skuDetails must already hold the query result because only
     * matching products are listed. The method then replaces the category list, creates a fresh
     * adapter and sends an impression event.
     */
    void parseListingData(JSONObject responseObject) {

        final EduStoreListFragmentViewHolder holder = getFragmentViewHolder();
        storeListingData = new ArrayList<>();
        categoryWisePackageList = responseObject.optJSONArray("categoryWisePackageList");

        JSONArray cart_package_ids = responseObject.optJSONArray("cart_package_ids");
        // The server response is the source of truth, so ids left over from earlier cart calls are
        // dropped first.
        mCartAddedIdSet.clear();
        for (int i = 0; i < cart_package_ids.length(); i++) {
            mCartAddedIdSet.add(cart_package_ids.optString(i));
        }

        if (categoryWisePackageList != null && categoryWisePackageList.length() > 0) {
            int length = categoryWisePackageList.length();
            for (int i = 0; i < length; i++) {
                getStoreLisData(categoryWisePackageList.optJSONObject(i));
            }
        }

        JSONArray categoryListArray=responseObject.optJSONArray("category_list");
        // categoryList is replaced only when the response carries a non-empty array. Otherwise the
        // previous names stay.
        if (categoryListArray != null && categoryListArray.length() > 0) {
            categoryList = new ArrayList<>();
            for (int i = 0; i < categoryListArray.length(); i++) {
                categoryList.add(categoryListArray.optString(i));
            }
        }

        cart_detailsObj = responseObject.optJSONObject("cart_details");

        // The adapter is created only while attached. It receives this fragment as its checkout
        // callback, which is how row actions reach callCheckout and callAddToCart.
        if (null != mContext) {
            OnlineTestPreferences.updateCartCount(mContext, mCartAddedIdSet.size());
            adapter = new EduStoreViewAdapter(mContext, this);

        }

        holder.recyclerView.setAdapter(adapter);

        adapter.setStoreListingData(storeListingData);
        // From here on both fields refer to the same list until a filter replaces
        // storeListingData.
        storeListingOriginalData = storeListingData;

        if (null != storeListingData && storeListingData.size() > 0 && null != mContext) {
            CommonUtils.pushProductImpressionEvent(mContext, storeListingData);
        }
    }

    /**
     * Joins the cart ids with commas and no trailing separator: {A,B,C} gives "A,B,C", in HashSet
     * iteration order, and an empty set gives "". The comma variable is empty only before the
     * first id.
     */
    private String commasSaperatePackageIds() {
        Iterator<String> iterator = mCartAddedIdSet.iterator();
        StringBuilder ids = new StringBuilder();
        String comma = "";
        while (iterator.hasNext()) {
            ids.append(comma);
            ids.append(iterator.next());
            comma = ",";
        }
        return ids.toString();
    }

    StringBuilder ids;

    /**
     * Adds one package to the server cart, sending it with the given type and a snapshot of the
     * current cart ids. On success the returned ids are merged into the local set, the row at
     * position is re-flagged, and isFromBuy, read at response time, decides between opening
     * checkout and a toast.
     */
    private void hitAddRemoveCartApi(final String package_id, final String package_type, final int position, final EduStoreData eduStoreData) {
        if (mContext == null) {
            return;
        }
        // The snapshot is taken when the request is built, so the request sends the cart ids as
        // they were at that moment even if the set changes before Volley sends it.
        final String ids = commasSaperatePackageIds();
        showLoadingDialog(mContext, getString(R.string.loading));
        StringRequest mStringRequest = new StringRequest(Request.Method.POST,
                WebServiceConstants.ADD_OR_REMOVE_CART_API,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        hideLoadingDialog();
                        // Work stops entirely once the fragment is detached or the activity is
                        // finishing, including the cart set update.
                        if (null != mContext && !mContext.isFinishing()) {
                            if (ValidationUtils.validateObject(response)) {
                                try {
                                    JSONObject responseObject = new JSONObject(response);
                                    if (ValidationUtils.validateVolleyResponse(responseObject, mContext)) {
                                        if (responseObject.optString("status").equalsIgnoreCase("success")) {
                                            // The add-to-cart analytics event fires on any success
                                            // status, before the code checks whether the id is
                                            // really in the cart.
                                            CommonUtils.pushAddToCartEvent(mContext, package_id, eduStoreData);
                                            JSONArray cart_package_ids = responseObject.optJSONArray("cart_package_ids");
                                            // Returned ids are merged into the set without
                                            // clearing it, so ids already there remain.
                                            for (int i = 0; i < cart_package_ids.length(); i++) {
                                                mCartAddedIdSet.add(cart_package_ids.optString(i));
                                            }
                                            if (mContext != null) {
                                                OnlineTestPreferences.updateCartCount(mContext, mCartAddedIdSet.size());
                                            }
                                            EduStoreData data = (EduStoreData) storeListingData.get(position);
                                            if (storeListingData.size() > position) {
                                                if (mCartAddedIdSet.contains(package_id)) {
                                                    data.setAddedToCart(true);
                                                    storeListingData.set(position, data);
                                                    adapter.setStoreListingData(storeListingData);
                                                }
                                            }
                                            // Same leaf lookup as in the remove-and-add path, so a
                                            // wrapper whose leaf is in the cart shows that leaf's
                                            // details.
                                            LeafPackage leafPackage = isWrapperLeafAddedInCart(mCartAddedIdSet, data.getLeafPackages());
                                            if (storeListingData.size() > position && leafPackage != null) {
                                                data.setAddedToCart(true);
                                                data.setLeafAddedToCart(true);
                                                data.setLeafProductName(leafPackage.getPackageSortName());
                                                data.setLeafProductId(leafPackage.getId());
                                                data.setSyllabusPdfPath(leafPackage.getCourseSyllabus());
                                                storeListingData.set(position, data);
                                                adapter.setStoreListingData(storeListingData);
                                            }
                                            // Buy flow: checkout opens only once the server
                                            // confirms the package is in the cart.
                                            if (isFromBuy && mCartAddedIdSet.contains(package_id)) {
                                                if (null != mContext) {
                                                    CheckoutFragment fragment = new CheckoutFragment();
                                                    fragment.setCartItemsList(mCartAddedIdSet);
                                                    Bundle bundle = new Bundle();
                                                    bundle.putString("activity", actionFrom);
                                                    fragment.setArguments(bundle);
                                                    BaseMaterialFragment.addToBackStack(mContext, fragment);

                                                    // In the buy flow the MoEngage add-to-cart event
                                                    // fires after navigation.
                                                    CommonUtils.moEngageAddToCartEvent(mContext, package_id, eduStoreData);
                                                }
                                            } else {
                                                // A success status that still leaves the package out
                                                // of the cart is shown through the error handler,
                                                // and no MoEngage event is sent.
                                                if (!mCartAddedIdSet.contains(package_id) && null != mContext) {
                                                    VolleyResponseErrorHandler responseErrorHandler = new VolleyResponseErrorHandler(mContext);
                                                    responseErrorHandler.handleErrorMessage(responseObject.optString("msg"));
                                                } else if (null != mContext) {
                                                    CommonUtils.moEngageAddToCartEvent(mContext, package_id, eduStoreData);
                                                    Toast.makeText(mContext, responseObject.optString("msg"), Toast.LENGTH_SHORT).show();
                                                }
                                            }
                                        } else {
                                            if (null != mContext) {
                                                Toast.makeText(mContext, responseObject.optString("msg"), Toast.LENGTH_SHORT).show();
                                            }
                                        }
                                    }
                                } catch (Exception e) {
                                }
                            }
                        }
                    }
                }, EduStoreListingFragment.this) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {

                // Sends the package id, its type, the comma-joined snapshot and two empty strings
                // for the remaining parameters.
                return PostParameters.setAddRemoveCartApiParams(mContext, package_id, package_type,
                        ids.toString(), "", "");
            }
        };

        // Same no-cache, 90 s, single-attempt policy as the other requests.
        mStringRequest.setShouldCache(false);
        mStringRequest.setRetryPolicy(new DefaultRetryPolicy(90000, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        AppController.getInstance().addToRequestQueue(mStringRequest, CART_ADD_REMOVE_ID);
    }

    /**
     * Returns the first leaf, in list order, whose id is in the cart, or null when none is or the
     * list is empty.
     */
    private LeafPackage isWrapperLeafAddedInCart(HashSet<String> cartItemsList, List<LeafPackage> leafPackages) {
        for (LeafPackage lp : leafPackages) {
            if (cartItemsList.contains(lp.getId())) {
                return lp;
            }
        }
        return null;
    }

    /**
     * Appends one category's products to storeListingData, inserting the category name before its
     * first listed row. The parameter shadows the productList field; here it is one category's
     * JSON object.
     */
    private void getStoreLisData(JSONObject productList) {
        try {
            JSONArray products = productList.optJSONArray("products");
            if (null != products && products.length() > 0) {
                // The header is inserted only if this exact string is not already in the list, so
                // a category appears once however many times it is processed.
                String category=productList.optString("category");
                for (int i = 0; i < products.length(); i++) {
                    JSONObject item = products.optJSONObject(i);
                    EduStoreData data = new EduStoreData(item);
                    // Rows are flagged from the cart set as it stands now, which is why
                    // parseListingData fills the set before calling this.
                    if (mCartAddedIdSet.contains(data.getTestId())) {
                        data.setAddedToCart(true);
                    }
                    LeafPackage leafPackage = isWrapperLeafAddedInCart(mCartAddedIdSet, data.getLeafPackages());

                    // A leaf in the cart overrides the row's display fields with that leaf's id,
                    // short name and syllabus path.
                    if (leafPackage != null) {
                        data.setAddedToCart(true);
                        data.setLeafAddedToCart(true);
                        data.setLeafProductId(leafPackage.getId());
                        data.setLeafProductName(leafPackage.getPackageSortName());
                        data.setSyllabusPdfPath(leafPackage.getCourseSyllabus());
                    }
                    // only products known to the billing client are listed, under their category header
                    for (SkuDetails details : skuDetails) {

                        // A product is listed once for each SKU whose id equals its test id, and
                        // its header goes in just before the first such row.
                        if (details.getSku().equals(data.getTestId())) {
                            if(!storeListingData.contains(category)){
                                storeListingData.add(category);
                            }
                            storeListingData.add(data);
                        }
                    }
                }
            }
        } catch (Exception e) {
            // Any exception stops this category's remaining products; rows already appended stay
            // in the list.
            e.toString();
        }
    }

    /**
     * Asks the base class to show the filter menu item.
     */
    @Override
    protected boolean isShowFilterMenu() {
        return true;
    }

    /**
     * Layout that holds the recycler view, error panel, retry text and chat button.
     */
    @Override
    public int getFragmentLayout() {
        return R.layout.layout_edu_store;
    }

    //for backward compatibility
    @SuppressWarnings("deprecation")
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        if (item.getItemId() == R.id.edu_list_filter) {

            if (null != mContext && CommonUtils.isConnectionAvailable(mContext)) {

                if (categoryList.size() > 0) {
                    EduStoreFilterFragment fragment = new EduStoreFilterFragment();
                    Bundle bundle = new Bundle();
                    // Passing the current set lets the dialog start from the previous choice, and
                    // onDismiss reads the result back.
                    fragment.setSelectedValues(selectedFilterValues);
                    bundle.putStringArrayList("category_list", categoryList);
                    fragment.setArguments(bundle);
                    if (null != categoryList) {
                        fragment.setOnFragmentDialogDismissListener(this);
                        fragment.show(getFragmentManager(), null);
                    }
                }

            } else {
                if (null != mContext) {
                    Toast.makeText(mContext, getString(R.string.internet_connection_error), Toast.LENGTH_LONG).show();
                }
            }

        } else if (item.getItemId() == R.id.cart_menu) {
            if (null != mContext && CommonUtils.isConnectionAvailable(mContext)) {
                // With an empty cart the cart icon does nothing.
                if (null != mCartAddedIdSet && mCartAddedIdSet.size() > 0) {
                    if (null != mContext) {
                        CheckoutFragment fragment = new CheckoutFragment();
                        fragment.setCartItemsList(mCartAddedIdSet);
                        Bundle bundle = new Bundle();
                        bundle.putString("activity", actionFrom);
                        bundle.putString("user_id", OnlineTestPreferences.getString(mContext, "username"));
                        fragment.setArguments(bundle);
                        // The same bundle serves as the checkout arguments and the analytics event
                        // parameters.
                        CommonUtils.pushCustomEvent(mContext, "purchase_cart_icon_click", bundle);
                        addToBackStack(mContext, fragment);
                    }
                }
            } else if (null != mContext) {
                Toast.makeText(mContext, getString(R.string.internet_connection_error), Toast.LENGTH_LONG).show();
            }
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onSaveInstanceState(BaseFragmentViewHolder fragmentViewHolder, Bundle savedInstanceState) {
    }

    @Override
    protected void onRestoreInstanceState(BaseFragmentViewHolder fragmentViewHolder, Bundle savedInstanceState) {
    }

    /**
     * Holds the list, the error panel with its message and retry text, and the chat button. All of
     * them are looked up once when the holder is built.
     */
    public static class EduStoreListFragmentViewHolder extends BaseFragmentViewHolder {
        private RecyclerView recyclerView;
        private TextView tvErrorMessage;
        private RelativeLayout rlErrorMsg;
        private TextView tvTryAgain;
        private FloatingActionButton fabChat;

        public EduStoreListFragmentViewHolder(View itemView) {
            super(itemView);
            recyclerView = (RecyclerView) getViewById(R.id.edu_store_recycler_view);
            tvErrorMessage = (TextView) itemView.findViewById(R.id.tvErrorMessage);
            fabChat = (FloatingActionButton) getViewById(R.id.fab_chat);
            rlErrorMsg = (RelativeLayout) itemView.findViewById(R.id.rlErrorMsg);
            tvTryAgain = (TextView) itemView.findViewById(R.id.tvTryAgain);

            // Gives the recycler view a vertical linear layout before any adapter is attached.
            recyclerView.setLayoutManager(new LinearLayoutManager(getRootView().getContext()));

        }
    }

}
