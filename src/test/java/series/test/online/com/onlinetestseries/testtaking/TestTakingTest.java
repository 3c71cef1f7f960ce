/*
 * Drives the app's test-taking screens end to end under Robolectric, against the server that
 * AppTest supplies. Each test logs a user in and walks the dashboard, the package or free-test
 * lists, the instructions and the test screen by clicking views. It then checks both the UI and
 * the state the server recorded for that user. The private helpers at the top are the shared
 * steps. After each click they pump the paused main looper with idle() or settle(), because
 * replies come back off the main thread and are handled on the main looper. Waits are waitUntil
 * conditions on the shown fragment, adapters and request counts, and server checks read the
 * per-user JSON that server.stateOf returns.
 */
package series.test.online.com.onlinetestseries.testtaking;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RatingBar;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import series.test.online.com.onlinetestseries.AppTest;
import series.test.online.com.onlinetestseries.DashboardFragment;
import series.test.online.com.onlinetestseries.Fetched;
import series.test.online.com.onlinetestseries.FreeTestPackageListingFragment;
import series.test.online.com.onlinetestseries.MyPackagePagerFragment;
import series.test.online.com.onlinetestseries.R;
import series.test.online.com.onlinetestseries.ScoredMarksFragment;
import series.test.online.com.onlinetestseries.SecondAttempScoreFragment;
import series.test.online.com.onlinetestseries.TestInstructionsFragment;
import series.test.online.com.onlinetestseries.TestMainFragment;

/**
 * The user ids, test ids and expected texts used below must match what the server serves for them;
 * each test starts with its own launchLoggedIn and shares no fields with the others.
 */
public class TestTakingTest extends AppTest {

    // ---- steps shared by the tests ----

    private void idle() {
        // Runs every task already queued on the main looper without moving the clock, so click
        // handlers and posted updates finish; delayed tasks stay pending.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private void settle() {
        // Advances the paused clock by two seconds, which runs the delayed posts that idle()
        // leaves waiting and gives a screen time to finish its transition.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
    }

    private long calls(String path) {
        // The request list is filled from another thread, so it is read under its lock; matching
        // on the path's end ignores the base URL, so every request to that endpoint counts.
        synchronized (server.requests) {
            return server.requests.stream().filter(r -> r.path.endsWith(path)).count();
        }
    }

    /** Logs in, waits for the dashboard and taps one of its tiles (0 free tests, 1 my packages). */
    private void openTile(String userId, int tile, String listPath) {
        launchLoggedIn(userId);
        // findViewHolderForAdapterPosition only finds a tile once the adapter has items and the
        // list has laid them out, hence the wait for a non-empty adapter before tapping.
        waitUntil("dashboard tiles", () -> shown() instanceof DashboardFragment && shown().getView() != null
                && ((RecyclerView) shown().getView().findViewById(R.id.rv_dashboard)).getAdapter() != null
                && ((RecyclerView) shown().getView().findViewById(R.id.rv_dashboard)).getAdapter().getItemCount() > 0);
        RecyclerView tiles = shown().getView().findViewById(R.id.rv_dashboard);
        // The tile position picks the screen: the tests pass 0 for the free tests and 1 for my
        // packages.
        tiles.findViewHolderForAdapterPosition(tile).itemView.findViewById(R.id.cv_dashboard_item).performClick();
        idle();
        // The list counts as loaded once its request has reached the server and the latest dialog
        // is no longer showing.
        waitUntil("the list", () -> calls(listPath) > 0 && !ShadowDialog.getLatestDialog().isShowing());
        settle();
    }

    /** True once the shown screen's list has its adapter, i.e. the reply has been handled. */
    private boolean listed(int listId) {
        // getView() is null before the fragment creates its view, so a missing view reads as not
        // listed instead of throwing.
        View list = shown().getView() == null ? null : shown().getView().findViewById(listId);
        return list != null && ((RecyclerView) list).getAdapter() != null;
    }

    private void openMyPackages(String userId) {
        openTile(userId, 1, "/common/ajax-app-my-packages-v2/index-v4");
        assertTrue(shown() instanceof MyPackagePagerFragment);
    }

    /** The view of the pager's current tab, once its fragment has one. */
    private View currentPage() {
        ViewPager pager = packagePager();
        if (pager.getAdapter() == null || pager.getAdapter().getCount() == 0) {
            return null;
        }
        // For a fragment pager adapter this returns the fragment already at that position or adds
        // one, and finishUpdate commits the pending transaction; null comes back while there are
        // no tabs or the fragment has no view yet, which row() waits on.
        Object page = pager.getAdapter().instantiateItem(pager, pager.getCurrentItem());
        pager.getAdapter().finishUpdate(pager);
        return page instanceof Fragment ? ((Fragment) page).getView() : null;
    }

    /** The row of the test list on the package tab shown (or, on the free list, of the list). */
    private View row(int position) {
        RecyclerView list;
        if (shown() instanceof MyPackagePagerFragment) {
            // The reply arrives on a network thread: wait until the pager has laid out its tab.
            waitUntil("the package's tab", () -> currentPage() != null);
            View page = currentPage();
            // A negative position asks for the tab page itself, which is how tabPage() reaches it.
            if (position < 0) {
                return page;
            }
            list = page.findViewById(R.id.testPackageRecycleView);
        } else {
            // The free list is a single RecyclerView, so it only has to wait until the adapter
            // holds more items than position.
            waitUntil("the list", () -> {
                RecyclerView rows = shown().getView().findViewById(R.id.testPackageRecycleView);
                return rows.getAdapter() != null && rows.getAdapter().getItemCount() > position;
            });
            list = shown().getView().findViewById(R.id.testPackageRecycleView);
        }
        // Scrolling and then idling lays the row out; without it a row below the screen has no
        // view holder and the lookup returns null.
        list.scrollToPosition(position);
        idle();
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    private void showTab(int tab) {
        ViewPager pager = packagePager();
        // Passing false jumps to the tab without a smooth scroll, so settle() only has to wait for
        // the tab's content.
        pager.setCurrentItem(tab, false);
        settle();
    }

    private View tabPage() {
        return row(-1);
    }

    private String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    /** Taps a row's button and waits for the instructions with the test the server started. */
    private void startFromRow(View row, int button, int startCalls) {
        // startCalls is the total of start-test requests expected so far, not an increment: a
        // first start passes 1, a resume after a suspend passes 2. Waiting for the exact count
        // keeps the screen of an earlier start from satisfying the wait.
        row.findViewById(button).performClick();
        idle();
        waitUntil("the instructions", () -> shown() instanceof TestInstructionsFragment
                && calls("/common/ajax-app-test-center/start-test-v3") == startCalls
                && shown().getView().findViewById(R.id.startTestButtonLayout).getVisibility() == View.VISIBLE);
        settle();
    }

    private void pressStart() {
        // The start only goes through with a language chosen or carried over from a suspended
        // attempt; otherwise the instructions stay with a toast and the assertion below fails.
        shown().getView().findViewById(R.id.startTestButtonLayout).performClick();
        idle();
        settle();
        assertTrue(shown() instanceof TestMainFragment);
    }

    private void option(int number) {
        ((ViewGroup) shown().getView().findViewById(R.id.answersLl)).findViewById(number).performClick();
        idle();
    }

    private void numeric(String value) {
        ((EditText) shown().getView().findViewById(R.id.input_et)).setText(value);
        idle();
    }

    private void next() {
        // Moves forward one question, crossing into the next section when the current one ends, as
        // the Mathematics checks show.
        shown().getView().findViewById(R.id.forwarLL).performClick();
        idle();
    }

    private JsonObject attempt(String userId, String testId) {
        JsonObject attempts = server.stateOf("attempts", userId);
        // Returns null when the server holds no attempt of testId for the user, which
        // suspendingAsksForAReason uses to show nothing was saved.
        return attempts.has(testId) ? attempts.getAsJsonObject(testId) : null;
    }

    /** Submits from the test screen: Submit, Yes, then the survey with a rating. */
    private void submitWithSurvey() {
        shown().getView().findViewById(R.id.fab4).performClick();
        idle();
        // fab4 is Submit; its confirmation is the latest alert dialog, whose positive button is
        // Yes.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        // The survey is recognised by its rating bar, since another dialog may be the latest until
        // the reply arrives.
        waitUntil("the survey", () -> ShadowDialog.getLatestDialog() != null
                && ShadowDialog.getLatestDialog().findViewById(R.id.rtb_name) != null);
        Dialog survey = ShadowDialog.getLatestDialog();
        ((RatingBar) survey.findViewById(R.id.rtb_name)).setRating(4);
        survey.findViewById(R.id.tv_ok).performClick();
        idle();
        waitUntil("the score", () -> shown() instanceof ScoredMarksFragment);
        settle();
    }

    // ---- the jobs ----

    /**
     * A package's test is taken in Hindi, some answers right, some wrong, one
     * left, suspended with a reason, resumed with the answers in place, submitted; the score
     * screen shows what the server computed from the answer key.
     */
    @Test
    public void takeSuspendResumeAndSubmitShowsTheServersScore() {
        openMyPackages("1001");
        // Row 0 is T101 for user 1001; its button reads Take Test because no attempt of it exists
        // yet.
        assertEquals("Take Test", text(row(0), R.id.tv_take_test));
        startFromRow(row(0), R.id.tv_take_test, 1);
        ((Spinner) shown().getView().findViewById(R.id.language_spinner)).setSelection(2);   // Hindi
        idle();
        // Expected result from the notes below: 4 − 2 + 3 + 0 + 4 + 0 = 9 marks, with 9001, 9003
        // and 9005 correct, 9002 and 9006 incorrect and 9004 unattempted, as asserted after
        // submission.
        pressStart();
        option(2);                 // 9001 right (+4)
        next();
        option(1);
        option(2);                 // 9002 wrong: 1,2 for 1,3 (−2)
        next();
        numeric("6");              // 9003 right (+3)
        next();
        // Three questions in, next() has crossed into the Mathematics section, so 9004 to 9006
        // belong to it.
        assertEquals("Mathematics", ((Spinner) shown().getView().findViewById(R.id.sectionSpinner)).getSelectedItem());
        next();                    // 9004 left
        option(3);
        option(1);                 // 9005 right (+4)
        next();
        numeric("4");              // 9006 wrong (0)

        shown().getView().findViewById(R.id.fab3).performClick();          // Suspend
        idle();
        Dialog reasons = ShadowDialog.getLatestDialog();
        ((RadioButton) ((RadioGroup) reasons.findViewById(R.id.rg_reasons)).getChildAt(1)).setChecked(true);
        reasons.findViewById(R.id.tv_ok).performClick();
        idle();
        // A successful suspend goes back to the package pager and raises a toast.
        waitUntil("the list again", () -> shown() instanceof MyPackagePagerFragment);
        assertEquals("Test Suspended Successfully.", ShadowToast.getTextOfLatestToast());
        JsonObject suspended = attempt("1001", "T101");
        assertEquals("suspended", suspended.get("status").getAsString());
        assertEquals("Need a break", suspended.get("reason").getAsString());
        assertEquals("Hindi", suspended.get("default_language").getAsString());
        settle();

        // The pager shows its old tabs at once; the row changes when the reloaded list arrives.
        waitUntil("the reloaded list", () -> "Resume".equals(text(row(0), R.id.tv_take_test)));
        assertEquals("Resume", text(row(0), R.id.tv_take_test));
        // The resume is the second start-test request of this test, so the wait expects a count of
        // 2.
        startFromRow(row(0), R.id.tv_take_test, 2);
        // No language is picked this time: the resumed attempt brings back Hindi, which the
        // spinner then shows.
        pressStart();
        assertEquals("Hindi", ((Spinner) shown().getView().findViewById(R.id.language_spinner)).getSelectedItem());
        submitWithSurvey();

        JsonObject score = attempt("1001", "T101").getAsJsonObject("score");
        // 9 is the sum traced before pressStart, against the maximum of 22 shown on the score
        // screen.
        assertEquals(9, score.get("marks").getAsInt());
        assertEquals(3, score.get("correct").getAsInt());
        assertEquals(2, score.get("incorrect").getAsInt());
        assertEquals(1, score.get("unattempted").getAsInt());
        assertEquals("4", attempt("1001", "T101").getAsJsonObject("survey").get("s1").getAsString());
        View screen = shown().getView();
        assertEquals("You scored 9 out of 22", text(screen, R.id.tv_heading_msg));
        assertEquals("22", text(screen, R.id.tv_max_marks_gauge));
        assertEquals("2", text(screen, R.id.tv_incorrect_marks));
    }

    /** A suspend needs a reason, and "Other" needs its text; nothing reaches the server before. */
    @Test
    public void suspendingAsksForAReason() {
        openMyPackages("1001");
        startFromRow(row(0), R.id.tv_take_test, 1);
        ((Spinner) shown().getView().findViewById(R.id.language_spinner)).setSelection(1);
        idle();
        pressStart();
        shown().getView().findViewById(R.id.fab3).performClick();
        idle();
        Dialog reasons = ShadowDialog.getLatestDialog();
        // OK with no reason checked is refused with a toast.
        reasons.findViewById(R.id.tv_ok).performClick();
        idle();
        assertEquals("Kindly provide a reason", ShadowToast.getTextOfLatestToast());
        ((RadioButton) ((RadioGroup) reasons.findViewById(R.id.rg_reasons)).getChildAt(2)).setChecked(true);   // Other
        reasons.findViewById(R.id.tv_ok).performClick();
        idle();
        assertEquals("Kindly enter your reason", ShadowToast.getTextOfLatestToast());
        // The dialog stays open after each refusal, and neither refusal sends a save-submit
        // request or creates an attempt.
        assertTrue(reasons.isShowing());
        assertEquals(0, calls("/common/ajax-app-test-center/save-submit-test-v2"));
        assertNull(attempt("1001", "T101"));

        // cancelled: the next autosave saves, and the test goes on
        reasons.findViewById(R.id.tv_cancel).performClick();
        // Five minutes of clock bring the autosave due; its toast and the saved status show it
        // still ran after the cancel.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(5));
        waitUntil("the autosave", () -> "Your responses have been saved".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("saved", attempt("1001", "T101").get("status").getAsString());
        assertTrue(shown() instanceof TestMainFragment);
    }

    /** With languages offered, none chosen keeps the test from starting. */
    @Test
    public void instructionsNeedALanguage() {
        openMyPackages("1001");
        startFromRow(row(0), R.id.tv_take_test, 1);
        // Unlike the other tests, Start is pressed with no language selected.
        shown().getView().findViewById(R.id.startTestButtonLayout).performClick();
        idle();
        assertEquals("Choose your default language", ShadowToast.getTextOfLatestToast());
        assertTrue(shown() instanceof TestInstructionsFragment);
    }

    /**
     * The free tests read by status (the user's submitted and suspended attempts show as
     * Analysis and Resume; locked, expired and not yet available rows offer no button), a PDF
     * opens in the viewer and is counted on the server, and the rate-us sheet answers through
     * the background service.
     */
    @Test
    public void freeTestsShowEachStatusAndCountDownloads() throws Exception {
        openTile("1001", 0, "/common/ajax-app-free-tests/index-v4");
        assertTrue(shown() instanceof FreeTestPackageListingFragment);
        // Rows 0 to 5 cover one status each: not attempted, submitted, suspended, locked, expired
        // and not yet available.
        assertEquals("Take Test", text(row(0), R.id.tv_take_test));
        View complete = row(1);
        // The submitted row hides its take-test card and offers Analysis instead.
        assertEquals(View.GONE, complete.findViewById(R.id.cv_take_test).getVisibility());
        assertEquals("Analysis", text(complete, R.id.tv_analysis));
        assertEquals("Resume", text(row(2), R.id.tv_take_test));
        // Each unavailable row hides its buttons and shows a reason in their place; only the
        // locked one shows the lock image.
        for (int locked : new int[]{3, 4, 5}) {
            assertEquals(View.GONE, row(locked).findViewById(R.id.ll_buttons).getVisibility());
            assertEquals(View.VISIBLE, row(locked).findViewById(R.id.notAvailableText).getVisibility());
        }
        assertEquals("Buy a package to unlock this test", text(row(3), R.id.notAvailableText));
        assertEquals(View.VISIBLE, row(3).findViewById(R.id.lockedImageview).getVisibility());
        assertEquals("This test has expired", text(row(4), R.id.notAvailableText));
        assertEquals(View.GONE, row(4).findViewById(R.id.lockedImageview).getVisibility());
        // startsWith leaves whatever follows the availability text unchecked.
        assertTrue(text(row(5), R.id.notAvailableText).startsWith("Available on\n01 Mar 2027"));

        // Downloading row 1's PDF adds one to a per-test counter on the server and starts a viewer
        // activity whose URL embeds the PDF's path.
        row(1).findViewById(R.id.tv_download).performClick();
        idle();
        waitUntil("the count", () -> server.stateOf("tests", "1001").has("downloads"));
        assertEquals(1, server.stateOf("tests", "1001").getAsJsonObject("downloads").get("F202").getAsInt());
        assertEquals("http://docs.google.com/gview?embedded=true&url=/pdf/sample-mock-2.pdf",
                shadowOf(activity).getNextStartedActivity().getData().toString());
        // Fetching the PDF straight from the server checks the file itself: its content type, and
        // that its text opens with the row's test name on its own line.
        Fetched pdf = Fetched.get(server.baseUrl() + "/pdf/sample-mock-2.pdf");
        assertEquals("application/pdf", pdf.type);
        assertTrue(Fetched.pdfText(pdf.body).startsWith(text(row(1), R.id.textViewName) + "\n"));

        // The rate-us dialog is the latest one after the download; its don't-ask choice closes it
        // and passes never to a background service as the reviewed extra.
        Dialog rate = ShadowDialog.getLatestDialog();
        assertNotNull(rate.findViewById(R.id.dont_ask));
        rate.findViewById(R.id.dont_ask).performClick();
        idle();
        assertFalse(rate.isShowing());
        assertEquals("never", shadowOf(activity).getNextStartedService().getStringExtra("reviewed"));
    }

    /** A user without packages sees the "no test" card, which opens the store, and the document banner. */
    @Test
    public void noPackagesShowsTheEmptyCardAndDocumentBanner() {
        // User 1002 owns no packages, so the pager layout is hidden, the no-test card is shown and
        // tapping it opens the store listing.
        openMyPackages("1002");
        View screen = shown().getView();
        waitUntil("the no-test card", () -> screen.findViewById(R.id.viewNoTest).getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, screen.findViewById(R.id.viewPagerlayout).getVisibility());
        assertEquals("Upload your documents to keep your packages active", text(screen, R.id.upload_doc_notification));
        screen.findViewById(R.id.noTestLayout).performClick();
        idle();
        assertTrue(shown() instanceof series.test.online.com.onlinetestseries.store.EduStoreListingFragment);
    }

    /**
     * Pattern and syllabus of a row, an "Upgrade" row opening the checkout for its package,
     * and a locked package listing no tests but its lock banner, which opens the part payment.
     */
    @Test
    public void packageRowsShowSyllabusUpgradeAndLockBanner() {
        openMyPackages("1001");
        row(0).findViewById(R.id.tv_view_syllabus).performClick();
        idle();
        Dialog syllabus = ShadowDialog.getLatestDialog();
        // The heading is read through the dialog's decor view because text() takes a View parent
        // and a Dialog is not one.
        assertEquals("Pattern of Full Mock Test 1", text(syllabus.getWindow().getDecorView(), R.id.tv_test_name_heading));
        syllabus.findViewById(R.id.iv_syllabus_close).performClick();
        idle();
        // Row 2 is an upgradable test: its button reads Upgrade, and tapping it opens the checkout
        // for package 101 instead of the instructions.
        assertEquals("Upgrade", text(row(2), R.id.tv_take_test));
        assertEquals(View.VISIBLE, row(2).findViewById(R.id.upgrade_icon).getVisibility());
        row(2).findViewById(R.id.tv_take_test).performClick();
        idle();
        // The class is compared by name, so this test needs no import of the checkout fragment.
        assertEquals("series.test.online.com.onlinetestseries.store.CheckoutFragment", shown().getClass().getName());
        assertEquals("101", shown().getArguments().getString("packageId"));
        // Popping the checkout returns to the pager before the tab switch.
        activity.getSupportFragmentManager().popBackStackImmediate();
        settle();

        // Tab 1 is the locked package: a list with no adapter or an empty one counts as zero
        // tests, and the banner opens the part payment with its order id.
        showTab(1);
        View page = tabPage();
        assertEquals(0, ((RecyclerView) page.findViewById(R.id.testPackageRecycleView)).getAdapter() == null ? 0
                : ((RecyclerView) page.findViewById(R.id.testPackageRecycleView)).getAdapter().getItemCount());
        assertEquals("You have paid the first instalment. Upgrade to unlock all tests.", text(page, R.id.tvPartialPayment));
        page.findViewById(R.id.tvPartialPayment).performClick();
        idle();
        assertEquals("O502", shown().getArguments().getString("order_id"));
    }

    /**
     * A submitted test offers a 2nd attempt of the questions it got wrong or left; its score
     * screen shows what answering them right would have made of the first score.
     */
    /**
     * A package that captures exam details asks for them first: empty mandatory roll number,
     * a roll number the server rejects, then a good one kept on the server, which opens the
     * instructions.
     */
    @Test
    public void rollNumberIsCapturedBeforeTheTest() {
        openMyPackages("1001");
        // The server has the request; its reply may not have made the tabs yet.
        java.util.List<String> tabs = packageTabs();
        // Every tab whose title contains Foundation is shown in turn, so the last match stays
        // current; that package's first test asks for exam details before starting.
        for (int i = 0; i < tabs.size(); i++) {
            if (tabs.get(i).contains("Foundation")) {
                showTab(i);
            }
        }
        row(0).findViewById(R.id.tv_take_test).performClick();
        idle();
        Dialog roll = ShadowDialog.getLatestDialog();
        assertEquals("Enter your board exam details", text(roll.getWindow().getDecorView(), R.id.title_text));
        // An empty roll number is refused in the dialog with a field error.
        roll.findViewById(R.id.roll_num_ok).performClick();
        idle();
        assertEquals("Please enter value", ((EditText) roll.findViewById(R.id.roll_edit_text)).getError().toString());
        ((EditText) roll.findViewById(R.id.roll_edit_text)).setText("12ab");
        roll.findViewById(R.id.roll_num_ok).performClick();
        idle();
        waitUntil("the server's answer", () -> roll.findViewById(R.id.roll_no_error_message).getVisibility() == View.VISIBLE);
        assertEquals("Enter a valid roll number (6 to 10 digits)", text(roll.getWindow().getDecorView(), R.id.roll_no_error_message));
        ((EditText) roll.findViewById(R.id.roll_edit_text)).setText("4455667");
        roll.findViewById(R.id.roll_num_ok).performClick();
        idle();
        waitUntil("the instructions", () -> shown() instanceof TestInstructionsFragment
                && calls("/common/ajax-app-test-center/start-test-v3") == 1);
        assertEquals("Your exam details have been saved", ShadowToast.getTextOfLatestToast());
        assertFalse(roll.isShowing());
        assertEquals("4455667", server.stateOf("tests", "1001").getAsJsonObject("roll_numbers")
                .getAsJsonObject("103").get("roll_number").getAsString());
        // The last request recorded is the start of test B401, so the roll number was saved before
        // it.
        assertEquals("B401", server.requests.get(server.requests.size() - 1).get("test_id"));
    }

    @Test
    public void secondAttemptRetakesTheMissedQuestions() {
        openMyPackages("1001");
        // Row 1 is the submitted test T102, offering both a 2nd attempt and its analysis.
        assertEquals("2nd Attempt", text(row(1), R.id.tv_take_test));
        assertEquals("Analysis", text(row(1), R.id.tv_analysis));
        startFromRow(row(1), R.id.tv_take_test, 1);
        // The start request names the quiz QT102 rather than the test, and the server keeps that
        // attempt apart from T102's.
        assertEquals("QT102", server.requests.get(server.requests.size() - 1).get("quiz_id"));
        ((Spinner) shown().getView().findViewById(R.id.language_spinner)).setSelection(1);
        idle();
        pressStart();
        assertEquals("2nd Attempt: Part Test 1", ((androidx.appcompat.widget.Toolbar) shown().getView().findViewById(R.id.toolBar)).getTitle().toString());
        // Only the two questions missed the first time are asked: 842 by two options and 843 as a
        // numeric answer.
        option(1);
        option(3);                 // 842 now right
        next();
        numeric("6");              // 843 now right
        shown().getView().findViewById(R.id.fab4).performClick();
        idle();
        // confirmed while offline: RETRY, once back online, sends the submission
        ConnectivityManager cm = (ConnectivityManager) context().getSystemService(Context.CONNECTIVITY_SERVICE);
        // The active network info is saved, cleared before Yes so the submission finds no
        // connection and offers RETRY, then restored so that the retry goes through.
        NetworkInfo online = cm.getActiveNetworkInfo();
        shadowOf(cm).setActiveNetworkInfo(null);
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        shadowOf(cm).setActiveNetworkInfo(online);
        Button retry = ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE);
        assertEquals("RETRY", retry.getText().toString());
        retry.performClick();
        idle();
        waitUntil("the 2nd attempt score", () -> shown() instanceof SecondAttempScoreFragment);
        settle();
        // 2 of 2 right on the retake, and the server's recomputed first-attempt marks of 11 shown
        // below.
        assertEquals("You answered 2 of 2 questions right in your 2nd attempt", text(shown().getView(), R.id.tv_heading_msg));
        assertEquals("Had you answered them so the first time, your marks would be 11", text(shown().getView(), R.id.tv_marks_detail));
        JsonObject quiz = attempt("1001", "QT102");
        assertEquals("submitted", quiz.get("status").getAsString());
        assertEquals(2, quiz.getAsJsonObject("score").get("correct").getAsInt());
        assertEquals("submitted", attempt("1001", "T102").get("status").getAsString());
    }

    /** The AIOOT card lists an exam's packages and tests (a closed one "Expire"); Buy now puts the package in the cart and opens the checkout. */
    @Test
    public void aiootCatalogueAndBuyNow() {
        launchLoggedIn("1001");
        // The dashboard request must have reached the server before the card is tapped.
        waitUntil("the dashboard", () -> shown() instanceof DashboardFragment && calls("/common/ajax-app-dashboard-v2/index-v2") > 0);
        settle();
        shown().getView().findViewById(R.id.llAioot).performClick();
        idle();
        waitUntil("the catalogue", () -> calls("/common/ajax-app-all-india-online-open-test") > 0 && listed(R.id.rvAiootPackage));
        settle();
        View screen = shown().getView();
        RecyclerView packages = screen.findViewById(R.id.rvAiootPackage);
        RecyclerView tests = screen.findViewById(R.id.rvAiootTest);
        // Two packages; test 0 is closed and labelled Expire, test 1 is Open.
        assertEquals(2, packages.getAdapter().getItemCount());
        View first = packages.findViewHolderForAdapterPosition(0).itemView;
        assertEquals("Olympiad Foundation Series - Class 9", text(first, R.id.tvPackageName));
        assertEquals("\u20b91999", text(first, R.id.tvPrice));
        assertEquals("Expire", text(tests.findViewHolderForAdapterPosition(0).itemView, R.id.tvStatus));
        assertEquals("Open", text(tests.findViewHolderForAdapterPosition(1).itemView, R.id.tvStatus));
        // Buy now adds package 402 to the user's cart on the server before the checkout shows.
        first.findViewById(R.id.tvBuyNow).performClick();
        idle();
        waitUntil("the checkout", () -> shown().getClass().getSimpleName().equals("CheckoutFragment"));
        assertEquals("402", server.stateOf("store", "1001").getAsJsonArray("cart").get(0).getAsString());
    }

    /**
     * The tools of the test screen: no question before the first, mark for review, the
     * question palette's counts, the calculator, the autosave (the marked question goes to the
     * server flagged) and, when the time is up, the automatic submission.
     */
    @Test
    public void testScreenToolsAutosaveAndTimeUp() {
        openMyPackages("1001");
        startFromRow(row(0), R.id.tv_take_test, 1);
        ((Spinner) shown().getView().findViewById(R.id.language_spinner)).setSelection(1);
        idle();
        pressStart();
        TestMainFragment test = (TestMainFragment) shown();
        // Previous on the first question only raises a toast.
        test.getView().findViewById(R.id.previousLL).performClick();
        idle();
        assertEquals("No more previous question available.", ShadowToast.getTextOfLatestToast());
        // Q1 is answered with option 2 and Q2 is marked for review with no answer, which the
        // palette counts as one answered and one to review in the first section.
        option(2);
        next();
        ((android.widget.CheckBox) test.getView().findViewById(R.id.reviewLaterCheckBox)).setChecked(true);
        idle();

        // fab1 opens the palette as a dialog fragment tagged dialog in the test's child fragment
        // manager; its first child fragment is the first section's page.
        test.getView().findViewById(R.id.fab1).performClick();
        idle();
        androidx.fragment.app.Fragment palette = test.getChildFragmentManager().findFragmentByTag("dialog");
        assertTrue(palette instanceof series.test.online.com.onlinetestseries.AllQuestionsPagerFragment);
        settle();
        View physics = palette.getChildFragmentManager().getFragments().get(0).getView();
        assertEquals("(1)", text(physics, R.id.answerdbadge));
        assertEquals("(1)", text(physics, R.id.reviewdbadge));
        ((androidx.fragment.app.DialogFragment) palette).dismiss();
        idle();

        ((series.test.online.com.onlinetestseries.BaseMaterialFragment) test).getFragmentViewHolder().getToolbar()
                .getMenu().performIdentifierAction(R.id.calculator, 0);
        idle();
        Dialog calculator = ShadowDialog.getLatestDialog();
        assertTrue(calculator instanceof series.test.online.com.onlinetestseries.utils.CalcDialogFragment);
        // Keys are found by their text anywhere under the key layout, and 7 × 6 = shows 42.
        for (String key : new String[]{"7", "\u00D7", "6", "="}) {
            clickKey((ViewGroup) calculator.findViewById(R.id.ll_calc_keys), key);
        }
        assertEquals("42", text(calculator.getWindow().getDecorView(), R.id.tv_calc_display));
        calculator.dismiss();

        // in Mathematics (Q4 to Q6), the question strip opens the question tapped, the last one too
        next();
        next();
        assertEquals("Mathematics", ((Spinner) test.getView().findViewById(R.id.sectionSpinner)).getSelectedItem());
        RecyclerView strip = test.getView().findViewById(R.id.rv_question_grid);
        // Position 5 is Q6, which is 9006; scrolling first gives it a view holder to click.
        strip.scrollToPosition(5);
        idle();
        strip.findViewHolderForAdapterPosition(5).itemView.findViewById(R.id.ll_parent).performClick();
        idle();
        numeric("5");              // 9006 right (+3)

        // The autosave sends Q2 with flag 1 for review and 9006's answer 5.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(5));
        waitUntil("the autosave", () -> "Your responses have been saved".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("saved", attempt("1001", "T101").get("status").getAsString());
        assertEquals("1", attempt("1001", "T101").getAsJsonObject("answers").getAsJsonObject("9002").get("flag").getAsString());
        assertEquals("5", attempt("1001", "T101").getAsJsonObject("answers").getAsJsonObject("9006").get("answer").getAsString());

        // 56 more minutes make 61 since the start, and by then the screen has submitted on its
        // own, marked autosubmit; the 7 marks are 9001's 4 plus 9006's 3, with Q2 and Q3
        // unanswered.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(56));
        waitUntil("the submission", () -> "submitted".equals(attempt("1001", "T101").get("status").getAsString()));
        assertEquals("autosubmit", attempt("1001", "T101").get("submit_type").getAsString());
        assertEquals(7, attempt("1001", "T101").getAsJsonObject("score").get("marks").getAsInt());
    }

    /**
     * Depth-first search for a Button whose text equals key: it clicks the first match and returns
     * true, or returns false when none exists, which the caller ignores.
     */
    private static boolean clickKey(ViewGroup keys, String key) {
        for (int i = 0; i < keys.getChildCount(); i++) {
            View child = keys.getChildAt(i);
            if (child instanceof android.widget.Button && ((android.widget.Button) child).getText().toString().equals(key)) {
                child.performClick();
                return true;
            }
            if (child instanceof ViewGroup && clickKey((ViewGroup) child, key)) {
                return true;
            }
        }
        return false;
    }

    /** A scheduled open test counts down to its start with Start disabled, then starts by itself. */
    @Test
    public void scheduledTestCountsDownThenStarts() {
        openTile("1001", 0, "/common/ajax-app-free-tests/index-v4");
        // Row 6 of the free list is a scheduled test; its instructions show a countdown where the
        // start label would be.
        startFromRow(row(6), R.id.tv_take_test, 1);
        View start = shown().getView().findViewById(R.id.startTestButtonLayout);
        assertFalse(start.isEnabled());
        // An hour field of 00 puts the start less than an hour away, so advancing 61 minutes
        // always passes it and the test opens unaided.
        assertTrue(text(shown().getView(), R.id.startTestTextView).matches("00:[0-5][0-9]:[0-5][0-9]"));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(61));
        assertTrue(shown() instanceof TestMainFragment);
    }

    /** A drill card's "learn more" shows the package's details and tests from the server. */
    @Test
    public void drillPackageDetails() {
        launchLoggedIn("1001");
        // The drill cards fill in apart from the dashboard tiles, so the wait checks rv_drill's
        // own adapter.
        waitUntil("the drill cards", () -> shown() instanceof DashboardFragment && shown().getView() != null
                && ((RecyclerView) shown().getView().findViewById(R.id.rv_drill)).getAdapter() != null
                && ((RecyclerView) shown().getView().findViewById(R.id.rv_drill)).getAdapter().getItemCount() > 0);
        settle();
        ((RecyclerView) shown().getView().findViewById(R.id.rv_drill)).findViewHolderForAdapterPosition(0)
                .itemView.findViewById(R.id.tv_learn_more).performClick();
        idle();
        // The details count as loaded once the content request has reached the server and the test
        // paper list has an adapter.
        waitUntil("the details", () -> calls("/common/ajax-app-activate-free-package/get-content-data-v2") > 0 && listed(R.id.rv_test_paper));
        settle();
        View screen = shown().getView();
        assertEquals("JEE Main drill tests", text(screen, R.id.tv_title));
        assertEquals("Tests in this package", text(screen, R.id.tv_list_syllabus));
        assertEquals("Activate", text(screen, R.id.tv_activate_package));
        assertEquals(1, ((RecyclerView) screen.findViewById(R.id.rv_test_paper)).getAdapter().getItemCount());
    }
}
