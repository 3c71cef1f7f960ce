/*
 * Drives the app under Robolectric against a test server to check the analysis screens of paper
 * T101 for user 1001. Attempts are either posted straight to the submit endpoint by submitT101 or
 * taken through the app's own test screen by submitFromTheApp. openAnalysis then opens the
 * analysis pager from the My Packages row. Each test taps through the views and asserts both the
 * text shown and the state the server stored. The helpers find fragments, tabs and dialogs on
 * screen and run the main looper after each tap. Every wait goes through waitUntil, so
 * asynchronous replies are polled rather than assumed ready.
 */
package series.test.online.com.onlinetestseries.analysis;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.content.DialogInterface;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RatingBar;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.github.mikephil.charting.charts.BarChart;
import com.github.mikephil.charting.data.BarDataSet;
import com.github.mikephil.charting.data.BarEntry;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayInputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import series.test.online.com.onlinetestseries.AppTest;
import series.test.online.com.onlinetestseries.BaseMaterialFragment;
import series.test.online.com.onlinetestseries.BaseViewPagerFragment;
import series.test.online.com.onlinetestseries.DashboardFragment;
import series.test.online.com.onlinetestseries.Fetched;
import series.test.online.com.onlinetestseries.IncrementalAnalysisPagerTestFragment;
import series.test.online.com.onlinetestseries.IncrementalAnalysisQnsAnsFragment;
import series.test.online.com.onlinetestseries.IncrementalTestCompleteFragment;
import series.test.online.com.onlinetestseries.LeaderBoardFragment;
import series.test.online.com.onlinetestseries.MyPackagePagerFragment;
import series.test.online.com.onlinetestseries.MyPackageTestListingFragment;
import series.test.online.com.onlinetestseries.OverViewFilterFragment;
import series.test.online.com.onlinetestseries.R;
import series.test.online.com.onlinetestseries.ScoredMarksFragment;
import series.test.online.com.onlinetestseries.TestAnalysisPagerFragment;
import series.test.online.com.onlinetestseries.TestInstructionsFragment;
import series.test.online.com.onlinetestseries.TestOverviewFragment;
import series.test.online.com.onlinetestseries.TestPerformanceFragment;
import series.test.online.com.onlinetestseries.TestScoreCardFragment;
import series.test.online.com.onlinetestseries.enthuserank.EnthuseRankFragment;
import series.test.online.com.onlinetestseries.enthuserank.ReportText;
import series.test.online.com.onlinetestseries.errorreport.ErrorReportFragment;
import series.test.online.com.onlinetestseries.peercomparison.PeearComparisonFragment;
import series.test.online.com.onlinetestseries.query.QueryFile;
import series.test.online.com.onlinetestseries.query.QueryFragment;

/**
 * The analysis of a submitted attempt at T101 (JEE Main Test Series, Physics 9001-9003 and
 * Mathematics 9004-9006). Asha (1001) answers 9001 right (+4), 9002 wrong (-2), 9003 right (+3),
 * 9004 wrong (-1), leaves 9005, and 9006 right (+3): 7 of 22, Physics 5, Mathematics 2. The scorecard
 * test takes and submits the test in the app and opens the analysis from the score; the others
 * submit the same answers to the server and open the analysis from the test's row in My Packages.
 */
public class AnalysisTest extends AppTest {
    /**
     * One row per question in paper order, holding the question id and the answer string as it is
     * posted. "1,2" picks two options and the empty string leaves the question unattempted;
     * submitT101 reads the rows by index, so the order must match the sections.
     */
    private static final String[][] ASHA = {{"9001", "2"}, {"9002", "1,2"}, {"9003", "6"}, {"9004", "3"}, {"9005", ""}, {"9006", "5"}};

    /** Submits an attempt at T101 for the user, as the app's test screen does on Submit. */
    private void submitT101(String userId, String[][] answers) throws Exception {
        // Builds the section map of the submit JSON by hand: two sections of three questions each,
        // keyed "1" and "2".
        StringBuilder sections = new StringBuilder();
        String[] names = {"Physics", "Mathematics"};
        for (int s = 0; s < 2; s++) {
            StringBuilder group = new StringBuilder();
            // Question i of section s is row s*3+i of answers, so answers needs at least six rows.
            // For example, s=1, i=0 takes row 3 (9004), with time_taken 240000 and sequence_id 4.
            for (int i = 0; i < 3; i++) {
                String[] a = answers[s * 3 + i];
                // Only entries after the first get a leading comma, which keeps the JSON array
                // valid; time_taken grows by 60000 per question and sequence_id runs 1 to 6.
                group.append(i > 0 ? "," : "").append("{\"ques_data\":{\"id\":\"").append(a[0]).append("\",\"answer\":\"").append(a[1])
                        .append("\",\"flag\":\"0\",\"time_taken\":\"").append((s * 3 + i + 1) * 60000).append("\",\"sequence_id\":\"")
                        .append(s * 3 + i + 1).append("\"}}");
            }
            // Section time_taken is 600 for the first section and 1200 for the second; names[s]
            // gives the section title the scorecard later shows.
            sections.append(s > 0 ? "," : "").append("\"").append(s + 1).append("\":{\"name\":\"").append(names[s])
                    .append("\",\"time_taken\":\"").append(600 * (s + 1)).append("\",\"group_data\":[").append(group).append("]}");
        }
        // Wraps the sections in the test_data envelope with paper T101, package 101 and curr_ques
        // 6, the last question.
        String data = "{\"test_data\":{\"paper_id\":\"T101\",\"package_id\":\"101\",\"time_taken\":\"1800\",\"curr_ques\":\"6\",\"section\":{"
                + sections + "}}}";
        // A form-encoded body, so both JSON values are URL-encoded; the auth token comes from
        // logging the user in on the test server first.
        String body = "authtoken=" + server.login(userId) + "&submit_action=1&submit_data=" + URLEncoder.encode(data, "UTF-8")
                + "&sitting_info=" + URLEncoder.encode("{\"sitting_data\":{\"submit_type\":\"submit\"}}", "UTF-8");
        // Posts to the same path the app uses for its submit, so the server records the attempt as
        // if the app had sent it.
        HttpURLConnection c = (HttpURLConnection) new URL(server.baseUrl() + "/common/ajax-app-test-center/save-submit-test-v2").openConnection();
        c.setDoOutput(true);
        c.setRequestMethod("POST");
        c.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
        try (OutputStream out = c.getOutputStream()) {
            out.write(body.getBytes(StandardCharsets.UTF_8));
        }
        // Reading the response code completes the request; anything other than 200 fails the test
        // before any screen is opened.
        assertEquals(200, c.getResponseCode());
        // Closes the response stream once the status is checked; the body itself is not read.
        c.getInputStream().close();
    }

    /**
     * Runs every task queued on the main looper, letting clicks, fragment transactions and posted
     * callbacks take effect before the next assertion.
     */
    private void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Measures and lays out the view at an exact 1080 by 1920. Without this a RecyclerView binds
     * no rows, and findViewHolderForAdapterPosition returns null.
     */
    private static void layout(View view) {
        view.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, 1080, 1920);
    }

    /** Asha submits T101, logs in, and opens its analysis from the test's row in My Packages. */
    private TestAnalysisPagerFragment openAnalysis() throws Exception {
        // The attempt must reach the server before login, so the listing and analysis the app
        // loads already contain it.
        submitT101("1001", ASHA);
        launchLoggedIn("1001");
        // Row 0 of the listing is T101; tv_analysis on that row opens the analysis.
        myPackages().findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.tv_analysis).performClick();
        idle();
        // Waits for three things: the pager, its scorecard tab with a view, and the dialog
        // offering the incremental exercise. Tests that use the other tabs close that dialog with
        // later().
        waitUntil("analysis", () -> shown() instanceof TestAnalysisPagerFragment && tab(TestScoreCardFragment.class) != null
                && shownWith(R.id.tv_incremental_test) != null);
        return (TestAnalysisPagerFragment) shown();
    }

    /** From the dashboard to the test rows of the first package (T101 first). */
    private RecyclerView myPackages() {
        // The dashboard grid fills asynchronously, so this waits until its adapter has at least
        // one item before laying it out.
        waitUntil("dashboard tiles", () -> shown() instanceof DashboardFragment && tiles() != null
                && tiles().getAdapter() != null && tiles().getAdapter().getItemCount() > 0);
        RecyclerView grid = tiles();
        layout(grid);
        // Taps the tile at adapter position 1, which is the one that opens MyPackagePagerFragment
        // here.
        grid.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.cv_dashboard_item).performClick();
        idle();
        // The test rows live in a child listing fragment, so rows() is polled until that fragment
        // has a view and a non-empty adapter.
        waitUntil("my packages", () -> shown() instanceof MyPackagePagerFragment && rows() != null
                && rows().getAdapter() != null && rows().getAdapter().getItemCount() > 0);
        RecyclerView rows = rows();
        layout(rows);
        return rows;
    }

    /** Asha takes T101 in the app with the answers of ASHA, submits it, and opens the detailed analysis from her score. */
    private void submitFromTheApp() {
        // Unlike openAnalysis, nothing is submitted beforehand; the attempt comes only from the
        // taps below.
        launchLoggedIn("1001");
        myPackages().findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.tv_take_test).performClick();
        idle();
        // The start button shows only after the start-test request has been made and answered, so
        // both are awaited.
        waitUntil("instructions", () -> shown() instanceof TestInstructionsFragment && server.requests.stream().anyMatch(r -> r.path.contains("start-test"))
                && shown().getView().findViewById(R.id.startTestButtonLayout).getVisibility() == View.VISIBLE);
        // idleFor also moves the looper's clock forward two seconds, so delayed tasks run as well
        // as queued ones.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        ((Spinner) shown().getView().findViewById(R.id.language_spinner)).setSelection(1);
        idle();
        // Starting the test replaces the instructions screen; the clock is advanced again so the
        // first question is on screen before test is read.
        shown().getView().findViewById(R.id.startTestButtonLayout).performClick();
        idle();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        // Holds the test screen's root view for the navigation taps, while option() looks up the
        // shown fragment again on each call.
        View test = shown().getView();
        option(2);                  // 9001 right
        next(test);
        option(1);                  // 9002 wrong
        // Question 9002 takes two taps, options 1 and 2, matching the "1,2" answer that submitT101
        // posts for the same question.
        option(2);
        next(test);
        ((EditText) test.findViewById(R.id.input_et)).setText("6");   // 9003 right
        next(test);
        option(3);                  // 9004 wrong
        next(test);
        // Moving on without answering is what leaves 9005 unattempted.
        next(test);                 // 9005 left
        ((EditText) test.findViewById(R.id.input_et)).setText("5");   // 9006 right
        idle();
        // fab4 asks for confirmation; the positive button of the latest alert dialog confirms the
        // submit.
        test.findViewById(R.id.fab4).performClick();
        idle();
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        // After submitting, a rating dialog appears and must be answered before the score screen
        // shows.
        waitUntil("survey", () -> shownWith(R.id.rtb_name) != null);
        Dialog survey = shownWith(R.id.rtb_name);
        ((RatingBar) survey.findViewById(R.id.rtb_name)).setRating(4);
        survey.findViewById(R.id.tv_ok).performClick();
        idle();
        waitUntil("score", () -> shown() instanceof ScoredMarksFragment && shown().getView() != null);
        // From the score screen, tv_btn_skip_detail_analysis_test leads on to the analysis pager.
        shown().getView().findViewById(R.id.tv_btn_skip_detail_analysis_test).performClick();
        idle();
        // The scorecard fills its section cards only after the analysis data arrives, so this
        // waits for at least one card.
        waitUntil("analysis", () -> shown() instanceof TestAnalysisPagerFragment && tab(TestScoreCardFragment.class) != null
                && ((LinearLayout) tab(TestScoreCardFragment.class).getView().findViewById(R.id.scoreInfoLinearLayout)).getChildCount() > 0);
    }

    /**
     * Option views in answersLl carry the option number as their view id, so n is both the id and
     * the option.
     */
    private void option(int n) {
        ((ViewGroup) shown().getView().findViewById(R.id.answersLl)).findViewById(n).performClick();
        idle();
    }

    private void next(View test) {
        test.findViewById(R.id.forwarLL).performClick();
        idle();
    }

    /**
     * Returns null while the shown fragment has no view, so waitUntil can poll this without
     * throwing.
     */
    private RecyclerView tiles() {
        return shown().getView() == null ? null : shown().getView().findViewById(R.id.rv_dashboard);
    }

    /**
     * Returns the recycler of the first child MyPackageTestListingFragment that has a view, or
     * null if there is none yet.
     */
    private RecyclerView rows() {
        for (Fragment f : shown().getChildFragmentManager().getFragments()) {
            if (f instanceof MyPackageTestListingFragment && f.getView() != null) {
                return f.getView().findViewById(R.id.testPackageRecycleView);
            }
        }
        return null;
    }

    /**
     * The cast follows the isInstance check. The first child fragment of that type with a view is
     * returned, or null, so polls can wait for the tab to be created.
     */
    @SuppressWarnings("unchecked")
    private <T extends Fragment> T tab(Class<T> type) {
        for (Fragment f : shown().getChildFragmentManager().getFragments()) {
            if (type.isInstance(f) && f.getView() != null) {
                return (T) f;
            }
        }
        return null;
    }

    /** Taps the tab with this title in the analysis' tab strip. */
    private void openTab(String title) {
        // The tab strip keeps one child per tab inside the first child of sliding_tabs; each tab's
        // title is read from android.R.id.text1.
        ViewGroup strip = (ViewGroup) ((ViewGroup) shown().getView().findViewById(R.id.sliding_tabs)).getChildAt(0);
        for (int i = 0; i < strip.getChildCount(); i++) {
            TextView text = strip.getChildAt(i).findViewById(android.R.id.text1);
            // Titles are compared ignoring case, and every matching tab is clicked. If nothing
            // matches, no tab is clicked and the wait that follows times out.
            if (text != null && text.getText().toString().equalsIgnoreCase(title)) {
                strip.getChildAt(i).performClick();
            }
        }
        idle();
    }

    /** The dialog on screen that holds this view (the last shown, if several). */
    private static Dialog shownWith(int id) {
        // Scans from the newest shown dialog backwards and skips dismissed ones, so with several
        // dialogs holding the same view the latest one on screen wins.
        List<Dialog> dialogs = ShadowDialog.getShownDialogs();
        for (int i = dialogs.size() - 1; i >= 0; i--) {
            if (dialogs.get(i).isShowing() && dialogs.get(i).findViewById(id) != null) {
                return dialogs.get(i);
            }
        }
        return null;
    }

    /**
     * Expects such a dialog to be showing; otherwise shownWith gives null and this throws a
     * NullPointerException.
     */
    private static View dialogWith(int id) {
        return shownWith(id).getWindow().getDecorView();
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /** The scorecard asks at once about the incremental exercise; "Later" closes the question. */
    private void later() {
        // In the dialog asked for at once, the button with id tv_analysis is the "Later" choice;
        // tests that open other tabs call this first.
        shownWith(R.id.tv_analysis).findViewById(R.id.tv_analysis).performClick();
        idle();
    }

    private TestOverviewFragment overview() {
        later();
        openTab("Overview");
        // The counter reads like "1 of 6" only after the overview has loaded its questions, so "
        // of " marks it as ready.
        waitUntil("overview", () -> tab(TestOverviewFragment.class) != null
                && text(tab(TestOverviewFragment.class).getView(), R.id.questionsNumberTextView).contains(" of "));
        return tab(TestOverviewFragment.class);
    }

    /**
     * Reads the status label of the current question from inside the answers block of the
     * overview.
     */
    private static String status(View overview) {
        return text(overview.findViewById(R.id.answersLl), R.id.answer_status);
    }

    @Test
    public void scorecardShowsTheFiguresOfTheAnswers() throws Exception {
        // Drives the whole attempt through the app, so the scorecard reflects what the app itself
        // sent on submit.
        submitFromTheApp();
        View card = tab(TestScoreCardFragment.class).getView();
        // Rank 1, as this test makes the only submission of the paper.
        assertEquals("1", text(card, R.id.rankNumberTextView));
        LinearLayout cards = card.findViewById(R.id.scoreInfoLinearLayout);
        // Three cards: one per section, with Overall last.
        assertEquals(3, cards.getChildCount());
        View physics = cards.getChildAt(0);
        assertEquals("Physics", text(physics, R.id.sectionNameTextview));
        assertEquals("5", text(physics, R.id.toatlMarksValTextView));
        View overall = cards.getChildAt(2);
        assertEquals("Overall", text(overall, R.id.sectionNameTextview));
        // Overall 7 is Physics 5 plus Mathematics 2; marks lost 3 are the 2 and 1 taken for 9002
        // and 9004.
        assertEquals("7", text(overall, R.id.toatlMarksValTextView));
        assertEquals("Max Marks : 22", text(overall, R.id.maxMarksTextView));
        assertEquals("Correct 3", text(overall, R.id.correctAnswerTextView));
        assertEquals("Incorrect 2", text(overall, R.id.inCorrectAnswerTextView));
        assertEquals("Unattempted 1", text(overall, R.id.unattemptedAnswerTextView));
        assertEquals("3", text(overall, R.id.negativeMarksValTextView));
        // 7 / 22 = 0.31818, shown on the card with one decimal as 31.8 and in the PDF as 31.82%.
        assertEquals("31.8", text(overall, R.id.perecntageValTextView));
        // Two wrong answers: the incremental exercise is offered on the card (not asked at once after the score).
        assertEquals(View.VISIBLE, card.findViewById(R.id.cvStartExercise).getVisibility());

        // The card's PDF: the download manager fetches its link without the app's session.
        shadowOf((android.app.Application) context()).grantPermissions(android.Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // With the permission granted, the click queues a download request for the score card PDF.
        card.findViewById(R.id.cvDownload).performClick();
        idle();
        org.robolectric.shadows.ShadowDownloadManager downloads = shadowOf((android.app.DownloadManager)
                context().getSystemService(android.content.Context.DOWNLOAD_SERVICE));
        assertEquals(1, downloads.getRequestCount());
        String link = null;
        // The request ids are not known in advance, so ids 0 to 9 are tried until one holds a
        // request, and its URI is read from it.
        for (long id = 0; id < 10 && link == null; id++) {
            link = downloads.getRequest(id) == null ? null : shadowOf(downloads.getRequest(id)).getUri().toString();
        }
        // Fetched.get requests the link with no session attached, as the existing comment above
        // describes.
        Fetched pdf = Fetched.get(link);
        assertEquals(200, pdf.code);
        assertEquals("application/pdf", pdf.type);
        String text = Fetched.pdfText(pdf.body);
        // The PDF must contain the same figures as the card, checked through its extracted text.
        assertTrue(text, text.startsWith("Score card: Full Mock Test 1\nStudent: Asha Verma (1001)\n"));
        assertTrue(text, text.contains("Overall: 7 / 22 marks (31.82%), correct 3, incorrect 2, unattempted 1, marks lost 3"));
        assertTrue(text, text.contains("Physics: 5 / "));

        // From API 29 the download needs no storage permission.
        shadowOf((android.app.Application) context()).denyPermissions(android.Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // The second tap, with the permission denied, must still add a request, bringing the count
        // to 2.
        card.findViewById(R.id.cvDownload).performClick();
        idle();
        assertEquals(2, downloads.getRequestCount());
    }

    @Test
    public void overviewShowsEachQuestionAndFiltersByStatus() throws Exception {
        // The overview walks all six questions in paper order, so 9001 comes first, in Physics.
        openAnalysis();
        View overview = overview().getView();
        assertEquals("01", text(overview, R.id.overviewQuestionSerialnumber));
        assertEquals("1 of 6", text(overview, R.id.questionsNumberTextView));
        assertEquals("Physics", text(overview, R.id.overviewSectionName));
        assertEquals("Correct", status(overview));
        overview.findViewById(R.id.nextImageview).performClick();
        idle();
        assertEquals("2 of 6", text(overview, R.id.questionsNumberTextView));
        assertEquals("Incorrect", status(overview));
        // The solution dialog for 9002 shows the marks given against the marks possible: -2 of 4.
        overview.findViewById(R.id.solutionImageview).performClick();
        idle();
        assertTrue(text(dialogWith(R.id.solutionDesctTextView), R.id.solutionDesctTextView).startsWith("Marks : -2 / 4"));
        // Dismissing the dialog keeps later shownWith and dialogWith calls from finding it.
        shownWith(R.id.solutionDesctTextView).dismiss();

        overview.findViewById(R.id.filterQuestionsImageview).performClick();
        idle();
        OverViewFilterFragment filter = null;
        // The filter is added to the overview's parent fragment manager; the last matching
        // fragment found is used.
        for (Fragment f : tab(TestOverviewFragment.class).getParentFragmentManager().getFragments()) {
            if (f instanceof OverViewFilterFragment) {
                filter = (OverViewFilterFragment) f;
            }
        }
        assertNotNull(filter);
        LinearLayout statuses = filter.getView().findViewById(R.id.questionStatusLL);
        // Child 1 of the status list is the Incorrect box, and its label carries the count of 2
        // wrong answers.
        CheckBox incorrect = (CheckBox) statuses.getChildAt(1);
        assertEquals("Incorrect(2)", incorrect.getText().toString());
        incorrect.setChecked(true);
        filter.getView().findViewById(R.id.applyFilterTextView).performClick();
        idle();
        // With only Incorrect checked, the list narrows to 9002 and then 9004, numbered 1 and 2 of
        // 2 while keeping their paper serials 02 and 04.
        assertEquals("1 of 2", text(overview, R.id.questionsNumberTextView));
        assertEquals("02", text(overview, R.id.overviewQuestionSerialnumber));
        overview.findViewById(R.id.nextImageview).performClick();
        idle();
        assertEquals("04", text(overview, R.id.overviewQuestionSerialnumber));
        assertEquals("Mathematics", text(overview, R.id.overviewSectionName));
        assertEquals("Incorrect", status(overview));
    }

    @Test
    public void bookmarkingAQuestionKeepsItsNote() throws Exception {
        openAnalysis();
        View overview = overview().getView();
        // On the first question, 9001, the bookmark icon opens a dialog where a note can be added.
        overview.findViewById(R.id.iv_bookmark).performClick();
        idle();
        View dialog = dialogWith(R.id.tv_add_note);
        ((EditText) dialog.findViewById(R.id.et_note)).setText("Revise free fall");
        dialog.findViewById(R.id.tv_add_note).performClick();
        // The toast confirms the server's reply, so the stored state is checked only after it
        // appears.
        waitUntil("bookmark reply", () -> "Question added to your bookmark list".equals(ShadowToast.getTextOfLatestToast()));
        JsonArray items = server.stateOf("bookmarks", "1001").getAsJsonArray("items");
        assertEquals(1, items.size());
        assertEquals("9001", items.get(0).getAsJsonObject().get("question_id").getAsString());
        assertEquals("Revise free fall", items.get(0).getAsJsonObject().get("note").getAsString());
        // Counts the requests so far; the second tap must answer from the app's own state without
        // calling the server.
        int requests = server.requests.size();
        overview.findViewById(R.id.iv_bookmark).performClick();
        idle();
        assertEquals("Already Bookmarked", ShadowToast.getTextOfLatestToast());
        assertEquals(requests, server.requests.size());
    }

    @Test
    public void reportingAnErrorNeedsAnOptionAndForOtherAComment() throws Exception {
        openAnalysis();
        View overview = overview().getView();
        overview.findViewById(R.id.iv_error_report).performClick();
        idle();
        // The report form loads its options asynchronously; the wait ends once the list has an
        // adapter.
        waitUntil("error options", () -> shown() instanceof ErrorReportFragment
                && ((RecyclerView) shown().getView().findViewById(R.id.rv_error_list)).getAdapter() != null);
        View form = shown().getView();
        // Tapping Report before choosing an option must only show a toast.
        form.findViewById(R.id.btn_report).performClick();
        assertEquals("Please select the option", ShadowToast.getTextOfLatestToast());
        RecyclerView options = form.findViewById(R.id.rv_error_list);
        layout(options);
        // Position 4 is the "Something else" option, and choosing it shows the comment box.
        RadioButton other = options.findViewHolderForAdapterPosition(4).itemView.findViewById(R.id.rb_error);
        assertEquals("Something else", other.getText().toString());
        other.performClick();
        assertEquals(View.VISIBLE, form.findViewById(R.id.rl_comment).getVisibility());
        // With "Something else" chosen, an empty comment is refused with its own toast.
        form.findViewById(R.id.btn_report).performClick();
        assertEquals("Please enter the comment", ShadowToast.getTextOfLatestToast());
        ((EditText) form.findViewById(R.id.et_comment)).setText("Option 2 should read 4.0 m/s");
        // The overview is requested again after a successful report, so the count taken here lets
        // the wait spot that reload.
        int overviews = overviewRequests();
        form.findViewById(R.id.btn_report).performClick();
        waitUntil("report sent", () -> shown() instanceof TestAnalysisPagerFragment && overviewRequests() > overviews
                && tab(TestOverviewFragment.class) != null && text(tab(TestOverviewFragment.class).getView(), R.id.questionsNumberTextView).contains(" of "));
        assertEquals("Thank you. Your error report (Something else) has been sent to our faculty.", ShadowToast.getTextOfLatestToast());
        JsonObject report = server.stateOf("error_reports", "1001").getAsJsonObject("9001");
        // The option at position 4 is stored as sub-type "5" together with the comment.
        assertEquals("5", report.get("report_sub_type").getAsString());
        assertEquals("Option 2 should read 4.0 m/s", report.get("message").getAsString());

        // Reported now, so the same icon offers to withdraw the report.
        tab(TestOverviewFragment.class).getView().findViewById(R.id.iv_error_report).performClick();
        idle();
        // After a report, the same icon opens a dialog whose button reads "Un-Report"; tapping it
        // withdraws the report.
        assertEquals("Un-Report", text(dialogWith(R.id.tv_report), R.id.tv_report));
        shownWith(R.id.tv_report).findViewById(R.id.tv_report).performClick();
        waitUntil("report withdrawn", () -> "Your error report has been withdrawn.".equals(ShadowToast.getTextOfLatestToast()));
        // Withdrawing removes the question's entry from the server state altogether.
        assertTrue(!server.stateOf("error_reports", "1001").has("9001"));
    }

    @Test
    public void aDoubtWithADocumentIsUploaded() throws Exception {
        openAnalysis();
        overview().getView().findViewById(R.id.tv_query).performClick();
        idle();
        waitUntil("query types", () -> shown() instanceof QueryFragment
                && ((Spinner) shown().getView().findViewById(R.id.spinner_query_type)).getAdapter() != null);
        View form = shown().getView();
        // Choosing a file starts an activity for a result; the test answers it below in place of a
        // file picker.
        form.findViewById(R.id.tv_choose_file).performClick();
        idle();
        Uri document = Uri.parse("content://com.example.documents/doubt.pdf");
        byte[] pdf = "%PDF-1.4 my working".getBytes(StandardCharsets.ISO_8859_1);
        // The content resolver serves these bytes for the URI, so the app reads exactly pdf.length
        // bytes from it.
        shadowOf(context().getContentResolver()).registerInputStream(document, new ByteArrayInputStream(pdf));
        try {
            // Hands the picker's result back to the request the app started, with the document URI
            // as the intent's data.
            shadowOf(activity).receiveResult(shadowOf(activity).getNextStartedActivityForResult().intent, Activity.RESULT_OK,
                    new Intent().setData(document));
            // The subject mixes Devanagari and mathematical symbols to check that the text reaches
            // the server unchanged.
            idle();
            ((EditText) form.findViewById(R.id.et_subject)).setText("प्रश्न: √2 ≠ 1.41");
            ((Spinner) form.findViewById(R.id.spinner_query_type)).setSelection(3);
            ((EditText) form.findViewById(R.id.et_message)).setText("My working is attached");
            form.findViewById(R.id.btn_submit).performClick();
            waitUntil("upload", () -> "Uploaded successfully".equals(ShadowToast.getTextOfLatestToast()));
        } finally {
            // fileuri is a static field, so it is cleared even when the upload fails, keeping the
            // chosen file out of later tests.
            QueryFile.fileuri = null;
        }
        JsonObject query = server.stateOf("queries", "1001").getAsJsonArray("items").get(0).getAsJsonObject();
        // Spinner position 3 is stored as "answer_key", and the stored file size matches the bytes
        // served.
        assertEquals("answer_key", query.get("question_query_type").getAsString());
        assertEquals("My working is attached", query.get("message").getAsString());
        assertEquals("प्रश्न: √2 ≠ 1.41", query.get("subject").getAsString());
        assertEquals(pdf.length, query.get("file_size").getAsInt());
    }

    @Test
    public void askingADoubtReachesTheFacultyAndReloadsTheOverview() throws Exception {
        openAnalysis();
        View overview = overview().getView();
        overview.findViewById(R.id.tv_query).performClick();
        idle();
        waitUntil("query types", () -> shown() instanceof QueryFragment
                && ((Spinner) shown().getView().findViewById(R.id.spinner_query_type)).getAdapter() != null);
        View form = shown().getView();
        ((EditText) form.findViewById(R.id.et_subject)).setText("Free fall");
        ((Spinner) form.findViewById(R.id.spinner_query_type)).setSelection(1);
        // With a subject and a type but no message, submit must stop with a toast.
        form.findViewById(R.id.btn_submit).performClick();
        assertEquals("Please enter message", ShadowToast.getTextOfLatestToast());
        ((EditText) form.findViewById(R.id.et_message)).setText("Why is g taken as 10 here?");
        int overviews = overviewRequests();
        // Truncated to whole seconds because the stored time has only second precision: 1234 ms
        // past a second becomes 1000.
        long asked = System.currentTimeMillis() / 1000 * 1000;
        form.findViewById(R.id.btn_submit).performClick();
        // The query returns the screen to the analysis pager and reloads the overview, which the
        // request count confirms.
        waitUntil("query saved", () -> shown() instanceof TestAnalysisPagerFragment && overviewRequests() > overviews);
        assertEquals("Your query has been sent. Our faculty will answer it soon.", ShadowToast.getTextOfLatestToast());
        JsonObject query = server.stateOf("queries", "1001").getAsJsonArray("items").get(0).getAsJsonObject();
        // The query belongs to 9001, the question shown when it was asked, and spinner position 1
        // maps to "concept".
        assertEquals("9001", query.get("question_id").getAsString());
        assertEquals("concept", query.get("question_query_type").getAsString());
        assertEquals("Why is g taken as 10 here?", query.get("message").getAsString());
        // 9001's group in the paper (the app posts a fixed group when the overview gives "0"), and the time it was asked.
        assertEquals("g1", query.get("group_id").getAsString());
        long saved = new java.text.SimpleDateFormat("yyyy-MM-dd HH:mm:ss", java.util.Locale.ENGLISH).parse(query.get("time").getAsString()).getTime();
        // The stored time must fall between the truncated moment of asking and now.
        assertTrue(query.get("time").getAsString(), saved >= asked && saved <= System.currentTimeMillis());
    }

    /**
     * Counts the requests so far whose path ends in /overview-v3, that is, overview loads.
     */
    private int overviewRequests() {
        int n = 0;
        // Holds the list's lock while counting, pairing with any writer that locks the same list.
        synchronized (server.requests) {
            for (int i = 0; i < server.requests.size(); i++) {
                n += server.requests.get(i).path.endsWith("/overview-v3") ? 1 : 0;
            }
        }
        return n;
    }

    @Test
    public void performanceChartsTheTopicsOfEachSection() throws Exception {
        openAnalysis();
        // The question dialog must be closed before the tab strip is used.
        later();
        openTab("Performance");
        waitUntil("performance", () -> tab(TestPerformanceFragment.class) != null
                && ((BarChart) tab(TestPerformanceFragment.class).getView().findViewById(R.id.barChart)).getBarData() != null);
        View performance = tab(TestPerformanceFragment.class).getView();
        // The chart holds two data sets; which value each set plots is given by the existing
        // comment below and the asserts.
        List<BarDataSet> sets = ((BarChart) performance.findViewById(R.id.barChart)).getBarData().getDataSets();
        // Good topics first (Kinematics +4, Laws of Motion +3), then Units and Vectors (-2).
        assertEquals(List.of(1f, 3f, 2f), ys(sets.get(0)));
        assertEquals(List.of(4f, 3f, -2f), ys(sets.get(1)));
        // Only the topic with negative marks is listed under bad performance.
        LinearLayout bad = performance.findViewById(R.id.badPerformanceLL);
        assertEquals(1, bad.getChildCount());
        assertEquals("Units and Vectors", text(bad.getChildAt(0), R.id.testNameTextView));
        assertEquals("Obtained Marks: -2.00", text(bad.getChildAt(0), R.id.obtainedMarksTextView));
    }

    /**
     * Collects the y value of each entry in entry order, so asserts compare the bars in the order
     * they are drawn.
     */
    private static List<Float> ys(BarDataSet set) {
        List<Float> ys = new ArrayList<>();
        for (BarEntry e : set.getEntries()) {
            ys.add(e.getY());
        }
        return ys;
    }

    @Test
    public void leaderboardRanksTheToppersOfThePaper() throws Exception {
        // A second user who answers every question right, with 22 of 22, so the paper has two
        // ranked attempts.
        submitT101("1002", new String[][]{{"9001", "2"}, {"9002", "1,3"}, {"9003", "6"}, {"9004", "2"}, {"9005", "1,3"}, {"9006", "5"}});
        openAnalysis();
        later();
        openTab("Leaderboard");
        waitUntil("leaderboard", () -> tab(LeaderBoardFragment.class) != null
                && ((RecyclerView) tab(LeaderBoardFragment.class).getView().findViewById(R.id.rv_topper_list)).getAdapter() != null);
        RecyclerView toppers = tab(LeaderBoardFragment.class).getView().findViewById(R.id.rv_topper_list);
        layout(toppers);
        // Two rows, best first: the full-marks attempt, then user 1001 at rank 2 with 7 of 22.
        assertEquals(2, toppers.getAdapter().getItemCount());
        View first = toppers.findViewHolderForAdapterPosition(0).itemView;
        assertEquals("Ravi Kumar", text(first, R.id.tv_name));
        assertEquals("22 / 22", text(first, R.id.tv_marks_total_marks));
        View second = toppers.findViewHolderForAdapterPosition(1).itemView;
        assertEquals("Asha Verma", text(second, R.id.tv_name));
        assertEquals("2", text(second, R.id.tv_rank_number));
        assertEquals("7 / 22", text(second, R.id.tv_marks_total_marks));
        // The percent shown on the second row is 50%, as asserted.
        assertEquals("50%", text(second, R.id.tv_percent_marks));
    }

    @Test
    public void peerComparisonOpensWithTheHistograms() throws Exception {
        openAnalysis();
        later();
        openTab("Peer Comparison");
        waitUntil("peer comparison", () -> tab(PeearComparisonFragment.class) != null
                && ((BarChart) tab(PeearComparisonFragment.class).getView().findViewById(R.id.chartScore)).getBarData() != null);
        View view = tab(PeearComparisonFragment.class).getView();
        assertEquals("Students by marks in Overall", text(view, R.id.tvScore));
        LinearLayout titles = view.findViewById(R.id.ll_parent);
        // Three titles switch the histograms; child 2 shows Mathematics.
        assertEquals(3, titles.getChildCount());
        // One student, with 7 of 22 marks: the second band of four.
        assertEquals(List.of(0f, 1f, 0f, 0f), ys(((BarChart) view.findViewById(R.id.chartScore)).getBarData().getDataSets().get(0)));
        // Clicking a title redraws the same charts in place, so view is read again without looking
        // up the fragment.
        titles.getChildAt(2).performClick();
        idle();
        assertEquals("Students by marks in Mathematics", text(view, R.id.tvScore));
        // "Yours" of correct, incorrect, unattempted in Mathematics: 1, 1, 1.
        assertEquals(List.of(1f, 1f, 1f), ys(((BarChart) view.findViewById(R.id.chartAccuracy)).getBarData().getDataSets().get(3)));
    }

    @Test
    public void incrementalExerciseClassifiesTheWrongAnswers() throws Exception {
        openAnalysis();
        // Unlike the other tests, this one takes the offer in the question dialog instead of
        // "Later".
        shownWith(R.id.tv_incremental_test).findViewById(R.id.tv_incremental_test).performClick();
        idle();
        // The exercise covers only the wrong answers, 9002 and 9004, so the counter starts at 1/2.
        waitUntil("exercise", () -> shown() instanceof IncrementalAnalysisPagerTestFragment
                && text(shown().getView(), R.id.tv_serial_number).equals("1/2"));
        View exercise = shown().getView();
        // The page loads its answer details asynchronously, so the wait is for non-empty text.
        waitUntil("first wrong answer", () -> page() != null && text(page(), R.id.tv_incremental_answer_details).length() > 0);
        assertEquals("Q. 2", text(page(), R.id.questionSerialnumber));
        assertTrue(text(page(), R.id.tv_incremental_answer_details).startsWith("Your Answer: 1,2\nCorrect Answer: 1,3"));
        // rl_silly marks the current wrong answer as a silly mistake and opens the reason dialog.
        exercise.findViewById(R.id.rl_silly).performClick();
        idle();
        View reasons = dialogWith(R.id.rg_reasons);
        // OK with no reason chosen is refused, and so is the radio button with id 3 while its text
        // is empty.
        reasons.findViewById(R.id.tv_ok).performClick();
        assertEquals("Kindly provide a reason", ShadowToast.getTextOfLatestToast());
        RadioGroup group = reasons.findViewById(R.id.rg_reasons);
        group.check(3);
        reasons.findViewById(R.id.tv_ok).performClick();
        assertEquals("Kindly enter your reason", ShadowToast.getTextOfLatestToast());
        // Reason id 1 is accepted, which moves the exercise to the second wrong answer, 2/2.
        group.check(1);
        reasons.findViewById(R.id.tv_ok).performClick();
        idle();
        assertEquals("2/2", text(exercise, R.id.tv_serial_number));
        // 9004 is marked conceptual, which ends the exercise and prompts for a save.
        exercise.findViewById(R.id.rl_conceptual).performClick();
        idle();
        reasons = dialogWith(R.id.rg_reasons);
        ((RadioGroup) reasons.findViewById(R.id.rg_reasons)).check(1);
        reasons.findViewById(R.id.tv_ok).performClick();
        idle();
        assertEquals("Incremental exercise has been completed, please click on SAVE to proceed", ShadowToast.getTextOfLatestToast());
        exercise.findViewById(R.id.tv_save_increamental_test).performClick();
        waitUntil("exercise saved", () -> shown() instanceof IncrementalTestCompleteFragment && shown().getView() != null);
        View done = shown().getView();
        // The silly mistake (9002, +4/-2) would have earned 6 more marks.
        assertEquals("Incremental Marks: 6.00", text(done, R.id.tv_incremental_marks));
        assertEquals("Your Score: 13.00 / 22", text(done, R.id.tv_total_marks));
        JsonObject saved = server.stateOf("incremental", "1001").getAsJsonObject("T101");
        assertEquals("13", saved.get("incremental_score").getAsString());
        assertEquals("Calculation slip", saved.getAsJsonObject("mistakes").getAsJsonObject("9002").get("mistake_reason").getAsString());
        assertEquals("conceptual", saved.getAsJsonObject("mistakes").getAsJsonObject("9004").get("mistake_type").getAsString());
        // Only the silly mistake is added to the revision list; the conceptual one is not.
        JsonArray revision = server.stateOf("revision", "1001").getAsJsonArray("items");
        assertEquals(1, revision.size());
        assertEquals("9002", revision.get(0).getAsJsonObject().get("question_id").getAsString());
    }

    /** The page of the exercise on screen. */
    private View page() {
        // Pages keep their child fragments alive, so the one whose question number equals the
        // pager's current item is the page on screen.
        ViewPager pager = ((BaseViewPagerFragment) shown()).getFragmentViewHolder().getViewPager();
        for (Fragment f : shown().getChildFragmentManager().getFragments()) {
            if (f instanceof IncrementalAnalysisQnsAnsFragment && f.getView() != null
                    && ((IncrementalAnalysisQnsAnsFragment) f).getQuestionNumber() == pager.getCurrentItem()) {
                return f.getView();
            }
        }
        return null;
    }

    @Test
    public void digitalClassesRankShowsTheTestOfThePackage() throws Exception {
        openAnalysis();
        later();
        View card = tab(TestScoreCardFragment.class).getView();
        // The digital classes entry must be visible on this package's scorecard to be tapped.
        assertEquals(View.VISIBLE, card.findViewById(R.id.rlDigitalClass).getVisibility());
        card.findViewById(R.id.rlDigitalClass).performClick();
        idle();
        waitUntil("rank", () -> shown() instanceof EnthuseRankFragment
                && ((RecyclerView) shown().getView().findViewById(R.id.rvEnthuseRank)).getAdapter() != null);
        View rank = shown().getView();
        // The form number, course and headers come from the rank reply and are checked as the
        // screen shows them.
        assertEquals("DC-2026-1001", text(rank, R.id.tvAllenFormNoValue));
        assertEquals("JEE Main Test Series 2027", text(rank, R.id.tvCourseValue));
        ReportText headers = ((EnthuseRankFragment) shown()).getReportText();
        assertEquals("Test Score", headers.getTestScoreHeader());
        assertEquals("Paper 2", headers.getListP2Header());
        assertEquals("Digital Classes Rank", headers.getDcRankHeader());
        RecyclerView results = rank.findViewById(R.id.rvEnthuseRank);
        layout(results);
        // Her tests of the package she holds (101): the earlier Part Test 1 (2 of 11) and this one.
        assertEquals(2, results.getAdapter().getItemCount());
        View row = results.findViewHolderForAdapterPosition(0).itemView;
        View earlier = results.findViewHolderForAdapterPosition(1).itemView;
        // The rows may come in either order, so they are swapped when needed to keep the asserts
        // independent of order.
        if (!text(row, R.id.tvPaperPatternValue).equals("Full Mock Test 1")) {
            View swap = row;
            row = earlier;
            earlier = swap;
        }
        assertEquals("Part Test 1", text(earlier, R.id.tvPaperPatternValue));
        assertEquals("2", text(earlier, R.id.tvTotalObtained));
        assertEquals("/11", text(earlier, R.id.tvTotal));
        assertEquals("Full Mock Test 1", text(row, R.id.tvPaperPatternValue));
        assertEquals("7", text(row, R.id.tvTotalObtained));
        assertEquals("/22", text(row, R.id.tvTotal));
        assertEquals("1", text(row, R.id.tvAir));

        // Back from Settings the recreated view reloads the same packages, not twice as many.
        int packages = ((Spinner) rank.findViewById(R.id.educationBoardSpinner)).getAdapter().getCount();
        ((BaseMaterialFragment) shown()).getFragmentViewHolder().getToolbar().getMenu().performIdentifierAction(R.id.menu_item_setting, 0);
        idle();
        // Going back from Settings recreates the rank view, which the wait spots as a different
        // root view from rank.
        activity.onBackPressed();
        idle();
        waitUntil("rank again", () -> shown() instanceof EnthuseRankFragment && shown().getView() != rank
                && ((Spinner) shown().getView().findViewById(R.id.educationBoardSpinner)).getAdapter() != null);
        // The recreated spinner must hold the same number of packages, not the old list with the
        // new one appended.
        assertEquals(packages, ((Spinner) shown().getView().findViewById(R.id.educationBoardSpinner)).getAdapter().getCount());
    }
}
