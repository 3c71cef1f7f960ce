/*
 * Builds a Volley string request whose form parameters come from
 * PostParameters.makeRevisionListParams. It passes the fragment's context along with the group id,
 * question id and enableER captured at construction.
 */
package series.test.online.com.onlinetestseries.bookmarklist

import android.content.Context
import com.android.volley.AuthFailureError
import com.android.volley.Response
import com.android.volley.toolbox.StringRequest
import series.test.online.com.onlinetestseries.webservices.PostParameters

class HitGetQuestionApiRequest (private val fragment: BookmarkListQnsAnsFragment, private val groupId: String, private val quesId: String, private val enableER: String, method: Int, url: String, listener: Response.Listener<String?>, errorListener: Response.ErrorListener) : StringRequest(method, url, listener, errorListener) {
    /**
     * Volley calls this while building the request body, so mContext is read at send time rather
     * than at construction.
     */
    @Throws(AuthFailureError::class)
    override fun getParams(): Map<String, String> {
        return PostParameters.makeRevisionListParams(
                fragment.mContext as Context,
                groupId,
                quesId,
                enableER)
    }
}
