/*
 * Shows a web page inside a WebView, loaded from a fixed base URL plus a relative path passed in
 * the "tc_url" argument. Once the view holder exists, setDataView shows a loading dialog, then
 * loads the page. The dialog is hidden when a page finishes loading. Taps on mailto: links open an
 * email send intent, tel: links open the dialer, and every other link loads in the same WebView.
 */
package series.test.online.com.onlinetestseries

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.net.MailTo
import android.net.Uri
import android.os.Bundle
import android.view.View
import android.webkit.WebView
import android.webkit.WebViewClient

import java.lang.ref.WeakReference

import series.test.online.com.onlinetestseries.webservices.WebServiceConstants

class TermsAndConditionFragment : BaseMaterialFragment() {
    /**
     * Relative path read from the "tc_url" argument, or an empty string if the key is absent, and
     * appended to the base URL in setDataView.
     */
    lateinit var url: String

    lateinit var mActivity: Activity
    /**
     * Read by the mailto handler, which sends the email intent only while the activity is still
     * reachable.
     */
    lateinit var mActivityRef: WeakReference<Activity>

    override fun onAttach(activity: Activity?) {
        super.onAttach(activity)
        // The `!!` throws if the framework passes a null activity.
        mActivity = activity!!
        mActivityRef = WeakReference(mActivity)
    }

    override fun onFragmentViewHolderCreated(viewHolder: BaseFragmentViewHolder?, savedInstanceState: Bundle?) {
        super.onFragmentViewHolderCreated(viewHolder, savedInstanceState)
        // Must run before setDataView, because that method reads url when it builds the address to
        // load.
        if (arguments != null) url = arguments!!.getString("tc_url", "")
        setTitle("Terms and Conditions")
        setDataView()
    }

    override fun getFragmentViewHolder(): TermsAndConditionFragmentViewHolder {
        return super.getFragmentViewHolder() as TermsAndConditionFragmentViewHolder
    }

    private fun setDataView() {
        val webView : WebView = getFragmentViewHolder().webView
        showLoadingDialog(activity, getString(R.string.please_wait))
        webView.setLayerType(View.LAYER_TYPE_SOFTWARE, null)
        webView.settings.javaScriptEnabled = true
        webView.webViewClient = object : WebViewClient() {
            // Every branch returns true, so the WebView never navigates on its own. For mailto:,
            // the email intent is sent and the page reloads, but only if the activity is still
            // alive; otherwise nothing happens. For tel:, the dialer opens with the number filled
            // in. Any other URL is loaded into this same view, so links stay inside the app.
            override fun shouldOverrideUrlLoading(view: WebView, url: String): Boolean {
                if (url.startsWith("mailto:")) {
                    val emailActivity = mActivityRef.get()
                    if (emailActivity != null) {
                        val mailTo = MailTo.parse(url)
                        // Only the recipient comes from the link; subject, body and CC are passed
                        // as empty strings.
                        val i = newEmailIntent(emailActivity, mailTo.to, "", "", "")
                        emailActivity.startActivity(i)
                        view.reload()
                        return true
                    }
                } else if (url.startsWith("tel:")) {
                    val intent = Intent(Intent.ACTION_DIAL, Uri.parse(url))
                    startActivity(intent)
                } else {
                    view.loadUrl(url)
                }
                return true
            }

            override fun onPageStarted(view: WebView?, url: String?, favicon: Bitmap?) {
                super.onPageStarted(view, url, favicon)
            }

            // Closes the dialog shown in setDataView. This also runs after each link that is
            // loaded in place.
            override fun onPageFinished(view: WebView?, url: String?) {
                hideLoadingDialog()
                super.onPageFinished(view, url)
            }
        }
        // For example, a "tc_url" of "terms.html" loads the base URL followed by "terms.html".
        webView.loadUrl(WebServiceConstants.BASE_URL_ONLINETEST + url)
    }

    override fun isShowOverFlowMenu(): Boolean {
        return false
    }

    override fun getFragmentLayout(): Int {
        return R.layout.fragment_terms_and_condition
    }

    override fun createFragmentViewHolder(view: View?): TermsAndConditionFragmentViewHolder {
        return TermsAndConditionFragmentViewHolder(view!!)
    }

    private fun newEmailIntent(context: Context, address: String, subject: String, body: String, cc: String): Intent {
        val intent = Intent(Intent.ACTION_SEND)
        intent.putExtra(Intent.EXTRA_EMAIL, arrayOf(address))
        intent.putExtra(Intent.EXTRA_TEXT, body)
        intent.putExtra(Intent.EXTRA_SUBJECT, subject)
        intent.putExtra(Intent.EXTRA_CC, cc)
        // The "message/rfc822" type limits the handlers offered to those that accept email-style
        // messages.
        intent.type = "message/rfc822"
        return intent
    }

    override fun onRestoreInstanceState(viewHolder: BaseFragmentViewHolder?, savedInstance: Bundle?) {}

    override fun onSaveInstanceState(fragmentViewHolder: BaseFragmentViewHolder?, outState: Bundle?) {}

    inner class TermsAndConditionFragmentViewHolder(view: View) : BaseFragmentViewHolder(view) {
        var webView : WebView = view.findViewById(R.id.web_view)
    }
}
