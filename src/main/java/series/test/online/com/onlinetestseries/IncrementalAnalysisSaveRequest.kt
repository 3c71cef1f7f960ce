/*
 * Builds the POST body for saving an incremental analysis. The values are read from the owning
 * fragment's fields and from the shared JSON holder at the moment Volley asks for parameters, not
 * when the request is constructed.
 */
package series.test.online.com.onlinetestseries

import com.android.volley.AuthFailureError
import com.android.volley.Response
import com.android.volley.toolbox.StringRequest

import java.util.Locale

import kotlin.jvm.internal.Ref

import org.json.JSONObject

import series.test.online.com.onlinetestseries.webservices.PostParameters

/**
 * The JSONObject is passed in a Ref holder, so whatever object the holder contains when getParams
 * runs is what gets sent.
 */
class IncrementalAnalysisSaveRequest(private val fragment: IncrementalAnalysisPagerTestFragment, private val jsonObject: Ref.ObjectRef<JSONObject>, method: Int, url: String, listener: Response.Listener<String>?, errorListener: Response.ErrorListener?) :
        StringRequest(method, url, listener, errorListener) {

    @Throws(AuthFailureError::class)
    override fun getParams(): MutableMap<String, String> {
        return PostParameters.makeSaveIncrementalTestParams(fragment.mContext,
                fragment.testId, fragment.packageId, fragment.sillyConceptualJsonArray.toString(),
                jsonObject.element.toString(), fragment.revisionListJsonArray.toString(),
                String.format(Locale.US, "%.2f", fragment.incrementalMarks + fragment.originalMarks.toFloat()),
                fragment.status)
    }
}
