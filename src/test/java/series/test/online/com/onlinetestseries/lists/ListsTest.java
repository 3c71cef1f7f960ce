/*
 * Tests the per-user lists reached from dashboard tiles: revision list, bookmarks, learning index,
 * test report, syllabus meter and test scheduler. Most tests first submit one mock test for user
 * 1001, posting the same form the test screen sends, so the server has answers to build the lists
 * from. They then launch the app, open a tile by its title and walk into pager pages and their
 * lists. Rows and pager pages exist only after layout, so every lookup measures the whole window
 * at the configured screen size and idles the main looper around it. DeviceCalendar, registered
 * under the calendar authority, records what the scheduler writes to the device calendar.
 */
package series.test.online.com.onlinetestseries.lists;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.app.Dialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.function.Predicate;

import examserver.ExamServer;
import series.test.online.com.onlinetestseries.AppTest;
import series.test.online.com.onlinetestseries.DashboardFragment;
import series.test.online.com.onlinetestseries.R;
import series.test.online.com.onlinetestseries.TestAnalysisPagerFragment;
import series.test.online.com.onlinetestseries.bookmarklist.BookmarkListQnsAnsFragment;
import series.test.online.com.onlinetestseries.bookmarklist.BookmarkListSubjectListingFragment;
import series.test.online.com.onlinetestseries.errorreport.ErrorReportFragment;
import series.test.online.com.onlinetestseries.learningindex.LearningIndexSubjectListingFragment;
import series.test.online.com.onlinetestseries.revisionlist.RevisionListPagerTestFragment;
import series.test.online.com.onlinetestseries.revisionlist.RevisionListQnsAnsFragment;
import series.test.online.com.onlinetestseries.revisionlist.RevisionListSubjectListingFragment;
import series.test.online.com.onlinetestseries.syllabusmeter.MySyllabusSubjectListingFragment;
import series.test.online.com.onlinetestseries.testreport.TestReportFragment;
import series.test.online.com.onlinetestseries.testscheduler.TestScheduleFragment;
import series.test.online.com.onlinetestseries.utils.calendar.CalendarCustomView;

/** A tall phone, so a package's rows fit on the screen. */
@Config(qualifiers = "w400dp-h1600dp")
public class ListsTest extends AppTest {

    /** Stands in for the device calendar: one account calendar; keeps what is inserted. */
    public static class DeviceCalendar extends ContentProvider {
        /**
         * This list is static, so a test can read what the app inserted. Every test shares it,
         * which is why the tests that check it clear it first.
         */
        static final List<ContentValues> inserted = new ArrayList<>();

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            // Every query gets this single calendar row whatever its uri or selection, so the app
            // always finds calendar id 7.
            MatrixCursor cursor = new MatrixCursor(new String[]{"_id", "calendar_displayName"});
            cursor.addRow(new Object[]{"7", "asha@example.com"});
            return cursor;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            inserted.add(values);
            // The returned uri ends in the running count, so the first insert yields uri/1 and the
            // second yields uri/2.
            return Uri.withAppendedPath(uri, String.valueOf(inserted.size()));
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    // ---- steps a user takes ----

    private void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Lays the window out at the screen's size, so pagers and lists create their pages and rows. */
    private void layout() {
        // Idling first makes pending posts, such as a fragment commit, run before measuring.
        // Idling again afterwards runs the work that layout posted.
        idle();
        View root = activity.getWindow().getDecorView();
        // Measuring at the display size lets pagers and lists bind as they would on the configured
        // screen.
        int width = context().getResources().getDisplayMetrics().widthPixels;
        int height = context().getResources().getDisplayMetrics().heightPixels;
        root.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, width, height);
        idle();
    }

    private RecyclerView grid() {
        Fragment f = shown();
        // Returns null unless the dashboard is shown and has a view, which the wait in openTile
        // relies on.
        return f instanceof DashboardFragment && f.getView() != null ? (RecyclerView) f.getView().findViewById(R.id.rv_dashboard) : null;
    }

    /** Taps the dashboard tile with this title (user 1001 is logged in). */
    private void openTile(String title) {
        waitUntil("dashboard tiles", () -> grid() != null && grid().getAdapter() != null && grid().getAdapter().getItemCount() > 0);
        layout();
        RecyclerView grid = grid();
        // Tiles are matched by their tv_title text rather than by position. A title that no tile
        // shows fails the test.
        for (int i = 0; i < grid.getAdapter().getItemCount(); i++) {
            View tile = row(grid, i);
            if (title.equals(text(tile, R.id.tv_title))) {
                tile.findViewById(R.id.cv_dashboard_item).performClick();
                idle();
                return;
            }
        }
        fail("no tile " + title);
    }

    private void back() {
        // The pop runs synchronously, and idling then brings the previous screen back before the
        // next step.
        activity.getSupportFragmentManager().popBackStackImmediate();
        idle();
    }

    /** The row view at this position of a list, laid out. */
    private View row(RecyclerView list, int position) {
        // Scrolling first brings the position into the laid-out window, so rows past the first
        // screen also get a view holder.
        list.scrollToPosition(position);
        layout();
        RecyclerView.ViewHolder holder = list.findViewHolderForAdapterPosition(position);
        // The failure message carries the item count, child count and height. These show whether
        // the row is missing or the list was never laid out.
        assertNotNull("row " + position + " of " + list.getAdapter().getItemCount() + " children " + list.getChildCount()
                + " h " + list.getHeight() + " child0 " + (list.getChildCount() > 0 ? list.getChildAt(0).getHeight() + "/" + list.getChildAt(0).getTop() : ""), holder);
        return holder.itemView;
    }

    /** The row of a list whose text view (id) reads this text. */
    private View rowWith(RecyclerView list, int id, String text) {
        // row() is called again for the match because each call scrolls and lays the list out
        // anew.
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            if (text(row(list, i), id).equals(text)) {
                return row(list, i);
            }
        }
        fail("no row " + text);
        return null;
    }

    private static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    /** Waits until the shown pager has a page of this class that matches, laid out. */
    private <T extends Fragment> T page(Class<T> type, Predicate<T> which) {
        // A lambda can only use effectively final locals, so the match is passed out through this
        // list. It is added only on the poll that returns true, so found.get(0) is that match.
        List<T> found = new ArrayList<>();
        waitUntil(type.getSimpleName(), () -> {
            // Layout runs on every poll because pager pages are created only when the pager is
            // laid out.
            layout();
            for (Fragment f : shown().getChildFragmentManager().getFragments()) {
                // Pages without a view are skipped, so the predicate can read views without
                // checking for null.
                if (type.isInstance(f) && f.getView() != null && which.test(type.cast(f))) {
                    found.add(type.cast(f));
                    return true;
                }
            }
            return false;
        });
        return found.get(0);
    }

    // ---- a submitted test (as the test screen sends it) ----

    /** Posts a form to the stand-in server as the app does and returns the reply. */
    private String post(String path, String... keyValues) throws IOException {
        StringBuilder form = new StringBuilder();
        // keyValues alternates key, value, key, value, so an odd count puts keyValues[i + 1] out
        // of bounds. Only values are URL encoded and keys are written as given: ("a", "x y") gives
        // a=x+y.
        for (int i = 0; i < keyValues.length; i += 2) {
            form.append(i == 0 ? "" : "&").append(keyValues[i]).append('=').append(URLEncoder.encode(keyValues[i + 1], "UTF-8"));
        }
        HttpURLConnection c = (HttpURLConnection) new URL(server.baseUrl() + path).openConnection();
        c.setDoOutput(true);
        c.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
        try (OutputStream out = c.getOutputStream()) {
            out.write(form.toString().getBytes(StandardCharsets.UTF_8));
        }
        // Replies with a code of 400 or more are read from the error stream, so the caller still
        // gets the server's text to assert on.
        try (InputStream in = c.getResponseCode() < 400 ? c.getInputStream() : c.getErrorStream()) {
            // The \A delimiter matches only at the start of input, so the first token is the whole
            // reply. An empty reply gives "".
            java.util.Scanner scanner = new java.util.Scanner(in, "UTF-8").useDelimiter("\\A");
            return scanner.hasNext() ? scanner.next() : "";
        }
    }

    /**
     * Each {question id, answer} pair becomes a group holding ques_data with flag 0 and time_taken
     * 60000. The groups are numbered upwards from firstSequence.
     */
    private static JsonObject section(String name, String[][] answers, int firstSequence) {
        JsonArray groups = new JsonArray();
        for (int i = 0; i < answers.length; i++) {
            JsonObject q = new JsonObject();
            q.addProperty("id", answers[i][0]);
            q.addProperty("answer", answers[i][1]);
            q.addProperty("flag", "0");
            q.addProperty("time_taken", "60000");
            q.addProperty("sequence_id", String.valueOf(firstSequence + i));
            JsonObject group = new JsonObject();
            group.add("ques_data", q);
            groups.add(group);
        }
        JsonObject section = new JsonObject();
        section.addProperty("name", name);
        section.addProperty("time_taken", "300");
        section.add("group_data", groups);
        return section;
    }

    /**
     * User 1001 submits Full Mock Test 1 (package 101): Physics 9001 wrong, 9002 right, 9003 wrong;
     * Mathematics 9004 right, 9005 wrong, 9006 left: 8 - 1 - 2 = 5 marks of 22.
     */
    private void submitMockTest() throws IOException {
        sendMockTest("1");
    }

    /** Sends the answers above with this submit_action ("1" submit, "0" save to resume later). */
    private void sendMockTest(String action) throws IOException {
        JsonObject sections = new JsonObject();
        // Physics takes sequence ids 1 to 3 and Mathematics starts at 4, so the six questions run
        // 1 to 6, matching curr_ques.
        sections.add("1", section("Physics", new String[][]{{"9001", "1"}, {"9002", "1,3"}, {"9003", "5"}}, 1));
        sections.add("2", section("Mathematics", new String[][]{{"9004", "2"}, {"9005", "1"}, {"9006", "0"}}, 4));
        JsonObject testData = new JsonObject();
        testData.addProperty("paper_id", "T101");
        testData.addProperty("package_id", "101");
        testData.addProperty("time_taken", "600");
        testData.addProperty("curr_ques", "6");
        testData.add("section", sections);
        JsonObject submit = new JsonObject();
        submit.add("test_data", testData);
        // submit_data is the JSON text of the whole object. If the reply lacks a success status,
        // the assertion fails and prints it.
        String reply = post("/common/ajax-app-test-center/save-submit-test-v2", "authtoken", server.login("1001"),
                "submit_action", action, "submit_data", submit.toString());
        assertTrue(reply, reply.contains("\"status\":\"success\""));
    }

    private Set<String> questionIds(String area) {
        // An area with no items array yields an empty set, which the bookmark removal test
        // expects.
        Set<String> ids = new HashSet<>();
        JsonObject list = server.stateOf(area, "1001");
        if (list.has("items")) {
            for (JsonElement item : list.getAsJsonArray("items")) {
                ids.add(item.getAsJsonObject().get("question_id").getAsString());
            }
        }
        return ids;
    }

    private static Set<String> setOf(String... values) {
        return new HashSet<>(java.util.Arrays.asList(values));
    }

    private static String dialogText(Dialog dialog, int id) {
        return ((TextView) dialog.findViewById(id)).getText().toString();
    }

    private Dialog latestDialog() {
        // Idling first makes a dialog shown by a posted action exist before ShadowDialog is asked
        // for the latest one.
        idle();
        return ShadowDialog.getLatestDialog();
    }

    // ---- revision list ----

    private RevisionListSubjectListingFragment revisionPage() {
        // The page for package 101, the mock test's package, is chosen among the revision pages.
        return page(RevisionListSubjectListingFragment.class, f -> f.getPackageData().getPackageId().equals("101"));
    }

    /** Opens the revision list's Physics topic with this name and waits for its first question. */
    private RevisionListQnsAnsFragment openRevisionTopic(String topic) {
        launchLoggedIn("1001");
        openTile("My Revision List");
        RecyclerView subjects = revisionPage().getView().findViewById(R.id.rv_learning_index_subject_parent);
        // The Physics row is looked up again after the click, since its explore click expands it
        // and row() lays the list out anew.
        rowWith(subjects, R.id.tv_subject, "Physics").findViewById(R.id.ll_explore_more).performClick();
        RecyclerView topics = rowWith(subjects, R.id.tv_subject, "Physics").findViewById(R.id.rv_revision_subject_child);
        rowWith(topics, R.id.tv_topic, topic).findViewById(R.id.rl_topic).performClick();
        idle();
        assertTrue(shown() instanceof RevisionListPagerTestFragment);
        // The question page counts as ready once its question details card is visible.
        return page(RevisionListQnsAnsFragment.class, f -> f.getView().findViewById(R.id.cv_qns_details).getVisibility() == View.VISIBLE);
    }

    /** Taps option n (1-based) of the question shown. */
    private static void choose(Fragment question, int n) {
        ((ViewGroup) question.getView().findViewById(R.id.answersLl)).getChildAt(n - 1).performClick();
    }

    @Test
    public void revisionListHoldsTheWrongAnswersOfASubmittedTestBySubjectAndTopic() throws IOException {
        submitMockTest();
        launchLoggedIn("1001");
        openTile("My Revision List");
        RecyclerView subjects = revisionPage().getView().findViewById(R.id.rv_learning_index_subject_parent);
        assertEquals("Number Theory", text(rowWith(subjects, R.id.tv_subject, "Mathematics"), R.id.tv_topic));

        rowWith(subjects, R.id.tv_subject, "Physics").findViewById(R.id.ll_explore_more).performClick();
        RecyclerView topics = rowWith(subjects, R.id.tv_subject, "Physics").findViewById(R.id.rv_revision_subject_child);
        Set<String> names = new HashSet<>();
        for (int i = 0; i < topics.getAdapter().getItemCount(); i++) {
            names.add(text(row(topics, i), R.id.tv_topic));
        }
        // The two wrong Physics answers, 9001 and 9003, give these two topics, and the right
        // answer 9002 adds none.
        assertEquals(setOf("Kinematics", "Laws of Motion"), names);
    }

    @Test
    public void aRevisionQuestionAnsweredRightIsRemovedAndTheOthersStay() throws IOException {
        submitMockTest();
        RevisionListQnsAnsFragment question = openRevisionTopic("Kinematics");
        // Option 2 is the right answer to 9001, so its removal goes ahead after the confirmation,
        // while 9003 and 9005 stay.
        choose(question, 2);
        question.getView().findViewById(R.id.iv_remove_from_revision).performClick();
        Dialog confirm = latestDialog();
        assertEquals("Do you really want to remove from Revision List?", dialogText(confirm, R.id.tv_msg));
        confirm.findViewById(R.id.tv_ok).performClick();
        waitUntil("removed", () -> "Question removed from your revision list.".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(questionIds("revision").contains("9001"));
        assertTrue(questionIds("revision").containsAll(setOf("9003", "9005")));

        // Back on the subjects page, Physics now leads with Laws of Motion, its only remaining
        // topic, and Mathematics is unchanged.
        back();
        RecyclerView subjects = revisionPage().getView().findViewById(R.id.rv_learning_index_subject_parent);
        assertEquals("Laws of Motion", text(rowWith(subjects, R.id.tv_subject, "Physics"), R.id.tv_topic));
        assertEquals("Number Theory", text(rowWith(subjects, R.id.tv_subject, "Mathematics"), R.id.tv_topic));
    }

    @Test
    public void aRevisionQuestionAnsweredRightCanBeBookmarkedWithANoteAndShowsItsSolution() throws IOException {
        submitMockTest();
        RevisionListQnsAnsFragment question = openRevisionTopic("Kinematics");
        choose(question, 2);
        question.getView().findViewById(R.id.iv_add_to_bookmark).performClick();
        Dialog note = latestDialog();
        ((EditText) note.findViewById(R.id.et_note)).setText("v = g t");
        note.findViewById(R.id.tv_add_note).performClick();
        waitUntil("bookmarked", () -> "Question added to your bookmark list".equals(ShadowToast.getTextOfLatestToast()));
        JsonObject bookmark = server.stateOf("bookmarks", "1001").getAsJsonArray("items").get(0).getAsJsonObject();
        assertEquals("9001", bookmark.get("question_id").getAsString());
        assertEquals("v = g t", bookmark.get("note").getAsString());

        // The page is looked up again and option 2 is chosen again before a second bookmark try.
        // That try is refused with a toast because 9001 is already bookmarked.
        question = page(RevisionListQnsAnsFragment.class, f -> f.getView().findViewById(R.id.cv_qns_details).getVisibility() == View.VISIBLE);
        choose(question, 2);
        question.getView().findViewById(R.id.iv_add_to_bookmark).performClick();
        assertEquals("This question is already in your bookmark list.", ShadowToast.getTextOfLatestToast());
        // The solution link opens a dialog that holds a WebView.
        question.getView().findViewById(R.id.solutionTextView).performClick();
        assertTrue(latestDialog().isShowing());
        assertNotNull(latestDialog().findViewById(R.id.solutionWebView));
    }

    @Test
    public void aWrongOrMissingAnswerRemovesNothingAndAnErrorCanBeReported() throws IOException {
        submitMockTest();
        RevisionListQnsAnsFragment question = openRevisionTopic("Kinematics");
        // With no option picked, removal is refused as a first attempt. Option 3 is wrong, so
        // removal is refused again, the solution stays hidden and 9001 stays on the server.
        question.getView().findViewById(R.id.iv_remove_from_revision).performClick();
        assertEquals("First attempt question!", ShadowToast.getTextOfLatestToast());
        choose(question, 3);
        question.getView().findViewById(R.id.iv_remove_from_revision).performClick();
        assertEquals("Wrong Answer!", ShadowToast.getTextOfLatestToast());
        assertEquals(View.GONE, question.getView().findViewById(R.id.solutionTextView).getVisibility());
        assertTrue(questionIds("revision").contains("9001"));

        // The error report icon opens the report screen.
        question.getView().findViewById(R.id.iv_error_report).performClick();
        idle();
        assertTrue(shown() instanceof ErrorReportFragment);
    }

    // ---- bookmark list ----

    /** User 1001 bookmarks 9003 (Laws of Motion) of the submitted mock test with a note, as the overview screen does. */
    private void bookmarkFromOverview() throws IOException {
        submitMockTest();
        // The post goes straight to the add endpoint, so the bookmark exists before the app
        // launches. list_type bookmark files it under bookmarks rather than the revision list.
        String reply = post("/common/ajax-app-my-revision-list/add-user-question", "authtoken", server.login("1001"),
                "test_id", "T101", "package_id", "101", "question_id", "9003", "note", "check the units", "list_type", "bookmark");
        assertTrue(reply, reply.contains("success"));
    }

    /** On the bookmark list: opens the bookmarked topic of package 101 and waits for its question. */
    private BookmarkListQnsAnsFragment openBookmark() {
        BookmarkListSubjectListingFragment page = page(BookmarkListSubjectListingFragment.class,
                f -> f.getPackageData().getPackageId().equals("101"));
        RecyclerView subjects = page.getView().findViewById(R.id.rv_learning_index_subject_parent);
        // Only question 9003 is bookmarked, so the package shows one subject row with one topic.
        assertEquals(1, subjects.getAdapter().getItemCount());
        View physics = row(subjects, 0);
        assertEquals("Physics", text(physics, R.id.tv_subject));
        assertEquals("Laws of Motion", text(physics, R.id.tv_topic));
        physics.findViewById(R.id.ll_topic).performClick();
        idle();
        assertTrue(shown() instanceof BookmarkListQnsAnsFragment);
        // The question screen fills in after its data loads, so the details card is waited for.
        waitUntil("question", () -> shown().getView().findViewById(R.id.cv_qns_details).getVisibility() == View.VISIBLE);
        return (BookmarkListQnsAnsFragment) shown();
    }

    @Test
    public void aBookmarkWithANoteShowsInTheBookmarkListByPackageSubjectAndTopic() throws IOException {
        bookmarkFromOverview();
        launchLoggedIn("1001");
        openTile("My Bookmark List");
        BookmarkListQnsAnsFragment question = openBookmark();
        assertEquals("check the units", text(question.getView(), R.id.tv_note));
        // Q.No.:3 is question 9003's sequence id in the submitted test, which is 1 + 2 in its
        // Physics section.
        assertEquals("JEE Main Test Series 2027 | Full Mock Test 1 | Q.No.:3", text(question.getView(), R.id.tv_qns_details));
    }

    @Test
    public void aBookmarksEditedNoteComesBackAndTheBookmarkCanBeRemoved() throws IOException {
        bookmarkFromOverview();
        launchLoggedIn("1001");
        openTile("My Bookmark List");
        BookmarkListQnsAnsFragment question = openBookmark();
        question.getView().findViewById(R.id.id_edit_bookmark).performClick();
        Dialog edit = latestDialog();
        // The edit dialog opens with the saved note already filled in.
        assertEquals("check the units", ((EditText) edit.findViewById(R.id.et_note)).getText().toString());
        ((EditText) edit.findViewById(R.id.et_note)).setText("F = m a, in newtons");
        edit.findViewById(R.id.tv_add_note).performClick();
        waitUntil("note saved", () -> "Your note has been saved.".equals(ShadowToast.getTextOfLatestToast()));

        back();
        // Going back and reopening reloads the bookmark, so the edited note shown here comes back
        // from the server.
        question = openBookmark();
        assertEquals("F = m a, in newtons", text(question.getView(), R.id.tv_note));

        question.getView().findViewById(R.id.iv_remove_from_bookmark).performClick();
        latestDialog().findViewById(R.id.tv_ok).performClick();
        waitUntil("removed", () -> "Question removed from your bookmark list.".equals(ShadowToast.getTextOfLatestToast()));
        // Removing the only bookmark makes the no-questions text visible and leaves the server's
        // bookmarks area empty.
        assertEquals(View.VISIBLE, question.getView().findViewById(R.id.tv_no_qns).getVisibility());
        assertTrue(questionIds("bookmarks").isEmpty());
    }

    // ---- learning index ----

    @Test
    public void theLearningIndexIsComputedFromTheSubmittedTest() throws IOException {
        submitMockTest();
        launchLoggedIn("1001");
        openTile("My Learning Index");
        LearningIndexSubjectListingFragment page = page(LearningIndexSubjectListingFragment.class,
                f -> f.getMPackage().getPackageId().equals("101"));
        // The package: under 40 % of the marks is grade D. Physics: -1 + 4 + 0 of 11 marks is D, 1 right of 3.
        assertEquals("D", text(page.getView(), R.id.tv_grade));
        RecyclerView subjects = page.getView().findViewById(R.id.rv_learning_index_subject_parent);
        View physics = rowWith(subjects, R.id.tv_subject, "Physics");
        assertEquals("D", text(physics, R.id.tv_grade));
        physics.findViewById(R.id.ll_explore_more).performClick();
        RecyclerView topics = rowWith(subjects, R.id.tv_subject, "Physics").findViewById(R.id.rv_learning_index_subject_child);
        // Kinematics has no right answer, hence 0% accuracy, while the second Physics topic's
        // index reads A+.
        assertEquals("Kinematics", text(row(topics, 0), R.id.tv_topic));
        assertEquals("0%", text(row(topics, 0), R.id.tv_accuracy));
        assertEquals("A+", text(row(topics, 1), R.id.tv_learning_index));
    }

    // ---- test report ----

    @Test
    public void theTestReportListsTheAttemptAndOpensItsAnalysis() throws IOException {
        submitMockTest();
        launchLoggedIn("1001");
        openTile("My Test Report");
        // The page showing "Out of 22", the mock test's maximum, is chosen among the report pages.
        TestReportFragment page = page(TestReportFragment.class, f -> "Out of 22".equals(text(f.getView(), R.id.tv_max_marks)));
        // A single attempt ranks 1, with the 5 marks traced in submitMockTest.
        assertEquals("1", text(page.getView(), R.id.tv_rank));
        assertEquals("5", text(page.getView(), R.id.tv_marks));
        RecyclerView tests = page.getView().findViewById(R.id.testReportRecycleView);
        assertEquals("Score: 5/22", text(rowWith(tests, R.id.tvTestName, "Full Mock Test 1"), R.id.expandTV));

        rowWith(tests, R.id.tvTestName, "Full Mock Test 1").findViewById(R.id.tv_view_report).performClick();
        idle();
        assertTrue(shown() instanceof TestAnalysisPagerFragment);
        // The analysis pager gets the paper id T101 as its test_id argument.
        assertEquals("T101", shown().getArguments().getString("test_id"));
    }

    // ---- syllabus meter ----

    @Test
    public void tickedTopicsRaiseTheSyllabusMeterAfterAReload() {
        launchLoggedIn("1001");
        openTile("My Syllabus Meter");
        MySyllabusSubjectListingFragment page = page(MySyllabusSubjectListingFragment.class,
                f -> f.getMPackage().getSyllabusId().equals("SY11"));
        assertEquals("0.0%", text(page.getView(), R.id.tvTotalProgress));

        RecyclerView subjects = page.getView().findViewById(R.id.rvMySyllabusMeter);
        row(subjects, 0).findViewById(R.id.ll_explore_more).performClick();
        RecyclerView topics = row(subjects, 0).findViewById(R.id.rv_my_syllabus_subject_child);
        // Ticking topic rows 0 and 2 of the first subject and saving stores ["T1","T3"] under
        // syllabus SY11 on the server.
        row(topics, 0).findViewById(R.id.cbSyllabous).performClick();
        row(topics, 2).findViewById(R.id.cbSyllabous).performClick();
        page.getView().findViewById(R.id.tvUpdateSyllabus).performClick();
        waitUntil("saved", () -> "Your syllabus meter has been updated.".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("[\"T1\",\"T3\"]", server.stateOf("syllabus", "1001").get("SY11").toString());

        // Leaving and reopening the tile reloads the page, so its total of 45.0% reflects the
        // saved topics.
        back();
        openTile("My Syllabus Meter");
        page = page(MySyllabusSubjectListingFragment.class, f -> f.getMPackage().getSyllabusId().equals("SY11"));
        assertEquals("45.0%", text(page.getView(), R.id.tvTotalProgress));
    }

    // ---- test scheduler ----

    private TestScheduleFragment schedulerPage() {
        return page(TestScheduleFragment.class, f -> f.getPackageData().getPackage_id().equals("101"));
    }

    private void grantCalendar() {
        // Grants both calendar permissions to the app under test without a system prompt.
        shadowOf((Application) context()).grantPermissions(Manifest.permission.READ_CALENDAR, Manifest.permission.WRITE_CALENDAR);
    }

    @Test
    public void aDateSetForATestShowsInTheSchedulerAndGoesToTheDeviceCalendar() throws Exception {
        grantCalendar();
        // The static record is cleared and the provider is registered under the calendar authority
        // before launch, so only this test's inserts are counted.
        DeviceCalendar.inserted.clear();
        Robolectric.setupContentProvider(DeviceCalendar.class, "com.android.calendar");
        launchLoggedIn("1001");
        openTile("My Test Scheduler");
        RecyclerView rows = schedulerPage().getView().findViewById(R.id.testScheduleRecycleView);
        assertEquals("Full Mock Test 1", text(row(rows, 0), R.id.tvTestName));
        assertEquals("Schedule", text(row(rows, 0), R.id.schedule_test_TV));

        assertEquals("Already Attempted", text(row(rows, 1), R.id.schedule_test_TV));
        // The attempted test's button opens no dialog.
        row(rows, 1).findViewById(R.id.schedule_test_TV).performClick();
        assertTrue(latestDialog() == null || !latestDialog().isShowing());

        row(rows, 0).findViewById(R.id.schedule_test_TV).performClick();
        Dialog calendar = latestDialog();
        // OK with no date picked is refused with a toast, so a day is picked before the second OK.
        calendar.findViewById(R.id.ok).performClick();
        assertEquals("Please select date !!", ShadowToast.getTextOfLatestToast());
        String day = pickFirstDay(calendar.findViewById(R.id.custom_calendar));
        ((CheckBox) calendar.findViewById(R.id.checkbox)).setChecked(true);
        calendar.findViewById(R.id.ok).performClick();
        waitUntil("scheduled", () -> "Your test has been scheduled.".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(server.stateOf("schedule", "1001").getAsJsonObject("101").has("T101"));

        waitUntil("rescheduled row", () -> {
            RecyclerView list = schedulerPage().getView().findViewById(R.id.testScheduleRecycleView);
            // The row's text changes only once the list reloads, so it is polled. It must read
            // "Rescheduled for:" with the picked day on the next line.
            return text(row(list, 0), R.id.schedule_test_TV).equals("Rescheduled for:\n" + day);
        });
        assertEquals(2, DeviceCalendar.inserted.size());
        assertEquals("Reminder", DeviceCalendar.inserted.get(0).getAsString("title"));
        assertEquals("JEE Main Test Series 2027-Full Mock Test 1", DeviceCalendar.inserted.get(0).getAsString("description"));
        // the event is on the picked day at the server's reminder time; the reminder row was asked for
        assertEquals(new java.text.SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(day + " 09:00:00").getTime(),
                (long) DeviceCalendar.inserted.get(0).getAsLong("dtstart"));

        // a test without an expiry date still lists, its expiry left empty
        JsonObject tests = server.seed.get("lists-schedule").getAsJsonObject().getAsJsonObject("tests");
        tests.add("T103", ExamServer.json("enable_on", "2026-01-01 09:00:00", "valid_for", ""));
        try {
            back();
            openTile("My Test Scheduler");
            rows = schedulerPage().getView().findViewById(R.id.testScheduleRecycleView);
            // The added test lists third with an empty expiry, while row 1 keeps its own expiry.
            assertEquals("Expires:\n", text(row(rows, 2), R.id.expireDateTV));
            assertEquals("Expires:\n2030-12-31 21:00", text(row(rows, 1), R.id.expireDateTV));
        } finally {
            tests.remove("T103");
        }
    }

    @Test
    public void oneScheduleCanBeRevertedAndAllResetAndATestsSyllabusViewed() {
        JsonObject jee = new JsonObject();
        // The two scheduled tests of package 101 lie 86400 seconds, one day, apart: T101 without a
        // reminder and T103 with one.
        jee.add("T101", ExamServer.json("schedule_date", 1924992000L, "need_reminder", "no"));
        jee.add("T103", ExamServer.json("schedule_date", 1925078400L, "need_reminder", "yes"));
        server.stateOf("schedule", "1001").add("101", jee);
        launchLoggedIn("1001");
        openTile("My Test Scheduler");
        TestScheduleFragment page = schedulerPage();
        RecyclerView rows = page.getView().findViewById(R.id.testScheduleRecycleView);
        row(rows, 0).findViewById(R.id.tv_view_syllabus).performClick();
        Dialog syllabus = latestDialog();
        assertEquals("Pattern of Full Mock Test 1", dialogText(syllabus, R.id.tv_test_name_heading));
        syllabus.findViewById(R.id.iv_syllabus_close).performClick();

        // Row 2 is T103's row, so reverting it leaves only T101 in the server's schedule for
        // package 101.
        row(rows, 2).findViewById(R.id.ll_revert_single).performClick();
        waitUntil("reverted", () -> "The schedule of this test has been reverted.".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("[T101]", server.stateOf("schedule", "1001").getAsJsonObject("101").keySet().toString());

        // The page is waited for again until its data shows row 2 unscheduled, so the revert-all
        // card is checked on the reloaded page.
        page = page(TestScheduleFragment.class, f -> f.getPackageData().getPackage_id().equals("101")
                && f.getPackageData().getScheduleData().get(2).getIs_schedule_test().equals("no"));
        assertEquals(View.VISIBLE, page.getView().findViewById(R.id.cv_revert_test_schedule).getVisibility());
        // Yes on that card clears every schedule of the package, and the rows go back to plain
        // Schedule buttons.
        page.getView().findViewById(R.id.tv_yes).performClick();
        waitUntil("reset", () -> "All your test schedules have been reset.".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(0, server.stateOf("schedule", "1001").getAsJsonObject("101").size());
        waitUntil("plain rows", () -> {
            RecyclerView list = schedulerPage().getView().findViewById(R.id.testScheduleRecycleView);
            return text(row(list, 0), R.id.schedule_test_TV).equals("Schedule");
        });
    }

    @Test
    public void aTestToResumeIsScheduledForADayAndAnHourFromThePicker() throws IOException {
        // Submit action 0 saves the answers without submitting, so the first row offers Resume.
        sendMockTest("0");
        grantCalendar();
        DeviceCalendar.inserted.clear();
        Robolectric.setupContentProvider(DeviceCalendar.class, "com.android.calendar");
        launchLoggedIn("1001");
        openTile("My Test Scheduler");
        RecyclerView rows = schedulerPage().getView().findViewById(R.id.testScheduleRecycleView);
        assertEquals("Resume", text(row(rows, 0), R.id.schedule_test_TV));
        row(rows, 0).findViewById(R.id.schedule_test_TV).performClick();
        Dialog calendar = latestDialog();
        String day = pickFirstDay(calendar.findViewById(R.id.custom_calendar));
        // The first day the calendar lets the user pick is today.
        assertEquals(new java.text.SimpleDateFormat("yyyy-MM-dd", java.util.Locale.getDefault()).format(new java.util.Date()), day);
        calendar.findViewById(R.id.ok).performClick();
        idle();
        // After OK, a time picker DialogFragment opens in the page's parent fragment manager under
        // the TimePickerDialog tag. Its OK accepts the preset time.
        androidx.fragment.app.DialogFragment picker = (androidx.fragment.app.DialogFragment)
                schedulerPage().getParentFragmentManager().findFragmentByTag("TimePickerDialog");
        picker.getDialog().findViewById(com.wdullaer.materialdatetimepicker.R.id.mdtp_ok).performClick();
        waitUntil("scheduled", () -> "Your test has been scheduled.".equals(ShadowToast.getTextOfLatestToast()));
        // The expected value is the current time cut to the hour, in seconds: a run at 14:37:12
        // expects 14:00:00, matching schedule_date.
        java.util.Calendar hour = java.util.Calendar.getInstance();
        hour.set(java.util.Calendar.MINUTE, 0);
        hour.set(java.util.Calendar.SECOND, 0);
        hour.set(java.util.Calendar.MILLISECOND, 0);
        assertEquals(hour.getTimeInMillis() / 1000,
                server.stateOf("schedule", "1001").getAsJsonObject("101").getAsJsonObject("T101").get("schedule_date").getAsLong());
        // no reminder asked: the event alone, without a reminder row
        assertEquals(1, DeviceCalendar.inserted.size());
    }

    /** Taps the first day the calendar lets the user pick and returns it (yyyy-MM-dd). */
    private String pickFirstDay(CalendarCustomView calendar) {
        List<TextView> days = new ArrayList<>();
        collectDays(calendar, days);
        for (TextView day : days) {
            // Days are the calendar's TextViews tagged with a String. The first enabled one is
            // clicked, and the calendar must then report that tag as its selected date.
            if (day.isEnabled()) {
                day.performClick();
                assertEquals(day.getTag(), calendar.getSelectedDate());
                return (String) day.getTag();
            }
        }
        fail("no day can be picked");
        return null;
    }

    private void collectDays(ViewGroup group, List<TextView> days) {
        // Walks the view tree depth first, so days nested in rows are found in layout order. Only
        // TextView leaves with a String tag count as days.
        for (int i = 0; i < group.getChildCount(); i++) {
            View child = group.getChildAt(i);
            if (child instanceof ViewGroup) {
                collectDays((ViewGroup) child, days);
            } else if (child instanceof TextView && child.getTag() instanceof String) {
                days.add((TextView) child);
            }
        }
    }
}
