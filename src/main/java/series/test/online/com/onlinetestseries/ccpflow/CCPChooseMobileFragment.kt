/*
 * Shows a grid of mobile numbers taken from the JSON in the "ccp_data" argument, and when the next
 * card is tapped it posts a resend-OTP request for the selected number.
 * onFragmentViewHolderCreated parses the arguments into name, mTitle and the MobileNumber list,
 * which it shares with ChooseNumberAdapter. onClick then reads the selection back from that same
 * list, checks it and sends the request. On a "success" status the response is forwarded with the
 * original arguments to CCPOtpFragment. mContext is set in onAttach and cleared in onDetach, so
 * every UI call checks it or isAdded first.
 */
package series.test.online.com.onlinetestseries.ccpflow

import android.app.Activity
import android.content.Context
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.widget.Toast

import androidx.cardview.widget.CardView
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.android.volley.AuthFailureError
import com.android.volley.DefaultRetryPolicy
import com.android.volley.Response
import com.android.volley.VolleyError
import com.android.volley.toolbox.StringRequest

import org.json.JSONException
import org.json.JSONObject

import series.test.online.com.onlinetestseries.AppController
import series.test.online.com.onlinetestseries.BaseMaterialFragment
import series.test.online.com.onlinetestseries.R
import series.test.online.com.onlinetestseries.adapter.ChooseNumberAdapter
import series.test.online.com.onlinetestseries.constant.Constants
import series.test.online.com.onlinetestseries.utils.ValidationUtils
import series.test.online.com.onlinetestseries.webservices.PostParameters
import series.test.online.com.onlinetestseries.webservices.VolleyResponseErrorHandler
import series.test.online.com.onlinetestseries.webservices.WebServiceConstants

class CCPChooseMobileFragment : BaseMaterialFragment(), View.OnClickListener {
    /**
     * Holds the host activity only between onAttach and onDetach; it is null otherwise.
     */
    var mContext: FragmentActivity? = null
    private var ccpData = ""
    /**
     * Tag under which the OTP request is added to the shared request queue.
     */
    private var MOBILE_OTP_ID = "mobile_otp_no"
    /**
     * Stays uninitialized when "mobile_numbers" is absent or empty, which is why getSelectedMobile
     * checks isInitialized.
     */
    lateinit var  list : ArrayList<MobileNumber>
    private var name = ""

    private var mTitle = ""

    override fun onFragmentViewHolderCreated(viewHolder: BaseFragmentViewHolder?, savedInstanceState: Bundle?) {
        super.onFragmentViewHolderCreated(viewHolder, savedInstanceState)

        if(arguments != null) {
            ccpData = arguments!!.getString("ccp_data","")
            mTitle = arguments!!.getString("title","")
        }

        setTitle(mTitle)

        // A non-empty ccpData that is not valid JSON makes the JSONObject constructor throw here.
        if(!TextUtils.isEmpty(ccpData)){
            val obj = JSONObject(ccpData)
            name = obj.optString("name")
            val mobile_numbers = obj.optJSONArray("mobile_numbers")

            if(mobile_numbers != null){
                if(mobile_numbers.length() > 0){
                    list = ArrayList()
                    // Skips blanks and the literal "null", which optString returns for JSON null
                    // entries; for example ["9876543210", null, ""] yields a one-item list.
                    for (i in 0..mobile_numbers.length() -1){
                        val number = mobile_numbers.optString(i)

                        if(!TextUtils.isEmpty(number) && !(number.equals("null",ignoreCase = true))){
                            val mobileNUmber = MobileNumber()
                            mobileNUmber.isSelected = false
                            mobileNUmber.number = number
                            list.add(mobileNUmber)
                        }
                    }

                    // The adapter gets the same list instance, so any isSelected flag set on its
                    // items is what getSelectedMobile later reads.
                    val adapter = ChooseNumberAdapter(mContext,list)
                    // Lays the numbers out three per row.
                    fragmentViewHolder.rec_mobile_numbers.layoutManager = GridLayoutManager(mContext,3)
                    fragmentViewHolder.rec_mobile_numbers.adapter = adapter
                }
            }
        }
    }

    override fun getFragmentLayout(): Int {
        return R.layout.fragment_ccpchoose_mobile
    }

    override fun createFragmentViewHolder(view: View): CCPMobileFragmentViewHolder {
        return CCPMobileFragmentViewHolder(view)
    }

    override fun getFragmentViewHolder(): CCPMobileFragmentViewHolder {
        return super.getFragmentViewHolder() as CCPMobileFragmentViewHolder
    }

    /**
     * Nothing is saved or restored, because the screen is rebuilt from the fragment arguments each
     * time.
     */
    override fun onRestoreInstanceState(viewHolder: BaseFragmentViewHolder?, savedInstance: Bundle?) {

    }

    override fun onSaveInstanceState(fragmentViewHolder: BaseFragmentViewHolder?, outState: Bundle?) {

    }

    override fun onAttach(context: Context?) {
        super.onAttach(context)
        onAttachToContext(context)
    }

    /**
     * Older platforms call this overload instead of the Context one; both route to
     * onAttachToContext, so mContext is set either way.
     */
    override fun onAttach(activity: Activity?) {
        super.onAttach(activity)
        onAttachToContext(activity as Context?)
    }

    private fun onAttachToContext(context: Context?) {
        if(context != null)
            // Throws ClassCastException if the host is not a FragmentActivity.
            mContext = context as FragmentActivity
    }

    override fun onDetach() {
        super.onDetach()
        mContext = null
    }

    /**
     * Handles taps on cv_next, registered by the view holder.
     */
    override fun onClick(v: View?) {
        val mobileNumber = getSelectedMobile()
        if (validateFields(mobileNumber))
            checkResendOtpRequest(mobileNumber)
    }

    private fun validateFields(mobileNumber : String): Boolean {
        if (TextUtils.isEmpty(mobileNumber)) {
            if (mContext != null) {
                Toast.makeText(mContext, getString(R.string.please_select_phone_number), Toast.LENGTH_SHORT).show()
            }
            return false
        }
        return true
    }

    /**
     * Shows the loading dialog only while attached. Both listeners hide it before doing anything
     * else.
     */
    private fun checkResendOtpRequest(mobileNumber: String) {
        if (mContext != null)
            showLoadingDialog(mContext!!, getString(R.string.loading))
        val request = object : StringRequest(
                Method.POST, WebServiceConstants.RESEND_OTP_FOR_CCP,
                Response.Listener {
                    hideLoadingDialog()
                    // An empty or invalid response body falls to the generic error message in the
                    // else branch.
                    if (ValidationUtils.validateObject(it)) {
                        val jsonObject = try {
                            JSONObject(it)
                        } catch (e: JSONException) {
                            // getString needs an attached fragment, so errors are reported only
                            // while isAdded.
                            if (isAdded)
                                VolleyResponseErrorHandler(mContext as Activity?).handleErrorMessage(getString(R.string.error_msg))
                            return@Listener
                        }
                        val status = jsonObject.optString("status")

                        // Any status other than "success" just dismisses the dialog with no
                        // message.
                        if (status.equals("success", true)) {
                            val fragmentCCPOtpFragment = CCPOtpFragment()
                            val bundle = Bundle()
                            bundle.putString("ccp_data",ccpData)
                            bundle.putString("title",mTitle)
                            bundle.putString("mobile_number",mobileNumber)
                            bundle.putString("prevOtpSendTime", jsonObject.optString("prevOtpSendTime"))
                            // Falls back to Constants.COUNTDOWN_TIMER when the response lacks
                            // resendOtpWaitTime.
                            bundle.putInt("resendOtpWaitTime", jsonObject.optInt("resendOtpWaitTime", Constants.COUNTDOWN_TIMER))
                            bundle.putString("maskedMobileNumber", jsonObject.optString("maskedMobileNumber"))
                            fragmentCCPOtpFragment.arguments = bundle
                            addToBackStack(mContext,fragmentCCPOtpFragment)
                        }
                    } else
                        if (isAdded)
                            VolleyResponseErrorHandler(mContext as Activity?)
                                    .handleErrorMessage(getString(R.string.error_msg))
                }, Response.ErrorListener { error ->
            hideLoadingDialog()
            // Unlike the success path, this does not check isAdded, so mContext may be null here.
            VolleyResponseErrorHandler(mContext as Activity?).handleError(error)
        }) {
            @Throws(AuthFailureError::class)
            override fun getParams(): Map<String, String> {
                // Volley calls this when it builds the POST body; name and mobileNumber are
                // captured from this fragment and call.
                return PostParameters.resendOtpCCP(mContext,name,mobileNumber,"")
            }
        }
        request.setShouldCache(false)
        // One attempt with a 90 000 ms timeout: zero retries, and a backoff multiplier of 1.0.
        request.retryPolicy = DefaultRetryPolicy(90000, 0, 1.0f)
        AppController.getInstance().addToRequestQueue(request, MOBILE_OTP_ID)
    }

    private fun getSelectedMobile(): String {
        var mobileNumber = ""
        if(this::list.isInitialized) {
            for (info in list) {
                if (info.isSelected)
                    // Has no break, so if several items are flagged the last one in list order
                    // wins; it returns "" when none are flagged.
                    mobileNumber = info.number
            }
        }
        return mobileNumber
    }

    inner class CCPMobileFragmentViewHolder(view: View) : BaseFragmentViewHolder(view) {
         /**
          * Looked up once when the holder is built; onFragmentViewHolderCreated sets its layout
          * manager and adapter.
          */
         var rec_mobile_numbers : RecyclerView = view.findViewById(R.id.rec_mobile_numbers)
         var cv_next : CardView = view.findViewById(R.id.cv_next)

        init {
            cv_next.setOnClickListener(this@CCPChooseMobileFragment)
        }
    }
}
