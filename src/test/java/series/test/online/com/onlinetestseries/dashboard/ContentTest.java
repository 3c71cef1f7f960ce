/*
 * Robolectric tests that open dashboard tiles for users "1001" and "1002" and check what the
 * leaderboard pager, the toppers gallery and the academic-queries screens display, using helpers
 * inherited from DashboardAppTest. Each test picks a user, clicks a tile by its position, checks
 * the class of the shown fragment, then waits with waitUntil before reading RecyclerView rows or
 * TextViews. The last test also checks the server's stored state for a read reply, and that the
 * tile's unread count is hidden after returning to the dashboard.
 */
package series.test.online.com.onlinetestseries.dashboard;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import org.junit.Test;

import series.test.online.com.onlinetestseries.R;
import series.test.online.com.onlinetestseries.ToppersFragment;
import series.test.online.com.onlinetestseries.errorreport.CompleteQuestionContentFragment;
import series.test.online.com.onlinetestseries.errorreport.MyAcademicQueriesFragment;
import series.test.online.com.onlinetestseries.leaderboard.LeaderboardListingFragment;
import series.test.online.com.onlinetestseries.leaderboard.LeaderboardPackagePagerFragment;

public class ContentTest extends DashboardAppTest {

    /**
     * Casts the found view to TextView, so it throws ClassCastException for any other view type
     * and NullPointerException if the row lacks the id.
     */
    private static String textIn(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    @Test
    public void leaderboardShowsEachPackagesToppersOrItsMessage() {
        dashboardOf("1001");
        clickTile(10);
        assertEquals(LeaderboardPackagePagerFragment.class, shown().getClass());
        // the pager gets a new id when it is set up
        ViewPager pager = ((LeaderboardPackagePagerFragment) shown()).getFragmentViewHolder().getViewPager();
        // The null check comes before getCount, so the condition cannot throw while the pager has
        // no adapter yet; waiting for at least one page keeps page titles from being read before
        // the tabs exist.
        waitUntil("tabs", () -> pager.getAdapter() != null && pager.getAdapter().getCount() > 0);
        assertEquals(2, pager.getAdapter().getCount());
        assertEquals("JEE Main", pager.getAdapter().getPageTitle(0).toString());

        // The pager can hold several page fragments at once, so the one whose listing is visible
        // is chosen; the loop keeps the last match, and if none matches first stays null and the
        // next line fails with NullPointerException.
        LeaderboardListingFragment first = null;
        for (Fragment f : shown().getChildFragmentManager().getFragments()) {
            if (f instanceof LeaderboardListingFragment && f.getView() != null
                    && f.getView().findViewById(R.id.rv_leaderboard_listing).getVisibility() == View.VISIBLE) {
                first = (LeaderboardListingFragment) f;
            }
        }
        RecyclerView list = first.getView().findViewById(R.id.rv_leaderboard_listing);
        // test name, its two toppers, the next test name, its topper
        assertEquals(5, list.getAdapter().getItemCount());
        assertEquals("Full Mock Test 1", textIn(row(list, 0), R.id.tv_test_name));
        assertEquals("Meera Shah", textIn(row(list, 1), R.id.tv_name));
        assertEquals("96.5%", textIn(row(list, 1), R.id.tv_percent_marks));

        pager.setCurrentItem(1);
        // Idling the main looper runs the pending page change, so the second page's fragment has
        // its view before the message is checked.
        org.robolectric.Shadows.shadowOf(android.os.Looper.getMainLooper()).idle();
        // The matches are OR-ed across all listing fragments, so the message on any of them
        // passes, not only on the current page.
        boolean messageShown = false;
        for (Fragment f : shown().getChildFragmentManager().getFragments()) {
            if (f instanceof LeaderboardListingFragment && f.getView() != null) {
                messageShown |= ((TextView) f.getView().findViewById(R.id.tv_leaderboard_no_data)).getText().toString()
                        .equals("The leaderboard is published after the first test's result.");
            }
        }
        assertTrue(messageShown);
    }

    @Test
    public void userWithoutPackagesGetsTheLeaderboardMessage() {
        dashboardOf("1002");
        clickTile(5);
        waitUntil("message", () -> view(R.id.rl_no_leaderboard).getVisibility() == View.VISIBLE);
        assertEquals("The leaderboard shows once you have a package with results.", text(R.id.tv_no_leaderboard));
    }

    @Test
    public void toppersGalleryListsTheToppers() {
        dashboardOf("1001");
        clickTile(11);
        assertEquals(ToppersFragment.class, shown().getClass());
        // Only the adapter's presence is awaited; the three rows are then asserted directly, so a
        // list that fills later than its adapter is set would fail here.
        waitUntil("toppers", () -> ((RecyclerView) view(R.id.rvToppers)).getAdapter() != null);
        RecyclerView list = (RecyclerView) view(R.id.rvToppers);
        assertEquals(3, list.getAdapter().getItemCount());
        assertEquals("Meera Shah", textIn(row(list, 0), R.id.tvName));
        assertEquals("AIR 3", textIn(row(list, 0), R.id.tvRank));
        assertEquals(View.VISIBLE, view(R.id.llHeader).getVisibility());
    }

    @Test
    public void academicQueriesShowRepliesMarkThemReadAndOpenTheQuestion() {
        dashboardOf("1001");
        // one unread reply: the tile's count
        assertEquals("1", textIn(row(tiles(), 9), R.id.tv_query_count));
        clickTile(9);
        assertEquals(MyAcademicQueriesFragment.class, shown().getClass());
        waitUntil("queries", () -> ((RecyclerView) view(R.id.rv_academic_queries)).getAdapter() != null);
        RecyclerView list = (RecyclerView) view(R.id.rv_academic_queries);
        assertEquals(2, list.getAdapter().getItemCount());
        View first = row(list, 0);
        assertEquals("TK1001- Physics", textIn(first, R.id.tv_package_name));
        // the reply stays shown under the user's later follow-up
        assertEquals("v = g t = 10 x 0.4 = 4 m/s.", textIn(first, R.id.tv_admin_msg_detail));
        assertEquals(View.VISIBLE, first.findViewById(R.id.tv_admin_msg_detail).getVisibility());
        assertEquals("Thanks, got it.", textIn(first, R.id.tv_ur_msg_detail));

        // opening the row reads the reply
        click(first.findViewById(R.id.rl_header));
        // The read mark is checked in the server's stored state for user 1001, under the
        // read_tickets object keyed by the ticket id TK1001 that starts the package name.
        waitUntil("read", () -> server.stateOf("dashboard", "1001").has("read_tickets")
                && server.stateOf("dashboard", "1001").getAsJsonObject("read_tickets").has("TK1001"));

        // The first row is looked up again here instead of reusing first, since the click may have
        // rebound the list's views.
        click(row(list, 0).findViewById(R.id.btn_view_question));
        assertEquals(CompleteQuestionContentFragment.class, shown().getClass());
        waitUntil("question", () -> view(R.id.rl_header).getVisibility() == View.VISIBLE);

        // Two pops leave the question screen and then the queries list, and once the dashboard is
        // back, the tile's count is expected to be gone because its one unread reply was read.
        activity.getSupportFragmentManager().popBackStackImmediate();
        activity.getSupportFragmentManager().popBackStackImmediate();
        waitForDashboard();
        assertEquals(View.GONE, row(tiles(), 9).findViewById(R.id.tv_query_count).getVisibility());
    }
}
