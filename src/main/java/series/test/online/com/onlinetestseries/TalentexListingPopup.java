/*
 * Modal dialog that lists the packages in a TalentexData as checkboxes and posts the chosen
 * package ids for activation. The constructor fills the title texts, notes and list from the data,
 * and pre-selects the package when there is only one. Continue runs postPackageForActivation,
 * which checks the selection count against the allowed limit before sending a Volley POST. The
 * response handlers then show an inline error, a toast with the listener callback, or a status
 * dialog. MyAdapter writes each checkbox change into its package item, and
 * postPackageForActivation reads the selection back from those items.
 */
package series.test.online.com.onlinetestseries;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;

import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;

import series.test.online.com.onlinetestseries.model.TalentexData;
import series.test.online.com.onlinetestseries.utils.CommonUtils;
import series.test.online.com.onlinetestseries.utils.OnlineTestLog;
import series.test.online.com.onlinetestseries.utils.ValidationUtils;
import series.test.online.com.onlinetestseries.webservices.PostParameters;
import series.test.online.com.onlinetestseries.webservices.VolleyResponseErrorHandler;
import series.test.online.com.onlinetestseries.webservices.WebServiceConstants;

public class TalentexListingPopup extends Dialog {

    private Context mContext;
    ProgressDialog progressDialog;

    private   TextView continueButton ;
    private   TextView customText ;
    private   TextView customTextSub ;
    private TextView tallentexNotes;
    private  TextView errorText;
    private RecyclerView recyclerView;

    private TalentexData talentexData;

    PartialPackageCongratsDialog.onContinueClickListener onContinueClickListener;
    private MyAdapter myAdapter;

    public TalentexListingPopup(@NonNull Context context, TalentexData talentexData, PartialPackageCongratsDialog.onContinueClickListener onContinueClickListener) {
        super(context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // The dialog cannot be dismissed by back or by touching outside, so the user has to act
        // through its buttons.
        this.setCancelable(false);
        // A transparent window background lets the shape of the inflated layout show instead of
        // the default dialog frame.
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        this.setContentView(R.layout.talentex_listing_popup);
        this.onContinueClickListener = onContinueClickListener;
        mContext = context;
        this.talentexData = talentexData;


        continueButton =  findViewById(R.id.continue_btn);
        continueButton.setText(this.talentexData.getButtonText());

        customText =  findViewById(R.id.custom_text);
        customText.setText(this.talentexData.getCustomText());

        customTextSub =  findViewById(R.id.custom_textSub);
        customTextSub.setText(this.talentexData.getCustomSubText());

        tallentexNotes = findViewById(R.id.tallentex_note_text);
        tallentexNotes.setText(this.talentexData.getNotes());

        errorText = findViewById(R.id.error_text);

        recyclerView =  findViewById(R.id.packages_rv);
        recyclerView.setLayoutManager(new LinearLayoutManager(context));
        // With exactly one package there is nothing to choose, so it is marked selected and
        // Continue works without a tap. With zero packages nothing is pre-selected and Continue
        // shows the selection error.
        if (this.talentexData.getPackageItems().size() ==1) {
            TalentexData.PackageItem packageItem = this.talentexData.getPackageItems().get(0);
            packageItem.setSelected(true);
            this.talentexData.getPackageItems().set(0, packageItem);
        }
        myAdapter = new MyAdapter (this.talentexData.getPackageItems());
        recyclerView.setAdapter(myAdapter);

        continueButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Any error from a previous attempt is hidden before validating again.
                errorText.setVisibility(View.GONE);
                if (myAdapter != null) {
                    postPackageForActivation();
                }
            }
        });
    }

    private void postPackageForActivation() {

        // Ids are collected into a set, so two selected items sharing an id count once against the
        // limit.
        Set<String> selectedPackageIdSet = new HashSet<>();
        for (int index = 0; index < myAdapter.getList().size(); index++) {
            if (myAdapter.getList().get(index).isSelected()) {
                selectedPackageIdSet.add(myAdapter.getList().get(index).getId());
            }
        }

        // An empty selection stops here with an inline message and sends no request.
        if (selectedPackageIdSet.size() < 1 ) {
            errorText.setText("Please select your package(s)");
            errorText.setVisibility(View.VISIBLE);;
            return;
        }


        // A limit of -1 means unlimited. Otherwise, for example, a limit of 2 with three ids
        // selected shows "more than 2 package(s)" and sends nothing.
        if ( this.talentexData.getAllowedPackhageOptons() != -1 && selectedPackageIdSet.size() > this.talentexData.getAllowedPackhageOptons()) {
            String error = "You are not allowed to select more than " + this.talentexData.getAllowedPackhageOptons() +  " package(s)";
            errorText.setText(error);
            errorText.setVisibility(View.VISIBLE);;
            return;
        }


        // The loading dialog is hidden at the start of both the success and error listeners.
        showLoadingDialog(mContext, mContext.getString(R.string.please_wait));

        StringRequest stringRequest = new StringRequest(Request.Method.POST,
                WebServiceConstants.ACTIVATE_TALLENETEX_FOC_DATA,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        hideLoadingDialog();
                        // An empty or invalid response body shows the generic error message
                        // inline.
                        if (ValidationUtils.validateObject(response) == false) {
                             errorText.setText (mContext.getString(R.string.error_msg)) ;
                             errorText.setVisibility(View.VISIBLE);;;
                        } else {
                            OnlineTestLog.d(String.format("Response handled: (%s)", "" + response));
                            try {
                                JSONObject jsonObject = new JSONObject(response);
                                if (ValidationUtils.validateVolleyResponse(jsonObject, mContext)) {
                                    // Three status values are handled. success toasts the server
                                    // message and calls the continue listener, error shows the
                                    // message inline, and failure opens the common status dialog.
                                    // Any other status does nothing visible.
                                    if (jsonObject.optString("status").equalsIgnoreCase("success")) {
                                        Toast.makeText(mContext, jsonObject.optString("msg"), Toast.LENGTH_LONG).show();
                                        if (onContinueClickListener != null) {
                                            onContinueClickListener.onContinue();
                                        }
                                    } else if (jsonObject.optString("status").equalsIgnoreCase("error")) {
                                        errorText.setText(jsonObject.optString("msg"));
                                        errorText.setVisibility(View.VISIBLE);;
                                    } else if (jsonObject.optString("status").equalsIgnoreCase("failure")) {
                                        CommonUtils.showStatusMessageDialog(jsonObject.optString("status"), "", mContext, true);
                                    }
                                }
                            } catch (JSONException e) {
                                // A body that is not valid JSON is only logged, and the dialog
                                // stays open with no message.
                                e.printStackTrace();
                            }
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                hideLoadingDialog();
                if (mContext != null) {


                    // The cast requires the dialog to have been created with an Activity context,
                    // or it throws ClassCastException here.
                    new VolleyResponseErrorHandler((Activity) mContext).handleError(error);



                }
            }
        }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                // Volley calls this when it builds the request body; the selection set was fixed
                // before the request was queued.
                return PostParameters.activateTallentex(mContext, selectedPackageIdSet);
            }
        };
        // The tag identifies this request in the shared queue of AppController.
        AppController.getInstance().addToRequestQueue(stringRequest, "POST_TALENTEX_FOC_DATA");
    }

    /**
     * One ProgressDialog is created lazily, using the context from the first call, and reused.
     * Later calls only change its message and show it again.
     */
    public ProgressDialog showLoadingDialog(Context mContext,String show_msg) {
        if(progressDialog==null){
            progressDialog = new ProgressDialog(mContext);
        }
        progressDialog.setMessage(show_msg);
        progressDialog.show();
        return progressDialog;
    }

    /**
     * Does nothing if no loading dialog was ever shown.
     */
    public void hideLoadingDialog(){
        if(progressDialog!=null) {
            progressDialog.dismiss();
        }
    }

    private  class MyAdapter extends RecyclerView.Adapter<MyAdapter.ViewHolder> {

        /**
         * This is the list given to the constructor, and it is changed in place as checkboxes
         * toggle.
         */
        private List<TalentexData.PackageItem> list;

        MyAdapter(List<TalentexData.PackageItem> list) {
            this.list = list;
        }

        public List<TalentexData.PackageItem> getList() {
            return list;
        }

        @Override
        public MyAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.partial_package_item, parent, false);
            return new MyAdapter.ViewHolder(v);
        }

        @Override
        public void onBindViewHolder(MyAdapter.ViewHolder holder, final int position) {

            TalentexData.PackageItem packageItem = list.get(position);
            holder.packageNameTv.setText(packageItem.getName());
            // The package layout has a price field, but this popup hides it because only names are
            // listed.
            holder.packagePriceTv.setVisibility(View.GONE);

            // Detach the listener of a recycled holder so rebinding does not change the previous item
            holder.packageSelectChk.setOnCheckedChangeListener(null);
            holder.packageSelectChk.setChecked(packageItem.isSelected());
            // The tag carries the bound item, so the listener updates the item currently shown in
            // this holder rather than one captured earlier.
            holder.packageSelectChk.setTag(packageItem);

            if (packageItem.isSelected()) {
                holder.packageSelectChk.setChecked(true);
            } else {
                holder.packageSelectChk.setChecked(false);
            }

            holder.packageSelectChk.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    if (buttonView.getTag() instanceof TalentexData.PackageItem) {
                        TalentexData.PackageItem packageItem = (TalentexData.PackageItem) buttonView.getTag();
                        packageItem.setSelected(isChecked);
                        // The position is the one captured at bind time. The item is the same
                        // object already in the list, so this set only re-stores it.
                        list.set(position, packageItem);
                    }
                }
            });
        }

        @Override
        public int getItemCount() {
            return list.size();
        }

        /**
         * Caches the name, price and checkbox views of one partial_package_item row so binding
         * does not search for them again.
         */
        class ViewHolder extends RecyclerView.ViewHolder {
            TextView packageNameTv, packagePriceTv;
            CheckBox packageSelectChk;

            ViewHolder(View view) {
                super(view);
                packageNameTv = (TextView) view.findViewById(R.id.package_title);
                packagePriceTv = (TextView) view.findViewById(R.id.package_price);
                packageSelectChk = (CheckBox) view.findViewById(R.id.package_checkbox);
            }
        }
    }
}
