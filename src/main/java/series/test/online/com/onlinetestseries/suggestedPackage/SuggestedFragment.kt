/*
 * Shows a suggested-package screen: it first connects to Google Play Billing, then queries in-app
 * product details for the product ids passed in its arguments, and only when that query succeeds
 * does it post the suggested-package request to the server. The fragment is itself the Volley
 * listener and error listener, so onResponse and onErrorResponse get that request's outcome, hide
 * the loading dialog and pass a "success" payload to parseListingData. State is shared through
 * fields: mActivity set in onAttach, productList read in onCreate, and skuDetails and the cart id
 * set filled along the chain. Loading starts when the view holder is created, after attach and
 * create.
 */
package series.test.online.com.onlinetestseries.suggestedPackage

import android.app.Activity
import android.os.Bundle
import android.util.Log
import android.view.View
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.BillingClientStateListener
import com.android.billingclient.api.BillingResult
import com.android.billingclient.api.Purchase
import com.android.billingclient.api.PurchasesUpdatedListener
import com.android.billingclient.api.SkuDetails
import com.android.billingclient.api.SkuDetailsParams
import com.android.volley.DefaultRetryPolicy
import com.android.volley.Request
import com.android.volley.Response
import com.android.volley.VolleyError
import com.android.volley.toolbox.StringRequest
import org.json.JSONException
import org.json.JSONObject
import series.test.online.com.onlinetestseries.AppController
import series.test.online.com.onlinetestseries.BaseMaterialFragment
import series.test.online.com.onlinetestseries.R
import series.test.online.com.onlinetestseries.fragmentinterface.CheckoutCallback
import series.test.online.com.onlinetestseries.utils.OnlineTestLog
import series.test.online.com.onlinetestseries.utils.ValidationUtils
import series.test.online.com.onlinetestseries.utils.fabmenu.FloatingActionButton
import series.test.online.com.onlinetestseries.webservices.PostParameters
import series.test.online.com.onlinetestseries.webservices.VolleyResponseErrorHandler
import series.test.online.com.onlinetestseries.webservices.WebServiceConstants

class SuggestedFragment : BaseMaterialFragment(), Response.Listener<String>, Response.ErrorListener,
        View.OnClickListener, CheckoutCallback, PurchasesUpdatedListener {

    /**
     * Built in initInAppBillingClient and null before that, or for good if no activity was
     * attached when billing setup ran.
     */
    var billingClient: BillingClient? = null
    /**
     * Set from the billing query's result list right before the suggested-package request is sent.
     */
    internal var skuDetails: List<SkuDetails>? = null
    /**
     * Package ids the server reports as already in the cart; a set, so repeated ids are kept once,
     * and it is cleared before each refill.
     */
    private val mCartAddedIdSet = HashSet<String>()
    var mActivity: FragmentActivity? = null
    /**
     * Product ids used for the SKU query; while null, the query and therefore the
     * suggested-package request are skipped.
     */
    internal var productList: List<String>? = null
    internal var storeListingData: ArrayList<Any>? = ArrayList()
    private var selectedFilterValues: LinkedHashSet<String>? = LinkedHashSet()
    /**
     * Tag under which the request joins the shared queue, so queued calls can be found by this
     * name.
     */
    private val ID_SUGGESTED_PACKAGE_LISTING_API: String = "suggested_package_list"

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val arguments = this.arguments
        if (arguments != null) {
            // Stays null when the arguments carry no "product_list" entry.
            productList = arguments.getStringArrayList("product_list") as List<String>?
        }
    }

    override fun onAttach(activity: Activity?) {
        super.onAttach(activity)
        // The host must be a FragmentActivity; the cast throws for any other activity and for
        // null.
        this.mActivity = activity as FragmentActivity
    }


    override fun isShowFilterMenu(): Boolean {
        return true
    }

    override fun getFragmentLayout(): Int {
        return R.layout.fragment_suggested_package
    }

    override fun createFragmentViewHolder(view: View): BaseFragmentViewHolder {
        return SuggestedPackageFragmentViewHolder(view)
    }

    override fun getFragmentViewHolder(): SuggestedPackageFragmentViewHolder {
        return super.getFragmentViewHolder() as SuggestedPackageFragmentViewHolder
    }

    override fun onFragmentViewHolderCreated(viewHolder: BaseFragmentViewHolder, savedInstanceState: Bundle?) {
        super.onFragmentViewHolderCreated(viewHolder, savedInstanceState)
        setTitle(getString(R.string.suggested_package))
        getFragmentViewHolder().fabChat.setOnClickListener(this)
        // Cleared on every view holder creation, so filter choices from an earlier view do not
        // carry over.
        selectedFilterValues!!.clear()
        // Starts the whole load chain; no network request is made until billing setup reports OK.
        initInAppBillingClient()
    }

    private fun initInAppBillingClient() {
        if (mActivity == null) return

        // The listener passed to setListener routes purchase updates to onPurchasesUpdated on this
        // fragment.
        billingClient = BillingClient
                .newBuilder(mActivity!!)
                .enablePendingPurchases()
                .setListener(this).build()

        billingClient!!.startConnection(object : BillingClientStateListener {
            // Only logs the disconnect.
            override fun onBillingServiceDisconnected() {
                Log.e("onBillingServiceDisconn", "onBillingServiceDisconnected")
            }

            override fun onBillingSetupFinished(billingResult: BillingResult) {
                if (billingResult.responseCode == BillingClient.BillingResponseCode.OK) {
                    // The BillingClient is ready; query details of the listed products.

                    Log.e("onBillingSetupFinished", billingResult.toString())
                    // Checked again inside the OK branch before the client is used for the query.
                    if (billingClient!!.isReady) {
                        if (productList != null && mActivity != null) {
                            val params = SkuDetailsParams
                                    .newBuilder()
                                    .setSkusList(productList!!).setType(BillingClient.SkuType.INAPP)
                                    .build()
                            // The result arrives asynchronously; on any non-OK code skuDetails
                            // keeps its value and the suggested-package request is not made.
                            billingClient!!.querySkuDetailsAsync(params) { skuDetailsResult, skuItems ->
                                if (skuDetailsResult.responseCode == BillingClient.BillingResponseCode.OK
                                ) {
                                    skuDetails = skuItems
                                    makeSugggstedPackageAPICall()
                                }
                            }
                        }
                    }

                }
            }
        })
    }

    override fun callCheckout(id: String?, pos: Int, isAdded: Boolean, eduStoreData: Any?) {

    }

    override fun callRemoveAndAdd(removeId: String?, addId: String?, position: Int, isAdded: Boolean) {

    }

    override fun onPurchasesUpdated(billingResult: BillingResult?, purchases: MutableList<Purchase>?) {

    }

    override fun callDeleteItemFromCart(id: String?, eduStoreData: Any?) {

    }

    override fun callAddToCart(id: String?, pos: Int, eduStoreData: Any?) {

    }

    fun makeSugggstedPackageAPICall() {
        if (mActivity == null) {
            return
        }

        // Hidden again in both onResponse and onErrorResponse, whichever Volley calls.
        showLoadingDialog(mActivity, getString(R.string.loading))
        var strRequest: StringRequest = object : StringRequest(Request.Method.POST, WebServiceConstants.GET_SUGGESTED_PACKAGE,
                this@SuggestedFragment, this@SuggestedFragment) {
            // POST form fields come from the shared dashboard parameter builder for the attached
            // activity.
            override fun getParams(): Map<String, String> {
                return PostParameters.setDashboardParams(mActivity)
            }
        }

        // Caching is off so each call reaches the server.
        strRequest.setShouldCache(false)
        // A 90000 ms (90 s) timeout with 0 retries means a single attempt; the backoff multiplier
        // has no effect when there are no retries.
        strRequest.retryPolicy = DefaultRetryPolicy(
                90000,
                0,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT.toFloat()
        )


        AppController.getInstance().addToRequestQueue(strRequest, ID_SUGGESTED_PACKAGE_LISTING_API)

    }

    override fun onErrorResponse(error: VolleyError?) {
        if (mActivity == null) return

        hideLoadingDialog()

        // getString needs the fragment attached to a context, so the message is shown only while
        // isAdded is true.
        if (isAdded) {
            VolleyResponseErrorHandler(mActivity).handleErrorMessage(getString(R.string.error_msg))
        }
    }

    override fun onResponse(response: String?) {
        if (mActivity == null) return

        hideLoadingDialog()

        OnlineTestLog.d(String.format(" Response handled: (%s)", "" + response))

        // An empty or invalid body, or a finishing activity, stops here; the error message is
        // shown only if the fragment is still attached.
        if (mActivity == null || mActivity!!.isFinishing || !ValidationUtils.validateObject(response)) {
            if (mActivity != null && isAdded) {
                VolleyResponseErrorHandler(mActivity).handleErrorMessage(getString(R.string.error_msg))
            }
            return
        }

        try {
            val volleyJsonParser = JSONObject(response)

            // When the shared validator rejects the JSON, this method returns without any message
            // of its own.
            if (!ValidationUtils.validateVolleyResponse(volleyJsonParser, mActivity)) {
                return
            }

            // Status is compared ignoring case, so "Success" also matches; any status other than
            // success or error is ignored.
            if (volleyJsonParser.optString("status").equals("success", true)) {
                // The raw string is parsed a second time into a new JSONObject.
                parseListingData(JSONObject(response))
            } else if (volleyJsonParser.optString("status").equals("error", true)) {
                VolleyResponseErrorHandler(mActivity).handleErrorMessage(volleyJsonParser.optString("msg"))
            }
        } catch (e: JSONException) {
            e.printStackTrace()
        }
    }

    fun parseListingData(jsonObj: JSONObject) {
        // Replaced with a new empty list on every parse.
        storeListingData = arrayListOf()
        // If "cart_package_ids" is missing, optJSONArray returns null and the loop below is skipped.
        val cartAddedPackageIds = jsonObj.optJSONArray("cart_package_ids")

        mCartAddedIdSet.clear()
        // Example: ids ["12","15","12"] loop three times but leave two entries in the set.
        for (i in 0 until (cartAddedPackageIds?.length() ?: 0)) {
            mCartAddedIdSet.add(cartAddedPackageIds.optString(i))
        }


    }

    override fun onClick(v: View?) {


    }

    override fun onSaveInstanceState(fragmentViewHolder: BaseFragmentViewHolder?, outState: Bundle?) {

    }

    override fun onRestoreInstanceState(viewHolder: BaseFragmentViewHolder?, savedInstance: Bundle?) {

    }


    /**
     * Looks up the chat button and list by id when constructed; each cast throws if the layout
     * lacks that id or it holds another view type.
     */
    class SuggestedPackageFragmentViewHolder(view: View) : BaseFragmentViewHolder(view) {
        val fabChat: FloatingActionButton = getViewById(R.id.fab_chat) as FloatingActionButton
        val recyclerView: RecyclerView = getViewById(R.id.edu_store_recycler_view) as RecyclerView

        init {
            // A LinearLayoutManager with no orientation given lays the list out vertically.
            recyclerView.layoutManager = LinearLayoutManager(rootView.context)
        }

    }

}
