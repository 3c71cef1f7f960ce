/*
 * Shows a newsletter subscription page inside a WebView. The address is taken from the preference
 * stored under "newsletter", with the email from the fragment arguments appended. onAttach stores
 * the activity and onCreate reads the email, then view holder creation sets the title and calls
 * setDataView. setDataView shows a loading dialog, configures the WebView and starts the load, and
 * the dialog closes when a page finishes. setDataView reads both lateinit fields, so attach and
 * onCreate must have set them first.
 */
package series.test.online.com.onlinetestseries

import android.app.Activity
import android.graphics.Bitmap
import android.os.Bundle
import android.view.View
import android.webkit.WebView
import android.webkit.WebViewClient
import series.test.online.com.onlinetestseries.utils.OnlineTestPreferences

class NewsSubcriptionFragment : BaseMaterialFragment()
{
    inner class AboutAllenFragmentViewHolder(view: View)
        : BaseFragmentViewHolder(view)
    {
        var webView: WebView = view.findViewById(R.id.wvNewsLetterSubscription)

    }

    /**
     * This is set only in onCreate and only when arguments exist, so callers must pass arguments
     * before setDataView reads it.
     */
    lateinit var emailId: String
    lateinit var mActivity: Activity

    override fun onAttach(activity: Activity?)
    {
        super.onAttach(activity)
        // The host activity must be non-null, because it is kept for reading the stored newsletter
        // address.
        mActivity = activity!!
    }

    override fun onFragmentViewHolderCreated(viewHolder: BaseFragmentViewHolder?, savedInstanceState: Bundle?)
    {
        super.onFragmentViewHolderCreated(viewHolder, savedInstanceState)
        setTitle("Stay Updated with our Newsletter")
        setDataView()
    }
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val bundle = arguments
        if (bundle != null)
        {
            // If the EMAIL key is missing, this becomes an empty string, so the address ends in
            // "&EMAIL=".
            emailId = bundle.getString("EMAIL", "")
        }
    }
    override fun getFragmentViewHolder(): AboutAllenFragmentViewHolder
    {
        // The cast holds because createFragmentViewHolder always builds this holder type.
        return super.getFragmentViewHolder() as AboutAllenFragmentViewHolder
    }
    private fun setDataView()
    {
        val webView = getFragmentViewHolder().webView
        showLoadingDialog(activity, getString(R.string.please_wait))
        webView.setLayerType(View.LAYER_TYPE_SOFTWARE, null)
        webView.settings.javaScriptEnabled = true
        webView.webViewClient = object : WebViewClient() {
            // Every link is loaded back into the same WebView, which keeps navigation inside the
            // fragment.
            override fun shouldOverrideUrlLoading(view: WebView, url: String): Boolean {
                view.loadUrl(url)
                return true
            }
            override fun onPageStarted(
                view: WebView?,
                url: String?,
                favicon: Bitmap?
            ) {
                super.onPageStarted(view, url, favicon)
            }
            override fun onPageFinished(view: WebView?, url: String?) {
                // The dialog is shown once but hidden on any page finish, including later pages
                // and redirects.
                hideLoadingDialog()
                super.onPageFinished(view, url)
            }
        }
        // The stored value is expected to already carry a query string, because "&" is appended
        // directly. For example, "BASE?id=1" with email "user" becomes "BASE?id=1&EMAIL=user", and
        // the email is not encoded.
        webView.loadUrl(OnlineTestPreferences.getString(mActivity, "newsletter") +
                "&EMAIL=$emailId")
    }
    override fun createFragmentViewHolder(view: View?): AboutAllenFragmentViewHolder {
        return AboutAllenFragmentViewHolder(view!!)
    }
    override fun getFragmentLayout(): Int {
        return R.layout.fragment_newsletter_subscription
    }
    override fun isShowOverFlowMenu(): Boolean {
        // This screen shows no overflow menu.
        return false
    }
    override fun onRestoreInstanceState(viewHolder: BaseFragmentViewHolder?, savedInstance: Bundle?)
    {
    }

    override fun onSaveInstanceState(fragmentViewHolder: BaseFragmentViewHolder?, outState: Bundle?)
    {
    }
}
