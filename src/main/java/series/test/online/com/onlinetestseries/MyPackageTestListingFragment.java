/*
 * Shows the tests of one purchased package as a sorted list and routes taps on each row to
 * download, test start, analysis, syllabus, language choice or upgrade screens. Two JSON objects
 * drive it: setJsonResponse parses the whole listing, holding the class mapping and every package,
 * while setData or setDataResponseFromParent supply the single package on screen. When the view
 * holder is created, the package JSON decides which banners show, an optional spinner over the
 * class mapping can swap the shown package through setData, and setTestAdapter builds the rows.
 * The static selectedPos and the shared click-position map in CommonUtils carry row state beyond
 * one instance. PDF downloads pass a storage-permission check first, and the path waits in
 * downPdfPath until the permission result arrives.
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
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.text.Html;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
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
import com.android.volley.RetryPolicy;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.facebook.FacebookSdk;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import series.test.online.com.onlinetestseries.constant.Constants;
import series.test.online.com.onlinetestseries.moengage.MoEngageEventConstant;
import series.test.online.com.onlinetestseries.store.CheckoutFragment;
import series.test.online.com.onlinetestseries.utils.AlertDialogHelper;
import series.test.online.com.onlinetestseries.utils.CommonUtils;
import series.test.online.com.onlinetestseries.utils.OnlineTestPreferences;
import series.test.online.com.onlinetestseries.utils.fabmenu.FloatingActionButton;
import series.test.online.com.onlinetestseries.webservices.PostParameters;
import series.test.online.com.onlinetestseries.webservices.VolleyResponseErrorHandler;
import series.test.online.com.onlinetestseries.webservices.WebServiceConstants;

/**
 * Acts as both the success and the error listener of its own Volley request. In the shown code
 * only the download-count request registers it.
 */
public class MyPackageTestListingFragment extends BaseMaterialFragment implements Response.ErrorListener, Response.Listener<String> {

    /**
     * Tag under which hitDownloadCountApi adds its request to the shared application queue.
     */
    public final static String DOWNLOAD_COUNT_API_ID = "download_count_api";
    public final static int DOWNLOAD_REQUEST = 100;
    TestPackageItemCustomAdapter adapter;
    MyListingPackageFragmentViewHolder holder;
    String orderId;
    Dialog builder;
    ProgressDialog pDialog;
    /**
     * Static, so every instance shares it. It is handed to the adapter as the selected row and
     * goes back to -1 in onDestroy. The shown code never sets it to anything else.
     */
    private static int selectedPos = -1;
    /**
     * Full listing parsed by setJsonResponse, read for "package_class_mapping", "packages",
     * "Tallentex_General_Info_Id" and "tallentex_default_msg". While it is null,
     * onFragmentViewHolderCreated returns before the spinner, the listeners and the list are set
     * up.
     */
    private JSONObject responseObject;
    /**
     * Package currently shown. It starts as an empty object so that opt* reads return defaults
     * such as "" before the parent supplies data. setData and setDataResponseFromParent replace
     * it.
     */
    private JSONObject myPackageListResponse = new JSONObject();
    /**
     * Kept as a field so that the dialog's own continue callback can dismiss it.
     */
    private EnterRollNUmberDialog dialog;
    /**
     * Rebuilt on each setTestAdapter call and sorted in place before the adapter gets it, so a
     * click position indexes the same order the adapter shows.
     */
    ArrayList<TestPackageObjectItem> arraylist = new ArrayList<>();
    private LayoutInflater inflater;
    /**
     * Maps a language key to the test id for that language. showLanguageDialog fills it and the
     * radio listener reads it. The shown code never clears it, so keys from earlier items stay and
     * a repeated key takes the newest value.
     */
    LinkedHashMap<String, String> languageMap = new LinkedHashMap<>();
    /**
     * Set on attach. Most handlers check it for null before touching UI or starting screens.
     */
    private FragmentActivity mActivity;
    /**
     * Taken from the "product_list" argument and passed on unchanged to checkout in
     * proceedToUpgrade.
     */
    private ArrayList<String> enablePackageList = null;
    /**
     * Index of the class-mapping entry whose id matches the shown package id. It is given to the
     * spinner as its initial selection.
     */
    int selectedPosition = 0;


    /**
     * Dismisses a loading dialog that would otherwise outlive the fragment, and resets the shared
     * selection so the next instance starts with none.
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
     * Used by the spinner to switch packages. When attached, the list is rebuilt at once. Before
     * attach the data is only stored, and onFragmentViewHolderCreated builds the list later.
     */
    public void setData(JSONObject myPackageListResponse) {
        this.myPackageListResponse = myPackageListResponse;
        if (mActivity != null) {
            setTestAdapter();
        }
    }

    /**
     * Hides the loader first so a failed request never leaves it spinning. The error is shown only
     * while the host activity is still alive.
     */
    @Override
    public void onErrorResponse(VolleyError error) {
        hideLoadingDialog();
        if (mActivity != null && !mActivity.isFinishing()) {
            new VolleyResponseErrorHandler(mActivity).handleError(error);
        }

    }

    /**
     * The response body is ignored. The call only needs to reach the server, so success just
     * closes the loader.
     */
    @Override
    public void onResponse(String response) {
        hideLoadingDialog();
    }

    @Override
    public MyListingPackageFragmentViewHolder createFragmentViewHolder(View rootView) {
        return new MyListingPackageFragmentViewHolder(rootView);
    }

    @Override
    public MyListingPackageFragmentViewHolder getFragmentViewHolder() {
        return (MyListingPackageFragmentViewHolder) super.getFragmentViewHolder();
    }

    /**
     * Both attach callbacks funnel into onAttachToContext, so mActivity is set whichever one the
     * platform invokes.
     */
    @Override
    public void onAttach(Activity context) {
        super.onAttach(context);
        onAttachToContext(context);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        onAttachToContext(context);

    }

    /**
     * The cast assumes the host is a FragmentActivity. Any other context type throws
     * ClassCastException here.
     */
    private void onAttachToContext(Context context) {
        if (context != null) {
            mActivity = (FragmentActivity) context;
        }
    }

    /**
     * On malformed JSON the exception is only printed and responseObject keeps its previous value,
     * which is null at first. That skips the spinner and list setup later. Call this before the
     * view holder is created.
     */
    public void setJsonResponse(String json) {
        try {
            responseObject = new JSONObject(json);
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    /**
     * Order matters here: banners come from the package JSON first, then, only if the listing is
     * present, the spinner, the button listeners and the list.
     */
    @Override
    public void onFragmentViewHolderCreated(BaseFragmentViewHolder holder, @Nullable Bundle savedInstanceState) {
        super.onFragmentViewHolderCreated(holder, savedInstanceState);

        MyListingPackageFragmentViewHolder currentHolder = getFragmentViewHolder();
        Bundle bundle = getArguments();
        if(bundle != null){
            enablePackageList = bundle.getStringArrayList("product_list");
        }

        //for changing the visibility of the upgrade button under the recyclerview.
        if (myPackageListResponse.has("payment_type") && myPackageListResponse.optString("payment_type").equalsIgnoreCase("partial_order"))
            currentHolder.upgradeContainerLayout.setVisibility(View.VISIBLE);
        else
            currentHolder.upgradeContainerLayout.setVisibility(View.GONE);

        // Only the exact value "yes", in any case, shows the lock banner. order_id is stored here
        // for the partial-payment screens and is not updated when the package is unlocked.
        if (myPackageListResponse.optString("is_package_lock").equalsIgnoreCase("yes")) {
            currentHolder.llPartialPayemnt.setVisibility(View.VISIBLE);
            currentHolder.tvPartialPayment.setText(Html.fromHtml(myPackageListResponse.optString("package_lock_info")));
            orderId = myPackageListResponse.optString("order_id");
        } else {
            currentHolder.llPartialPayemnt.setVisibility(View.GONE);
        }
        MyPackageTallentexArrayAdapter spinnerAdapter = null;
        final List<JSONObject> jsonObjects = new ArrayList<>();
        // Reset to 0 so that a package missing from the mapping selects the first entry.
        selectedPosition = 0;
        try {
            // Returning here skips everything below, including the chat and partial-payment
            // listeners and the call to setTestAdapter.
            if (responseObject == null)
                return;
            JSONArray allRelevantPackagesArray = null;
            if (responseObject.has("package_class_mapping"))
                allRelevantPackagesArray = responseObject.optJSONArray("package_class_mapping");

            if (allRelevantPackagesArray != null) {
                // Matching is case-insensitive and there is no break, so the last matching entry
                // wins. Example: mapping ids "11","12","13" with package_id "12" give
                // selectedPosition 1.
                for (int j = 0; j < allRelevantPackagesArray.length(); j++) {
                    jsonObjects.add((JSONObject) allRelevantPackagesArray.get(j));
                    if (myPackageListResponse.optString("package_id").equalsIgnoreCase(((JSONObject) allRelevantPackagesArray.get(j)).optString("id")))
                        selectedPosition = j;
                }
            }
            // Built even when the mapping array is absent, in which case it holds an empty list.
            spinnerAdapter = new MyPackageTallentexArrayAdapter(getActivity(), R.layout.list_item_custom_spinner, jsonObjects);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // The spinner shows only when the package's general_info_id equals the listing's
        // Tallentex_General_Info_Id. In that case the lock banner is hidden even if the earlier
        // step showed it.
        if (myPackageListResponse.has("general_info_id") && myPackageListResponse.optString("general_info_id").equalsIgnoreCase(responseObject.optString("Tallentex_General_Info_Id"))) {
            currentHolder.llPartialPayemnt.setVisibility(View.GONE);
            currentHolder.rlTallentexSpinner.setVisibility(View.VISIBLE);
            currentHolder.spnTallentex.setAdapter(spinnerAdapter);

            currentHolder.spnTallentex.setSelection(selectedPosition);

            currentHolder.spnTallentex.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                    // Scans the packages for the one whose package_id equals the selected mapping
                    // id. A match calls setData, which rebuilds the list. An empty selected id
                    // shows the default message on the first pass and stops. Example: selected
                    // "12", packages "10","12": pass 0 keeps the list visible, pass 1 matches.
                    for (int i = 0; i < responseObject.optJSONArray("packages").length(); i++) {
                        try {
                            if (((JSONObject) responseObject.optJSONArray("packages").get(i)).optString("package_id").equalsIgnoreCase(jsonObjects.get(position).optString("id"))) {
                                setData((JSONObject) responseObject.optJSONArray("packages").get(i));
                                break;
                            }
                            else if (TextUtils.isEmpty(jsonObjects.get(position).optString("id"))) {
                                currentHolder.recyclerView.setVisibility(View.GONE);
                                currentHolder.tvTallentexNoData.setVisibility(View.VISIBLE);
                                currentHolder.viewNoTest.setVisibility(View.GONE);
                                currentHolder.tvTallentexNoData.setText(Html.fromHtml(responseObject.optString("tallentex_default_msg")));
                                break;
                            } else {
                                currentHolder.recyclerView.setVisibility(View.VISIBLE);
                                currentHolder.tvTallentexNoData.setVisibility(View.GONE);
                                currentHolder.viewNoTest.setVisibility(View.GONE);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }

                @Override
                public void onNothingSelected(AdapterView<?> parent) {

                }
            });
        } else {
            currentHolder.rlTallentexSpinner.setVisibility(View.GONE);
        }
        // Logs the tap with the stored username, then opens the support chat.
        currentHolder.fabChat.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (mActivity != null) {
                    Bundle bundle = new Bundle();
                    bundle.putString("user_id", OnlineTestPreferences.getString(mActivity, "username"));
                    CommonUtils.pushCustomEvent(mActivity, "support_button_pressed", bundle);
                    CommonUtils.moEngageCustomEventWithItemName(mActivity, MoEngageEventConstant.SUPPORT_PRESSED, "Support Button Pressed");
                    CommonUtils.supportChatStart(mActivity);
                }


            }
        });

        // Opens the partial-payment screen for the order id stored from the lock banner. The icon
        // below does the same thing.
        currentHolder.tvPartialPayment.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mActivity != null) {
                    PartialPaymentFragment fragment = new PartialPaymentFragment();
                    Bundle bundle = new Bundle();
                    bundle.putString("order_id", orderId);
                    fragment.setArguments(bundle);
                    BaseMaterialFragment.addToBackStack(mActivity, fragment);
                }
            }
        });


        // When not yet attached, the list is built later when setData runs.
        if (mActivity != null)
            setTestAdapter();


        currentHolder.ivPartialPayment.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mActivity != null) {
                    PartialPaymentFragment fragment = new PartialPaymentFragment();
                    Bundle bundle = new Bundle();
                    bundle.putString("order_id", orderId);
                    fragment.setArguments(bundle);
                    addToBackStack(mActivity, fragment);
                }
            }
        });

    }

    /**
     * Rows are built only when is_package_lock is "no". Any other value, including a missing key,
     * just shows the recycler and hides the message text, leaving its adapter as it was.
     */
    private void setTestAdapter() {

        MyListingPackageFragmentViewHolder holder = getFragmentViewHolder();
        if (myPackageListResponse.optString("is_package_lock").equalsIgnoreCase("no")) {
            holder.llPartialPayemnt.setVisibility(View.GONE);
            arraylist = new ArrayList<>();
            JSONArray jsonArray = myPackageListResponse.optJSONArray("tests");

            if (jsonArray != null && jsonArray.length() > 0) {
                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject itemObject = jsonArray.optJSONObject(i);
                    try {
                        // Copies the package name into each test JSON, changing the objects inside
                        // myPackageListResponse. Rows and later screens read the name from the
                        // test itself.
                        itemObject.put("package_name", myPackageListResponse.optString("package_name"));
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    // Restores the last tapped row. The key is test_id + "_" + package_id, and a
                    // key that is absent gets -1. When the map is empty, clickedPos is not written
                    // at all.
                    if (CommonUtils.clickePosHashmap != null && CommonUtils.clickePosHashmap.size() > 0) {
                        try {
                            String currentJson = itemObject.optString("test_id") + "_" + itemObject.optString("package_id");
                            if (CommonUtils.clickePosHashmap.containsKey(currentJson)) {
                                itemObject.put("clickedPos", CommonUtils.clickePosHashmap.get(currentJson));

                            } else {
                                itemObject.put("clickedPos", -1);

                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                    }

                    // clickedActionMode comes from the fragment arguments and is 0 when the key is
                    // absent.
                    TestPackageObjectItem itemlist = new TestPackageObjectItem(itemObject, getArguments().getInt("clickedActionMode"));
                    // The list starts empty and i grows by one each time, so this insert is an
                    // append in array order.
                    arraylist.add(i, itemlist);
                }
            }

            if (arraylist != null && arraylist.size() > 0) {
                // Sequence ids are compared as text, ignoring case, not as numbers. Example:
                // "1","2","10" sort as "1","10","2".
                Collections.sort(arraylist, new Comparator<TestPackageObjectItem>() {
                    @Override
                    public int compare(TestPackageObjectItem o1, TestPackageObjectItem o2) {
                        return o1.getTestSequenceId().compareToIgnoreCase(o2.getTestSequenceId());
                    }
                });
                holder.viewNoTest.setVisibility(View.GONE);
                holder.tvTallentexNoData.setVisibility(View.GONE);
                holder.recyclerView.setVisibility(View.VISIBLE);
                adapter = new TestPackageItemCustomAdapter(mActivity, arraylist, getArguments().getInt("clickedActionMode"), selectedPos);
                holder.recyclerView.setAdapter(adapter);

                // The upgrade bar gets its listener only when the package has tests.
                holder.upgradeContainerLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        proceedToUpgrade();
                    }
                });

                // Branches are tested in order, so a take-test tap with a second-attempt quiz is
                // handled before the general take-test branch.
                adapter.SetOnItemClickListener(new TestPackageItemCustomAdapter.OnItemClickListener() {
                    @Override
                    public void onItemClick(View view, int position) {
                        Log.e("Position", position + "");
                        TestPackageObjectItem item = arraylist.get(position);


                        CommonUtils.moEngageTestAttemptStart(getContext(),MoEngageEventConstant.TEST_ATTEMPT_START,
                                item.getTestId(),item.getName(),item.getPackageName());

                        // Clears the shared map and stores only this row. On the next build only
                        // the last tapped row is restored, for example key "55_7" with its
                        // position.
                        if (CommonUtils.clickePosHashmap != null)
                            CommonUtils.clickePosHashmap.clear();


                        CommonUtils.clickePosHashmap.put(item.getTestId() + "_" + item.getPackageId(), position);
                        // is_show_download 1 counts the download on the server and opens the PDF
                        // in an online viewer. Any other value saves the file to Downloads after
                        // the permission check.
                        if (mActivity != null && view.getId() == R.id.tv_download) {
                            if (!CommonUtils.isConnectionAvailable(mActivity))
                                AlertDialogHelper.showAlertDialog(mActivity, "No internet! ", "Please connect to internet");
                            else if (item.getIsShowDownload() == 1) {


                                hitDownloadCountApi(item.getTestId());
                                String urlString = "http://docs.google.com/gview?embedded=true&url=" + item.getPdfPath();
                                Intent i = new Intent(Intent.ACTION_VIEW);
                                i.setData(Uri.parse(urlString));
                                startActivity(i);

                            } else {
                                // Kept in a field so onRequestPermissionsResult can resume the
                                // download once access is granted.
                                downPdfPath = item.getTestPdf();
                                if (haveStoragePermission())
                                    downloadFile(downPdfPath);
                            }
                        } else if (mActivity !=null && view.getId() == R.id.tv_take_test && !TextUtils.isEmpty(item.getQuizId()) && !TextUtils.isEmpty(item.getSecondAttempt())
                                && !item.getSecondAttempt().equalsIgnoreCase("0")) {

                            // Second attempt: reached for tv_take_test only when the quiz id is
                            // set and the second-attempt value is non-empty and not "0". The
                            // instructions screen gets the resume id and the quiz id as well.
                            if (!CommonUtils.isConnectionAvailable(mActivity))
                                AlertDialogHelper.showAlertDialog(mActivity, "No internet! ", "Please connect to internet");
                            else {
                                TestInstructionsFragment fragment = new TestInstructionsFragment();
                                Bundle bundle = new Bundle();
                                bundle.putString("selected_test_name", item.getName());
                                bundle.putString("test_id", item.getTestId());
                                bundle.putString("package_id", item.getPackageId());
                                bundle.putString("resume_id", item.getResumeId());
                                bundle.putString("package_name", item.getPackageName());
                                bundle.putString("quiz_id", item.getQuizId());
                                if (!TextUtils.isEmpty(item.getQuizId()) && !TextUtils.isEmpty(item.getSecondAttempt()) && !item.getSecondAttempt().equalsIgnoreCase("0")) {

                                    Bundle cleverTapBundle = new Bundle();
                                    cleverTapBundle.putString("user_id", OnlineTestPreferences.getString(mActivity, "username"));
                                    cleverTapBundle.putString("test_name", item.getName());
                                    cleverTapBundle.putString("test_id", item.getTestId());
                                    CommonUtils.pushCustomEvent(mActivity, "test_2nd_attempt", cleverTapBundle);
                                    CommonUtils.moEngageSecondAttempt(mActivity,MoEngageEventConstant.TEST_SECOND_ATTEMPT,item.getName(),item.getPackageName(),item.getType());

                                }

                                fragment.setArguments(bundle);

                                // With capture_details, the roll-number dialog comes first.
                                // Passing true makes its continue button open this instructions
                                // fragment.
                                if (myPackageListResponse.has("capture_details"))
                                    showRollNumberCaptureDialog(item, fragment, true);
                                else {
                                    if (getActivity() != null)
                                        BaseMaterialFragment.addToBackStack(getActivity(), fragment);
                                }
                            }
                        } else if (mActivity != null && !item.getTestStatusText().equalsIgnoreCase("Upgrade") && (view.getId() == R.id.tv_take_test || view.getId() == R.id.tv_analysis)) {

                            // Rows whose status is "Upgrade" never reach here and fall through to
                            // the upgrade branch below.
                            if (view.getId() == R.id.tv_take_test){

                                CommonUtils.moEngageTestStart(getActivity(),MoEngageEventConstant.TEST_ATTEMPT_START,
                                        "Test Attempt Start",item.getName(),item.getPackageName(),item.getDisplayType());

                            }

                            if (view.getId() == R.id.tv_analysis){
                                CommonUtils.moEngageTestStart(getActivity(),MoEngageEventConstant.TEST_START_RESUME,
                                        "Test Start Resume",item.getName(),item.getPackageName(),item.getDisplayType());

                            }

                            // Analysis taps skip roll capture. Take-test taps with capture_details
                            // pass isConnectionAvailable, which is true in this branch, so
                            // continue opens the instructions fragment. Otherwise
                            // CommonUtils.moveToNextScreen decides from the view id.
                            boolean isConnectionAvailable = CommonUtils.isConnectionAvailable(mActivity);
                            if (!isConnectionAvailable)
                                AlertDialogHelper.showAlertDialog(mActivity, "No internet! ", "Please connect to internet");
                            else if (myPackageListResponse.has("capture_details") && view.getId() != R.id.tv_analysis) {
                                TestInstructionsFragment fragment = new TestInstructionsFragment();
                                Bundle bundle = new Bundle();
                                bundle.putString("selected_test_name", item.getName());
                                bundle.putString("test_id", item.getTestId());
                                bundle.putString("package_id", item.getPackageId());
                                fragment.setArguments(bundle);
                                showRollNumberCaptureDialog(item, fragment, isConnectionAvailable);
                            } else
                                CommonUtils.moveToNextScreen(item, item.getTestId(), mActivity, view.getId());

                        } else if(mActivity != null && view.getId() == R.id.tv_view_syllabus){
                            // Clears the shared map so no row is marked as clicked on the next
                            // build.
                            if (CommonUtils.clickePosHashmap != null)
                                CommonUtils.clickePosHashmap.clear();


                            if (!TextUtils.isEmpty(item.getIsAioot()) && item.getIsAioot().equalsIgnoreCase("yes"))
                               viewSyllabus(item.getSyllabus(), item.getTestPatternHeading(), item.getTestPattern(),item.getName());
                            else
                                viewSyllabus(item.getSyllabus(),item.getTestPatternHeading(), item.getTestPattern(),item.getName());


                        } else if (item.getTestStatusText().equalsIgnoreCase("Upgrade")) {
                                // Any other tap on a row whose status is "Upgrade" leads to
                                // checkout.
                                proceedToUpgrade();
                        } else if(item.isMultiLingual() && !item.getTestStatusText().equalsIgnoreCase("Analysis")) {

                            // Multilingual rows not in analysis state: roll capture first when
                            // configured, with false so continue leads to language choice or the
                            // next screen. Otherwise the language dialog opens directly.
                            CommonUtils.moEngageSecondAttempt(getContext(),MoEngageEventConstant.TEST_ANALYSIS_START,
                                    item.getName(),item.getPackageName(),item.getDisplayType());

                                if (myPackageListResponse.has("capture_details"))
                                    showRollNumberCaptureDialog(item, new TestInstructionsFragment(), false);
                                else
                                    showLanguageDialog(item);

                        }

                    }

                });

            } else if (responseObject.has("Tallentex_General_Info_Id") && responseObject.optString("Tallentex_General_Info_Id")
                    .equalsIgnoreCase(myPackageListResponse.optString("general_info_id"))) {
                // No tests, and this is the class-mapped package: the listing's default message
                // replaces the list.
                holder.tvTallentexNoData.setText(Html.fromHtml(responseObject.optString("tallentex_default_msg")));
                holder.tvTallentexNoData.setVisibility(View.VISIBLE);
                holder.viewNoTest.setVisibility(View.GONE);
                holder.recyclerView.setVisibility(View.GONE);
            } else {
                // No tests otherwise: both the list and the message are hidden.
                holder.tvTallentexNoData.setVisibility(View.GONE);
                holder.recyclerView.setVisibility(View.GONE);
                holder.tvTallentexNoData.setVisibility(View.GONE);
            }


        } else {
            holder.recyclerView.setVisibility(View.VISIBLE);
            holder.tvTallentexNoData.setVisibility(View.GONE);
        }
    }



    /**
     * Posts the test id to the download-count endpoint. Both outcomes land in this fragment's
     * listeners, which close the loader this method opens.
     */
    private void hitDownloadCountApi(final String testId) {
        showLoadingDialog(getActivity(), "Loading...");

        StringRequest stringRequest = new StringRequest(Request.Method.POST, WebServiceConstants.TEST_DOWNLOAD_COUNT, this, this) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {

                return PostParameters.makeDounloadCountParams(mActivity, testId);
            }
        };

        // 90000 ms is a 90 s timeout. A max-retry count of 0 means the request is not resent after
        // a timeout.
        int socketTimeout = 90000;
        RetryPolicy policy = new DefaultRetryPolicy(socketTimeout, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT);


        stringRequest.setRetryPolicy(policy);
        // Without a cache, every tap reaches the server.
        stringRequest.setShouldCache(false);
        AppController.getInstance().addToRequestQueue(stringRequest, DOWNLOAD_COUNT_API_ID);


    }

    /**
     * Builds one dialog row per key of the syllabus object, in iterator order. A null object shows
     * nothing. Without a pattern heading the title reads "Syllabus of <name>" and the pattern
     * lines are hidden.
     */
    private void viewSyllabus(JSONObject object, String patternHeading, String pattern, String testName) {
        if (object == null)
            return;
        Iterator<String> sectionIterator = object.keys();
        AlertDialog.Builder builder = new AlertDialog.Builder(mActivity);
        View view = getActivity().getLayoutInflater().inflate(R.layout.layout_dialog_view_syllabus, null);
        LinearLayout layoutParent = view.findViewById(R.id.ll_view_syllabus_container);
        ImageView imgClose = view.findViewById(R.id.iv_syllabus_close);
        TextView tvHeading = view.findViewById(R.id.tv_test_name_heading);
        TextView tvPattern = view.findViewById(R.id.tv_pattern);
        TextView tvSyllbus = view.findViewById(R.id.tv_test_name_heading2);
        if(TextUtils.isEmpty(patternHeading)) {
            tvHeading.setText("Syllabus of " + testName);
            tvPattern.setVisibility(View.GONE);
            tvSyllbus.setVisibility(View.GONE);
        }
        else{
            tvHeading.setText(patternHeading+ " of " + testName);
            if(TextUtils.isEmpty(pattern))
                tvPattern.setVisibility(View.GONE);
            else {
                tvPattern.setVisibility(View.VISIBLE);
                tvPattern.setText(Html.fromHtml("• " + pattern));
            }
            tvSyllbus.setVisibility(View.VISIBLE);
            tvSyllbus.setText("• Syllabus");

        }

        while (sectionIterator.hasNext()) {
            String key = sectionIterator.next();
            View itemView = getLayoutInflater().inflate(R.layout.item_view_syllabus, null);
            TextView textViewHeading = itemView.findViewById(R.id.tv_heading_subject);
            TextView textViewSyllabus = itemView.findViewById(R.id.tv_syllabus);

            textViewHeading.setText(key);
            JSONObject child = object.optJSONObject(key);
            // A section whose value is not a JSON object shows empty syllabus text.
            textViewSyllabus.setText(Html.fromHtml(child != null ? child.optString("syllabus") : ""));

            layoutParent.addView(itemView);
        }
        builder.setView(view);
        final AlertDialog alertDialog = builder.create();

        alertDialog.show();
        // The close button only cancels while the activity is alive, so a dismissal never runs on
        // a finishing host.
        imgClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mActivity != null && alertDialog != null && !mActivity.isFinishing())
                    alertDialog.cancel();
            }
        });

    }

    /**
     * Copies language-to-test-id pairs into languageMap and the keys into the choice list. The
     * dialog returned is kept in builder so the radio listener can dismiss it. A missing or empty
     * language object shows no dialog.
     */
    private void showLanguageDialog(TestPackageObjectItem item) {
        ArrayList<String> array = new ArrayList<>();
        if (item.getMultiLingualArray() != null && item.getMultiLingualArray().length() > 0) {
            Iterator<String> keys = item.getMultiLingualArray().keys();
            while (keys.hasNext()) {
                String key = keys.next();
                languageMap.put(key, item.getMultiLingualArray().optString(key));
                array.add(key);
            }
            builder = CommonUtils.showMultiLanguageAlert(inflater, languageMap, array, item, mActivity, listener);
        }

    }

    View.OnClickListener listener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Only radio-button taps act. The default tag carries the language key and
            // R.id.itemObj carries the row. The key is turned into that language's test id before
            // moving on.
            if (v instanceof RadioButton && builder != null) {
                if (mActivity != null && !mActivity.isFinishing()) {
                    builder.dismiss();
                    String nextTestId = (String) v.getTag();
                    CommonUtils.moveToNextScreen((TestPackageObjectItem) v.getTag(R.id.itemObj), languageMap.get(nextTestId), mActivity, 0);
                }
            }
        }
    };

    /**
     * Shows a non-cancelable dialog configured by capture_details and the package id. On continue
     * it dismisses itself, then either pushes the given fragment when isSecondAttempt is true, or
     * opens language choice or the next screen. Any exception during setup is printed and no
     * dialog appears.
     */
    private void showRollNumberCaptureDialog(final TestPackageObjectItem item, final TestInstructionsFragment fragment, final boolean isSecondAttempt) {
        if (mActivity == null)
            return;


        try {
            dialog = new EnterRollNUmberDialog(mActivity, new EnterRollNUmberDialog.onContinueClickListener() {
                @Override
                public void onContinue() {

                    if (mActivity != null && dialog != null) {
                        if (mActivity != null && dialog != null && !mActivity.isFinishing())
                            dialog.dismiss();
                        if (isSecondAttempt) {
                            if (getActivity() != null)
                                BaseMaterialFragment.addToBackStack(getActivity(), fragment);
                        } else {
                            if (mActivity != null) {
                                if (item.isMultiLingual())
                                    showLanguageDialog(item);
                                else
                                    CommonUtils.moveToNextScreen(item, item.getTestId(), mActivity, 0);
                            }
                        }
                    }
                }
            }, myPackageListResponse.optJSONObject("capture_details"), myPackageListResponse.optString("package_id"));


            dialog.setCancelable(false);
            dialog.show();
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Opens checkout for the shown package with the enabled product list and the "MyPackage"
     * source marker. Nothing happens when detached or when package_id is absent.
     */
    private void proceedToUpgrade() {
        try {
            if (mActivity != null && myPackageListResponse.has("package_id")) {
                String rowId = myPackageListResponse.getString("package_id");
                CheckoutFragment fragment = new CheckoutFragment();
                Bundle bundle = new Bundle();
                bundle.putString("activity", "MyPackage");
                bundle.putStringArrayList("product_list", enablePackageList);
                bundle.putString("packageId", rowId);
                fragment.setPackageIds(rowId);
                fragment.setArguments(bundle);
                addToBackStack(mActivity, fragment);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Unlike setData, this only stores the package and does not rebuild the list. It takes effect
     * on the next view creation or setTestAdapter call.
     */
    public void setDataResponseFromParent(JSONObject jsonObject) {
        myPackageListResponse = jsonObject;
    }


    /**
     * Looks up every view once. The list uses a vertical linear layout with default item
     * animations, and the shadow frame is always hidden.
     */
    public static class MyListingPackageFragmentViewHolder extends BaseFragmentViewHolder {


        private RecyclerView recyclerView;
        private LinearLayout upgradeContainerLayout;
        private LinearLayout spinnerLL;
        private View viewNoTest;
        private LinearLayout llPartialPayemnt;
        private FloatingActionButton fabChat;
        private TextView tvPartialPayment;
        private ImageView ivPartialPayment;
        private RelativeLayout rlTallentexSpinner;
        private Spinner spnTallentex;
        private TextView tvTallentexNoData;


        public MyListingPackageFragmentViewHolder(View rootView) {
            super(rootView);
            recyclerView = (RecyclerView) getViewById(R.id.testPackageRecycleView);
            LinearLayoutManager linearlayoutmanager = new LinearLayoutManager(this.getRootView().getContext());
            recyclerView.setLayoutManager(linearlayoutmanager);
            linearlayoutmanager.setOrientation(LinearLayoutManager.VERTICAL);
            recyclerView.setItemAnimator(new DefaultItemAnimator());
            viewNoTest = getViewById(R.id.viewNoTest);
            getViewById(R.id.shadow_frame_layout).setVisibility(View.GONE);
            upgradeContainerLayout = (LinearLayout) getViewById(R.id.upgrade_ll);
            llPartialPayemnt = (LinearLayout) getViewById(R.id.llPartialPayemnt);
            ivPartialPayment = (ImageView) getViewById(R.id.ivPartialPayment);
            spnTallentex = (Spinner) getViewById(R.id.myPackageSpinner);
            tvTallentexNoData = (TextView) getViewById(R.id.tv_tallentex_no_relavent_class);
            tvPartialPayment = (TextView) getViewById(R.id.tvPartialPayment);
            rlTallentexSpinner = (RelativeLayout) getViewById(R.id.rl_my_package_spinner);
            rlTallentexSpinner = (RelativeLayout) getViewById(R.id.rl_my_package_spinner);
            fabChat = (FloatingActionButton) getViewById(R.id.fab_chat);

        }
    }

    /**
     * Nothing is restored. The screen is rebuilt from the JSON handed in.
     */
    @Override
    protected void onRestoreInstanceState(BaseFragmentViewHolder holder, Bundle savedInstanceState) {

    }

    @Override
    public int getFragmentLayout() {
        return R.layout.material_test_package_list;
    }

    /**
     * Nothing is saved. The JSON fields above are the only source of the screen's state.
     */
    @Override
    public void onSaveInstanceState(BaseFragmentViewHolder holder, Bundle outState) {

    }


    /**
     * Download pdf file after checking permissions if target is marshmallow or above
     */

    String downPdfPath = "";

    /**
     * Runtime storage permission is requested only from API 23 up to but not including Q. Q and
     * later return true as well. When missing, it asks with request code 1 and returns false, and
     * the answer arrives in onRequestPermissionsResult.
     */
    public boolean haveStoragePermission() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {
            if (mActivity != null && mActivity.checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
                return true;
            } else {
                requestPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 1);
                return false;
            }
        } else { //permission is automatically granted on sdk<23 upon installation
            return true;
        }
    }

    /**
     * The request code is not checked. Any denied entry, or an empty result from a cancelled
     * request, shows "Permission Denied". Only all-granted results resume the stored download.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {

        int count = 0;
        if (grantResults.length > 0) {
            for (int i = 0; i < grantResults.length; i++) {
                if (grantResults[i] == PackageManager.PERMISSION_DENIED)
                    count++;
            }
            if (count > 0) {
                if (mActivity != null)
                    Toast.makeText(mActivity, "Permission Denied", Toast.LENGTH_SHORT).show();
            } else {
                downloadFile(downPdfPath);
            }
        } else {
            if (mActivity != null)
                Toast.makeText(mActivity, "Permission Denied", Toast.LENGTH_SHORT).show();
        }


    }


    /**
     * Checks permission again, so a denial here just returns. Paths that do not contain
     * Constants.HTTPS get it as a prefix. Example: "files/test1.pdf" becomes Constants.HTTPS +
     * "files/test1.pdf", named "test1.pdf".
     */
    private void downloadFile(String pdfPath) {
        try {
            if (!haveStoragePermission())
                return;
            if (pdfPath != null) {
                String url;
                if (!pdfPath.contains(Constants.HTTPS)) {
                    url = Constants.HTTPS + pdfPath;
                } else {
                    url = pdfPath;

                }
                // split drops trailing empty strings, so a trailing "/" still yields the last
                // non-empty segment as the file name.
                String fileName[] = url.split("/");

                DownloadManager.Request request = new DownloadManager.Request(Uri.parse(url));
                request.allowScanningByMediaScanner();
                request.setTitle(fileName[fileName.length - 1]);
                request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
                // The last path segment is both the notification title and the file name inside
                // the public Downloads folder.
                request.setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS, fileName[fileName.length - 1]);
                DownloadManager manager = null;
                // The download is queued only while attached. The toast uses the SDK's application
                // context rather than the activity.
                if (mActivity != null) {
                    manager = (DownloadManager) mActivity.getSystemService(Context.DOWNLOAD_SERVICE);
                    manager.enqueue(request);
                    Toast.makeText(FacebookSdk.getApplicationContext(), "Downloading file in background...", Toast.LENGTH_LONG).show();
                }
            }
        } catch (Exception e) {
            // Any failure, such as a malformed URL, is only printed and the user sees no message.
            e.printStackTrace();
        }
    }
}
