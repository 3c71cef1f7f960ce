/*
 * Builds and drives a settings screen: when its view holder is ready, flags read from
 * OnlineTestPreferences decide which cards and headers are shown, seed the two subscription
 * switches and may start a fetch of social-media links. A single onClick routes each tap by view
 * id to a pushed fragment, an external intent, logout or a rate-us dialog, while onCheckedChanged
 * turns user switch toggles into Volley POST requests whose results are written back to the same
 * preferences. The shared state is mContext, which is set on attach, cleared on detach and checked
 * before most work, and socialMedia, which the fetch fills and the icon taps read. The inner view
 * holder registers this fragment as every listener in its init block, so any new clickable view
 * needs both a registration there and a branch in onClick.
 */
package series.test.online.com.onlinetestseries

import android.app.Activity
import android.app.Dialog
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.net.Uri
import android.os.Bundle
import android.os.Handler
import android.text.TextUtils
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.Window
import android.view.WindowManager
import android.widget.CompoundButton
import android.widget.EditText
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.Switch
import android.widget.TextView
import android.widget.Toast

import androidx.cardview.widget.CardView
import androidx.fragment.app.FragmentActivity

import com.android.volley.DefaultRetryPolicy
import com.android.volley.Response
import com.android.volley.toolbox.StringRequest
import com.facebook.login.LoginManager
import com.google.gson.Gson

import org.json.JSONObject

import series.test.online.com.onlinetestseries.moengage.MoEngageEventConstant
import series.test.online.com.onlinetestseries.signup.ChangePasswordFragment
import series.test.online.com.onlinetestseries.utils.CommonUtils
import series.test.online.com.onlinetestseries.utils.OTEditText
import series.test.online.com.onlinetestseries.utils.OnlineTestLog
import series.test.online.com.onlinetestseries.utils.OnlineTestPreferences
import series.test.online.com.onlinetestseries.utils.UpdateRateStatusService
import series.test.online.com.onlinetestseries.utils.ValidationUtils
import series.test.online.com.onlinetestseries.webservices.PostParameters
import series.test.online.com.onlinetestseries.webservices.WebServiceConstants

class SettingFragment : BaseMaterialFragment(), View.OnClickListener,
    CompoundButton.OnCheckedChangeListener {

    /**
     * Volley request tag passed to AppController's queue by both hitWhatsappSubscriptionApi and
     * hitSmsSubscriptionApi.
     */
    val WHATSAPP_ID = "whatsapp_id";
    /**
     * Volley request tag used when socialMediaApi queues its request.
     */
    val SOCIAL_MEDIA = "social_media";
    val SUBSCRIBE = "news_subscribe";
    /**
     * Host activity, set by onAttachToContext and nulled in onDetach. Volley callbacks and the
     * delayed rate-us dialog can run after detach, which is why most code here tests it for null
     * first.
     */
    var mContext: FragmentActivity? = null
    /**
     * Starts as an empty SocialMedia, so every link field the icon handlers read stays null until
     * socialMediaApi succeeds with a non-empty "links" object; until then those taps show the
     * coming-soon toast.
     */
    var socialMedia = SocialMedia();

    /**
     * Both onAttach overloads go through onAttachToContext, so mContext is set whichever one the
     * framework calls; if both run, the same host is stored twice.
     */
    override fun onAttach(context: Context?) {
        super.onAttach(context)
        onAttachToContext(context)
    }

    override fun onAttach(activity: Activity?) {
        super.onAttach(activity)
        onAttachToContext(activity)
    }

    /**
     * A null context leaves mContext unchanged. A host that is not a FragmentActivity makes the
     * cast throw ClassCastException, so this fragment must live in a FragmentActivity.
     */
    private fun onAttachToContext(context: Context?) {
        if (context != null) {
            mContext = context as FragmentActivity?
        }
    }

    override fun onDetach() {
        super.onDetach()
        // Cleared so that late callbacks see null and skip their UI work instead of touching a
        // dead activity.
        mContext = null
    }

    /**
     * Runs once the view holder exists and the listeners are registered. It fills every piece of
     * view state from preferences, so nothing has to be restored from the saved bundle.
     */
    override fun onFragmentViewHolderCreated(
        viewHolder: BaseFragmentViewHolder?,
        savedInstanceState: Bundle?
    ) {
        super.onFragmentViewHolderCreated(viewHolder, savedInstanceState)
        setTitle(getString(R.string.item_setting))
        // Without a host none of the preference-driven setup runs, and the layout keeps its
        // default visibilities.
        if (mContext != null) {
            if (OnlineTestPreferences.getString(mContext, "gsd_call_availability") != null) {
                // The stored availability is wrapped in the label; a stored value of "10 AM - 6
                // PM" gives "Call (10 AM - 6 PM)". A missing value leaves the layout's own text.
                fragmentViewHolder.tvCallAvailability.text =
                    "Call (" + OnlineTestPreferences.getString(
                        mContext,
                        "gsd_call_availability"
                    ) + ")"
            }

            // The switches are set before the user can touch them. Because isPressed is false for
            // these calls, onCheckedChanged makes no API request.
            // "whatsapp_subs" is true while the dashboard offers the subscription, i.e. not subscribed.
            fragmentViewHolder.svWhatsapp.isChecked =
                !OnlineTestPreferences.getBoolean(mContext, "whatsapp_subs", false);
            // Unlike the first switch, "sms_subs" maps straight onto the switch: true means
            // checked.
            fragmentViewHolder.svSms.isChecked =
                OnlineTestPreferences.getBoolean(mContext, "sms_subs", false);

            if (OnlineTestPreferences.getBoolean(mContext, "whatsapp_subs_enable", false))
                fragmentViewHolder.cvWhatsapp.visibility = View.VISIBLE;
            else
                fragmentViewHolder.cvWhatsapp.visibility = View.GONE;

            // When "feedback" is true, both the card and the tvRateUs header are shown. When it is
            // false, only the card is hidden and tvRateUs keeps whatever visibility the layout
            // gave it.
            if (OnlineTestPreferences.getBoolean(mContext, "feedback", false)) {
                fragmentViewHolder.cv_feedback.visibility = View.VISIBLE;
                fragmentViewHolder.tvRateUs.visibility = View.VISIBLE;
            } else {
                fragmentViewHolder.cv_feedback.visibility = View.GONE;
            }

            if (OnlineTestPreferences.getBoolean(mContext, "show_faqs", false))
                fragmentViewHolder.cvFAQs.visibility = View.VISIBLE;
            else
                fragmentViewHolder.cvFAQs.visibility = View.GONE;

            if (OnlineTestPreferences.getBoolean(mContext, "show_b2b", false))
                fragmentViewHolder.cvB2B.visibility = View.VISIBLE;
            else
                fragmentViewHolder.cvB2B.visibility = View.GONE;

            if (OnlineTestPreferences.getBoolean(mContext, "show_about_alllen", false))
                fragmentViewHolder.cvAboutAllen.visibility = View.VISIBLE;
            else
                fragmentViewHolder.cvAboutAllen.visibility = View.GONE;

            if (OnlineTestPreferences.getBoolean(mContext, "show_allen_result", false))
                fragmentViewHolder.cvAllenResult.visibility = View.VISIBLE;
            else
                fragmentViewHolder.cvAllenResult.visibility = View.GONE;

            if (OnlineTestPreferences.getBoolean(mContext, "show_allen_edublog", false))
                fragmentViewHolder.cvAllenEduBlog.visibility = View.VISIBLE;
            else
                fragmentViewHolder.cvAllenEduBlog.visibility = View.GONE;

            if (OnlineTestPreferences.getBoolean(mContext, "show_invite_friend", false)) {
                fragmentViewHolder.tvQuickLinks.visibility = View.VISIBLE;
                fragmentViewHolder.cvInviteAFriend.visibility = View.VISIBLE;
            } else {
                fragmentViewHolder.tvQuickLinks.visibility = View.GONE;
                fragmentViewHolder.cvInviteAFriend.visibility = View.GONE;
            }

            if (OnlineTestPreferences.getBoolean(mContext, "show_term_and_condition", false)) {
                fragmentViewHolder.tvTc.visibility = View.VISIBLE;
                fragmentViewHolder.cvTermsCondition.visibility = View.VISIBLE;
            } else {
                fragmentViewHolder.tvTc.visibility = View.GONE;
                fragmentViewHolder.cvTermsCondition.visibility = View.GONE;
            }

            // The links are fetched only when the social card is visible, so with this flag off
            // socialMedia stays empty.
            if (OnlineTestPreferences.getBoolean(mContext, "show_social_media_link", false)) {
                fragmentViewHolder.tvConnect.visibility = View.VISIBLE;
                fragmentViewHolder.cvSocialMedia.visibility = View.VISIBLE;
                socialMediaApi()
            } else {
                fragmentViewHolder.tvConnect.visibility = View.GONE;
                fragmentViewHolder.cvSocialMedia.visibility = View.GONE;
            }

            if (OnlineTestPreferences.getBoolean(mContext, "show_newsLetter_subscription", false)) {
                fragmentViewHolder.tvStayUpdated.visibility = View.VISIBLE;
                fragmentViewHolder.cvNewsLetter.visibility = View.VISIBLE;
            } else {
                fragmentViewHolder.tvStayUpdated.visibility = View.GONE;
                fragmentViewHolder.cvNewsLetter.visibility = View.GONE;
            }

            // The tvInfo header is shown when at least one of the five info cards is shown. For
            // example, only "show_b2b" true still shows it, and all five false hides it.
            if (OnlineTestPreferences.getBoolean(
                    mContext,
                    "show_faqs",
                    false
                ) || OnlineTestPreferences.getBoolean(
                    mContext,
                    "show_b2b",
                    false
                ) || OnlineTestPreferences.getBoolean(
                    mContext,
                    "show_about_alllen",
                    false
                ) || OnlineTestPreferences.getBoolean(
                    mContext,
                    "show_allen_result",
                    false
                ) || OnlineTestPreferences.getBoolean(
                    mContext,
                    "show_allen_edublog",
                    false
                )
            )
                fragmentViewHolder.tvInfo.visibility = View.VISIBLE;
            else
                fragmentViewHolder.tvInfo.visibility = View.GONE;

            // versionName of this package is shown, so "2.3.1" becomes "App Version : 2.3.1".
            // NameNotFoundException is only printed and leaves the layout's text.
            try {
                if (mContext != null) {
                    val pInfo = mContext!!.packageManager.getPackageInfo(mContext!!.packageName, 0)
                    val version = pInfo.versionName
                    fragmentViewHolder.tvVersion.text = "App Version : $version"
                }
            } catch (e: PackageManager.NameNotFoundException) {
                e.printStackTrace()
            }
        }
    }

    /**
     * Every view registered in SettingFragmentViewHolder's init lands here. v!! throws on a null
     * view, and an id with no branch is silently ignored.
     */
    override fun onClick(v: View?) {
        when (v!!.id) {

            // Opens the stored URL in an external app. If no installed app can handle ACTION_VIEW
            // for it, resolveActivity returns null and the tap does nothing, with no toast.
            R.id.cvAllenEduBlog -> {
                if (mContext != null) {
                    if (OnlineTestPreferences.getString(mContext, "allen_edublog") != null) {
                        val intent = Intent(Intent.ACTION_VIEW).apply {
                            data =
                                Uri.parse(
                                    OnlineTestPreferences.getString(
                                        mContext,
                                        "allen_edublog"
                                    )
                                )
                        }
                        if (intent.resolveActivity(mContext!!.packageManager) != null) {
                            startActivity(intent)
                        }
                    } else
                        Toast.makeText(mContext, getString(R.string.coming_soon), Toast.LENGTH_LONG)
                            .show()
                }

            }

            // The branches from here to cvInviteAFriend share one pattern: the preference key is
            // only tested for presence and is not passed on. Each destination fragment gets an
            // empty Bundle and is pushed with addToBackStack.
            R.id.cvAboutAllen -> {
                if (mContext != null) {
                    if (OnlineTestPreferences.getString(mContext, "about_allen") != null) {
                        val frag = AboutAllenFragment()
                        frag.arguments = Bundle()
                        addToBackStack(mContext!!, frag)
                    } else
                        Toast.makeText(mContext, getString(R.string.coming_soon), Toast.LENGTH_LONG)
                            .show()
                }
            }
            R.id.cvAllenResult -> {
                if (mContext != null) {
                    if (OnlineTestPreferences.getString(mContext, "allen_result") != null) {
                        val frag = AllenResultsFragment()
                        frag.arguments = Bundle()
                        addToBackStack(mContext!!, frag)
                    } else
                        Toast.makeText(mContext, getString(R.string.coming_soon), Toast.LENGTH_LONG)
                            .show()
                }
            }
            R.id.cvB2B -> {
                if (mContext != null) {
                    if (OnlineTestPreferences.getString(
                            mContext,
                            "b2b_institutional_inquiry"
                        ) != null
                    ) {
                        val frag = B2BInstitutionalInquiryFragment()
                        frag.arguments = Bundle()
                        addToBackStack(mContext!!, frag)
                    } else
                        Toast.makeText(mContext, getString(R.string.coming_soon), Toast.LENGTH_LONG)
                            .show()
                }
            }
            R.id.cvFAQs -> {
                if (mContext != null) {
                    if (OnlineTestPreferences.getString(mContext, "faqs") != null) {
                        val frag = FAQsFragment()
                        frag.arguments = Bundle()
                        addToBackStack(mContext!!, frag)
                    } else
                        Toast.makeText(mContext, getString(R.string.coming_soon), Toast.LENGTH_LONG)
                            .show()

                }

            }
            R.id.cvInviteAFriend -> {
                if (mContext != null) {
                    if (OnlineTestPreferences.getString(mContext, "invite_friend_url") != null) {
                        val frag = InviteAFriendFragment()
                        frag.arguments = Bundle()
                        addToBackStack(mContext!!, frag)
                    } else
                        Toast.makeText(mContext, getString(R.string.coming_soon), Toast.LENGTH_LONG)
                            .show()
                }
            }
            // mContext is passed without a null check; how a null host is handled is up to
            // CommonUtils.supportChatStart.
            R.id.cv_chat -> {
                CommonUtils.supportChatStart(mContext)
            }

            // Both the number and the availability must be stored. Having the number alone still
            // gives the coming-soon toast.
            R.id.cv_call -> {
                if (mContext != null) {
                    if (OnlineTestPreferences.getString(
                            mContext,
                            "gsd_contact_no"
                        ) != null && OnlineTestPreferences.getString(
                            mContext,
                            "gsd_call_availability"
                        ) != null
                    ) {

                        val numberToCall =
                            OnlineTestPreferences.getString(mContext, "gsd_contact_no")

                        val uri = Uri.parse("tel:$numberToCall")

                        // ACTION_DIAL only opens the dialer with the number filled in; the user
                        // still places the call, so no call permission is needed. Any failure to
                        // start it, such as no dialer app, ends in the catch toast.
                        val intent = Intent(Intent.ACTION_DIAL, uri)
                        try {
                            // The fragment's own context is used here rather than mContext;
                            // context!! throws if the fragment is already detached.
                            context!!.startActivity(intent)
                        } catch (e: Exception) {
                            Toast.makeText(
                                context,
                                "There is no calling supported activity available.",
                                Toast.LENGTH_SHORT
                            ).show()
                        }
                    } else
                        Toast.makeText(mContext, getString(R.string.coming_soon), Toast.LENGTH_LONG)
                            .show()
                }

            }

            R.id.cv_email -> {
                if (mContext != null) {
                    if (OnlineTestPreferences.getString(
                            mContext,
                            "gsd_email"
                        ) != null && OnlineTestPreferences.getString(
                            mContext, "gsd_email_subject"
                        ) != null
                    ) {
                        // The single stored address is wrapped in a one-element array because
                        // shareToGMail takes a recipient array.
                        val emailId =
                            arrayOf(OnlineTestPreferences.getString(mContext, "gsd_email"))
                        CommonUtils.shareToGMail(
                            context,
                            emailId,
                            OnlineTestPreferences.getString(mContext, "gsd_email_subject")
                        )
                    } else
                        Toast.makeText(mContext, getString(R.string.coming_soon), Toast.LENGTH_LONG)
                            .show()
                }
            }

            // The two checks run before mContext is tested: an empty field and a malformed address
            // each show a toast and return. Only a valid address reaches the "newsletter" check.
            R.id.tvSubscribeNow -> {
                // The field is looked up again through the fragment's root view; view!! throws if
                // the view has already been destroyed.
                if ((view!!.findViewById<View>(R.id.etEmailId) as OTEditText).text.toString().length < 1) {
                    Toast.makeText(context, "Please enter your email id", Toast.LENGTH_LONG).show()
                    return
                }
                if (!CommonUtils.isValidEmail((view!!.findViewById<View>(R.id.etEmailId) as OTEditText).text.toString())) {
                    Toast.makeText(context, "Please enter valid email id", Toast.LENGTH_LONG).show()
                    return
                }
                if (mContext != null) {
                    if (OnlineTestPreferences.getString(mContext, "newsletter") != null) {
                        // The text is read through the view holder's etEmailId, the same field the
                        // checks above read through view.
                        val emailId: String = fragmentViewHolder.etEmailId.text.toString()

                        val frag = NewsSubcriptionFragment()
                        val bundle = Bundle()
                        // NewsSubcriptionFragment receives the address under the key "EMAIL".
                        bundle.putString("EMAIL",emailId)
                        frag.setArguments(bundle)
                        addToBackStack(mContext!!, frag)

                        // The field is emptied after the fragment is pushed, so returning to this
                        // screen shows only the hint.
                        fragmentViewHolder.etEmailId.setText("");
                        fragmentViewHolder.etEmailId.setHint("Enter your email id");
                    } else
                        Toast.makeText(mContext, getString(R.string.coming_soon), Toast.LENGTH_LONG)
                            .show()
                }
            }

            // The seven social icons share one pattern: a null link shows coming-soon, and a
            // non-null link is opened with ACTION_VIEW only when some app resolves it.
            R.id.ivFacebook -> {
                if (socialMedia.facebook != null) {
                    val intent = Intent(Intent.ACTION_VIEW).apply {
                        data = Uri.parse(socialMedia.facebook)
                    }
                    // Without a host the intent is built but never started.
                    if (mContext != null)
                        if (intent.resolveActivity(mContext!!.packageManager) != null) {
                            startActivity(intent)
                        }
                } else
                    if (mContext != null)
                        Toast.makeText(mContext, getString(R.string.coming_soon), Toast.LENGTH_LONG)
                            .show()
            }
            R.id.ivTwitter -> {
                if (socialMedia.twitter != null) {
                    val intent = Intent(Intent.ACTION_VIEW).apply {
                        data = Uri.parse(socialMedia.twitter)
                    }
                    if (mContext != null)
                        if (intent.resolveActivity(mContext!!.packageManager) != null) {
                            startActivity(intent)
                        }
                } else
                    if (mContext != null)
                        Toast.makeText(mContext, getString(R.string.coming_soon), Toast.LENGTH_LONG)
                            .show()
            }
            R.id.ivLinkedIn -> {
                if (socialMedia.linkedin != null) {
                    val intent = Intent(Intent.ACTION_VIEW).apply {
                        data = Uri.parse(socialMedia.linkedin)
                    }
                    if (mContext != null)
                        if (intent.resolveActivity(mContext!!.packageManager) != null) {
                            startActivity(intent)
                        }
                } else
                    if (mContext != null)
                        Toast.makeText(mContext, getString(R.string.coming_soon), Toast.LENGTH_LONG)
                            .show()
            }
            R.id.ivInstagram -> {
                if (socialMedia.instagram != null) {
                    val intent = Intent(Intent.ACTION_VIEW).apply {
                        data = Uri.parse(socialMedia.instagram)
                    }
                    if (mContext != null)
                        if (intent.resolveActivity(mContext!!.packageManager) != null) {
                            startActivity(intent)
                        }
                } else
                    if (mContext != null)
                        Toast.makeText(mContext, getString(R.string.coming_soon), Toast.LENGTH_LONG)
                            .show()
            }
            R.id.ivYouTube -> {
                if (socialMedia.youtube != null) {
                    val intent = Intent(Intent.ACTION_VIEW).apply {
                        data = Uri.parse(socialMedia.youtube)
                    }
                    if (mContext != null)
                        if (intent.resolveActivity(mContext!!.packageManager) != null) {
                            startActivity(intent)
                        }
                } else
                    if (mContext != null)
                        Toast.makeText(mContext, getString(R.string.coming_soon), Toast.LENGTH_LONG)
                            .show()
            }
            R.id.ivExamUpdates -> {
                if (socialMedia.exam_updates != null) {
                    val intent = Intent(Intent.ACTION_VIEW).apply {
                        data = Uri.parse(socialMedia.exam_updates)
                    }
                    if (mContext != null)
                        if (intent.resolveActivity(mContext!!.packageManager) != null) {
                            startActivity(intent)
                        }
                } else
                    if (mContext != null)
                        Toast.makeText(mContext, getString(R.string.coming_soon), Toast.LENGTH_LONG)
                            .show()
            }
            R.id.ivNtseHelpline -> {
                if (socialMedia.ntsehelpline != null) {
                    val intent = Intent(Intent.ACTION_VIEW).apply {
                        data = Uri.parse(socialMedia.ntsehelpline)
                    }
                    if (mContext != null)
                        if (intent.resolveActivity(mContext!!.packageManager) != null) {
                            startActivity(intent)
                        }
                } else
                    if (mContext != null)
                        Toast.makeText(mContext, getString(R.string.coming_soon), Toast.LENGTH_LONG)
                            .show()
            }
            // Pushed through CommonUtils.addFragment, unlike the cards above that use
            // addToBackStack.
            R.id.cv_change_pwd -> {
                CommonUtils.addFragment(ChangePasswordFragment(), mContext)
            }
            // The stored terms URL is passed to TermsAndConditionFragment under "tc_url", so the
            // key must hold a URL the fragment can load.
            R.id.cv_terms_condition -> {
                if (mContext != null) {
                    if (OnlineTestPreferences.getString(mContext, "terms_condition") != null) {
                        val frag = TermsAndConditionFragment()
                        val bundle = Bundle()
                        bundle.putString(
                            "tc_url",
                            OnlineTestPreferences.getString(mContext, "terms_condition")
                        )
                        frag.arguments = bundle
                        addToBackStack(mContext!!, frag)
                    } else
                        Toast.makeText(mContext, getString(R.string.coming_soon), Toast.LENGTH_LONG)
                            .show()
                }
            }
            // The logout steps run in this order. The social login session is ended first, then
            // the analytics event is sent with the stored "username" as "user_id", and only then
            // does TakeUserToLogin move the user to login.
            R.id.cv_logout -> {
                if (LoginManager.getInstance() != null) {
                    LoginManager.getInstance().logOut();
                }
                // With no host the bundle stays empty, so the event is pushed without "user_id".
                val bundle = Bundle()
                if (mContext != null) {
                    bundle.putString(
                        "user_id",
                        OnlineTestPreferences.getString(mContext, "username")
                    );
                }
                CommonUtils.pushCustomEvent(mContext, "student_logout", bundle);
                CommonUtils.moEngageCustomEventWithItemName(
                    mContext,
                    MoEngageEventConstant.STUDENT_LOGOUT,
                    "Student Logout"
                )
                CommonUtils.TakeUserToLogin(mContext)
            }
            // The dialog appears 600 ms after the tap. The Handler is bound to the current
            // thread's looper, and showRateUdDialog checks mContext itself because the fragment
            // may detach within that delay.
            R.id.cv_rate_us -> {
                Handler().postDelayed({
                    showRateUdDialog()
                }, 600);
            }

            // Pushed through CommonUtils.addFragment, the same way as the change-password card.
            R.id.cv_feedback -> CommonUtils.addFragment(FeedbackFragment(), mContext)
        }
    }

    /**
     * Shows a bottom-anchored, non-cancelable sheet with three choices. Each choice dismisses the
     * sheet and tells UpdateRateStatusService what the user picked through the "reviewed" extra:
     * "yes", "no" or "never".
     */
    fun showRateUdDialog() {
        if (mContext != null) {
            val builder: Dialog
            // The custom layout is inflated up front so that its title and buttons can be looked
            // up and wired once the dialog is showing.
            val mLayout = LayoutInflater.from(mContext).inflate(
                R.layout.layout_rate_us_dialog,
                null, false
            ) as RelativeLayout
            val title = mLayout.findViewById<View>(R.id.title) as TextView
            val sub_title = mLayout.findViewById<View>(R.id.sub_title) as TextView
            val rate_now = mLayout.findViewById<View>(R.id.rate_now) as TextView
            val maybe_later = mLayout.findViewById<View>(R.id.maybe_later) as TextView
            val dont_ask = mLayout.findViewById<View>(R.id.dont_ask) as TextView

            // R.style.DialogSlideAnim sets the dialog's theme; its window is reshaped inside apply
            // below.
            builder = Dialog(mContext, R.style.DialogSlideAnim)
            builder.apply {
                requestWindowFeature(Window.FEATURE_NO_TITLE)
                setContentView(R.layout.layout_upload_documents_dialog)
                val window = window
                val wlp = window!!.attributes
                window.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
                // Together with MATCH_PARENT width and WRAP_CONTENT height below, this places the
                // dialog as a full-width strip at the bottom of the screen.
                wlp.gravity = Gravity.BOTTOM
                // ANDing with the inverted flag clears only FLAG_BLUR_BEHIND and keeps every other
                // window flag as it was.
                wlp.flags = wlp.flags and WindowManager.LayoutParams.FLAG_BLUR_BEHIND.inv()
                window.attributes = wlp
                window.setLayout(
                    WindowManager.LayoutParams.MATCH_PARENT,
                    WindowManager.LayoutParams.WRAP_CONTENT
                )
                // With both of these set, neither an outside tap nor back closes the dialog. The
                // three buttons are the only way out, and each one reports a choice.
                setCanceledOnTouchOutside(false)
                setCancelable(false)
                // This replaces any earlier content view with the inflated mLayout, so the title
                // and buttons found above are the ones on screen.
                setContentView(mLayout)
                show()
            }

            // Stored texts override the layout's title and subtitle only when they are non-null
            // and non-empty; otherwise the layout's defaults stay.
            if (!TextUtils.isEmpty(OnlineTestPreferences.getString(mContext, "rate_title")))
                title.text = OnlineTestPreferences.getString(mContext, "rate_title")
            if (!TextUtils.isEmpty(OnlineTestPreferences.getString(mContext, "rate_sub_title")))
                sub_title.text = OnlineTestPreferences.getString(mContext, "rate_sub_title")

            // Opens the store listing, dismisses the dialog and reports "yes". The isFinishing
            // check keeps a dying activity from starting the service, and any exception is only
            // printed.
            rate_now.setOnClickListener(object : View.OnClickListener {
                override fun onClick(view: View?) {
                    try {
                        if (builder != null && mContext != null && !mContext!!.isFinishing) {
                            CommonUtils.openPlayStore(mContext)
                            builder.dismiss()
                            val myIntent = Intent(mContext, UpdateRateStatusService::class.java)
                            myIntent.putExtra("reviewed", "yes")
                            mContext!!.startService(myIntent)
                        }
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                }

            })
            // Reports "no" and shows no store page. What a "no" changes is up to
            // UpdateRateStatusService.
            maybe_later.setOnClickListener(object : View.OnClickListener {
                override fun onClick(view: View?) {
                    try {
                        if (builder != null && mContext != null && !mContext!!.isFinishing) {

                            builder.dismiss()
                            val myIntent = Intent(mContext, UpdateRateStatusService::class.java)
                            myIntent.putExtra("reviewed", "no")
                            mContext!!.startService(myIntent)
                        }
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                }
            })

            // Reports "never"; this is the third of the three values the service can receive.
            dont_ask.setOnClickListener(object : View.OnClickListener {
                override fun onClick(view: View) {
                    try {
                        if (builder != null && mContext != null && !mContext!!.isFinishing) {

                            builder.dismiss()
                            val myIntent = Intent(mContext, UpdateRateStatusService::class.java)
                            myIntent.putExtra("reviewed", "never")
                            mContext!!.startService(myIntent)
                        }
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                }
            })
        }
    }

    /**
     * view!! throws on a null view. The holder's init also registers all listeners, so building
     * the holder wires the screen.
     */
    override fun createFragmentViewHolder(view: View?): SettingFragmentViewHolder {
        return SettingFragmentViewHolder(view!!)
    }

    /**
     * Casts the base holder back to SettingFragmentViewHolder. The fragmentViewHolder property
     * used throughout this class resolves through this getter.
     */
    override fun getFragmentViewHolder(): SettingFragmentViewHolder {
        return super.getFragmentViewHolder() as SettingFragmentViewHolder
    }

    /**
     * Nothing is restored here; onFragmentViewHolderCreated rebuilds the switches and card
     * visibilities from preferences.
     */
    override fun onRestoreInstanceState(viewHolder: BaseFragmentViewHolder?, savedInstance: Bundle?) {

    }

    /**
     * buttonView!! throws on a null view. Only the two switches are registered for this callback,
     * and any other id is ignored.
     */
    override fun onCheckedChanged(buttonView: CompoundButton?, isChecked: Boolean) {
        when (buttonView!!.id) {

            // Turning the switch on sends "OPT_IN" and turning it off sends "OPT_OUT".
            R.id.sv_whatsapp -> {
                // Programmatic changes skip the request, including the revert that the Volley
                // error listener makes, because the user is not pressing the switch at that
                // moment.
                if (buttonView!!.isPressed) {
                    if (isChecked)
                        hitWhatsappSubscriptionApi("OPT_IN")
                    else
                        hitWhatsappSubscriptionApi("OPT_OUT")
                }
            }

            // The SMS endpoint takes "1" to subscribe and "0" to unsubscribe, matching the new
            // checked state.
            R.id.sv_sms -> {
                if (buttonView!!.isPressed) {
                    if (isChecked)
                        hitSmsSubscriptionApi("1")
                    else
                        hitSmsSubscriptionApi("0")
                }
            }
        }
    }

    /**
     * Sends optInOut and relies on the switch already showing the new state. On success the
     * inverse of that state is saved; on a network error the switch is flipped back.
     */
    private fun hitWhatsappSubscriptionApi(optInOut: String) {
        if (mContext != null)
            showLoadingDialog(mContext!!, getString(R.string.please_wait))
        // The listener hides the loading dialog first, so the dialog closes even when the body
        // fails to parse or the fragment has gone away.
        val request: StringRequest = object : StringRequest(Method.POST,
            WebServiceConstants.WHATSAPP_SUBSCRIPTION_API, Response.Listener { response ->
                hideLoadingDialog()
                try {
                    val responseStr = String.format(" Response handled: (%s)", "" + response)
                    OnlineTestLog.d(responseStr)
                    // A body that is not JSON throws JSONException here; the catch prints it and
                    // leaves both the switch and the stored flag unchanged.
                    val jsonObject = JSONObject(response)
                    if (mContext != null && !mContext!!.isFinishing) {
                        // Only a response that passes ValidationUtils.validateVolleyResponse is
                        // examined further; a failing one leaves the switch and preferences as
                        // they are.
                        if (ValidationUtils.validateVolleyResponse(
                                jsonObject,
                                mContext
                            )
                        ) {
                            // "status" is compared case-insensitively, so "SUCCESS" also counts. A
                            // body with no "status" key takes the else branch and shows "msg",
                            // which optString turns into an empty string when it is absent.
                            if (jsonObject.has("status") && jsonObject.optString("status")
                                    .equals("success", true)
                            ) {
                                Toast.makeText(
                                    mContext,
                                    jsonObject.optString("msg"),
                                    Toast.LENGTH_LONG
                                ).show()
                                // The stored "whatsapp_subs" flag is the inverse of the switch, as
                                // the dashboard keeps it: true while the user is not subscribed.
                                OnlineTestPreferences.putBoolean(
                                    mContext,
                                    "whatsapp_subs",
                                    if (fragmentViewHolder.svWhatsapp.isChecked) false else true
                                );
                            } else {
                                if (mContext != null) {
                                    Toast.makeText(
                                        mContext,
                                        jsonObject.optString("msg"),
                                        Toast.LENGTH_LONG
                                    ).show()
                                }
                            }
                        }
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }, Response.ErrorListener { error ->
                hideLoadingDialog()
                // Reverts the user's toggle, because no server change was made. This setter fires
                // onCheckedChanged again, but isPressed is false, so no new request goes out.
                fragmentViewHolder.svWhatsapp.isChecked = !fragmentViewHolder.svWhatsapp.isChecked
            }) {

            // Volley calls this when it builds the POST body, so mContext is read at send time
            // rather than when the request is built.
            override fun getParams(): Map<String, String> {
                return PostParameters.setWhatsappSubscriptionParams(
                    mContext,
                    optInOut
                )
            }
        }
        request.setShouldCache(false);
        // Each attempt times out after 90000 ms, with up to 5 retries after the first try. With
        // Volley's default multiplier of 1, each retry's timeout grows by its own length: 90 s,
        // 180 s, 360 s and so on.
        request.retryPolicy = DefaultRetryPolicy(
            90000,
            5,
            DefaultRetryPolicy.DEFAULT_BACKOFF_MULT
        )
        AppController.getInstance().addToRequestQueue(request, WHATSAPP_ID)
    }

    /**
     * Works like hitWhatsappSubscriptionApi, but stores the switch's state directly instead of its
     * inverse, and sends "1" or "0".
     */
    private fun hitSmsSubscriptionApi(isSubscribe: String) {
        if (mContext != null)
            showLoadingDialog(mContext!!, getString(R.string.please_wait))
        val request: StringRequest = object : StringRequest(Method.POST,
            WebServiceConstants.SMS_SUBSCRIPTION_API, Response.Listener { response ->
                hideLoadingDialog()
                try {
                    val responseStr = String.format(" Response handled: (%s)", "" + response)
                    OnlineTestLog.d(responseStr)
                    val jsonObject = JSONObject(response)
                    if (mContext != null && !mContext!!.isFinishing) {
                        if (ValidationUtils.validateVolleyResponse(
                                jsonObject,
                                mContext
                            )
                        ) {
                            if (jsonObject.has("status") && jsonObject.optString("status")
                                    .equals("success", true)
                            ) {
                                Toast.makeText(
                                    mContext,
                                    jsonObject.optString("msg"),
                                    Toast.LENGTH_LONG
                                ).show()
                                // Stores the current switch state as is, so the next
                                // onFragmentViewHolderCreated shows the same position.
                                OnlineTestPreferences.putBoolean(
                                    mContext,
                                    "sms_subs",
                                    fragmentViewHolder.svSms.isChecked
                                );
                            } else {
                                if (mContext != null) {
                                    Toast.makeText(
                                        mContext,
                                        jsonObject.optString("msg"),
                                        Toast.LENGTH_LONG
                                    ).show()
                                }
                            }
                        }
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }, Response.ErrorListener { error ->
                hideLoadingDialog()
                // Same revert as the other switch; the isPressed guard stops it from sending a
                // second request.
                fragmentViewHolder.svSms.isChecked = !fragmentViewHolder.svSms.isChecked
            }) {

            override fun getParams(): Map<String, String> {
                return PostParameters.setSmsSubscriptionParams(
                    mContext,
                    isSubscribe
                )
            }
        }
        request.setShouldCache(false);
        request.retryPolicy = DefaultRetryPolicy(
            90000,
            5,
            DefaultRetryPolicy.DEFAULT_BACKOFF_MULT
        )
        AppController.getInstance().addToRequestQueue(request, WHATSAPP_ID)
    }

    /**
     * Fetches the social links and replaces socialMedia only on a successful, non-empty response.
     * A failure of any kind leaves the previous links, or the empty default, in place.
     */
    private fun socialMediaApi() {
        if (mContext != null)
            showLoadingDialog(mContext!!, getString(R.string.please_wait))
        val request: StringRequest = object : StringRequest(Method.POST,
            WebServiceConstants.SOCIAL_MEDIA, Response.Listener { response ->
                hideLoadingDialog()
                try {
                    val responseStr = String.format(" Response Social Media: (%s)", "" + response)
                    OnlineTestLog.d(responseStr)
                    val jsonObject = JSONObject(response)
                    if (mContext != null && !mContext!!.isFinishing) {
                        if (ValidationUtils.validateVolleyResponse(
                                jsonObject,
                                mContext
                            )
                        ) {
                            if (jsonObject.has("status") && jsonObject.optString("status")
                                    .equals("success", true)
                            ) {
                                // The "links" object only gates the update:
                                // {"status":"success","links":{}} is a success but keeps
                                // socialMedia unchanged.
                                val links = jsonObject.optJSONObject("links");
                                if (links != null && links.length() > 0) {
                                    // Gson parses the whole response body again into
                                    // SocialMediaBaseModel, not just the "links" part checked
                                    // above.
                                    val model =
                                        Gson().fromJson(response, SocialMediaBaseModel::class.java);
                                    // If Gson leaves socialMediaLinks null, !! throws; the catch
                                    // prints it and the old links stay.
                                    socialMedia = model.socialMediaLinks!!;
                                }
                            } else {
                                if (mContext != null) {
                                    Toast.makeText(
                                        mContext,
                                        jsonObject.optString("msg"),
                                        Toast.LENGTH_LONG
                                    ).show()
                                }
                            }
                        }
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }, Response.ErrorListener { error ->
                hideLoadingDialog()
            }) {

            // The request body is built from PostParameters.setDashboardParams, with mContext read
            // at send time.
            override fun getParams(): Map<String, String> {
                return PostParameters.setDashboardParams(mContext)
            }
        }
        request.setShouldCache(false);
        request.retryPolicy = DefaultRetryPolicy(
            90000,
            5,
            DefaultRetryPolicy.DEFAULT_BACKOFF_MULT
        )
        AppController.getInstance().addToRequestQueue(request, SOCIAL_MEDIA)
    }

    /**
     * Looks up every view once and casts it to its concrete type. A missing id or a different
     * widget type in R.layout.fragment_setting throws while the holder is built.
     */
    inner class SettingFragmentViewHolder(view: View) : BaseFragmentViewHolder(view) {
        val ivFacebook: ImageView = view.findViewById<View>(R.id.ivFacebook) as ImageView
        val ivTwitter: ImageView = view.findViewById<View>(R.id.ivTwitter) as ImageView
        val ivLinkedIn: ImageView = view.findViewById<View>(R.id.ivLinkedIn) as ImageView
        val ivInstagram: ImageView = view.findViewById<View>(R.id.ivInstagram) as ImageView
        val ivYouTube: ImageView = view.findViewById<View>(R.id.ivYouTube) as ImageView
        val ivExamUpdates: ImageView = view.findViewById<View>(R.id.ivExamUpdates) as ImageView
        val ivNtseHelpline: ImageView = view.findViewById<View>(R.id.ivNtseHelpline) as ImageView
        val tvRateUs: TextView = view.findViewById<View>(R.id.tvRateUs) as TextView
        val tvSubscribeNow: TextView = view.findViewById<View>(R.id.tvSubscribeNow) as TextView
        val tvStayUpdated: TextView = view.findViewById<View>(R.id.tvStayUpdated) as TextView
        val tvInfo: TextView = view.findViewById<View>(R.id.tvInfo) as TextView
        val tvTc: TextView = view.findViewById<View>(R.id.tvTc) as TextView
        val tvConnect: TextView = view.findViewById<View>(R.id.tvConnect) as TextView
        val etEmailId: EditText = view.findViewById<View>(R.id.etEmailId) as EditText
        val cvAllenEduBlog: CardView = view.findViewById<View>(R.id.cvAllenEduBlog) as CardView
        /**
         * This field is named cvNewsLetter, but the view id it looks up is
         * cvNewsletterSubscription.
         */
        val cvNewsLetter: CardView =
            view.findViewById<View>(R.id.cvNewsletterSubscription) as CardView
        val cv_feedback: CardView = view.findViewById<View>(R.id.cv_feedback) as CardView
        val cvSocialMedia: CardView = view.findViewById<View>(R.id.cvSocialMedia) as CardView
        val cvChangePwd: CardView = view.findViewById<View>(R.id.cv_change_pwd) as CardView
        val cvTermsCondition: CardView =
            view.findViewById<View>(R.id.cv_terms_condition) as CardView
        val cvFAQs: CardView = view.findViewById<View>(R.id.cvFAQs) as CardView
        val cvB2B: CardView = view.findViewById<View>(R.id.cvB2B) as CardView
        val cvAboutAllen: CardView = view.findViewById<View>(R.id.cvAboutAllen) as CardView
        val cvAllenResult: CardView = view.findViewById<View>(R.id.cvAllenResult) as CardView
        val cvInviteAFriend: CardView = view.findViewById<View>(R.id.cvInviteAFriend) as CardView
        val cvLogout: CardView = view.findViewById<View>(R.id.cv_logout) as CardView
        val svWhatsapp: Switch = view.findViewById<View>(R.id.sv_whatsapp) as Switch
        val svSms: Switch = view.findViewById<View>(R.id.sv_sms) as Switch
        val cvChat: CardView = view.findViewById<View>(R.id.cv_chat) as CardView
        val cvWhatsapp: CardView = view.findViewById<View>(R.id.cv_whatsapp) as CardView
        val cvEmail: CardView = view.findViewById<View>(R.id.cv_email) as CardView
        val cvCall: CardView = view.findViewById<View>(R.id.cv_call) as CardView
        val cvRateUs: CardView = view.findViewById<View>(R.id.cv_rate_us) as CardView
        val tvCallAvailability: TextView =
            view.findViewById<View>(R.id.tvCallAvailability) as TextView
        val tvVersion: TextView = view.findViewById<View>(R.id.tv_version) as TextView
        val tvQuickLinks: TextView = view.findViewById<View>(R.id.tvQuickLinks) as TextView

        /**
         * Registers the fragment as the single listener for every tappable view. The ids here must
         * match the branches in onClick and onCheckedChanged; a view without a registration never
         * reaches them.
         */
        init {
            tvSubscribeNow.setOnClickListener(this@SettingFragment)
            cvFAQs.setOnClickListener(this@SettingFragment)
            cvB2B.setOnClickListener(this@SettingFragment)
            cvAboutAllen.setOnClickListener(this@SettingFragment)
            cvAllenResult.setOnClickListener(this@SettingFragment)
            cvInviteAFriend.setOnClickListener(this@SettingFragment)
            cv_feedback.setOnClickListener(this@SettingFragment)
            cvChangePwd.setOnClickListener(this@SettingFragment)
            cvTermsCondition.setOnClickListener(this@SettingFragment)
            cvLogout.setOnClickListener(this@SettingFragment)
            cvChat.setOnClickListener(this@SettingFragment)
            cvEmail.setOnClickListener(this@SettingFragment)
            cvCall.setOnClickListener(this@SettingFragment)
            cvRateUs.setOnClickListener(this@SettingFragment)
            // The switches get a checked-change listener rather than a click listener, so setting
            // isChecked in code also reaches onCheckedChanged.
            svWhatsapp.setOnCheckedChangeListener(this@SettingFragment)
            svSms.setOnCheckedChangeListener(this@SettingFragment)
            ivFacebook.setOnClickListener(this@SettingFragment)
            ivTwitter.setOnClickListener(this@SettingFragment)
            ivLinkedIn.setOnClickListener(this@SettingFragment)
            ivInstagram.setOnClickListener(this@SettingFragment)
            ivYouTube.setOnClickListener(this@SettingFragment)
            ivExamUpdates.setOnClickListener(this@SettingFragment)
            ivNtseHelpline.setOnClickListener(this@SettingFragment)
            cvAllenEduBlog.setOnClickListener(this@SettingFragment)
        }
    }

    /**
     * Nothing is saved, because every part of the screen's state is read back from
     * OnlineTestPreferences when the view is created.
     */
    override fun onSaveInstanceState(
        fragmentViewHolder: BaseFragmentViewHolder?,
        outState: Bundle?
    ) {

    }

    /**
     * The layout returned here must contain every id that SettingFragmentViewHolder looks up.
     */
    override fun getFragmentLayout(): Int {
        return R.layout.fragment_setting
    }

    override fun isShowOverFlowMenu(): Boolean {
        return false
    }
}
