/*
 * Volley string request that asks the server for a missed-call number for mobile verification.
 * Volley calls getParams while building the body of POST or PUT requests, so the user's details
 * are read from MobileVerificationFragment at send time, not at construction.
 */
package series.test.online.com.onlinetestseries.loginsignup

import com.android.volley.AuthFailureError
import com.android.volley.Response
import com.android.volley.toolbox.StringRequest
import kotlin.jvm.internal.Ref
import series.test.online.com.onlinetestseries.model.loginsignupmodels.Country
import series.test.online.com.onlinetestseries.webservices.PostParameters

class MissedCallNumberRequest(private val fragment: MobileVerificationFragment, private val country: Ref.ObjectRef<Country>, private val apiUrl: Ref.ObjectRef<String>, method: Int, url: String?, listener: Response.Listener<String?>?, errorListener: Response.ErrorListener?) : StringRequest(method, url, listener, errorListener) {
    @Throws(AuthFailureError::class)
    override fun getParams(): Map<String, String> {
        // Mobile and country codes come from the shared Country holder, whose element must be set
        // before the request is sent.
        return PostParameters.getMissedCallNumberParams(
                fragment.mActivity,
                fragment.mEmail,
                fragment.mPwd,
                fragment.mMob,
                country.element.mobileCode,
                country.element.countryCode,
                fragment.isFromSignUp)
    }
}
