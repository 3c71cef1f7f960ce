/*
 * Shows the student's masked mobile number as read-only and asks for a second number. It then
 * posts both numbers to an OTP-sending endpoint and, on success, opens the OTP verification
 * screen. initView runs once the view holder exists, reading the student model from the arguments
 * and finding the country flag URL. Both values are kept in fields for the later request and
 * response. A tap on the send button runs validation, then the Volley request, whose result comes
 * back to onResponse or onErrorResponse on this fragment.
 */
package series.test.online.com.onlinetestseries.classroomtallentex

import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.Spinner
import android.widget.TextView
import android.widget.Toast

import com.android.volley.Request
import com.android.volley.Response
import com.android.volley.VolleyError
import com.android.volley.toolbox.StringRequest
import com.google.gson.Gson
import com.squareup.picasso.Picasso

import series.test.online.com.onlinetestseries.AppController
import series.test.online.com.onlinetestseries.BaseMaterialFragment
import series.test.online.com.onlinetestseries.R
import series.test.online.com.onlinetestseries.utils.OnlineTestLog
import series.test.online.com.onlinetestseries.utils.ValidationUtils
import series.test.online.com.onlinetestseries.webservices.PostParameters
import series.test.online.com.onlinetestseries.webservices.VolleyResponseErrorHandler
import series.test.online.com.onlinetestseries.webservices.WebServiceConstants

class MobileVerificationTallentexClassroomFragment : BaseMaterialFragment(), View.OnClickListener, Response.Listener<String>, Response.ErrorListener {

    /**
     * Set only in initView from the arguments. The arguments must contain it, or the first read at
     * the line showing the masked number throws.
     */
    lateinit var tallentexStudentModel : TallentexStudentModel
    /**
     * Tag under which the OTP request is added to the shared request queue.
     */
    protected val ID_TALLENTEX_MULTIPLE_MOB_OTP = "tallentex_multiple_mobile_otp"
    /**
     * Empty unless a country entry with code "in" is found. It is forwarded to the next screen as
     * flagUrl.
     */
    var contryFlag = ""

    private fun initView() {
        setTitle("Mobile Verification")

        if(arguments != null) {
            // The key is the KClass's toString text, the same convention used when bundling
            // SendOtpMultiMobileModel below. The !! throws if that key is absent.
            tallentexStudentModel = arguments!!.getParcelable<TallentexStudentModel>(TallentexStudentModel::class.toString())!!
        }

        // Disabled so that only the second number can be edited.
        fragmentViewHolder.etMobile1.setText(tallentexStudentModel.maskedMobileNumber)
        fragmentViewHolder.etMobile1.isEnabled = false
        if(!TextUtils.isEmpty(tallentexStudentModel.msg)) {
            fragmentViewHolder.llMsgTop.visibility = View.VISIBLE
            fragmentViewHolder.tvMsgDuplicate.text = tallentexStudentModel.msg
        } else {
            // INVISIBLE rather than GONE keeps the banner's space in the layout.
            fragmentViewHolder.llMsgTop.visibility = View.INVISIBLE
        }

        // Use the flag of the India entry for both number fields
        for(i in 0 until tallentexStudentModel.countryWiseMobileCode.size) {
            // Case-insensitive, so "IN" also matches. Only the first matching entry is used.
            if(tallentexStudentModel.countryWiseMobileCode[i].countryCode.equals("in", true)) {
                contryFlag = tallentexStudentModel.countryWiseMobileCode[i].imgPath
                break
            }
        }

        // Skips Picasso entirely when no flag was found, leaving both images unchanged.
        if(!TextUtils.isEmpty(contryFlag)) {
            Picasso.get().load(contryFlag).into(fragmentViewHolder.ivFlag1)
            Picasso.get().load(contryFlag).into(fragmentViewHolder.ivFlag2)
        }

    }

    override fun onFragmentViewHolderCreated(viewHolder: BaseFragmentViewHolder?, savedInstanceState: Bundle?) {
        super.onFragmentViewHolderCreated(viewHolder, savedInstanceState)
        initView()
    }

    /**
     * tvSendSms is the only view given this listener, so v is not inspected.
     */
    override fun onClick(v: View?) {
        if(isValidFields()) {
           sendSmsMultiMobAPiCall()
        }
    }

    private fun isValidFields() : Boolean {
        // Only emptiness is checked; the number's length and format are not validated here.
        if(TextUtils.isEmpty(fragmentViewHolder.etMobile2.text)) {
            fragmentViewHolder.etMobile2.error = "Please enter mobile"
            Toast.makeText(activity,"Please enter mobile",Toast.LENGTH_SHORT).show()
            return false
        }
        return true
    }


    protected fun sendSmsMultiMobAPiCall() {
        showLoadingDialog(activity, getString(R.string.loading))
        // The fragment is passed as both success and error listener, so results arrive in
        // onResponse and onErrorResponse.
        val smsRequest = object : StringRequest(Request.Method.POST, WebServiceConstants.TALLENTEX_MULTIPLE_OTP_SEND_API, this, this) {
            override fun getParams(): Map<String, String> {
                // Volley calls getParams when it builds the request body, so etMobile2 is read
                // then. Both numbers get a "91-" prefix and are joined with a comma. For example,
                // 9876543210 and 9123456780 become "91-9876543210,91-9123456780". The unmasked
                // stored number is sent, not the masked one shown.
                return PostParameters.setTallentexSendOtpMultipleMobile(activity, "91-"+tallentexStudentModel.mobileNumber+","+"91-"+fragmentViewHolder.etMobile2.text.toString())
            }
        }

        AppController.getInstance().addToRequestQueue(smsRequest, ID_TALLENTEX_MULTIPLE_MOB_OTP)
    }

    override fun onResponse(response: String?) {
        // Runs before the detached check so the dialog is dismissed on every path.
        hideLoadingDialog()
        // The response may arrive after the fragment is detached, when activity is null.
        if (activity == null) {
            return
        }
        OnlineTestLog.d(String.format(" Response handled: (%s)", "" + response))
        // A response failing validateObject falls through to the generic error message.
        if (ValidationUtils.validateObject(response)) {
            val model = Gson().fromJson<SendOtpMultiMobileModel>(response, SendOtpMultiMobileModel::class.java)
            if (model.status.equals("success", true)) {
                val fragment = OtpVerifyTallentexClassroomFragment()
                // Copies dob, roll number and flag URL into the response model so the next
                // fragment gets everything from one Parcelable. The "from" value marks which route
                // opened it.
                model.dob = tallentexStudentModel.dob
                model.rollNumber = tallentexStudentModel.rollNumber
                model.flagUrl = contryFlag
                val bundle = Bundle()
                bundle.putParcelable(SendOtpMultiMobileModel::class.toString(), model)
                bundle.putString("from", "double_mobile")
                fragment.arguments = bundle
                BaseMaterialFragment.addToBackStack(activity, fragment)
            } else {
                // Shows the server's OTP message when the status is anything other than "success".
                VolleyResponseErrorHandler(activity).handleErrorMessage(model.msg_otp)
            }

        } else {
            VolleyResponseErrorHandler(activity).handleErrorMessage(getString(R.string.error_msg))
        }
    }

    override fun onErrorResponse(error: VolleyError?) {
        hideLoadingDialog()
        if (activity != null) {
            VolleyResponseErrorHandler(activity).handleError(error)
        }

    }


    /**
     * The cast holds because createFragmentViewHolder only ever builds this holder type.
     */
    override fun getFragmentViewHolder():MobileVerificationTallentexClassroomFragmentViewHolder {
        return super.getFragmentViewHolder() as MobileVerificationTallentexClassroomFragmentViewHolder
    }
    override fun createFragmentViewHolder(view: View): MobileVerificationTallentexClassroomFragmentViewHolder {
        return MobileVerificationTallentexClassroomFragmentViewHolder(view)
    }

    override fun getFragmentLayout(): Int {
        return R.layout.fragment_mobile_verification_tallentex_classroom
    }

    /**
     * Inner so it can register the enclosing fragment as the click listener.
     */
    inner class MobileVerificationTallentexClassroomFragmentViewHolder : BaseMaterialFragment.BaseFragmentViewHolder {

        val llMob1 : LinearLayout
        val llMob2 : LinearLayout
        val spnCountry1 : Spinner
        val spnCountry2 : Spinner
        val etMobile1 : EditText
        val etMobile2 : EditText
        val tvSendSms : TextView
        val llMsgTop : LinearLayout
        val tvMsgDuplicate : TextView
        val ivFlag1 : ImageView
        val ivFlag2 : ImageView

        constructor(view: View) : super(view) {
            llMob1 = view.findViewById(R.id.ll_mob1)
            llMob2 = view.findViewById(R.id.ll_mob2)
            spnCountry1 = view.findViewById(R.id.spn_country1)
            spnCountry2 = view.findViewById(R.id.spn_country2)
            etMobile1 = view.findViewById(R.id.et_mobile_number1)
            etMobile2 = view.findViewById(R.id.et_mobile_number2)
            tvSendSms = view.findViewById(R.id.tv_send_sms)
            llMsgTop = view.findViewById(R.id.ll_error_top)
            tvMsgDuplicate = view.findViewById(R.id.tv_msg_duplicate_mob)
            ivFlag1 = view.findViewById(R.id.iv_flag1)
            ivFlag2 = view.findViewById(R.id.iv_flag2)

            tvSendSms.setOnClickListener(this@MobileVerificationTallentexClassroomFragment)
        }
    }


    override fun isShowOverFlowMenu(): Boolean {
        return false
    }

    /**
     * Nothing is saved or restored here; initView rebuilds the fields from the arguments each time
     * the view holder is created.
     */
    override fun onSaveInstanceState(fragmentViewHolder: BaseMaterialFragment.BaseFragmentViewHolder?, outState: Bundle?) {

    }

    override fun onRestoreInstanceState(viewHolder: BaseMaterialFragment.BaseFragmentViewHolder?, savedInstance: Bundle?) {

    }

}
