/*
 * Runs the sign-up screen: it collects mobile number, email, password and country, posts them to
 * the sign-up web service, and moves to mobile verification when the server accepts them. onCreate
 * reads the country list and the terms text and URL from the arguments.
 * onFragmentViewHolderCreated then fills the spinner, the support panel and the terms labels from
 * those fields and from preferences. The view holder routes every click to onClick and every edit
 * to onTextChanged. Continue checks the form and sends a Volley POST with this fragment as
 * listener, and onResponse or onErrorResponse finishes the flow using selectedCountryPos, which is
 * set when the request is built.
 */
package series.test.online.com.onlinetestseries.loginsignup

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.text.method.PasswordTransformationMethod
import android.text.method.SingleLineTransformationMethod
import android.view.View
import android.view.WindowManager
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.Spinner
import android.widget.TextView
import android.widget.Toast

import androidx.fragment.app.FragmentActivity

import com.android.volley.AuthFailureError
import com.android.volley.DefaultRetryPolicy
import com.android.volley.Request
import com.android.volley.Response
import com.android.volley.VolleyError
import com.android.volley.toolbox.StringRequest

import org.json.JSONObject

import series.test.online.com.onlinetestseries.AppController
import series.test.online.com.onlinetestseries.BaseMaterialFragment
import series.test.online.com.onlinetestseries.R
import series.test.online.com.onlinetestseries.TermsAndConditionFragment
import series.test.online.com.onlinetestseries.adapter.CountryFlagArrayAdapter
import series.test.online.com.onlinetestseries.model.loginsignupmodels.Country
import series.test.online.com.onlinetestseries.moengage.MoEngageEventConstant
import series.test.online.com.onlinetestseries.utils.CommonUtils
import series.test.online.com.onlinetestseries.utils.OnlineTestLog
import series.test.online.com.onlinetestseries.utils.OnlineTestPreferences
import series.test.online.com.onlinetestseries.utils.ValidationUtils
import series.test.online.com.onlinetestseries.webservices.PostParameters
import series.test.online.com.onlinetestseries.webservices.VolleyResponseErrorHandler
import series.test.online.com.onlinetestseries.webservices.WebServiceConstants

class SignUpFragment : BaseMaterialFragment(), Response.Listener<String>, Response.ErrorListener, View.OnClickListener, TextWatcher {
    /**
     * Only onTextChanged does any work for the TextWatcher contract; this method and
     * beforeTextChanged are empty because the interface requires them.
     */
    override fun afterTextChanged(p0: Editable?) {

    }

    override fun beforeTextChanged(p0: CharSequence?, p1: Int, p2: Int, p3: Int) {

    }

    /**
     * Tag under which the sign-up request is added to the app-wide request queue in
     * makeSignupAPIRequest.
     */
    protected val ID_SIGN_UP = "signup"

    /**
     * Backs the country spinner and is indexed by selectedCountryPos; it is assigned only in
     * onCreate from the "country_list" argument, so reading it before then throws.
     */
    lateinit var mCountryList: ArrayList<Country>
    /**
     * Host activity captured in onAttach; callers null-check it before showing dialogs, hiding the
     * keypad or dialing.
     */
    var mActivity: FragmentActivity? = null
    /**
     * Copied from the spinner when the request is built and read again in handleResponse, so the
     * verification screen gets the country that was sent even if the spinner changes while the
     * request is pending.
     */
    var selectedCountryPos = 0;
    private var resendOtpWaitTime = ""

    /**
     * Tracks which transformation the password field currently uses; only the iv_hide_show branch
     * of onClick flips it.
     */
    private var isPasswordVisible = false
    private var waitTime: Long = 0
    /**
     * Terms URL and '#'-separated terms text from the arguments; both fall back to an empty string
     * when the key is absent.
     */
    lateinit var tcUrl: String
    lateinit var tcText: String

    lateinit var countryFlagArrayAdapter: CountryFlagArrayAdapter

    override fun getFragmentLayout(): Int {
        return R.layout.fragment_sign_up
    }

    override fun isShowOverFlowMenu(): Boolean {
        return false;
    }

    override fun onPopBackStack(): Boolean {
        return false
    }

    /**
     * Arguments are read here, before the view holder exists, because onFragmentViewHolderCreated
     * depends on mCountryList and tcText.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setTitle("SignUp")
        if (arguments != null) {
            // The !! calls make a missing "country_list" argument throw instead of leaving the
            // list unset.
            mCountryList = arguments!!.getParcelableArrayList("country_list")!!
            tcUrl = arguments!!.getString("tc_url", "")
            tcText = arguments!!.getString("tc_text", "")
        }
        // Window.statusBarColor only exists from API 21 (Lollipop), hence the version check;
        // drawing the bar background is required for the colour to apply.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            val window = activity!!.window
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
            window.statusBarColor = resources.getColor(R.color.dark_theme)
        }
    }

    protected override fun onRestoreInstanceState(viewHolder: BaseFragmentViewHolder?, savedInstance: Bundle?) {

    }

    override fun onSaveInstanceState(fragmentViewHolder: BaseFragmentViewHolder?, outState: Bundle?) {

    }

    /**
     * Older attach callback; the Context overload below does the same job, so mActivity is set on
     * either path.
     */
    override fun onAttach(activity: Activity?) {
        super.onAttach(activity)
        if (activity != null) {
            mActivity = activity as FragmentActivity
        }

    }

    /**
     * Stores the context only when it really is a FragmentActivity, so the cast cannot fail.
     */
    override fun onAttach(context: Context?) {
        super.onAttach(context)
        if (context != null && context is FragmentActivity) {
            mActivity = context as FragmentActivity
        }
    }


    override fun createFragmentViewHolder(view: View?): SignUpFragmentViewHolder {
        return SignUpFragmentViewHolder(view)
    }

    override fun getFragmentViewHolder(): SignUpFragmentViewHolder {
        return super.getFragmentViewHolder() as SignUpFragmentViewHolder
    }

    /**
     * Fills the support panel from preferences, binds the country adapter, preselects the device's
     * country and splits the terms text across three labels.
     */
    override fun onFragmentViewHolderCreated(viewHolder: BaseFragmentViewHolder?, savedInstanceState: Bundle?) {
        super.onFragmentViewHolderCreated(viewHolder, savedInstanceState)
        // The number label is set only when a contact number is stored, but the panel's visibility
        // depends only on the availability value.
        if (OnlineTestPreferences.getString(context, "gsd_contact_no") != null) {
            fragmentViewHolder.tvCall.text = OnlineTestPreferences.getString(context, "gsd_contact_no")
        }
        if (OnlineTestPreferences.getString(context, "gsd_call_availability") != null) {
            // A stored availability of "10AM-6PM" is shown as "(10AM-6PM IST)".
            fragmentViewHolder.tvTimings.text = "(" + OnlineTestPreferences.getString(context, "gsd_call_availability") + " IST)"
            fragmentViewHolder.llGlobalSupport.visibility = View.VISIBLE
        } else {
            fragmentViewHolder.llGlobalSupport.visibility = View.GONE
        }

        if (mCountryList != null) {
            countryFlagArrayAdapter = CountryFlagArrayAdapter(context!!, R.layout.item_country_dropdown_view, mCountryList)
            fragmentViewHolder.spnCountry.adapter = countryFlagArrayAdapter

            if (mActivity != null) {
                // Selects the first country whose countryCode matches the device code, ignoring
                // case; if the code is empty or nothing matches, the spinner keeps its default
                // position.
                val ccode = CommonUtils.getCountryCode(mActivity!!)
                if (!TextUtils.isEmpty(ccode)) {
                    for (i in 0 until mCountryList.size) {
                        val obj = mCountryList.get(i)
                        if (obj.countryCode.equals(ccode, true)) {
                            fragmentViewHolder.spnCountry.setSelection(i)
                            break
                        }
                    }
                }
            }
        }

        // For example "By continuing#Terms#apply" fills all three labels. Text with fewer '#'
        // parts leaves the later labels unchanged, and tv_tc2 is the label that opens the terms
        // screen.
        if (!TextUtils.isEmpty(tcText)) {
            val list = tcText.split("#")
            fragmentViewHolder.tvTermsCondition1.text = list.get(0)
            if (list.size > 1) {
                fragmentViewHolder.tvTermsCondition2.text = list.get(1)
            }
            if (list.size > 2) {
                fragmentViewHolder.tvTermsCondition3.text = list.get(2)
            }
        }
    }

    /**
     * A single handler serves every view registered in the view holder's init block, keyed by view
     * id.
     */
    override fun onClick(v: View?) {
        when (v!!.id) {
            // Opens the terms screen on top of this one and hands it tcUrl through its arguments.
            R.id.tv_tc2 -> {
                val fragment = TermsAndConditionFragment()
                val bundle = Bundle()
                bundle.putString("tc_url", tcUrl)
                fragment.arguments = bundle
                BaseMaterialFragment.addToBackStack(mActivity, fragment)
            }
            R.id.tv_already_have_account -> {
                if (mActivity != null) {
                    CommonUtils.hideKeypad(mActivity!!, mActivity!!.currentFocus)
                }
                // The keypad is hidden first so it does not stay open over the screen revealed by
                // the pop.
                BaseMaterialFragment.popBackStack(fragmentManager)
            }
            R.id.tv_continue -> {
                if (mActivity != null) {
                    CommonUtils.hideKeypad(mActivity!!, mActivity!!.currentFocus)
                }

                // isEmptyParams returns true only when mobile and password are both filled, so
                // only then is the request sent. isOtpResend is false because this is the first
                // submission.
                if (isEmptyParams()) {
                    makeSignupAPIRequest(false)
                }
            }

            R.id.iv_hide_show -> {
                if (!isPasswordVisible) {
                    fragmentViewHolder.etPassword.setTransformationMethod(SingleLineTransformationMethod.getInstance())
                    // Moves the cursor to the end of the trimmed text. trim removes characters up
                    // to ' ', so for "abc  " the cursor goes to index 3, before the trailing
                    // spaces.
                    fragmentViewHolder.etPassword.setSelection(fragmentViewHolder.etPassword.text.toString().trim { it <= ' ' }.length)
                    fragmentViewHolder.ivHideShow.setImageResource(R.drawable.material_login_showpassword_active)
                    isPasswordVisible = true
                } else {
                    fragmentViewHolder.etPassword.setTransformationMethod(PasswordTransformationMethod.getInstance())
                    fragmentViewHolder.etPassword.setSelection(fragmentViewHolder.etPassword.text.toString().trim { it <= ' ' }.length)
                    fragmentViewHolder.ivHideShow.setImageResource(R.drawable.material_login_showpassword_unactive)
                    isPasswordVisible = false
                }
            }

            // Dials only when both a contact number and an availability are stored, otherwise
            // shows a coming-soon toast. ACTION_DIAL opens the dialer with the number filled in
            // without placing the call, and the catch covers devices with no app that handles it.
            R.id.ivCall -> {
                if (mActivity != null) {
                    if (OnlineTestPreferences.getString(mActivity, "gsd_contact_no") != null && OnlineTestPreferences.getString(mActivity, "gsd_call_availability") != null) {
                        val uri = Uri.parse("tel:" + OnlineTestPreferences.getString(mActivity, "gsd_contact_no"))
                        val intent = Intent(Intent.ACTION_DIAL, uri)
                        try {
                            context!!.startActivity(intent)
                        } catch (e: Exception) {
                            Toast.makeText(context, "There is no calling supported activity available.", Toast.LENGTH_SHORT).show()
                        }
                    } else {
                        Toast.makeText(mActivity, getString(R.string.coming_soon), Toast.LENGTH_LONG).show()
                    }
                }
            }
            // Same behaviour as the ivCall branch, so tapping either the icon or the number text
            // dials.
            R.id.tvCall -> {
                if (mActivity != null) {
                    if (OnlineTestPreferences.getString(mActivity, "gsd_contact_no") != null && OnlineTestPreferences.getString(mActivity, "gsd_call_availability") != null) {
                        val uri = Uri.parse("tel:" + OnlineTestPreferences.getString(mActivity, "gsd_contact_no"))
                        val intent = Intent(Intent.ACTION_DIAL, uri)
                        try {
                            context!!.startActivity(intent)
                        } catch (e: Exception) {
                            Toast.makeText(context, "There is no calling supported activity available.", Toast.LENGTH_SHORT).show()
                        }
                    } else {
                        Toast.makeText(mActivity, getString(R.string.coming_soon), Toast.LENGTH_LONG).show()
                    }
                }
            }

        }
    }

    /**
     * Any edit in any of the three fields hides all three error labels, clearing errors from the
     * last validation or server reply.
     */
    override fun onTextChanged(p0: CharSequence?, p1: Int, p2: Int, p3: Int) {
        fragmentViewHolder.tvErrMob.visibility = View.GONE
        fragmentViewHolder.tvErrEmail.visibility = View.GONE
        fragmentViewHolder.tvErrPwd.visibility = View.GONE
    }

    /**
     * Checks mobile first, then password, and shows only the first missing one. Email is not
     * checked here; email problems come back from the server as "invalid-email" or "Email-exists".
     */
    fun isEmptyParams(): Boolean {
        if (TextUtils.isEmpty(fragmentViewHolder.etMob.text)) {
            fragmentViewHolder.tvErrMob.visibility = View.VISIBLE
            fragmentViewHolder.tvErrMob.setText("Please enter mobile number")
            return false
        } else if (TextUtils.isEmpty(fragmentViewHolder.etPassword.text)) {
            fragmentViewHolder.tvErrPwd.visibility = View.VISIBLE
            fragmentViewHolder.tvErrPwd.setText("Please enter password")
            return false
        }

        return true
    }

    /**
     * handles the response of the sign-up api
     */
    override fun onResponse(response: String?) {
        // The loading dialog is dismissed before any branch, so it closes whether the reply parses
        // or not.
        hideLoadingDialog()
        OnlineTestLog.d(String.format(" Response handled: (%s)", "" + response))
        // When ValidationUtils rejects the raw body, a generic error message is shown; a body that
        // fails JSON parsing is only printed to the log and nothing is shown to the user.
        if (ValidationUtils.validateObject(response)) {
            try {
                val jsonObject = JSONObject(response)
                handleResponse(jsonObject)
            } catch (e: Exception) {
                e.printStackTrace()
            }
        } else {
            VolleyResponseErrorHandler(mActivity)
                    .handleErrorMessage(getString(R.string.error_msg))
        }
    }

    /**
     * Routes on the "status" value, ignoring case. For example
     * {"status":"mobile-exists","message":"Already registered"} puts that message under the mobile
     * field. A status that matches no branch changes nothing on screen.
     */
    private fun handleResponse(jsonObject: JSONObject?) {

        if (jsonObject == null) {
            return
        }
        // Mobile and country problems both appear under the mobile field, since there is no
        // separate country error label.
        if (jsonObject.optString("status").equals("invalid-mobile", ignoreCase = true) ||
                jsonObject.optString("status").equals("invalid-country", ignoreCase = true) ||
                jsonObject.optString("status").equals("mobile-exists", ignoreCase = true)) {
            fragmentViewHolder.tvErrMob.visibility = View.VISIBLE
            fragmentViewHolder.tvErrMob.text = jsonObject.optString("message")
        } else if (jsonObject.optString("status").equals("invalid-email", ignoreCase = true) ||
                jsonObject.optString("status").equals("Email-exists", ignoreCase = true)) {
            fragmentViewHolder.tvErrEmail.visibility = View.VISIBLE
            fragmentViewHolder.tvErrEmail.text = jsonObject.optString("message")
        } else if (jsonObject.optString("status").equals("invalid-password", ignoreCase = true)) {
            fragmentViewHolder.tvErrPwd.visibility = View.VISIBLE
            fragmentViewHolder.tvErrPwd.text = jsonObject.optString("message")
        } else if (jsonObject.optString("status").equals("failure", ignoreCase = true)) {
            VolleyResponseErrorHandler(mActivity)
                    .handleErrorMessage(jsonObject.optString("message"))
        } else if (jsonObject.optString("status").equals("true", ignoreCase = true)) {
            val fragment = MobileVerificationFragment()
            val bundle = Bundle()
            bundle.putParcelable("country", mCountryList[selectedCountryPos])
            bundle.putString("mob", fragmentViewHolder.etMob.text.toString())
            bundle.putString("email", fragmentViewHolder.etEmail.text.toString())
            bundle.putString("pwd", fragmentViewHolder.etPassword.text.toString())
            bundle.putString("msg", jsonObject.optString("message"))
            bundle.putString("from", "signup")
            // The optional keys become empty strings when absent; note that source_string is
            // stored as "sender_id" and compare_string as "prefix".
            val senderNo = if (jsonObject.has("is_mobile")) jsonObject.optString("is_mobile") else ""
            val sender = if (jsonObject.has("source_string")) jsonObject.optString("source_string") else ""
            val compareString = if (jsonObject.has("compare_string")) jsonObject.optString("compare_string") else ""
            bundle.putString("is_mobile", senderNo)
            bundle.putString("sender_id", sender)
            bundle.putString("prefix", compareString)
            fragment.arguments = bundle

            // Two analytics events are sent, keyed by the mobile number, before navigating.
            val moEngageBundle: Bundle=Bundle();
            moEngageBundle.putString("user_id",fragmentViewHolder.etMob.text.toString())
            CommonUtils.pushCustomEvent(mActivity,"signup_complete_password",moEngageBundle)

            CommonUtils.moEngageCustomEventWithItemName(mActivity,MoEngageEventConstant.SIGNUP_COMPLETE_PASSWORD,"Signup Complete With Password")
            BaseMaterialFragment.addToBackStack(mActivity, fragment)
        }
    }

    /**
     * Transport and HTTP failures end here; the dialog is always hidden, but the error is reported
     * only while an activity is attached.
     */
    override fun onErrorResponse(error: VolleyError?) {
        hideLoadingDialog()
        if (mActivity != null) {
            VolleyResponseErrorHandler(mActivity).handleError(error)
        }
    }

    /**
     * Builds and queues the POST. The country is fixed when the request is built, while getParams
     * reads the email, password and mobile fields only when Volley asks for the body.
     */
    private fun makeSignupAPIRequest(isOtpResend: Boolean) {
        if (mActivity != null) {
            showLoadingDialog(mActivity, getString(R.string.please_wait))
        }

        val url = WebServiceConstants.GET_NEW_SIGNUP_API
        // Saved in the field so handleResponse can index the same country when the reply arrives.
        selectedCountryPos = fragmentViewHolder.spnCountry.selectedItemPosition
        val country = mCountryList[selectedCountryPos]
        val jsonObjReq = object : StringRequest(Request.Method.POST, url, this@SignUpFragment, this@SignUpFragment) {

            @Throws(AuthFailureError::class)
            override fun getParams(): Map<String, String> {
                return PostParameters.userSignup(
                        mActivity,
                        fragmentViewHolder.etEmail.text.toString(),
                        fragmentViewHolder.etPassword.text.toString(),
                        fragmentViewHolder.etMob.text.toString(),
                        country.mobileCode,
                        country.countryCode,
                        isOtpResend, true
                )

            }
        }
        // Caching is turned off so a response to a POST is not reused; the 90000 ms timeout allows
        // 90 seconds for the single attempt.
        jsonObjReq.setShouldCache(false)
        // no retries: a repeated sign-up request would be sent twice
        jsonObjReq.retryPolicy = DefaultRetryPolicy(
                90000,
                0,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT)

        // Queued under the ID_SIGN_UP tag; the response comes back to onResponse or
        // onErrorResponse of this fragment.
        AppController.getInstance().addToRequestQueue(jsonObjReq, ID_SIGN_UP)
    }

    /**
     * Looks up every view once; itemView!! makes a null root view throw at construction.
     */
    inner class SignUpFragmentViewHolder(itemView: View?) : BaseFragmentViewHolder(itemView) {
        val tvErrEmail: TextView = itemView!!.findViewById(R.id.tv_err_msg_email)
        val tvErrMob: TextView = itemView!!.findViewById(R.id.tv_err_msg_mob)
        val tvErrPwd: TextView = itemView!!.findViewById(R.id.tv_err_msg_pwd)
        val etEmail: EditText = itemView!!.findViewById(R.id.et_email_id)
        val etMob: EditText = itemView!!.findViewById(R.id.et_mob_no)
        val etPassword: EditText = itemView!!.findViewById(R.id.et_password)
        val tvContinue: TextView = itemView!!.findViewById(R.id.tv_continue)
        val tvAlreadyHaveAccuont: TextView = itemView!!.findViewById(R.id.tv_already_have_account)
        val ivHideShow: ImageView = itemView!!.findViewById(R.id.iv_hide_show)
        val spnCountry: Spinner = itemView!!.findViewById(R.id.spn_country_login)
        val tvTermsCondition1: TextView = itemView!!.findViewById(R.id.tv_tc1)
        val tvTermsCondition2: TextView = itemView!!.findViewById(R.id.tv_tc2)
        val tvTermsCondition3: TextView = itemView!!.findViewById(R.id.tv_tc3)
        val ivCall: ImageView = itemView!!.findViewById(R.id.ivCall)
        val tvCall: TextView = itemView!!.findViewById(R.id.tvCall)
        val llGlobalSupport: LinearLayout = itemView!!.findViewById(R.id.llGlobalSupport)
        val tvTimings: TextView = itemView!!.findViewById(R.id.tvTimings)


        /**
         * Registers the fragment as click listener on six views and as text watcher on the three
         * input fields, which is how onClick and onTextChanged receive their events.
         */
        init {
            ivCall.setOnClickListener(this@SignUpFragment)
            tvCall.setOnClickListener(this@SignUpFragment)
            tvContinue.setOnClickListener(this@SignUpFragment)
            tvAlreadyHaveAccuont.setOnClickListener(this@SignUpFragment)
            ivHideShow.setOnClickListener(this@SignUpFragment)
            tvTermsCondition2.setOnClickListener(this@SignUpFragment)

            etEmail.addTextChangedListener(this@SignUpFragment)
            etMob.addTextChangedListener(this@SignUpFragment)
            etPassword.addTextChangedListener(this@SignUpFragment)
        }
    }
}
