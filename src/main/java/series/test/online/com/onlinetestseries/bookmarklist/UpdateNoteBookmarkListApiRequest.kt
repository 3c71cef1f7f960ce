/*
 * Builds a Volley string request that sends a note for the fragment's current question. Its
 * parameters come from PostParameters.makeUpdateNoteBookmarkListParams with the fixed type
 * "bookmark".
 */
package series.test.online.com.onlinetestseries.bookmarklist

import android.content.Context
import com.android.volley.AuthFailureError
import com.android.volley.Response
import com.android.volley.toolbox.StringRequest
import series.test.online.com.onlinetestseries.webservices.PostParameters

open class UpdateNoteBookmarkListApiRequest (private val fragment: BookmarkListQnsAnsFragment, private val note: String, method: Int, url: String, listener: Response.Listener<String?>, errorListener: Response.ErrorListener) : StringRequest(method, url, listener, errorListener) {
    /**
     * The question id is read from fragment.quesModel when Volley builds the body. If quesModel
     * changes before sending, the newer id goes out.
     */
    @Throws(AuthFailureError::class)
    override fun getParams(): Map<String, String> {
        return PostParameters.makeUpdateNoteBookmarkListParams(
                fragment.mContext as Context,
                fragment.quesModel.getId(),
                note,
                "bookmark")
    }

}
