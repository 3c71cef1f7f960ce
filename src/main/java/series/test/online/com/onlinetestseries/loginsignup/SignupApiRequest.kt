/*
 * Volley string request that registers the user and triggers an OTP. Its parameters come from the
 * fragment and the shared Country holder when Volley builds the body.
 */
package series.test.online.com.onlinetestseries.loginsignup

import com.android.volley.AuthFailureError
import com.android.volley.Response
import com.android.volley.toolbox.StringRequest
import kotlin.jvm.internal.Ref
import series.test.online.com.onlinetestseries.model.loginsignupmodels.Country
import series.test.online.com.onlinetestseries.webservices.PostParameters

class SignupApiRequest(private val fragment: MobileVerificationFragment, private val country: Ref.ObjectRef<Country>, private val isOtpResend: Boolean, private val apiUrl: Ref.ObjectRef<String>, method: Int, url: String?, listener: Response.Listener<String?>?, errorListener: Response.ErrorListener?) : StringRequest(method, url, listener, errorListener) {
    @Throws(AuthFailureError::class)
    override fun getParams(): Map<String, String> {
        // isOtpResend is fixed when the request is constructed, whereas email, password, mobile
        // and the sign-up flag are read live from the fragment.
        return PostParameters.userSignup(
                fragment.mActivity,
                fragment.mEmail,
                fragment.mPwd,
                fragment.mMob,
                country.element.mobileCode,
                country.element.countryCode,
                isOtpResend,
                fragment.isFromSignUp)
    }
}
