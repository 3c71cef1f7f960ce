/*
 * Shows the offer and scholarship codes for a set of packages, and lets the user read their terms
 * and conditions in a dialog. Once the view holder exists, it posts one request with the package
 * ids from its arguments, and this fragment receives both the success and the error callback. A
 * good response is parsed into Scholarship objects that feed a CheckScholarshipAdapter, and the
 * same response supplies the terms text kept for later. Tapping the terms view opens a WebView
 * dialog with that text, and isDialogOpen stops a second dialog until OK is pressed.
 */
package series.test.online.com.onlinetestseries.store;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.TextView;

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

import java.util.ArrayList;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import series.test.online.com.onlinetestseries.AppController;
import series.test.online.com.onlinetestseries.BaseMaterialFragment;
import series.test.online.com.onlinetestseries.R;
import series.test.online.com.onlinetestseries.utils.CommonUtils;
import series.test.online.com.onlinetestseries.utils.OnlineTestLog;
import series.test.online.com.onlinetestseries.utils.ValidationUtils;
import series.test.online.com.onlinetestseries.webservices.PostParameters;
import series.test.online.com.onlinetestseries.webservices.VolleyResponseErrorHandler;
import series.test.online.com.onlinetestseries.webservices.WebServiceConstants;

public class ScholarshipListFragment extends BaseMaterialFragment implements Response.Listener<String>, Response.ErrorListener, View.OnClickListener {
    /**
     * Tag passed with the request when it is added to the shared AppController queue.
     */
    private static final String ID_SCHOLARSHIP_LISTING_API = "scholarship_list";
    /**
     * Host activity captured in onAttach; the callbacks check it for null before they touch the UI
     * or build error handlers.
     */
    private FragmentActivity mActivity;
    CheckScholarshipAdapter adapter;

    /**
     * Starts empty, so an adapter built from a response without codes shows an empty list.
     * parseListingData replaces it with a new list only when codes are present.
     */
    private ArrayList<Scholarship> setScholarshipList = new ArrayList<>();
    /**
     * Package ids from the "package_ids" argument, sent as the request parameters; null if the
     * fragment was created without arguments.
     */
    String ids;
    /**
     * Terms text from the last parsed response; null until a response has been parsed.
     */
    String termsConditionString;
    /**
     * True while the terms dialog is up. It is set when the dialog opens and cleared only by the
     * dialog's OK button.
     */
    private boolean isDialogOpen=false;

    public ScholarshipListFragment() {
        setTitle("Offer(s) and Scholarship(s)");
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            this.ids = getArguments().getString("package_ids");
        }
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // The host must be a FragmentActivity; any other Activity makes this cast throw
        // ClassCastException.
        this.mActivity = (FragmentActivity) activity;
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        // The loading dialog is hidden before anything else, so a failed request never leaves it
        // on screen.
        hideLoadingDialog();
        if (this.mActivity != null) {
            new VolleyResponseErrorHandler(mActivity).handleError(error);
        }
    }

    @Override
    public void onResponse(String response) {
        hideLoadingDialog();
        if (this.mActivity == null) {
            return;
        }
        // Appending "" makes a null response log as the text "null" instead of failing in the
        // concatenation.
        OnlineTestLog.d(String.format(" Response handled: (%s)", response + ""));
        // The body is parsed only while the activity is still running and ValidationUtils accepts
        // the string. Otherwise a generic error is shown, but only if the fragment is still added.
        // A JSON parse failure is just logged, and the list on screen is left unchanged.
        if (mActivity != null && !mActivity.isFinishing()&&ValidationUtils.validateObject(response)) {
            try {
                parseListingData(new JSONObject(response));
            } catch (JSONException e) {
                e.printStackTrace();
            }

        } else if (mActivity != null && isAdded()) {
            new VolleyResponseErrorHandler(mActivity).handleErrorMessage(getString(R.string.error_msg));
        }
    }


    /**
     * Parses the scholarship codes and the terms and conditions from the listing response
     * and shows the codes in the list.
     *
     * @param response JSONObject
     */

    private void parseListingData(JSONObject response) {

        // Expected shape: {"codes_data": {"codes": [...]}, "terms-and-conditions": "..."}. If
        // codes_data or codes is missing or empty, the list is not replaced, and the adapter below
        // is rebuilt from the list the field already held.
        JSONObject codesData = response.optJSONObject("codes_data");
        if (codesData != null && codesData.length() > 0) {
            JSONArray jsonArray = codesData.optJSONArray("codes");
            if (jsonArray != null && jsonArray.length() > 0) {
                setScholarshipList = new ArrayList<Scholarship>();
                for (int i = 0; i < jsonArray.length(); i++) {
                    setScholarshipList.add(new Scholarship(jsonArray.optJSONObject(i)));
                }
            }
        }
        if (mActivity != null) {
            // optString gives "" for a missing key, so after a parse this field holds text rather
            // than null.
            termsConditionString=response.optString("terms-and-conditions");
            // A new adapter is attached on every response instead of the old one being updated.
            adapter = new CheckScholarshipAdapter(mActivity, setScholarshipList);
            getFragmentViewHolder().recyclerView.setAdapter(adapter);
        }

    }

    @Override
    public int getFragmentLayout() {
        return R.layout.layout_check_scholarship_list;
    }

    @Override
    public BaseFragmentViewHolder createFragmentViewHolder(View rootView) {
        return new ScholarshipFragmentViewHolder(rootView);
    }

    @Override
    public ScholarshipFragmentViewHolder getFragmentViewHolder() {
        return (ScholarshipFragmentViewHolder) super.getFragmentViewHolder();
    }

    /**
     * Looks up the list and terms views once per created view. The list gets a vertical
     * LinearLayoutManager, which a RecyclerView needs before it can lay out rows.
     */
    class ScholarshipFragmentViewHolder extends BaseFragmentViewHolder {
        private final RecyclerView recyclerView;
        TextView termTextView;

        public ScholarshipFragmentViewHolder(View rootView) {
            super(rootView);
            recyclerView = (RecyclerView) getViewById(R.id.check_scholarship_recycler_view);
            recyclerView.setLayoutManager(new LinearLayoutManager(getRootView().getContext()));
            termTextView = (TextView) getViewById(R.id.termConditionTextView);

        }
    }

    @Override
    public void onFragmentViewHolderCreated(BaseFragmentViewHolder viewHolder, @Nullable Bundle savedInstanceState) {
        super.onFragmentViewHolderCreated(viewHolder, savedInstanceState);
        getFragmentViewHolder().termTextView.setOnClickListener(this);
        // The request goes out only here, after the view holder exists, because parseListingData
        // writes to this holder's RecyclerView.
        makeScholarshipAPICall();
    }

    /**
     * Empty: nothing is restored, so a recreated view fetches the list again through
     * onFragmentViewHolderCreated.
     */
    @Override
    protected void onRestoreInstanceState(BaseFragmentViewHolder savedViewHolderState, Bundle savedInstanceState) {

    }

    @Override
    public void onSaveInstanceState(BaseFragmentViewHolder viewHolder, Bundle outState) {

    }

    /**
     * Posts the package ids to the SCHOLARSHIP endpoint, with this fragment as both listeners. It
     * does nothing before the fragment is attached.
     */
    private void makeScholarshipAPICall() {
        if (mActivity == null) {
            return;
        }
        showLoadingDialog(mActivity, getString(R.string.loading));
        StringRequest request = new StringRequest(Request.Method.POST, WebServiceConstants.SCHOLARSHIP, this, this) {

            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                // Volley calls getParams when it builds the request body, so ids is read at send
                // time rather than when the request is created.
                return PostParameters.setScholarCodeListParams(mActivity, ids);
            }
        };
        // Caching is off, so each call goes to the server. The retry policy gives a 90000 ms
        // timeout with 0 retries, so the 1.0 backoff multiplier never comes into play.
        request.setShouldCache(false);
        DefaultRetryPolicy retryPolicy = new DefaultRetryPolicy(90000, 0, 1.0f);
        request.setRetryPolicy(retryPolicy);
        AppController.getInstance().addToRequestQueue(request, ID_SCHOLARSHIP_LISTING_API);
    }



    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.termConditionTextView:
               // Taps are ignored while a dialog is open, so repeated taps can't stack several
               // terms dialogs.
               if(!isDialogOpen) {
                   showTermsConditionWebview();
               }
                break;
        }

    }

    private void showTermsConditionWebview() {

        if(mActivity!=null) {
            isDialogOpen=true;
            // The dialog is not cancellable, so neither the back key nor an outside tap closes it.
            // OK is the only way out, and it is the only place isDialogOpen is reset.
            final Dialog dialog = new Dialog(mActivity);
            dialog.setContentView(R.layout.layout_terms_webview);
            dialog.setCancelable(false);

            WebView termsWebView = (WebView) dialog.findViewById(R.id.termsWebView);
            // The WebView draws in a software layer and loads without cache. Its HTML comes from
            // the stored terms string, formatted by CommonUtils, with a null base URL.
            termsWebView.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
            termsWebView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
            termsWebView.getSettings().setRenderPriority(WebSettings.RenderPriority.HIGH);
            termsWebView.loadDataWithBaseURL(null, CommonUtils.getFormattedHtmlText(termsConditionString), "text/html", "utf-8", null);

            TextView okTextView = (TextView) dialog.findViewById(R.id.tv_okay);
            okTextView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                    isDialogOpen=false;

                }
            });
            if(!dialog.isShowing()) {
                dialog.show();
            }
        }
    }

}
