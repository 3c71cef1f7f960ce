/*
 * The country list, the T&C values and the id being logged in as are kept in fields, so they
 * outlive the view when the user comes back from a later screen. A click goes to
 * makePreLoginRequest while no countries are loaded, and otherwise to makeNewLoginRequest, whose
 * reply picks the next screen. A multi-account reply loops through showAccountsDialog back into
 * makeNewLoginRequest with the picked id. Every network reply reads mActivity first and stops when
 * it is null or finishing. The list, the chosen Country and the T&C values go on in Bundles to
 * LoginWithPasswordFragment and SignUpFragment.
 */
package series.test.online.com.onlinetestseries.loginsignup

import android.app.Activity
import android.content.Context
import android.os.Build
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.view.WindowManager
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

import series.test.online.com.onlinetestseries.AppController
import series.test.online.com.onlinetestseries.BaseMaterialFragment
import series.test.online.com.onlinetestseries.R
import series.test.online.com.onlinetestseries.adapter.CountryFlagArrayAdapter
import series.test.online.com.onlinetestseries.model.loginsignupmodels.Country
import series.test.online.com.onlinetestseries.model.loginsignupmodels.LoginModel
import series.test.online.com.onlinetestseries.model.loginsignupmodels.PreLoginModel
import series.test.online.com.onlinetestseries.model.loginsignupmodels.User
import series.test.online.com.onlinetestseries.utils.AlertDialogHelper
import series.test.online.com.onlinetestseries.utils.CommonUtils
import series.test.online.com.onlinetestseries.utils.ValidationUtils
import series.test.online.com.onlinetestseries.webservices.PostParameters
import series.test.online.com.onlinetestseries.webservices.VolleyResponseErrorHandler
import series.test.online.com.onlinetestseries.webservices.WebServiceConstants

/**
 * First login screen. On open it loads the country list, the T&C link and the app-update flags
 * (GET_LOGIN_TOKEN). The user enters a mobile number or e-mail id and a country; login step one
 * (NEW_LOGIN) then tells whether the account exists ("true": password/OTP screen), is new
 * ("new-user": sign-up) or is one of several accounts ("multiple-account-exists": pick one).
 */
class LoginFragment : BaseMaterialFragment(), View.OnClickListener, Response.ErrorListener {

    /**
     * Set on attach and null after detach; every reply and click checks it first.
     */
    var mActivity: FragmentActivity? = null

    /**
     * Empty until GET_LOGIN_TOKEN returns countries. While it is empty, Continue and Sign up
     * reload it instead of going on.
     */
    private var mCountryList = ArrayList<Country>()
    /**
     * tcUrl and tcText are forwarded only to SignUpFragment, and they stay empty when the reply
     * leaves them out.
     */
    private var tcUrl = ""
    private var tcText = ""
    /**
     * The id sent to NEW_LOGIN: either the typed text or the user id of an account picked in the
     * dialog.
     */
    private var userId = ""
    /**
     * The picked account's masked id, as shown in the dialog. It is reset to empty for a typed id,
     * so only a dialog pick passes one on.
     */
    private var maskingId = ""

    /**
     * Queue tags, one per request type.
     */
    private val PRE_LOGIN_ID = "pre_login"
    private val NEW_LOGIN_ID = "new_login"

    override fun getFragmentLayout(): Int {
        return R.layout.fragment_login
    }

    override fun isShowOverFlowMenu(): Boolean {
        return false
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setTitle("Login")
        setNavigationIcon(-1)
        // The status bar colour can be set only from Lollipop on, so older devices keep the
        // default bar.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP && activity != null) {
            val window = activity!!.window
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
            // resources needs an attached fragment; onCreate runs after onAttach, so it is
            // available here.
            window.statusBarColor = resources.getColor(R.color.dark_theme)
        }
    }

    /**
     * Both overloads are overridden so mActivity is set whichever one the platform calls; a host
     * that is not a FragmentActivity makes the cast throw.
     */
    override fun onAttach(activity: Activity?) {
        super.onAttach(activity)
        if (activity != null) {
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
        // Cleared so replies arriving after detach return early.
        this.mActivity = null
    }

    override fun onFragmentViewHolderCreated(fragmentViewHolder: BaseFragmentViewHolder?, savedInstanceState: Bundle?) {
        super.onFragmentViewHolderCreated(fragmentViewHolder, savedInstanceState)
        // The list is kept across a return from the next screen, so it is loaded only once.
        if (mCountryList.isEmpty()) {
            makePreLoginRequest()
        } else {
            setCountryAdapter()
        }
    }

    override fun onClick(v: View?) {
        val activity = mActivity ?: return
        CommonUtils.hideKeypad(activity, activity.currentFocus)
        when (v!!.id) {
            R.id.tv_continue -> {
                // The id field is checked before the list, so an empty field never starts a
                // reload.
                if (TextUtils.isEmpty(fragmentViewHolder.etUserId.text.toString().trim())) {
                    Toast.makeText(activity, "Please enter mobile number or email id", Toast.LENGTH_SHORT).show()
                } else if (mCountryList.isEmpty()) {
                    // The first load failed or has not returned yet. This click retries it, and
                    // the user must tap Continue again once the list arrives.
                    makePreLoginRequest()
                } else {
                    userId = fragmentViewHolder.etUserId.text.toString().trim()
                    // Cleared because a typed id has no masked form; only showAccountsDialog sets
                    // one.
                    maskingId = ""
                    makeNewLoginRequest()
                }
            }
            R.id.tv_sign_up -> {
                // Sign up needs the country list for its Bundle, so the list is fetched first when
                // it is missing.
                if (mCountryList.isEmpty()) {
                    makePreLoginRequest()
                } else {
                    openSignUp()
                }
            }
        }
    }

    private fun makePreLoginRequest() {
        mActivity?.let { showLoadingDialog(it, getString(R.string.loading)) }
        val request = object : StringRequest(Request.Method.POST, WebServiceConstants.GET_LOGIN_TOKEN, Response.Listener<String> { response ->
            hideLoadingDialog()
            val activity = mActivity
            if (activity == null || activity.isFinishing) return@Listener
            // Text that fails validateObject gives a null model and is handled like a reply
            // without countries.
            val model = if (ValidationUtils.validateObject(response)) Gson().fromJson(response, PreLoginModel::class.java) else null
            // A reply without countries leaves the screen usable: Continue and Sign up ask again.
            if (model == null || model.countryList == null || model.countryList.isEmpty()) {
                // Shows the server's msg when there is one; otherwise the generic error text.
                val msg = model?.msg
                VolleyResponseErrorHandler(activity).handleErrorMessage(if (TextUtils.isEmpty(msg)) getString(R.string.error_msg) else msg)
                return@Listener
            }
            // The reply's list replaces the field outright, and the adapter is rebuilt from it
            // just below.
            mCountryList = model.countryList
            // Null T&C values become empty strings, so the sign-up Bundle never carries null for
            // them.
            tcUrl = model.tcUrl ?: ""
            tcText = model.tcText ?: ""
            setCountryAdapter()
            // == true treats a null flag as false, so no update dialog is shown for it; the
            // required flag below is read the same way.
            if (model.getIsUpdateAvailable() == true) {
                AlertDialogHelper.showAppUpdateDialog(activity, model.appUpdateTitle, model.appUpdateMessage,
                        model.getIsUpdateRequired() == true, null)
            }
        }, this) {
            override fun getParams(): Map<String, String> {
                return PostParameters.preLoginParams(mActivity)
            }
        }
        request.setShouldCache(false)
        // A 90-second timeout with zero retries means the request is sent once, and a timeout
        // lands in onErrorResponse.
        request.retryPolicy = DefaultRetryPolicy(90000, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT)
        AppController.getInstance().addToRequestQueue(request, PRE_LOGIN_ID)
    }

    private fun makeNewLoginRequest() {
        mActivity?.let { showLoadingDialog(it, getString(R.string.loading)) }
        // The spinner's adapter is built from mCountryList, so its selected position indexes that
        // list. The Country is fixed here, when the request is created, and is both sent and
        // forwarded.
        val country = mCountryList[fragmentViewHolder.spnCountry.selectedItemPosition]
        val request = object : StringRequest(Request.Method.POST, WebServiceConstants.NEW_LOGIN, Response.Listener<String> { response ->
            hideLoadingDialog()
            val activity = mActivity
            if (activity == null || activity.isFinishing) return@Listener
            if (!ValidationUtils.validateObject(response)) {
                VolleyResponseErrorHandler(activity).handleErrorMessage(getString(R.string.error_msg))
                return@Listener
            }
            val loginModel = Gson().fromJson(response, LoginModel::class.java)
            // The literal is the receiver, so a null status matches no branch and ends in the
            // message branch.
            if ("true".equals(loginModel.status, true)) {
                // The chosen id rides in the Country to the password/OTP screen, as it does to the
                // forgot-password screens.
                country.userId = userId
                // Empty unless the account was picked in the dialog.
                country.maskingId = maskingId
                val fragment = LoginWithPasswordFragment()
                val bundle = Bundle()
                // The keys are the KClass strings of LoginModel and Country, so the reading screen
                // must build the same strings to find them.
                bundle.putParcelable(LoginModel::class.toString(), loginModel)
                bundle.putParcelable(Country::class.toString(), country)
                bundle.putParcelableArrayList("country_list", mCountryList)
                bundle.putString("from", "login")
                fragment.arguments = bundle
                addToBackStack(activity, fragment)
            } else if ("new-user".equals(loginModel.status, true)) {
                openSignUp()
            } else if ("multiple-account-exists".equals(loginModel.status, true) && loginModel.userData != null) {
                // Reached only with non-null userData; without it, the reply's message is shown
                // instead.
                showAccountsDialog(activity, loginModel.userData, loginModel.message)
            } else {
                VolleyResponseErrorHandler(activity).handleErrorMessage(loginModel.message)
            }
        }, this) {
            override fun getParams(): Map<String, String> {
                // userId is read when Volley builds the body, while country was fixed when the
                // request was created.
                return PostParameters.newLoginParams(userId, country.mobileCode, country.countryCode, country.country, country.timeZone)
            }
        }
        request.setShouldCache(false)
        request.retryPolicy = DefaultRetryPolicy(90000, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT)
        // The same tag serves every step-one request, including the one after a dialog pick.
        AppController.getInstance().addToRequestQueue(request, NEW_LOGIN_ID)
    }

    /**
     * One radio button per account, showing its masked id; picking one asks step one again for
     * that account's user id.
     */
    private fun showAccountsDialog(activity: FragmentActivity, users: List<User>, msg: String?) {
        val dialogView = activity.layoutInflater.inflate(R.layout.layout_dialog_multiple_login_id, null)
        // create() builds the dialog without showing it, so the listener below can cancel it after
        // a pick.
        val dialog = android.app.AlertDialog.Builder(activity).create()
        val rgAccounts = dialogView.findViewById(R.id.rg_reasons) as RadioGroup
        (dialogView.findViewById(R.id.tv_title) as TextView).text = "Select Account"
        (dialogView.findViewById(R.id.tv_message) as TextView).text = msg
        for (user in users) {
            val radioButton = activity.layoutInflater.inflate(R.layout.item_radio_button_reasons, null) as RadioButton
            rgAccounts.addView(radioButton)
            // The text is the masked id the user sees; the tag holds the real user id that gets
            // sent.
            radioButton.text = user.maskedUserId
            radioButton.tag = user.userId
        }
        // Fires on the first check, so one tap both picks the account and closes the dialog.
        rgAccounts.setOnCheckedChangeListener { _, checkedId ->
            val selected = dialogView.findViewById(checkedId) as RadioButton
            // tag and text are read back into userId and maskingId before the retry, so the next
            // reply's Country carries both.
            userId = selected.tag.toString()
            maskingId = selected.text.toString()
            // The dialog closes before the new request shows its loading dialog.
            dialog.cancel()
            makeNewLoginRequest()
        }
        dialog.setView(dialogView)
        dialog.show()
    }

    private fun openSignUp() {
        val fragment = SignUpFragment()
        val bundle = Bundle()
        // SignUpFragment receives the list and the T&C values; the typed id is not passed on.
        bundle.putParcelableArrayList("country_list", mCountryList)
        bundle.putString("tc_url", tcUrl)
        bundle.putString("tc_text", tcText)
        fragment.arguments = bundle
        addToBackStack(mActivity, fragment)
    }

    /**
     * The device's country is preselected when it is in the list; otherwise the first entry.
     */
    private fun setCountryAdapter() {
        // Does nothing when detached.
        val activity = mActivity ?: return
        // A new adapter is built on each call, so the spinner always shows the current
        // mCountryList.
        fragmentViewHolder.spnCountry.adapter = CountryFlagArrayAdapter(activity, R.layout.item_country_dropdown_view, mCountryList)
        val countryCode = CommonUtils.getCountryCode(activity)
        if (!TextUtils.isEmpty(countryCode)) {
            // Linear scan in which the first case-insensitive match on countryCode is selected and
            // the loop stops.
            for (i in mCountryList.indices) {
                if (mCountryList[i].countryCode.equals(countryCode, true)) {
                    fragmentViewHolder.spnCountry.setSelection(i)
                    break
                }
            }
        }
    }

    /**
     * Shared by both requests: it hides the loading dialog, then shows the Volley error only while
     * attached.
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
        return LoginFragmentViewHolder(view!!)
    }

    /**
     * The cast holds because createFragmentViewHolder always builds this holder. The
     * fragmentViewHolder property used above calls this override, so etUserId and spnCountry
     * resolve without casts.
     */
    override fun getFragmentViewHolder(): LoginFragmentViewHolder {
        return super.getFragmentViewHolder() as LoginFragmentViewHolder
    }

    inner class LoginFragmentViewHolder(view: View) : BaseFragmentViewHolder(view) {
        val etUserId: EditText = view.findViewById(R.id.et_user_id)
        val spnCountry: Spinner = view.findViewById(R.id.spn_country_login)
        val tvContinue: TextView = view.findViewById(R.id.tv_continue)
        val tvSignUp: TextView = view.findViewById(R.id.tv_sign_up)

        init {
            tvContinue.setOnClickListener(this@LoginFragment)
            // Both buttons share onClick, which tells them apart by view id.
            tvSignUp.setOnClickListener(this@LoginFragment)
        }
    }
}
