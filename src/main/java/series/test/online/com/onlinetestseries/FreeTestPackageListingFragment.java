/*
 * Loads the free test list from the server, turns the response into list rows and handles taps on
 * those rows: opening a test, choosing a state, opening or downloading a PDF, or starting a second
 * attempt. Control runs from onFragmentViewHolderCreated (or the try-again button) to
 * makeFreeTestListingAPICall, then through Volley to onResponse, then to parseListingData, which
 * builds the adapter and its click listener. Items with SAT/MAT flag 1 or 2 are grouped by family,
 * and each family gets a single placeholder row that may later be replaced by a resumed test or a
 * purchased-state test. mContext is set on attach and cleared on detach, so every callback checks
 * it first. The family lists and downPdfPath, filled during parsing or a tap, are read later by
 * the dialog and permission callbacks.
 */
package series.test.online.com.onlinetestseries;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.app.DownloadManager;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.facebook.FacebookSdk;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import series.test.online.com.onlinetestseries.constant.Constants;
import series.test.online.com.onlinetestseries.moengage.MoEngageEventConstant;
import series.test.online.com.onlinetestseries.utils.AlertDialogHelper;
import series.test.online.com.onlinetestseries.utils.CommonUtils;
import series.test.online.com.onlinetestseries.utils.OnlineTestLog;
import series.test.online.com.onlinetestseries.utils.OnlineTestPreferences;
import series.test.online.com.onlinetestseries.utils.UpdateRateStatusService;
import series.test.online.com.onlinetestseries.utils.ValidationUtils;
import series.test.online.com.onlinetestseries.utils.fabmenu.FloatingActionButton;
import series.test.online.com.onlinetestseries.webservices.PostParameters;
import series.test.online.com.onlinetestseries.webservices.WebServiceConstants;

public class FreeTestPackageListingFragment extends BaseMaterialFragment implements
        Response.Listener<String>, Response.ErrorListener, View.OnClickListener {
    /**
     * Tag under which hitDownloadCountApi queues its request.
     */
    public static final String DOWNLOAD_COUNT_API_ID = "download_count_api";

    /**
     * Tap feedback on a row: fades the tapped view from full opacity to 0.8 alpha.
     */
    private AlphaAnimation buttonClick = new AlphaAnimation(1F, 0.8F);
    /**
     * Tag under which the listing request is queued, separate from the download-count tag.
     */
    private static final String ID_FREE_TEST_LISTING_API = "free_test_list";
    private ProgressDialog pDialog;
    /**
     * Host activity, assigned in onAttachToContext and set to null in onDetach. Network responses,
     * delayed runnables and dialog buttons can run after detach, so each one checks this for null
     * before using it.
     */
    private FragmentActivity mContext;
    /**
     * purchasedNtseState comes from "user_ntse_pack_state" and is only assigned when that key is
     * present, so a later parse without the key keeps the earlier value. An empty value means no
     * purchased state. The two captions are the titles given to the SAT and MAT placeholder rows.
     */
    private String purchasedNtseState = "", ntseSatTestCaption, ntseMatTestCaption;
    private LinkedHashMap<String, String> languageMap;
    /**
     * Dismissed by `listener`. showRateUdDialog declares its own local Dialog with this name, so
     * the rate dialog is never stored here.
     */
    private Dialog builder;
    TestPackageItemCustomAdapter adapter;
    /**
     * Raw JSON entries from the "test_ids" arrays, each read for "id" and "state". They map a
     * state to a test id and back, and they supply the radio options in showRadioButtonsDialog.
     */
    ArrayList<JSONObject> satStateList, matStateList;
    /**
     * The two state lists hold every item of flag 1 or flag 2 in response order. normalTestsList
     * holds the rows actually shown, where each family appears only through its placeholder row.
     */
    ArrayList<TestPackageObjectItem> satStateTestsList, matStateTestsList, normalTestsList;
    /**
     * Position of the last tapped row. It is handed to the adapter built on the next parse.
     */
    private int selectedPos = -1;
    /**
     * Both are reset at the start of each parse and become true once the first item of that family
     * has been put into normalTestsList.
     */
    private boolean isNotFirstSatTest, isNotFirstMatTest;
    /**
     * Holds the PDF link while the storage permission request is pending, so
     * onRequestPermissionsResult can start the same download afterwards.
     */
    private String downPdfPath = "", ntseSatOriginalTestName, ntseMatOriginalTestName;
    private LayoutInflater inflater;


    /**
     * The title is set only when the "clickedActionMode" argument is 0 or there are no arguments.
     * newInstance stores only "is_test_listing_clicked", so a fragment built through it reads 0
     * here.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        int decider_id = getArguments() != null ? getArguments().getInt("clickedActionMode") : 0;
        if (decider_id == 0) {
            if (null != mContext)
                setTitle(mContext.getResources().getString(R.string.mock_test_papers_string));
        }

        // onAttach runs before onCreate, so mContext is normally set by now. The analytics event
        // carries the stored username.
        if (null != mContext) {
            inflater = LayoutInflater.from(mContext);
            Bundle bundle = new Bundle();
            bundle.putString("user_id", OnlineTestPreferences.getString(mContext, "username"));
            CommonUtils.pushCustomEvent(mContext, "student_sample_mocks_&_PYP", bundle);
        }
    }

    /**
     * Both onAttach overloads feed the same helper. The platform may call both, and assigning the
     * same activity twice does no harm.
     */
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        onAttachToContext(context);
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        onAttachToContext(activity);
    }

    /**
     * The cast requires the host to be a FragmentActivity; any other Context type throws
     * ClassCastException here.
     */
    @SuppressWarnings("deprecation")
    private void onAttachToContext(Context context) {
        if (context != null) {
            mContext = (FragmentActivity) context;
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // After this, any late Volley callback or dialog click sees null and returns early.
        mContext = null;
    }

    /**
     * Only the boolean "is_test_listing_clicked" is stored. The key read elsewhere is
     * "clickedActionMode", which must be supplied by whoever sets the arguments.
     */
    public static FreeTestPackageListingFragment newInstance(boolean isTestListingClicked) {
        FreeTestPackageListingFragment freeTestPackageFragment = new FreeTestPackageListingFragment();

        Bundle arg = new Bundle();
        arg.putBoolean("is_test_listing_clicked", isTestListingClicked);
        freeTestPackageFragment.setArguments(arg);
        return freeTestPackageFragment;
    }

    /**
     * The holder looks up the list, error and button views once, and getFragmentViewHolder casts
     * back to this type.
     */
    @Override
    public BaseFragmentViewHolder createFragmentViewHolder(View view) {
        return new FreeTestPackageListingFragment.TestListingPackageFragmentViewHolder(view);
    }

    /**
     * Narrows the base class's holder to this fragment's holder type. The cast holds because
     * createFragmentViewHolder always builds this type.
     */
    @Override
    public FreeTestPackageListingFragment.TestListingPackageFragmentViewHolder getFragmentViewHolder() {
        return (FreeTestPackageListingFragment.TestListingPackageFragmentViewHolder) super.getFragmentViewHolder();
    }

    /**
     * Nothing is restored; the list is fetched again every time the view holder is created.
     */
    @Override
    protected void onRestoreInstanceState(BaseFragmentViewHolder holder, Bundle savedInstanceState) {

    }

    /**
     * With a connection, this shows the list and chat button and fetches the tests. Without one,
     * it shows the offline message in their place. The package spinner row is always hidden, and
     * the click listeners are attached in both cases.
     */
    @Override
    public void onFragmentViewHolderCreated(BaseFragmentViewHolder holder, @Nullable Bundle savedInstanceState) {
        super.onFragmentViewHolderCreated(holder, savedInstanceState);
        FreeTestPackageListingFragment.TestListingPackageFragmentViewHolder viewHolder = getFragmentViewHolder();
        viewHolder.spinnerLL.setVisibility(View.GONE);
        if (null != mContext && CommonUtils.isConnectionAvailable(mContext)) {
            viewHolder.rlErrorMsg.setVisibility(View.GONE);
            viewHolder.recyclerView.setVisibility(View.VISIBLE);
            viewHolder.fabChat.setVisibility(View.VISIBLE);
            makeFreeTestListingAPICall();
        } else if (null != mContext) {
            viewHolder.rlErrorMsg.setVisibility(View.VISIBLE);
            viewHolder.recyclerView.setVisibility(View.GONE);
            viewHolder.fabChat.setVisibility(View.GONE);
            viewHolder.tvErrorMessage.setText(getString(R.string.internet_disconnection));
        }
        viewHolder.packegeNameSpinnerText.setOnClickListener(this);
        viewHolder.fabChat.setOnClickListener(this);
        viewHolder.tvTryAgain.setOnClickListener(this);
    }

    /**
     * Shows the loading dialog, which one of the two Volley callbacks later hides. The POST body
     * comes from getParams, which Volley calls when it sends the request, so mContext is read at
     * send time, not at queue time.
     */
    private void makeFreeTestListingAPICall() {
        try {
            if (mContext == null) {
                return;
            }
            showLoadingDialog(mContext, "Loading...");

            StringRequest postReq = new StringRequest(Request.Method.POST,
                    WebServiceConstants.GET_FREE_TEST_API, FreeTestPackageListingFragment.this, FreeTestPackageListingFragment.this) {

                @Override
                protected Map<String, String> getParams() throws AuthFailureError {
                    return PostParameters.setDashboardParams(mContext);
                }

            };

            // With caching off, every call, including try-again, goes to the server.
            postReq.setShouldCache(false);
            AppController.getInstance().addToRequestQueue(postReq, ID_FREE_TEST_LISTING_API);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * This hides the loader on any failure. It only swaps the list for the offline message when no
     * connection is available. Other failures, such as timeouts or server errors, leave the
     * current views as they are.
     */
    @Override
    public void onErrorResponse(VolleyError error) {
        try {
            hideLoadingDialog();
            if (null != mContext && !mContext.isFinishing() && isAdded()) {
                if (!CommonUtils.isConnectionAvailable(mContext)) {
                    FreeTestPackageListingFragment.TestListingPackageFragmentViewHolder viewHolder = getFragmentViewHolder();
                    viewHolder.rlErrorMsg.setVisibility(View.VISIBLE);
                    viewHolder.fabChat.setVisibility(View.GONE);
                    viewHolder.recyclerView.setVisibility(View.GONE);
                    viewHolder.tvErrorMessage.setText(getString(R.string.internet_disconnection));
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * A body that is not JSON leaves jsonObject null, and that null goes on to
     * validateVolleyResponse.
     */
    @Override
    public void onResponse(String response) {
        if (mContext == null) {
            return;
        }
        hideLoadingDialog();
        OnlineTestLog.d(String.format(" Response handled: (%s)", response.toString()));
        JSONObject jsonObject = null;
        try {
            jsonObject = new JSONObject(response);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        if (null != mContext && !mContext.isFinishing()) {

            // The fragment must still be added, because parsing writes into the view holder.
            if (!isAdded()) {
                return;
            }
            // The same validation runs again at the start of parseListingData, so both paths into
            // parsing are checked.
            if (!ValidationUtils.validateVolleyResponse(jsonObject, mContext)) return;

            try {
                parseListingData(jsonObject);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }


    /**
     * Dispatches on view id. The spinner label, chat button and try-again text are the three views
     * wired in onFragmentViewHolderCreated.
     */
    @Override
    public void onClick(View view) {
        try {

            if (mContext == null) {
                return;
            }
            FreeTestPackageListingFragment.TestListingPackageFragmentViewHolder viewHolder = getFragmentViewHolder();
            if (view.getId() == R.id.packegeNameSpinnerText) {
                // Only makes the spinner visible; nothing shown here fills it.
                getFragmentViewHolder().myPackageSpinner.setVisibility(View.VISIBLE);
            } else if (view.getId() == R.id.fab_chat && null != mContext) {
                // Sends the support-pressed event to both analytics paths, then opens support
                // chat.
                Bundle bundle = new Bundle();
                bundle.putString("user_id", OnlineTestPreferences.getString(mContext, "username"));
                CommonUtils.pushCustomEvent(mContext, "support_button_pressed", bundle);
                CommonUtils.moEngageCustomEventWithItemName(mContext, MoEngageEventConstant.SUPPORT_PRESSED, "Support Button Pressed");
                CommonUtils.supportChatStart(mContext);

            } else if (view.getId() == R.id.tvTryAgain && null != mContext) {
                // Repeats the connectivity choice from onFragmentViewHolderCreated, so a retry
                // either fetches again or keeps the offline message.
                if (CommonUtils.isConnectionAvailable(mContext)) {
                    viewHolder.rlErrorMsg.setVisibility(View.GONE);
                    viewHolder.recyclerView.setVisibility(View.VISIBLE);
                    viewHolder.fabChat.setVisibility(View.VISIBLE);
                    makeFreeTestListingAPICall();
                } else {
                    viewHolder.rlErrorMsg.setVisibility(View.VISIBLE);
                    viewHolder.recyclerView.setVisibility(View.GONE);
                    viewHolder.fabChat.setVisibility(View.GONE);
                    viewHolder.tvErrorMessage.setText(getString(R.string.internet_disconnection));
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Fills normalTestsList from "tests". Any item of flag 1 or 2 after the first of its family
     * goes only into that family's list. The placeholder row of each family is then replaced
     * according to resume and purchase rules. Finally a new adapter is attached. Any exception
     * ends the parse through the catch blocks below.
     */
    void parseListingData(JSONObject jsonObject) {
        try {
            // Reset so that each response rebuilds the family lists from scratch.
            isNotFirstSatTest = false;
            isNotFirstMatTest = false;
            FreeTestPackageListingFragment.TestListingPackageFragmentViewHolder viewHolder = getFragmentViewHolder();
            if (null != mContext && !mContext.isFinishing()) {

                if (!ValidationUtils.validateVolleyResponse(jsonObject, mContext)) return;

                // Only "success" and "error" are handled; any other status changes nothing on
                // screen.
                if (jsonObject.optString("status").equalsIgnoreCase("success")) {
                    viewHolder.recyclerView.setVisibility(View.VISIBLE);
                    viewHolder.rlErrorMsg.setVisibility(View.GONE);
                    if (jsonObject != null && jsonObject.length() > 0) {
                        // Starts true and becomes false once any SAT or MAT entry's state equals
                        // the purchased state, ignoring case. So true means the purchased state,
                        // if any, has no test in either family. Example: purchased "Goa", SAT
                        // states "Goa" and "Delhi", gives false.
                        Boolean hasLabel = true;
                        JSONArray ntse_free_testids = jsonObject.optJSONArray("ntse_free_testids");
                        if (ntse_free_testids != null && ntse_free_testids.length() > 0) {
                            // Only the first element of "ntse_free_testids" is read.
                            JSONObject ntse = ntse_free_testids.getJSONObject(0);
                            if (ntse != null) {
                                if (ntse.has("user_ntse_pack_state")) {
                                    purchasedNtseState = ntse.optString("user_ntse_pack_state");
                                }
                                if (ntse.has("ntse_sat")) {
                                    // The caption later becomes the title of the SAT placeholder
                                    // row.
                                    ntseSatTestCaption = ntse.optJSONObject("ntse_sat").optString("caption");
                                    JSONArray testIds = ntse.optJSONObject("ntse_sat").optJSONArray("test_ids");
                                    satStateList = new ArrayList<>();
                                    // Each entry is kept for the state↔id lookups and for the
                                    // radio choices, and is also checked against the purchased
                                    // state.
                                    for (int ids = 0; ids < testIds.length(); ++ids) {
                                        satStateList.add(testIds.getJSONObject(ids));
                                        if (testIds.getJSONObject(ids).optString("state").equalsIgnoreCase(purchasedNtseState)) {
                                            hasLabel = false;
                                        }
                                    }
                                }
                                if (ntse.has("ntse_mat")) {

                                    // Same handling as the SAT block, for the MAT family and its
                                    // caption.
                                    ntseMatTestCaption = ntse.optJSONObject("ntse_mat").optString("caption");
                                    JSONArray testIds = ntse.optJSONObject("ntse_mat").optJSONArray("test_ids");
                                    matStateList = new ArrayList<>();
                                    for (int ids = 0; ids < testIds.length(); ++ids) {
                                        matStateList.add(testIds.getJSONObject(ids));
                                        if (testIds.getJSONObject(ids).optString("state").equalsIgnoreCase(purchasedNtseState)) {
                                            hasLabel = false;
                                        }
                                    }
                                }
                            }
                        }
                        // A new list on every parse, so rows from an earlier response do not carry
                        // over.
                        normalTestsList = new ArrayList<>();
                        String purchasedSatTestId = "";
                        String purchasedMatTestId = "";
                        // These are the SAT and MAT test ids whose state equals the purchased
                        // state, or "" when nothing matches or there is no purchased state.
                        if (!TextUtils.isEmpty(purchasedNtseState)) {
                            purchasedSatTestId = getIdFromState(satStateList, purchasedNtseState);
                            purchasedMatTestId = getIdFromState(matStateList, purchasedNtseState);
                        }
                        if (jsonObject.optJSONArray("tests") != null && jsonObject.optJSONArray("tests").length() > 0) {
                            JSONArray testItemArray = jsonObject.optJSONArray("tests");
                            // The resume positions are indexes into the family lists. sATPosition
                            // and mATPosition are indexes of the placeholder rows in
                            // normalTestsList. Each stays -1 while that case has not been seen.
                            int resumeSATPosition = -1;
                            int sATPosition = -1, mATPosition = -1, resumeMATPostion = -1;
                            // Example: flags 0,1,1,2,0,2 give rows t0, t1, t3, t4 with sATPosition
                            // 1 and mATPosition 2, SAT list t1, t2 and MAT list t3, t5.
                            for (int i = 0; i < testItemArray.length(); i++) {
                                JSONObject testItem = testItemArray.optJSONObject(i);
                                TestPackageObjectItem item = new TestPackageObjectItem(testItem,
                                        getArguments().getInt("clickedActionMode"));
                                // A later item of a family whose first item was already seen goes
                                // only into the family list and gets no row of its own.
                                if (item.getSatMatFlag() == 1 && isNotFirstSatTest) {
                                    // An item counts as resumed when its resume id is non-empty
                                    // and not the literal "null". If several items qualify, the
                                    // last one's index wins.
                                    if (!TextUtils.isEmpty(item.getResumeId()) && !item.getResumeId().equals("null"))
                                        resumeSATPosition = satStateTestsList.size();
                                    satStateTestsList.add(item);
                                } else if (item.getSatMatFlag() == 2 && isNotFirstMatTest) {
                                    if (!TextUtils.isEmpty(item.getResumeId()) && !item.getResumeId().equals("null"))
                                        resumeMATPostion = matStateTestsList.size();
                                    matStateTestsList.add(item);
                                } else {
                                    // The first item of a family starts a new family list, becomes
                                    // the placeholder row and records the row's index.
                                    if (item.getSatMatFlag() == 1 && !isNotFirstSatTest) {
                                        satStateTestsList = new ArrayList<>();
                                        if (!TextUtils.isEmpty(item.getResumeId()) && !item.getResumeId().equals("null"))
                                            resumeSATPosition = satStateTestsList.size();
                                        satStateTestsList.add(item);
                                        // The placeholder shows the family caption, not the test's
                                        // own name.
                                        item.setSatMatTestName(ntseSatTestCaption);
                                        isNotFirstSatTest = true;
                                        sATPosition = normalTestsList.size();
                                    }
                                    if (item.getSatMatFlag() == 2 && !isNotFirstMatTest) {
                                        matStateTestsList = new ArrayList<>();
                                        if (!TextUtils.isEmpty(item.getResumeId()) && !item.getResumeId().equals("null"))
                                            resumeMATPostion = matStateTestsList.size();
                                        matStateTestsList.add(item);
                                        item.setSatMatTestName(ntseMatTestCaption);
                                        isNotFirstMatTest = true;
                                        mATPosition = normalTestsList.size();
                                    }
                                    normalTestsList.add(item);
                                }
                            }

                            // No purchased state and a resumed SAT test: the SAT row becomes that
                            // test. The MAT row becomes the MAT test with the same state, found by
                            // getting the resumed test's state, then the MAT id for that state.
                            // Example: SAT id 11 has state "Goa", and the MAT entry for "Goa" has
                            // id 21, so the MAT row becomes test 21.
                            if (resumeSATPosition != -1 && TextUtils.isEmpty(purchasedNtseState)) {
                                TestPackageObjectItem resumeSATItem = satStateTestsList.get(resumeSATPosition);
                                // Flag 0 makes a tap on this row open the test directly instead of
                                // the state chooser.
                                resumeSATItem.setSatMatFlag(0);
                                resumeSATItem.setSatMatTestName(ntseSatTestCaption);
                                normalTestsList.set(sATPosition, resumeSATItem);
                                String state = getSateFromId(satStateList, resumeSATItem.getTestId());
                                String mATId = getIdFromState(matStateList, state);
                                TestPackageObjectItem resumeMATItem = getTestItemFromId(matStateTestsList, mATId);
                                resumeMATItem.setSatMatFlag(0);
                                resumeMATItem.setSatMatTestName(ntseMatTestCaption);
                                normalTestsList.set(mATPosition, resumeMATItem);

                            }
                            // Mirror of the block above, driven by a resumed MAT test. If both
                            // families have a resumed test, this block runs second and overwrites
                            // the SAT row. The empty-state block further down then sets both rows
                            // back to the resumed tests.
                            if (resumeMATPostion != -1 && TextUtils.isEmpty(purchasedNtseState)) {
                                TestPackageObjectItem resumeMATItem = matStateTestsList.get(resumeMATPostion);
                                resumeMATItem.setSatMatFlag(0);
                                resumeMATItem.setSatMatTestName(ntseMatTestCaption);
                                normalTestsList.set(mATPosition, resumeMATItem);
                                String state = getSateFromId(matStateList, resumeMATItem.getTestId());
                                String sATId = getIdFromState(satStateList, state);
                                TestPackageObjectItem resumeSATItem = getTestItemFromId(satStateTestsList, sATId);
                                resumeSATItem.setSatMatFlag(0);
                                resumeSATItem.setSatMatTestName(ntseSatTestCaption);
                                normalTestsList.set(sATPosition, resumeSATItem);
                            }
                            // With a purchased state, a resumed SAT test still takes the SAT row.
                            // When hasLabel is true, the MAT row is swapped for the MAT test
                            // paired by state, but only if that paired test has no resume of its
                            // own.
                            if (resumeSATPosition != -1 && !TextUtils.isEmpty(purchasedNtseState)) {
                                TestPackageObjectItem resumeSATItem = satStateTestsList.get(resumeSATPosition);
                                resumeSATItem.setSatMatFlag(0);
                                resumeSATItem.setSatMatTestName(ntseSatTestCaption);
                                normalTestsList.set(sATPosition, resumeSATItem);
                                if (hasLabel) {
                                    String state = getSateFromId(satStateList, resumeSATItem.getTestId());
                                    String mATId = getIdFromState(matStateList, state);
                                    TestPackageObjectItem resumeMATItem = getTestItemFromId(matStateTestsList, mATId);
                                    resumeMATItem.setSatMatFlag(0);
                                    resumeMATItem.setSatMatTestName(ntseMatTestCaption);
                                    if (TextUtils.isEmpty(resumeMATItem.getResumeId()) || resumeMATItem.getResumeId().equals("null"))
                                        normalTestsList.set(mATPosition, resumeMATItem);
                                }
                            }
                            // Mirror of the block above for a resumed MAT test, pairing a SAT test
                            // by state under the same hasLabel and no-resume conditions.
                            if (resumeMATPostion != -1 && !TextUtils.isEmpty(purchasedNtseState)) {
                                TestPackageObjectItem resumeMATItem = matStateTestsList.get(resumeMATPostion);
                                resumeMATItem.setSatMatFlag(0);
                                resumeMATItem.setSatMatTestName(ntseMatTestCaption);
                                normalTestsList.set(mATPosition, resumeMATItem);
                                if (hasLabel) {
                                    String state = getSateFromId(matStateList, resumeMATItem.getTestId());
                                    String sATId = getIdFromState(satStateList, state);
                                    TestPackageObjectItem resumeSATItem = getTestItemFromId(satStateTestsList, sATId);
                                    resumeSATItem.setSatMatFlag(0);
                                    resumeSATItem.setSatMatTestName(ntseSatTestCaption);
                                    if (TextUtils.isEmpty(resumeSATItem.getResumeId()) || resumeSATItem.getResumeId().equals("null"))
                                        normalTestsList.set(sATPosition, resumeSATItem);
                                }
                            }
                            // A purchased-state SAT test takes the SAT row only when the row does
                            // not already hold a resumed test, so a resume takes priority over the
                            // purchased state.
                            if (!TextUtils.isEmpty(purchasedSatTestId)) {
                                TestPackageObjectItem normalSATItem = normalTestsList.get(sATPosition);
                                if (TextUtils.isEmpty(normalSATItem.getResumeId()) || normalSATItem.getResumeId().equals("null")) {
                                    TestPackageObjectItem purchasedSATItem = getTestItemFromId(satStateTestsList, purchasedSatTestId);
                                    purchasedSATItem.setSatMatFlag(0);
                                    purchasedSATItem.setSatMatTestName(ntseSatTestCaption);
                                    normalTestsList.set(sATPosition, purchasedSATItem);
                                }
                            }

                            // Same rule for the MAT row: the purchased-state MAT test replaces it
                            // only when the row is not a resumed test.
                            if (!TextUtils.isEmpty(purchasedMatTestId)) {
                                TestPackageObjectItem normalMATItem = normalTestsList.get(mATPosition);
                                if (TextUtils.isEmpty(normalMATItem.getResumeId()) || normalMATItem.getResumeId().equals("null")) {
                                    TestPackageObjectItem purchasedMATItem = getTestItemFromId(matStateTestsList, purchasedMatTestId);
                                    purchasedMATItem.setSatMatFlag(0);
                                    purchasedMATItem.setSatMatTestName(ntseMatTestCaption);
                                    normalTestsList.set(mATPosition, purchasedMATItem);
                                }
                            }

                            // The purchased state matches no test in either family. If nothing is
                            // resumed, both placeholder rows are removed. Otherwise the resumed
                            // tests are put back in their rows, undoing any pairing swaps made
                            // above.
                            if (!TextUtils.isEmpty(purchasedNtseState) && hasLabel) {
                                if (resumeSATPosition == -1 && resumeMATPostion == -1) {
                                    normalTestsList.remove(sATPosition);
                                    // Removing the SAT row shifts later rows down by one. Example:
                                    // sATPosition 1 and mATPosition 2 means remove index 1, then
                                    // mATPosition becomes 1, then remove index 1 again.
                                    if (sATPosition < mATPosition)
                                        mATPosition--;
                                    normalTestsList.remove(mATPosition);
                                }
                                if (resumeSATPosition != -1) {
                                    TestPackageObjectItem resumeSATItem = satStateTestsList.get(resumeSATPosition);
                                    resumeSATItem.setSatMatFlag(0);
                                    resumeSATItem.setSatMatTestName(ntseSatTestCaption);
                                    normalTestsList.set(sATPosition, resumeSATItem);
                                }
                                if (resumeMATPostion != -1) {
                                    TestPackageObjectItem resumeMATItem = matStateTestsList.get(resumeMATPostion);
                                    resumeMATItem.setSatMatFlag(0);
                                    resumeMATItem.setSatMatTestName(ntseMatTestCaption);
                                    normalTestsList.set(mATPosition, resumeMATItem);
                                }
                            }
                            // With no purchased state, the resumed tests take their rows last. A
                            // family with no resumed test keeps its first item as the row, with
                            // flag 1 or 2 still set, so tapping it opens the state chooser.
                            if (TextUtils.isEmpty(purchasedNtseState)) {
                                if (resumeSATPosition != -1) {
                                    TestPackageObjectItem resumeSATItem = satStateTestsList.get(resumeSATPosition);
                                    resumeSATItem.setSatMatFlag(0);
                                    resumeSATItem.setSatMatTestName(ntseSatTestCaption);
                                    normalTestsList.set(sATPosition, resumeSATItem);
                                }
                                if (resumeMATPostion != -1) {
                                    TestPackageObjectItem resumeMATItem = matStateTestsList.get(resumeMATPostion);
                                    resumeMATItem.setSatMatFlag(0);
                                    resumeMATItem.setSatMatTestName(ntseMatTestCaption);
                                    normalTestsList.set(mATPosition, resumeMATItem);
                                }
                            }
                        }
                        // A new adapter is built on every successful parse, seeded with the last
                        // tapped position.
                        if (null != normalTestsList && normalTestsList.size() > 0 && null != mContext) {
                            viewHolder.viewNoTest.setVisibility(View.GONE);
                            viewHolder.recyclerView.setVisibility(View.VISIBLE);
                            adapter = new TestPackageItemCustomAdapter(mContext,
                                    normalTestsList,
                                    getArguments().getInt("clickedActionMode"),
                                    selectedPos);
                            viewHolder.recyclerView.setAdapter(adapter);
                            adapter.SetOnItemClickListener(new TestPackageItemCustomAdapter.OnItemClickListener() {
                                @Override
                                public void onItemClick(View view, int position) {
                                    // Stored so the next rebuilt adapter gets the same position.
                                    selectedPos = position;
                                    view.startAnimation(buttonClick);
                                    Log.e("TAG", "position selected : " + position);

                                    TestPackageObjectItem item = normalTestsList.get(position);

                                    // With no connection, a tap only shows an alert and does
                                    // nothing else.
                                    if (!CommonUtils.isConnectionAvailable(mContext) && null != mContext) {
                                        AlertDialogHelper.showAlertDialog(mContext, "No internet! ", "Please connect to internet");
                                        return;
                                    }

                                    // When getIsShowDownload is 1, the tap counts the download on
                                    // the server and opens the PDF path through a web document
                                    // viewer URL using ACTION_VIEW. Any other value downloads the
                                    // test PDF through DownloadManager after the storage
                                    // permission check.
                                    if (null != mContext && view.getId() == R.id.tv_download) {
                                        if (item.getIsShowDownload() == 1) {
                                            hitDownloadCountApi(item.getTestId());
                                            String mPath = "http://docs.google.com/gview?embedded=true&url=" + item.getPdfPath();
                                            Intent intent = new Intent(Intent.ACTION_VIEW);
                                            intent.setData(Uri.parse(mPath));
                                            startActivity(intent);
                                        } else {
                                            // Stored before the permission check so the same link
                                            // can be downloaded once permission is granted.
                                            downPdfPath = item.getTestPdf();
                                            if (haveStoragePermission())
                                                downloadFile(downPdfPath);

                                        }

                                    } else if (view.getId() == R.id.tv_take_test && !TextUtils.isEmpty(item.getQuizId()) && !TextUtils.isEmpty(item.getSecondAttempt()) && !item.getSecondAttempt().equalsIgnoreCase("0")) {
                                        // Reached only for the take-test button when the item has
                                        // a quiz id and a second-attempt value other than "0". It
                                        // opens the instructions screen with the test's ids and
                                        // resume id.
                                        TestInstructionsFragment testInstructionFrag = new TestInstructionsFragment();
                                        Bundle bundle = new Bundle();
                                        bundle.putString("selected_test_name", item.getName());
                                        bundle.putString("test_id", item.getTestId());
                                        bundle.putString("package_id", item.getPackageId());
                                        bundle.putString("resume_id", item.getResumeId());
                                        bundle.putString("package_name", item.getPackageName());
                                        bundle.putString("quiz_id", item.getQuizId());

                                        // This repeats the branch condition plus the mContext
                                        // check, so the second-attempt events are sent every time
                                        // this branch runs with a live host.
                                        if (null != mContext && !TextUtils.isEmpty(item.getQuizId()) && !TextUtils.isEmpty(item.getSecondAttempt()) && !item.getSecondAttempt().equalsIgnoreCase("0")) {
                                            Bundle bundle1 = new Bundle();
                                            bundle1.putString("user_id", OnlineTestPreferences.getString(mContext, "username"));
                                            bundle1.putString("test_name", item.getName());
                                            bundle1.putString("test_id", item.getTestId());
                                            CommonUtils.pushCustomEvent(mContext, "test_2nd_attempt", bundle1);
                                            CommonUtils.moEngageSecondAttempt(mContext, MoEngageEventConstant.TEST_SECOND_ATTEMPT, item.getTestId(), item.getName(), item.getType());

                                        }
                                        testInstructionFrag.setArguments(bundle);
                                        if (null != mContext)
                                            BaseMaterialFragment.addToBackStack(mContext, testInstructionFrag);
                                    } else if (view.getId() == R.id.tv_take_test || view.getId() == R.id.tv_analysis) {
                                        // Flag 1 or 2 still set means the row is an unresolved
                                        // family placeholder, so the user picks a state first.
                                        // Rows set to flag 0 above skip this step.
                                        if (item.getSatMatFlag() == 1) {

                                            showRadioButtonsDialog(satStateList, 1, item);
                                        } else if (item.getSatMatFlag() == 2) {
                                            showRadioButtonsDialog(matStateList, 2, item);
                                        } else if (null != mContext) {
                                            CommonUtils.moveToNextScreen(item, item.getTestId(),
                                                    mContext, view.getId());
                                        }
                                    }
                                }
                            });
                        } else {
                            viewHolder.viewNoTest.setVisibility(View.VISIBLE);
                            viewHolder.recyclerView.setVisibility(View.GONE);
                        }

                    }
                    // The review popup is offered only while this fragment is the one in
                    // fragment_container and the response says "yes". It appears 600 ms later, and
                    // showRateUdDialog checks mContext again because the host may have detached by
                    // then.
                    if (null != mContext && null != mContext.getSupportFragmentManager() &&
                            null != mContext.getSupportFragmentManager().findFragmentById(R.id.fragment_container) &&
                            (mContext.getSupportFragmentManager().findFragmentById(R.id.fragment_container)
                                    instanceof FreeTestPackageListingFragment)) {
                        if (!TextUtils.isEmpty(jsonObject.optString("review_popup")) && jsonObject.optString("review_popup").equalsIgnoreCase("yes")) {
                            new Handler().postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    showRateUdDialog();
                                }
                            }, 600);
                        }
                    }
                } else if (jsonObject.optString("status").equalsIgnoreCase("error")) {
                    // For status "error", the server's "msg" text is shown in the error panel.
                    if (null != mContext && !mContext.isFinishing())
                        viewHolder.recyclerView.setVisibility(View.GONE);
                    viewHolder.rlErrorMsg.setVisibility(View.VISIBLE);
                    viewHolder.tvErrorMessage.setText(jsonObject.optString("msg"));
                }
            }

        } catch (JSONException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Linear scan comparing ids without regard to case. The last match wins, and the method
     * returns null when no id matches.
     */
    private TestPackageObjectItem getTestItemFromId(ArrayList<TestPackageObjectItem> testList, String sATId) {
        TestPackageObjectItem testPackageObjectItem = null;
        for (TestPackageObjectItem t : testList) {
            if (t.getTestId().equalsIgnoreCase(sATId)) {
                testPackageObjectItem = t;
            }
        }
        return testPackageObjectItem;
    }

    /**
     * Returns the "state" of the entry whose "id" matches, ignoring case. The last match wins, and
     * "" is returned when nothing matches.
     */
    private String getSateFromId(ArrayList<JSONObject> sATIds, String id) {
        String state = "";
        for (JSONObject jsonObject : sATIds) {
            if (jsonObject.optString("id").equalsIgnoreCase(id)) {
                state = jsonObject.optString("state");
            }
        }
        return state;
    }

    /**
     * Inverse of getSateFromId: returns the "id" of the entry whose "state" matches, ignoring
     * case. The last match wins, and "" is returned when nothing matches.
     */
    private String getIdFromState(ArrayList<JSONObject> stateList, String peesatState) {
        String id = "";
        for (JSONObject jsonObject : stateList) {
            if (jsonObject.optString("state").equalsIgnoreCase(peesatState)) {
                id = jsonObject.optString("id");
            }
        }
        return id;
    }

    /**
     * Reports a download to the server. Both listeners are empty, so the result and any error are
     * ignored and the tap flow does not wait for it.
     */
    private void hitDownloadCountApi(final String tesid) {
        try {
            StringRequest testDownloadCountRequest = new StringRequest(Request.Method.POST, WebServiceConstants.TEST_DOWNLOAD_COUNT,
                    new Response.Listener<String>() {
                        @Override
                        public void onResponse(String s) {

                        }
                    }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError volleyError) {

                }
            }) {

                @Override
                protected Map<String, String> getParams() throws AuthFailureError {
                    // Built when Volley sends the request, from the live mContext and the captured
                    // test id.
                    return PostParameters.makeDounloadCountParams(mContext, tesid);
                }

            };

            // 90 s timeout with zero retries, so each tap sends at most one request. The backoff
            // multiplier has no effect without retries.
            testDownloadCountRequest.setRetryPolicy(new DefaultRetryPolicy(90000,
                    0,
                    DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
            testDownloadCountRequest.setShouldCache(false);
            AppController.getInstance().addToRequestQueue(testDownloadCountRequest, DOWNLOAD_COUNT_API_ID);

        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Builds a non-cancelable dialog with one radio button per state entry: the text is the state
     * and the tag is the test id. Checking a button opens the family test with that id. Only the
     * close icon or a successful choice dismisses the dialog.
     */
    private void showRadioButtonsDialog(ArrayList<JSONObject> stateList, final int sATMATTestsState, final TestPackageObjectItem item) {

        try {
            if (mContext == null) {
                return;
            }
            LayoutInflater inflate = mContext.getLayoutInflater();
            final View dialog = inflate.inflate(R.layout.layout_dialog_wrapper_choose, null);
            final AlertDialog alertDialog = new AlertDialog.Builder(mContext).create();
            alertDialog.setCancelable(false);
            final RadioGroup rgWrapper = (RadioGroup) dialog.findViewById(R.id.rg_wrapper);
            TextView tvTitle = (TextView) dialog.findViewById(R.id.tv_title);
            ImageView ivCross = (ImageView) dialog.findViewById(R.id.iv_close);
            tvTitle.setText("Choose Appearing State");
            TextView tv_desc = (TextView) dialog.findViewById(R.id.tv_description);
            tv_desc.setVisibility(View.GONE);
            LinearLayout ll_ok_cancel = (LinearLayout) dialog.findViewById(R.id.ll_cancel_ok);
            ivCross.setVisibility(View.VISIBLE);
            // INVISIBLE rather than GONE hides the OK/cancel row but keeps its space in the
            // layout.
            ll_ok_cancel.setVisibility(View.INVISIBLE);

            // Each button is inflated fresh from the item layout, so it gets a new view id when
            // added, and that id is what onCheckedChanged receives.
            for (int i = 0; i < stateList.size(); i++) {
                RadioButton radioButton = (RadioButton) mContext.getLayoutInflater().inflate(R.layout.item_radio_button_reasons, null);
                radioButton.setTag(stateList.get(i).optString("id"));
                rgWrapper.addView(radioButton);
                radioButton.setText(stateList.get(i).optString("state"));
            }


            ivCross.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    try {
                        if (alertDialog != null && null != mContext && !mContext.isFinishing()) {
                            alertDialog.cancel();

                        }
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                }
            });

            // The checked button's tag is the test id to look up in the family list chosen by
            // sATMATTestsState: 1 for SAT, 2 for MAT.
            rgWrapper.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

                public void onCheckedChanged(RadioGroup group, int checkedId) {
                    View radioButton = dialog.findViewById(checkedId);
                    String id = (String) radioButton.getTag();
                    TestPackageObjectItem satItem = null;
                    if (sATMATTestsState == 1) {
                        for (int i = 0; i < satStateTestsList.size(); i++) {
                            if (satStateTestsList.get(i).getTestId().equalsIgnoreCase(id)) {
                                satItem = satStateTestsList.get(i);
                                break;
                            }
                        }
                    } else if (sATMATTestsState == 2) {
                        for (int i = 0; i < matStateTestsList.size(); i++) {
                            if (matStateTestsList.get(i).getTestId().equalsIgnoreCase(id)) {
                                satItem = matStateTestsList.get(i);
                                break;
                            }
                        }
                    }
                    // If no family item has that id, nothing opens and the dialog stays on screen.
                    if (satItem == null)
                        return;
                    if (alertDialog != null && null != mContext && !mContext.isFinishing()) {
                        // Passes 0 as the clicked view id, unlike the list taps, which pass the
                        // real button id.
                        CommonUtils.moveToNextScreen(satItem, satItem.getTestId(),
                                mContext, 0);
                        alertDialog.cancel();
                    }
                }
            });

            alertDialog.setView(dialog);
            alertDialog.show();


        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }


    /**
     * Shows a full-width dialog at the bottom of the screen. Taps outside it and the back key do
     * not close it. Each of the three buttons dismisses it and starts UpdateRateStatusService with
     * "reviewed" set to yes, no or never. Rate-now also opens the store page.
     */
    public void showRateUdDialog() {
        if (mContext == null) {
            return;
        }
        try {
            LayoutInflater inflater = LayoutInflater.from(mContext);
            RelativeLayout layout = (RelativeLayout) inflater.inflate(R.layout.layout_rate_us_dialog, null, false);
            TextView title = (TextView) layout.findViewById(R.id.title);
            TextView subTitle = (TextView) layout.findViewById(R.id.sub_title);
            TextView rateNow = (TextView) layout.findViewById(R.id.rate_now);
            TextView maybelater = (TextView) layout.findViewById(R.id.maybe_later);
            TextView dontAsk = (TextView) layout.findViewById(R.id.dont_ask);

            final Dialog builder = new Dialog(mContext, R.style.DialogSlideAnim);
            builder.requestWindowFeature(Window.FEATURE_NO_TITLE);
            // This content is replaced by `layout` further down; the text views and buttons wired
            // in this method all belong to `layout`.
            builder.setContentView(R.layout.layout_upload_documents_dialog);
            Window window = builder.getWindow();
            WindowManager.LayoutParams wlp = window.getAttributes();
            builder.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            wlp.gravity = Gravity.BOTTOM;
            // Clears the blur flag so the screen behind the dialog is not blurred. The cleared
            // flag takes effect when the attributes are written back by setAttributes.
            wlp.flags &= ~WindowManager.LayoutParams.FLAG_BLUR_BEHIND;
            window.setAttributes(wlp);
            // Full width and wrap-content height, combined with the bottom gravity above, makes
            // the dialog a bottom sheet.
            builder.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            builder.setCanceledOnTouchOutside(false);
            builder.setCancelable(false);
            builder.setContentView(layout);
            builder.show();
            // Stored title and subtitle texts replace the layout defaults only when they are
            // non-empty.
            if (!TextUtils.isEmpty(OnlineTestPreferences.getString(mContext, "rate_title")))
                title.setText(OnlineTestPreferences.getString(mContext, "rate_title"));
            if (!TextUtils.isEmpty(OnlineTestPreferences.getString(mContext, "rate_sub_title")))
                subTitle.setText(OnlineTestPreferences.getString(mContext, "rate_sub_title"));
            rateNow.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        if (builder != null && null != mContext && !mContext.isFinishing()) {
                            // Opens the store before dismissing and recording the "yes" status.
                            CommonUtils.openPlayStore(mContext);
                            builder.dismiss();
                            Intent intent = new Intent(mContext, UpdateRateStatusService.class);
                            intent.putExtra("reviewed", "yes");
                            mContext.startService(intent);
                        }
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                }
            });
            // Records "no" as the review status; the server may ask again later.
            maybelater.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    try {
                        if (builder != null && null != mContext && !mContext.isFinishing()) {
                            builder.dismiss();
                            Intent intent = new Intent(mContext, UpdateRateStatusService.class);
                            intent.putExtra("reviewed", "no");
                            mContext.startService(intent);
                        }
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                }
            });
            // Records "never" as the review status.
            dontAsk.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    try {
                        if (builder != null && null != mContext && !mContext.isFinishing()) {
                            builder.dismiss();
                            Intent intent = new Intent(mContext, UpdateRateStatusService.class);
                            intent.putExtra("reviewed", "never");
                            mContext.startService(intent);
                        }
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                }
            });

        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }


    /**
     * On API 23 to 28 this returns false and starts a request with code 1 when the permission is
     * missing. Below 23, and from 29 where DownloadManager needs no permission, it returns true.
     */
    public boolean haveStoragePermission() {
        if (Build.VERSION.SDK_INT >= 23 && Build.VERSION.SDK_INT < 29) {
            if (null != mContext && mContext.checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE)
                    == PackageManager.PERMISSION_GRANTED) {
                return true;
            } else {
                // The request code is not checked in onRequestPermissionsResult, which handles any
                // result in the same way.
                requestPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 1);
                return false;
            }
        } else { //permission is automatically granted on sdk<23 upon installation
            return true;
        }
    }

    /**
     * If any permission was denied, or the results are empty (an interrupted request), a toast is
     * shown. Otherwise the download of downPdfPath starts again.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (grantResults.length > 0) {
            int permCount = 0;
            for (int i = 0; i < grantResults.length; i++) {
                if (grantResults[i] == PackageManager.PERMISSION_DENIED) {
                    permCount++;
                }
            }
            if (permCount > 0) {
                if (null != mContext) {
                    Toast.makeText(mContext, "Permission Denied", Toast.LENGTH_SHORT).show();
                }
            } else {
                downloadFile(downPdfPath);
            }
        } else {
            if (null != mContext) {
                Toast.makeText(mContext, "Permission Denied", Toast.LENGTH_SHORT).show();
            }

        }
    }


    /**
     * Enqueues a public-Downloads download with a completion notification. Both the title and the
     * file name are the last "/" segment of the link. Example: "host/papers/a.pdf" without the
     * HTTPS prefix becomes prefix + "host/papers/a.pdf", saved as "a.pdf".
     */
    private void downloadFile(String pdfLink) {
        try {
            // Checking here too means a direct call without permission only triggers the request.
            // After a grant, onRequestPermissionsResult calls back in and this check passes.
            if (!haveStoragePermission())
                return;

            if (null != pdfLink) {
                // The check is "contains", not "starts with", so a link with the HTTPS constant
                // anywhere in it is left unchanged.
                if (!pdfLink.contains(Constants.HTTPS)) {
                    pdfLink = Constants.HTTPS + pdfLink;
                }
                String[] parts = pdfLink.split("/");
                DownloadManager.Request request = new DownloadManager.Request(Uri.parse(pdfLink));
                request.allowScanningByMediaScanner();
                request.setTitle(parts[parts.length - 1]);
                request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
                request.setDestinationInExternalPublicDir(
                        Environment.DIRECTORY_DOWNLOADS,
                        parts[parts.length - 1]);
                if (null != mContext) {
                    DownloadManager downloadManager = (DownloadManager) mContext.getSystemService(Context.DOWNLOAD_SERVICE);
                    downloadManager.enqueue(request);
                    // The toast uses the application context from the SDK, not the activity.
                    Toast.makeText(FacebookSdk.getApplicationContext(),
                            "Downloading file in background...",
                            Toast.LENGTH_LONG).show();
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }


    /**
     * Layout inflated by the base fragment; the holder below looks up its views by id.
     */
    @Override
    public int getFragmentLayout() {
        return R.layout.material_test_package_list;
    }


    /**
     * Looks up each view once for the fragment's lifetime and gives the list a vertical linear
     * layout with default item animations.
     */
    public static class TestListingPackageFragmentViewHolder extends BaseFragmentViewHolder {


        private RecyclerView recyclerView;
        private RadioButton[] radioButtons;
        private View[] radioButtonsView;
        private LinearLayout spinnerLL;
        private View viewNoTest;
        private final Spinner myPackageSpinner;
        private final TextView packegeNameSpinnerText;
        private FloatingActionButton fabChat;
        private RelativeLayout rlErrorMsg;
        private TextView tvErrorMessage, tvTryAgain;


        public TestListingPackageFragmentViewHolder(View itemView) {
            super(itemView);
            recyclerView = (RecyclerView) getViewById(R.id.testPackageRecycleView);
            // The layout manager is created from the root view's context. Its vertical orientation
            // is set after it is attached to the RecyclerView.
            LinearLayoutManager layoutManager = new LinearLayoutManager(getRootView().getContext());
            recyclerView.setLayoutManager(layoutManager);
            spinnerLL = (LinearLayout) getViewById(R.id.spinnerLL);
            layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
            recyclerView.setItemAnimator(new DefaultItemAnimator());
            viewNoTest = getViewById(R.id.viewNoTest);
            myPackageSpinner = (Spinner) getViewById(R.id.myPackageSpinner);
            packegeNameSpinnerText = (TextView) getViewById(R.id.packegeNameSpinnerText);
            fabChat = (FloatingActionButton) getViewById(R.id.fab_chat);
            tvErrorMessage = (TextView) getViewById(R.id.tvErrorMessage);
            rlErrorMsg = (RelativeLayout) getViewById(R.id.rlErrorMsg);
            tvTryAgain = (TextView) getViewById(R.id.tvTryAgain);


        }


    }

    /**
     * Nothing is saved; the list is fetched again when the view comes back.
     */
    @Override
    public void onSaveInstanceState(BaseFragmentViewHolder viewHolder, Bundle outState) {

    }


    /**
     * For RadioButton views only. It dismisses the `builder` dialog, then opens the
     * TestPackageObjectItem stored under the itemObj tag. The id passed along is the languageMap
     * value for the button's plain string tag.
     */
    View.OnClickListener listener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            try {
                if (view instanceof RadioButton) {


                    if (builder != null && null != mContext && !mContext.isFinishing()) {
                        builder.dismiss();
                        String satMatType = (String) view.getTag();
                        CommonUtils.moveToNextScreen((TestPackageObjectItem) view.getTag(R.id.itemObj),
                                languageMap.get(satMatType), mContext, view.getId());

                    }


                }

            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
    };
}
