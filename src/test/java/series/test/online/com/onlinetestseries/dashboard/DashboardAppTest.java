/*
 * Shared steps for the dashboard tests: launch logged in, then poll until the dashboard fragment
 * shows a tile grid with items, then drive views by id as a user would. Clicks and menu picks idle
 * the main looper afterwards, so any work they posted has run before the caller asserts.
 */
package series.test.online.com.onlinetestseries.dashboard;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;



import series.test.online.com.onlinetestseries.AppTest;
import series.test.online.com.onlinetestseries.BaseMaterialFragment;
import series.test.online.com.onlinetestseries.DashboardFragment;
import series.test.online.com.onlinetestseries.R;

/** Steps shared by the dashboard area's tests: reaching the dashboard, its tiles, lists and toolbar. */
abstract class DashboardAppTest extends AppTest {

    /** Logs in as the user and waits until the dashboard's tile grid is filled. */
    protected RecyclerView dashboardOf(String userId) {
        launchLoggedIn(userId);
        waitForDashboard();
        return tiles();
    }

    protected void waitForDashboard() {
        // Each part can still be null while the dashboard loads, so they are checked in order;
        // only a grid holding at least one item counts as ready.
        waitUntil("dashboard tiles", () -> shown() instanceof DashboardFragment && tiles() != null
                && tiles().getAdapter() != null && tiles().getAdapter().getItemCount() > 0);
    }

    protected RecyclerView tiles() {
        // Returns null instead of throwing when the fragment has no view yet, which the wait above
        // relies on.
        return shown().getView() == null ? null : shown().getView().findViewById(R.id.rv_dashboard);
    }

    protected View view(int id) {
        return shown().getView().findViewById(id);
    }

    protected String text(int id) {
        return ((TextView) view(id)).getText().toString();
    }

    protected void click(View v) {
        // performClick runs the listener at once; idling the main looper then runs whatever that
        // listener posted.
        v.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Lays a list out so that its rows exist, and returns the row at this position. */
    protected static View row(RecyclerView list, int position) {
        // Laying the list out at a fixed 1080 by 4000 pixels makes it bind rows; a position whose
        // row falls outside that area gets no view holder.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 4000);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    /** Clicks the tile at this position of the dashboard grid, as a user taps it. */
    protected void clickTile(int position) {
        click(row(tiles(), position).findViewById(R.id.cv_dashboard_item));
    }

    protected void backToDashboard() {
        // The pop runs synchronously, and then the grid must be filled again before tiles can be
        // clicked.
        activity.getSupportFragmentManager().popBackStackImmediate();
        waitForDashboard();
    }

    protected Toolbar toolbar() {
        // This cast works only while the shown screen is a BaseMaterialFragment.
        return ((BaseMaterialFragment) shown()).getFragmentViewHolder().getToolbar();
    }

    /** Picks a toolbar item (or an item of its overflow menu) as a user taps it. */
    protected void pickMenuItem(int id) {
        toolbar().getMenu().performIdentifierAction(id, 0);
        shadowOf(Looper.getMainLooper()).idle();
    }
}
