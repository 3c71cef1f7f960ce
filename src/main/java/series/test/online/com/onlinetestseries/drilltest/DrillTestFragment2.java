/*
 * Shows the drill-test screen for one package. When the view is built it posts the package id to
 * the drill-test endpoint, and onResponse fills in the title, the description, an activate or
 * attempt button, and two horizontal lists: current tests and hidden older tests. Each list's
 * adapter reports a position so the syllabus PDF can be fetched through DownloadManager. The
 * storage check stores the path in mPdfPath so onRequestPermissionsResult can resume the download
 * after a grant. The activate button posts to a second endpoint, and on success a dialog either
 * opens the package pager or reloads the listing. mContext is set on attach and cleared on detach,
 * and most UI steps check it before running.
 */
package series.test.online.com.onlinetestseries.drilltest;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.DownloadManager;
import android.content.Context;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.text.Html;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.util.ArrayList;
import java.util.Map;

import org.json.JSONObject;

import series.test.online.com.onlinetestseries.AppController;
import series.test.online.com.onlinetestseries.BaseMaterialFragment;
import series.test.online.com.onlinetestseries.DrillMockTestDialog;
import series.test.online.com.onlinetestseries.MyPackagePagerFragment;
import series.test.online.com.onlinetestseries.R;
import series.test.online.com.onlinetestseries.constant.Constants;
import series.test.online.com.onlinetestseries.model.drilltestmodel.ListDrillTestResponseDTO;
import series.test.online.com.onlinetestseries.model.drilltestmodel.ResponseDrillTestResponseDTO;
import series.test.online.com.onlinetestseries.utils.CommonUtils;
import series.test.online.com.onlinetestseries.utils.OnlineTestLog;
import series.test.online.com.onlinetestseries.utils.OnlineTestPreferences;
import series.test.online.com.onlinetestseries.utils.ValidationUtils;
import series.test.online.com.onlinetestseries.webservices.PostParameters;
import series.test.online.com.onlinetestseries.webservices.VolleyResponseErrorHandler;
import series.test.online.com.onlinetestseries.webservices.WebServiceConstants;

/**
 * The fragment is its own Volley listener for the listing request and its own click listener for
 * every button wired in createFragmentViewHolder. The activation request has its own success
 * listener but shares onErrorResponse with the listing request.
 */
public class DrillTestFragment2 extends BaseMaterialFragment implements Response.Listener<String>, Response.ErrorListener, View.OnClickListener {

    /**
     * Host activity, cast from the attach context and set back to null in onDetach. Late network
     * and dialog callbacks test it before they touch views or start requests.
     */
    private FragmentActivity mContext;

    /**
     * Tag under which the activation request is added to the AppController request queue.
     */
    private static final String ID_STATE_NTSE = "state_ntse";
    private String url;
    private RecyclerView mNewTestRecyclerView, mOldTestRecyclerView;
    private TextView tvTitle, tvDescription, tvListSyllabous, tvActiviatePackage, tvExamName, tvAttemptNow;
    private TextView tvHideTest, tvShowTest;
    private TextView tvTryAgain;
    private TextView tvErrorMessage;
    private DrillTestListingAdapter mDrillNewTestListingAdapter;
    private DrillTestListingAdapter mDrillOldTestListingAdapter;
    private LinearLayout llExamName, llOldTest;
    private RelativeLayout rlParent, rlShowHideTest, rlPackage, rlMain, rlErrorMsg;
    private ScrollView svDrill;
    /**
     * packageId first comes from the arguments and is then replaced by the id in each successful
     * listing response. The activation request and the attempt-now bundle both read the current
     * value.
     */
    private String packageId, packageDetails;
    private int position;
    /**
     * Syllabus path most recently chosen from either list. onRequestPermissionsResult reads it to
     * resume a download that was held up waiting for storage permission.
     */
    private String mPdfPath;
    /**
     * Compared case-insensitively with "neet" to pick the colour scheme, and passed to both
     * adapters.
     */
    private String mDomainName;
    /**
     * Relative path appended to WebServiceConstants.BASE_URL_ONLINETEST to form the activation
     * endpoint.
     */
    private String mActivateButtonUrl;
    /**
     * Held in a field so the dialog's own continue and close callbacks can dismiss it.
     */
    private DrillMockTestDialog drillMockTestDialog;
    /**
     * Last parsed listing response. The error branches of onResponse read its message.
     */
    private ResponseDrillTestResponseDTO mDrillTestResponseDTO;
    /**
     * Allocated once and then cleared and refilled in place on each response. The adapters are
     * given these same list objects and read positions from them in their callbacks.
     */
    private ArrayList<ListDrillTestResponseDTO> mDrillNewTestList, mDrillOldTestList;
    private View mViewDevider;

    /**
     * Android recreates fragments through a public no-argument constructor, so every input arrives
     * through the arguments bundle read in onCreate.
     */
    public DrillTestFragment2() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The two test lists are only allocated inside this branch, together with the values read
        // from the arguments.
        if (getArguments() != null) {
            url = getArguments().getString("url");
            packageId = getArguments().getString("packageId");
            mDomainName = getArguments().getString("domainName");
            packageDetails = getArguments().getString("package_details");
            mActivateButtonUrl = getArguments().getString("activate_button_url");
            initVariable();
        }
    }

    private void initVariable() {
        mDrillNewTestList = new ArrayList<>();
        mDrillOldTestList = new ArrayList<>();
    }

    @Override
    public void onAttach(@NonNull Context context) {
        // Both attach overloads pass through onAttachToContext. If both run for one attach, the
        // second assignment stores the same host again.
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
        if (context != null) {
            // The cast requires the host to be a FragmentActivity; any other Context type throws
            // ClassCastException here.
            mContext = (FragmentActivity) context;
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Clearing the host lets responses and dialog callbacks that arrive after detach skip
        // their UI work.
        mContext = null;
    }

    @Override
    public int getFragmentLayout() {
        return R.layout.fragment_drill_test2;
    }

    @Override
    public BaseFragmentViewHolder createFragmentViewHolder(View view) {
        // Binds every view, wires the click listeners and applies the domain colour scheme before
        // handing the view to the base holder. The visual setup therefore runs before
        // onFragmentViewHolderCreated starts the request.
        mNewTestRecyclerView = (RecyclerView) view.findViewById(R.id.rv_test_paper);
        mOldTestRecyclerView = (RecyclerView) view.findViewById(R.id.rv_old_test_paper);
        tvTitle = (TextView) view.findViewById(R.id.tv_title);
        tvDescription = (TextView) view.findViewById(R.id.tv_description);
        tvListSyllabous = (TextView) view.findViewById(R.id.tv_list_syllabus);
        tvActiviatePackage = (TextView) view.findViewById(R.id.tv_activate_package);
        tvExamName = (TextView) view.findViewById(R.id.tv_exam_name);
        llExamName = (LinearLayout) view.findViewById(R.id.ll_exam_name);
        rlParent = (RelativeLayout) view.findViewById(R.id.rl_parent);
        tvAttemptNow = (TextView) view.findViewById(R.id.tv_attempt_now);
        rlPackage = (RelativeLayout) view.findViewById(R.id.rl_package);
        rlMain = (RelativeLayout) view.findViewById(R.id.rl_main);
        svDrill = (ScrollView) view.findViewById(R.id.sv_drill);
        rlErrorMsg = (RelativeLayout) view.findViewById(R.id.rlErrorMsg);
        tvTryAgain = (TextView) view.findViewById(R.id.tvTryAgain);
        tvErrorMessage = (TextView) view.findViewById(R.id.tvErrorMessage);
        tvShowTest = (TextView) view.findViewById(R.id.tv_show_test);
        tvHideTest = (TextView) view.findViewById(R.id.tv_hide_test);
        llOldTest = (LinearLayout) view.findViewById(R.id.ll_old_test_paper);
        mViewDevider = view.findViewById(R.id.view_devider);
        rlShowHideTest = (RelativeLayout) view.findViewById(R.id.rl_show_hide_test);
        tvTryAgain.setOnClickListener(this);
        tvHideTest.setOnClickListener(this);
        tvShowTest.setOnClickListener(this);

        // The package_details argument serves as both the screen title and the text of the
        // exam-name strip.
        setTitle(packageDetails);
        tvExamName.setText(packageDetails);
        // A domain of "neet", in any letter case, gets a black strip on a yellow background. Every
        // other domain gets a yellow strip on a blue background.
        if (mDomainName.equalsIgnoreCase("neet")) {
            llExamName.setBackgroundColor(ContextCompat.getColor(mContext, R.color.black));
            tvExamName.setTextColor(ContextCompat.getColor(mContext, R.color.c_whitish));
            rlParent.setBackgroundColor(ContextCompat.getColor(mContext, R.color.c_drill_yellow));
            // Context.getDrawable(int) exists only from API 21. Below that, the package box
            // background and the two button text colours keep their layout defaults.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                rlPackage.setBackground(mContext.getDrawable(R.drawable.textview_black2_rectunglar));
                tvActiviatePackage.setTextColor(ContextCompat.getColor(mContext, R.color.c_whitish));
                tvAttemptNow.setTextColor(ContextCompat.getColor(mContext, R.color.c_whitish));
            }
        } else {
            llExamName.setBackgroundColor(ContextCompat.getColor(mContext, R.color.c_yellow));
            tvExamName.setTextColor(ContextCompat.getColor(mContext, R.color.black));
            rlParent.setBackgroundColor(ContextCompat.getColor(mContext, R.color.c_drill_blue));
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                rlPackage.setBackground(mContext.getDrawable(R.drawable.textview_yellow_rectunglar));
                tvActiviatePackage.setTextColor(ContextCompat.getColor(mContext, R.color.black));
                tvAttemptNow.setTextColor(ContextCompat.getColor(mContext, R.color.black));
            }
        }
        tvAttemptNow.setOnClickListener(this);
        tvActiviatePackage.setOnClickListener(this);
        return super.createFragmentViewHolder(view);
    }

    @SuppressLint("ResourceType")
    @Override
    public void onFragmentViewHolderCreated(BaseFragmentViewHolder holder, @Nullable Bundle savedInstanceState) {
        super.onFragmentViewHolderCreated(holder, savedInstanceState);

        // The listing is requested only when a connection is reported. Otherwise the error panel
        // is shown, and its try-again button repeats this same check in onClick.
        if (CommonUtils.isConnectionAvailable(mContext)) {
            rlErrorMsg.setVisibility(View.GONE);
            hitDrillTestApi();
        } else {
            if (mContext != null) {
                rlErrorMsg.setVisibility(View.VISIBLE);
                tvErrorMessage.setText(getString(R.string.internet_disconnection));
            }
        }
    }

    /**
     * Nothing is saved, so after recreation the screen relies on the request made in
     * onFragmentViewHolderCreated to fill it again.
     */
    @Override
    public void onSaveInstanceState(BaseFragmentViewHolder holder, Bundle outState) {
    }

    @Override
    protected void onRestoreInstanceState(BaseFragmentViewHolder holder, Bundle savedInstanceState) {
    }

    /**
     * Builds a fresh horizontal adapter over mDrillNewTestList each time it is called. Its
     * callback ignores null or blank syllabus paths, records the path in mPdfPath, and downloads
     * at once only if storage permission is already held.
     */
    private void setNewTestAdapter() {
        if (mContext != null) {
            LinearLayoutManager layoutManager = new LinearLayoutManager(mContext, LinearLayoutManager.HORIZONTAL, false);
            mNewTestRecyclerView.setLayoutManager(layoutManager);
            mDrillNewTestListingAdapter = new DrillTestListingAdapter(mContext, mDrillNewTestList, mDomainName, new DrillTestListingAdapter.DrillTestCallBack() {
                @Override
                public void onDownloadPdf(int position) {
                    try {
                        // A path of "   " trims to length zero, so tapping download on that item
                        // does nothing.
                        if (mDrillNewTestList.get(position).getSyllabusPath() != null && mDrillNewTestList.get(position).getSyllabusPath().trim().length() > 0) {
                            mPdfPath = mDrillNewTestList.get(position).getSyllabusPath();
                            if (haveStoragePermission())
                                downloadFile(mDrillNewTestList.get(position).getSyllabusPath());
                        }
                    } catch (ArrayIndexOutOfBoundsException e) {
                        e.printStackTrace();
                    }
                }
            });
            mNewTestRecyclerView.setAdapter(mDrillNewTestListingAdapter);
        }
    }

    /**
     * Same wiring for the hidden-test list. onResponse calls it only when that list has at least
     * one item.
     */
    private void setOldTestAdapter() {
        if (mContext != null) {
            LinearLayoutManager layoutManager = new LinearLayoutManager(mContext, LinearLayoutManager.HORIZONTAL, false);
            mOldTestRecyclerView.setLayoutManager(layoutManager);
            mDrillOldTestListingAdapter = new DrillTestListingAdapter(mContext, mDrillOldTestList, mDomainName, new DrillTestListingAdapter.DrillTestCallBack() {
                @Override
                public void onDownloadPdf(int position) {
                    try {
                        if (mDrillOldTestList.get(position).getSyllabusPath() != null && mDrillOldTestList.get(position).getSyllabusPath().trim().length() > 0) {
                            mPdfPath = mDrillOldTestList.get(position).getSyllabusPath();
                            if (haveStoragePermission())
                                downloadFile(mDrillOldTestList.get(position).getSyllabusPath());
                        }
                    } catch (ArrayIndexOutOfBoundsException e) {
                        e.printStackTrace();
                    }
                }
            });
            mOldTestRecyclerView.setAdapter(mDrillOldTestListingAdapter);
        }
    }

    /**
     * Shows the loading dialog and posts the package parameters. Both the success and the error
     * callback of this fragment hide the dialog. Caching is turned off so a reload from try-again
     * or from the dialog's close button asks the server again.
     */
    private void hitDrillTestApi() {
        if (mContext == null) {
            return;
        }
        showLoadingDialog(mContext, "Loading...");
        StringRequest stringRequest = new StringRequest(Request.Method.POST, WebServiceConstants.DRILL_TEST, this, this) {
            @Override
            protected Map<String, String> getParams() {
                // Volley calls getParams when it builds the request body, so mContext and
                // packageId are read at send time, not when the request object is created.
                return PostParameters.hitDrillTestApi(mContext, packageId);
            }
        };
        stringRequest.setShouldCache(false);
        // Queued under the "Drill_Test" tag in the shared AppController queue.
        AppController.getInstance().addToRequestQueue(stringRequest, "Drill_Test");
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        // The loading dialog is hidden first, whatever the state of the fragment.
        hideLoadingDialog();
        // When attached and offline, the connection panel is shown. Any other failure, including
        // one that arrives after the fragment has been removed while its activity lives on, goes
        // to VolleyResponseErrorHandler. The activation request reports its failures here too.
        if (mContext != null && !mContext.isFinishing() && isAdded()) {
            if (!CommonUtils.isConnectionAvailable(mContext)) {
                rlErrorMsg.setVisibility(View.VISIBLE);
                tvErrorMessage.setText(getString(R.string.internet_disconnection));
            } else {
                if (mContext != null && !mContext.isFinishing()) {
                    new VolleyResponseErrorHandler(mContext).handleError(error);
                }
            }
        } else if (mContext != null && !mContext.isFinishing()) {
            new VolleyResponseErrorHandler(mContext).handleError(error);
        }
    }

    @Override
    public void onResponse(String response) {
        hideLoadingDialog();
        Gson gson = new GsonBuilder().create();
        // The response is parsed before the attached check; a malformed body leaves the DTO null
        // and is shown as a server error.
        try {
            mDrillTestResponseDTO = gson.fromJson(response, ResponseDrillTestResponseDTO.class);
        } catch (Exception e) {
            e.printStackTrace();
            mDrillTestResponseDTO = null;
        }
        // Logs the raw body whether or not it parsed.
        OnlineTestLog.d(String.format("6 Response handled: (%s)", response));
        if (mContext != null && !mContext.isFinishing() && isAdded()) {
            // Only a parsed body whose status equals "success", ignoring case, fills the screen.
            // Everything else shows the error panel.
            if (mDrillTestResponseDTO != null && "success".equalsIgnoreCase(mDrillTestResponseDTO.getStatus())) {
                rlErrorMsg.setVisibility(View.GONE);
                svDrill.setVisibility(View.VISIBLE);
                // A reload replaces the listing instead of appending to it
                mDrillNewTestList.clear();
                mDrillOldTestList.clear();
                // The hidden-list copy sits in its own try block. If listHide is missing, addAll
                // throws, the old list stays empty, and the rest of the setup still runs.
                mDrillNewTestList.addAll(mDrillTestResponseDTO.getData().getTestListing().getList());
                try {
                    mDrillOldTestList.addAll(mDrillTestResponseDTO.getData().getTestListing().getListHide());
                } catch (Exception e) {
                    e.printStackTrace();
                }
                svDrill.setVisibility(View.VISIBLE);
                // packageId is taken from the server so that later activation and attempt-now
                // actions use the id returned in this response.
                packageId = mDrillTestResponseDTO.getData().getPackageId();
                tvTitle.setText(mDrillTestResponseDTO.getData().getSubTitle());
                // The detailed text is HTML and is rendered through Html.fromHtml.
                tvDescription.setText(Html.fromHtml(mDrillTestResponseDTO.getData().getDetailedText()));
                tvListSyllabous.setText(mDrillTestResponseDTO.getData().getTestListing().getTitle());
                rlPackage.setVisibility(View.VISIBLE);
                // The activated flag decides which one of the two buttons is visible. Both buttons
                // take the same server-supplied button text.
                if (mDrillTestResponseDTO.getData().isIsActivated()) {
                    tvAttemptNow.setText(mDrillTestResponseDTO.getData().getActivateButtonText());
                    tvAttemptNow.setVisibility(View.VISIBLE);
                    tvActiviatePackage.setVisibility(View.GONE);
                } else {
                    tvActiviatePackage.setText(mDrillTestResponseDTO.getData().getActivateButtonText());
                    tvActiviatePackage.setVisibility(View.VISIBLE);
                    tvAttemptNow.setVisibility(View.GONE);
                }
                // For example, a listHide of three items builds the old-test adapter and shows the
                // show/hide row. An empty listHide hides that row and leaves any earlier old-test
                // adapter in place.
                setNewTestAdapter();
                if (mContext != null && mDrillOldTestList != null && mDrillOldTestList.size() > 0) {
                    setOldTestAdapter();
                    rlShowHideTest.setVisibility(View.VISIBLE);
                } else {
                    if (mContext != null)
                        rlShowHideTest.setVisibility(View.GONE);
                }
            } else {
                if (mContext != null && !mContext.isFinishing()) {
                    rlErrorMsg.setVisibility(View.VISIBLE);
                    svDrill.setVisibility(View.GONE);
                    try {
                        // On a parsed non-success response this shows the server's own message. If
                        // the message cannot be read, the exception falls through to the generic
                        // server_error string.
                        tvErrorMessage.setText(mDrillTestResponseDTO.getMessage());
                    } catch (Exception e) {
                        e.printStackTrace();
                        tvErrorMessage.setText(getString(R.string.server_error));
                    }
                }
            }
        } else if (mContext != null && !mContext.isFinishing()) {
            rlErrorMsg.setVisibility(View.VISIBLE);
            svDrill.setVisibility(View.GONE);
            try {
                tvErrorMessage.setText(mDrillTestResponseDTO.getMessage());
            } catch (Exception e) {
                e.printStackTrace();
                tvErrorMessage.setText(getString(R.string.server_error));
            }
        }
    }

    /**
     * Downloads a syllabus PDF into the public Downloads folder. The last segment after "/" is
     * used as both the notification title and the file name. For example,
     * "files/syllabus/week1.pdf" is saved as "week1.pdf". Because split drops trailing empty
     * strings, a path ending in "/" uses the segment before that slash.
     */
    private void downloadFile(String filePath) {
        try {
            if (!haveStoragePermission()) {
                return;
            } else {
                if (filePath == null) {
                    return;
                }
                // Constants.HTTPS is prefixed only when the path does not already contain it
                // anywhere.
                if (!filePath.contains(Constants.HTTPS)) {
                    filePath = Constants.HTTPS + filePath;
                }

                String[] temp = filePath.split("/");
                DownloadManager.Request request = new DownloadManager.Request(Uri.parse(filePath));
                // Lets the media scanner index the file once the download finishes.
                request.allowScanningByMediaScanner();
                //Setting title of request
                request.setTitle(temp[temp.length - 1]);
                // Keeps the system notification visible during the download and after it
                // completes.
                request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
                //Save the file into the public Downloads directory
                request.setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS, temp[temp.length - 1]);
                DownloadManager manager = null;
                // The download is enqueued and the toast shown only while the fragment is
                // attached. Any exception in the method, for example from parsing the URI or
                // setting the destination, is printed and produces no message for the user.
                if (mContext != null) {
                    manager = (DownloadManager) mContext.getSystemService(Context.DOWNLOAD_SERVICE);
                    manager.enqueue(request);
                    Toast.makeText(mContext, "Downloading file in background...", Toast.LENGTH_LONG).show();
                }
            }

        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }


    /**
     * Request code passed to requestPermissions for the storage prompt.
     */
    private static final int PERMISSION_REQUEST_CODE = 1;

    public boolean haveStoragePermission() {
        // API 29 and above also return true here, with no permission check at all.
        if (Build.VERSION.SDK_INT >= 23 && Build.VERSION.SDK_INT < 29) {
            // On API 23 to 28 a missing grant is requested here and false is returned, so the caller
            // stops; the download is retried from onRequestPermissionsResult using mPdfPath, which
            // is why callers store the path before calling this.
            if (mContext != null && mContext.checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
                return true;
            } else {
                requestPermissions(new String[]{android.Manifest.permission.WRITE_EXTERNAL_STORAGE}, PERMISSION_REQUEST_CODE);
                return false;
            }
        } else { //permission is automatically granted on sdk<23 upon installation
            return true;
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {

        // Counts denied entries. Any denial, or an empty result array from an interrupted prompt,
        // shows "Permission Denied". When everything is granted, for example grantResults
        // {GRANTED}, the count stays 0 and the download resumes from mPdfPath.
        if (grantResults.length > 0) {
            int permissionDenied = 0;
            for (int i = 0; i < grantResults.length; i++) {
                if (grantResults[i] == PackageManager.PERMISSION_DENIED) {
                    permissionDenied++;
                }
            }
            if (permissionDenied > 0) {
                if (mContext != null)
                    Toast.makeText(mContext, "Permission Denied", Toast.LENGTH_SHORT).show();
            } else {
                downloadFile(mPdfPath);
            }
        } else {
            if (mContext != null)
                Toast.makeText(mContext, "Permission Denied", Toast.LENGTH_SHORT).show();
        }

    }

    @Override
    public void onClick(View v) {
        // Dispatches on view id for the try-again, activate, attempt-now, hide and show buttons.
        // Every branch except try-again does nothing once the fragment is detached.
        switch (v.getId()) {
            case R.id.tvTryAgain:
                if (CommonUtils.isConnectionAvailable(mContext)) {
                    rlErrorMsg.setVisibility(View.GONE);
                    hitDrillTestApi();
                } else {
                    if (mContext != null) {
                        rlErrorMsg.setVisibility(View.VISIBLE);
                        tvErrorMessage.setText(getString(R.string.internet_disconnection));
                    }
                }
                break;
            // Passes the current packageId and the activation path taken from the arguments.
            case R.id.tv_activate_package:
                if (mContext != null)
                    hitActivateDrillTestApi(packageId, mActivateButtonUrl);
                break;
            case R.id.tv_attempt_now:
                if (mContext != null) {
                    // Opens the package pager on the back stack with clickedActionMode 1 and the
                    // current packageId.
                    MyPackagePagerFragment newFragmentName = new MyPackagePagerFragment();
                    Bundle bundle = new Bundle();
                    bundle.putInt("clickedActionMode", 1);
                    bundle.putString("packageId", packageId);
                    newFragmentName.setArguments(bundle);
                    BaseMaterialFragment.addToBackStack(mContext, newFragmentName);
                }
                break;
            // Hide and show are mirror images. Exactly one of the two buttons stays visible, and
            // the divider appears only while the old list is collapsed.
            case R.id.tv_hide_test:
                if (mContext != null) {
                    llOldTest.setVisibility(View.GONE);
                    mViewDevider.setVisibility(View.VISIBLE);
                    tvShowTest.setVisibility(View.VISIBLE);
                    tvHideTest.setVisibility(View.GONE);

                }
                break;
            case R.id.tv_show_test:
                if (mContext != null) {
                    llOldTest.setVisibility(View.VISIBLE);
                    mViewDevider.setVisibility(View.GONE);
                    tvShowTest.setVisibility(View.GONE);
                    tvHideTest.setVisibility(View.VISIBLE);
                }
                break;

            default:
                break;
        }
    }

    /**
     * Posts the activation with source "mobile-app" and the package id. The policy sets a
     * 90-second timeout and zero retries, so Volley sends the request only once. Failures go to
     * the shared onErrorResponse.
     */
    private void hitActivateDrillTestApi(String packageId, String mActivateButtonUrl) {
        if (mContext != null) {
            showLoadingDialog(mContext, "Loading...");
            StringRequest stringRequest = new StringRequest(Request.Method.POST, WebServiceConstants.BASE_URL_ONLINETEST + mActivateButtonUrl, new Response.Listener<String>() {
                @Override
                public void onResponse(String response) {
                    hideLoadingDialog();
                    // An empty or invalid body, a failed ValidationUtils check, or a status other
                    // than "success" leaves the screen as it is. JSON parse errors are printed.
                    if (ValidationUtils.validateObject(response)) {
                        try {
                            JSONObject jsonObject = new JSONObject(response);
                            if (mContext != null && !mContext.isFinishing()) {
                                if (ValidationUtils.validateVolleyResponse(jsonObject, mContext)) {
                                    if (jsonObject.optString("status").equalsIgnoreCase("success")) {
                                        // optJSONObject returns null when "data" is missing, and
                                        // the dialog method then shows nothing.
                                        showActivatedDrillPackageCongratsDialog(jsonObject.optJSONObject("data"));
                                    }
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
                    return PostParameters.setActivateDrillParams(mContext, "mobile-app",packageId);
                }
            };
            stringRequest.setShouldCache(false);
            stringRequest.setRetryPolicy(new DefaultRetryPolicy(90000, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
            AppController.getInstance().addToRequestQueue(stringRequest, ID_STATE_NTSE);
        }
    }

    /**
     * Builds the activation dialog from main_text, sub_text, banner_text and button_text, each
     * defaulting to an empty string. It is not cancelable, so it can only be left through its
     * continue or close callback.
     */
    private void showActivatedDrillPackageCongratsDialog(JSONObject data) {
        try {
            if (mContext != null && data != null) {

                drillMockTestDialog = new DrillMockTestDialog(mContext, new DrillMockTestDialog.onContinueClickListener() {
                    @Override
                    public void onContinue() {
                        if (drillMockTestDialog != null && mContext != null && !mContext.isFinishing()) {
                            // Clears the first-time partial popup preference before leaving for
                            // the pager.
                            OnlineTestPreferences.putBoolean(mContext, "show_partial_popup_first_time", false);
                            drillMockTestDialog.dismiss();

                            MyPackagePagerFragment newFragmentName = new MyPackagePagerFragment();
                            Bundle bundle = new Bundle();
                            bundle.putInt("clickedActionMode", 1);
                            // The pager gets the package_id from the activation data, not the
                            // packageId field.
                            bundle.putString("packageId", data.optString("package_id"));
                            newFragmentName.setArguments(bundle);
                            addToBackStack(mContext, newFragmentName);
                        }
                    }

                    @Override
                    public void onClose() {
                        if (drillMockTestDialog != null && mContext != null && !mContext.isFinishing() && isAdded()) {
                            drillMockTestDialog.dismiss();
                            if (CommonUtils.isConnectionAvailable(mContext)) {
                                rlErrorMsg.setVisibility(View.GONE);
                                hitDrillTestApi();
                            } else {
                                rlErrorMsg.setVisibility(View.VISIBLE);
                                tvErrorMessage.setText(getString(R.string.internet_disconnection));
                            }
                        }
                    }
                }, data.optString("main_text", ""), data.optString("sub_text", ""), data.optString("banner_text", ""), data.optString("button_text", ""));
                drillMockTestDialog.setCancelable(false);
                drillMockTestDialog.show();


            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }
}
