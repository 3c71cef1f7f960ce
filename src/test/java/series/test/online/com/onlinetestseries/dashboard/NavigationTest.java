/*
 * Drives the dashboard's toolbar: the overflow items, the dashboard item from another screen,
 * sharing, the news bell, and returning through the up icon and the back button. It uses the base
 * class helpers, so every pick idles the main looper before the shown fragment is checked.
 */
package series.test.online.com.onlinetestseries.dashboard;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;

import series.test.online.com.onlinetestseries.DashboardFragment;
import series.test.online.com.onlinetestseries.NewsAnnouncementFragment;
import series.test.online.com.onlinetestseries.R;
import series.test.online.com.onlinetestseries.SettingFragment;
import series.test.online.com.onlinetestseries.StudentProfileFragment;
import series.test.online.com.onlinetestseries.ToppersFragment;
import series.test.online.com.onlinetestseries.orders.MyOrderListFragment;
import series.test.online.com.onlinetestseries.orders.UploadDocumentsFragment;
import series.test.online.com.onlinetestseries.utils.OnlineTestPreferences;

public class NavigationTest extends DashboardAppTest {

    @Test
    public void overflowMenuOpensEachScreenAndSharesTheApp() {
        dashboardOf("1001");
        // items and screens are parallel arrays, so picking items[i] must show screens[i]. Each
        // visit is undone by going back before the next pick.
        int[] items = {R.id.menu_item_profile, R.id.menu_item_mydocument, R.id.menu_item_myorder, R.id.menu_item_setting};
        Class<?>[] screens = {StudentProfileFragment.class, UploadDocumentsFragment.class, MyOrderListFragment.class, SettingFragment.class};
        for (int i = 0; i < items.length; i++) {
            pickMenuItem(items[i]);
            assertEquals(screens[i], shown().getClass());
            backToDashboard();
        }
        // from another screen's menu, back to a fresh dashboard
        pickMenuItem(R.id.menu_item_profile);
        pickMenuItem(R.id.menu_item_dashboard);
        waitForDashboard();

        // Share starts a chooser rather than the share intent itself, so the wrapped intent is
        // read from EXTRA_INTENT.
        pickMenuItem(R.id.menu_item_share);
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("Practise online tests with TestMyPrep.", share.getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void newsBellShowsTheNewsAndCountsTheLatest() {
        dashboardOf("1001");
        assertTrue(toolbar().getMenu().findItem(R.id.news_announcement).isVisible());
        pickMenuItem(R.id.news_announcement);
        assertEquals(NewsAnnouncementFragment.class, shown().getClass());
        waitUntil("news", () -> ((RecyclerView) view(R.id.rvNewsAnnouncement)).getAdapter() != null);
        RecyclerView news = (RecyclerView) view(R.id.rvNewsAnnouncement);
        assertEquals(3, news.getAdapter().getItemCount());
        assertEquals("New session tests are live",
                ((android.widget.TextView) row(news, 0).findViewById(R.id.tv_news_title)).getText().toString());
        // Opening the news leaves a count of 2 in the preferences, and the bell shows that count
        // as a badge once the dashboard is back.
        assertEquals(2, OnlineTestPreferences.getNewsAnnouncementCount(context()));

        backToDashboard();
        // the bell now carries the count badge
        assertTrue(toolbar().getMenu().findItem(R.id.news_announcement).getIcon() instanceof BitmapDrawable);
    }

    @Test
    public void navigationIconAndBackReturnThroughTheActivity() {
        dashboardOf("1001");
        // Tile 11 is the toppers screen, the twelfth entry of the paid user's grid.
        clickTile(11);
        assertEquals(ToppersFragment.class, shown().getClass());
        // the toolbar's up icon
        click(toolbar().getChildAt(toolbarNavigationIndex()));
        shadowOf(Looper.getMainLooper()).idle();
        waitForDashboard();

        clickTile(11);
        // onBackPressed acts as the system back button. Idling runs the pop it triggers before the
        // dashboard is waited for.
        activity.onBackPressed();
        shadowOf(Looper.getMainLooper()).idle();
        waitForDashboard();

        // back on the first screen leaves the app
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
    }

    private int toolbarNavigationIndex() {
        // Toolbar holds its navigation button as an ImageButton child, so the first ImageButton
        // child is taken as the up icon. A toolbar without one fails the test.
        for (int i = 0; i < toolbar().getChildCount(); i++) {
            if (toolbar().getChildAt(i) instanceof android.widget.ImageButton) {
                return i;
            }
        }
        throw new AssertionError("no navigation icon");
    }
}
