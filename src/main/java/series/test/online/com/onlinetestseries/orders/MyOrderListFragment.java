/*
 * Shows the signed-in user's order list and the store shortcuts around it. Once the view holder
 * exists, and again when the retry link is tapped, it sends two POST requests with the same
 * dashboard parameters. The orders request reports back to this class's own listener methods,
 * which hand a success body to parseListingData to fill the RecyclerView. The product request uses
 * inline listeners to collect the ids in enablePackageList, which the store shortcuts later pass
 * on. Both requests share mContext (cleared on detach), the loading dialog and the error panel, so
 * whichever reply arrives last decides what that panel shows.
 */
package series.test.online.com.onlinetestseries.orders;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import series.test.online.com.onlinetestseries.AppController;
import series.test.online.com.onlinetestseries.BaseMaterialFragment;
import series.test.online.com.onlinetestseries.R;
import series.test.online.com.onlinetestseries.constant.Constants;
import series.test.online.com.onlinetestseries.moengage.MoEngageEventConstant;
import series.test.online.com.onlinetestseries.store.EduStoreListingFragment;
import series.test.online.com.onlinetestseries.utils.CommonUtils;
import series.test.online.com.onlinetestseries.utils.OnlineTestLog;
import series.test.online.com.onlinetestseries.utils.OnlineTestPreferences;
import series.test.online.com.onlinetestseries.utils.ValidationUtils;
import series.test.online.com.onlinetestseries.utils.fabmenu.FloatingActionButton;
import series.test.online.com.onlinetestseries.webservices.PostParameters;
import series.test.online.com.onlinetestseries.webservices.VolleyResponseErrorHandler;
import series.test.online.com.onlinetestseries.webservices.WebServiceConstants;

/**
 * Serves as the success and error listener for the orders request only, and as the click listener
 * for the five views wired in onFragmentViewHolderCreated.
 */
public class MyOrderListFragment extends BaseMaterialFragment implements Response.Listener<String>, Response.ErrorListener, View.OnClickListener {
    /**
     * Set on attach and nulled in onDetach; every callback checks it because a Volley reply can
     * arrive after the fragment has left its activity.
     */
    private FragmentActivity mContext;
    /**
     * Queue tag for the orders request; the product request uses GET_PRODUCT_ID_API instead.
     */
    private static final String ID_MY_ORDER_LIST = "my_order_list";
    private LayoutInflater inflater;
    private AlphaAnimation buttonClick = new AlphaAnimation(1F, 0.8F);
    private LinkedHashMap<String, String> languageMap;
    private int selectedPos = -1;
    /**
     * Both are rebuilt on every parseListingData call, so an earlier adapter and list are simply
     * replaced.
     */
    MyOrderItemAdapter adapter;
    ArrayList<MyOrdersItem> arraylist;
    /**
     * Stays null until a product-list success reply carries a "data" array, so a store shortcut
     * tapped before that passes a null "product_list" entry.
     */
    private ArrayList<String> enablePackageList = null;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        inflater = LayoutInflater.from(mContext);
        setTitle(getResources().getString(R.string.my_orders));
    }

    /**
     * Both overloads route to onAttachToContext, so mContext is set whichever one the platform
     * calls; assigning the same activity twice changes nothing.
     */
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        onAttachToContext(context);
    }

    @SuppressWarnings("deprecation")
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        onAttachToContext(activity);
    }

    /**
     * The cast expects the host to be a FragmentActivity; any other Context type would throw here.
     */
    private void onAttachToContext(Context context) {
        if (context != null) {
            mContext = (FragmentActivity) context;
        }
    }


    /**
     * After this, response handlers and clicks skip their UI work because of the mContext checks.
     */
    @Override
    public void onDetach() {
        super.onDetach();
        mContext = null;
    }


    @Override
    public int getFragmentLayout() {
        return R.layout.layout_my_order_list;
    }

    @Override
    public BaseMaterialFragment.BaseFragmentViewHolder createFragmentViewHolder(View v) {
        return new MyOrderListFragmentViewHolder(v);
    }


    /**
     * The cast holds because createFragmentViewHolder always builds this subclass.
     */
    @Override
    public MyOrderListFragmentViewHolder getFragmentViewHolder() {
        return (MyOrderListFragmentViewHolder) super.getFragmentViewHolder();
    }

    /**
     * Every clickable view shares this fragment as its listener, and onClick tells them apart by
     * id.
     */
    @Override
    public void onFragmentViewHolderCreated(BaseMaterialFragment.BaseFragmentViewHolder viewHolder, @Nullable Bundle savedInstanceState) {
        super.onFragmentViewHolderCreated(viewHolder, savedInstanceState);
        MyOrderListFragmentViewHolder holder = getFragmentViewHolder();
        holder.viewNoTest.setOnClickListener(this);
        holder.updateTextNotification.setOnClickListener(this);
        holder.fabChat.setOnClickListener(this);
        holder.cvSuggestedPackage.setOnClickListener(this);
        holder.tvTryAgain.setOnClickListener(this);

        // The two connectivity checks are identical, so when online both requests start together;
        // with mContext null neither starts and the error panel is left untouched.
        if (mContext != null && CommonUtils.isConnectionAvailable(mContext)) {
            holder.rlErrorMsg.setVisibility(View.GONE);
            makeMyOrderListAPICall();
        } else if (mContext != null) {
            holder.rlErrorMsg.setVisibility(View.VISIBLE);
            holder.tvErrorMessage.setText(getString(R.string.internet_disconnection));
        }
        if (mContext != null && CommonUtils.isConnectionAvailable(mContext)) {
            holder.rlErrorMsg.setVisibility(View.GONE);
            getProductList();
        } else if (mContext != null) {
            holder.rlErrorMsg.setVisibility(View.VISIBLE);
            holder.tvErrorMessage.setText(getString(R.string.internet_disconnection));
        }

    }

    @Override
    protected boolean isShowOverFlowMenu() {
        return false;
    }

    /**
     * Nothing is saved or restored; the lists are fetched again each time the view holder is
     * created.
     */
    @Override
    protected void onRestoreInstanceState(BaseMaterialFragment.BaseFragmentViewHolder viewHolder, Bundle savedInstanceState) {

    }

    @Override
    public void onSaveInstanceState(BaseMaterialFragment.BaseFragmentViewHolder viewHolder, Bundle outState) {


    }


    public static class MyOrderListFragmentViewHolder extends BaseMaterialFragment.BaseFragmentViewHolder {

        /**
         * Java runs this field initializer after super(v), so the root view is already available
         * to getViewById.
         */
        private RecyclerView recyclerView = (RecyclerView) getViewById(R.id.ordersRecycleView);
        private CardView viewNoTest;
        private CardView cvSuggestedPackage;
        TextView updateTextNotification;
        private FloatingActionButton fabChat;
        private RelativeLayout rlParent;
        private RelativeLayout rlErrorMsg;
        private TextView tvTryAgain, tvErrorMessage;

        public MyOrderListFragmentViewHolder(View v) {
            super(v);


            LinearLayoutManager layoutManager = new LinearLayoutManager(getRootView().getContext());
            recyclerView.setLayoutManager(layoutManager);
            // VERTICAL is already LinearLayoutManager's default, so setting it after
            // setLayoutManager does not change the layout.
            layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
            recyclerView.setItemAnimator(new DefaultItemAnimator());
            viewNoTest = (CardView) getViewById(R.id.viewNoOrders);
            cvSuggestedPackage = (CardView) getViewById(R.id.cvSuggestedPackage);
            updateTextNotification = (TextView) getViewById(R.id.upload_doc_notification);
            fabChat = (FloatingActionButton) getViewById(R.id.fab_chat);

            rlParent = v.findViewById(R.id.rl_parent);
            rlErrorMsg = v.findViewById(R.id.rlErrorMsg);
            tvErrorMessage = v.findViewById(R.id.tvErrorMessage);
            tvTryAgain = v.findViewById(R.id.tvTryAgain);
        }

    }

    /**
     * Shows the loading dialog, then posts to the orders endpoint; replies go to this class's
     * onResponse and onErrorResponse.
     */
    private void makeMyOrderListAPICall() {
        if (mContext == null) return;
        showLoadingDialog(mContext, getString(R.string.loading));
        StringRequest stringRequest = new StringRequest(Request.Method.POST, WebServiceConstants.GET_USER_ORDER_STORE_DATA, this, this) {
            @Override
            protected Map<String, String> getParams() throws com.android.volley.AuthFailureError {
                return PostParameters.setDashboardParams(mContext);
            }
        };
        // With caching off, every call goes to the network rather than returning an earlier reply.
        stringRequest.setShouldCache(false);
        // A 90000 ms timeout with zero retries means a single attempt; after 90 s without a reply,
        // onErrorResponse runs.
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(90000, 0, 1));
        AppController.getInstance().addToRequestQueue(stringRequest, ID_MY_ORDER_LIST);
    }

    private String GET_PRODUCT_ID_API="get_product_id";
    /**
     * Unlike the orders call, this shows no dialog of its own, but both of its callbacks still
     * hide the shared one.
     */
    private void getProductList() {
        StringRequest stringRequest = new StringRequest(Request.Method.POST, WebServiceConstants.GET_PRODUCT_LIST,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String s) {
                        // Because this hides the dialog that the orders call opened, the dialog
                        // can close as soon as this request finishes, even while the orders
                        // request is still pending.
                        hideLoadingDialog();
                        final MyOrderListFragmentViewHolder holder = getFragmentViewHolder();
                        try {
                            OnlineTestLog.d(String.format(" Response handled: (%s)", "" + s));
                            JSONObject jsonObject = new JSONObject(s);
                            // Work stops if the fragment is detached, the activity is finishing,
                            // or ValidationUtils rejects the reply.
                            if (mContext != null
                                    && !mContext.isFinishing()
                                    && isAdded()
                                    && ValidationUtils.validateVolleyResponse(jsonObject, mContext)) {
                                if (jsonObject.has("status") && jsonObject.optString("status").equalsIgnoreCase("success")) {
                                    holder.rlParent.setVisibility(View.VISIBLE);
                                    holder.rlErrorMsg.setVisibility(View.GONE);
                                    // If "data" is missing, enablePackageList keeps whatever an
                                    // earlier reply left in it.
                                    JSONArray dataJsonArray = jsonObject.optJSONArray("data");
                                    if (null != dataJsonArray) {
                                        enablePackageList = new ArrayList<>();
                                        for (int index = 0; index < dataJsonArray.length(); index++) {
                                            // Entries that are not objects come back null and are
                                            // skipped; an object without "id" adds "" because
                                            // optString returns an empty string, never null.
                                            // Example: [{"id":"12"},"x",{}] gives ["12", ""].
                                            JSONObject object = dataJsonArray.optJSONObject(index);
                                            if (null != object && object.optString("id") != null) {
                                                enablePackageList.add(object.optString("id"));
                                            }

                                        }
                                    }

                                } else if (new JSONObject(s).optString("status").equals("error")) {
                                    holder.rlParent.setVisibility(View.GONE);
                                    holder.rlErrorMsg.setVisibility(View.VISIBLE);
                                    holder.tvErrorMessage.setText(new JSONObject(s).optString("msg"));
                                }
                            }
                        } catch (Exception ex) {
                            ex.printStackTrace();
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                hideLoadingDialog();
                if (mContext != null
                        && !mContext.isFinishing()
                        && isAdded()
                        && !CommonUtils.isConnectionAvailable(mContext)) {
                    final MyOrderListFragmentViewHolder holder = getFragmentViewHolder();
                    holder.rlErrorMsg.setVisibility(View.VISIBLE);
                    holder.rlParent.setVisibility(View.GONE);
                    holder.tvErrorMessage.setText(getString(R.string.internet_disconnection));
                } else if (mContext != null) {
                    new VolleyResponseErrorHandler(mContext).handleError(volleyError);
                }
            }
        }) {
            @Override
            protected Map<String, String> getParams() throws com.android.volley.AuthFailureError {
                return PostParameters.setDashboardParams(mContext);

            }
        };
        stringRequest.setShouldCache(false);
        // Volley's DefaultRetryPolicy adds timeout × multiplier on each retry, so with multiplier
        // 1 the timeout doubles: the six attempts wait up to 90000, 180000, 360000, 720000,
        // 1440000 and 2880000 ms.
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(90000, 5, 1));
        AppController.getInstance().addToRequestQueue(stringRequest, GET_PRODUCT_ID_API);
    }


    @Override
    public void onErrorResponse(VolleyError volleyError) {
        hideLoadingDialog();
        if (mContext != null
                && !mContext.isFinishing()
                && isAdded()
                && !CommonUtils.isConnectionAvailable(mContext)) {
            final MyOrderListFragmentViewHolder holder = getFragmentViewHolder();
            holder.rlErrorMsg.setVisibility(View.VISIBLE);
            holder.rlParent.setVisibility(View.GONE);
            holder.tvErrorMessage.setText(getString(R.string.internet_disconnection));
        } else if (mContext != null) {
            new VolleyResponseErrorHandler(mContext).handleError(volleyError);
        }

    }

    @Override
    public void onResponse(String response) {
        // Returning early also leaves hideLoadingDialog uncalled, which is harmless only because
        // the fragment is already detached.
        if (mContext == null) {
            return;
        }
        hideLoadingDialog();
        OnlineTestLog.d(String.format(" Response handled: (%s)", "" + response));
        final MyOrderListFragmentViewHolder holder = getFragmentViewHolder();
        // If ValidationUtils.validateObject rejects the raw string, a generic error message is
        // shown instead of parsing.
        if (ValidationUtils.validateObject(response)) {
            try {
                JSONObject jsonObject = new JSONObject(response);
                if (mContext != null
                        && !mContext.isFinishing()
                        && isAdded()
                        && ValidationUtils.validateVolleyResponse(jsonObject, mContext)) {
                    // On success the string is parsed once more and the whole top-level object
                    // goes to parseListingData; an "error" status hides the content and shows the
                    // server's "msg".
                    if (jsonObject.optString("status").equalsIgnoreCase("success")) {
                        holder.rlParent.setVisibility(View.VISIBLE);
                        holder.rlErrorMsg.setVisibility(View.GONE);
                        JSONObject object = new JSONObject(response);
                        parseListingData(object);
                    } else if (new JSONObject(response).optString("status").equalsIgnoreCase("error")) {
                        holder.rlParent.setVisibility(View.GONE);
                        holder.rlErrorMsg.setVisibility(View.VISIBLE);
                        holder.tvErrorMessage.setText(new JSONObject(response).optString("msg"));
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        } else if (mContext != null && isAdded()) {
            new VolleyResponseErrorHandler(mContext).handleErrorMessage(getString(R.string.error_msg));
        }
    }


    @Override
    public void onClick(View v) {
        try {
            MyOrderListFragmentViewHolder holder = getFragmentViewHolder();
            // Reads the JSONObject stored under the R.id.orderListObj tag on the banner view; if
            // no tag is set, the cast yields null and that null is passed on.
            if (null != mContext && v.getId() == R.id.upload_doc_notification) {
                UploadDocumentsFragment uploadDocumentsFragment = new UploadDocumentsFragment();
                uploadDocumentsFragment.setOrderJsonObj((JSONObject) v.getTag(R.id.orderListObj));
                CommonUtils.addFragment(uploadDocumentsFragment, mContext);
            } else if (null != mContext && v.getId() == R.id.viewNoOrders) {
                EduStoreListingFragment eduStoreListingFragment = new EduStoreListingFragment();
                Bundle bundle = new Bundle();
                bundle.putStringArrayList("product_list", enablePackageList);
                eduStoreListingFragment.setArguments(bundle);
                addToBackStack(mContext, eduStoreListingFragment);
            }else if (null!=mContext &&  v.getId() == R.id.fab_chat){


            // Logs a support event with the stored username under two analytics calls, then opens
            // the support chat.
            Bundle bundle = new Bundle();
            bundle.putString("user_id", OnlineTestPreferences.getString(mContext, "username"));
            CommonUtils.pushCustomEvent(mContext, "support_button_pressed", bundle);
            CommonUtils.moEngageCustomEventWithItemName(mContext, MoEngageEventConstant.SUPPORT_PRESSED, "Support Button Pressed");
            CommonUtils.supportChatStart(mContext);
        }else if (null!=mContext && v.getId()==R.id.cvSuggestedPackage){
            // Same as the empty-orders card, but also adds "action_from" = "suggested_package" so
            // the store listing can tell where it was opened from.
            EduStoreListingFragment eduStoreListingFragment = new EduStoreListingFragment();
            Bundle bundle = new Bundle();
            bundle.putStringArrayList("product_list", enablePackageList);
            bundle.putString("action_from", "suggested_package");
            eduStoreListingFragment.setArguments(bundle);
            addToBackStack(mContext, eduStoreListingFragment);

        }else if (null!=mContext && v.getId()==R.id.tvTryAgain){
            // Repeats the startup check, but here an offline state also hides rlParent; each
            // request is sent only when a connection is present.
            if (CommonUtils.isConnectionAvailable(mContext)) {
                holder.rlErrorMsg.setVisibility(View.GONE);
                makeMyOrderListAPICall();
            } else {
                holder.rlErrorMsg.setVisibility(View.VISIBLE);
                holder.rlParent.setVisibility(View.GONE);
                holder.tvErrorMessage.setText(getString(R.string.internet_disconnection));
            }
            if (CommonUtils.isConnectionAvailable(mContext)) {
                holder.rlErrorMsg.setVisibility(View.GONE);
                getProductList();
            } else {
                holder.rlErrorMsg.setVisibility(View.VISIBLE);
                holder.rlParent.setVisibility(View.GONE);
                holder.tvErrorMessage.setText(getString(R.string.internet_disconnection));
            }
        }



        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Reads the top-level reply object: the document banner, the suggested-package card, then the
     * "order_list" array.
     */
    void parseListingData(JSONObject dataJsonObject) {
        if (null == mContext) return;
        try {
            MyOrderListFragmentViewHolder holder = getFragmentViewHolder();
            // The banner appears only when "is_doc_required" is true, and shows
            // "doc_required_message" as its text.
            if (dataJsonObject.has("is_doc_required") && dataJsonObject.optBoolean("is_doc_required")) {
                holder.updateTextNotification.setVisibility(View.VISIBLE);
                holder.updateTextNotification.setText(dataJsonObject.optString("doc_required_message"));
            } else {
                holder.updateTextNotification.setVisibility(View.GONE);
            }
            // The card changes only when "menu_grid_list" is present. Example:
            // {"suggested_package":1} shows it, 0 or a missing key hides it, and a reply without
            // "menu_grid_list" keeps the card's current state.
            if (dataJsonObject.has("menu_grid_list")){
                JSONObject menu_grid_listJsonObj=dataJsonObject.optJSONObject("menu_grid_list");
                if (null!=menu_grid_listJsonObj && menu_grid_listJsonObj.optInt("suggested_package")==1){
                    holder.cvSuggestedPackage.setVisibility(View.VISIBLE);
                }else
                {
                    holder.cvSuggestedPackage.setVisibility(View.GONE);
                }
            }
            // Any non-empty reply object rebuilds the list; if "order_list" is missing or empty,
            // arraylist stays empty and the no-orders card is shown below.
            if (null != dataJsonObject
                    && dataJsonObject.length() > 0) {
                arraylist = new ArrayList<MyOrdersItem>();
                try {
                    if (dataJsonObject.optJSONArray("order_list") != null
                            && dataJsonObject.optJSONArray("order_list").length() > 0) {
                        MyOrdersItem myOrderItem;
                        JSONArray jsonArray = dataJsonObject.optJSONArray("order_list");
                        for (int index = 0; index < jsonArray.length(); index++) {
                            JSONObject jsonObject = jsonArray.optJSONObject(index);
                            myOrderItem = new MyOrdersItem(jsonObject);
                            // Adding at index equals appending here, since the list size always
                            // matches index at this point.
                            arraylist.add(index, myOrderItem);
                        }
                    }
                    if (null != arraylist
                            && arraylist.size() > 0 && mContext != null) {
                        // Both analytics events fire on every parse that yields at least one
                        // order, including re-parses after a retry.
                        Bundle bundle = new Bundle();
                        bundle.putString("user_id", OnlineTestPreferences.getString(mContext, "username"));
                        CommonUtils.pushCustomEvent(mContext, "student_my_orders", bundle);
                        CommonUtils.moEngageCustomEventWithItemName(mContext, MoEngageEventConstant.CLICKED_MY_ORDERS, "Student My Orders");

                        holder.viewNoTest.setVisibility(View.GONE);
                        holder.recyclerView.setVisibility(View.VISIBLE);
                        // A new adapter is built for each parse and replaces the RecyclerView's
                        // current one.
                        adapter = new MyOrderItemAdapter(mContext, arraylist);
                        holder.recyclerView.setAdapter(adapter);
                        adapter.SetOnItemClickListener(new MyOrderItemAdapter.OnOrderItemClickListener() {
                            @Override
                            public void onItemClick(View view, String receiptUrl) {
                                try {
                                    if (TextUtils.isEmpty(receiptUrl))
                                        return;
                                    if (!receiptUrl.toLowerCase().contains(Constants.HTTPS)) {
                                        receiptUrl = Constants.HTTPS + receiptUrl;
                                    }
                                    Intent receiptIntent = new Intent(Intent.ACTION_VIEW);
                                    // The URL is trimmed and only its scheme is lower-cased; the
                                    // path and query keep their case.
                                    receiptIntent.setData(Uri.parse(receiptUrl.trim()).normalizeScheme());
                                    // With no app able to handle the URI, startActivity throws
                                    // ActivityNotFoundException, which the catch below logs.
                                    startActivity(receiptIntent);
                                } catch (Exception ex) {
                                    ex.printStackTrace();
                                }
                            }
                        });
                    } else {
                        // With no orders, the empty-state card replaces the list.
                        holder.viewNoTest.setVisibility(View.VISIBLE);
                        holder.recyclerView.setVisibility(View.GONE);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }


    }
}
