/*
 * Forgot-password step that shows the account id passed in the arguments, with a locked country
 * spinner, and posts a request that sends an OTP to that account. Arguments are read in
 * onFragmentViewHolderCreated and put on screen in onResume, so the "country_list" argument must
 * be present before the fragment resumes. The send request is a Volley POST with its own success
 * listener and this fragment as error listener. A "true" status opens
 * OtpVerifyForgotPasswordFragment with the selected Country carrying both ids. A
 * "multiple-account-exists" status shows a radio dialog whose choice replaces userId and maskingId
 * and sends the request again.
 */
package series.test.online.com.onlinetestseries.loginsignup

import android.app.Activity
import android.content.Context
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.widget.AdapterView
import android.widget.EditText
import android.widget.RadioButton
import android.widget.RadioGroup
import android.widget.Spinner
import android.widget.TextView
import android.widget.Toast

import androidx.fragment.app.FragmentActivity

import com.android.volley.DefaultRetryPolicy
import com.android.volley.Request
import com.android.volley.Response
import com.android.volley.VolleyError
import com.android.volley.toolbox.StringRequest
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken

import org.json.JSONException
import org.json.JSONObject

import series.test.online.com.onlinetestseries.AppController
import series.test.online.com.onlinetestseries.BaseMaterialFragment
import series.test.online.com.onlinetestseries.R
import series.test.online.com.onlinetestseries.adapter.CountryFlagArrayAdapter
import series.test.online.com.onlinetestseries.model.loginsignupmodels.Country
import series.test.online.com.onlinetestseries.model.loginsignupmodels.User
import series.test.online.com.onlinetestseries.utils.CommonUtils
import series.test.online.com.onlinetestseries.utils.ValidationUtils
import series.test.online.com.onlinetestseries.webservices.PostParameters
import series.test.online.com.onlinetestseries.webservices.VolleyResponseErrorHandler
import series.test.online.com.onlinetestseries.webservices.WebServiceConstants

class OtpSendForgotPasswordFragment : BaseMaterialFragment(), View.OnClickListener, Response.Listener<String>, Response.ErrorListener, AdapterView.OnItemSelectedListener {

    private var resendOtpWaitTime: String = ""

    /**
     * Set in both onAttach overloads and cleared in onDetach; each UI step checks it, so a
     * response that arrives after detach shows nothing.
     */
    var mActivity: FragmentActivity? = null

    /**
     * Filled only from the "country_list" argument; initView reads it, so it must be set before
     * onResume.
     */
    lateinit var mCoountryList: ArrayList<Country>
    lateinit var countryFlagArrayAdapter: CountryFlagArrayAdapter

    /**
     * Starts as an empty Country and is replaced whenever the spinner selects an entry; its fields
     * become request params and it is the object handed to the verify screen.
     */
    var mCountry = Country()

    private var waitTime: Long = 0

    /**
     * Tag under which the request is added to AppController's queue.
     */
    private var OTP_FORGOT_PWD_ID = "otp_forgot_pwd_id"

    /**
     * Id actually sent to the server; comes from the "email" argument or from the tag of the radio
     * button picked in the account dialog.
     */
    var userId = ""

    /**
     * Display form of the id; when not empty it is shown instead of userId.
     */
    var maskingId = ""

    override fun getFragmentLayout(): Int {
        return R.layout.fragment_email_id_get_forgot_password
    }

    /**
     * Runs on every resume, so the adapter is rebuilt and the field text is reset each time; the
     * field is made unfocusable so the id cannot be edited here.
     */
    private fun initView() {
        setCountryAdapter(mCoountryList)
        this.fragmentViewHolder.etEmailId.isFocusable = false
        if (!TextUtils.isEmpty(maskingId)) {
            this.fragmentViewHolder.etEmailId.setText(maskingId)

        } else {
            this.fragmentViewHolder.etEmailId.setText(userId)

        }
    }

    override fun isShowOverFlowMenu(): Boolean {
        return false
    }

    /**
     * The !! on the parcelable list means a missing "country_list" key throws here rather than
     * later.
     */
    override fun onFragmentViewHolderCreated(fragmentViewHolder: BaseMaterialFragment.BaseFragmentViewHolder?, savedInstanceState: Bundle?) {
        super.onFragmentViewHolderCreated(fragmentViewHolder, savedInstanceState)
        setTitle("Forgot Password")
        if (arguments != null) {
            mCoountryList = arguments!!.getParcelableArrayList<Country>("country_list")!!
            userId = arguments!!.getString("email", "")
            maskingId = arguments!!.getString("masking_id", "")
        }
    }

    override fun onResume() {
        super.onResume()
        initView()
    }

    /**
     * Shows the loading dialog only while attached; the success path is the inline listener below,
     * while network errors go to this fragment's onErrorResponse.
     */
    private fun makeSendEmailOtpRequest() {
        if (mActivity != null) {
            showLoadingDialog(mActivity!!, getString(R.string.loading))
        }

        val request = object : StringRequest(Request.Method.POST, WebServiceConstants.SEND_OTP_FORGOT_PWD, Response.Listener { responseOTP ->
            hideLoadingDialog()
            if (ValidationUtils.validateObject(responseOTP)) {
                if (mActivity != null && !mActivity!!.isFinishing) {
                    // A body that is not JSON shows the generic error and returns out of the
                    // listener lambda.
                    val mObjResponseOTPForgotPassword = try {
                        JSONObject(responseOTP)
                    } catch (e: JSONException) {
                        VolleyResponseErrorHandler(mActivity).handleErrorMessage(getString(R.string.error_msg))
                        return@Listener
                    }
                    // Status is compared case-insensitively, so "TRUE" also counts as success.
                    if (mObjResponseOTPForgotPassword.optString("status").equals("true", true)) {
                        val msg = if (mObjResponseOTPForgotPassword.has("message")) mObjResponseOTPForgotPassword.optString("message") else ""
                        // Both ids ride inside the one Country parcelable, so the verify screen
                        // gets them without separate keys.
                        mCountry.maskingId = maskingId
                        mCountry.userId = userId
                        val isMobile = if (mObjResponseOTPForgotPassword.has("is_mobile")) mObjResponseOTPForgotPassword.optString("is_mobile") else ""
                        val senderId = if (mObjResponseOTPForgotPassword.has("source_string")) mObjResponseOTPForgotPassword.optString("source_string") else ""
                        val prefix = if (mObjResponseOTPForgotPassword.has("compare_string")) mObjResponseOTPForgotPassword.optString("compare_string") else ""
                        val fragment = OtpVerifyForgotPasswordFragment()
                        val bundle = Bundle()
                        // The key is the string form of the KClass, so the reading side must build
                        // the key the same way.
                        bundle.putParcelable(Country::class.toString(), mCountry)
                        bundle.putString("msg", msg)
                        bundle.putString("is_mobile", isMobile)
                        bundle.putString("sender_id", senderId)
                        bundle.putString("prefix", prefix)
                        fragment.arguments = bundle
                        addToBackStack(mActivity, fragment)

                    } else if (mObjResponseOTPForgotPassword.optString("status").equals("multiple-account-exists", true)) {
                        // Reparses the raw response for its user list and lets the user pick one
                        // account.
                        showRadioButtonsDialog(parseUserIdList(responseOTP), "Select Account", mObjResponseOTPForgotPassword.optString("message"))
                    } else {
                        VolleyResponseErrorHandler(mActivity).handleErrorMessage(mObjResponseOTPForgotPassword.optString("message"))
                    }
                }
            } else if (isAdded) {
                // The isAdded check keeps getString from running on a detached fragment.
                VolleyResponseErrorHandler(mActivity).handleErrorMessage(getString(R.string.error_msg))
            }
        }, this) {
            // Volley calls this when it builds the body, so it uses the userId and mCountry
            // current at that moment, including a choice made in the account dialog.
            override fun getParams(): MutableMap<String, String> {
                return PostParameters.sendOtpForgotPwdParams(userId, mCountry.mobileCode, mCountry.countryCode, mCountry.country, mCountry.timeZone)
            }
        }
        request.setShouldCache(false)
        // Timeout of 90000 ms with 0 retries, so a slow OTP send is never posted a second time by
        // Volley.
        request.retryPolicy = DefaultRetryPolicy(90000, 0, 1.0f)
        AppController.getInstance().addToRequestQueue(request, OTP_FORGOT_PWD_ID)
    }

    /**
     * Reads the "user_data" value as a JSON string and maps it to User objects through a TypeToken
     * for a generic list.
     */
    private fun parseUserIdList(responseOtpOrPwd: String): ArrayList<User> {
        var jsonObject = JSONObject(responseOtpOrPwd)
        val type = object : TypeToken<List<User>>() {}.type
        val list: ArrayList<User> = Gson().fromJson(jsonObject.optString("user_data"), type)
        return list
    }

    /**
     * Returns without showing anything if the activity is gone or finishing.
     */
    private fun showRadioButtonsDialog(userIdList: ArrayList<User>, title: String, msg: String) {
        if (mActivity == null || mActivity!!.isFinishing) {
            return
        }
        val inflater = mActivity!!.layoutInflater
        val dialogView = inflater.inflate(R.layout.layout_dialog_multiple_login_id, null)
        val dialog = android.app.AlertDialog.Builder(mActivity).create()
        val rbReason = dialogView.findViewById(R.id.rg_reasons) as RadioGroup
        val tvTitle = dialogView.findViewById(R.id.tv_title) as TextView
        val tvMsg = dialogView.findViewById(R.id.tv_message) as TextView
        tvTitle.setText(title)
        tvMsg.setText(msg)
        val size = userIdList.size
        // One radio button per account, with the masked id as text and the real id as tag, so the
        // tag is what gets sent.
        for (i in 0 until size) {
            val mRadioButton = layoutInflater.inflate(R.layout.item_radio_button_reasons, null) as RadioButton
            rbReason.addView(mRadioButton)
            try {
                mRadioButton.text = userIdList.get(i).getMaskedUserId()
                mRadioButton.tag = userIdList.get(i).getUserId()
            } catch (e: JSONException) {
                e.printStackTrace()
            }

        }
        // Picking a radio acts at once, with no confirm button: it copies the choice into the
        // field and both ids, sends the request again, and closes the dialog.
        rbReason.setOnCheckedChangeListener { radioGroup, i ->
            val rbSelected = dialogView.findViewById(i) as RadioButton
            fragmentViewHolder.etEmailId.setText(rbSelected.text)
            fragmentViewHolder.etEmailId.setTag(rbSelected.tag.toString())
            userId = rbSelected.tag.toString()
            maskingId = rbSelected.text.toString()
            makeSendEmailOtpRequest()
            if (dialog != null && mActivity != null && !mActivity!!.isFinishing) {
                dialog.cancel()
            }

        }
        dialog.setView(dialogView)
        dialog.show()
    }

    override fun onResponse(response: String?) {
        hideLoadingDialog()
    }

    /**
     * Hides the loader and passes the VolleyError to the handler only while attached.
     */
    override fun onErrorResponse(error: VolleyError?) {
        hideLoadingDialog()
        if (mActivity != null) {
            VolleyResponseErrorHandler(mActivity).handleError(error)
        }
    }

    /**
     * Only the send button is handled; the analytics event logs the text shown in the field, which
     * may be the masked id, while the request itself uses userId.
     */
    override fun onClick(p0: View?) {
        if (p0!!.id == R.id.tv_otp_verify_btn) {
            if (validateFields()) {
                if (mActivity != null) {
                    CommonUtils.hideKeypad(mActivity!!, mActivity!!.currentFocus)
                }
                val bundle = Bundle()
                bundle.putString("user_id", fragmentViewHolder.etEmailId.text.toString())
                CommonUtils.pushCustomEvent(mActivity, "login_forgot_password_otp", bundle)

                makeSendEmailOtpRequest()
            }
        }
    }

    /**
     * Checks only that the field is not empty; since initView fills it, this normally fails only
     * when both ids are empty.
     */
    private fun validateFields(): Boolean {
        var isValid = false
        if (TextUtils.isEmpty(fragmentViewHolder.etEmailId.text)) {
            if (mActivity != null) {
                Toast.makeText(mActivity!!, "Please enter EmailId", Toast.LENGTH_SHORT).show()
            }
        } else {
            isValid = true
        }
        return isValid
    }

    /**
     * Spinner position equals the list index because the adapter is built from the same list; with
     * the spinner disabled, this is reached from setSelection or from the spinner's first
     * selection.
     */
    override fun onItemSelected(adapterView: AdapterView<*>?, p1: View?, position: Int, p3: Long) {
        mCountry = mCoountryList.get(position)
    }

    /**
     * Nothing is saved; the state is rebuilt from the arguments in onFragmentViewHolderCreated and
     * onResume.
     */
    override fun onSaveInstanceState(fragmentViewHolder: BaseMaterialFragment.BaseFragmentViewHolder?, outState: Bundle?) {
    }

    override fun onNothingSelected(p0: AdapterView<*>?) {
    }

    override fun onAttach(activity: Activity?) {
        super.onAttach(activity)
        if (activity != null) {
            // The cast throws if the host is not a FragmentActivity.
            this.mActivity = activity as FragmentActivity
        }
    }

    override fun onAttach(context: Context?) {
        super.onAttach(context)
        if (context != null) {
            this.mActivity = context as FragmentActivity
        }
    }

    override fun onDetach() {
        super.onDetach()
        this.mActivity = null
    }

    override fun createFragmentViewHolder(view: View?): BaseMaterialFragment.BaseFragmentViewHolder {
        return OtpSendForgotPasswordFragmentViewHolder(view!!)
    }

    override fun getFragmentViewHolder(): OtpSendForgotPasswordFragmentViewHolder {
        return super.getFragmentViewHolder() as OtpSendForgotPasswordFragmentViewHolder
    }

    /**
     * A null list leaves the spinner without an adapter; otherwise the device country is
     * preselected and the spinner is then locked.
     */
    private fun setCountryAdapter(countryList: ArrayList<Country>?) {
        if (countryList == null) {
            return
        }
        countryFlagArrayAdapter = CountryFlagArrayAdapter(context!!, R.layout.item_country_dropdown_view, countryList)
        getFragmentViewHolder().spnCountry.adapter = countryFlagArrayAdapter
        // Set default Selected country code
        if (mActivity != null) {
            // For example, if the device code is "IN" and the list entry at index 3 has code "in",
            // the loop stops at 3, setSelection(3) runs, and onItemSelected sets mCountry to that
            // entry; with no match, the spinner stays at position 0.
            val defaultCountryCode = CommonUtils.getCountryCode(mActivity!!)
            if (!TextUtils.isEmpty(defaultCountryCode)) {
                var position = 0
                val size = countryList!!.size
                while (position < size) {
                    if ((countryList.get(position).countryCode.equals(defaultCountryCode, true))) {
                        getFragmentViewHolder().spnCountry.setSelection(position)
                        break
                    }
                    position++
                }
            }
        }
        // Disabled after selection so the user cannot change the country sent with the request.
        this.fragmentViewHolder.spnCountry.setEnabled(false)
    }

    /**
     * Looks up the three views once and wires the button click and spinner selection back to the
     * fragment when the holder is built.
     */
    inner class OtpSendForgotPasswordFragmentViewHolder(view: View) : BaseMaterialFragment.BaseFragmentViewHolder(view) {
        var etEmailId = view.findViewById(R.id.et_email_id) as EditText
        var spnCountry = view.findViewById(R.id.spn_country) as Spinner
        var sendOtp = view.findViewById(R.id.tv_otp_verify_btn) as TextView

        init {
            sendOtp.setOnClickListener(this@OtpSendForgotPasswordFragment)
            spnCountry.onItemSelectedListener = this@OtpSendForgotPasswordFragment
        }
    }

    /**
     * Left empty because nothing is written in onSaveInstanceState.
     */
    override fun onRestoreInstanceState(fragmentViewHolder: BaseMaterialFragment.BaseFragmentViewHolder?, savedInstance: Bundle?) {
    }
}
