/*
 * Subclasses supply a title and a preference key, and everything else happens when the view holder
 * is created: the title is set, a loading dialog opens, the WebView gets a client, and the URL is
 * built from the base URL plus the stored path. The client takes over every link tap, so
 * navigation never leaves the fragment, and only mailto and tel links start other apps. When no
 * app handles one of those links, the tap only prints a stack trace. The dialog stays up until the
 * client's first onPageFinished.
 */
package series.test.online.com.onlinetestseries

import android.content.ActivityNotFoundException
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.View
import android.webkit.WebView
import android.webkit.WebViewClient

import series.test.online.com.onlinetestseries.utils.OnlineTestPreferences
import series.test.online.com.onlinetestseries.webservices.WebServiceConstants

/**
 * An info page in a WebView: the base URL joined to the path the dashboard kept in preferences under
 * [pagePreference]. Links stay in the WebView; mailto and tel links go to the email and dialer apps.
 */
abstract class InfoWebPageFragment : BaseMaterialFragment() {

    /**
     * Passed to setTitle each time the view holder is created.
     */
    abstract val pageTitle: String
    /**
     * Key that OnlineTestPreferences is read with; the value is appended unchanged to
     * WebServiceConstants.BASE_URL_ONLINETEST.
     */
    abstract val pagePreference: String

    override fun onFragmentViewHolderCreated(viewHolder: BaseFragmentViewHolder?, savedInstanceState: Bundle?) {
        super.onFragmentViewHolderCreated(viewHolder, savedInstanceState)
        setTitle(pageTitle)
        val webView = (fragmentViewHolder as InfoWebPageViewHolder).webView
        // Shown once per view creation and hidden by onPageFinished, which also runs for each
        // later link loaded in the view.
        showLoadingDialog(activity, getString(R.string.please_wait))
        // The pages need their own scripts to run, so JavaScript is switched on before anything
        // loads.
        webView.settings.javaScriptEnabled = true
        webView.webViewClient = object : WebViewClient() {
            override fun shouldOverrideUrlLoading(view: WebView, url: String): Boolean {
                try {
                    when {
                        url.startsWith("mailto:") -> startActivity(Intent(Intent.ACTION_SENDTO, Uri.parse(url)))
                        url.startsWith("tel:") -> startActivity(Intent(Intent.ACTION_DIAL, Uri.parse(url)))
                        else -> view.loadUrl(url)
                    }
                } catch (ex: ActivityNotFoundException) {
                    ex.printStackTrace()
                }
                // Returning true in every branch tells the WebView the client has dealt with the
                // URL, so a page load inside the view only happens through view.loadUrl.
                return true
            }

            override fun onPageFinished(view: WebView?, url: String?) {
                hideLoadingDialog()
                super.onPageFinished(view, url)
            }
        }
        // The path is read fresh on each view creation. Example: a stored path "pages/invite"
        // loads the base URL followed directly by "pages/invite", with no separator added.
        webView.loadUrl(WebServiceConstants.BASE_URL_ONLINETEST + OnlineTestPreferences.getString(activity, pagePreference))
    }

    override fun createFragmentViewHolder(view: View?): InfoWebPageViewHolder {
        // The base class passes the inflated root, and the non-null assertion throws if it ever
        // passes null.
        return InfoWebPageViewHolder(view!!)
    }

    inner class InfoWebPageViewHolder(view: View) : BaseFragmentViewHolder(view) {
        var webView: WebView = view.findViewById(R.id.wv_info_page)
    }

    override fun getFragmentLayout(): Int {
        return R.layout.fragment_info_web_page
    }

    override fun isShowOverFlowMenu(): Boolean {
        return false
    }

    /**
     * No state is kept, because the page reloads from the stored path whenever the view is created
     * again.
     */
    override fun onRestoreInstanceState(viewHolder: BaseFragmentViewHolder?, savedInstance: Bundle?) {}

    override fun onSaveInstanceState(fragmentViewHolder: BaseFragmentViewHolder?, outState: Bundle?) {}
}
