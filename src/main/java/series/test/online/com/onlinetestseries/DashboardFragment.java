/*
 * Drives the home dashboard screen. When the view holder is created, it starts a product-list
 * request and a dashboard request in parallel. The shared loading dialog is hidden only after both
 * have answered, which the isDashboardtHit and isProductListHit flags track. The dashboard JSON is
 * kept in responseObject, and setData turns it into view visibility, flags and URLs saved through
 * OnlineTestPreferences, a three-column menu grid and a two-column drill-test grid. Clicks come
 * back through onClick, onItemClick and the drill callbacks. These push fragments with
 * addToBackStack or start further POST requests (cart, subscriptions, activation, state
 * selection), whose responses open dialogs or screens. Every request goes through the
 * AppController Volley queue with caching turned off, and most handlers first check that the
 * static mContext is set and not finishing.
 */
package series.test.online.com.onlinetestseries;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.squareup.picasso.MemoryPolicy;
import com.squareup.picasso.NetworkPolicy;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import series.test.online.com.onlinetestseries.adapter.DashboardRecyclerViewAdapter;
import series.test.online.com.onlinetestseries.adapter.DashboardRecyclerViewAdapter.DashboardItem;
import series.test.online.com.onlinetestseries.aioot.AiootPagerFragment;
import series.test.online.com.onlinetestseries.aiootresult.AiootResultFragment;
import series.test.online.com.onlinetestseries.bookmarklist.MyBookmarkListSubjectsPager;
import series.test.online.com.onlinetestseries.ccpflow.CCPFormFragment;
import series.test.online.com.onlinetestseries.constant.Constants;
import series.test.online.com.onlinetestseries.digitalclass.DigitalClassFragment;
import series.test.online.com.onlinetestseries.drilltest.DrillTestData;
import series.test.online.com.onlinetestseries.drilltest.DrillTestFragment2;
import series.test.online.com.onlinetestseries.drilltest.DrillTestRecyclerViewAdapter;
import series.test.online.com.onlinetestseries.enthuserank.EnthuseRankFragment;
import series.test.online.com.onlinetestseries.errorreport.MyAcademicQueriesFragment;
import series.test.online.com.onlinetestseries.leaderboard.LeaderboardPackagePagerFragment;
import series.test.online.com.onlinetestseries.learningindex.MyLearningIndexSubjectPager;
import series.test.online.com.onlinetestseries.loginsignup.EmailIdGetVerificationFragment;
import series.test.online.com.onlinetestseries.model.LeafPackage;
import series.test.online.com.onlinetestseries.model.NewsAnnouncement;
import series.test.online.com.onlinetestseries.model.PartialCourse;
import series.test.online.com.onlinetestseries.model.TalentexData;
import series.test.online.com.onlinetestseries.model.WraperDetail;
import series.test.online.com.onlinetestseries.model.ccpmodel.CCPModel;
import series.test.online.com.onlinetestseries.moengage.MoEngageEventConstant;
import series.test.online.com.onlinetestseries.orders.UploadDocumentsFragment;
import series.test.online.com.onlinetestseries.revisionlist.MyRevisionListSubjectsPager;
import series.test.online.com.onlinetestseries.store.CheckoutFragment;
import series.test.online.com.onlinetestseries.store.EduStoreListingFragment;
import series.test.online.com.onlinetestseries.syllabusmeter.MySyllabusMeterPagerFragment;
import series.test.online.com.onlinetestseries.testreport.MyTestReportPagerFragment;
import series.test.online.com.onlinetestseries.testscheduler.MyTestSchedulerPagerFragment;
import series.test.online.com.onlinetestseries.utils.AlertDialogHelper;
import series.test.online.com.onlinetestseries.utils.CommonUtils;
import series.test.online.com.onlinetestseries.utils.MessageShowOkCancelDialog;
import series.test.online.com.onlinetestseries.utils.OnlineTestLog;
import series.test.online.com.onlinetestseries.utils.OnlineTestPreferences;
import series.test.online.com.onlinetestseries.utils.PositionedDialog.ActionItem;
import series.test.online.com.onlinetestseries.utils.PositionedDialog.QuickAction;
import series.test.online.com.onlinetestseries.utils.UiUtils;
import series.test.online.com.onlinetestseries.utils.ValidationUtils;
import series.test.online.com.onlinetestseries.utils.fabmenu.FloatingActionButton;
import series.test.online.com.onlinetestseries.webservices.PostParameters;
import series.test.online.com.onlinetestseries.webservices.VolleyResponseErrorHandler;
import series.test.online.com.onlinetestseries.webservices.WebServiceConstants;

/**
 * The fragment is its own Volley listener and error listener for the dashboard request. The error
 * half is also passed as the error listener of the cart, state and drill activation requests, so
 * all of them share onErrorResponse. It also receives the OK click of MessageShowOkCancelDialog,
 * menu-grid clicks from DashboardRecyclerViewAdapter and card clicks from
 * DrillTestRecyclerViewAdapter.
 */
public class DashboardFragment extends BaseMaterialFragment implements View.OnClickListener, Response.Listener<String>, Response.ErrorListener, MessageShowOkCancelDialog.DialogClickListener, DashboardRecyclerViewAdapter.DashboardItemCallBack, DrillTestRecyclerViewAdapter.DrillTestCallBack {

    /**
     * Set in onAttachToContext and read by almost every method as both Context and
     * FragmentActivity. It is static, so every instance of this fragment shares the last attached
     * activity. onDetach does not clear it, so the null checks throughout only guard the time
     * before the first attach.
     */
    private static FragmentActivity mContext;
    /**
     * Tags passed to addToRequestQueue, one per kind of request. ID_WHATSAPP_API is used by the
     * subscription request and by both CCP status requests.
     */
    private String ID_REGISTER_TOKEN = "fcm_token";
    private String ID_TALLENTEX_API = "tallent_api";
    private String ID_WHATSAPP_API = "tallent_api";
    private String ID_LAST_UPDATE_API = "last_login_update_api";
    private static String ID_DASHBOARD_API = "dashboardAPI";
    private String GET_PRODUCT_ID_API = "get_product_id";
    /**
     * Filled from user_info.email in setData. It starts as an empty string, so the verification
     * screen and support chat receive "" until a dashboard response with an email has arrived.
     */
    String email = "";
    /**
     * Holds the last parsed dashboard response. Click handlers for the upgrade button and the
     * tallentex strip, and showAlertMsg, read it long after setData has run. It is replaced with
     * an empty object in onCreate so those reads find missing keys rather than null.
     */
    private JSONObject responseObject;
    /**
     * isFirstVisit comes from the first_time argument. It gates the last-login update, the
     * app-update dialog and the nurture upgrade popup. It is cleared when the update dialog is
     * shown or when a nurture dialog button is pressed, so each of those appears at most once per
     * fragment instance. isTallentexUser is set from user_type in setData.
     */
    private boolean isFirstVisit, isTallentexUser;
    private String mobNumber, profileImageUrl, userName;
    /**
     * Dialog references kept in fields so that their own continue listeners can dismiss them and
     * check that they still exist.
     */
    PartialPackageCongratsDialog partialPackageDialog;
    DrillMockTestDialog drillMockTestDialog;
    TalentexListingPopup talentexListingPopup;
    private static final String CART_ADD_REMOVE_ID = "cart_add_remove_id";
    /**
     * Collects every package id returned in cart_package_ids by successful cart responses. Nothing
     * in this class removes entries, so the set handed to CheckoutFragment is the union of all
     * cart answers received during this fragment's life.
     */
    private HashSet<String> mCartAddedIdSet = new HashSet<>();
    /**
     * Comma-joined package ids built in showPackageUpgradeBuyDialog and read by that dialog's OK
     * button when it calls hitAddRemoveCartApi.
     */
    StringBuilder ids;
    /**
     * isDashboardtHit and isProductListHit form a two-request handshake: each response or error
     * handler sets its own flag, and hideLoadingDialog runs only when both are true. Neither flag
     * is set back to false here, so after the first pair has answered, any later single dashboard
     * or product response hides the dialog on its own.
     */
    private boolean isDashboardtHit;
    private static final String ID_STATE_NTSE = "state_ntse";
    QuickAction quickAction;
    /**
     * Ids of purchasable products from the product-list request. It stays null until that request
     * succeeds with a data array, and it is passed as product_list to EduStoreListingFragment in
     * that state.
     */
    private ArrayList<String> enablePackageList = null;
    /**
     * Built by the state dialog's radio group listener from the tags of the checked button, and
     * read by the state update request's parameters. A state must be chosen before submit, or the
     * parameter builder dereferences null.
     */
    private LeafPackage selectedLeafPackage = null;
    private CCPModel ccpModel;
    /**
     * Drill test cards parsed from drill_test_series_data. The tvJeeMain and tvNeetUG clicks read
     * positions 0 and 1 of this list directly, so they rely on the server returning at least two
     * entries in that order.
     */
    ArrayList<DrillTestData> drillTestItems;
    /**
     * Passed as the badge count of every DashboardItem. It is only reassigned when
     * show_academic_queries is 1, so grid items created earlier in setData carry the count from
     * the previous response, and 0 on the first load.
     */
    private int academicQueriesUnreadCount = 0;
    private boolean isProductListHit;

    String ID_NEWS_AND_ANNOUNCEMENT = "news_and_announcement";
    /**
     * Raw drill test array from the last response. It starts empty and is replaced only when the
     * response carries drill_test_series_data.
     */
    JSONArray drillTest = new JSONArray();

    /**
     * Sets the toolbar title, passes -1 as the navigation icon and turns the hamburger menu off
     * before the base fragment builds its toolbar.
     */
    public DashboardFragment() {
        setTitle("TestMyPrep");
        setNavigationIcon(-1);
        setShowHamburgerMenu(false);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Resets the stored response so clicks that arrive before the first dashboard answer work
        // on an empty object.
        responseObject = new JSONObject();
        // Status bar colouring needs API 21. It also needs mContext, which onAttach has set by now
        // because the framework calls onAttach before onCreate.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP && getActivity() != null) {
            Window window = getActivity().getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            if (mContext != null)
                window.setStatusBarColor(mContext.getResources().getColor(R.color.dark_theme));
        }
        if (getArguments() != null) {
            // A missing first_time key or a missing arguments bundle both leave isFirstVisit
            // false.
            isFirstVisit = getArguments().containsKey("first_time") ? getArguments().getBoolean("first_time") : false;
        }
        // Runs once per creation on the first visit only. mContext is already set here because
        // onAttach precedes onCreate.
        if (isFirstVisit)
            hitLastLoginUpdate();
    }

    /**
     * Posts the dashboard request with the app version name and registers the fragment itself as
     * both listeners, so the result lands in onResponse or onErrorResponse. The loading dialog
     * shown here is the one the product-list handshake also waits on.
     */
    private void makeDashBoardAPiCall() {
        if (mContext == null)
            return;
        showLoadingDialog(mContext, "Loading...");

        StringRequest request = new StringRequest(Request.Method.POST, WebServiceConstants.GET_DASHBOARD_DATA,
                this, this) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                return PostParameters.setDashboardParams(mContext, CommonUtils.getVersionName(mContext));
            }
        };
        // No retry policy is set here, so the request keeps Volley's default timeout and retries,
        // unlike the other requests in this class.
        request.setShouldCache(false);

        AppController.getInstance().addToRequestQueue(request, ID_DASHBOARD_API);
    }

    /**
     * Fetches news items and counts those flagged as latest. For example, five items of which two
     * return true from getIs_latest_news give a count of 2. The count is saved and the toolbar
     * menu badge is refreshed through UiUtils.
     */
    private void makeNewsAnnouncementAPICall() {
        if (mContext == null)
            return;
        showLoadingDialog(mContext, getString(R.string.please_wait));

        StringRequest request = new StringRequest(Request.Method.POST,
                WebServiceConstants.GET_NEWS_ANNOUCEMENT_API,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        hideLoadingDialog();
                        try {
                            JSONObject jsonObject = new JSONObject(response.toString());
                            OnlineTestLog.d(String.format(" Response handled: (%s)", response + ""));
                            if (jsonObject.optString("status").equalsIgnoreCase("success")) {
                                // Gson maps the data array into NewsAnnouncement objects. A
                                // missing data key throws from getJSONArray and is swallowed by
                                // the catch below, leaving the stored count unchanged.
                                ArrayList<NewsAnnouncement> newsAnnouncements = new Gson().fromJson(jsonObject.getJSONArray("data").toString(),
                                        new TypeToken<List<NewsAnnouncement>>() {
                                        }.getType());
                                int newsCount = 0;
                                for (int i = 0; i < newsAnnouncements.size(); i++) {
                                    if (newsAnnouncements.get(i).getIs_latest_news()) {
                                        newsCount += 1;
                                    }
                                }
                                // The activity may have finished while the request was in flight;
                                // writing preferences and touching the toolbar is skipped then.
                                if (mContext != null && !mContext.isFinishing()) {
                                    OnlineTestPreferences.updateNewsAnnouncementCount(mContext, newsCount);
                                    UiUtils.updateNewsAnnouncement(mContext, getFragmentViewHolder().toolbar.getMenu());
                                }

                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }, error -> {
            hideLoadingDialog();
        }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                return PostParameters.setDashboardParams(mContext);
            }
        };
        request.setShouldCache(false);
        // Volley retry policy: a 90000 ms initial timeout, up to 5 retries and a backoff
        // multiplier of 1, so each retry waits the same 90 seconds.
        request.setRetryPolicy(new DefaultRetryPolicy(90000, 5, 1f));

        AppController.getInstance().addToRequestQueue(request, ID_NEWS_AND_ANNOUNCEMENT);
    }

    /**
     * Loads the list of enabled product ids. It shows no dialog of its own and instead relies on
     * the one opened by makeDashBoardAPiCall, which is why both handlers set their flag and check
     * the other before hiding it.
     */
    private void getProductList() {
        if (mContext == null)
            return;

        StringRequest request = new StringRequest(Request.Method.POST,
                WebServiceConstants.GET_PRODUCT_LIST,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        // Marks this half of the handshake done before parsing, so a malformed
                        // body still lets the shared dialog close once the dashboard has answered.
                        isProductListHit = true;
                        if (isDashboardtHit && isProductListHit)
                            hideLoadingDialog();
                        try {
                            OnlineTestLog.d(String.format(" Response handled: (%s)", response + ""));
                            JSONObject responseObject = new JSONObject(response);
                            if (mContext != null && !mContext.isFinishing() &&
                                    ValidationUtils.validateVolleyResponse(responseObject, mContext)) {
                                if (responseObject.has("status") && responseObject.optString("status")
                                        .equalsIgnoreCase("success")) {
                                    JSONArray jsonArray = responseObject.optJSONArray("data");
                                    if (jsonArray != null) {
                                        // A fresh list replaces the old one only when the data
                                        // array is present. Entries that are not JSON objects are
                                        // skipped.
                                        enablePackageList = new ArrayList<>();
                                        for (int i = 0; i < jsonArray.length(); i++) {
                                            JSONObject jsonObject = jsonArray.optJSONObject(i);
                                            if (jsonObject != null) {
                                                // optString returns an empty string, not null, for a
                                                // missing id, so an object without an id adds an
                                                // empty entry to the list.
                                                if (jsonObject.optString("id") != null)
                                                    enablePackageList.add(jsonObject.optString("id"));
                                            }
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
                // A failed product request still counts as answered; otherwise the loading dialog
                // would wait on it forever.
                isProductListHit = true;
                if (isDashboardtHit && isProductListHit)
                    hideLoadingDialog();
            }
        }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                return PostParameters.setDashboardParams(mContext);
            }
        };
        request.setShouldCache(false);
        request.setRetryPolicy(new DefaultRetryPolicy(90000, 5, 1f));

        AppController.getInstance().addToRequestQueue(request, GET_PRODUCT_ID_API);
    }

    @Override
    public int getFragmentLayout() {
        return R.layout.material_dashboard;
    }

    @Override
    protected boolean isShowNewsAnnouncementMenu() {
        return true;
    }

    @Override
    protected boolean isShowShareMenu() {
        return true;
    }

    /**
     * Central click router for the dashboard views, selected by view id. Most branches build a
     * target fragment with a small argument bundle and push it with addToBackStack on the current
     * activity.
     */
    @Override
    public void onClick(View v) {
        if (mContext == null)
            return;
        DashboardFragmentViewHolder viewHolder = (DashboardFragmentViewHolder) getFragmentViewHolder();
        if (v.getId() == R.id.tv_email_verify) {
            EmailIdGetVerificationFragment emailIdGetVerificationFragment = new EmailIdGetVerificationFragment();
            Bundle bundle = new Bundle();
            bundle.putString("email", email);
            emailIdGetVerificationFragment.setArguments(bundle);
            addToBackStack(mContext, emailIdGetVerificationFragment);
        } else if (v.getId() == R.id.ll_more_less) {
            // quickAction exists only after setData has found at least one enrolled course. The
            // label switches to "less" while the popup is open, and its dismiss and item-click
            // listeners switch it back to "+N more".
            if (quickAction != null) {
                ((DashboardFragmentViewHolder) getFragmentViewHolder()).tvMoreOrLessCourses.setText("less");
                ((DashboardFragmentViewHolder) getFragmentViewHolder()).ivMoreLess.setImageResource(R.drawable.ic_expand_less_black_24dp);
                quickAction.show(v);
            }
        } else if (v.getId() == R.id.upload_doc_notification) {
            // the tag tells whether documents are required or only the profile needs an update
            if ((boolean) v.getTag()) {
                // The tag is true when setData saw is_doc_required, which routes to document
                // upload; false routes to the profile screen.
                UploadDocumentsFragment uploadDocumentsFragment = new UploadDocumentsFragment();
                addToBackStack(mContext, uploadDocumentsFragment);
            } else {
                StudentProfileFragment studentProfileFragment = new StudentProfileFragment();
                addToBackStack(mContext, studentProfileFragment);
            }


        } else if (v.getId() == R.id.upgrade_button) {
            // Rebuilds PartialCourse objects from the stored response at click time. The upgrade
            // dialog returns the chosen package ids, which go straight to CheckoutFragment as its
            // cart without a cart request. A parse error in any course aborts the whole branch in
            // the catch.
            try {
                if (responseObject != null && responseObject.has("courses_partially_enrolled") &&
                        responseObject.optJSONArray("courses_partially_enrolled") != null) {
                    List<PartialCourse> partialCourseList = new ArrayList<>();
                    JSONArray coursesPartiallyEnrolled = responseObject.getJSONArray("courses_partially_enrolled");
                    for (int i = 0; i < coursesPartiallyEnrolled.length(); i++)
                        partialCourseList.add(new PartialCourse(coursesPartiallyEnrolled.getJSONObject(i)));
                    PartialPackageUpgradeDialog dialog = new PartialPackageUpgradeDialog(mContext, new PartialPackageUpgradeDialog.OnUpgradeClickListener() {
                        @Override
                        public void onUpgrade(HashSet<String> selectedPackages) {
                            CheckoutFragment fragment = new CheckoutFragment();
                            fragment.setCartItemsList(selectedPackages);
                            Bundle bundle = new Bundle();
                            bundle.putString("activity", "DashBoard");
                            fragment.setArguments(bundle);
                            addToBackStack(mContext, fragment);
                        }
                    }, partialCourseList);
                    dialog.show();

                }
            } catch (Exception e) {
                e.printStackTrace();
            }


        } else if (v.getId() == R.id.iv_tallentex_cross) {
            // Closing the strip only hides it until the next dashboard response, which sets its
            // visibility again from show_tallentex_strip.
            viewHolder.llTallentexStrip.setVisibility(View.GONE);
        } else if (v.getId() == R.id.tv_tallentex_user_strip) {
            // Known tallentex users go straight to the package pager with the tallentex flag.
            // Others see a confirm dialog built from the stored popup title and message, and only
            // if the last dashboard status was success. Its OK button calls onOkClick, which
            // starts the subscription request.
            if (isTallentexUser) {
                MyPackagePagerFragment myPackagePagerFragment = new MyPackagePagerFragment();
                Bundle bundle = new Bundle();
                bundle.putInt("clickedActionMode", 1);
                bundle.putBoolean("tallentex", true);
                myPackagePagerFragment.setArguments(bundle);
                addToBackStack(mContext, myPackagePagerFragment);
            } else if (responseObject.optString("status").equalsIgnoreCase("success")) {
                if (mContext != null && !mContext.isFinishing())
                    new MessageShowOkCancelDialog(mContext, this, responseObject.optString("tallentex_popup_message"),
                            responseObject.optString("tallentex_popup_title")).show();
            }
        } else if (v.getId() == R.id.fab_chat) {
            // Null profile fields become empty strings before the chat starts, because mobNumber
            // and userName stay null until a dashboard response sets them. Analytics and MoEngage
            // events are then recorded with the stored username.
            if (mContext != null)
                CommonUtils.supportChatStart(mContext, mobNumber == null ? "" : mobNumber,
                        email == null ? "" : email, userName == null ? "" : userName);
            Bundle params = new Bundle();
            params.putString("user_id", OnlineTestPreferences.getString(mContext, "username"));
            CommonUtils.pushCustomEvent(mContext, "support_button_pressed", params);

            CommonUtils.moEngageCustomEventWithItemName(mContext, MoEngageEventConstant.SUPPORT_PRESSED, "Support Button Pressed");

        } else if (v.getId() == R.id.userIconImage) {
            StudentProfileFragment studentProfileFragment = new StudentProfileFragment();
            addToBackStack(mContext, studentProfileFragment);
        } else if (v.getId() == R.id.tv_whatsapp_subscription) {
            hitWhatsappSubscriptionApi();
        } else if (v.getId() == R.id.cvSuggestedPackage) {
            EduStoreListingFragment eduStoreListingFragment = new EduStoreListingFragment();
            Bundle bundle = new Bundle();
            bundle.putStringArrayList("product_list", enablePackageList);
            bundle.putString("action_from", "suggested_package");
            eduStoreListingFragment.setArguments(bundle);
            addToBackStack(mContext, eduStoreListingFragment);
        } else if (v.getId() == R.id.llAioot) {
            AiootPagerFragment aiootPagerFragment = new AiootPagerFragment();
            Bundle bundle = new Bundle();
            bundle.putInt("clickedActionMode", 1);
            bundle.putBoolean("tallentex", false);
            aiootPagerFragment.setArguments(bundle);
            addToBackStack(mContext, aiootPagerFragment);
        } else if (v.getId() == R.id.rl_aioot_result) {
            AiootResultFragment aiootResultFragment = new AiootResultFragment();
            Bundle bundle = new Bundle();
            bundle.putInt("clickedActionMode", 1);
            aiootResultFragment.setArguments(bundle);
            addToBackStack(mContext, aiootResultFragment);
        } else if (v.getId() == R.id.tvTryAgain) {
            // Retry starts both requests again, the same way the initial load does, but only if a
            // connection is available; otherwise the offline error panel stays up and the chat
            // button stays hidden.
            if (CommonUtils.isConnectionAvailable(mContext)) {
                ((DashboardFragmentViewHolder) getFragmentViewHolder()).fabChat.setVisibility(View.VISIBLE);
                ((DashboardFragmentViewHolder) getFragmentViewHolder()).rlErrorMsg.setVisibility(View.GONE);
                getProductList();
                makeDashBoardAPiCall();
            } else {
                ((DashboardFragmentViewHolder) getFragmentViewHolder()).rlErrorMsg.setVisibility(View.VISIBLE);
                ((DashboardFragmentViewHolder) getFragmentViewHolder()).fabChat.setVisibility(View.GONE);

            }

        } else if (v.getId() == R.id.rl_digital_btn) {
            // Both digital class tiles open the same fragment with from=dashboard. setData shows
            // only one layout at a time, chosen by digital_classes_rank.
            DigitalClassFragment digitalClassFragment = new DigitalClassFragment();
            Bundle bn = new Bundle();
            bn.putString("from", "dashboard");
            digitalClassFragment.setArguments(bn);
            addToBackStack(mContext, digitalClassFragment);
        } else if (v.getId() == R.id.rl_digital_rank_btn) {
            EnthuseRankFragment enthuseRankFragment = new EnthuseRankFragment();
            addToBackStack(mContext, enthuseRankFragment);
        } else if (v.getId() == R.id.rl_digital_class_single) {
            DigitalClassFragment digitalClassFragment = new DigitalClassFragment();
            Bundle bn = new Bundle();
            bn.putString("from", "dashboard");
            digitalClassFragment.setArguments(bn);
            addToBackStack(mContext, digitalClassFragment);
        } else if (v.getId() == R.id.rl_ccp) {
            // Does nothing until a response has provided ccp_mts_data with button data. A pending
            // retry first posts the form number to change its status, and the activation dialog
            // opens from that response; otherwise the dialog opens at once.
            if (ccpModel != null) {
                if (ccpModel.getButtonData() != null) {
                    if (ccpModel.getButtonData().isCcp_mts_retry())
                        hitChangeStatusCCP(ccpModel.getButtonData().getRequestedFormNo());
                    else
                        showActivateCCPDialog(ccpModel);
                }
            }

        } else if (v.getId() == R.id.rlAnnouncingNewSession) {
            // Same EduStore target as the grid item, carrying the product id list, which may still
            // be null if the product request has not succeeded.
            EduStoreListingFragment eduStoreListingFragment = new EduStoreListingFragment();
            Bundle bundle = new Bundle();
            bundle.putStringArrayList("product_list", enablePackageList);
            eduStoreListingFragment.setArguments(bundle);
            addToBackStack(mContext, eduStoreListingFragment);
        } else if (v.getId() == R.id.tvJeeMain) {
            // Reads the first drill entry and follows the same rule as onDrillActivateClick: an
            // activated package opens the package pager on that id, anything else posts to the
            // entry's activation URL.
            DrillTestData drillTestData = drillTestItems.get(0);
            if (mContext == null)
                return;
            if (drillTestData.getIsActivated().equalsIgnoreCase("yes")) {
                MyPackagePagerFragment myPackagePagerFragment = new MyPackagePagerFragment();
                Bundle bundle = new Bundle();
                bundle.putInt("clickedActionMode", 1);
                bundle.putString("packageId", drillTestData.getId());
                myPackagePagerFragment.setArguments(bundle);
                addToBackStack(mContext, myPackagePagerFragment);
            } else {
                hitActivateDrillTestApi(drillTestData.getId(), drillTestData.getActivateButtonUrl());
            }
        } else if (v.getId() == R.id.tvNeetUG) {
            // Same flow as the tvJeeMain branch, using the second drill entry.
            DrillTestData drillTestData = drillTestItems.get(1);
            if (mContext == null)
                return;
            if (drillTestData.getIsActivated().equalsIgnoreCase("yes")) {
                MyPackagePagerFragment myPackagePagerFragment = new MyPackagePagerFragment();
                Bundle bundle = new Bundle();
                bundle.putInt("clickedActionMode", 1);
                bundle.putString("packageId", drillTestData.getId());
                myPackagePagerFragment.setArguments(bundle);
                addToBackStack(mContext, myPackagePagerFragment);
            } else {
                hitActivateDrillTestApi(drillTestData.getId(), drillTestData.getActivateButtonUrl());
            }
        }
    }

    /**
     * Nothing is saved; the screen rebuilds its state by requesting the dashboard again when its
     * view holder is recreated.
     */
    @Override
    public void onSaveInstanceState(BaseFragmentViewHolder holder, Bundle outState) {

    }

    @Override
    protected void onRestoreInstanceState(BaseFragmentViewHolder holder, Bundle savedInstanceState) {

    }

    /**
     * The base fragment calls this with the inflated layout; every getFragmentViewHolder cast in
     * this class depends on it returning this type.
     */
    @Override
    public BaseFragmentViewHolder createFragmentViewHolder(View contentView) {
        return new DashboardFragmentViewHolder(contentView);
    }

    @Override
    public void onFragmentViewHolderCreated(BaseFragmentViewHolder holder, @Nullable Bundle savedInstanceState) {
        final DashboardFragmentViewHolder viewHolder = (DashboardFragmentViewHolder) holder;
        if (CommonUtils.isConnectionAvailable(mContext)) {
            viewHolder.rlErrorMsg.setVisibility(View.GONE);
            viewHolder.fabChat.setVisibility(View.VISIBLE);
            // The product request goes first so that its flag and the dashboard flag both exist
            // before either response can arrive; the loading dialog is opened by the dashboard
            // call.
            getProductList();

            makeDashBoardAPiCall();
        } else {
            viewHolder.fabChat.setVisibility(View.GONE);
            viewHolder.rlErrorMsg.setVisibility(View.VISIBLE);
        }
        viewHolder.upgradePackageBtn.setOnClickListener(this);
        viewHolder.updateTextNotification.setOnClickListener(this);
        viewHolder.ivStripClose.setOnClickListener(this);
        viewHolder.tvStripTallentex.setOnClickListener(this);
        viewHolder.fabChat.setOnClickListener(this);
        viewHolder.tvEmailVerify.setOnClickListener(this);
        viewHolder.tvWhatsappSubscription.setOnClickListener(this);
        viewHolder.llAioot.setOnClickListener(this);
        viewHolder.rlAiootResult.setOnClickListener(this);
        viewHolder.cvSuggestedPackage.setOnClickListener(this);
        viewHolder.userIconImage.setOnClickListener(this);
        viewHolder.llMoreLess.setOnClickListener(this);
        viewHolder.tvTryAgain.setOnClickListener(this);
        viewHolder.rlDigitalBtn.setOnClickListener(this);
        viewHolder.rlDigitalRankBtn.setOnClickListener(this);
        viewHolder.rlDigitalClassSingle.setOnClickListener(this);
        viewHolder.rlCcp.setOnClickListener(this);
        viewHolder.rlAnnouncingNewSession.setOnClickListener(this);
        viewHolder.tvJeeMain.setOnClickListener(this);
        viewHolder.tvNeetUG.setOnClickListener(this);
        viewHolder.rlAcademicQueries.setOnClickListener(this);

        super.onFragmentViewHolderCreated(holder, savedInstanceState);
        CommonUtils.appendLog("just for testing ");

    }

    /**
     * Handles failures of the dashboard request and of the cart, state and drill requests that
     * pass this fragment as their error listener. Any of them marks the dashboard half of the
     * handshake and writes a readable error message into tvNoData.
     */
    @Override
    public void onErrorResponse(VolleyError error) {


        isDashboardtHit = true;
        if (isDashboardtHit && isProductListHit)
            hideLoadingDialog();
        if (mContext != null && !mContext.isFinishing()) {
            // Offline failures switch to the retry panel and hide chat; other failures go to
            // VolleyResponseErrorHandler, which presents the error.
            if (!CommonUtils.isConnectionAvailable(mContext)) {
                ((DashboardFragmentViewHolder) getFragmentViewHolder()).rlErrorMsg.setVisibility(View.VISIBLE);
                ((DashboardFragmentViewHolder) getFragmentViewHolder()).fabChat.setVisibility(View.GONE);
            } else
                new VolleyResponseErrorHandler(mContext).handleError(error);
            DashboardFragmentViewHolder viewHolder = (DashboardFragmentViewHolder) getFragmentViewHolder();
            viewHolder.tvNoData.setText(CommonUtils.getErrorMessage(mContext, error));
            viewHolder.tvNoData.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Posts the stored form number to change the CCP status. Success opens the activation dialog
     * using the current ccpModel; any other status shows the server's msg in a toast. The isAdded
     * check keeps getString from running on a detached fragment.
     */
    private void hitChangeStatusCCP(final String requestFormNo) {
        if (mContext != null && !mContext.isFinishing() && isAdded()) {
            showLoadingDialog(mContext, getString(R.string.please_wait));
            StringRequest request = new StringRequest(Request.Method.POST, WebServiceConstants.CHANGE_STATUS_CCP_MTS,
                    new Response.Listener<String>() {

                        @Override
                        public void onResponse(String response) {
                            hideLoadingDialog();
                            try {
                                OnlineTestLog.d(String.format(" Response handled: (%s)", response + ""));
                                JSONObject responseObject = new JSONObject(response);
                                if (mContext != null && !mContext.isFinishing()) {
                                    if (ValidationUtils.validateVolleyResponse(responseObject, mContext)) {
                                        if (responseObject.has("status") && responseObject.optString("status").equalsIgnoreCase("success")) {
                                            showActivateCCPDialog(ccpModel);
                                        } else {
                                            Toast.makeText(mContext, responseObject.optString("msg"), Toast.LENGTH_SHORT).show();
                                        }
                                    }
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }


                        }
                    }, new Response.ErrorListener() {

                @Override
                public void onErrorResponse(VolleyError volleyError) {
                    hideLoadingDialog();


                }
            }) {
                @Override
                protected Map<String, String> getParams() {

                    return PostParameters.changeCCPStatus(mContext,requestFormNo);

                }

            };
            request.setShouldCache(false);
            request.setRetryPolicy(new DefaultRetryPolicy(90000, 5, 1f));

            AppController.getInstance().addToRequestQueue(request, ID_WHATSAPP_API);

        }

    }

    /**
     * Tells the server the student declined CCP by sending "not-required". Success toasts the msg
     * field while failure toasts the message field, because the two outcomes put their text under
     * different keys.
     */
    private void hitNotCCPStudent() {
        if (mContext != null && !mContext.isFinishing() && isAdded()) {
            showLoadingDialog(mContext, getString(R.string.please_wait));
            StringRequest request = new StringRequest(Request.Method.POST, WebServiceConstants.NOT_A_CCP_STUDENTS,
                    new Response.Listener<String>() {

                        @Override
                        public void onResponse(String response) {
                            hideLoadingDialog();
                            try {
                                OnlineTestLog.d(String.format(" Response handled: (%s)", response + ""));
                                JSONObject responseObject = new JSONObject(response);
                                if (mContext != null && !mContext.isFinishing()) {
                                    if (ValidationUtils.validateVolleyResponse(responseObject, mContext)) {
                                        if (responseObject.has("status") && responseObject.optString("status").equalsIgnoreCase("success")) {
                                            Toast.makeText(mContext, responseObject.optString("msg"), Toast.LENGTH_SHORT).show();
                                        } else {
                                            Toast.makeText(mContext, responseObject.optString("message"), Toast.LENGTH_SHORT).show();

                                        }
                                    }
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }


                        }
                    }, new Response.ErrorListener() {

                @Override
                public void onErrorResponse(VolleyError volleyError) {
                    hideLoadingDialog();


                }
            }) {
                @Override
                protected Map<String, String> getParams() {

                    return PostParameters.setNotCCPStudent(mContext,"not-required");

                }

            };
            request.setShouldCache(false);
            request.setRetryPolicy(new DefaultRetryPolicy(90000, 5, 1f));

            AppController.getInstance().addToRequestQueue(request, ID_WHATSAPP_API);

        }

    }

    /**
     * Both overloads funnel into onAttachToContext. The androidx onAttach(Context) also forwards
     * to the deprecated Activity overload when there is a host activity, so the same activity can
     * be stored twice, which has no further effect.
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
     * The host must be a FragmentActivity; any other Context makes this cast throw
     * ClassCastException during attach.
     */
    private void onAttachToContext(Context context) {
        if (context != null) {
            mContext = (FragmentActivity) context;
        }

    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    /**
     * Closes any loading dialog still open so it does not remain on screen after the fragment is
     * gone.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        hideLoadingDialog();
    }

    /**
     * Success half of the dashboard request. The handshake flag is set before parsing so the
     * loading dialog can close even if the body is not valid JSON.
     */
    @Override
    public void onResponse(String response) {
        isDashboardtHit = true;
        if (isDashboardtHit && isProductListHit)
            hideLoadingDialog();

        OnlineTestLog.d(String.format(" Response handled: (%s)", response + ""));
        try {
            // The response is stored before the activity checks, so later click handlers see the
            // newest data even when display is skipped.
            responseObject = new JSONObject(response);

            if (mContext == null)
                return;
            if (mContext.isFinishing())
                return;
            handleDashboardResponse(responseObject);
        } catch (JSONException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * On the first visit with an update available, the update dialog is shown and setData waits
     * until one of its buttons is pressed. isFirstVisit is cleared right away, so the deferred
     * setData never shows the nurture popup. Without an update, setData runs at once with
     * isFirstVisit still true.
     */
    private void handleDashboardResponse(JSONObject responseObject) {
        if (isFirstVisit && responseObject.optBoolean("isUpdateAvailable")) {
            AlertDialogHelper.showAppUpdateDialog(mContext, responseObject.optString("appUpdateTitle"),
                    responseObject.optString("appUpdateMessage"), responseObject.optBoolean("isUpdateRequired"),
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            setData(responseObject);
                        }
                    });
            isFirstVisit = false;
        } else {
            setData(responseObject);
        }
    }

    /**
     * Turns a validated dashboard response into screen state. It toggles view visibility, writes
     * profile data, feature flags and URLs to preferences, builds both grids, and may open CCP,
     * partial-package, nurture, tallentex or state dialogs. A non-success status shows that status
     * text and a status dialog instead.
     */
    private void setData(JSONObject responseObject) {
        if (mContext == null)
            return;
        if (mContext.isFinishing())
            return;
        final DashboardFragmentViewHolder viewHolder = (DashboardFragmentViewHolder) getFragmentViewHolder();
        if (ValidationUtils.validateVolleyResponse(responseObject, mContext)) {
            if (responseObject.optString("status").equalsIgnoreCase("success")) {
                viewHolder.mainDashboardRL.setVisibility(View.VISIBLE);
                viewHolder.llDrillTest.setVisibility(View.VISIBLE);
                viewHolder.tvNoData.setVisibility(View.GONE);
                // A JSON null read through optString comes back as the text "null", which is
                // mapped to an empty name here and for email and mobile below.
                userName = responseObject.optString("name").equals("null") ? "" : responseObject.optString("name");
                String shareText = responseObject.optString("share_text");
                String rateTitle = responseObject.optString("rate_title");
                String rateSubTitle = responseObject.optString("rate_sub_title");
                if (!TextUtils.isEmpty(shareText) && mContext != null)
                    OnlineTestPreferences.putString(mContext, "share_text", shareText);
                if (!TextUtils.isEmpty(rateTitle) && mContext != null)
                    OnlineTestPreferences.putString(mContext, "rate_title", rateTitle);
                if (!TextUtils.isEmpty(rateSubTitle) && mContext != null)
                    OnlineTestPreferences.putString(mContext, "rate_sub_title", rateSubTitle);

                JSONObject jsonObject = responseObject.optJSONObject("user_info");
                // Email and mobile are replaced only when the response carries a non-empty value,
                // so an earlier value survives a response that omits them; mobNumber can still be
                // null when it is saved below.
                if (jsonObject != null && !TextUtils.isEmpty(jsonObject.optString("email")))
                    email = jsonObject.optString("email").equals("null") ? "" : jsonObject.optString("email");
                if (jsonObject != null && !TextUtils.isEmpty(jsonObject.optString("mobile_number")))
                    mobNumber = jsonObject.optString("mobile_number").equals("null") ? "" : jsonObject.optString("mobile_number");


                OnlineTestPreferences.putString(mContext, "name", userName);
                OnlineTestPreferences.putString(mContext, "email", email);
                OnlineTestPreferences.putString(mContext, "mobile_number", mobNumber);

                profileImageUrl = responseObject.optString("profile_image");
                // The email verification and subscription strips are independent; the divider
                // further down is shown only when both are visible.
                if (responseObject.has("email_verification_required") && responseObject.optString("email_verification_required")
                        .equalsIgnoreCase("yes")) {
                    viewHolder.tvEmailVerify.setVisibility(View.VISIBLE);
                } else
                    viewHolder.tvEmailVerify.setVisibility(View.GONE);
                if (responseObject.has("enable_whatsapp_subscription") && responseObject.optString("enable_whatsapp_subscription")
                        .equalsIgnoreCase("yes")) {
                    viewHolder.tvWhatsappSubscription.setVisibility(View.VISIBLE);
                    OnlineTestPreferences.putBoolean(mContext, "whatsapp_subs", true);
                } else {
                    viewHolder.tvWhatsappSubscription.setVisibility(View.GONE);
                    OnlineTestPreferences.putBoolean(mContext, "whatsapp_subs", false);

                }
                if (responseObject.has("show_whatsapp") && responseObject.optBoolean("show_whatsapp")) {
                    OnlineTestPreferences.putBoolean(mContext, "whatsapp_subs_enable", true);

                } else {
                    OnlineTestPreferences.putBoolean(mContext, "whatsapp_subs_enable", false);

                }
                if (responseObject.has("is_newSessionLive") && responseObject.optInt("is_newSessionLive") == 1) {
                    OnlineTestPreferences.putBoolean(mContext, "is_new_session_live", true);
                } else {
                    OnlineTestPreferences.putBoolean(mContext, "is_new_session_live", false);

                }
                if (responseObject.has("dnd_sms") && responseObject.optBoolean("dnd_sms")) {
                    OnlineTestPreferences.putBoolean(mContext, "sms_subs", true);
                } else {
                    OnlineTestPreferences.putBoolean(mContext, "sms_subs", false);

                }
                try {
                    if (responseObject.optJSONObject("menu_grid_list").has("show_aioot_result") &&
                            responseObject.optJSONObject("show_aioot_result").optInt("show_aioot") == 1) {
                        viewHolder.cvAiootResult.setVisibility(View.GONE);
                    } else
                        viewHolder.cvAiootResult.setVisibility(View.GONE);
                } catch (Exception e) {
                    e.printStackTrace();
                }

                // menu_grid_list must be present: these chained calls throw NullPointerException
                // without it, which leaves setData and is caught in onResponse, so the rest of the
                // screen stays unfilled.
                if (responseObject.optJSONObject("menu_grid_list").has("show_aioot") &&
                        responseObject.optJSONObject("menu_grid_list").optInt("show_aioot") == 1) {
                    viewHolder.cvAioot.setVisibility(View.VISIBLE);
                } else {
                    viewHolder.cvAioot.setVisibility(View.GONE);
                }

                // The news menu item is hidden only when the key exists with a value other than
                // "1"; a missing key leaves the item visible.
                if (responseObject.optJSONObject("menu_grid_list").has(ID_NEWS_AND_ANNOUNCEMENT)
                        && !responseObject.optJSONObject("menu_grid_list").optString(ID_NEWS_AND_ANNOUNCEMENT).equalsIgnoreCase("1")) {
                    news_announcement.setVisible(false);
                } else {
                    news_announcement.setVisible(true);
                }
                // Each show_* flag in menu_grid_list is copied into preferences as true only when
                // it is exactly 1; missing keys store false. Other screens can read the same
                // preference names.
                if (responseObject.optJSONObject("menu_grid_list").has("show_feedback") &&
                        responseObject.optJSONObject("menu_grid_list").optInt("show_feedback") == 1) {
                    OnlineTestPreferences.putBoolean(mContext, "feedback", true);
                } else {
                    OnlineTestPreferences.putBoolean(mContext, "feedback", false);
                }

                if (responseObject.optJSONObject("menu_grid_list").has("show_faqs") &&
                        responseObject.optJSONObject("menu_grid_list").optInt("show_faqs") == 1) {
                    OnlineTestPreferences.putBoolean(mContext, "show_faqs", true);
                } else {
                    OnlineTestPreferences.putBoolean(mContext, "show_faqs", false);
                }
                if (responseObject.optJSONObject("menu_grid_list").has("show_b2b_institutional_inquiry") &&
                        responseObject.optJSONObject("menu_grid_list").optInt("show_b2b_institutional_inquiry") == 1) {
                    OnlineTestPreferences.putBoolean(mContext, "show_b2b", true);
                } else {
                    OnlineTestPreferences.putBoolean(mContext, "show_b2b", false);
                }
                if (responseObject.optJSONObject("menu_grid_list").has("show_about_alllen") &&
                        responseObject.optJSONObject("menu_grid_list").optInt("show_about_alllen") == 1) {
                    OnlineTestPreferences.putBoolean(mContext, "show_about_alllen", true);
                } else {
                    OnlineTestPreferences.putBoolean(mContext, "show_about_alllen", false);
                }
                if (responseObject.optJSONObject("menu_grid_list").has("show_allen_result") &&
                        responseObject.optJSONObject("menu_grid_list").optInt("show_allen_result") == 1) {
                    OnlineTestPreferences.putBoolean(mContext, "show_allen_result", true);
                } else {
                    OnlineTestPreferences.putBoolean(mContext, "show_allen_result", false);
                }
                if (responseObject.optJSONObject("menu_grid_list").has("show_allen_edublog") &&
                        responseObject.optJSONObject("menu_grid_list").optInt("show_allen_edublog") == 1) {
                    OnlineTestPreferences.putBoolean(mContext, "show_allen_edublog", true);
                } else {
                    OnlineTestPreferences.putBoolean(mContext, "show_allen_edublog", false);
                }
                if (responseObject.optJSONObject("menu_grid_list").has("show_newsLetter_subscription") &&
                        responseObject.optJSONObject("menu_grid_list").optInt("show_newsLetter_subscription") == 1) {
                    OnlineTestPreferences.putBoolean(mContext, "show_newsLetter_subscription", true);
                } else {
                    OnlineTestPreferences.putBoolean(mContext, "show_newsLetter_subscription", false);
                }
                if (responseObject.optJSONObject("menu_grid_list").has("show_invite_friend") &&
                        responseObject.optJSONObject("menu_grid_list").optInt("show_invite_friend") == 1) {
                    OnlineTestPreferences.putBoolean(mContext, "show_invite_friend", true);
                } else {
                    OnlineTestPreferences.putBoolean(mContext, "show_invite_friend", false);
                }
                if (responseObject.optJSONObject("menu_grid_list").has("show_social_media_link") &&
                        responseObject.optJSONObject("menu_grid_list").optInt("show_social_media_link") == 1) {
                    OnlineTestPreferences.putBoolean(mContext, "show_social_media_link", true);
                } else {
                    OnlineTestPreferences.putBoolean(mContext, "show_social_media_link", false);
                }
                if (responseObject.optJSONObject("menu_grid_list").has("show_term_and_condition") &&
                        responseObject.optJSONObject("menu_grid_list").optInt("show_term_and_condition") == 1) {
                    OnlineTestPreferences.putBoolean(mContext, "show_term_and_condition", true);
                } else {
                    OnlineTestPreferences.putBoolean(mContext, "show_term_and_condition", false);
                }

                // URLs are stored even when absent, since optString gives an empty string, so a
                // missing URL overwrites an older stored one with "".
                OnlineTestPreferences.putString(mContext, "terms_condition", responseObject.optString("term_condition_url"));
                OnlineTestPreferences.putString(mContext, "faqs", responseObject.optString("faq_url"));
                OnlineTestPreferences.putString(mContext, "b2b_institutional_inquiry", responseObject.optString("b2b_institutional_inquiry_url"));
                OnlineTestPreferences.putString(mContext, "about_allen", responseObject.optString("about_allen_url"));
                OnlineTestPreferences.putString(mContext, "allen_result", responseObject.optString("results_url"));
                OnlineTestPreferences.putString(mContext, "invite_friend_url", responseObject.optString("invite_friend_url"));
                OnlineTestPreferences.putString(mContext, "allen_edublog", responseObject.optString("allen_edublog"));
                OnlineTestPreferences.putString(mContext, "newsletter", responseObject.optString("newsletter_url"));

                // Support contact details are saved only when the block exists; otherwise the
                // previously stored values remain.
                JSONObject globalSupportData = responseObject.optJSONObject("global_support_data");
                if (globalSupportData != null) {
                    OnlineTestPreferences.putString(mContext, "gsd_email", globalSupportData.optString("email"));
                    OnlineTestPreferences.putString(mContext, "gsd_email_subject", globalSupportData.optString("email_subect"));
                    OnlineTestPreferences.putString(mContext, "gsd_contact_no", globalSupportData.optString("contact_no"));
                    OnlineTestPreferences.putString(mContext, "gsd_call_availability", globalSupportData.optString("call_availability"));

                }

                if (responseObject.has("email_verification_required") && responseObject.optString("email_verification_required")
                        .equalsIgnoreCase("yes") && responseObject.has("enable_whatsapp_subscription") &&
                        responseObject.optString("enable_whatsapp_subscription")
                                .equalsIgnoreCase("yes")) {
                    viewHolder.viewEmailVerifyWhatsappSubsDevider.setVisibility(View.VISIBLE);
                } else {
                    viewHolder.viewEmailVerifyWhatsappSubsDevider.setVisibility(View.GONE);
                }

                // Null-safe lookup used for the grid: each later check tests menuGridList for
                // null, so the items below appear in the order they are added.
                JSONObject menuGridList = responseObject.optJSONObject("menu_grid_list");
                ArrayList<DashboardItem> menus = new ArrayList<>();
                if (menuGridList != null) {
                    // With digital_classes_rank equal to 1, the single class tile is replaced by
                    // the class and rank button pair; any other value or a missing key shows the
                    // single tile.
                    if (menuGridList.has("digital_classes_rank") && menuGridList.optInt("digital_classes_rank") == 1) {
                        viewHolder.rlDigitalClassSingle.setVisibility(View.GONE);
                        ((DashboardFragmentViewHolder) getFragmentViewHolder()).rlDigitalBtn.setVisibility(View.VISIBLE);
                        viewHolder.rlDigitalRankBtn.setVisibility(View.VISIBLE);
                    } else {
                        viewHolder.rlDigitalClassSingle.setVisibility(View.VISIBLE);
                        ((DashboardFragmentViewHolder) getFragmentViewHolder()).rlDigitalBtn.setVisibility(View.GONE);
                        viewHolder.rlDigitalRankBtn.setVisibility(View.GONE);
                    }
                }
                if (responseObject.has("ccp_mts_data")) {
                    // Gson parses the CCP block; String.valueOf turns a null object into the text
                    // "null", which Gson parses to a null model, handled by the checks below.
                    ccpModel = new Gson().fromJson(String.valueOf(responseObject.optJSONObject("ccp_mts_data")), CCPModel.class);
                    if (ccpModel != null && ccpModel.getButtonData() != null && ccpModel.getButtonData().isCcp_mts_popup()) {
                        viewHolder.tv_ccp_title.setText(ccpModel.getButtonData().getHeader_text());
                        viewHolder.tv_ccp_session.setText(ccpModel.getButtonData().getSession());
                        viewHolder.tv_ccp_desc.setText(ccpModel.getButtonData().getPackage_label());
                        viewHolder.rlCcp.setVisibility(View.VISIBLE);
                    } else
                        viewHolder.rlCcp.setVisibility(View.GONE);
                    // A mandatory CCP step is pushed on every dashboard load that carries it:
                    // either the retry status call or the activation dialog, whichever the button
                    // data asks for.
                    if (ccpModel != null && ccpModel.getButtonData() != null) {
                        if (ccpModel.getButtonData().isCcp_mts_mandetory()) {
                            if (ccpModel.getButtonData().isCcp_mts_retry())
                                hitChangeStatusCCP(ccpModel.getButtonData().getRequestedFormNo());
                            else
                                showActivateCCPDialog(ccpModel);
                        }
                    }


                }

                // Each grid entry appears only when its menu_grid_list key is exactly 1. For
                // example, sample_test 1, my_package 1 and edustore 0 give a grid of two tiles in
                // that order.
                if (menuGridList != null && menuGridList.optInt("sample_test") == 1)
                    menus.add(new DashboardItem("Sample Mocks & Past Papers", R.drawable.ic_free_test,
                            Type.FREE_TEST, academicQueriesUnreadCount));

                if (menuGridList != null && menuGridList.optInt("my_package") == 1)
                    if (menuGridList != null && menuGridList.optInt("my_package") == 1)
                        menus.add(new DashboardItem("My Package(s)", R.drawable.my_package, Type.MY_PACKAGE,
                                academicQueriesUnreadCount));

                if (menuGridList != null && menuGridList.optInt("edustore") == 1)
                    menus.add(new DashboardItem("EduStore", R.drawable.edu_store, Type.EDUSTORE, academicQueriesUnreadCount));

                if (menuGridList != null && menuGridList.optInt("revision_list") == 1)
                    menus.add(new DashboardItem("My Revision List", R.drawable.my_revision_list, Type.REVISION_LIST, academicQueriesUnreadCount));

                if (menuGridList != null && menuGridList.optInt("bookmark_list") == 1)
                    menus.add(new DashboardItem("My Bookmark List", R.drawable.my_bookmark_list, Type.BOOKMARK_LIST, academicQueriesUnreadCount));

                if (menuGridList != null && menuGridList.optInt("test_schedule") == 1)
                    menus.add(new DashboardItem("My Test Scheduler", R.drawable.ic_test_scheduler, Type.TEST_SCHEDULER, academicQueriesUnreadCount));

                if (menuGridList != null && menuGridList.optInt("my_test_report") == 1)
                    menus.add(new DashboardItem("My Test Report", R.drawable.my_test_report, Type.TEST_REPORT, academicQueriesUnreadCount));

                if (menuGridList != null && menuGridList.optInt("syllabus_meter") == 1)
                    menus.add(new DashboardItem("My Syllabus Meter", R.drawable.ic_syllabus_meter, Type.SYLLABUS_METER, academicQueriesUnreadCount));

                if (menuGridList != null && menuGridList.optInt("learning_index") == 1)
                    menus.add(new DashboardItem("My Learning Index", R.drawable.ic_learning_index, Type.LEARNING_INDEX, academicQueriesUnreadCount));
                // Academic queries are controlled by a top-level key, not menu_grid_list, and the
                // unread count is read here before that tile is created, so this tile shows the
                // current count.
                if (responseObject != null && responseObject.optInt("show_academic_queries") == 1) {
                    academicQueriesUnreadCount = responseObject.optInt("academic_queries_unread_count");
                    menus.add(new DashboardItem("My Academic Queries", R.drawable.ic_my_academic_queries1,
                            Type.MY_ACADEMIC_QUERIES, academicQueriesUnreadCount));
                }
                if (menuGridList != null && menuGridList.optInt("show_leaderboard") == 1)
                    menus.add(new DashboardItem("Leaderboard", R.drawable.ic_leaderboard, Type.LEADERBOARD,
                            academicQueriesUnreadCount));

                if (menuGridList != null && menuGridList.optInt("show_toppers_gallery") == 1)
                    menus.add(new DashboardItem("Toppers", R.drawable.icon_toppers, Type.TOPPERS_OF_ALLEN,
                            academicQueriesUnreadCount));

                if (menuGridList != null && menuGridList.optInt("doubt_query") == 1)
                    menus.add(new DashboardItem("My Queries", R.drawable.ic_query, Type.QUERIES,
                            academicQueriesUnreadCount));
                if (menuGridList != null && menuGridList.optInt("suggested_package") == 1)
                    viewHolder.cvSuggestedPackage.setVisibility(View.VISIBLE);
                else
                    viewHolder.cvSuggestedPackage.setVisibility(View.GONE);

                // CCP and tallentex tiles take their labels from the response texts rather than
                // fixed strings, and their flags are booleans, not 0 or 1 values.
                if (responseObject.has("show_ccp") && responseObject.optBoolean("show_ccp"))
                    menus.add(new DashboardItem(responseObject.optString("ccp_text"), R.drawable.ic_classroom, Type.CLASSROOM,
                            academicQueriesUnreadCount));

                if (responseObject.has("show_tallentex") && responseObject.optBoolean("show_tallentex"))
                    menus.add(new DashboardItem(responseObject.optString("tallentex_text"), R.drawable.ic_tallentex, Type.TALLENTEX,
                            academicQueriesUnreadCount));

                if (responseObject.optInt("show_tallentex_strip") == 1) {
                    viewHolder.llTallentexStrip.setVisibility(View.VISIBLE);
                } else
                    viewHolder.llTallentexStrip.setVisibility(View.GONE);
                // Saved for the strip click: tallentex users open their packages, others get the
                // subscription prompt.
                if (responseObject.optString("user_type").equalsIgnoreCase("tallentex_user")) {
                    isTallentexUser = true;

                } else {
                    isTallentexUser = false;
                }
                // The strip message may contain HTML markup, which Html.fromHtml renders into
                // styled text.
                viewHolder.tvStripTallentex.setText(Html.fromHtml(responseObject.optString("tallentex_strip_msg")));
                if (mContext != null)
                    OnlineTestPreferences.putString(mContext, "profileImageUrl", profileImageUrl);
                if (!TextUtils.isEmpty(profileImageUrl)) {
                    // Both Picasso caches are bypassed so a changed profile picture at the same
                    // URL is fetched again; the default picture covers loading and failure.
                    Picasso.get().load(profileImageUrl)
                            .networkPolicy(NetworkPolicy.NO_CACHE)
                            .memoryPolicy(MemoryPolicy.NO_CACHE)
                            .placeholder(R.drawable.user_pic)
                            .error(R.drawable.user_pic)
                            .into(viewHolder.userIconImage);
                }
                viewHolder.loggedUserName.setText(userName);

                final JSONArray coursesArray = responseObject.optJSONArray("courses_enrolled");
                try {
                    // The upgrade button shows only when the partial enrolment array exists and is
                    // non-empty.
                    if (responseObject.has("courses_partially_enrolled") && responseObject.optJSONArray("courses_partially_enrolled") != null &&
                            responseObject.getJSONArray("courses_partially_enrolled").length() > 0)
                        viewHolder.upgradePackageBtn.setVisibility(View.VISIBLE);
                    else
                        viewHolder.upgradePackageBtn.setVisibility(View.GONE);
                } catch (Exception e) {
                    e.printStackTrace();
                }

                // An incomplete profile from a paid user gets the mandatory update prompt. Unpaid
                // users get the update banner, with tag false, which opens the profile screen.
                if (!responseObject.optBoolean("profile_complete")) {
                    // true makes the dialog mandatory, so it has no Update Later button and cannot
                    // be cancelled.
                    if (responseObject.optBoolean("paid_user")) {
                        showAlertMsg(true, mContext);
                    } else {
                        viewHolder.updateTextNotification.setText(mContext.getResources().getString(R.string.dashboard_update_profile_text));
                        viewHolder.updateTextNotification.setTag(false);
                        viewHolder.updateTextNotification.setVisibility(View.VISIBLE);

                        if (responseObject.optBoolean("partial_package_assigned")) {
                            showPartialPackageCongratsDialog(responseObject);
                        }
                    }

                } else {
                    if (responseObject.optBoolean("partial_package_assigned")) {
                        showPartialPackageCongratsDialog(responseObject);
                    } else if (OnlineTestPreferences.getBoolean(mContext, "show_partial_popup_first_time")) {
                        try {
                            String message = OnlineTestPreferences.getString(mContext, "partial_popup_first_time_message");
                            if (message != null) {
                                JSONObject partialMessages = new JSONObject();
                                partialMessages.put("partial_package_assigned_messages", new JSONObject(message));
                                showPartialPackageCongratsDialog(partialMessages);
                            }

                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }

                // Runs after the profile branch, so a documents requirement overwrites the
                // update-profile banner text and switches its tag to true, sending clicks to
                // document upload.
                if (responseObject.optBoolean("is_doc_required")) {
                    viewHolder.updateTextNotification.setTag(true);
                    viewHolder.updateTextNotification.setVisibility(View.VISIBLE);
                    viewHolder.updateTextNotification.setText(responseObject.optString("doc_required_message"));
                }

                // Only shown when isFirstVisit is still true, which the app-update path has
                // already cleared.
                if (isFirstVisit && responseObject.has("show_nurture_popup") && responseObject.optInt("show_nurture_popup") == 1) {
                    showPackageUpgradeBuyDialog(responseObject);
                }


                if (coursesArray != null && coursesArray.length() > 0) {
                    // The popup holds every enrolled course after the first. For example, four
                    // courses give "+3 more" and popup items with ids 1 to 3.
                    quickAction = new QuickAction(mContext, 1);
                    quickAction.setOnDismissListener(new QuickAction.OnDismissListener() {
                        @Override
                        public void onDismiss() {
                            ((DashboardFragmentViewHolder) getFragmentViewHolder()).tvMoreOrLessCourses.setText("+" + (coursesArray.length() - 1) + " more");
                            viewHolder.ivMoreLess.setImageResource(R.drawable.ic_expand_more_black_24dp);
                        }
                    });
                    quickAction.setOnActionItemClickListener(new QuickAction.OnActionItemClickListener() {
                        @Override
                        public void onItemClick(QuickAction source, int pos, int actionId) {
                            ((DashboardFragmentViewHolder) getFragmentViewHolder()).tvMoreOrLessCourses.setText("+" + (coursesArray.length() - 1) + " more");
                            viewHolder.ivMoreLess.setImageResource(R.drawable.ic_expand_more_black_24dp);
                        }
                    });

                    // the first course is shown inline, the rest go into the popup
                    for (int i = 1; i < coursesArray.length(); i++) {
                        ActionItem actionItem = new ActionItem(i, coursesArray.optString(i));
                        quickAction.addActionItem(actionItem);
                    }


                }

                // Course names are shown only for paid users; unpaid users or an empty array get
                // the NA text with the course views hidden.
                if (coursesArray != null && coursesArray.length() > 0 && responseObject.optBoolean("paid_user")) {
                    viewHolder.tvFirstCourseName.setText(coursesArray.optString(0));
                    viewHolder.tvFirstCourseName.setVisibility(View.VISIBLE);
                    if (coursesArray.length() > 1) {
                        viewHolder.llMoreLess.setVisibility(View.VISIBLE);
                        viewHolder.tvMoreOrLessCourses.setText("+" + (coursesArray.length() - 1) + " more");
                        viewHolder.ivMoreLess.setImageResource(R.drawable.ic_expand_more_black_24dp);
                    } else
                        viewHolder.llMoreLess.setVisibility(View.GONE);
                } else {
                    viewHolder.courseEnrolledText.setText("Course(s) Enrolled : NA");
                    viewHolder.tvFirstCourseName.setVisibility(View.GONE);
                    viewHolder.llMoreLess.setVisibility(View.GONE);
                }
                if (responseObject.has("tallentex_popup_listing_data")) {
                    TalentexData talentexData = new TalentexData(responseObject.optJSONObject("tallentex_popup_listing_data"));
                    // The listing popup opens on every dashboard load that carries the data, and
                    // its continue button opens the package pager.
                    talentexListingPopup = new TalentexListingPopup(mContext, talentexData, new PartialPackageCongratsDialog.onContinueClickListener() {
                        @Override
                        public void onContinue() {
                            if (mContext == null || mContext.isFinishing())
                                return;
                            talentexListingPopup.dismiss();
                            MyPackagePagerFragment myPackagePagerFragment = new MyPackagePagerFragment();
                            Bundle bundle = new Bundle();
                            bundle.putInt("clickedActionMode", 1);
                            myPackagePagerFragment.setArguments(bundle);
                            addToBackStack(mContext, myPackagePagerFragment);
                        }
                    });
                    talentexListingPopup.show();
                }
                // A new adapter is built on each response, replacing the old grid; span count 3
                // lays the tiles out three per row.
                DashboardRecyclerViewAdapter adapter = new DashboardRecyclerViewAdapter(mContext, menus);
                viewHolder.rvDashboard.setLayoutManager(new GridLayoutManager(mContext, 3));
                viewHolder.rvDashboard.setAdapter(adapter);
                adapter.setListener(this);

                // The flag is compared as the text "true"; the state selection dialog then opens
                // for the wrapper package.
                if (responseObject.optString("is_leaf_available") != null && responseObject.optString("is_leaf_available").equalsIgnoreCase("true"))
                    showSelectStateDialog(new WraperDetail(responseObject.optJSONObject("wrapper_package_detail")));
                if (responseObject.has("drill_test_series_data")) {
                    drillTest = responseObject.optJSONArray("drill_test_series_data");
                    // Drill cards are rebuilt only when the array is non-empty; an empty or
                    // missing array leaves the previous list and adapter in place.
                    if (drillTest != null && drillTest.length() > 0) {
                        drillTestItems = new ArrayList<>();
                        for (int i = 0; i < drillTest.length(); i++) {
                            JSONObject drillTestObject = drillTest.optJSONObject(i);
                            drillTestItems.add(new DrillTestData(drillTestObject));
                        }
                        if (!drillTestItems.isEmpty()) {
                            DrillTestRecyclerViewAdapter drillTestRecyclerViewAdapter = new DrillTestRecyclerViewAdapter(mContext, drillTestItems);
                            viewHolder.rvDrill.setLayoutManager(new GridLayoutManager(mContext, 2));
                            viewHolder.rvDrill.setAdapter(drillTestRecyclerViewAdapter);
                            drillTestRecyclerViewAdapter.setListener(this);
                        }
                    }
                }

            } else {
                // Non-success statuses are shown both inline and in a status dialog.
                viewHolder.tvNoData.setText(responseObject.optString("status"));
                viewHolder.tvNoData.setVisibility(View.VISIBLE);
                CommonUtils.showStatusMessageDialog(responseObject.optString("status"), "", mContext, true);
            }
        }
    }

    /**
     * Lists the nurture upgrade packages as checked checkboxes that cannot be unchecked, so OK
     * always sends all of them to the cart. For example, ids 12 and 15 build "12,15". Both buttons
     * clear isFirstVisit; the dialog itself is not cancelable.
     */
    private void showPackageUpgradeBuyDialog(JSONObject object) {
        if (mContext == null)
            return;
        View dialogView = mContext.getLayoutInflater().inflate(R.layout.layout_dialog_package_update_buy, null);
        final AlertDialog dialog = new AlertDialog.Builder(mContext).create();
        dialog.setCancelable(false);
        TextView tvTitle = (TextView) dialogView.findViewById(R.id.tv_title);
        TextView tvMessage = (TextView) dialogView.findViewById(R.id.tv_message);
        TextView tvOk = (TextView) dialogView.findViewById(R.id.tv_ok);
        TextView tvCancel = (TextView) dialogView.findViewById(R.id.tv_cancel);
        LinearLayout llContainer = (LinearLayout) dialogView.findViewById(R.id.ll_checkbox_container);
        tvTitle.setText("Upgrade Package");
        tvMessage.setText(Html.fromHtml(object.optString("nurture_popup_text")));
        JSONArray jsonArray = object.optJSONArray("nurture_popup_list");
        tvCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isFirstVisit = false;

                if (dialog != null) {
                    if (mContext != null && !mContext.isFinishing())
                        dialog.cancel();
                }
            }
        });
        tvOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // ids is filled below, before show, so it is complete by the time this button can
                // be tapped.
                hitAddRemoveCartApi(ids.toString());

                isFirstVisit = false;

                if (dialog != null) {
                    if (mContext != null && !mContext.isFinishing())
                        dialog.cancel();
                }
            }
        });
        ids = new StringBuilder();
        String sep = "";
        // nurture_popup_list must be present, since jsonArray is used without a null check.
        for (int i = 0; i < jsonArray.length(); i++) {
            CheckBox checkBox = (CheckBox) getLayoutInflater().inflate(R.layout.layout_item_checkbox, null);
            llContainer.addView(checkBox);
            checkBox.setText(jsonArray.optJSONObject(i).optString("package_name"));
            checkBox.setClickable(false);
            checkBox.setChecked(true);
            ids.append(sep).append(jsonArray.optJSONObject(i).optString("id"));
            sep = ",";
        }
        dialog.setView(dialogView);
        dialog.show();

    }

    /**
     * Adds the given ids to the cart with status "Pending". Checkout opens only when the returned
     * cart set contains each of the ids that were sent.
     */
    private void hitAddRemoveCartApi(final String ids) {
        if (mContext == null)
            return;
        StringRequest request = new StringRequest(Request.Method.POST, WebServiceConstants.ADD_OR_REMOVE_CART_API,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        if (ValidationUtils.validateObject(response)) {
                            try {
                                JSONObject responseObject = new JSONObject(response);
                                if (mContext != null && !mContext.isFinishing()) {
                                    if (ValidationUtils.validateVolleyResponse(responseObject, mContext)) {
                                        if (responseObject.optString("status").equalsIgnoreCase("success")) {
                                            JSONArray cartPackageIds = responseObject.optJSONArray("cart_package_ids");
                                            for (int i = 0; i < cartPackageIds.length(); i++) {
                                                mCartAddedIdSet.add(cartPackageIds.optString(i));
                                            }
                                            // Opens checkout only if every sent id came back. For
                                            // example, sending "12,15" and getting cart ids 12, 15
                                            // and 20 passes, and checkout receives the whole
                                            // accumulated set, including 20.
                                            if (mCartAddedIdSet.containsAll(Arrays.asList(ids.split(",")))) {
                                                CheckoutFragment fragment = new CheckoutFragment();
                                                fragment.setCartItemsList(mCartAddedIdSet);
                                                Bundle bundle = new Bundle();
                                                bundle.putString("activity", "DashBoard");
                                                fragment.setArguments(bundle);
                                                addToBackStack(mContext, fragment);
                                            } else {
                                                if (!mCartAddedIdSet.contains(ids)) {
                                                    new VolleyResponseErrorHandler(mContext).handleErrorMessage(responseObject.optString("msg"));
                                                } else {
                                                    Toast.makeText(mContext, responseObject.optString("msg"), Toast.LENGTH_SHORT).show();
                                                }
                                            }
                                        } else {
                                            Toast.makeText(mContext, responseObject.optString("msg"), Toast.LENGTH_SHORT).show();
                                        }
                                    }
                                }
                            } catch (Exception e) {

                            }
                        }
                    }
                }, this) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                return PostParameters.setAddRemoveCartApiParams(mContext, ids, "Pending", "", "", "");
            }
        };
        request.setShouldCache(false);
        // Zero retries, so a timed-out cart change is not sent to the server a second time.
        request.setRetryPolicy(new DefaultRetryPolicy(90000, 0, 1f));
        AppController.getInstance().addToRequestQueue(request, CART_ADD_REMOVE_ID);
    }

    /**
     * Shows the congratulations dialog when the partial_package_assigned_messages object is
     * present. Continue clears the stored replay flag and opens the package pager. A missing key
     * skips the dialog silently.
     */
    private void showPartialPackageCongratsDialog(JSONObject responseObject) {
        if (mContext == null)
            return;
        try {
            if (responseObject != null && responseObject.has("partial_package_assigned_messages")) {
                JSONObject partialPackageJsonObject = responseObject.getJSONObject("partial_package_assigned_messages");
                partialPackageDialog = new PartialPackageCongratsDialog(mContext, new PartialPackageCongratsDialog.onContinueClickListener() {
                    @Override
                    public void onContinue() {
                        if (partialPackageDialog == null || mContext == null || mContext.isFinishing())
                            return;
                        OnlineTestPreferences.putBoolean(mContext, "show_partial_popup_first_time", false);
                        partialPackageDialog.dismiss();
                        MyPackagePagerFragment myPackagePagerFragment = new MyPackagePagerFragment();
                        Bundle bundle = new Bundle();
                        bundle.putInt("clickedActionMode", 1);
                        myPackagePagerFragment.setArguments(bundle);
                        addToBackStack(mContext, myPackagePagerFragment);
                    }
                }, partialPackageJsonObject.optString("main_text", ""), partialPackageJsonObject.optString("sub_text", ""));
                partialPackageDialog.setCancelable(false);
                partialPackageDialog.show();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Shows the drill activation success dialog built from the response data. Continue opens the
     * package pager on the activated package id. Close reloads only the dashboard; since
     * isProductListHit is already true, that single response is enough to hide the loading dialog.
     */
    private void showActivatedDrillPackageCongratsDialog(JSONObject responseObject) {
        if (mContext == null)
            return;
        if (responseObject != null) {
            try {
                drillMockTestDialog = new DrillMockTestDialog(mContext, new DrillMockTestDialog.onContinueClickListener() {
                    @Override
                    public void onContinue() {
                        if (drillMockTestDialog == null || mContext == null || mContext.isFinishing())
                            return;
                        OnlineTestPreferences.putBoolean(mContext, "show_partial_popup_first_time", false);
                        drillMockTestDialog.dismiss();
                        MyPackagePagerFragment myPackagePagerFragment = new MyPackagePagerFragment();
                        Bundle bundle = new Bundle();
                        bundle.putInt("clickedActionMode", 1);
                        bundle.putString("packageId", responseObject.optString("package_id"));
                        myPackagePagerFragment.setArguments(bundle);
                        addToBackStack(mContext, myPackagePagerFragment);
                    }

                    @Override
                    public void onClose() {
                        if (drillMockTestDialog != null) {
                            if (mContext != null && !mContext.isFinishing())
                                drillMockTestDialog.dismiss();
                            if (CommonUtils.isConnectionAvailable(mContext)) {
                                ((DashboardFragmentViewHolder) getFragmentViewHolder()).rlErrorMsg.setVisibility(View.GONE);
                                ((DashboardFragmentViewHolder) getFragmentViewHolder()).fabChat.setVisibility(View.VISIBLE);
                                makeDashBoardAPiCall();
                            } else {
                                ((DashboardFragmentViewHolder) getFragmentViewHolder()).rlErrorMsg.setVisibility(View.VISIBLE);
                                ((DashboardFragmentViewHolder) getFragmentViewHolder()).fabChat.setVisibility(View.GONE);
                            }

                        }
                    }
                }, responseObject.optString("main_text", ""), responseObject.optString("sub_text", ""),
                        responseObject.optString("banner_text", ""), responseObject.optString("button_text", ""));
                drillMockTestDialog.setCancelable(false);
                drillMockTestDialog.show();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

    }

    /**
     * OK of the tallentex confirmation dialog opened from the strip click.
     */
    @Override
    public void onOkClick() {
        hitTallentexSubscriptionApi();
    }

    @Override
    public void onDrillActivateClick(DrillTestData data) {
        if (mContext == null)
            return;
        if (data.getIsActivated().equalsIgnoreCase("yes")) {
            MyPackagePagerFragment myPackagePagerFragment = new MyPackagePagerFragment();
            Bundle bundle = new Bundle();
            bundle.putInt("clickedActionMode", 1);
            bundle.putString("packageId", data.getId());
            myPackagePagerFragment.setArguments(bundle);
            addToBackStack(mContext, myPackagePagerFragment);
        } else {
            hitActivateDrillTestApi(data.getId(), data.getActivateButtonUrl());
        }
    }

    @Override
    public void onDrillLearnMoreClick(DrillTestData data) {
        if (mContext == null)
            return;
        DrillTestFragment2 drillTestFragment = new DrillTestFragment2();
        Bundle bundle = new Bundle();
        bundle.putString("url", data.getLearnmoreButtonUrl());
        bundle.putString("packageId", data.getId());
        bundle.putString("domainName", data.getDomainName());
        bundle.putString("package_details", data.getPackageDetails());
        bundle.putString("activate_button_url", data.getActivateButtonUrl());
        drillTestFragment.setArguments(bundle);
        addToBackStack(mContext, drillTestFragment);
    }

    @Override
    public void onItemClick(Type type) {
        if (mContext == null)
            return;
        switch (type) {
            case FREE_TEST:
                FreeTestPackageListingFragment freeTestListingFragment = FreeTestPackageListingFragment.newInstance(true);
                Bundle bundle = new Bundle();
                bundle.putInt("clickedActionMode", 0);
                freeTestListingFragment.setArguments(bundle);
                addToBackStack(mContext, freeTestListingFragment);
                break;
            case MY_PACKAGE:
                MyPackagePagerFragment myPackagePagerFragment = new MyPackagePagerFragment();
                bundle = new Bundle();
                bundle.putInt("clickedActionMode", 1);
                bundle.putBoolean("tallentex", false);
                myPackagePagerFragment.setArguments(bundle);
                addToBackStack(mContext, myPackagePagerFragment);
                break;
            case EDUSTORE:
                EduStoreListingFragment eduStoreFragment = new EduStoreListingFragment();
                // A separate bundle variable is needed here; the product list may be null if the
                // product request has not succeeded yet.
                Bundle bundle1 = new Bundle();
                bundle1.putStringArrayList("product_list", enablePackageList);
                eduStoreFragment.setArguments(bundle1);
                addToBackStack(mContext, eduStoreFragment);
                break;
            case REVISION_LIST:
                MyRevisionListSubjectsPager myRevisionListSubjectsPager = new MyRevisionListSubjectsPager();
                addToBackStack(mContext, myRevisionListSubjectsPager);
                break;
            case MY_ACADEMIC_QUERIES:
                MyAcademicQueriesFragment fragment = new MyAcademicQueriesFragment();
                addToBackStack(mContext, fragment);
                break;
            case BOOKMARK_LIST:
                MyBookmarkListSubjectsPager myBookmarkListSubjectsPager = new MyBookmarkListSubjectsPager();
                addToBackStack(mContext, myBookmarkListSubjectsPager);
                break;
            case TEST_SCHEDULER:
                MyTestSchedulerPagerFragment myTestSchedulerPagerFragment = new MyTestSchedulerPagerFragment();
                bundle = new Bundle();
                bundle.putBoolean("tallentex", false);
                myTestSchedulerPagerFragment.setArguments(bundle);
                addToBackStack(mContext, myTestSchedulerPagerFragment);
                break;
            case TEST_REPORT:
                MyTestReportPagerFragment myTestReportPagerFragment = new MyTestReportPagerFragment();
                bundle = new Bundle();
                bundle.putBoolean("tallentex", false);
                myTestReportPagerFragment.setArguments(bundle);
                addToBackStack(mContext, myTestReportPagerFragment);
                break;
            case SYLLABUS_METER:
                MySyllabusMeterPagerFragment mySyllabusMeterPagerFragment = new MySyllabusMeterPagerFragment();
                bundle = new Bundle();
                bundle.putBoolean("tallentex", false);
                mySyllabusMeterPagerFragment.setArguments(bundle);
                addToBackStack(mContext, mySyllabusMeterPagerFragment);
                break;
            case LEARNING_INDEX:
                MyLearningIndexSubjectPager myLearningIndexSubjectPager = new MyLearningIndexSubjectPager();
                addToBackStack(mContext, myLearningIndexSubjectPager);
                break;
            case CLASSROOM:
                ClassroomActivationFragment classroomActivationFragment = new ClassroomActivationFragment();
                addToBackStack(mContext, classroomActivationFragment);
                break;
            case TALLENTEX:
                series.test.online.com.onlinetestseries.TallentexActivationFragment tallentexActivationFragment =
                        new series.test.online.com.onlinetestseries.TallentexActivationFragment();
                addToBackStack(mContext, tallentexActivationFragment);
                break;
            case LEADERBOARD:
                LeaderboardPackagePagerFragment leaderboardPackagePagerFragment = new LeaderboardPackagePagerFragment();
                addToBackStack(mContext, leaderboardPackagePagerFragment);
                break;
            case TOPPERS_OF_ALLEN:
                ToppersFragment toppersFragment = new ToppersFragment();
                addToBackStack(mContext, toppersFragment);
                break;
        }
    }


    /**
     * Records in preferences that the profile prompt was shown. Update Now opens the profile
     * screen, and first stashes the partial-package message so the dashboard can replay it after
     * the update. Only a non-mandatory prompt gets an Update Later button; both variants ignore
     * back presses.
     */
    public void showAlertMsg(boolean mandatory, final Context context) {
        OnlineTestPreferences.putBoolean(context, "popup_update_shown", true);
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(context);

        alertDialogBuilder.setMessage("Kindly update your profile for better experience")
                .setPositiveButton("Update Now", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        if (dialog != null) {
                            if (context != null && !mContext.isFinishing()) {
                                dialog.dismiss();
                                StudentProfileFragment fragment = new StudentProfileFragment();
                                // Reads the stored dashboard response rather than a parameter, so
                                // this relies on setData having run first.
                                if (responseObject != null && responseObject.optBoolean("partial_package_assigned")) {
                                    JSONObject partialPackageJsonObject = responseObject.optJSONObject("partial_package_assigned_messages");
                                    OnlineTestPreferences.putString(context, "partial_popup_first_time_message",
                                            partialPackageJsonObject.toString());
                                    fragment.setFromDashboardUpgrade(true);
                                }
                                addToBackStack((FragmentActivity) context, fragment);

                            }
                        }

                    }
                }).setCancelable(false);
        if (!mandatory) {
            alertDialogBuilder.setNegativeButton("Update Later", new DialogInterface.OnClickListener() {

                public void onClick(DialogInterface dialog, int which) {
                    if (context != null && !mContext.isFinishing())
                        dialog.dismiss();
                }
            });
        }

        AlertDialog alert = alertDialogBuilder.create();
        alert.show();
    }


    /**
     * Sends a device push token to the server and, on success, stores register_token as true.
     * Errors are ignored, so the flag simply stays unset.
     */
    private void sendRegistrationToServer(final String token) {
        if (mContext == null)
            return;

        StringRequest request = new StringRequest(Request.Method.POST,
                WebServiceConstants.REGISTER_DEVICE_TOKEN,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        try {
                            OnlineTestLog.d(String.format(" Response handled: (%s)", response + ""));
                            JSONObject jsonObject = new JSONObject(response);
                            if (jsonObject.has("status") && jsonObject.optString("status")
                                    .equalsIgnoreCase("success")) {
                                OnlineTestPreferences.putBoolean(mContext, "register_token", true);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
            }
        }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                return PostParameters.registerDeviceTokenParams(mContext, token);
            }
        };
        request.setShouldCache(false);
        request.setRetryPolicy(new DefaultRetryPolicy(90000, 5, 1f));

        AppController.getInstance().addToRequestQueue(request,
                ID_REGISTER_TOKEN);
    }


    /**
     * Reports the login and copies resned_otp_wait_time, if present, into the shared
     * Constants.COUNTDOWN_TIMER used elsewhere. It has no mContext check; it is only called from
     * onCreate, after onAttach has set it.
     */
    private void hitLastLoginUpdate() {
        StringRequest request = new StringRequest(Request.Method.POST, WebServiceConstants.UPDATE_USER_LAST_LOGIN,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        try {
                            JSONObject jsonObject = new JSONObject(response);
                            if (jsonObject.has("resned_otp_wait_time")) {
                                Constants.COUNTDOWN_TIMER = Integer.parseInt(jsonObject.optString("resned_otp_wait_time"));
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
            }
        }) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = PostParameters.lastLoginUpdateParams(mContext);
                return params;
            }

        };
        request.setShouldCache(false);
        request.setRetryPolicy(new DefaultRetryPolicy(90000, 5, 1f));

        AppController.getInstance().addToRequestQueue(request, ID_LAST_UPDATE_API);
    }

    /**
     * Opts the user in with OPT_IN. On success it hides the subscription strip and its divider and
     * stores whatsapp_subs as false, so the strip stays hidden until a response enables it again.
     */
    private void hitWhatsappSubscriptionApi() {
        if (mContext == null) {
            return;
        }
        showLoadingDialog(mContext, getString(R.string.please_wait));
        StringRequest request = new StringRequest(Request.Method.POST,
                WebServiceConstants.WHATSAPP_SUBSCRIPTION_API,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        hideLoadingDialog();
                        try {
                            OnlineTestLog.d(String.format(" Response handled: (%s)", response + ""));
                            JSONObject responseObject = new JSONObject(response);
                            if (mContext != null
                                    && !mContext.isFinishing()
                                    && ValidationUtils.validateVolleyResponse(
                                    responseObject, mContext)) {
                                if (responseObject.has("status")
                                        && responseObject
                                        .optString("status")
                                        .equalsIgnoreCase(
                                                "success")) {

                                    Toast.makeText(mContext, responseObject.optString("msg"), Toast.LENGTH_SHORT).show();
                                    DashboardFragmentViewHolder viewHolder = (DashboardFragmentViewHolder) getFragmentViewHolder();
                                    viewHolder.tvWhatsappSubscription.setVisibility(View.GONE);
                                    viewHolder.viewEmailVerifyWhatsappSubsDevider.setVisibility(View.GONE);

                                    OnlineTestPreferences.putBoolean(mContext, "whatsapp_subs",false);


                                }
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                hideLoadingDialog();
            }
        }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> params = PostParameters
                        .setWhatsappSubscriptionParams(mContext,"OPT_IN");
                return params;
            }
        };
        request.setShouldCache(false);
        request.setRetryPolicy(new DefaultRetryPolicy(90000,
                5, 1f));
        AppController.getInstance().addToRequestQueue(request, ID_WHATSAPP_API);
    }

    /**
     * Subscribes the user to tallentex and, on success, opens the package pager in tallentex mode.
     * Failures only close the loading dialog.
     */
    private void hitTallentexSubscriptionApi() {
        if (mContext == null) {
            return;
        }
        showLoadingDialog(mContext, getString(R.string.please_wait));
        StringRequest request = new StringRequest(Request.Method.POST,
                WebServiceConstants.TALLENTEX_SUBSCRIPTION_API,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        hideLoadingDialog();
                        try {
                            OnlineTestLog.d(String.format(" Response handled: (%s)", response + ""));
                            JSONObject responseObject = new JSONObject(response);
                            if (mContext != null
                                    && !mContext.isFinishing()
                                    && ValidationUtils.validateVolleyResponse(
                                    responseObject, mContext)) {
                                if (responseObject.has("status")
                                        && responseObject
                                        .optString("status")
                                        .equalsIgnoreCase(
                                                "success")) {
                                    Toast.makeText(mContext, responseObject.optString("msg"), Toast.LENGTH_SHORT).show();
                                    MyPackagePagerFragment myPackagePagerFragment = new MyPackagePagerFragment();
                                    Bundle bundle = new Bundle();
                                    bundle.putInt("clickedActionMode", 1);
                                    bundle.putBoolean("tallentex", true);
                                    myPackagePagerFragment.setArguments(bundle);
                                    addToBackStack(mContext, myPackagePagerFragment);
                                }
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                hideLoadingDialog();
            }
        }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> params = PostParameters
                        .tallentexSubscriptionParams(mContext);
                return params;
            }
        };
        request.setShouldCache(false);
        request.setRetryPolicy(new DefaultRetryPolicy(90000,
                5, 1f));
        AppController.getInstance().addToRequestQueue(request, ID_TALLENTEX_API);
    }

    /**
     * Shows a non-cancelable state picker for a wrapper package, sized to 84% of screen height and
     * 96% of width. For example, 2000 by 1080 pixels gives 1680 by 1036. Submit sends the chosen
     * leaf package with the wrapper and order ids.
     */
    private void showSelectStateDialog(final WraperDetail wraperDetail) {
        if (mContext == null)
            return;

        if (wraperDetail != null) {
            View dialogView = LayoutInflater.from(mContext).inflate(R.layout.dialog_state_select, null, false);
            TextView tvSubmit = (TextView) dialogView.findViewById(R.id.tv_submit);
            ImageView ivPackage = (ImageView) dialogView.findViewById(R.id.iv_package);
            RadioGroup rgStates = (RadioGroup) dialogView.findViewById(R.id.rg_states);

            final Dialog dialog = new Dialog(mContext, R.style.DialogCustomTheme);
            dialog.setContentView(dialogView);

            DisplayMetrics displaymetrics = new DisplayMetrics();
            mContext.getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);

            int height = (int) ((displaymetrics.heightPixels) * 0.84f);
            int width = (int) ((displaymetrics.widthPixels) * 0.96f);
            dialog.getWindow().setLayout(width, height);
            dialog.setCancelable(false);
            dialog.setCanceledOnTouchOutside(false);
            tvSubmit.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    hitUpdateStateNtseApi(wraperDetail.getPackage_id(), wraperDetail.getOrder_id(), dialog);
                }
            });
            ArrayList<LeafPackage> leafPackages = wraperDetail.getLeaf_packages();
            if (leafPackages != null && !leafPackages.isEmpty()) {

                // The banner image comes from the first leaf package only, loaded with both
                // Picasso caches bypassed.
                if (!TextUtils.isEmpty(leafPackages.get(0).getPackage_img())) {
                    Picasso.get().load(leafPackages.get(0).getPackage_img())
                            .networkPolicy(NetworkPolicy.NO_CACHE)
                            .memoryPolicy(MemoryPolicy.NO_CACHE)
                            .into(ivPackage);
                }
                for (LeafPackage leafPackage : leafPackages) {
                    RadioButton radioButton = (RadioButton) mContext.getLayoutInflater().inflate(R.layout.item_radio_button_reasons, null);
                    // Each radio button carries the leaf id as its plain tag and the two names
                    // under keyed tags, so the change listener can rebuild a LeafPackage without
                    // keeping the list.
                    radioButton.setTag(leafPackage.getId());
                    radioButton.setTag(R.id.package_name, leafPackage.getPackage_name());
                    radioButton.setTag(R.id.package_short_name, leafPackage.getPackage_sort_name());
                    rgStates.addView(radioButton);
                    radioButton.setText(leafPackage.getPackage_sort_name());
                }
            }
            rgStates.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(RadioGroup group, int checkedId) {
                    // Looks the checked button up in the dialog by its id and creates a new
                    // selection each time, replacing any earlier choice.
                    RadioButton rb = (RadioButton) dialog.findViewById(checkedId);
                    selectedLeafPackage = new LeafPackage();
                    selectedLeafPackage.setId((String) rb.getTag());
                    selectedLeafPackage.setPackage_name((String) rb.getTag(R.id.package_name));
                    selectedLeafPackage.setPackage_sort_name((String) rb.getTag(R.id.package_short_name));
                }
            });
            dialog.show();

        }
    }

    /**
     * Posts the chosen state. On success it closes the picker, toasts the message and opens the
     * package pager. Errors go to this fragment's onErrorResponse; the picker stays open, so the
     * user can submit again.
     */
    private void hitUpdateStateNtseApi(final String wrapperId, final String orderId, final Dialog dialog) {

        if (mContext == null) {
            return;
        }
        showLoadingDialog(mContext, "Loading...");
        StringRequest request = new StringRequest(Request.Method.POST,
                WebServiceConstants.UPDATE_STATE_NTSE,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        hideLoadingDialog();
                        if (ValidationUtils.validateObject(response)) {
                            try {
                                JSONObject responseObject = new JSONObject(response);
                                if (mContext != null && !mContext.isFinishing() &&
                                        ValidationUtils.validateVolleyResponse(responseObject, mContext)) {
                                    if (responseObject.optString("status")
                                            .equalsIgnoreCase("success")) {
                                        if (dialog != null)
                                            dialog.dismiss();
                                        Toast.makeText(mContext, responseObject.optString("msg"), Toast.LENGTH_SHORT).show();
                                        MyPackagePagerFragment myPackagePagerFragment = new MyPackagePagerFragment();
                                        Bundle bundle = new Bundle();
                                        bundle.putInt("clickedActionMode", 1);
                                        bundle.putBoolean("tallentex", false);
                                        myPackagePagerFragment.setArguments(bundle);
                                        addToBackStack(mContext, myPackagePagerFragment);
                                    }
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }
                }, this) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                return PostParameters
                        .setUpdateStateNtseParams(mContext, selectedLeafPackage.getId(), wrapperId, orderId);
            }
        };
        request.setShouldCache(false);
        // Zero retries, so the state update is sent only once per submit.
        request.setRetryPolicy(new DefaultRetryPolicy(90000, 0, 1f));
        AppController.getInstance().addToRequestQueue(request, ID_STATE_NTSE);
    }


    /**
     * Holds the dashboard views. Field initializers run right after super(contentView) returns, so
     * these lookups and those in the constructor body both see the view passed to the base class.
     */
    public class DashboardFragmentViewHolder extends BaseFragmentViewHolder {

        private RelativeLayout mainDashboardRL = (RelativeLayout) getViewById(R.id.mainDashboardRL);
        private LinearLayout llDrillTest = (LinearLayout) getViewById(R.id.ll_drill_test);
        private RelativeLayout rlDigitalBtn = (RelativeLayout) getViewById(R.id.rl_digital_btn);
        private RelativeLayout rlDigitalRankBtn = (RelativeLayout) getViewById(R.id.rl_digital_rank_btn);
        private RelativeLayout rlDigitalClassSingle = (RelativeLayout) getViewById(R.id.rl_digital_class_single);
        private RelativeLayout rlCcp = (RelativeLayout) getViewById(R.id.rl_ccp);
        private RelativeLayout rlAnnouncingNewSession = (RelativeLayout) getViewById(R.id.rlAnnouncingNewSession);
        private RelativeLayout rlAcademicQueries = (RelativeLayout) getViewById(R.id.rl_queries);
        private TextView tvAcademicQueriesCount = (TextView) getViewById(R.id.tv_query_count);
        private RelativeLayout rlErrorMsg = (RelativeLayout) getViewById(R.id.rlErrorMsg);
        private TextView tvTryAgain = (TextView) getViewById(R.id.tvTryAgain);
        private TextView tvJeeMain = (TextView) getViewById(R.id.tvJeeMain);
        private TextView tvNeetUG = (TextView) getViewById(R.id.tvNeetUG);
        private TextView tv_ccp_title = (TextView) getViewById(R.id.tv_ccp_title);
        private TextView tv_ccp_session = (TextView) getViewById(R.id.tv_ccp_session);
        private TextView tv_ccp_desc = (TextView) getViewById(R.id.tv_ccp_desc);


        private TextView tvNoData = (TextView) getViewById(R.id.tv_no_data);
        private ImageView userIconImage = (ImageView) getViewById(R.id.userIconImage);
        private TextView loggedUserName = (TextView) getViewById(R.id.loggedUserName);
        private TextView courseEnrolledText = (TextView) getViewById(R.id.courseEnrolledText);
        private TextView tvFirstCourseName = (TextView) getViewById(R.id.tv_first_course);
        private TextView tvMoreOrLessCourses = (TextView) getViewById(R.id.tv_more_less_course);
        private LinearLayout llMoreLess = (LinearLayout) getViewById(R.id.ll_more_less);
        private ImageView ivMoreLess = (ImageView) getViewById(R.id.iv_more_less);
        private RecyclerView rvDashboard = (RecyclerView) getViewById(R.id.rv_dashboard);
        private RecyclerView rvDrill = (RecyclerView) getViewById(R.id.rv_drill);

        private TextView updateTextNotification = (TextView) getViewById(R.id.upload_doc_notification);


        private ImageView upgradePackageBtn;
        private ImageView ivStripClose;
        private TextView tvStripTallentex;
        private RelativeLayout llTallentexStrip;
        private LinearLayout llAioot;
        private RelativeLayout rlAiootResult;
        private CardView cvAioot, cvAiootResult, cvSuggestedPackage;

        private FloatingActionButton fabChat;

        private TextView tvEmailVerify, tvWhatsappSubscription;
        private View viewEmailVerifyWhatsappSubsDevider;

        public DashboardFragmentViewHolder(View contentView) {
            super(contentView);
            // The banner starts hidden; setData shows it for an incomplete profile or required
            // documents.
            updateTextNotification.setVisibility(View.GONE);
            // The field type is ImageView, and the view is cast to its subclass ImageButton, so
            // the layout view must be an ImageButton.
            upgradePackageBtn = (ImageButton) getViewById(R.id.upgrade_button);
            ivStripClose = (ImageView) getViewById(R.id.iv_tallentex_cross);
            tvStripTallentex = (TextView) getViewById(R.id.tv_tallentex_user_strip);
            llTallentexStrip = (RelativeLayout) getViewById(R.id.ll_tallentex_user_strip);
            llAioot = (LinearLayout) getViewById(R.id.llAioot);
            rlAiootResult = (RelativeLayout) getViewById(R.id.rl_aioot_result);
            cvAioot = (CardView) getViewById(R.id.cvAioot);
            cvAiootResult = (CardView) getViewById(R.id.cv_aioot_result);
            cvSuggestedPackage = (CardView) getViewById(R.id.cvSuggestedPackage);

            fabChat = (FloatingActionButton) getViewById(R.id.fab_chat);

            tvEmailVerify = (TextView) getViewById(R.id.tv_email_verify);
            tvWhatsappSubscription = (TextView) getViewById(R.id.tv_whatsapp_subscription);

            viewEmailVerifyWhatsappSubsDevider = getViewById(R.id.view_email_verify_whatsapp_devider);
        }
    }

    /**
     * Identifies grid tiles: setData tags each DashboardItem with one of these, and onItemClick
     * switches on it to choose the target screen.
     */
    public enum Type {
        FREE_TEST,
        MY_PACKAGE,
        EDUSTORE,
        REVISION_LIST,
        BOOKMARK_LIST,
        TEST_SCHEDULER,
        TEST_REPORT,
        SYLLABUS_METER,
        LEARNING_INDEX,
        QUERIES,
        CLASSROOM,
        TALLENTEX,
        LEADERBOARD,
        TOPPERS_OF_ALLEN, MY_ACADEMIC_QUERIES
    }

    /**
     * Shows the CCP activation dialog at 90% of the visible window width; for example, a 1080
     * pixel frame gives 972. The close icon appears only when the step is not mandatory. Yes opens
     * the CCP form titled with the package label; No dismisses the dialog and reports the user as
     * not a CCP student.
     */
    private void showActivateCCPDialog(CCPModel ccpModel) {
        try {
            if (mContext == null)
                return;

            View dialogView = mContext.getLayoutInflater().inflate(R.layout.dialog_activate_ccp, null);
            final Dialog dialog = new Dialog(mContext);

            dialog.setCancelable(false);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            // A transparent window background lets the layout's own shape show instead of the
            // default dialog frame.
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            Rect dialogBounds = new Rect();
            dialog.getWindow().getDecorView().getWindowVisibleDisplayFrame(dialogBounds);
            dialog.getWindow().setLayout(((int) (dialogBounds.width() * 0.9f)), WindowManager.LayoutParams.WRAP_CONTENT);

            ImageView ivClose = dialogView.findViewById(R.id.iv_close);
            TextView tvTitle = dialogView.findViewById(R.id.tv_title);
            TextView tvSubTitle = dialogView.findViewById(R.id.tv_sub_title);
            TextView tvDescription = dialogView.findViewById(R.id.tv_description);

            if (ccpModel != null) {
                if (ccpModel.getPopupData() != null) {
                    tvTitle.setText(ccpModel.getPopupData().getPackage_label());
                    tvSubTitle.setText(ccpModel.getPopupData().getAllen_student_alert());

                    // The flagged fromHtml overload exists from API 24; older devices use the
                    // single-argument form.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N)
                        tvDescription.setText(Html.fromHtml(ccpModel.getPopupData().getDescription(), Html.FROM_HTML_MODE_COMPACT));
                    else
                        tvDescription.setText(Html.fromHtml(ccpModel.getPopupData().getDescription()));

                    // a mandatory activation cannot be closed
                    if (ccpModel.getButtonData() != null) {
                        if (ccpModel.getButtonData().isCcp_mts_mandetory())
                            ivClose.setVisibility(View.GONE);
                        else
                            ivClose.setVisibility(View.VISIBLE);
                    } else
                        ivClose.setVisibility(View.GONE);
                }
            }

            CardView cvYes = dialogView.findViewById(R.id.cv_yes);
            CardView cvNo = dialogView.findViewById(R.id.cv_no);
            ivClose.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (dialog != null) {
                        if (mContext != null && !mContext.isFinishing())
                            dialog.dismiss();
                    }
                }
            });
            cvYes.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (dialog != null) {
                        if (mContext != null && !mContext.isFinishing()) {
                            dialog.dismiss();
                            CCPFormFragment ccpFormFragment = new CCPFormFragment();
                            Bundle bundle = new Bundle();
                            if (ccpModel != null)
                                if (ccpModel.getPopupData() != null)
                                    bundle.putString("title", ccpModel.getPopupData().getPackage_label());
                            ccpFormFragment.setArguments(bundle);
                            addToBackStack(mContext, ccpFormFragment);
                        }
                    }
                }
            });
            cvNo.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (dialog != null) {
                        if (mContext != null && !mContext.isFinishing()) {
                            dialog.dismiss();
                            hitNotCCPStudent();
                        }
                    }
                }
            });
            dialog.setContentView(dialogView);
            dialog.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Activates a drill package by posting to the base URL joined with the entry's relative
     * activation path. Success opens the congratulations dialog from the data object; failures
     * reach onErrorResponse. Zero retries keep the activation from being sent twice, and it shares
     * the ID_STATE_NTSE tag.
     */
    private void hitActivateDrillTestApi(String packageId,String activate_url) {
        if (mContext == null)
            return;
        showLoadingDialog(mContext, "Loading...");
        StringRequest request = new StringRequest(Request.Method.POST,
                WebServiceConstants.BASE_URL_ONLINETEST + activate_url,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        hideLoadingDialog();
                        if (ValidationUtils.validateObject(response)) {
                            try {
                                JSONObject responseObject = new JSONObject(response);
                                if (mContext != null && !mContext.isFinishing() &&
                                        ValidationUtils.validateVolleyResponse(responseObject, mContext)) {
                                    if (responseObject.optString("status")
                                            .equalsIgnoreCase("success")) {

                                        JSONObject jsonObject = responseObject.optJSONObject("data");
                                        showActivatedDrillPackageCongratsDialog(jsonObject);

                                    }
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }
                }, this) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                return PostParameters
                        .setActivateDrillParams(mContext, "mobile-app", packageId);
            }
        };
        request.setShouldCache(false);
        request.setRetryPolicy(new DefaultRetryPolicy(90000, 0, 1f));
        AppController.getInstance().addToRequestQueue(request, ID_STATE_NTSE);
    }
}
