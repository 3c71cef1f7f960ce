/*
 * Volley string request that fetches a revision-list question for a given group id and question
 * id, with enableER passed along unchanged.
 */
package series.test.online.com.onlinetestseries.revisionlist

import com.android.volley.AuthFailureError
import com.android.volley.Response
import com.android.volley.toolbox.StringRequest
import series.test.online.com.onlinetestseries.webservices.PostParameters

class RevisionListQnsAnsFragmentHitGetQuestionRequest(private val fragment: RevisionListQnsAnsFragment, private val groupId: String, private val quesId: String, private val enableER: String,
                                                      method: Int, url: String,
                                                      listener: Response.Listener<String>,
                                                      errorListener: Response.ErrorListener
) : StringRequest(method, url, listener, errorListener) {
    @Throws(AuthFailureError::class)
    override fun getParams(): Map<String, String> {
        // Parameters are built only when Volley asks for them; only the fragment's context is read
        // from the fragment, and the ids and flag come from the constructor.
        val params = PostParameters.makeRevisionListParams(fragment.mContext, groupId, quesId, enableER)
        return params
    }
}
