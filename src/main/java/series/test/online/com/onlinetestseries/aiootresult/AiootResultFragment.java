/*
 * Shows a result screen with a package spinner placed inside the view's llSpinner container. The
 * host activity stored in onAttach is used by onCreate to build a LayoutInflater and set the
 * title, so onAttach must run first, which the Android fragment lifecycle guarantees. When the
 * base class creates the view holder, the spinner is inflated, filled from a fixed two-entry
 * array, tagged and added to llSpinner. Volley callbacks both dismiss the loading dialog, and
 * errors are handed to VolleyResponseErrorHandler while an activity is still attached.
 */
package series.test.online.com.onlinetestseries.aiootresult;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.Response;
import com.android.volley.VolleyError;

import java.util.ArrayList;
import java.util.LinkedHashMap;

import org.json.JSONObject;

import series.test.online.com.onlinetestseries.BaseMaterialFragment;
import series.test.online.com.onlinetestseries.R;
import series.test.online.com.onlinetestseries.utils.CommonUtils;
import series.test.online.com.onlinetestseries.utils.CustomSpinnerAdapter;
import series.test.online.com.onlinetestseries.utils.fabmenu.FloatingActionButton;
import series.test.online.com.onlinetestseries.webservices.VolleyResponseErrorHandler;

public class AiootResultFragment extends BaseMaterialFragment implements Response.ErrorListener, Response.Listener<String>, AdapterView.OnItemSelectedListener {


    /**
     * Starts as an empty object, so it is non-null even if setData is never called; setData
     * replaces the reference rather than merging.
     */
    private JSONObject myPackageListResponse = new JSONObject();
    ArrayList<String> aiootPackageList = new ArrayList<>();
    ArrayList<String> aiootTestList = new ArrayList<>();
    LinkedHashMap<String, String> languageMap = new LinkedHashMap<>();
    private FragmentActivity mContext;
    LayoutInflater inflater;

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Dismisses any loading dialog on destroy so it does not outlive the fragment.
        hideLoadingDialog();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // mContext is set in onAttach, which runs before onCreate, so it is non-null here.
        inflater = (LayoutInflater) mContext.getBaseContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        setTitle(mContext.getResources().getString(R.string.my_aioot_result));
    }

    public void setData(JSONObject myPackageListResponse) {
        this.myPackageListResponse = myPackageListResponse;
    }


    @Override
    public void onErrorResponse(VolleyError error) {
        hideLoadingDialog();
        // The error handler is built from the activity, so it is skipped when no activity is
        // attached.
        if ((mContext != null)) {

            new VolleyResponseErrorHandler(mContext).handleError(error);
        }
    }

    @Override
    public void onResponse(String response) {
        // The success path only dismisses the dialog; the response body is not read.
        hideLoadingDialog();

    }

    @Override
    protected void onRestoreInstanceState(BaseFragmentViewHolder fragmentViewHolder, Bundle savedInstanceState) {

    }

    @Override
    public void onSaveInstanceState(BaseFragmentViewHolder fragmentViewHolder, Bundle outState) {

    }

    /**
     * Tag value stored on the spinner so the shared onItemSelected callback can tell which spinner
     * fired.
     */
    private static final int EDU_BAORD_SPINNER = 1;
    private Spinner educationBoardSpinner;
    private String[] eduBoardSpinnerArray;
    private int selectedEduBoardPos = 0;

    @Override
    public void onFragmentViewHolderCreated(BaseFragmentViewHolder fragmentViewHolder, @Nullable Bundle savedInstanceState) {
        super.onFragmentViewHolderCreated(fragmentViewHolder, savedInstanceState);
        AiootResultFragmentViewHolder materialViewHolder = getFragmentViewHolder();

        TextView textView = (TextView) inflater.inflate(R.layout.layout_profile_textview, null);
        CommonUtils.setMandateFieldsTextProfilePreText("Select Package", mContext, textView);
        // Inflated without a parent; it receives layout params when added to llSpinner below.
        educationBoardSpinner = (Spinner) inflater.inflate(R.layout.layout_package_spinner, null);

        eduBoardSpinnerArray = new String[]{"ddsd", "shahd"};
        educationBoardSpinner.setAdapter(new CustomSpinnerAdapter(eduBoardSpinnerArray, R.layout.list_item_custom_spinner, mContext));
        // The tag is set before the listener, because Spinner also reports its initial selection
        // and onItemSelected reads the tag right away.
        educationBoardSpinner.setTag(EDU_BAORD_SPINNER);
        educationBoardSpinner.setSelection(selectedEduBoardPos);
        educationBoardSpinner.setOnItemSelectedListener(this);
        materialViewHolder.llSpinner.addView(educationBoardSpinner);
    }

    @Override
    public AiootResultFragmentViewHolder createFragmentViewHolder(View view) {
        return new AiootResultFragmentViewHolder(view);
    }

    @Override
    public AiootResultFragmentViewHolder getFragmentViewHolder() {
        // Narrows the base holder to this subclass; createFragmentViewHolder below always returns
        // this type, so the cast holds.
        return (AiootResultFragmentViewHolder) super.getFragmentViewHolder();
    }

    @Override
    public void onItemSelected(AdapterView<?> adapterView, View view, int position, long l) {

        // getTag returns an Object that is unboxed to int here, so a spinner with a missing or
        // non-Integer tag would throw.
        int pos = (int) adapterView.getTag();
        switch (pos) {
            case EDU_BAORD_SPINNER:

                break;


        }
    }

    @Override
    public void onNothingSelected(AdapterView<?> adapterView) {

    }

    /**
     * Holds the screen's views looked up once from the inflated layout; the base class keeps the
     * instance and getFragmentViewHolder returns it.
     */
    public static class AiootResultFragmentViewHolder extends BaseFragmentViewHolder {

        private RecyclerView rvAiootPackage;
        private RecyclerView rvAiootTest;
        private LinearLayout llSpinner;
        private FloatingActionButton fabChat;



        /**
         * Binds the two lists, the spinner container and the chat button by id.
         */
        public AiootResultFragmentViewHolder(View view) {
            super(view);
            rvAiootPackage = (RecyclerView) getViewById(R.id.rvAiootPackage);
            rvAiootTest = (RecyclerView) getViewById(R.id.rvAiootTest);
            llSpinner = (LinearLayout) getViewById(R.id.llSpinner);
            fabChat = (FloatingActionButton) getViewById(R.id.fab_chat);


        }
    }

    private JSONObject responseObject;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The cast requires the host to be a FragmentActivity and throws ClassCastException
        // otherwise.
        mContext = (FragmentActivity) context;
    }

    @Override
    public int getFragmentLayout() {
        return R.layout.layout_aioot_result;
    }

}
