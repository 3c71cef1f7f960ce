/*
 * Shows the user's purchased packages as swipeable tabs, with one MyPackageTestListingFragment per
 * package. When the view is created and the device is online, two POST requests start in parallel:
 * a product list that fills enablePackageList, and the package listing handled by this class's own
 * Volley callbacks. The flags isProductListHit and isPackageListHit record when each request has
 * answered, and the loading dialog is hidden once both are set. The package response is filtered
 * into packageArray, which SamplePagerAdapter reads for tab count, titles and per-tab data. Error
 * and offline states swap flMain for the rlErrorMsg panel, whose retry button repeats both
 * requests.
 */
package series.test.online.com.onlinetestseries;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;

import java.util.ArrayList;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import series.test.online.com.onlinetestseries.moengage.MoEngageEventConstant;
import series.test.online.com.onlinetestseries.orders.UploadDocumentsFragment;
import series.test.online.com.onlinetestseries.store.EduStoreListingFragment;
import series.test.online.com.onlinetestseries.utils.CommonUtils;
import series.test.online.com.onlinetestseries.utils.OnlineTestLog;
import series.test.online.com.onlinetestseries.utils.OnlineTestPreferences;
import series.test.online.com.onlinetestseries.utils.SlidingTabLayout;
import series.test.online.com.onlinetestseries.utils.UpdateRateStatusService;
import series.test.online.com.onlinetestseries.utils.ValidationUtils;
import series.test.online.com.onlinetestseries.utils.fabmenu.FloatingActionButton;
import series.test.online.com.onlinetestseries.webservices.PostParameters;
import series.test.online.com.onlinetestseries.webservices.WebServiceConstants;

/**
 * Acts as the Volley listener for the package-listing request only; the product-list request uses
 * its own anonymous listeners. It also handles clicks on the four views wired up in
 * onFragmentViewHolderCreated.
 */
public class MyPackagePagerFragment extends BaseTabsViewPageFragment implements Response.Listener<String>,
        Response.ErrorListener, View.OnClickListener {


    /**
     * Tag under which the package-listing request is queued in the shared request queue.
     */
    private static final String
            ID_MY_PACKAGE_TEST_LISTING_API = "my_package_test_list";
    /**
     * Set in onAttachToContext and cleared in onDetach. Network callbacks may arrive after detach,
     * which is why nearly every callback checks it for null first.
     */
    private FragmentActivity mContext;
    private ProgressDialog pDialog;

    private int selectedPos = -1;
    /**
     * Created in onCreate before any data exists, so the pager starts with zero tabs until a
     * package response has been parsed.
     */
    private SamplePagerAdapter pagerAdapter;
    /**
     * The whole last parsed package response. It is kept so each tab fragment can receive it as a
     * string and page titles can read the Tallentex keys from it.
     */
    private JSONObject responseObject = null;
    /**
     * The tabs in display order. parseListingData rebuilds it from scratch on every response, so
     * old tabs never carry over.
     */
    private JSONArray packageArray;
    /**
     * Set true on any package response, even one that fails to parse, and false on a package
     * error; getCount returns 0 while it is false.
     */
    private boolean isDataRecieved;
    /**
     * Values read from the fragment arguments. isFromTallentex is consumed once by getPageTitle to
     * jump to the Tallentex tab.
     */
    private Boolean isFromTallentex = false, isFromActivationCode = false, isFromDigitalClass = false, isFromCCP = false;
    /**
     * Product ids from the product-list request. It is null until that request succeeds, so the
     * store screen and the tab fragments can receive null if the package response wins the race or
     * the product request fails.
     */
    private ArrayList<String> enablePackageList = null;
    /**
     * Completion flags for the two parallel requests, set on success and on error alike. They are
     * only ever set to true, so once both requests have answered, any later response of either
     * request hides the dialog.
     */
    private boolean isProductListHit;
    private boolean isPackageListHit;
    /**
     * Tag under which the product-list request is queued.
     */
    private String GET_PRODUCT_ID_API = "get_product_id";
    /**
     * When a package's package_id matches this argument, getPageTitle selects that tab.
     */
    private String packageId = "";
    /**
     * Message from the arguments, shown as an error dialog once the view exists.
     */
    private String showMsg = "";

    public MyPackagePagerFragment() {
        setTabsDistributeEvenly(false);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The fragment lifecycle runs onAttach before onCreate, so mContext is normally already
        // set for the title and event below.
        pagerAdapter = new SamplePagerAdapter(getChildFragmentManager());
        pagerAdapter.notifyDataSetChanged();
        setViewPagerAdapter(pagerAdapter);
        if (mContext != null)
            setTitle(mContext.getResources().getString(R.string.my_packages_papers_string));
        // Every argument key is optional; a missing key keeps the field's default.
        Bundle bundle = getArguments();
        if (bundle != null) {
            if (bundle.containsKey("tallentex")) {
                isFromTallentex = bundle.getBoolean("tallentex");
            }

            if (bundle.containsKey("packageId")) {
                packageId = bundle.getString("packageId");
            }
            if (bundle.containsKey("show_msg")) {
                showMsg = bundle.getString("show_msg");
            }
            if (bundle.containsKey("from_activation_code")) {
                isFromActivationCode = bundle.getBoolean("from_activation_code", false);
            }
            if (bundle.containsKey("drawer_layoutisFromDigitalClass")) {
                isFromDigitalClass = bundle.getBoolean("drawer_layoutisFromDigitalClass", false);
            }
            if (bundle.containsKey("from_ccp_mts")) {
                isFromCCP = bundle.getBoolean("from_ccp_mts", false);
            }
        }
        if (isFromActivationCode)
            setNavigationIcon(-1);
        if (mContext != null) {
            // Records a screen-open analytics event tagged with the stored username.
            Bundle bundleEvent = new Bundle();
            bundleEvent.putString("user_id", OnlineTestPreferences.getString(mContext, "username"));
            CommonUtils.pushCustomEvent(mContext, "student_my_packages", bundleEvent);
        }
    }

    public Boolean getFromDigitalClass() {
        return isFromDigitalClass;
    }

    public Boolean getFromCCP() {
        return isFromCCP;
    }

    @Override
    public void onResume() {
        super.onResume();
    }


    @Override
    public ExampleFragmentViewHolderFragment createFragmentViewHolder(View view) {
        return new ExampleFragmentViewHolderFragment(view);
    }

    @Override
    public void onFragmentViewHolderCreated(BaseFragmentViewHolder fragmentViewHolder, @Nullable Bundle savedInstanceState) {
        super.onFragmentViewHolderCreated(fragmentViewHolder, savedInstanceState);

        ExampleFragmentViewHolderFragment myViewHolder = (ExampleFragmentViewHolderFragment) getFragmentViewHolder();
        // The indicator is white only while the fragment is visible; the color int 0 is fully
        // transparent ARGB, so it is hidden otherwise.
        myViewHolder.getSlidingTabLayout().setCustomTabColorizer(new SlidingTabLayout.TabColorizer() {
            @Override
            public int getIndicatorColor(int position) {
                if (isVisible()) {
                    return getResources().getColor(R.color.White);
                } else {
                    return 0;
                }
            }
        });
        // All four views route to onClick, which dispatches on the view id.
        myViewHolder.no_test_avlbl.setOnClickListener(this);
        myViewHolder.btnUploadDoc.setOnClickListener(this);
        myViewHolder.fabChat.setOnClickListener(this);
        myViewHolder.tvTryAgain.setOnClickListener(this);
        myViewHolder.getSlidingTabLayout().setBackgroundColor(getResources().getColor(R.color.theme_accent));

        // Requests start only when online; otherwise the error panel with its retry button
        // replaces the pager.
        if (mContext != null && CommonUtils.isConnectionAvailable(mContext)) {
            myViewHolder.flMain.setVisibility(View.VISIBLE);
            myViewHolder.rlErrorMsg.setVisibility(View.GONE);
            // The product list goes out without its own dialog. The package listing then shows the
            // dialog, and both are asynchronous, so either may finish first.
            getProductList();
            if (pDialog != null && mContext != null && !mContext.isFinishing()) {
                pDialog.dismiss();
            }
            makeMyPackageTestListingAPICall();
        } else {
            if (mContext != null && !mContext.isFinishing()) {
                myViewHolder.rlErrorMsg.setVisibility(View.VISIBLE);
                myViewHolder.flMain.setVisibility(View.GONE);
                myViewHolder.tvErrorMessage.setText(getString(R.string.internet_disconnection));
            }
        }
        // The message is shown whether or not the device is online.
        if (!TextUtils.isEmpty(showMsg)) {
            if (mContext != null)
                CommonUtils.createErrorMessageAlertDialog(mContext, showMsg);
        }
    }

    @Override
    protected void onRestoreInstanceState(BaseFragmentViewHolder fragmentViewHolder, Bundle savedInstanceState) {
    }

    @Override
    public void onSaveInstanceState(BaseFragmentViewHolder fragmentViewHolder, Bundle outState) {
    }

    @Override
    public void onErrorResponse(VolleyError error) {

        try {
            isDataRecieved = false;
            isPackageListHit = true;
            if (isProductListHit && isPackageListHit) {
                if (mContext != null) {
                    hideLoadingDialog();
                }
            }

            // isAdded is required because getString and the view holder need the fragment attached
            // to its host.
            if (mContext != null && !mContext.isFinishing() && MyPackagePagerFragment.this.isAdded()) {
                if (!CommonUtils.isConnectionAvailable(mContext)) {
                    ExampleFragmentViewHolderFragment myViewHolder = (ExampleFragmentViewHolderFragment) getFragmentViewHolder();
                    myViewHolder.rlErrorMsg.setVisibility(View.VISIBLE);
                    myViewHolder.flMain.setVisibility(View.GONE);
                    myViewHolder.tvErrorMessage.setText(getString(R.string.internet_disconnection));

                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    @Override
    public void onResponse(String response) {
        isPackageListHit = true;
        if (isProductListHit && isPackageListHit) {
            if (mContext != null) {
                hideLoadingDialog();
            }
        }
        OnlineTestLog.d(String.format("Package Response handled: (%s)", response));
        try {
            // If parsing fails, responseObject keeps its previous value (null on the first load),
            // and that value is what gets validated below.
            responseObject = new JSONObject(response);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        isDataRecieved = true;
        if (mContext != null && !mContext.isFinishing() && MyPackagePagerFragment.this.isAdded()
                && ValidationUtils.validateVolleyResponse(responseObject, mContext)) {
            parseListingData(responseObject);
        }
    }

    /**
     * Fills packageArray from a validated response and switches between the pager, the no-test
     * view and the error panel. The status field decides the branch; a status other than success
     * or error leaves the view untouched.
     */
    private void parseListingData(JSONObject response) {
        // Reset before validation, so a rejected response leaves an empty array and getCount
        // reports zero tabs.
        packageArray = new JSONArray();
        try {
            if (mContext == null || !ValidationUtils.validateVolleyResponse(response, mContext)) {
                return;
            }
            ExampleFragmentViewHolderFragment myViewHolder = (ExampleFragmentViewHolderFragment) getFragmentViewHolder();
            if (response != null && response.length() > 0) {
                if (response.optString("status").equalsIgnoreCase("success")) {
                    myViewHolder.rlErrorMsg.setVisibility(View.GONE);
                    // Reads responseObject rather than the parameter; they are the same object
                    // when called from onResponse.
                    if (responseObject.has("is_doc_required") && responseObject.optBoolean("is_doc_required") == true) {
                        myViewHolder.btnUploadDoc.setVisibility(View.VISIBLE);
                        myViewHolder.btnUploadDoc.setText(responseObject.optString("doc_required_message"));
                    } else {
                        myViewHolder.btnUploadDoc.setVisibility(View.GONE);
                    }


                    if (response.has("packages")) {

                        // When the server says the user is not from the relevant class, a
                        // synthetic first tab named "Select Tallentex" is prepended; its
                        // general_info_id is copied from Tallentex_General_Info_Id as a string.
                        if (response.has("is_from_relevant_class") && !response.optString("is_from_relevant_class").equalsIgnoreCase("y")) {
                            JSONObject jsonObject = new JSONObject();
                            jsonObject.put("package_name", "Select Tallentex");
                            jsonObject.put("general_info_id", responseObject.optString("Tallentex_General_Info_Id"));
                            packageArray.put(jsonObject);

                        }

                        // Tallentex filtering: when Tallentex_General_Info_Id is present, packages
                        // carrying that general_info_id are kept only if their package_id equals
                        // tallentex_package_id_user. Example: id "7" and packages A(gid 7, pid 3),
                        // B(gid 7, pid 4), C(gid 2); with user pid 4, B and C are kept and A is
                        // dropped.
                        for (int i = 0; i < response.optJSONArray("packages").length(); i++) {
                            JSONObject jsonObject = response.optJSONArray("packages").getJSONObject(i);
                            if (response.has("Tallentex_General_Info_Id")) {
                                if (jsonObject.optString("general_info_id").equalsIgnoreCase(response.optString("Tallentex_General_Info_Id"))) {
                                    if (response.has("tallentex_package_id_user") && response.optString("tallentex_package_id_user").equalsIgnoreCase(jsonObject.optString("package_id"))) {
                                        packageArray.put(jsonObject);
                                    }

                                } else {
                                    packageArray.put(jsonObject);
                                }
                            } else {
                                packageArray.put(jsonObject);
                            }
                        }

                        // Tabs appear only when at least one package survives and the fragment is
                        // visible. Otherwise the no-test view is shown, and a click on it opens
                        // the store listing.
                        if (packageArray != null && packageArray.length() > 0 && MyPackagePagerFragment.this.isVisible()) {
                            // Notifying and then setting the adapter again makes the pager rebuild
                            // with the new count from getCount.
                            pagerAdapter.notifyDataSetChanged();
                            setViewPagerAdapter(pagerAdapter);
                            myViewHolder.viewNoTest.setVisibility(View.GONE);
                            myViewHolder.viewPagerlayout.setVisibility(View.VISIBLE);
                            myViewHolder.flMain.setVisibility(View.VISIBLE);
                        } else {
                            myViewHolder.viewPagerlayout.setVisibility(View.GONE);
                            myViewHolder.viewNoTest.setVisibility(View.VISIBLE);
                        }
                    } else {
                        myViewHolder.viewPagerlayout.setVisibility(View.GONE);
                        myViewHolder.viewNoTest.setVisibility(View.VISIBLE);

                    }
                    // Show the rate-us popup only while this fragment is on screen
                    if (mContext != null && mContext.getSupportFragmentManager() != null
                            && mContext.getSupportFragmentManager().findFragmentById(R.id.fragment_container) != null
                            && mContext.getSupportFragmentManager().findFragmentById(R.id.fragment_container) instanceof MyPackagePagerFragment) {
                        // Only the literal "yes" (any case) triggers the popup. It is posted 600
                        // ms later on the current thread's Handler; Volley delivers responses on
                        // the main thread.
                        if (!TextUtils.isEmpty(response.optString("review_popup")) && response.optString("review_popup").equalsIgnoreCase("yes")) {
                            new Handler().postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    showRateUdDialog();
                                }
                            }, 600);
                        }
                    }


                } else if (response.optString("status").equalsIgnoreCase("error")) {
                    myViewHolder.rlErrorMsg.setVisibility(View.VISIBLE);
                    myViewHolder.tvErrorMessage.setText(response.optString("msg"));

                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();

        }
    }


    @Override
    public void onClick(View v) {
        try {
            ExampleFragmentViewHolderFragment myViewHolder = (ExampleFragmentViewHolderFragment) getFragmentViewHolder();
            if (v.getId() == R.id.upload_doc_notification && mContext != null) {
                UploadDocumentsFragment fragment = new UploadDocumentsFragment();
                addToBackStack(mContext, fragment);
            } else if (v.getId() == R.id.noTestLayout && mContext != null) {
                if (v.getId() == R.id.noTestLayout && mContext != null) {
                    EduStoreListingFragment fragment = new EduStoreListingFragment();
                    Bundle bundle = new Bundle();
                    // The store listing receives enablePackageList as it stands, which is null if
                    // the product list has not arrived.
                    bundle.putStringArrayList("product_list", enablePackageList);
                    fragment.setArguments(bundle);
                    addToBackStack(mContext, fragment);
                }
            } else if (v.getId() == R.id.fab_chat && mContext != null) {
                // The support button records two analytics events before starting the support
                // chat.
                Bundle bundle = new Bundle();
                bundle.putString("user_id", OnlineTestPreferences.getString(mContext, "username"));
                CommonUtils.pushCustomEvent(mContext, "support_button_pressed", bundle);
                CommonUtils.moEngageCustomEventWithItemName(mContext,MoEngageEventConstant.SUPPORT_PRESSED,"Support Button Pressed");
                CommonUtils.supportChatStart(mContext);
            } else if (v.getId() == R.id.tvTryAgain && mContext != null && isAdded()) {
                // Retry runs the same connectivity check and the same pair of requests as the
                // initial load.
                if (CommonUtils.isConnectionAvailable(mContext)) {
                    myViewHolder.flMain.setVisibility(View.VISIBLE);
                    myViewHolder.rlErrorMsg.setVisibility(View.GONE);
                    getProductList();
                    makeMyPackageTestListingAPICall();
                } else {
                    myViewHolder.rlErrorMsg.setVisibility(View.VISIBLE);
                    myViewHolder.flMain.setVisibility(View.GONE);
                    myViewHolder.tvErrorMessage.setText(getString(R.string.internet_disconnection));
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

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

    private void onAttachToContext(Context context) {
        // Assumes the host is a FragmentActivity; any other host makes the cast throw
        // ClassCastException.
        if (context != null)
            mContext = (FragmentActivity) context;
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Clearing the reference turns late network callbacks into no-ops through their null
        // checks.
        mContext = null;

    }

    /*
    * Requests the user's package test listing.
    * */
    private void makeMyPackageTestListingAPICall() {
        // The dialog is shown before queuing and is hidden by whichever callback completes the
        // pair. The POST body comes from the dashboard parameters, and caching is off so each load
        // hits the server.
        if (mContext == null)
            return;
        showLoadingDialog(mContext, "Loading...");
        StringRequest jsonObjReq = new StringRequest(Request.Method.POST, WebServiceConstants.GET_MY_PACKAGE_TEST_API,
                this, this) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> params = PostParameters.setDashboardParams(mContext);
                return params;
            }
        };
        jsonObjReq.setShouldCache(false);
        // Adding request to request queue
        AppController.getInstance().addToRequestQueue(jsonObjReq, ID_MY_PACKAGE_TEST_LISTING_API);
    }

    /**
     * Fetches the ids of enabled products. Only its success path fills enablePackageList; a
     * failure shows the offline panel only when the device is offline, just as the package error
     * does.
     */
    private void getProductList() {
        if (mContext == null)
            return;
        StringRequest jsonObjReq = new StringRequest(Request.Method.POST, WebServiceConstants.GET_PRODUCT_LIST,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        isProductListHit = true;
                        if (isProductListHit && isPackageListHit) {
                            if (mContext != null) {
                                hideLoadingDialog();
                            }
                        }
                        try {
                            OnlineTestLog.d(String.format(" Product Response handled: (%s)", response + ""));
                            JSONObject jsonObject = new JSONObject(response);
                            if (mContext != null && !mContext.isFinishing() && MyPackagePagerFragment.this.isAdded()
                                    && ValidationUtils.validateVolleyResponse(jsonObject, mContext)) {
                                if (jsonObject.has("status") && jsonObject.optString("status").equalsIgnoreCase("success")) {

                                    JSONArray jsonArray = jsonObject.optJSONArray("data");
                                    if (jsonArray != null) {
                                        // Replaced only when a success response carries a data
                                        // array; otherwise the previous list, or null, stays.
                                        enablePackageList = new ArrayList<>();
                                        for (int i = 0; i < jsonArray.length(); i++) {
                                            JSONObject packageObject = jsonArray.optJSONObject(i);
                                            // Elements that are not JSON objects are skipped.
                                            if (packageObject != null && packageObject.optString("id") != null)
                                                enablePackageList.add(packageObject.optString("id"));
                                        }
                                    }
                                }
                            }

                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                try {
                    isProductListHit = true;
                    if (isProductListHit && isPackageListHit) {
                        hideLoadingDialog();
                    }

                    if (mContext != null && !mContext.isFinishing() && MyPackagePagerFragment.this.isAdded()) {
                        if (!CommonUtils.isConnectionAvailable(mContext)) {
                            ExampleFragmentViewHolderFragment myViewHolder = (ExampleFragmentViewHolderFragment) getFragmentViewHolder();
                            myViewHolder.rlErrorMsg.setVisibility(View.VISIBLE);
                            myViewHolder.flMain.setVisibility(View.GONE);
                            myViewHolder.tvErrorMessage.setText(getString(R.string.internet_disconnection));

                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
        }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> params = PostParameters.setDashboardParams(mContext);
                return params;
            }
        };
        jsonObjReq.setShouldCache(false);
        // 90000 ms initial timeout, up to 5 retries, and backoff multiplier 1.0. Volley grows the
        // timeout after each retry by timeout × multiplier, so the first retry waits 180 s.
        jsonObjReq.setRetryPolicy(new DefaultRetryPolicy(90000,
                5,
                1.0f));
        AppController.getInstance().addToRequestQueue(jsonObjReq, GET_PRODUCT_ID_API);
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        if (CommonUtils.clickePosHashmap != null)
            CommonUtils.clickePosHashmap.clear();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        hideLoadingDialog();
    }

    /**
     * Builds one tab per packageArray entry, with titles and initial tab selection derived from
     * the stored response.
     */
    class SamplePagerAdapter extends BaseTabsViewPagerAdapter {

        SamplePagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public BaseMaterialFragment getFragment(final int position) {
            MyPackageTestListingFragment fragment = new MyPackageTestListingFragment();
            Bundle bundle1 = new Bundle();
            bundle1.putInt("clickedActionMode", 1);
            bundle1.putStringArrayList("product_list", enablePackageList);
            fragment.setArguments(bundle1);
            fragment.setJsonResponse(responseObject.toString());
            fragment.setDataResponseFromParent(packageArray.optJSONObject(position));
            return fragment;
        }

        @Override
        public int getCount() {
            return (isDataRecieved && packageArray != null) ? packageArray.length() : 0;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            if (responseObject.has("Tallentex_General_Info_Id") &&
                    packageArray.optJSONObject(position).optString("general_info_id").
                            equalsIgnoreCase(responseObject.optString("Tallentex_General_Info_Id"))) {

                if (isFromTallentex) {
                    setCurrentPage(position, false);
                    isFromTallentex = false;
                }
                return responseObject.optString("Tallentex_tag_name");
            } else if (packageArray.optJSONObject(position).optString("package_id")
                    .equalsIgnoreCase(packageId)) {
                            setCurrentPage(position, false);
                            return packageArray.optJSONObject(position).optString("package_name");
            } else {
                return packageArray.optJSONObject(position).optString("package_name");
            }

        }
    }

    /**
     * Holds the views the fragment toggles. Fields with initializers run getViewById right after
     * the super constructor; the rest are looked up from root in the constructor body.
     */
    public static class ExampleFragmentViewHolderFragment extends BaseTabsViewPagerFragmentVH {
        private View viewNoTest = getViewById(R.id.viewNoTest);
        private LinearLayout viewPagerlayout = (LinearLayout) getViewById(R.id.viewPagerlayout);
        private final LinearLayout no_test_avlbl = (LinearLayout) getViewById(R.id.noTestLayout);
        private TextView btnUploadDoc=(TextView)getViewById(R.id.upload_doc_notification);

        private FloatingActionButton fabChat = (FloatingActionButton) getViewById(R.id.fab_chat);
        private TextView tvErrorMessage, tvTryAgain;
        private RelativeLayout rlErrorMsg;
        private FrameLayout flMain;


        public ExampleFragmentViewHolderFragment(View root) {
            super(root, R.id.viewpager, R.id.sliding_tabs);
            tvErrorMessage = root.findViewById(R.id.tvErrorMessage);
            rlErrorMsg = root.findViewById(R.id.rlErrorMsg);
            flMain = root.findViewById(R.id.flMain);
            tvTryAgain = root.findViewById(R.id.tvTryAgain);
        }
    }

    /**
     * Shows a bottom-anchored, full-width rate-us dialog that cannot be cancelled. Each of its
     * three buttons dismisses it and starts UpdateRateStatusService with "reviewed" set to yes, no
     * or never.
     */
    public void showRateUdDialog() {
        if (mContext == null)
            return;
        try {
            LayoutInflater li = LayoutInflater.from(mContext);
            RelativeLayout rateUsLayout = (RelativeLayout) li.inflate(R.layout.layout_rate_us_dialog, null, false);

            TextView titileTxtView = (TextView) rateUsLayout.findViewById(R.id.title);
            TextView subTitileTxtView = (TextView) rateUsLayout.findViewById(R.id.sub_title);
            TextView rateNowTxtView = (TextView) rateUsLayout.findViewById(R.id.rate_now);
            TextView maybeLaterTxtView = (TextView) rateUsLayout.findViewById(R.id.maybe_later);
            TextView dontAskTxtView = (TextView) rateUsLayout.findViewById(R.id.dont_ask);

            final Dialog builder = new Dialog(mContext, R.style.DialogSlideAnim);
            builder.requestWindowFeature(Window.FEATURE_NO_TITLE);
            builder.setContentView(R.layout.layout_upload_documents_dialog);
            Window window = builder.getWindow();
            WindowManager.LayoutParams wlp = window.getAttributes();
            builder.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            // Anchors the dialog to the bottom and clears the blur-behind flag before the
            // attributes are applied.
            wlp.gravity = Gravity.BOTTOM;
            wlp.flags = wlp.flags & (~WindowManager.LayoutParams.FLAG_BLUR_BEHIND);
            window.setAttributes(wlp);
            builder.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            // Outside taps and Back cannot dismiss the dialog, so it closes only through one of
            // the three buttons, each of which reports a choice.
            builder.setCanceledOnTouchOutside(false);
            builder.setCancelable(false);
            builder.setContentView(rateUsLayout);
            builder.show();
            // Title and subtitle come from stored preferences when present; otherwise the layout's
            // own text stays.
            if (!TextUtils.isEmpty(OnlineTestPreferences.getString(mContext, "rate_title")))
                titileTxtView.setText(OnlineTestPreferences.getString(mContext, "rate_title"));
            if (!TextUtils.isEmpty(OnlineTestPreferences.getString(mContext, "rate_sub_title")))
                subTitileTxtView.setText(OnlineTestPreferences.getString(mContext, "rate_sub_title"));
            rateNowTxtView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    try {
                        if (null != builder && mContext != null && !mContext.isFinishing()) {
                            // Opens the app store page first, then records "yes" through the
                            // service.
                            CommonUtils.openPlayStore(mContext);
                            builder.dismiss();
                            Intent intent = new Intent(mContext, UpdateRateStatusService.class);
                            intent.putExtra("reviewed", "yes");
                            mContext.startService(intent);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
            maybeLaterTxtView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    try {
                        if (null != builder && mContext != null && !mContext.isFinishing()) {
                            builder.dismiss();
                            Intent intent = new Intent(mContext, UpdateRateStatusService.class);
                            intent.putExtra("reviewed", "no");
                            mContext.startService(intent);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });

            dontAskTxtView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    try {
                        if (null != builder && mContext != null && !mContext.isFinishing()) {
                            builder.dismiss();
                            Intent intent = new Intent(mContext, UpdateRateStatusService.class);
                            intent.putExtra("reviewed", "never");
                            mContext.startService(intent);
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

    @Override
    public int getFragmentLayout() {
        return R.layout.layout_my_package_viewpager;
    }
}
