/*
 * Shows two scrolling lists, packages and tests, built from a JSON response that a parent hands
 * in, and lets the user add packages to the cart or go on to checkout. The response arrives
 * through setData or setDataResponseFromParent. setAiootAdapter turns it into lists, and it runs
 * from setData when the activity is known or from onFragmentViewHolderCreated. Buy and add taps
 * from the package adapter come back through the CheckoutCallback methods. These post to one of
 * two cart endpoints with Volley. Each successful reply updates the shared set of cart ids, the
 * stored cart count and the tapped row, and it may open CheckoutFragment, which is decided by the
 * isFromBuy flag or parameter.
 */
package series.test.online.com.onlinetestseries.aioot;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.RetryPolicy;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import series.test.online.com.onlinetestseries.AppController;
import series.test.online.com.onlinetestseries.BaseMaterialFragment;
import series.test.online.com.onlinetestseries.EnterRollNUmberDialog;
import series.test.online.com.onlinetestseries.R;
import series.test.online.com.onlinetestseries.fragmentinterface.CheckoutCallback;
import series.test.online.com.onlinetestseries.store.CheckoutFragment;
import series.test.online.com.onlinetestseries.utils.OnlineTestPreferences;
import series.test.online.com.onlinetestseries.utils.ValidationUtils;
import series.test.online.com.onlinetestseries.utils.fabmenu.FloatingActionButton;
import series.test.online.com.onlinetestseries.webservices.PostParameters;
import series.test.online.com.onlinetestseries.webservices.VolleyResponseErrorHandler;
import series.test.online.com.onlinetestseries.webservices.WebServiceConstants;

/**
 * Serves as the Volley error listener for both cart requests below. Its own onResponse only hides
 * the loader, because the cart requests use anonymous success listeners.
 */
public class AiootFragment extends BaseMaterialFragment implements
        Response.ErrorListener, Response.Listener<String>, CheckoutCallback {


    /**
     * Tag under which both the add request and the swap request are queued.
     */
    private static final String CART_ADD_REMOVE_ID = "cart_add_remove_id";

    public static final int DOWNLOAD_REQUEST = 0x64;

    /**
     * Host activity, set in onAttach. Most methods check it for null before they touch views,
     * dialogs or requests.
     */
    private FragmentActivity mContext;

    Dialog builder;
    private EnterRollNUmberDialog dialog;
    public static final String DOWNLOAD_COUNT_API_ID = "download_count_api";
    AiootPackageListAdapter mPackageAdapter;
    /**
     * Holds the package_details, test_details and cart_package_ids arrays. It starts as an empty
     * object, so a build before setData throws inside setAiootAdapter's try and is logged.
     */
    private JSONObject myPackageListResponse = new JSONObject();
    /**
     * Package rows, replaced on each rebuild. The cart replies index into this list by adapter
     * position and hand the updated list back to the adapter.
     */
    ArrayList<AiootPackageDetails> aiootPackageList = new ArrayList<>();
    ArrayList<AiootTest> aiootTestList = new ArrayList<>();

    LinkedHashMap<String, String> languageMap = new LinkedHashMap<>();

    private static int selectedPos = -1;
    /**
     * Package ids known to be in the cart. It is reset from cart_package_ids on each rebuild and
     * merged with the server's ids on each successful cart reply, and its size becomes the stored
     * cart count.
     */
    private HashSet<String> mCartAddedIdSet = new HashSet<>();

    /**
     * Hides any loader left by a request still in flight and resets the static selection index,
     * which would otherwise carry over into the next instance.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        hideLoadingDialog();
        selectedPos = -1;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    /**
     * Stores the response and rebuilds at once if attached. Otherwise the build waits until
     * onFragmentViewHolderCreated runs with an activity present.
     */
    public void setData(JSONObject packageListResponse) {
        this.myPackageListResponse = packageListResponse;
        if (mContext != null) {
            setAiootAdapter();
        }
    }

    /**
     * Parses both arrays with Gson into typed lists and refills the cart-id set. It then gives
     * each RecyclerView its own LinearLayoutManager, adapter and divider. Any exception, such as a
     * missing package_details or test_details key, is caught and logged, and the remaining steps
     * are skipped.
     */
    private void setAiootAdapter() {
        AiootFragmentViewHolder fragmentViewHolder = getFragmentViewHolder();

        // Inflater from the activity's base context, passed to both adapters for building rows.
        LayoutInflater inflater = (LayoutInflater) mContext
                .getBaseContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        try {
            aiootPackageList = new Gson().fromJson(myPackageListResponse.getJSONArray("package_details").toString(), new TypeToken<List<AiootPackageDetails>>() {
            }.getType());
            aiootTestList = new Gson().fromJson(myPackageListResponse.getJSONArray("test_details").toString(), new TypeToken<List<AiootTest>>() {
            }.getType());
            Log.e("AiootList", aiootPackageList.toString());

            // Cleared before refilling, so the set mirrors this response exactly. For example, [7,
            // 9] leaves the set as {7, 9}, whatever it held before.
            JSONArray cartPackageArray = myPackageListResponse.optJSONArray("cart_package_ids");
            mCartAddedIdSet.clear();
            for (int i = 0; i < cartPackageArray.length(); i++) {
                mCartAddedIdSet.add(cartPackageArray.optString(i));
            }

            fragmentViewHolder.rvAiootPackage.setHasFixedSize(true);
            fragmentViewHolder.rvAiootTest.setHasFixedSize(true);
            LinearLayoutManager mLayoutManger = new LinearLayoutManager(mContext);
            LinearLayoutManager mLayoutManger2 = new LinearLayoutManager(mContext);
            fragmentViewHolder.rvAiootPackage.setLayoutManager(mLayoutManger);
            fragmentViewHolder.rvAiootTest.setLayoutManager(mLayoutManger2);
            AiootTestListAdapter aiootTestListAdapter = new AiootTestListAdapter(aiootTestList, inflater, mContext);
            fragmentViewHolder.rvAiootTest.setAdapter(aiootTestListAdapter);
            DividerItemDecoration decoration2 = new DividerItemDecoration(fragmentViewHolder.rvAiootTest.getContext(), mLayoutManger2
                    .getOrientation());
            fragmentViewHolder.rvAiootTest.addItemDecoration(decoration2);
            // The package adapter gets this fragment as its CheckoutCallback, so its buy and add
            // taps land in callCheckout and callAddToCart.
            mPackageAdapter = new AiootPackageListAdapter(aiootPackageList, inflater, mContext, this);
            fragmentViewHolder.rvAiootPackage.setAdapter(mPackageAdapter);
            DividerItemDecoration decoration1 = new DividerItemDecoration(fragmentViewHolder.rvAiootPackage.getContext(), mLayoutManger2
                    .getOrientation());
            fragmentViewHolder.rvAiootPackage.addItemDecoration(decoration1);

        } catch (Exception e) {
            Log.e("Exception", e.getMessage());
        }
    }

    /**
     * Hides the loader first so it never stays on screen after a failed cart call, then shows the
     * error only while the activity is still running.
     */
    @Override
    public void onErrorResponse(VolleyError error) {
        hideLoadingDialog();
        if (mContext != null && !mContext.isFinishing()) {
            VolleyResponseErrorHandler errorHandler = new VolleyResponseErrorHandler(mContext);
            errorHandler.handleError(error);
        }
    }

    @Override
    public void onResponse(String response) {
        hideLoadingDialog();
    }


    /**
     * A buy tap on a package that is already in the cart, known locally or flagged by the adapter,
     * goes straight to checkout with the current ids. Otherwise the package is added first with
     * the isFromBuy field set, so the add reply opens checkout once the server lists the id. An
     * item that is not an AiootPackageDetails is ignored.
     */
    @Override
    public void callCheckout(String packageId, int adapterPosition, boolean isAddedToCart, Object currentItem) {
        isFromBuy = true;
        if (mCartAddedIdSet.contains(packageId) || isAddedToCart) {
            if (mContext != null) {
                CheckoutFragment checkOutFragment = new CheckoutFragment();
                checkOutFragment.setCartItemsList(mCartAddedIdSet);
                Bundle bundle2 = new Bundle();
                // Tells CheckoutFragment which screen opened it.
                bundle2.putString("activity", "AIOOT");
                checkOutFragment.setArguments(bundle2);
                addToBackStack(mContext, checkOutFragment);


            }
        } else if (currentItem instanceof AiootPackageDetails) {
            hitAddRemoveCartApi(packageId, "Pending", adapterPosition, (AiootPackageDetails) currentItem);
        }
    }

    /**
     * Clears isFromBuy so the add reply stays on this screen. A package already in the set only
     * gets a toast; otherwise the add is posted with status "Pending".
     */
    @Override
    public void callAddToCart(String packageId, int adapterPosition, Object currentObject) {
        isFromBuy = false;
        if (mContext != null && mCartAddedIdSet.contains(packageId)) {
            Toast.makeText(mContext, "Package already added in your cart.", Toast.LENGTH_SHORT).show();
        } else if (currentObject instanceof AiootPackageDetails) {
            hitAddRemoveCartApi(packageId, "Pending", adapterPosition, (AiootPackageDetails) currentObject);
        }
    }

    @Override
    public void callDeleteItemFromCart(String currentItem, Object currentObject) {
        // do nothing
    }
    /**
     * Replaces packageId with newPackageId in one request. isAddedToCart is passed on as the flag
     * that decides whether the reply opens checkout.
     */
    @Override
    public void callRemoveAndAdd(String packageId, String newPackageId, int adapterPosition, boolean isAddedToCart) {
        callRemoveAndAddApi(packageId, newPackageId, adapterPosition, isAddedToCart);
    }

    /**
     * Set by callCheckout and cleared by callAddToCart, then read by the add reply.
     * callRemoveAndAddApi has a parameter with the same name, which hides this field inside that
     * method.
     */
    boolean isFromBuy = false;
    int selectedPosition = 0;

    /**
     * Posts the swap to ADD_AND_REMOVE_CART_API. On success the old id is dropped, the server's
     * ids are merged in, and the row is flagged only if newPackageId is now present. Next, it
     * opens checkout if isFromBuy holds and the new id is present, shows msg as an error if the id
     * is absent, or shows msg as a toast. A non-success status shows msg as a toast, and parse
     * errors are swallowed.
     */
    private void callRemoveAndAddApi(final String packageId, final String newPackageId, final int adapterPosition, final boolean isFromBuy) {
        if (mContext == null)
            return;


        showLoadingDialog(mContext, getString(R.string.loading));
        StringRequest addPackageExamRequest = new StringRequest(Request.Method.POST, WebServiceConstants.ADD_AND_REMOVE_CART_API,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        hideLoadingDialog();
                        if (ValidationUtils.validateObject(response)) {
                            try {
                                JSONObject responseObject = new JSONObject(response);
                                if (mContext != null && !mContext.isFinishing() && ValidationUtils.validateVolleyResponse(responseObject, mContext)) {
                                    String status = responseObject.optString("status");
                                    if (status.equalsIgnoreCase("success")) {
                                        // The old id is removed before the merge, so it stays only
                                        // if the server still lists it. For example, with the set
                                        // {3, 5}, swapping 3 for 8 while the server returns [5, 8]
                                        // leaves {5, 8}.
                                        mCartAddedIdSet.remove(packageId);
                                        JSONArray cartPackageArray = responseObject.optJSONArray("cart_package_ids");
                                        for (int i = 0; i < cartPackageArray.length(); i++) {
                                            mCartAddedIdSet.add(cartPackageArray.optString(i));
                                        }
                                        // The stored cart count follows the set size, which is 2
                                        // in the example above.
                                        OnlineTestPreferences.updateCartCount(mContext, mCartAddedIdSet.size());
                                        AiootPackageDetails currentPackage = (aiootPackageList.get(adapterPosition));
                                        if (aiootPackageList.size() > adapterPosition && mCartAddedIdSet.contains(newPackageId)) {
                                            currentPackage.setAddedToCart(true);
                                            aiootPackageList.set(adapterPosition, currentPackage);
                                            mPackageAdapter.setStoreListingData(aiootPackageList);
                                        }

                                        // Reads the parameter, not the field, so whoever calls
                                        // callRemoveAndAdd decides about checkout.
                                        if (mContext != null && isFromBuy && mCartAddedIdSet.contains(newPackageId)) {
                                            CheckoutFragment checkOutFragment = new CheckoutFragment();
                                            checkOutFragment.setCartItemsList(mCartAddedIdSet);
                                            Bundle bundle2 = new Bundle();
                                            bundle2.putString("activity", "AIOOT");
                                            checkOutFragment.setArguments(bundle2);
                                            addToBackStack(mContext, checkOutFragment);



                                        } else if (mContext != null && !mCartAddedIdSet.contains(newPackageId)) {
                                            // A success status that does not list the new id is
                                            // shown through the error handler with the server's
                                            // msg.
                                            VolleyResponseErrorHandler errorHandler = new VolleyResponseErrorHandler(mContext);
                                            errorHandler.handleErrorMessage(responseObject.optString("msg"));
                                        } else if (mContext != null) {
                                            Toast.makeText(mContext, responseObject.optString("msg"), Toast.LENGTH_SHORT).show();
                                        }
                                    } else if (mContext != null) {
                                        Toast.makeText(mContext, responseObject.optString("msg"), Toast.LENGTH_SHORT).show();
                                    }
                                }
                            } catch (Exception ignored) {
                            }
                        }
                    }
                }, this) {
            // Volley builds the form fields when it sends the request, from the activity and both
            // ids.
            @Override
            protected Map<String, String> getParams()
                    throws AuthFailureError {
                return PostParameters.setAddAndRemoveCartApiParams(mContext, packageId, newPackageId);
            }
        };

        // No caching, a 90-second timeout and zero retries, so each tap sends the cart change at
        // most once.
        addPackageExamRequest.setShouldCache(false);
        int socketTimeout = 90000;
        RetryPolicy policy = new DefaultRetryPolicy(socketTimeout,
                0,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT);
        addPackageExamRequest.setRetryPolicy(policy);
        AppController.getInstance().addToRequestQueue(addPackageExamRequest, CART_ADD_REMOVE_ID);
    }

    /**
     * Posts an add to ADD_OR_REMOVE_CART_API with the package id, the status string and the
     * current cart ids joined by commas. On success the server's ids are merged in and the row is
     * flagged if packageId is now present. The isFromBuy field then picks between checkout, an
     * error message for a missing id, or a toast.
     */
    private void hitAddRemoveCartApi(final String packageId, final String isAddedToCart, final int adapterPosition, final AiootPackageDetails currentItem) {
        if (mContext == null)
            return;

        // Joined at call time, before the loader appears, so the request carries the cart as it
        // stood before this add even though getParams runs later.
        final String packageIds = commasSaperatePackageIds();
        showLoadingDialog(mContext, getString(R.string.loading));
        StringRequest addPackageExamRequest = new StringRequest(Request.Method.POST, WebServiceConstants.ADD_OR_REMOVE_CART_API,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        hideLoadingDialog();
                        if (ValidationUtils.validateObject(response)) {
                            try {
                                JSONObject responseObject = new JSONObject(response);
                                if (mContext != null && !mContext.isFinishing() && ValidationUtils.validateVolleyResponse(responseObject, mContext)) {
                                    String status = responseObject.optString("status");
                                    if (status.equalsIgnoreCase("success")) {
                                        JSONArray cartPackageArray = responseObject.optJSONArray("cart_package_ids");
                                        for (int i = 0; i < cartPackageArray.length(); i++) {
                                            // Merge only: ids that the server leaves out stay in
                                            // the set.
                                            mCartAddedIdSet.add(cartPackageArray.optString(i));
                                        }
                                        OnlineTestPreferences.updateCartCount(mContext, mCartAddedIdSet.size());
                                        AiootPackageDetails currentPackage = (aiootPackageList.get(adapterPosition));
                                        // For example, if package 12 is tapped at position 4 and
                                        // the reply lists 12, row 4 is marked added and the
                                        // adapter gets the updated list.
                                        if (aiootPackageList.size() > adapterPosition && mCartAddedIdSet.contains(packageId)) {
                                            currentPackage.setAddedToCart(true);
                                            aiootPackageList.set(adapterPosition, currentPackage);
                                            mPackageAdapter.setStoreListingData(aiootPackageList);
                                        }

                                        if (mContext != null && isFromBuy && mCartAddedIdSet.contains(packageId)) {
                                            CheckoutFragment checkOutFragment = new CheckoutFragment();
                                            checkOutFragment.setCartItemsList(mCartAddedIdSet);
                                            Bundle bundle2 = new Bundle();
                                            bundle2.putString("activity", "AIOOT");
                                            checkOutFragment.setArguments(bundle2);
                                            addToBackStack(mContext, checkOutFragment);


                                        } else if (mContext != null && !mCartAddedIdSet.contains(packageId)) {
                                            VolleyResponseErrorHandler errorHandler = new VolleyResponseErrorHandler(mContext);
                                            errorHandler.handleErrorMessage(responseObject.optString("msg"));
                                        } else if (mContext != null) {
                                            Toast.makeText(mContext, responseObject.optString("msg"), Toast.LENGTH_SHORT).show();
                                        }
                                    } else if (mContext != null) {
                                        Toast.makeText(mContext, responseObject.optString("msg"), Toast.LENGTH_SHORT).show();
                                    }
                                }
                            } catch (Exception e) {
                                // Covers bad JSON and missing arrays; the loader is already hidden
                                // at this point.
                                Log.e("Exception", e.getMessage());
                            }
                        }
                    }
                }, this) {
            @Override
            protected Map<String, String> getParams()
                    throws AuthFailureError {
                // packageIds is already a String, so toString returns it unchanged. The last two
                // fields are sent empty.
                return PostParameters.setAddRemoveCartApiParams(mContext, packageId, isAddedToCart, packageIds.toString(), "", "");
            }
        };

        addPackageExamRequest.setShouldCache(false);
        int socketTimeout = 90000;
        RetryPolicy policy = new DefaultRetryPolicy(socketTimeout,
                0,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT);
        addPackageExamRequest.setRetryPolicy(policy);
        AppController.getInstance().addToRequestQueue(addPackageExamRequest, CART_ADD_REMOVE_ID);

    }

    /**
     * Joins the cart ids with no leading or trailing comma. The separator starts empty and becomes
     * "," after the first id, so {4, 9} gives "4,9" in HashSet order, and an empty set appends
     * nothing.
     */
    private String commasSaperatePackageIds() {
        StringBuilder stringBuilder = new StringBuilder();
        String passingSeperator = "";
        for (String packageId : mCartAddedIdSet) {
            stringBuilder.append(passingSeperator);
            stringBuilder.append(packageId);
            passingSeperator = ",";
        }
        return stringBuilder.toString();
    }

    @Override
    public int getFragmentLayout() {
        return R.layout.layout_aioot_list;
    }

    @Override
    public AiootFragmentViewHolder createFragmentViewHolder(View view) {
        return new AiootFragmentViewHolder(view);
    }

    /**
     * Narrows the base holder to this fragment's type. This relies on the base class storing the
     * holder that createFragmentViewHolder returns.
     */
    @Override
    public AiootFragmentViewHolder getFragmentViewHolder() {
        return (AiootFragmentViewHolder) super.getFragmentViewHolder();
    }


    @Override
    protected void onRestoreInstanceState(BaseFragmentViewHolder savedInstanceState, Bundle argumentsBundle) {

    }

    /**
     * Nothing is saved or restored here. The lists come only from the stored response.
     */
    @Override
    public void onSaveInstanceState(BaseFragmentViewHolder fragmentViewHolder, Bundle savedInstanceState) {

    }


    /**
     * The cast requires the host to be a FragmentActivity. Every request, dialog and adapter here
     * uses this reference.
     */
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        mContext = (FragmentActivity) context;
    }

    private JSONObject responseObject;

    /**
     * Parses into the responseObject field, which is separate from the local variables with the
     * same name in the cart listeners. Invalid JSON is only printed and leaves the previous value
     * in place.
     */
    public void setJsonResponse(String jsonResponse) {

        try {
            responseObject = new JSONObject(jsonResponse);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * The second trigger for the build: a response stored before the view existed is rendered
     * here.
     */
    @Override
    public void onFragmentViewHolderCreated(BaseFragmentViewHolder fragmentViewHolder, @Nullable Bundle savedInstanceState) {
        super.onFragmentViewHolderCreated(fragmentViewHolder, savedInstanceState);
        getFragmentViewHolder();
        if (mContext != null) {
            setAiootAdapter();
        }
    }

    /**
     * Builds a dialog with one row per key of the syllabus object, showing the key as the subject
     * and the child's syllabus field as HTML. With no heading, the title is "Syllabus of <label>"
     * and both sub-lines are hidden. With a heading, the title is "<heading> of <label>", the part
     * line appears only for a non-empty packagePartRef, and a bulleted "Syllabus" line is shown.
     */
    private void viewSyllabus(JSONObject syllabusApiResponce, String syllabusHeading, String packagePartRef, String packageLabel) {

        if (syllabusApiResponce == null || mContext == null) {
            return;
        }
        Iterator<String> keys = syllabusApiResponce.keys();
        AlertDialog.Builder mBuilder = new AlertDialog.Builder(mContext);
        View view = mContext.getLayoutInflater().inflate(R.layout.layout_dialog_view_syllabus, null);
        final LinearLayout linearLayoutViewSyllabusContainer = (LinearLayout) view.findViewById(R.id.ll_view_syllabus_container);
        ImageView viewCloseIcon = (ImageView) view.findViewById(R.id.iv_syllabus_close);
        TextView heading = (TextView) view.findViewById(R.id.tv_test_name_heading);
        TextView packagePart = (TextView) view.findViewById(R.id.tv_pattern);
        TextView packageLabelTv = (TextView) view.findViewById(R.id.tv_test_name_heading2);
        if (TextUtils.isEmpty(syllabusHeading)) {
            heading.setText("Syllabus of " + packageLabel);
            packagePart.setVisibility(View.GONE);
            packageLabelTv.setVisibility(View.GONE);
        } else {
            heading.setText(syllabusHeading + " of " + packageLabel);
            if (TextUtils.isEmpty(packagePartRef)) {
                packagePart.setVisibility(View.GONE);
            } else {
                packagePart.setVisibility(View.VISIBLE);
                packagePart.setText(Html.fromHtml("\u2022 " + packagePartRef));
            }
            packageLabelTv.setVisibility(View.VISIBLE);
            packageLabelTv.setText("\u2022" + " Syllabus");
        }

        while (keys.hasNext()) {
            String key = keys.next();
            View viewSyllabus = getLayoutInflater().inflate(R.layout.item_view_syllabus, null);
            TextView textViewSubject = (TextView) viewSyllabus.findViewById(R.id.tv_heading_subject);
            TextView textViewSyllabus = (TextView) viewSyllabus.findViewById(R.id.tv_syllabus);
            textViewSubject.setText(key);
            JSONObject child = syllabusApiResponce.optJSONObject(key);
            // A key whose value is not an object gets empty text rather than causing a failure.
            textViewSyllabus.setText(Html.fromHtml(child != null ? child.optString("syllabus") : ""));
            linearLayoutViewSyllabusContainer.addView(viewSyllabus);
        }
        mBuilder.setView(view);
        final AlertDialog dialog = mBuilder.create();
        dialog.show();
        // The close icon cancels the dialog only while the activity is still running.
        viewCloseIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (mContext !=null && dialog != null && !mContext.isFinishing()) {
                    dialog.cancel();
                }
            }
        });
    }

    /**
     * Unlike setData, this only stores the response. Nothing is redrawn until setAiootAdapter runs
     * next, for example when the view holder is created.
     */
    public void setDataResponseFromParent(JSONObject myPackageResponse) {
        this.myPackageListResponse = myPackageResponse;
    }

    /**
     * Looks up both lists and the chat button once from the inflated layout. The outer class reads
     * the private list fields directly when it wires adapters.
     */
    public static class AiootFragmentViewHolder extends BaseFragmentViewHolder {
        private RecyclerView rvAiootPackage;
        private RecyclerView rvAiootTest;
        private FloatingActionButton fabChat;

        public AiootFragmentViewHolder(View view) {
            super(view);
            rvAiootPackage = (RecyclerView) getViewById(R.id.rvAiootPackage);
            rvAiootTest = (RecyclerView) getViewById(R.id.rvAiootTest);
            fabChat = (FloatingActionButton) getViewById(R.id.fab_chat);
        }

    }


}
