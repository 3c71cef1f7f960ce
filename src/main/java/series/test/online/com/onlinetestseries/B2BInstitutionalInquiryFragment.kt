/*
 * Shows the institutional inquiry page through InfoWebPageFragment, titled and keyed by these two
 * properties.
 */
package series.test.online.com.onlinetestseries

/** The institutional (B2B) inquiry page, kept in preferences under "b2b_institutional_inquiry". */
class B2BInstitutionalInquiryFragment : InfoWebPageFragment() {
    override val pageTitle = "B2B Institutional Inquiry"
    override val pagePreference = "b2b_institutional_inquiry"
}
