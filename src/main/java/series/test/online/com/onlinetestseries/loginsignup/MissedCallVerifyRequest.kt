/*
 * Volley string request that checks whether the missed call for the user's mobile number was
 * received. Its form fields are built lazily in getParams from the fragment's current fields and
 * the shared Country holder.
 */
package series.test.online.com.onlinetestseries.loginsignup

import com.android.volley.AuthFailureError
import com.android.volley.Response
import com.android.volley.toolbox.StringRequest
import kotlin.jvm.internal.Ref
import series.test.online.com.onlinetestseries.model.loginsignupmodels.Country
import series.test.online.com.onlinetestseries.webservices.PostParameters

class MissedCallVerifyRequest(private val fragment: MobileVerificationFragment, private val country: Ref.ObjectRef<Country>, private val apiUrl: Ref.ObjectRef<String>, method: Int, url: String?, listener: Response.Listener<String?>?, errorListener: Response.ErrorListener?) : StringRequest(method, url, listener, errorListener) {
    @Throws(AuthFailureError::class)
    override fun getParams(): Map<String, String> {
        // Unlike the number request, this one also sends the fragment's sid plus the country name
        // and time zone. The country holder must hold a Country when Volley builds the body.
        return PostParameters.missedCallVerifyParams(
                fragment.mActivity,
                fragment.mEmail,
                fragment.mPwd,
                fragment.mMob,
                country.element.mobileCode,
                country.element.countryCode,
                fragment.getSid(),
                country.element.country,
                country.element.timeZone,
                fragment.isFromSignUp)
    }
}
