/*
 * Exercises the settings screen reached from the dashboard's overflow menu: server-backed
 * switches, web pages whose paths the dashboard stored, newsletter email checks, social and
 * support links, the rate-us dialog and feedback. openSettings waits until the dashboard has
 * written its preferences before opening the screen. The view and click helpers always search the
 * currently shown fragment, so after any navigation they act on the new screen. Expected values
 * are mostly read back from OnlineTestPreferences rather than written out, so the tests follow
 * whatever the fake server sent.
 */
package series.test.online.com.onlinetestseries.profile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.Switch;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.zopim.android.sdk.prechat.ZopimChatActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import series.test.online.com.onlinetestseries.AboutAllenFragment;
import series.test.online.com.onlinetestseries.AllenResultsFragment;
import series.test.online.com.onlinetestseries.AppTest;
import series.test.online.com.onlinetestseries.B2BInstitutionalInquiryFragment;
import series.test.online.com.onlinetestseries.BaseMaterialFragment;
import series.test.online.com.onlinetestseries.DashboardFragment;
import series.test.online.com.onlinetestseries.FAQsFragment;
import series.test.online.com.onlinetestseries.FeedbackFragment;
import series.test.online.com.onlinetestseries.InviteAFriendFragment;
import series.test.online.com.onlinetestseries.NewsSubcriptionFragment;
import series.test.online.com.onlinetestseries.R;
import series.test.online.com.onlinetestseries.SettingFragment;
import series.test.online.com.onlinetestseries.TermsAndConditionFragment;
import series.test.online.com.onlinetestseries.utils.OnlineTestPreferences;
import series.test.online.com.onlinetestseries.utils.UpdateRateStatusService;
import series.test.online.com.onlinetestseries.webservices.WebServiceConstants;

/** Settings, opened from the overflow menu once the dashboard has stored its links and flags. */
public class SettingsTest extends AppTest {

    private void settle() {
        // Advances the main looper by 700 ms, so delayed posts inside that window run before the
        // next assertion.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(700));
    }

    private void openSettings() {
        launchLoggedIn("1001");
        // The "faqs" key serves as the marker that the dashboard response is stored; later tests
        // read other keys and count on them being written in the same pass.
        waitUntil("the dashboard data", () -> OnlineTestPreferences.getString(context(), "faqs") != null);
        ((BaseMaterialFragment) shown()).getFragmentViewHolder().getToolbar().getMenu().performIdentifierAction(R.id.menu_item_setting, 0);
        settle();
        // Fails at once if the menu item did not navigate, rather than later on a missing view.
        assertTrue(shown() instanceof SettingFragment);
    }

    private View view(int id) {
        return shown().requireView().findViewById(id);
    }

    private void click(int id) {
        view(id).performClick();
        settle();
    }

    /** A switch flipped by the user's finger (the screen ignores changes made in code). */
    private void flip(int id) {
        Switch s = (Switch) view(id);
        // Pressing before the click and releasing after means the switch is pressed while its
        // listener runs, as a finger tap would leave it; a bare performClick sends nothing.
        s.setPressed(true);
        s.performClick();
        s.setPressed(false);
    }

    @Test
    public void switchesAreSavedOnTheServerAndTheVersionIsShown() {
        openSettings();
        // Only the prefix is checked, so any version number passes.
        assertTrue(((TextView) view(R.id.tv_version)).getText().toString().startsWith("App Version : "));

        // The starting state is read rather than assumed, so the test holds for either stored
        // value.
        boolean smsBefore = ((Switch) view(R.id.sv_sms)).isChecked();
        flip(R.id.sv_sms);
        // The null check is needed because no toast may have been shown yet when polling starts.
        waitUntil("the SMS reply", () -> ShadowToast.getTextOfLatestToast() != null && ShadowToast.getTextOfLatestToast().endsWith("SMS updates"));
        assertEquals(!smsBefore, server.stateOf("profile", "1001").get("sms_subs").getAsBoolean());
        // Using the old value as the default makes a missing key fail the assertion.
        assertEquals(!smsBefore, OnlineTestPreferences.getBoolean(context(), "sms_subs", smsBefore));

        assertEquals(View.VISIBLE, view(R.id.cv_whatsapp).getVisibility());
        // the dashboard offers 1001 the subscription: she is not subscribed, and turning it on opts in
        assertFalse(((Switch) view(R.id.sv_whatsapp)).isChecked());
        flip(R.id.sv_whatsapp);
        waitUntil("the WhatsApp reply", () -> "You will now get updates on WhatsApp".equals(ShadowToast.getTextOfLatestToast()));
        // The opt-in is recorded under the dashboard state, not the profile.
        assertTrue(server.stateOf("dashboard", "1001").get("whatsapp_opted_in").getAsBoolean());
        assertFalse(OnlineTestPreferences.getBoolean(context(), "whatsapp_subs", true));
    }

    @Test
    public void infoPagesLoadTheLinksTheDashboardStored() {
        openSettings();
        int[] cards = {R.id.cvAboutAllen, R.id.cvAllenResult, R.id.cv_terms_condition, R.id.cvFAQs, R.id.cvB2B, R.id.cvInviteAFriend};
        Class<?>[] screens = {AboutAllenFragment.class, AllenResultsFragment.class, TermsAndConditionFragment.class, FAQsFragment.class,
                B2BInstitutionalInquiryFragment.class, InviteAFriendFragment.class};
        // The three arrays run in parallel: index i ties a card to the fragment class it opens and
        // the preference key holding its page path, so they must keep the same length and order.
        String[] prefs = {"about_allen", "allen_result", "terms_condition", "faqs", "b2b_institutional_inquiry", "invite_friend_url"};
        for (int i = 0; i < cards.length; i++) {
            click(cards[i]);
            Fragment page = shown();
            assertEquals(screens[i], page.getClass());
            WebView webView = findWebView(page.requireView());
            // The loaded URL is the base constant plus the stored path; the next line confirms
            // that base points at the fake server's /pages/ area.
            assertEquals(WebServiceConstants.BASE_URL_ONLINETEST + OnlineTestPreferences.getString(context(), prefs[i]),
                    shadowOf(webView).getLastLoadedUrl());
            assertTrue(shadowOf(webView).getLastLoadedUrl().startsWith(server.baseUrl() + "/pages/"));
            // Each round must come back to settings, because the next card is clicked on that
            // screen.
            activity.onBackPressed();
            settle();
            assertTrue(shown() instanceof SettingFragment);
        }
    }

    /**
     * Depth-first search in child order that returns the first WebView found, or null, in which
     * case the caller's shadowOf call fails.
     */
    private static WebView findWebView(View root) {
        if (root instanceof WebView) {
            return (WebView) root;
        }
        if (root instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) root).getChildCount(); i++) {
                WebView found = findWebView(((android.view.ViewGroup) root).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    @Test
    public void newsletterNeedsAValidEmailThenOpensTheSubscriptionPage() {
        openSettings();
        click(R.id.tvSubscribeNow);
        // An empty field is refused first, then an address with nothing after the @ sign.
        assertEquals("Please enter your email id", ShadowToast.getTextOfLatestToast());
        ((EditText) view(R.id.etEmailId)).setText("asha@");
        click(R.id.tvSubscribeNow);
        assertEquals("Please enter valid email id", ShadowToast.getTextOfLatestToast());

        ((EditText) view(R.id.etEmailId)).setText("asha@example.com");
        click(R.id.tvSubscribeNow);
        assertTrue(shown() instanceof NewsSubcriptionFragment);
        // The email is added with "&", so the stored newsletter link is expected to already carry
        // a query string.
        assertEquals(OnlineTestPreferences.getString(context(), "newsletter") + "&EMAIL=asha@example.com",
                shadowOf(findWebView(shown().requireView())).getLastLoadedUrl());
    }

    @Test
    public void socialIconsOpenTheLinksFromTheServer() {
        openSettings();
        String facebook = "https://social.example/facebook";
        // Waits for the fragment's social links to arrive from the fake server before clicking the
        // icon.
        waitUntil("the social links", () -> facebook.equals(((SettingFragment) shown()).getSocialMedia().getFacebook()));
        ResolveInfo browser = new ResolveInfo();
        browser.activityInfo = new android.content.pm.ActivityInfo();
        browser.activityInfo.packageName = "com.example.browser";
        browser.activityInfo.name = "Browser";
        // Robolectric's package manager knows no apps by default, so a ResolveInfo is registered
        // for the exact view intent of this link.
        shadowOf(context().getPackageManager()).addResolveInfoForIntent(new Intent(Intent.ACTION_VIEW, Uri.parse(facebook)), browser);

        click(R.id.ivFacebook);
        Intent opened = shadowOf(activity).getNextStartedActivity();
        assertNotNull(opened);
        assertEquals(facebook, opened.getDataString());
    }

    @Test
    public void supportCardsReachChatCallAndEmailAndRateUsRecordsTheChoice() {
        openSettings();
        click(R.id.cv_chat);
        assertEquals(ZopimChatActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        click(R.id.cv_email);
        // The email card's started intent carries the mail intent under EXTRA_INTENT, as a chooser
        // does; its first recipient must be the stored support address.
        Intent mail = shadowOf(activity).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(OnlineTestPreferences.getString(context(), "gsd_email"), mail.getStringArrayExtra(Intent.EXTRA_EMAIL)[0]);
        click(R.id.cv_call);
        Intent dial = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        // The dial intent uses the tel: scheme with the stored contact number.
        assertEquals("tel:" + OnlineTestPreferences.getString(context(), "gsd_contact_no"), dial.getDataString());

        click(R.id.cv_rate_us);
        View later = ShadowDialog.getLatestDialog().findViewById(R.id.maybe_later);
        later.performClick();
        // Choosing "maybe later" in the rate dialog starts UpdateRateStatusService with "no" as
        // the reviewed extra.
        Intent service = shadowOf(activity).getNextStartedService();
        assertEquals(UpdateRateStatusService.class.getName(), service.getComponent().getClassName());
        assertEquals("no", service.getStringExtra("reviewed"));
    }

    @Test
    public void feedbackIsRefusedWithoutARatingThenSent() {
        openSettings();
        click(R.id.cv_feedback);
        assertTrue(shown() instanceof FeedbackFragment);
        // The request count taken here shows that the refused send below reaches no server.
        int before = server.requests.size();

        ((EditText) view(R.id.etMsg)).setText("Very useful tests");
        click(R.id.btnSendFeedback);
        assertEquals("Please rate before send feedback", ShadowToast.getTextOfLatestToast());
        assertEquals(before, server.requests.size());

        View smiles = view(R.id.smileRating);
        smiles.measure(View.MeasureSpec.makeMeasureSpec(500, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(100, View.MeasureSpec.EXACTLY));
        // The rating view needs a size before touches map to a position: at 500 px wide, x=450
        // falls in the rightmost fifth (400 to 500), which the stored rating of 5 below expects.
        smiles.layout(0, 0, 500, 100);
        long now = SystemClock.uptimeMillis();
        // A down and an up at the same point and time make a single tap.
        smiles.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 450, 50, 0));
        smiles.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 450, 50, 0));
        click(R.id.btnSendFeedback);
        waitUntil("the dashboard", () -> shown() instanceof DashboardFragment);
        assertEquals("Thank you for your feedback", ShadowToast.getTextOfLatestToast());
        // The server keeps feedback as an array, and the first entry holds the rating just chosen.
        assertEquals(5, server.stateOf("profile", "1001").getAsJsonArray("feedback").get(0).getAsJsonObject().get("rating").getAsInt());
        assertFalse(server.stateOf("profile", "1001").getAsJsonArray("feedback").get(0).getAsJsonObject().get("feedback").getAsString().isEmpty());
    }
}
