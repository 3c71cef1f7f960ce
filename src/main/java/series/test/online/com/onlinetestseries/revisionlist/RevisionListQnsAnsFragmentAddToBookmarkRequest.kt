/*
 * Volley string request that sends a bookmark entry for the question currently shown by
 * RevisionListQnsAnsFragment. Its parameters are built in getParams from the fragment's live
 * state, so they match the question that is current when Volley sends it.
 */
package series.test.online.com.onlinetestseries.revisionlist

import com.android.volley.AuthFailureError
import com.android.volley.Response
import com.android.volley.toolbox.StringRequest
import series.test.online.com.onlinetestseries.webservices.PostParameters

class RevisionListQnsAnsFragmentAddToBookmarkRequest(private val fragment: RevisionListQnsAnsFragment, private val note: String, method: Int, url: String, listener: Response.Listener<String>,
                                                     errorListener: Response.ErrorListener
) : StringRequest(method, url, listener, errorListener) {
    @Throws(AuthFailureError::class)
    override fun getParams(): Map<String, String> {
        // currentQnsIndex is read as one-based: for index 3, the package and paper ids come from
        // subjectTopicDetailModels[2]; an index of 0, or one past the list size, throws
        // IndexOutOfBoundsException.
        val params = PostParameters.makeAddToBookmarkListParams(fragment.mContext, fragment.subjectTopicDetailModels[fragment.currentQnsIndex - 1].getPackageId(), fragment.subjectTopicDetailModels[fragment.currentQnsIndex - 1].getPaperId(), fragment.quesModel.id, note, "bookmark")
        return params
    }
}
