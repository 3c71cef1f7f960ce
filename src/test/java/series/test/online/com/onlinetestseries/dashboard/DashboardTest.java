/*
 * Runs the dashboard end to end against ExamServer, with user 1001 as the paid user and 1002 as
 * the free user. Each test seeds per-user state on the server, launches the app logged in, then
 * checks three things: the views, the screen each tap opens, and what the server recorded. Offers
 * queued with offer() before launch make the dashboard open a popup, which is read through
 * ShadowDialog. Tests that launch a second time first destroy the activity through controller.
 */
package series.test.online.com.onlinetestseries.dashboard;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.view.View;
import android.widget.CheckBox;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import org.junit.Test;

import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import examserver.ExamServer;

import series.test.online.com.onlinetestseries.ClassroomActivationFragment;
import series.test.online.com.onlinetestseries.DashboardFragment;
import series.test.online.com.onlinetestseries.FreeTestPackageListingFragment;
import series.test.online.com.onlinetestseries.MyPackagePagerFragment;
import series.test.online.com.onlinetestseries.R;
import series.test.online.com.onlinetestseries.StudentProfileFragment;
import series.test.online.com.onlinetestseries.TallentexActivationFragment;
import series.test.online.com.onlinetestseries.ToppersFragment;
import series.test.online.com.onlinetestseries.aioot.AiootPagerFragment;
import series.test.online.com.onlinetestseries.bookmarklist.MyBookmarkListSubjectsPager;
import series.test.online.com.onlinetestseries.ccpflow.CCPFormFragment;
import series.test.online.com.onlinetestseries.digitalclass.DigitalClassFragment;
import series.test.online.com.onlinetestseries.drilltest.DrillTestFragment2;
import series.test.online.com.onlinetestseries.enthuserank.EnthuseRankFragment;
import series.test.online.com.onlinetestseries.errorreport.MyAcademicQueriesFragment;
import series.test.online.com.onlinetestseries.leaderboard.LeaderboardPackagePagerFragment;
import series.test.online.com.onlinetestseries.loginsignup.EmailIdGetVerificationFragment;
import series.test.online.com.onlinetestseries.learningindex.MyLearningIndexSubjectPager;
import series.test.online.com.onlinetestseries.revisionlist.MyRevisionListSubjectsPager;
import series.test.online.com.onlinetestseries.store.CheckoutFragment;
import series.test.online.com.onlinetestseries.store.EduStoreListingFragment;
import series.test.online.com.onlinetestseries.syllabusmeter.MySyllabusMeterPagerFragment;
import series.test.online.com.onlinetestseries.testreport.MyTestReportPagerFragment;
import series.test.online.com.onlinetestseries.testscheduler.MyTestSchedulerPagerFragment;
import series.test.online.com.onlinetestseries.utils.OnlineTestPreferences;

import java.util.Arrays;
import java.util.List;

public class DashboardTest extends DashboardAppTest {

    /** An offer (a block of dashboard-offers.json) waiting for the user's answer on the server. */
    private void offer(String userId, String name) {
        // stateOf gives the user's dashboard state. The "pending" array is created on first use,
        // so several offers for one user land in the same array in call order. A repeated name is
        // appended again.
        JsonObject state = server.stateOf("dashboard", userId);
        if (!state.has("pending")) {
            state.add("pending", new JsonArray());
        }
        state.getAsJsonArray("pending").add(name);
    }

    /** The package ids the checkout screen asked the server about. */
    private String checkoutIds() {
        // The request can arrive after the checkout screen shows, so it is polled for before its
        // package_ids field is read.
        waitUntil("checkout info", () -> lastCheckoutRequest() != null);
        return lastCheckoutRequest().get("package_ids");
    }

    private ExamServer.Req lastCheckoutRequest() {
        ExamServer.Req last = null;
        // The loop holds the list's own lock while it iterates. It keeps overwriting last, so the
        // latest matching request wins; null means no checkout request was made.
        synchronized (server.requests) {
            for (ExamServer.Req r : server.requests) {
                if (r.path.endsWith("/get-Package-Info-At-Checkout")) {
                    last = r;
                }
            }
        }
        return last;
    }

    private Dialog latestDialog() {
        return ShadowDialog.getLatestDialog();
    }

    @Test
    public void paidUserSeesNameCoursesAndEveryTile() {
        RecyclerView grid = dashboardOf("1001");
        assertEquals("Asha Verma", text(R.id.loggedUserName));
        assertEquals("JEE Main Test Series 2027", text(R.id.tv_first_course));
        assertEquals("+2 more", text(R.id.tv_more_less_course));
        // 9 menu tiles, academic queries, leaderboard, toppers, queries, classroom, tallentex
        assertEquals(15, grid.getAdapter().getItemCount());
        assertEquals(View.VISIBLE, view(R.id.upgrade_button).getVisibility());
        assertEquals(View.VISIBLE, view(R.id.tv_whatsapp_subscription).getVisibility());
        // What Settings reads: the info-page paths (the app puts the base URL before them), the support data
        assertEquals("/pages/terms", OnlineTestPreferences.getString(context(), "terms_condition"));
        assertEquals("support@example.com", OnlineTestPreferences.getString(context(), "gsd_email"));
        // the "+2 more" popup lists the other two courses
        click(view(R.id.ll_more_less));
        // With the popup open, the label changes from the "+2 more" count to "less".
        assertEquals("less", text(R.id.tv_more_less_course));
    }

    @Test
    public void freeUserSeesNoCoursesAndFewerTilesAndTheLoginIsRecorded() {
        RecyclerView grid = dashboardOf("1002");
        assertEquals("Ravi Kumar", text(R.id.loggedUserName));
        assertEquals("Course(s) Enrolled : NA", text(R.id.courseEnrolledText));
        assertEquals(View.GONE, view(R.id.tv_first_course).getVisibility());
        // The free user gets seven tiles, against the paid user's fifteen.
        assertEquals(7, grid.getAdapter().getItemCount());
        assertEquals(View.GONE, view(R.id.upgrade_button).getVisibility());
        // the first visit records the login
        waitUntil("last login", () -> server.stateOf("dashboard", "1002").has("last_login"));
    }

    @Test
    public void offlineShowsTheRetryPanelUntilTryAgainLoads() {
        ConnectivityManager cm = (ConnectivityManager) context().getSystemService(Context.CONNECTIVITY_SERVICE);
        // The current network is saved so it can be restored later. Setting the active network to
        // null makes the app find no connection at launch.
        NetworkInfo online = cm.getActiveNetworkInfo();
        shadowOf(cm).setActiveNetworkInfo(null);
        launchLoggedIn("1001");
        assertEquals(View.VISIBLE, view(R.id.rlErrorMsg).getVisibility());
        assertEquals(View.GONE, view(R.id.fab_chat).getVisibility());

        // The saved network is restored before Try Again, so the retry finds a connection and
        // loads the dashboard.
        shadowOf(cm).setActiveNetworkInfo(online);
        click(view(R.id.tvTryAgain));
        waitForDashboard();
        assertEquals(View.GONE, view(R.id.rlErrorMsg).getVisibility());
        assertEquals("Asha Verma", text(R.id.loggedUserName));
    }

    @Test
    public void updatePromptIsOptionalUntilTheVersionIsNoLongerSupported() {
        // With only latest_app_version set, the prompt keeps its negative button, so the user can
        // dismiss it and reach the dashboard.
        server.stateOf("dashboard", "app").addProperty("latest_app_version", "1.1");
        launchLoggedIn("1001");
        // ProgressDialog is itself an AlertDialog. Excluding it skips a loading dialog and waits
        // for the real prompt.
        waitUntil("update prompt", () -> latestDialog() instanceof AlertDialog && !(latestDialog() instanceof ProgressDialog));
        AlertDialog prompt = (AlertDialog) latestDialog();
        assertNotNull(prompt.getButton(DialogInterface.BUTTON_NEGATIVE));
        click(prompt.getButton(DialogInterface.BUTTON_NEGATIVE));
        waitForDashboard();

        // The first activity is torn down and ShadowDialog is reset, so the second wait cannot
        // match the first prompt.
        controller.pause().stop().destroy();
        ShadowDialog.reset();
        // Adding minimum_app_version makes the prompt hide its negative button. Its positive
        // button starts an ACTION_VIEW intent and finishes the activity.
        server.stateOf("dashboard", "app").addProperty("minimum_app_version", "1.1");
        launchLoggedIn("1001");
        waitUntil("forced update prompt", () -> latestDialog() instanceof AlertDialog && !(latestDialog() instanceof ProgressDialog));
        prompt = (AlertDialog) latestDialog();
        assertEquals(View.GONE, prompt.getButton(DialogInterface.BUTTON_NEGATIVE).getVisibility());
        click(prompt.getButton(DialogInterface.BUTTON_POSITIVE));
        Intent store = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void eachTileOpensItsScreen() {
        // Entry i is the screen that tile i must open, so the array follows the grid's tile order.
        // Its 15 entries match the paid user's tile count.
        Class<?>[] screens = {FreeTestPackageListingFragment.class, MyPackagePagerFragment.class, EduStoreListingFragment.class,
                MyRevisionListSubjectsPager.class, MyBookmarkListSubjectsPager.class, MyTestSchedulerPagerFragment.class,
                MyTestReportPagerFragment.class, MySyllabusMeterPagerFragment.class, MyLearningIndexSubjectPager.class,
                MyAcademicQueriesFragment.class, LeaderboardPackagePagerFragment.class, ToppersFragment.class,
                DashboardFragment.class /* "My Queries" has no screen */, ClassroomActivationFragment.class,
                TallentexActivationFragment.class};
        dashboardOf("1001");
        for (int i = 0; i < screens.length; i++) {
            clickTile(i);
            assertEquals("tile " + i, screens[i], shown().getClass());
            // A tile that leaves the dashboard shown pushed nothing, so there is nothing to go
            // back from and the loop moves on.
            if (shown() instanceof DashboardFragment) {
                continue;
            }
            backToDashboard();
        }
    }

    @Test
    public void cardsAndButtonsOpenTheirScreensAndTheSupportChat() {
        dashboardOf("1001");
        // cards and screens are parallel arrays, so cards[i] must open screens[i]. Two different
        // cards lead to the store listing.
        int[] cards = {R.id.userIconImage, R.id.cvSuggestedPackage, R.id.llAioot, R.id.rl_digital_btn, R.id.rl_digital_rank_btn,
                R.id.rlAnnouncingNewSession, R.id.tv_email_verify};
        Class<?>[] screens = {StudentProfileFragment.class, EduStoreListingFragment.class, AiootPagerFragment.class,
                DigitalClassFragment.class, EnthuseRankFragment.class, EduStoreListingFragment.class, EmailIdGetVerificationFragment.class};
        for (int i = 0; i < cards.length; i++) {
            click(view(cards[i]));
            assertEquals(screens[i], shown().getClass());
            backToDashboard();
        }
        // The chat button starts an activity rather than a fragment. The check therefore reads the
        // next started intent, whose extras carry the logged-in user's email and name.
        click(view(R.id.fab_chat));
        Intent chat = shadowOf(activity).getNextStartedActivity();
        assertEquals("com.zopim.android.sdk.prechat.ZopimChatActivity", chat.getComponent().getClassName());
        assertEquals("asha@example.com", chat.getStringExtra("email"));
        assertEquals("Asha Verma", chat.getStringExtra("name"));
    }

    @Test
    public void whatsappOptInHidesTheBanner() {
        dashboardOf("1001");
        click(view(R.id.tv_whatsapp_subscription));
        waitUntil("opt-in", () -> view(R.id.tv_whatsapp_subscription).getVisibility() == View.GONE);
        assertEquals("You will now get updates on WhatsApp", ShadowToast.getTextOfLatestToast());
        // The server records the opt-in, while the local whatsapp_subs preference reads false
        // afterwards.
        assertTrue(server.stateOf("dashboard", "1001").get("whatsapp_opted_in").getAsBoolean());
        assertFalse(OnlineTestPreferences.getBoolean(context(), "whatsapp_subs"));
    }

    @Test
    public void tallentexStripMakesTheUserATallentexUser() {
        dashboardOf("1001");
        click(view(R.id.tv_tallentex_user_strip));
        // The strip opens a confirmation dialog. Its positive button sets the user type on the
        // server and opens the package list with the tallentex argument true.
        AlertDialog prompt = (AlertDialog) latestDialog();
        click(prompt.getButton(DialogInterface.BUTTON_POSITIVE));
        waitUntil("tallentex packages", () -> shown() instanceof MyPackagePagerFragment);
        assertTrue(shown().getArguments().getBoolean("tallentex"));
        assertEquals("tallentex_user", server.stateOf("dashboard", "1001").get("user_type").getAsString());
    }

    @Test
    public void upgradingPartlyPaidCoursesNeedsAChoiceThenOpensCheckout() {
        dashboardOf("1001");
        click(view(R.id.upgrade_button));
        Dialog dialog = latestDialog();
        // every course comes ticked; with none ticked the dialog asks for one
        RecyclerView packages = dialog.findViewById(R.id.packages_rv);
        CheckBox course = row(packages, 0).findViewById(R.id.package_checkbox);
        assertTrue(course.isChecked());
        // After this click no course is ticked, so Upgrade Now only shows a toast.
        click(course);
        click(dialog.findViewById(R.id.upgrade_now_tv));
        assertEquals("Please select your package(s)", ShadowToast.getTextOfLatestToast());

        // Ticking the course again lets Upgrade Now close the dialog and open checkout. Checkout
        // then asks the server about package 301 alone.
        click(course);
        click(dialog.findViewById(R.id.upgrade_now_tv));
        assertEquals(CheckoutFragment.class, shown().getClass());
        assertFalse(dialog.isShowing());
        assertEquals("301", checkoutIds());
    }

    @Test
    public void nurturePopupPutsThePackagesInTheCartAndOpensCheckout() {
        // The offer is queued before launch, so the popup appears on the first load. Its OK button
        // sends packages 101 and 102, joined by a comma, to checkout.
        offer("1002", "nurture");
        launchLoggedIn("1002");
        waitUntil("nurture popup", () -> latestDialog() != null && latestDialog().findViewById(R.id.tv_ok) != null);
        click(latestDialog().findViewById(R.id.tv_ok));
        waitUntil("checkout", () -> shown() instanceof CheckoutFragment);
        assertEquals("101,102", checkoutIds());
    }

    @Test
    public void drillPackageActivatesOnceAndLearnMoreOpensItsPage() {
        dashboardOf("1001");
        RecyclerView drills = (RecyclerView) view(R.id.rv_drill);
        // The first tap on an unactivated drill card activates package 501 on the server. It then
        // shows a congratulations dialog whose continue button opens My Packages at that package.
        click(row(drills, 0).findViewById(R.id.tv_activate));
        waitUntil("congratulations", () -> latestDialog() != null && latestDialog().findViewById(R.id.partial_continue) != null);
        assertTrue(server.stateOf("dashboard", "1001").getAsJsonArray("activated_drills").toString().contains("501"));
        click(latestDialog().findViewById(R.id.partial_continue));
        assertEquals(MyPackagePagerFragment.class, shown().getClass());
        assertEquals("501", shown().getArguments().getString("packageId"));
        // "...now in My Packages": listed beside the paid ones, with its tests.
        assertTrue(packageTabs().contains("JEE Main Test Series 2027"));
        assertEquals(java.util.List.of("Drill 1: Kinematics"), testsOfPackage("JEE Main Drill Tests"));

        backToDashboard();
        // now activated: the card opens the package straight away
        drills = (RecyclerView) view(R.id.rv_drill);
        // The second tap opens the package without a dialog. The activated list still holds one
        // entry, so the activation is not repeated.
        click(row(drills, 0).findViewById(R.id.tv_activate));
        assertEquals(MyPackagePagerFragment.class, shown().getClass());
        assertEquals(1, server.stateOf("dashboard", "1001").getAsJsonArray("activated_drills").size());

        backToDashboard();
        drills = (RecyclerView) view(R.id.rv_drill);
        // Learn more on the second card opens the drill page for package 502, not the package
        // list.
        click(row(drills, 1).findViewById(R.id.tv_learn_more));
        assertEquals(DrillTestFragment2.class, shown().getClass());
        assertEquals("502", shown().getArguments().getString("packageId"));
    }

    @Test
    public void wrapperPackageAsksForTheStateAndKeepsIt() {
        offer("1001", "ntse_state");
        dashboardOf("1001");
        Dialog dialog = latestDialog();
        RadioGroup states = dialog.findViewById(R.id.rg_states);
        // Three states are offered. Picking the second and submitting closes the dialog and keeps
        // only that state's package among the user's package tabs.
        assertEquals(3, states.getChildCount());
        click(states.getChildAt(1));
        click(dialog.findViewById(R.id.tv_submit));
        assertTrue(packageTabs().contains("NTSE Stage 1 - Maharashtra"));
        assertFalse(packageTabs().contains("NTSE Stage 1 - Rajasthan") || packageTabs().contains("NTSE Stage 1 - Karnataka"));
        assertFalse(dialog.isShowing());
    }

    @Test
    public void classroomPromptNoIsRecordedAndYesOpensTheForm() {
        offer("1001", "ccp");
        // a form sent before may be sent again: the card first reopens it on the server
        server.stateOf("dashboard", "1001").addProperty("ccp_form_no", "F5521");
        server.stateOf("dashboard", "1001").addProperty("ccp_retry", true);
        dashboardOf("1001");
        assertEquals("Classroom student?", text(R.id.tv_ccp_title));
        click(view(R.id.rl_ccp));
        // Tapping the card first turns ccp_retry off on the server. The test waits for that before
        // it waits for the yes/no prompt.
        waitUntil("reopened", () -> !server.stateOf("dashboard", "1001").get("ccp_retry").getAsBoolean());
        waitUntil("prompt", () -> latestDialog() != null && latestDialog().findViewById(R.id.cv_yes) != null);
        click(latestDialog().findViewById(R.id.cv_yes));
        assertEquals(CCPFormFragment.class, shown().getClass());
        assertEquals("Classroom Test Series", shown().getArguments().getString("title"));

        // On the second visit the prompt is used without waiting. No records a ccp_status on the
        // server and thanks the user with a toast.
        backToDashboard();
        click(view(R.id.rl_ccp));
        click(latestDialog().findViewById(R.id.cv_no));
        waitUntil("not a classroom student", () -> server.stateOf("dashboard", "1001").has("ccp_status"));
        waitUntil("toast", () -> "Thank you, we have noted it".equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void freeTallentexPickerChecksTheChoiceAndActivates() {
        offer("1001", "tallentex_foc");
        dashboardOf("1001");
        Dialog picker = latestDialog();
        RecyclerView packages = picker.findViewById(R.id.packages_rv);
        // Continue with nothing ticked shows its error in the dialog's own text view, not as a
        // toast.
        click(picker.findViewById(R.id.continue_btn));
        assertEquals("Please select your package(s)", ((TextView) picker.findViewById(R.id.error_text)).getText().toString());
        // Ticking rows 0, 1 and 2 goes over the limit of two, so Continue refuses. Unticking row 1
        // leaves rows 0 and 2, which become the Class 10 and Class 12 tabs but not Class 11.
        for (int i = 0; i < 3; i++) {
            click(row(packages, i).findViewById(R.id.package_checkbox));
        }
        click(picker.findViewById(R.id.continue_btn));
        assertTrue(((TextView) picker.findViewById(R.id.error_text)).getText().toString()
                .contains("not allowed to select more than 2"));
        click(row(packages, 1).findViewById(R.id.package_checkbox));
        click(picker.findViewById(R.id.continue_btn));
        List<String> tabs = packageTabs();
        assertTrue(tabs.toString(), tabs.containsAll(Arrays.asList("Tallentex Class 10", "Tallentex Class 12")) && !tabs.contains("Tallentex Class 11"));
    }

    @Test
    public void partialPackageCongratulatesAndAPaidIncompleteProfileIsPromptedToUpdate() {
        // The free user's partial-package offer shows a congratulations dialog, and its continue
        // button opens My Packages.
        offer("1002", "partial_package");
        dashboardOf("1002");
        click(latestDialog().findViewById(R.id.partial_continue));
        assertEquals(MyPackagePagerFragment.class, shown().getClass());

        controller.pause().stop().destroy();
        // The profile prompt for user 1001 cannot be cancelled, so the test leaves it through the
        // positive button, which opens the profile screen.
        offer("1001", "profile_update");
        dashboardOf("1001");
        AlertDialog prompt = (AlertDialog) latestDialog();
        assertFalse(shadowOf(prompt).isCancelable());
        assertEquals("Kindly update your profile for better experience", shadowOf(prompt).getMessage().toString());
        click(prompt.getButton(DialogInterface.BUTTON_POSITIVE));
        assertEquals(StudentProfileFragment.class, shown().getClass());
    }
}
