/*
 * onCreate parses the login reply once into userId and a User. The form is prefilled from that
 * User, and on Continue both fields are checked before they are posted. A successful reply marks
 * the user as activated in preferences, registers userId with MoEHelper and opens the dashboard
 * with the newest user data. mActivity is set on attach and cleared on detach. Each network
 * callback reads it first and, when it is null or finishing, does nothing past hiding the loading
 * dialog. Every failure ends in VolleyResponseErrorHandler.
 */
package series.test.online.com.onlinetestseries.loginsignup

import android.app.Activity
import android.content.Context
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.widget.EditText
import android.widget.TextView
import android.widget.Toast

import androidx.fragment.app.FragmentActivity

import com.android.volley.DefaultRetryPolicy
import com.android.volley.Request
import com.android.volley.Response
import com.android.volley.VolleyError
import com.android.volley.toolbox.StringRequest
import com.google.gson.Gson
import com.moe.pushlibrary.MoEHelper

import org.json.JSONObject

import series.test.online.com.onlinetestseries.AppController
import series.test.online.com.onlinetestseries.BaseMaterialFragment
import series.test.online.com.onlinetestseries.R
import series.test.online.com.onlinetestseries.model.loginsignupmodels.User
import series.test.online.com.onlinetestseries.utils.CommonUtils
import series.test.online.com.onlinetestseries.utils.OnlineTestPreferences
import series.test.online.com.onlinetestseries.utils.ValidationUtils
import series.test.online.com.onlinetestseries.webservices.PostParameters
import series.test.online.com.onlinetestseries.webservices.VolleyResponseErrorHandler
import series.test.online.com.onlinetestseries.webservices.WebServiceConstants

/**
 * Last sign-up step, opened when a login reply says other_details_required. It asks for the
 * user's name, and the e-mail id when the account has none, then goes to the dashboard. The
 * "info" argument is that login reply.
 */
class BasicInfoFragment : BaseMaterialFragment(), View.OnClickListener, Response.ErrorListener {

    /**
     * Held from attach to detach; null means the fragment is detached, and every callback below
     * checks it before touching the UI.
     */
    var mActivity: FragmentActivity? = null
    private var user: User? = null
    /**
     * Starts from the login reply's user_id and is replaced by the sign-up reply's when that has
     * one; the dashboard and MoEHelper receive this value.
     */
    private var userId = ""
    /**
     * Tag that goes with the sign-up request onto AppController's queue.
     */
    private val BASIC_INFO_ID = "basic_info"

    override fun getFragmentLayout(): Int {
        return R.layout.fragment_basic_info
    }

    override fun isShowOverFlowMenu(): Boolean {
        return false
    }

    /**
     * Both attach overloads are overridden so mActivity is set whichever one the platform calls; a
     * host that is not a FragmentActivity makes the cast throw.
     */
    override fun onAttach(activity: Activity?) {
        super.onAttach(activity)
        if (activity != null) {
            mActivity = activity as FragmentActivity
        }
    }

    override fun onAttach(context: Context?) {
        super.onAttach(context)
        if (context != null) {
            mActivity = context as FragmentActivity
        }
    }

    override fun onDetach() {
        super.onDetach()
        // Cleared so replies arriving after detach see null and return early.
        mActivity = null
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setTitle("Basic Info")
        setNavigationIcon(-1)
        arguments?.let {
            // With no "user_info" key, optString gives an empty string and Gson returns null for
            // it, so user stays null and the form starts blank.
            val info = JSONObject(it.getString("info", "{}"))
            userId = info.optString("user_id")
            user = Gson().fromJson(info.optString("user_info"), User::class.java)
        }
    }

    override fun onFragmentViewHolderCreated(fragmentViewHolder: BaseFragmentViewHolder?, savedInstanceState: Bundle?) {
        super.onFragmentViewHolderCreated(fragmentViewHolder, savedInstanceState)
        // The Elvis defaults keep a missing part from printing "null", and trim drops the joining
        // space: with only a first name, "First" + " " + "" becomes "First".
        val name = ((user?.realFname ?: "") + " " + (user?.realLname ?: "")).trim()
        getFragmentViewHolder().etName.setText(name)
        // The e-mail id is asked only when the account has none.
        if (TextUtils.isEmpty(user?.email)) {
            getFragmentViewHolder().etEmail.visibility = View.VISIBLE
        } else {
            getFragmentViewHolder().etEmail.visibility = View.GONE
            // The hidden field still holds the known e-mail id, so onClick's e-mail check and
            // getParams read it just like a typed one.
            getFragmentViewHolder().etEmail.setText(user!!.email)
        }
    }

    override fun onClick(v: View?) {
        // A click that lands after detach does nothing.
        val activity = mActivity ?: return
        CommonUtils.hideKeypad(activity, activity.currentFocus)
        // The name is checked first, so each click shows at most one toast; the e-mail check also
        // covers the hidden field, which holds the account's e-mail id.
        if (TextUtils.isEmpty(getFragmentViewHolder().etName.text.toString().trim())) {
            Toast.makeText(activity, "Please enter name", Toast.LENGTH_SHORT).show()
        } else if (!CommonUtils.isValidEmail(getFragmentViewHolder().etEmail.text.toString().trim())) {
            Toast.makeText(activity, "Please enter valid email id", Toast.LENGTH_SHORT).show()
        } else {
            makeBasicInfoRequest()
        }
    }

    private fun makeBasicInfoRequest() {
        // The loading dialog is shown only while attached; the reply listener and onErrorResponse
        // both hide it.
        mActivity?.let { showLoadingDialog(it, getString(R.string.loading)) }
        val request = object : StringRequest(Request.Method.POST, WebServiceConstants.BASIC_INFO_SIGNUP_API, Response.Listener<String> { response ->
            hideLoadingDialog()
            val activity = mActivity
            if (activity == null || activity.isFinishing) return@Listener
            // A reply that fails validateObject gets the generic error text instead of being
            // parsed.
            val jsonObj = if (ValidationUtils.validateObject(response)) JSONObject(response) else null
            if (jsonObj == null) {
                VolleyResponseErrorHandler(activity).handleErrorMessage(getString(R.string.error_msg))
                return@Listener
            }
            // An expired session ("failure") is handled inside validateVolleyResponse.
            if (!ValidationUtils.validateVolleyResponse(jsonObj, activity)) return@Listener
            // status is compared ignoring case, so "True" also counts as success; any other value
            // shows the reply's message.
            if (jsonObj.optString("status").equals("true", true)) {
                // userId is replaced only when the key is present; otherwise the one from the
                // login reply is kept.
                if (jsonObj.has("user_id")) userId = jsonObj.optString("user_id")
                OnlineTestPreferences.putBoolean(activity, "is_user_activated", true)
                // Registered with the userId settled just above, so it matches the id handed to
                // the dashboard.
                MoEHelper.getInstance(activity).setUniqueId(userId)
                // The reply's user_info is the updated one; without it the login's is used.
                val updatedUser = Gson().fromJson(jsonObj.optString("user_info"), User::class.java) ?: user
                // The chosen User is stamped with the final userId; when both Users are null, the
                // dashboard receives null.
                updatedUser?.setUserId(userId)
                CommonUtils.moveToDashboard(activity, true, updatedUser)
            } else {
                VolleyResponseErrorHandler(activity).handleErrorMessage(jsonObj.optString("message"))
            }
        }, this) {
            // Volley calls this when it builds the body, so the fields are read then and trimmed
            // the same way onClick checked them.
            override fun getParams(): Map<String, String> {
                return PostParameters.basicInfoParams(mActivity, getFragmentViewHolder().etName.text.toString().trim(),
                        getFragmentViewHolder().etEmail.text.toString().trim())
            }
        }
        request.setShouldCache(false)
        // A 90-second timeout with zero retries means Volley sends the request once; a timeout or
        // HTTP error goes to onErrorResponse.
        request.retryPolicy = DefaultRetryPolicy(90000, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT)
        AppController.getInstance().addToRequestQueue(request, BASIC_INFO_ID)
    }

    /**
     * Passing this as the error listener routes the request's Volley failures here; the dialog is
     * hidden even when the fragment is detached.
     */
    override fun onErrorResponse(error: VolleyError?) {
        hideLoadingDialog()
        if (mActivity != null) {
            VolleyResponseErrorHandler(mActivity).handleError(error)
        }
    }

    override fun onSaveInstanceState(fragmentViewHolder: BaseFragmentViewHolder?, outState: Bundle?) {
    }

    override fun onRestoreInstanceState(fragmentViewHolder: BaseFragmentViewHolder?, savedInstance: Bundle?) {
    }

    override fun createFragmentViewHolder(view: View?): BaseFragmentViewHolder {
        return BasicInfoFragmentViewHolder(view!!)
    }

    /**
     * Narrowed return type, so callers reach etName and etEmail without a cast; the cast holds
     * because createFragmentViewHolder always builds this holder.
     */
    override fun getFragmentViewHolder(): BasicInfoFragmentViewHolder {
        return super.getFragmentViewHolder() as BasicInfoFragmentViewHolder
    }

    inner class BasicInfoFragmentViewHolder(view: View) : BaseFragmentViewHolder(view) {
        val etName: EditText = view.findViewById(R.id.et_name)
        val etEmail: EditText = view.findViewById(R.id.et_email_id)
        val tvSubmit: TextView = view.findViewById(R.id.tv_continue)

        init {
            // The continue button is the only view wired to onClick, so onClick never checks which
            // view was tapped.
            tvSubmit.setOnClickListener(this@BasicInfoFragment)
        }
    }
}
