/*
 * Shows the FAQ page through InfoWebPageFragment with this title and key.
 */
package series.test.online.com.onlinetestseries

/** The FAQ page, kept in preferences under "faqs". */
class FAQsFragment : InfoWebPageFragment() {
    override val pageTitle = "FAQs"
    override val pagePreference = "faqs"
}
