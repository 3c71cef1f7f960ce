/*
 * Hosts a tabbed pager that lists a student's packages, one tab per package entry fetched from the
 * server. Once the view holder is ready, a POST request for the listing is sent if a connection
 * exists. onResponse parses the JSON into packageArray, which may start with a Tallentex entry,
 * and resets the pager adapter so it rebuilds its tabs. The inner AiootPagerAdapter reads the
 * shared fields responseObject, packageArray and isDataRecieved to size the pager, title each tab
 * and give each AiootFragment its part of the response. mContext is set on attach and cleared on
 * detach; the request callbacks and click handling check it before touching the view.
 */
package series.test.online.com.onlinetestseries.aioot;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;

import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import series.test.online.com.onlinetestseries.AppController;
import series.test.online.com.onlinetestseries.BaseMaterialFragment;
import series.test.online.com.onlinetestseries.BaseTabsViewPageFragment;
import series.test.online.com.onlinetestseries.R;
import series.test.online.com.onlinetestseries.orders.UploadDocumentsFragment;
import series.test.online.com.onlinetestseries.utils.CommonUtils;
import series.test.online.com.onlinetestseries.utils.OnlineTestLog;
import series.test.online.com.onlinetestseries.utils.OnlineTestPreferences;
import series.test.online.com.onlinetestseries.utils.SlidingTabLayout;
import series.test.online.com.onlinetestseries.utils.ValidationUtils;
import series.test.online.com.onlinetestseries.utils.fabmenu.FloatingActionButton;
import series.test.online.com.onlinetestseries.webservices.PostParameters;
import series.test.online.com.onlinetestseries.webservices.WebServiceConstants;

public class AiootPagerFragment extends BaseTabsViewPageFragment implements Response.Listener<String>, Response.ErrorListener, View.OnClickListener {
    private FragmentActivity mContext;
    private ProgressDialog pDialog;
    /**
     * Tag attached to the listing request when it is queued in AppController.
     */
    private static final String ID_MY_PACKAGE_TEST_LISTING_API = "my_package_test_list";
    private AiootPagerAdapter pagerAdapter;
    private int selectedPos = -1;
    /**
     * Gates getCount: while it is false the pager reports zero pages. It is set true once a
     * response parses as JSON and set false again on any error.
     */
    private boolean isDataRecieved;
    /**
     * Package entries shown as tabs, rebuilt from scratch on every parsed success response. An
     * entry's index in this array is its tab position.
     */
    private JSONArray packageArray;
    /**
     * Last parsed response. getFragment passes it whole to each page, and getPageTitle reads the
     * Tallentex keys from it. It is non-null whenever getCount is above zero, because
     * isDataRecieved becomes true only after a parse succeeds.
     */
    private  JSONObject responseObject=null;
    /**
     * One-shot flag taken from the tallentex argument. The first time a Tallentex tab is titled,
     * the pager jumps to it and the flag is cleared.
     */
    private Boolean isFromTallentex = false;
    private Boolean isFromActivationCode = false;

    public AiootPagerFragment() {
        setTabsDistributeEvenly(false);
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The adapter is created here, before any data exists. getCount returns 0 until a response
        // arrives, so the pager starts empty.
        pagerAdapter = new AiootPagerAdapter(getChildFragmentManager());
        setViewPagerAdapter(pagerAdapter);

        // mContext is already set here, because onAttach runs before onCreate in the fragment
        // lifecycle.
        setTitle(mContext.getResources().getString(R.string.my_aioot_string));
        // Both arguments are optional; when one is absent, its field keeps its false default.
        if(getArguments() != null && getArguments().containsKey("tallentex")){
            isFromTallentex = getArguments().getBoolean("tallentex");
        }
        if(getArguments() != null && getArguments().containsKey("from_activation_code")){
            isFromActivationCode = getArguments().getBoolean("from_activation_code", false);
        }
        if(isFromActivationCode){
            setNavigationIcon(-1);
        }
        // Records an analytics event for opening this screen, keyed by the stored username.
        Bundle clevertapArgs = new Bundle();
        clevertapArgs.putString("user_id", OnlineTestPreferences.getString(mContext, "username"));
        CommonUtils.pushCustomEvent(mContext, "student_my_packages", clevertapArgs);
        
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
        ExampleFragmentViewHolderFragment mFragmentViewHolder = (ExampleFragmentViewHolderFragment) getFragmentViewHolder();
        // The indicator is white only while this fragment is visible. Otherwise 0 is returned,
        // which as an ARGB color int is fully transparent.
        mFragmentViewHolder.getSlidingTabLayout().setCustomTabColorizer(new SlidingTabLayout.TabColorizer() {

            @Override
            public int getIndicatorColor(int position) {
                if (isVisible()) {
                    return getResources().getColor(R.color.White);
                }
                return 0;
            }

        });

        // The fragment itself handles all four clicks; onClick dispatches on the view id.
        mFragmentViewHolder.no_test_avlbl.setOnClickListener(this);
        mFragmentViewHolder.btnUploadDoc.setOnClickListener(this);
        mFragmentViewHolder.tvTryAgain.setOnClickListener(this);
        mFragmentViewHolder.fabChat.setOnClickListener(this);
        mFragmentViewHolder.getSlidingTabLayout().setBackgroundColor(getResources().getColor(R.color.theme_accent));
        // The listing is requested only when a connection is available. Otherwise the error panel
        // with the disconnection message replaces the chat button, and no request is sent until
        // Try Again is tapped.
        if (mContext != null && CommonUtils.isConnectionAvailable(mContext)) {
            mFragmentViewHolder.rlErrorMsg.setVisibility(View.GONE);
            mFragmentViewHolder.fabChat.setVisibility(View.VISIBLE);
            makeAiootListingAPICall();
        } else {
            if (mContext != null) {
                mFragmentViewHolder.rlErrorMsg.setVisibility(View.VISIBLE);
                mFragmentViewHolder.fabChat.setVisibility(View.GONE);
                mFragmentViewHolder.tvErrorMessage.setText(getString(R.string.internet_disconnection));
            }
        }

    }


    @Override
    public void onErrorResponse(VolleyError error) {
        // Clearing the flag before resetting the adapter makes getCount return 0, so the pager
        // drops any tabs from an earlier response.
        isDataRecieved = false;
        hideLoadingDialog();
        if (mContext != null) {
            setViewPagerAdapter(pagerAdapter);
            // The error panel appears only when connectivity is lost; any other failure just
            // leaves an empty pager with no message.
            if (!CommonUtils.isConnectionAvailable(mContext)) {

                ExampleFragmentViewHolderFragment mFragmentViewHolder = (ExampleFragmentViewHolderFragment) getFragmentViewHolder();
                mFragmentViewHolder.rlErrorMsg.setVisibility(View.VISIBLE);
                mFragmentViewHolder.tvErrorMessage.setText(getString(R.string.internet_disconnection));
                mFragmentViewHolder.fabChat.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public void onResponse(String response) {
        hideLoadingDialog();
        OnlineTestLog.d(String.format(" Response handled: (%s)", response));
        try {
            // If parsing fails, the response is handled as a failed request.
            responseObject = new JSONObject(response);
        } catch (JSONException e) {
            e.printStackTrace();
            onErrorResponse(new VolleyError(e));
            return;
        }
        // Set only after parsing succeeds; getCount then depends on whatever packageArray
        // currently holds.
        isDataRecieved = true;
        // Once the fragment is detached, a response does nothing beyond hiding the dialog.
        if (mContext != null) {
            if (ValidationUtils.validateVolleyResponse(responseObject, mContext))
                parseListingData(responseObject);
        }
    }


    private void parseListingData(JSONObject data) {
        // A fresh array is built on every call, so entries from an earlier response never carry
        // over.
        packageArray = new JSONArray();

        try {
            if (mContext != null) {
                if (ValidationUtils.validateVolleyResponse(data, mContext)) {
                    // data is the same object as responseObject, because onResponse passes it in,
                    // so the keys read from either below come from one response.
                    if (data != null && data.length() > 0 && data.optString("status").equalsIgnoreCase("success")) {

                        ExampleFragmentViewHolderFragment mFragmentViewHolder = (ExampleFragmentViewHolderFragment) getFragmentViewHolder();

                        // The upload-document prompt shows the server's message only when
                        // is_doc_required is true; otherwise it is hidden.
                        if (responseObject.has("is_doc_required") && responseObject.optBoolean("is_doc_required")) {
                            mFragmentViewHolder.btnUploadDoc.setVisibility(View.VISIBLE);
                            mFragmentViewHolder.btnUploadDoc.setText(responseObject.optString("doc_required_message"));
                        }else {
                            mFragmentViewHolder.btnUploadDoc.setVisibility(View.GONE);
                        }


                        if (data.has("data")) {
                            // A synthetic first entry is added only when is_from_relevant_class is
                            // present and is not y, ignoring case. Its general_info_id is the
                            // response's Tallentex id, so getPageTitle later titles it with
                            // Tallentex_tag_name. For example, is_from_relevant_class n plus a
                            // data array of 2 gives 3 tabs, with the Tallentex one first.
                            if(data.has("is_from_relevant_class") && !data.optString("is_from_relevant_class").equalsIgnoreCase("y")){
                                JSONObject obj = new JSONObject();
                                obj.put("package_name", "Select Tallentex");
                                obj.put("general_info_id", responseObject.optString("Tallentex_General_Info_Id"));
                                packageArray.put(obj);
                            }

                            // Server entries are appended in their given order after any synthetic
                            // entry. An exception from getJSONObject stops the copy and is caught
                            // below.
                            for(int i = 0; i< data.optJSONArray("data").length(); i++){
                                packageArray.put(data.optJSONArray("data").getJSONObject(i));
                            }


                            // The pager is reset and shown only when at least one entry exists and
                            // the fragment is visible. Otherwise the no-test view is shown
                            // instead.
                            if(packageArray != null && packageArray.length() > 0 && isVisible()) {
                                setViewPagerAdapter(pagerAdapter);
                                mFragmentViewHolder.viewNoTest.setVisibility(View.GONE);
                                mFragmentViewHolder.viewPagerlayout.setVisibility(View.VISIBLE);
                            }else{
                                mFragmentViewHolder.viewPagerlayout.setVisibility(View.GONE);
                                mFragmentViewHolder.viewNoTest.setVisibility(View.VISIBLE);
                            }

                        } else {
                            mFragmentViewHolder.viewPagerlayout.setVisibility(View.GONE);
                            mFragmentViewHolder.viewNoTest.setVisibility(View.VISIBLE);
                        }


                    } else {
                        // Any status other than success is shown to the user in a dialog.
                        CommonUtils.showStatusMessageDialog(data.optString("status"), "", mContext,
                                true);
                    }
                }
            }
        } catch (JSONException e) {
            // After a JSON error, packageArray holds whatever entries were copied before it.
            e.printStackTrace();
        }


    }

    /**
     * Field initializers run after the super constructor returns, so getViewById can resolve these
     * views from the root passed to super. The three views looked up in the body are found
     * directly on v.
     */
    public static class ExampleFragmentViewHolderFragment extends
            BaseTabsViewPageFragment.BaseTabsViewPagerFragmentVH {
        private View viewNoTest = getViewById(R.id.viewNoTest);
        private LinearLayout viewPagerlayout = (LinearLayout) getViewById(R.id.viewPagerlayout);
        private final LinearLayout no_test_avlbl = (LinearLayout) getViewById(R.id.noTestLayout);
        private TextView btnUploadDoc = (TextView) getViewById(R.id.upload_doc_notification);
        private FloatingActionButton fabChat = (FloatingActionButton) getViewById(R.id.fab_chat);
        private TextView tvErrorMessage,tvTryAgain;
        private RelativeLayout rlErrorMsg;

        public ExampleFragmentViewHolderFragment(View v) {
            super(v, R.id.viewpager, R.id.sliding_tabs);
            tvErrorMessage = (TextView) v.findViewById(R.id.tvErrorMessage);
            rlErrorMsg = (RelativeLayout) v.findViewById(R.id.rlErrorMsg);
            tvTryAgain = (TextView) v.findViewById(R.id.tvTryAgain);
        }
    }

    @Override
    public void onClick(View v) {
        ExampleFragmentViewHolderFragment mVH = (ExampleFragmentViewHolderFragment) getFragmentViewHolder();

        // Every branch needs an attached context; taps after detach do nothing.
        if(mContext != null && v.getId() == R.id.upload_doc_notification){
            // Opens the document upload screen on the back stack, so going back returns here.
            UploadDocumentsFragment documentsFragment = new UploadDocumentsFragment();
            addToBackStack(mContext, documentsFragment);
        } else if (mContext != null && v.getId() == R.id.noTestLayout) {
            // Tapping the "no test" layout does nothing
        } else if (mContext != null && v.getId() == R.id.fab_chat) {
            // Logs the support button press before starting the support chat.
            Bundle clevertapArgs = new Bundle();
            clevertapArgs.putString("user_id", OnlineTestPreferences.getString(mContext, "username"));
            CommonUtils.pushCustomEvent(mContext, "support_button_pressed", clevertapArgs);
            CommonUtils.supportChatStart(mContext);
        }
        else if (mContext != null && v.getId() == R.id.tvTryAgain) {
            // Try Again re-checks connectivity and retries the same request, matching the first
            // check in onFragmentViewHolderCreated.
            if (CommonUtils.isConnectionAvailable(mContext)) {
                mVH.rlErrorMsg.setVisibility(View.GONE);
                mVH.fabChat.setVisibility(View.VISIBLE);
                makeAiootListingAPICall();
            } else {
                mVH.rlErrorMsg.setVisibility(View.VISIBLE);
                mVH.fabChat.setVisibility(View.GONE);
                mVH.tvErrorMessage.setText(getString(R.string.internet_disconnection));
            }
        }
    }

    /**
     * Nothing is saved or restored here; the listing is fetched again by the request in
     * onFragmentViewHolderCreated.
     */
    @Override
    protected void onRestoreInstanceState(BaseFragmentViewHolder fragmentViewHolder, Bundle savedInstanceState) {

    }

    @Override
    public void onSaveInstanceState(BaseFragmentViewHolder fragmentViewHolder, Bundle savedInstanceState) {

    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Both attach overloads lead here, so mContext is set whichever one the platform calls.
        onAttachToContext(context);
    }

    /*
     * Deprecated variant; forwards to onAttachToContext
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
            // The cast requires the host to be a FragmentActivity; any other Context fails here
            // with a ClassCastException.
            mContext = (FragmentActivity) context;
        }
    }


    @Override
    public void onDetach() {
        super.onDetach();
        // Cleared so that the null checks elsewhere keep late network callbacks from touching a
        // detached fragment.
        mContext = null;
    }


    private void makeAiootListingAPICall() {
        // No request is sent without an attached context, because the POST parameters are built
        // from it.
        if(mContext == null){
            return;
        }
        showLoadingDialog(mContext, "Loading...");
        StringRequest eduCareReq = new StringRequest(Request.Method.POST,
                WebServiceConstants.GET_AIOOT_TEST_API, this, this) {
            /**
             * Passing the POST parameters
             * */
            @Override
            protected Map<String, String> getParams()
                    throws AuthFailureError {
                // Volley calls this when it builds the request body, so the dashboard parameters
                // are read from mContext at send time.
                return PostParameters.setDashboardParams(mContext);
            }

        };
        // Caching is off, so each call reaches the server instead of replaying a stored listing.
        eduCareReq.setShouldCache(false);
        // Adding request to request queue
        AppController.getInstance().addToRequestQueue(eduCareReq,
                ID_MY_PACKAGE_TEST_LISTING_API);

    }

    class AiootPagerAdapter extends BaseTabsViewPagerAdapter {

        AiootPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public BaseMaterialFragment getFragment(int position) {
            //noinspection ConstantConditions
            AiootFragment fragment = new AiootFragment();
            Bundle bundle = new Bundle();
            // The switch has only a default case, so every position gets the same setup. That is
            // clickedActionMode 1, the full response as a string, and the entry at that position
            // in packageArray.
            switch (position) {

                default:
                    bundle.putInt("clickedActionMode", 1);
                    fragment.setArguments(bundle);
                    fragment.setJsonResponse(responseObject.toString());
                    fragment.setDataResponseFromParent(packageArray.optJSONObject(position));
                    break;
            }
            return fragment;
        }

        @Override
        public int getCount() {
            // Zero until a response has parsed. After that it is the number of entries, including
            // any synthetic Tallentex entry.
            return isDataRecieved ? packageArray.length() : 0;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            // A tab counts as Tallentex when the response carries a Tallentex_General_Info_Id and
            // the entry's general_info_id matches it, ignoring case. Such a tab takes
            // Tallentex_tag_name as its title; every other tab takes its exam_name.
            if(responseObject.has("Tallentex_General_Info_Id") && packageArray.optJSONObject(position).optString("general_info_id").equalsIgnoreCase(responseObject.optString("Tallentex_General_Info_Id"))){
                if (isFromTallentex){
                    // Titling also triggers the first jump. With the tallentex argument set, the
                    // pager moves to the first matching tab without animation, and clearing the
                    // flag keeps later title calls from moving it again.
                    setCurrentPage(position, false);
                    isFromTallentex = false;
                }

                return responseObject.optString("Tallentex_tag_name");

            }else{
                return packageArray.optJSONObject(position).optString("exam_name");
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Clears the shared static map in CommonUtils when this screen is destroyed.
        if(CommonUtils.clickePosHashmap != null) {
            CommonUtils.clickePosHashmap.clear();
        }
    }

    @Override
    public int getFragmentLayout() {
        return R.layout.layout_aioot_viewpager;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Hides any loading dialog still showing, so it does not outlive the view while the
        // request is still running.
        hideLoadingDialog();
    }


}
