/*
 * Builds a Volley string request that adds the fragment's current question to a bookmark list,
 * together with the given note. The method, URL and listeners go straight to StringRequest, and
 * only the form parameters are built here.
 */
package series.test.online.com.onlinetestseries

import android.content.Context
import com.android.volley.AuthFailureError
import com.android.volley.Response
import com.android.volley.toolbox.StringRequest
import series.test.online.com.onlinetestseries.webservices.PostParameters

class IncrementalAnalysisQnsAnsBookmarkRequest(private val fragment: IncrementalAnalysisQnsAnsFragment, private val note:String,
    method: Int,
                                                            url: String?,
                                                            listener: Response.Listener<String>?,
                                                            errorListener: Response.ErrorListener?
) :
    StringRequest(
        method,
        url,
        listener,
        errorListener
    ) {

    @Throws(AuthFailureError::class)
    override fun getParams(): MutableMap<String, String> {
        // The ids are read from the fragment when Volley asks for the body, not when the request
        // is built, so any change made before sending is picked up. The last argument is always
        // the fixed text "bookmark".
        return PostParameters.makeAddToBookmarkListParams(
            fragment.mContext as Context?,
            fragment.packageId,
            fragment.testId,
            fragment.questionId,
            note,
            "bookmark"
        )
    }
}
