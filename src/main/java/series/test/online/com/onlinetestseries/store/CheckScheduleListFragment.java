/*
 * Shows a product's exam schedule as a list and offers schedule and syllabus PDF downloads from a
 * floating-button menu. When the arguments carry a product id, a POST request fills scheduleList,
 * syllabusPdfPath and schedulePdfUrl, and then setData chooses which download buttons to show and
 * gives the list to CheckScheduleAdapter. Clicks go through onClick. The syllabus path is
 * downloaded directly, but the schedule link is first resolved by a second GET request. Both
 * downloads pass through downloadPdf, which may stop to ask for storage permission and resumes
 * from onRequestPermissionsResult with the remembered path. Network callbacks re-check mContext
 * because detaching clears it.
 */
package series.test.online.com.onlinetestseries.store;

import android.Manifest;
import android.app.Activity;
import android.app.DownloadManager;
import android.content.Context;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.text.TextUtils;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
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
import com.facebook.FacebookSdk;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

import series.test.online.com.onlinetestseries.AppController;
import series.test.online.com.onlinetestseries.BaseMaterialFragment;
import series.test.online.com.onlinetestseries.R;
import series.test.online.com.onlinetestseries.constant.Constants;
import series.test.online.com.onlinetestseries.model.edustore.BaseScheduleSyllabusModel;
import series.test.online.com.onlinetestseries.moengage.MoEngageEventConstant;
import series.test.online.com.onlinetestseries.utils.CommonUtils;
import series.test.online.com.onlinetestseries.utils.OnlineTestPreferences;
import series.test.online.com.onlinetestseries.utils.ValidationUtils;
import series.test.online.com.onlinetestseries.webservices.PostParameters;
import series.test.online.com.onlinetestseries.webservices.VolleyResponseErrorHandler;
import series.test.online.com.onlinetestseries.webservices.WebServiceConstants;

public class CheckScheduleListFragment extends BaseMaterialFragment implements View.OnClickListener {

    /**
     * Host activity, set on attach and cleared on detach. Clicks, requests and response handlers
     * check it for null before touching views or system services.
     */
    private FragmentActivity mContext;
    /**
     * Set only from a successful schedule response and null until then; setScheduleListingData
     * treats null like an empty list.
     */
    private ArrayList<Schedule> scheduleList;
    CheckScheduleAdapter adapter;
    /**
     * Read from the "Edu_data" argument. Its test name and id feed the analytics events sent on
     * each download.
     */
    EduStoreData eduData;
    /**
     * syllabusPdfPath is passed straight to downloadPdf. schedulePdfUrl is appended to the base
     * URL and fetched to obtain the real PDF link.
     */
    private String syllabusPdfPath, syllabusPdfUrl, schedulePdfUrl;
    /**
     * The path last handed to downloadPdf, kept so the download can be restarted once the
     * permission dialog returns.
     */
    private String dowlodingPdfPath;
    private String fileTitle;
    /**
     * Tags under which the two requests are queued in the shared request queue.
     */
    private String ID_SCHEDULE_DOWNLOAD_API = "schedule_api";
    private String ID_SCHEDULE_SYLLABUS_API = "schedule_syllabus_id";


    public CheckScheduleListFragment() {
        setTitle("Check Schedule & Syllabus");
    }

    /**
     * Both onAttach overloads forward to onAttachToContext, so mContext is set whichever overload
     * the framework calls.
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

    /*
     * Called when the fragment attaches to the context
     * */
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
        // Late network callbacks and clicks see the null and return without touching the UI.
        mContext = null;
    }

    @Override
    public BaseFragmentViewHolder createFragmentViewHolder(View rootView) {
        return new CheckScheduleFragmentViewHolder(rootView);
    }

    @Override
    public CheckScheduleFragmentViewHolder getFragmentViewHolder() {
        return (CheckScheduleFragmentViewHolder) super.getFragmentViewHolder();
    }

    /**
     * Wires all six clickable views to onClick, and then starts the schedule fetch only if
     * arguments were supplied.
     */
    @Override
    public void onFragmentViewHolderCreated(@NonNull BaseFragmentViewHolder fragmentViewHolder, @Nullable Bundle savedInstanceState) {
        super.onFragmentViewHolderCreated(fragmentViewHolder, savedInstanceState);
        CheckScheduleFragmentViewHolder holder = getFragmentViewHolder();
        holder.fabSyllabus.setOnClickListener(this);
        holder.fabSchedule.setOnClickListener(this);
        holder.fabClose.setOnClickListener(this);
        holder.fabDownload.setOnClickListener(this);
        holder.tvCompose.setOnClickListener(this);
        holder.tvSyllabus.setOnClickListener(this);

        if (getArguments() != null) {
            String productId = getArguments().getString("product_id");
            this.eduData = (EduStoreData) getArguments().getParcelable("Edu_data");

            hitScheduleAndSyllabusApi(productId);
        }


        // Runs before the asynchronous response arrives, so at first the paths are empty:
        // fabDownload is hidden and the no-schedule text shows. The response handler calls setData
        // again with the fetched values.
        setData();

    }


    /**
     * HIT EDUSTORE SCHEDULE AND SYLLABUS PDF API
     */
    private void hitScheduleAndSyllabusApi(final String productId) {
        // The loading dialog and the POST parameters both need the activity.
        if (mContext == null)
            return;

        showLoadingDialog(mContext, getString(R.string.please_wait));
        StringRequest mRequest = new StringRequest(Request.Method.POST,
                WebServiceConstants.GET_SCHEDULE_DATA, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                hideLoadingDialog();

                // A detached or finishing host shows nothing. A live fragment that got a blank
                // response shows the generic error message.
                if (mContext == null
                        || mContext.isFinishing()
                        || !ValidationUtils.validateObject(response)) {
                    if (mContext != null && !mContext.isFinishing() && isAdded()) {
                        VolleyResponseErrorHandler errorHandler = new VolleyResponseErrorHandler(mContext);
                        errorHandler.handleErrorMessage(getString(R.string.error_msg));
                    }
                } else {

                    try {
                        JSONObject jsonObject = new JSONObject(response);
                        if (ValidationUtils.validateVolleyResponse(jsonObject, mContext)) {
                            // This endpoint reports success as status "success", while the
                            // schedule download endpoint uses "true".
                            if (jsonObject.optString("status").equalsIgnoreCase("success")) {
                                Gson gson = new Gson();
                                BaseScheduleSyllabusModel baseScheduleSyllabusModel = gson.fromJson(response, BaseScheduleSyllabusModel.class);
                                // The cast requires getContent_data to return an ArrayList of
                                // Schedule at runtime.
                                scheduleList = (ArrayList<Schedule>) baseScheduleSyllabusModel.getData().getContent_data();
                                syllabusPdfPath = baseScheduleSyllabusModel.getData().getSyllabus_pdf_path();
                                schedulePdfUrl = baseScheduleSyllabusModel.getData().getSchedule_pdf();

                                setData();

                            } else if (jsonObject.optString("status").equalsIgnoreCase("error")) {
                                if (mContext != null && !mContext.isFinishing()) {
                                    VolleyResponseErrorHandler errorHandler = new VolleyResponseErrorHandler(mContext);
                                    errorHandler.handleErrorMessage(jsonObject.optString("msg"));
                                }
                            }
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }


        }, new Response.ErrorListener() {
            // A network failure only closes the dialog; the user sees no message and the screen
            // keeps its empty state.
            @Override
            public void onErrorResponse(VolleyError error) {
                hideLoadingDialog();

            }
        }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                // The POST body is built from the product id captured when the request was
                // created.
                return PostParameters.setScheduleAndSyllabusParams(mContext, productId);
            }
        };
        mRequest.setShouldCache(false);
        // 90-second timeout, up to 5 retries, default backoff multiplier.
        mRequest.setRetryPolicy(new DefaultRetryPolicy(
                90000,
                5,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        AppController.getInstance().addToRequestQueue(mRequest, ID_SCHEDULE_SYLLABUS_API);
    }

    /**
     * Collapses the expanded menu, then chooses the buttons. With both sources empty, no download
     * button is shown. With only the schedule empty, the schedule row is hidden. With only the
     * syllabus empty, the syllabus row is hidden. Otherwise every row stays. Example:
     * syllabusPdfPath "a/b.pdf" and schedulePdfUrl null leave fabDownload visible and
     * rlScheduleFabs gone.
     */
    private void setData() {
        CheckScheduleFragmentViewHolder holder = getFragmentViewHolder();
        holder.rlParentFabs.setVisibility(View.GONE);

        if (TextUtils.isEmpty(syllabusPdfPath) && TextUtils.isEmpty(schedulePdfUrl)) {
            holder.fabDownload.setVisibility(View.GONE);
        } else {
            if (TextUtils.isEmpty(schedulePdfUrl)) {
                holder.fabDownload.setVisibility(View.VISIBLE);
                holder.rlScheduleFabs.setVisibility(View.GONE);
            } else if (TextUtils.isEmpty(syllabusPdfPath)) {
                holder.fabDownload.setVisibility(View.VISIBLE);
                holder.rlSyllabusFabs.setVisibility(View.GONE);
            } else {
                holder.fabDownload.setVisibility(View.VISIBLE);
            }
        }

        setScheduleListingData();
    }


    /**
     * fab_download expands the menu and fab_close collapses it. Picking schedule or syllabus
     * collapses the menu and starts that download.
     */
    @Override
    public void onClick(View view) {
        if (mContext == null)
            return;

        CheckScheduleFragmentViewHolder holder = getFragmentViewHolder();
        switch (view.getId()) {
            case R.id.fab_close:
                holder.rlParentFabs.setVisibility(View.GONE);
                holder.fabDownload.setVisibility(View.VISIBLE);
                break;
            case R.id.fab_download:
                holder.rlParentFabs.setVisibility(View.VISIBLE);
                holder.fabDownload.setVisibility(View.GONE);
                break;
            case R.id.fab_schedule:
            // The tv_compose label acts exactly like the schedule button.
            case R.id.tv_compose:
                holder.rlParentFabs.setVisibility(View.GONE);
                holder.fabDownload.setVisibility(View.VISIBLE);
                hitScheduleDownloadApi();
                break;
            case R.id.fab_syllabus:
            case R.id.tv_syllabus:
                holder.rlParentFabs.setVisibility(View.GONE);
                holder.fabDownload.setVisibility(View.VISIBLE);

                Bundle bundle = new Bundle();
                bundle.putString("user_id", OnlineTestPreferences.getString(mContext, "username"));
                // Needs eduData, which is set only when the fragment was created with arguments.
                bundle.putString("test_name", eduData.getTestName());
                bundle.putString("test_id", eduData.getTestId());

                if (mContext != null) {
                    CommonUtils.pushCustomEvent(mContext, "student_edustore_syllabus_download", bundle);
                    CommonUtils.moEngageProductClicked(mContext,
                            MoEngageEventConstant.CLICKED_EDUSTORE_SYLLABUS_DOWNLOAD, eduData.getTestId(), eduData);
                }
                // The syllabus is downloaded from the stored path with no extra request, unlike
                // the schedule.
                downloadPdf(syllabusPdfPath);
                break;
        }


    }

    /**
     * A null or empty list shows the no-schedule text. Otherwise each call builds a new adapter
     * over the current list and shows the RecyclerView.
     */
    void setScheduleListingData() {

        if (scheduleList == null || scheduleList.size() == 0) {
            if (mContext != null) {
                getFragmentViewHolder().recyclerView.setVisibility(View.GONE);
                getFragmentViewHolder().noShedeulePresentText.setVisibility(View.VISIBLE);
            }
            return;
        }
        if (mContext != null) {
            adapter = new CheckScheduleAdapter(mContext, scheduleList);
            getFragmentViewHolder().recyclerView.setAdapter(adapter);
            getFragmentViewHolder().recyclerView.setVisibility(View.VISIBLE);
            getFragmentViewHolder().noShedeulePresentText.setVisibility(View.GONE);
        }
    }


    /**
     * The path is recorded before the permission check so that onRequestPermissionsResult can
     * retry with it. A null path does nothing.
     */
    private void downloadPdf(String pdfPath) {
        try {
            dowlodingPdfPath = pdfPath;
            if (!haveStoragePermission()) {
                return;
            }
            if (pdfPath != null) {
                // This is a contains check, not a prefix check, so a path with Constants.HTTPS
                // anywhere in it is used unchanged; any other path gets that prefix added in
                // front.
                if (!pdfPath.contains(Constants.HTTPS)) {
                    pdfPath = Constants.HTTPS + pdfPath;
                }
                // The last "/" segment becomes both the notification title and the file name. For
                // example, ".../docs/syllabus.pdf" is saved as syllabus.pdf in the public
                // Downloads folder.
                String[] split_file_title = pdfPath.split("/");
                DownloadManager.Request request = new DownloadManager.Request(Uri.parse(pdfPath));
                request.allowScanningByMediaScanner();
                request.setTitle(split_file_title[split_file_title.length - 1]);
                request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
                request.setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS, "" + split_file_title[split_file_title.length - 1]);
                DownloadManager downloadManager = (DownloadManager) mContext.getSystemService(Context.DOWNLOAD_SERVICE);
                downloadManager.enqueue(request);
                Toast.makeText(FacebookSdk.getApplicationContext(), "Downloading file in background...", Toast.LENGTH_LONG).show();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public boolean haveStoragePermission() {
        // Runtime permission checks only exist from API 23, and from API 29 DownloadManager writes
        // to the public Downloads without it. A null mContext on a newer device is also treated
        // as granted.
        if (Build.VERSION.SDK_INT >= 23 && Build.VERSION.SDK_INT < 29 && mContext != null) {
            if (mContext.checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
                return true;
            } else {
                // The request code is 1; the answer arrives in onRequestPermissionsResult, which
                // does not check the code.
                requestPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 1);
                return false;
            }
        } else {
            return true;
        }
    }

    /**
     * Any denied entry, or an empty result array such as after a cancelled dialog, shows
     * "Permission Denied". Otherwise the download is retried with dowlodingPdfPath.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (grantResults.length > 0) {
            boolean hasDenied = false;
            for (int i = 0; i < grantResults.length; i++) {
                if (grantResults[i] == PackageManager.PERMISSION_DENIED) {
                    hasDenied = true;
                }
            }
            if (hasDenied && mContext != null) {
                Toast.makeText(mContext, "Permission Denied", Toast.LENGTH_SHORT).show();
            } else {
                downloadPdf(dowlodingPdfPath);
            }
        } else {
            if (mContext != null) {
                Toast.makeText(mContext, "Permission Denied", Toast.LENGTH_SHORT).show();
            }
        }
    }


    /**
     * schedulePdfUrl is expected to already carry a query string, because the appended suffix
     * starts with "&".
     */
    private void hitScheduleDownloadApi() {

        if (mContext == null)
            return;

        showLoadingDialog(mContext, getString(R.string.please_wait));
        StringRequest mRequest = new StringRequest(Request.Method.GET,
                WebServiceConstants.BASE_URL_ONLINETEST + schedulePdfUrl + "&response_type=json", new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                hideLoadingDialog();

                if (mContext == null
                        || mContext.isFinishing()
                        || !ValidationUtils.validateObject(response)) {
                    if (mContext != null && !mContext.isFinishing() && isAdded()) {
                        VolleyResponseErrorHandler errorHandler = new VolleyResponseErrorHandler(mContext);
                        errorHandler.handleErrorMessage(getString(R.string.error_msg));
                    }
                } else {

                    try {
                        JSONObject jsonObject = new JSONObject(response);
                        if (ValidationUtils.validateVolleyResponse(jsonObject, mContext)) {
                            // Here success is status "true", and the final PDF link is read from
                            // the "pdf" field.
                            if (jsonObject.optString("status").equalsIgnoreCase("true")) {

                                Bundle bundle = new Bundle();
                                bundle.putString("user_id", OnlineTestPreferences.getString(mContext, "username"));
                                bundle.putString("test_name", eduData.getTestName());
                                bundle.putString("test_id", eduData.getTestId());

                                // The schedule analytics events fire only after the link resolves,
                                // whereas the syllabus events fire on the click.
                                CommonUtils.pushCustomEvent(mContext, "student_edustore_schedule_download", bundle);
                                CommonUtils.moEngageProductClicked(mContext,
                                        MoEngageEventConstant.CLICKED_EDUSTORE_SCHEDULE_DOWNLOAD, eduData.getTestId(), eduData);
                                downloadPdf(jsonObject.optString("pdf"));

                            } else if (jsonObject.optString("status").equalsIgnoreCase("error")) {
                                if (mContext != null && !mContext.isFinishing()) {
                                    VolleyResponseErrorHandler errorHandler = new VolleyResponseErrorHandler(mContext);
                                    errorHandler.handleErrorMessage(jsonObject.optString("msg"));
                                }
                            }
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }


        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // As with the schedule fetch, a failure only closes the dialog.
                hideLoadingDialog();

            }
        });
        mRequest.setShouldCache(false);
        mRequest.setRetryPolicy(new DefaultRetryPolicy(
                90000,
                5,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        AppController.getInstance().addToRequestQueue(mRequest, ID_SCHEDULE_DOWNLOAD_API);

    }

    @Override
    public int getFragmentLayout() {
        return R.layout.layout_check_shedule_list;
    }

    /**
     * No state is saved or restored here. A recreated fragment refetches from its arguments.
     */
    @Override
    protected void onRestoreInstanceState(@NonNull BaseFragmentViewHolder fragmentViewHolder, @Nullable Bundle savedInstanceState) {

    }

    @Override
    public void onSaveInstanceState(@NonNull BaseFragmentViewHolder fragmentViewHolder, Bundle bundle) {

    }


    /**
     * Holds the views of layout_check_shedule_list.
     */
    class CheckScheduleFragmentViewHolder extends BaseFragmentViewHolder {

        private final RecyclerView recyclerView;
        TextView noShedeulePresentText;
        RelativeLayout rlParentFabs, rlScheduleFabs, rlSyllabusFabs;
        FloatingActionButton fabClose, fabDownload, fabSchedule, fabSyllabus;
        TextView tvCompose, tvSyllabus;

        public CheckScheduleFragmentViewHolder(View rootView) {
            super(rootView);
            recyclerView = (RecyclerView) getViewById(R.id.check_shedule_recycler_view);
            // The layout manager is set once here, so each adapter that setScheduleListingData
            // installs reuses it.
            recyclerView.setLayoutManager(new LinearLayoutManager(getRootView().getContext()));
            noShedeulePresentText = (TextView) getViewById(R.id.noShedeulePresentText);

            rlParentFabs = (RelativeLayout) getViewById(R.id.rl_parent_fabs);
            rlScheduleFabs = (RelativeLayout) getViewById(R.id.rl_fab_schedule);
            rlSyllabusFabs = (RelativeLayout) getViewById(R.id.rl_fab_syllabus);

            fabClose = (FloatingActionButton) getViewById(R.id.fab_close);
            fabDownload = (FloatingActionButton) getViewById(R.id.fab_download);
            fabSchedule = (FloatingActionButton) getViewById(R.id.fab_schedule);
            fabSyllabus = (FloatingActionButton) getViewById(R.id.fab_syllabus);
            tvCompose = (TextView) getViewById(R.id.tv_compose);
            tvSyllabus = (TextView) getViewById(R.id.tv_syllabus);
        }
    }
}
