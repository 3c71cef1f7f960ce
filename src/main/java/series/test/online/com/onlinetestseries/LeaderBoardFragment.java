/*
 * Shows a test's leaderboard by reusing the last parsed response or, when online, posting the
 * test, package and type to the leaderboard API and building a list or a no-data message from the
 * parsed model. Network and server errors appear in an inline panel whose try-again link repeats
 * the request. A combined-tests notice dialog is shown after the data is set. Two static flags and
 * the tab visibility hint make sure it appears only while the page is visible. mContext is set on
 * attach and cleared on detach, so callbacks that can arrive late check it before touching views.
 */
package series.test.online.com.onlinetestseries;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.AuthFailureError;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

import series.test.online.com.onlinetestseries.adapter.LeaderBoardAdaper;
import series.test.online.com.onlinetestseries.enthuserank.EnthuseRankFragment;
import series.test.online.com.onlinetestseries.model.leaderboard.LeaderBoardModel;
import series.test.online.com.onlinetestseries.moengage.MoEngageEventConstant;
import series.test.online.com.onlinetestseries.utils.CommonUtils;
import series.test.online.com.onlinetestseries.utils.FontUtils;
import series.test.online.com.onlinetestseries.utils.OnlineTestPreferences;
import series.test.online.com.onlinetestseries.utils.ValidationUtils;
import series.test.online.com.onlinetestseries.webservices.PostParameters;
import series.test.online.com.onlinetestseries.webservices.VolleyResponseErrorHandler;
import series.test.online.com.onlinetestseries.webservices.WebServiceConstants;

/**
 * Serves as its own Volley error listener, as the click listener for the try-again link and as a
 * dialog-dismiss listener. Successful responses are parsed by the anonymous listener built in
 * callTopperListApi.
 */
public class LeaderBoardFragment extends BaseMaterialFragment implements Response.Listener<String>, Response.ErrorListener, View.OnClickListener, BaseMaterialFragment.OnFragmentDialogDismissListener {
    /**
     * Tag passed with the request when it is added to the app-wide Volley queue.
     */
    private static final String LEADER_BOARD_API_ID = "leader_board_api_id";
    /**
     * Holds this instance's last parsed response; a view rebuilt from the back stack is drawn from
     * it without another network call. A restored instance starts with none and fetches.
     */
    private JSONObject jsonObject;
    /**
     * Host activity, assigned in onAttachToContext and nulled in onDetach; every network callback
     * checks it because a reply can arrive after detach.
     */
    private FragmentActivity mContext;
    private LayoutInflater inflater;
    /**
     * The four request values default to empty strings and are overwritten from the arguments in
     * onCreate; Bundle.getString returns null for a key that is absent.
     */
    private String testId = "";
    private String testName = "";
    private String packageId = "";
    private String type = "";
    /**
     * Built by setData; read by the digital-class click handler and by setUserVisibleHint to
     * decide on the combined-tests dialog.
     */
    LeaderBoardModel leaderBoardModel;
    /**
     * Static, so it is shared by every instance in the process; true while the page was last
     * reported visible to the user.
     */
    static boolean isLeaderBoardVisible;
    /**
     * Static; set when setData finishes without showing the dialog, so the next visible hint can
     * show it instead.
     */
    static boolean isNeedToShow;

    public LeaderBoardFragment() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // onAttach runs before onCreate, so the context is normally present here.
        if (mContext != null) {
            inflater = LayoutInflater.from(mContext);
        }

        // A fresh start begins with an empty response, so onFragmentViewHolderCreated goes on to
        // call the API.
        if (savedInstanceState == null) {
            jsonObject = new JSONObject();
        }
        if (getArguments() != null) {
            testId = getArguments().getString("test_id");
            testName = getArguments().getString("test_name");
            packageId = getArguments().getString("package_id");
            type = getArguments().getString("type");
        }
        // Analytics payload naming the user, test name and test id for the leaderboard-opened
        // event.
        Bundle params = new Bundle();
        params.putString("user_id", OnlineTestPreferences.getString(mContext, "username"));
        params.putString("test_name", testName);
        params.putString("test_id", testId);
        if (mContext != null) {
            CommonUtils.pushCustomEvent(mContext, "test_analysis_leaderboard", params);
            CommonUtils.moEngageTestAlalysisP_l(mContext, MoEngageEventConstant.TEST_ANALYSIS_LEADERBOARD, getArguments().getString("test_name"), getArguments().getString("package_name"));
        }
    }

    @Override
    public int getFragmentLayout() {
        return R.layout.fragment_leader_board;
    }

    @Override
    public void onClick(View view) {
        try {
            // Only the try-again link is routed here; other ids fall through without action.
            switch (view.getId()) {
                case R.id.tvTryAgain:
                    // Online: hide the error panel and fetch again. Offline: keep the panel
                    // showing and set the disconnection text.
                    if (mContext != null && CommonUtils.isConnectionAvailable(mContext)) {
                        getFragmentViewHolder().rlErrorMsg.setVisibility(View.GONE);
                        callTopperListApi();
                    } else {
                        if (mContext != null) {
                            getFragmentViewHolder().rlErrorMsg.setVisibility(View.VISIBLE);
                        }
                        getFragmentViewHolder().tvErrorMessage.setText(getString(R.string.internet_disconnection));
                    }
                    break;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    @Override
    public void onDismiss(BaseMaterialFragment testSeriesRootFragment) {

    }

    /**
     * Both onAttach overloads forward here because the platform calls the Activity overload on
     * older API levels; the host must be a FragmentActivity or the cast fails.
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

    private void onAttachToContext(Context context) {
        if (context != null)
        this.mContext = (FragmentActivity) context;
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Clearing the reference makes late Volley callbacks skip their view updates.
        mContext = null;
    }

    @Override
    protected void onRestoreInstanceState(BaseFragmentViewHolder baseFragmentViewHolder, Bundle savedInstanceState) {

    }

    /**
     * Nothing is written to the bundle, which is why a restored instance has no response and
     * fetches again.
     */
    @Override
    public void onSaveInstanceState(BaseFragmentViewHolder baseFragmentViewHolder, Bundle outState) {

    }

    @Override
    public LeaderBoardViewHolder createFragmentViewHolder(View rootView) {
        return new LeaderBoardViewHolder(rootView);
    }

    @Override
    public LeaderBoardViewHolder getFragmentViewHolder() {
        return (LeaderBoardViewHolder) super.getFragmentViewHolder();
    }

    /**
     * The loading dialog is hidden first so it never outlives the request.
     */
    @Override
    public void onErrorResponse(VolleyError error) {
        hideLoadingDialog();
        // When the page is still live and offline, the inline panel with the try-again link is
        // shown. When it is live and online, or when it is no longer added, the shared error
        // handler deals with the error.
        if (mContext != null && !mContext.isFinishing() && isAdded()) {
            if (!CommonUtils.isConnectionAvailable(mContext)) {
                getFragmentViewHolder().rlErrorMsg.setVisibility(View.VISIBLE);
                getFragmentViewHolder().tvErrorMessage.setText(getString(R.string.internet_disconnection));
            } else {
                if (mContext != null) {
                    new VolleyResponseErrorHandler(mContext).handleError(error);
                }
            }
        } else {
            if (mContext != null) {
                new VolleyResponseErrorHandler(mContext).handleError(error);
            }
        }
    }

    /**
     * Only hides the loading dialog; this method is not the success listener used by
     * callTopperListApi.
     */
    @Override
    public void onResponse(String response) {
        hideLoadingDialog();
    }

    @Override
    public void onFragmentViewHolderCreated(BaseFragmentViewHolder baseFragmentViewHolder, @Nullable Bundle savedInstanceState) {
        super.onFragmentViewHolderCreated(baseFragmentViewHolder, savedInstanceState);
        getFragmentViewHolder().tvTryAgain.setOnClickListener(this);
        // Priority: a non-empty saved response is drawn with no network call; otherwise fetch when
        // online; otherwise show the disconnection panel. With mContext null, none of these run.
        if (jsonObject != null && jsonObject.length() != 0) {
            setData(jsonObject);
        } else if (mContext != null && CommonUtils.isConnectionAvailable(mContext)) {
            getFragmentViewHolder().rlErrorMsg.setVisibility(View.GONE);
            callTopperListApi();
        } else if (mContext != null) {
            getFragmentViewHolder().rlErrorMsg.setVisibility(View.VISIBLE);
            getFragmentViewHolder().tvErrorMessage.setText(getString(R.string.internet_disconnection));
        }

        // Opens the digital-classroom rank screen for the package and test ids taken from the
        // model that setData built.
        getFragmentViewHolder().rlDigitalClass.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (mContext != null) {
                    EnthuseRankFragment homeFragment = new EnthuseRankFragment();
                    Bundle bundle = new Bundle();
                    bundle.putString("packageId", leaderBoardModel.getPackageId());
                    bundle.putString("testId", leaderBoardModel.getId());
                    homeFragment.setArguments(bundle);
                    BaseMaterialFragment.addToBackStack(mContext, homeFragment);
                }

            }
        });
    }

    /**
     * Holds the leaderboard views. The rank banner text is set once in the constructor.
     */
    class LeaderBoardViewHolder extends BaseMaterialFragment.BaseFragmentViewHolder {
        /**
         * Field initializers run after super(rootView) returns, so getViewById can already look up
         * views in the root.
         */
        private RecyclerView rvLeaderBoard = (RecyclerView) getViewById(R.id.rv_topper_list);
        TextView tvLeaderBoardNoData = (TextView) getViewById(R.id.tv_leader_no_data);
        private RelativeLayout rlErrorMsg;
        private TextView tvErrorMessage;
        private TextView tvTryAgain;
        private RelativeLayout rlDigitalClass;
        private TextView tvStatusMsg;

        public LeaderBoardViewHolder(View rootView) {
            super(rootView);
            tvErrorMessage = (TextView) rootView.findViewById(R.id.tvErrorMessage);
            rlErrorMsg = (RelativeLayout) rootView.findViewById(R.id.rlErrorMsg);
            tvTryAgain = (TextView) rootView.findViewById(R.id.tvTryAgain);
            rlDigitalClass = (RelativeLayout) rootView.findViewById(R.id.rlDigitalClass);
            tvStatusMsg = (TextView) rootView.findViewById(R.id.tvStatusMsg);
            // From API 24 the flags overload of Html.fromHtml is used; older devices fall back to
            // the single-argument form.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                tvStatusMsg.setText(Html.fromHtml("<font color=#FFFFFF>Check your</font> <b><font color=#F0ED39>Digital</font></b> <font color=#FFFFFF>Classroom Rank</font>", Html.FROM_HTML_MODE_LEGACY));
            } else {
                tvStatusMsg.setText(Html.fromHtml("<font color=#FFFFFF>Check your</font> <b><font color=#F0ED39>Digital</font></b> <font color=#FFFFFF>Classroom Rank</font>"));
            }
        }
    }

    /**
     * Shows a loading dialog and queues an uncached POST. Its success listener parses the reply
     * into jsonObject and then either draws the list or shows the server's message. Failures go to
     * onErrorResponse.
     */
    private void callTopperListApi() {
        try {
            if (mContext == null) {
                return;
            }
            showLoadingDialog(mContext, "Loading...");
            StringRequest stringRequest = new StringRequest(com.android.volley.Request.Method.POST, WebServiceConstants.LEADER_BOARD_API,
                    new Response.Listener<String>() {
                        @Override
                        public void onResponse(String response) {
                            hideLoadingDialog();
                            // An empty body leaves the screen as it was, apart from the hidden
                            // dialog.
                            if (TextUtils.isEmpty(response)) {
                                return;
                            }
                            LeaderBoardViewHolder fragmentViewHolder = getFragmentViewHolder();
                            try {
                                // Stored before the attachment check, so a reply that arrives
                                // after the view is gone is still kept and reused when the view is
                                // rebuilt. Malformed JSON throws here and leaves the previous
                                // value in place.
                                jsonObject = new JSONObject(response);
                                Log.e("LeaderBoard_Response", response);

                                if (mContext != null && !mContext.isFinishing() && LeaderBoardFragment.this.isAdded()) {
                                    if (ValidationUtils.validateVolleyResponse(jsonObject, mContext)) {
                                        // Only "success" and "error" change the screen, compared
                                        // without regard to case; any other status leaves the
                                        // views as they are.
                                        if (jsonObject.optString("status").equalsIgnoreCase("success")) {
                                            fragmentViewHolder.rlErrorMsg.setVisibility(View.GONE);
                                            fragmentViewHolder.rvLeaderBoard.setVisibility(View.VISIBLE);
                                            setData(jsonObject);
                                        } else if (jsonObject.optString("status").equalsIgnoreCase("error")) {
                                            fragmentViewHolder.rlErrorMsg.setVisibility(View.VISIBLE);
                                            fragmentViewHolder.rvLeaderBoard.setVisibility(View.GONE);
                                            // The server's "msg" text fills the error panel;
                                            // optString gives an empty string when the key is
                                            // missing.
                                            fragmentViewHolder.tvErrorMessage.setText(jsonObject.optString("msg"));
                                        }
                                    }
                                }

                            } catch(JSONException e){
                                e.printStackTrace();
                            } catch(Exception e){
                                e.printStackTrace();
                            }
                        }
                    }, this) {
                @Override
                protected Map<String, String> getParams() throws AuthFailureError {
                    // Called by Volley when the request is sent, so the parameters reflect the
                    // field values at that moment.
                    return PostParameters.makeLeaderBoardParams(mContext, testId, packageId, type);
                }
            };
            // Caching is off, so each call reaches the server.
            stringRequest.setShouldCache(false);
            AppController.getInstance().addToRequestQueue(stringRequest, LEADER_BOARD_API_ID);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Builds the model from the response, then shows either the ranked list with an optional
     * digital-class banner or the model's message. After that it either shows the combined-tests
     * dialog or flags it for later.
     */
    private void setData(JSONObject jsonObject) {
        if (mContext == null) {
            return;
        }
        leaderBoardModel = new LeaderBoardModel(jsonObject);
        // The list is built only when the availability flag is present and equals 1; null or any
        // other value shows the no-data message instead.
        if (leaderBoardModel.getDataAvailable() != null && leaderBoardModel.getDataAvailable() == 1) {
            // optInt coerces the value, so "1" or 1 shows the banner; "yes", 0 or a missing key
            // hides it.
            if (jsonObject.has("digital_classes_rank") && jsonObject.optString("digital_classes_rank") != null && jsonObject.optInt("digital_classes_rank") == 1) {
                getFragmentViewHolder().rlDigitalClass.setVisibility(View.VISIBLE);
            } else {
                getFragmentViewHolder().rlDigitalClass.setVisibility(View.GONE);
            }
            // A new adapter and layout manager are set on each call, replacing any earlier list.
            LeaderBoardAdaper leaderBoardAdaper = new LeaderBoardAdaper(mContext, leaderBoardModel.getData());
            getFragmentViewHolder().rvLeaderBoard.setHasFixedSize(true);
            LinearLayoutManager manager = new LinearLayoutManager(mContext);
            getFragmentViewHolder().rvLeaderBoard.setLayoutManager(manager);
            getFragmentViewHolder().rvLeaderBoard.setAdapter(leaderBoardAdaper);
            getFragmentViewHolder().rvLeaderBoard.setVisibility(View.VISIBLE);
            getFragmentViewHolder().tvLeaderBoardNoData.setVisibility(View.GONE);
        } else {

            getFragmentViewHolder().rvLeaderBoard.setVisibility(View.GONE);
            getFragmentViewHolder().tvLeaderBoardNoData.setVisibility(View.VISIBLE);
            getFragmentViewHolder().tvLeaderBoardNoData.setText(leaderBoardModel.getMsg());
        }
        // If the page is already visible and the test is a combined test with a message, the
        // dialog is shown now and the return skips setting isNeedToShow.
        if (isLeaderBoardVisible) {
            if (leaderBoardModel != null && leaderBoardModel.getIsP1P2Test() != null && leaderBoardModel.getIsP1P2Test().equalsIgnoreCase("yes") && leaderBoardModel.getP1P2Message() != null) {
                showInfoDialog(leaderBoardModel.getP1P2Message(), mContext);
                return;
            }
        }
        // Reached when no dialog was shown, including for tests that are not combined;
        // setUserVisibleHint checks the model again before using this flag.
        isNeedToShow = true;

    }

    /**
     * Tracks visibility in the static flag and shows a dialog that setData deferred. Example: data
     * loads while the tab is hidden, so isNeedToShow becomes true. When the tab later becomes
     * visible, both flags are reset to false and the dialog is shown.
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser) {
            if (isNeedToShow) {
                if (leaderBoardModel != null && leaderBoardModel.getIsP1P2Test() != null && leaderBoardModel.getIsP1P2Test().equalsIgnoreCase("yes") && leaderBoardModel.getP1P2Message() != null) {
                    isLeaderBoardVisible = false;
                    isNeedToShow = false;
                    showInfoDialog(leaderBoardModel.getP1P2Message(), mContext);
                    return;
                }
            }
            // Marking the page visible lets a later setData show the dialog at once.
            isLeaderBoardVisible = true;
        } else {
            isLeaderBoardVisible = false;
        }
    }

    /**
     * Shows a centred, full-width dialog with a fixed title and the given message. Its close icon
     * dismisses it. Any exception while building it is printed rather than thrown.
     */
    public void showInfoDialog(String p1p2Msg, final Context mContext) {
        if (mContext == null) {
            return;
        }

        try {
            LayoutInflater inflater = LayoutInflater.from(mContext);
            RelativeLayout view = (RelativeLayout) inflater.inflate(R.layout.layout_upload_documents_dialog, null, false);
            ImageView iv_close = (ImageView) view.findViewById(R.id.iv_close);
            RelativeLayout rlMain = (RelativeLayout) view.findViewById(R.id.rlMain);
            TextView title = (TextView) view.findViewById(R.id.title);
            TextView tvLable = (TextView) view.findViewById(R.id.upload_doc_lable);
            FontUtils.applyFont(title, 1006);
            FontUtils.applyFont(tvLable, 1006);
            rlMain.setBackgroundResource(R.drawable.backround_rounder_white);
            title.setText("Combined Tests Result");
            title.setTextColor(Color.parseColor("#303E9F"));
            tvLable.setText(p1p2Msg);

            // setContentView is called twice. The second call installs the inflated view whose
            // close icon gets the listener, so that view is what appears.
            final Dialog builder = new Dialog(mContext, R.style.DialogSlideAnim);
            builder.requestWindowFeature(Window.FEATURE_NO_TITLE);
            builder.setContentView(R.layout.layout_upload_documents_dialog);
            Window window = builder.getWindow();
            WindowManager.LayoutParams windowLayoutParams = window.getAttributes();
            // A transparent window background lets the rounded white drawable set on rlMain show
            // its corners.
            builder.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            windowLayoutParams.gravity = Gravity.CENTER;
            // Clears the blur-behind flag from the window attributes before they are applied.
            windowLayoutParams.flags &= ~WindowManager.LayoutParams.FLAG_BLUR_BEHIND;
            window.setAttributes(windowLayoutParams);
            builder.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            builder.setContentView(view);
            builder.show();
            iv_close.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        // Dismisses only while the dialog's context is non-null and the fragment's
                        // activity is not finishing; an exception here is printed instead of
                        // thrown.
                        if (builder != null && mContext != null && !LeaderBoardFragment.this.mContext.isFinishing()) {
                            builder.dismiss();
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
