/*
 * Fetches a list of top performers from a POST endpoint and shows it in a RecyclerView. When the
 * view holder is created, a Volley request tagged "toppers" is queued, with the fragment itself as
 * both success and error listener. onResponse checks that the fragment is still attached, that the
 * response is valid with a "success" status, and that toppers_list is non-empty. It then maps the
 * whole response into ToppersBaseModel and binds the list to a new adapter. mContext holds the
 * host activity only between attach and detach, so the call is skipped and late responses are
 * ignored when it is null.
 */
package series.test.online.com.onlinetestseries

import android.app.Activity
import android.content.Context
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.widget.LinearLayout

import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.android.volley.Request
import com.android.volley.Response
import com.android.volley.VolleyError
import com.android.volley.toolbox.StringRequest
import com.google.gson.Gson

import org.json.JSONObject

import series.test.online.com.onlinetestseries.adapter.ToppersAdapter
import series.test.online.com.onlinetestseries.interfaces.OnBackPressed
import series.test.online.com.onlinetestseries.model.Toppers
import series.test.online.com.onlinetestseries.model.ToppersBaseModel
import series.test.online.com.onlinetestseries.utils.OnlineTestLog
import series.test.online.com.onlinetestseries.utils.ValidationUtils
import series.test.online.com.onlinetestseries.webservices.PostParameters
import series.test.online.com.onlinetestseries.webservices.WebServiceConstants

class ToppersFragment : BaseMaterialFragment(), View.OnClickListener, Response.Listener<String>, Response.ErrorListener, OnBackPressed {

    lateinit var adapter: ToppersAdapter
    var mContext: FragmentActivity? = null
    /**
     * Assigned in createFragmentViewHolder; onResponse reaches the list and header views through
     * it.
     */
    lateinit var naHolder: ToppersViewHolder
    lateinit var linearLayoutManager: LinearLayoutManager

    var toppersList: ArrayList<Toppers> = ArrayList()

    /**
     * Passed as the tag with the request added to the queue.
     */
    val ID_TOPPERS : String = "toppers"

    inner class ToppersViewHolder(view: View) : BaseFragmentViewHolder(view) {
        internal val rvToppers: RecyclerView = view.findViewById(R.id.rvToppers)
        internal val llHeader: LinearLayout = view.findViewById(R.id.llHeader)
    }

    override fun onResponse(response: String?) {
        hideLoadingDialog()
        OnlineTestLog.e(String.format("Toppers of Northfield: (%s)", response))
        try {
            // A null or empty body does nothing beyond hiding the dialog.
            if (!TextUtils.isEmpty(response)) {
                val respObj = JSONObject(response)
                // Drops the response if the fragment has detached or its activity is finishing.
                if (mContext != null && !mContext!!.isFinishing && isAdded) {
                    if (ValidationUtils.validateVolleyResponse(respObj, mContext!!)) {
                        // The status check ignores case, so "SUCCESS" also passes.
                        if (respObj.has("status") && respObj.optString("status").equals("success", ignoreCase = true)) {
                            val NAList = respObj.optJSONArray("toppers_list")
                            // The raw JSON is checked first, so Gson parses only when toppers_list
                            // is a non-empty array.
                            if (NAList != null && NAList.length() > 0) {
                                val model = Gson().fromJson(response, ToppersBaseModel::class.java)
                                toppersList = model.toppers as ArrayList<Toppers>
                                naHolder.rvToppers!!.layoutManager = LinearLayoutManager(context, RecyclerView.VERTICAL, false)
                                // The header is only ever made visible here, never hidden again.
                                if(toppersList.size > 0) naHolder.llHeader.visibility = View.VISIBLE
                                if (mContext != null) {
                                    adapter = ToppersAdapter(toppersList!!)
                                    naHolder.rvToppers.setAdapter(adapter)
                                }
                            }
                        }
                    }
                }
            }
        } catch (e: Exception) {
            // Malformed JSON or mapping errors land here; the existing list and adapter are left
            // unchanged.
            e.printStackTrace()
        }
    }

    /**
     * On network or server errors, the dialog is closed and no message is shown.
     */
    override fun onErrorResponse(error: VolleyError?) {
        hideLoadingDialog()
    }

    override fun onAttach(context: Context?) {
        super.onAttach(context)
        // Both onAttach overloads route to one helper, so mContext is set whichever one the
        // platform calls.
        onAttachToContext(context)
    }

    override fun onAttach(activity: Activity?) {
        super.onAttach(activity)
        onAttachToContext(activity)
    }

    private fun onAttachToContext(context: Context?) {
        if (context != null) {
            // The cast throws if the host is not a FragmentActivity.
            mContext = context as FragmentActivity
        }
    }

    override fun onDetach() {
        super.onDetach()
        mContext = null
    }

    override fun onFragmentViewHolderCreated(viewHolder: BaseFragmentViewHolder?, savedInstanceState: Bundle?) {
        super.onFragmentViewHolderCreated(viewHolder, savedInstanceState)
        setTitle(String.format("Toppers of Northfield"))
        // Runs each time the view holder is created, so a recreated view fetches the list again.
        makeToppersAPICall()
    }

    override fun updateMyFlag(flag: Boolean) {

    }

    private fun makeToppersAPICall() {
        if (mContext == null) return
        try {
            showLoadingDialog(mContext, "Loading...")
            val jsonS = object : StringRequest(Request.Method.POST, WebServiceConstants.GET_TOPPERS_API, this, this){
                override fun getParams(): Map<String, String> {
                    // Form fields come from the dashboard parameters, computed when Volley builds
                    // the request body.
                    return PostParameters.setDashboardParams(mContext)
                }
            }
            // Caching is disabled, so each call goes to the network.
            jsonS.setShouldCache(false)
            AppController.getInstance().addToRequestQueue(jsonS, ID_TOPPERS)
        } catch (e: Exception) {
            println(e.toString())
        }
    }



    override fun onClick(v: View?) {
        when (v!!.id) {

        }
    }

    override fun createFragmentViewHolder(view: View): ToppersViewHolder {
        try {
            // Stored in naHolder so onResponse can bind the fetched list later.
            naHolder = ToppersViewHolder(view)
        } catch (e: Exception) {
            println(e.toString())
        }

        return naHolder
    }

    override fun getFragmentLayout(): Int {
        return R.layout.fragment_toppers
    }

    /**
     * No state is restored; the list is fetched again instead.
     */
    override fun onRestoreInstanceState(viewHolder: BaseFragmentViewHolder?, savedInstance: Bundle?) {

    }

    override fun onSaveInstanceState(fragmentViewHolder: BaseFragmentViewHolder?, outState: Bundle?) {

    }

}
