/*
 * Loads a results page into a WebView from the base URL plus the preference value stored under
 * "allen_result", under the title "Northwind Results". The host activity is captured in onAttach,
 * and setDataView runs once the view holder is created. The page is fetched behind a loading
 * dialog, which the WebViewClient closes when a page finishes. mailto links go to an email app,
 * tel links go to the dialer, and all other links load in place.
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

import androidx.fragment.app.FragmentActivity

import java.lang.ref.WeakReference

import series.test.online.com.onlinetestseries.utils.OnlineTestPreferences
import series.test.online.com.onlinetestseries.webservices.WebServiceConstants

class AllenResultsFragment : BaseMaterialFragment() {

    lateinit var mActivity: FragmentActivity
    /**
     * This is held weakly for the mail-link callback, which runs later from the WebView and must
     * cope with the activity being gone.
     */
    lateinit var mActivityRef: WeakReference<FragmentActivity>

    override fun onAttach(activity: Activity?) {
        super.onAttach(activity)
        if (activity != null) {
            this.mActivity = activity  as FragmentActivity
            this.mActivityRef = WeakReference(mActivity)
        }
    }

    /**
     * Whichever overload the framework calls, the host must be a FragmentActivity or the cast
     * throws.
     */
    override fun onAttach(context: Context?) {
        super.onAttach(context)
        if (context != null) {
            mActivity = context as FragmentActivity
            mActivityRef = WeakReference(mActivity)
        }
    }

    override fun onFragmentViewHolderCreated(viewHolder: BaseFragmentViewHolder?, savedInstanceState: Bundle?) {
        super.onFragmentViewHolderCreated(viewHolder, savedInstanceState)
        setTitle("Northwind Results")
        setDataView()
    }

    /**
     * This narrows the base holder type so webView can be reached, and the cast matches the holder
     * built in createFragmentViewHolder.
     */
    override fun getFragmentViewHolder(): AllenResultsFragmentViewHolder {
        return super.getFragmentViewHolder() as AllenResultsFragmentViewHolder
    }

    private fun setDataView() {
        val viewHolder = fragmentViewHolder
        val webView = viewHolder.webView

        if (mActivity != null) {
            showLoadingDialog(mActivity, getString(R.string.please_wait))
        }

        webView.setLayerType(View.LAYER_TYPE_SOFTWARE, null)
        webView.getSettings().setJavaScriptEnabled(true);
        webView.setWebViewClient(object : WebViewClient() {
            // No branch returns false, so links never fall back to the WebView's default handling.
            override fun shouldOverrideUrlLoading(view: WebView, url: String): Boolean {
                if (url.startsWith("mailto:")) {
                    try {
                        val activity = mActivityRef.get()

                        // With no live activity, the mailto link is ignored and the method ends at
                        // the final return true; an exception from parsing ends the same way after
                        // the stack trace is printed.
                        if (activity != null) {
                            val mt = MailTo.parse(url);
                            activity.startActivity(
                                newEmailIntent(
                                    activity,
                                    mt.getTo(),
                                    "",
                                    "",
                                    ""
                                )
                            )
                            view.reload()
                            return true
                        }
                    } catch (ex: Exception) {
                        ex.printStackTrace();
                    }

                } else if (url.startsWith("tel:")) {
                    // The number from the tel URI is placed in the dialer for the user to confirm.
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

            override fun onPageFinished(view: WebView?, url: String?) {
                // The dialog is hidden before the superclass callback, and this also runs for
                // every later page load.
                hideLoadingDialog()
                super.onPageFinished(view, url)

            }
        })

        if (mActivity != null) {

            // No slash is inserted between the two parts, so the stored value must carry any
            // separator it needs.
            val allenResultApi =
                WebServiceConstants.BASE_URL_ONLINETEST + OnlineTestPreferences.getString(
                    mActivity,
                    "allen_result"
                )
            webView.loadUrl(allenResultApi)
        }

    }


    override fun createFragmentViewHolder(view: View?): AllenResultsFragmentViewHolder {
        if (view != null)
            return AllenResultsFragmentViewHolder(view)
        else
            throw NullPointerException()
    }

    /**
     * Builds an ACTION_SEND intent with the address wrapped in an array, the form EXTRA_EMAIL
     * takes.
     */
    private fun newEmailIntent(
        context: Context,
        address: String,
        subject: String,
        body: String,
        cc: String
    ): Intent {
        val intent = Intent(Intent.ACTION_SEND)
        intent.putExtra(Intent.EXTRA_EMAIL, arrayOf(address))
        intent.putExtra(Intent.EXTRA_TEXT, body)
        intent.putExtra(Intent.EXTRA_SUBJECT, subject)
        intent.putExtra(Intent.EXTRA_CC, cc)
        intent.setType("message/rfc822")
        return intent
    }

    inner class AllenResultsFragmentViewHolder(view: View) : BaseFragmentViewHolder(view) {

        /**
         * The view is looked up once when the holder is built, so the layout from
         * getFragmentLayout must contain this id.
         */
        var webView: WebView = view.findViewById(R.id.wvAllenResult);
    }

    override fun getFragmentLayout(): Int {
        return R.layout.fragment_allen_results
    }

    override fun isShowOverFlowMenu(): Boolean {
        return false
    }

    /**
     * No state is saved or restored here, so recreating the view reloads the page from scratch.
     */
    override fun onRestoreInstanceState(viewHolder: BaseFragmentViewHolder?, savedInstance: Bundle?) {

    }

    override fun onSaveInstanceState(fragmentViewHolder: BaseFragmentViewHolder?, outState: Bundle?) {

    }
}
