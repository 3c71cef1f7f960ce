/*
 * Volley string request that submits the OTP typed by the user for verification, together with
 * account and country details.
 */
package series.test.online.com.onlinetestseries.loginsignup

import com.android.volley.AuthFailureError
import com.android.volley.Response
import com.android.volley.toolbox.StringRequest
import kotlin.jvm.internal.Ref
import series.test.online.com.onlinetestseries.model.loginsignupmodels.Country
import series.test.online.com.onlinetestseries.webservices.PostParameters

class OtpVerifyRequest(private val fragment: MobileVerificationFragment, private val country: Ref.ObjectRef<Country>, private val apiUrl: Ref.ObjectRef<String>, method: Int, url: String?, listener: Response.Listener<String?>?, errorListener: Response.ErrorListener?) : StringRequest(method, url, listener, errorListener) {
    @Throws(AuthFailureError::class)
    override fun getParams(): Map<String, String> {
        // The OTP is taken from the fragment's etOtp field when Volley builds the body. Text
        // changed after queueing but before sending is therefore included. The country holder must
        // be filled by then.
        return PostParameters.otpVerifyParams(
                fragment.mActivity,
                fragment.mEmail,
                fragment.mPwd,
                fragment.mMob,
                country.element.mobileCode,
                country.element.countryCode,
                fragment.fragmentViewHolder.etOtp.text.toString(),
                country.element.country,
                country.element.timeZone,
                fragment.isFromSignUp)
    }

}
