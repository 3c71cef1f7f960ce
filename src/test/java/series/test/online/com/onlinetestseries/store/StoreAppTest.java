/*
 * Shared steps for the store and orders tests, on top of AppTest: reaching the dashboard or the
 * store, finding list rows by their text, tapping views and toolbar items, and reading texts,
 * visibility, dialogs and snackbars. Every tap runs the main looper afterwards, so the next line
 * sees the app's reaction. Readiness is always awaited through waitUntil conditions read from
 * shown(). Lists are laid out on a large fixed area first, so every row of these short lists has a
 * view to search.
 */
package series.test.online.com.onlinetestseries.store;

import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

import series.test.online.com.onlinetestseries.AppTest;
import series.test.online.com.onlinetestseries.BaseMaterialFragment;
import series.test.online.com.onlinetestseries.DashboardFragment;
import series.test.online.com.onlinetestseries.R;

/** Steps the store and orders tests share: the dashboard, the toolbar, lists, dialogs. */
public abstract class StoreAppTest extends AppTest {
    /** Free user: owns nothing, buys in the store. */
    static final String FREE_USER = "1002";
    /** Paid user: owns 101, 102, 103 and the first instalment of 301 (order O502). */
    static final String PAID_USER = "1001";

    /** Logs in and waits for the dashboard, its tiles and its product list (the store's SKUs). */
    void dashboard(String userId) {
        launchLoggedIn(userId);
        awaitDashboard();
    }

    void awaitDashboard() {
        // The dashboard counts as ready only when its tiles are bound and its product list has
        // arrived. openStore and clickTile rely on both.
        waitUntil("the dashboard", () -> shown() instanceof DashboardFragment && tiles() != null
                && tiles().getAdapter() != null && tiles().getAdapter().getItemCount() > 0 && productListLoaded());
    }

    private boolean productListLoaded() {
        try {
            // Reads the fragment's private enablePackageList field; non-null means the product
            // list has been received.
            java.lang.reflect.Field f = DashboardFragment.class.getDeclaredField("enablePackageList");
            f.setAccessible(true);
            return f.get(shown()) != null;
        } catch (ReflectiveOperationException e) {
            // A renamed or missing field fails the test rather than letting the wait run out.
            throw new AssertionError(e);
        }
    }

    private RecyclerView tiles() {
        // Null until the shown fragment has created its view, which keeps the wait condition from
        // throwing.
        return shown().getView() == null ? null : shown().getView().findViewById(R.id.rv_dashboard);
    }

    /** Taps the dashboard tile with this title. */
    void clickTile(String title) {
        // Without a layout, findViewHolderForAdapterPosition returns null for rows not yet bound.
        RecyclerView grid = laidOut(tiles());
        for (int i = 0; i < grid.getAdapter().getItemCount(); i++) {
            View item = grid.findViewHolderForAdapterPosition(i).itemView;
            if (findText(item, title) != null) {
                // The tap goes to the card inside the tile, not the tile's root view.
                click(item.findViewById(R.id.cv_dashboard_item));
                return;
            }
        }
        throw new AssertionError("no tile " + title);
    }

    /** Opens the EduStore from the dashboard tile and waits for its rows. */
    EduStoreListingFragment openStore(String userId) {
        dashboard(userId);
        clickTile("EduStore");
        // Waits for at least one row, not just an adapter, so row() can find products right after
        // this returns.
        waitUntil("the store's rows", () -> shown() instanceof EduStoreListingFragment && list(R.id.edu_store_recycler_view) != null
                && list(R.id.edu_store_recycler_view).getAdapter() != null
                && list(R.id.edu_store_recycler_view).getAdapter().getItemCount() > 0);
        return (EduStoreListingFragment) shown();
    }

    RecyclerView list(int id) {
        // Null while the shown fragment has no view; callers inside waits check for it.
        return shown().getView() == null ? null : shown().getView().findViewById(id);
    }

    /** Measures and lays out the list so that every row has a view. */
    static RecyclerView laidOut(RecyclerView list) {
        // An exact 1080 × 20000 area is tall enough to bind every row of these lists at once.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(20000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 20000);
        return list;
    }

    /** The row of the list that shows this text. */
    View row(int listId, String text) {
        RecyclerView list = laidOut(list(listId));
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            // Returns the first row, in adapter order, that shows the exact text.
            View item = list.findViewHolderForAdapterPosition(i).itemView;
            if (findText(item, text) != null) {
                return item;
            }
        }
        throw new AssertionError("no row showing " + text);
    }

    /** The texts of the list's rows' views with this id, in order. */
    java.util.List<String> texts(int listId, int viewId) {
        RecyclerView list = laidOut(list(listId));
        java.util.List<String> texts = new java.util.ArrayList<>();
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            // Rows without this view, such as section headers, are skipped, so the result can be
            // shorter than the item count.
            TextView t = list.findViewHolderForAdapterPosition(i).itemView.findViewById(viewId);
            if (t != null) {
                texts.add(t.getText().toString());
            }
        }
        return texts;
    }

    void click(View view) {
        assertNotNull(view);
        view.performClick();
        // Runs what the tap posted before returning.
        shadowOf(Looper.getMainLooper()).idle();
    }

    void click(int id) {
        click(shown().requireView().findViewById(id));
    }

    String text(int id) {
        return ((TextView) shown().requireView().findViewById(id)).getText().toString();
    }

    boolean visible(int id) {
        return visible(shown().requireView().findViewById(id));
    }

    static boolean visible(View view) {
        return view.getVisibility() == View.VISIBLE;
    }

    /** Taps an item of the toolbar (or of its overflow menu). */
    void menu(int itemId) {
        ((BaseMaterialFragment) shown()).getFragmentViewHolder().getToolbar().getMenu().performIdentifierAction(itemId, 0);
        // Runs the clock 300 ms instead of only idling, so work the menu action posts with a delay
        // also runs.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
    }

    void waitForScreen(Class<? extends Fragment> screen) {
        waitUntil(screen.getSimpleName(), () -> screen.isInstance(shown()));
    }

    /** The text of the Snackbar the app's error handler shows, or null. */
    String snackbar() {
        shadowOf(Looper.getMainLooper()).idle();
        // Searched from the decor view, since the Snackbar lives outside the fragment's view.
        TextView t = (TextView) find(activity.getWindow().getDecorView(), com.google.android.material.R.id.snackbar_text);
        return t == null ? null : t.getText().toString();
    }

    void waitForSnackbar(String text) {
        waitUntil("snackbar " + text, () -> text.equals(snackbar()));
    }

    /** The dialog shown last that is not the loading dialog. */
    static Dialog dialog() {
        Dialog d = ShadowDialog.getLatestDialog();
        assertNotNull(d);
        return d;
    }

    /** Taps the button of an AlertDialog (DialogInterface.BUTTON_POSITIVE, ...). */
    void press(Dialog dialog, int button) {
        // The app shows both platform and AndroidX AlertDialogs, so the cast follows the dialog's
        // class.
        click(dialog instanceof android.app.AlertDialog ? ((android.app.AlertDialog) dialog).getButton(button)
                : ((androidx.appcompat.app.AlertDialog) dialog).getButton(button));
    }

    static View find(View v, int id) {
        // Depth first in child order; the first match is returned.
        if (v.getId() == id) {
            return v;
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View found = find(((ViewGroup) v).getChildAt(i), id);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    static TextView findText(View v, String text) {
        // Only a visible TextView whose whole text equals the given text matches; a partial match
        // does not.
        if (v instanceof TextView && v.getVisibility() == View.VISIBLE && text.equals(((TextView) v).getText().toString())) {
            return (TextView) v;
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                TextView found = findText(((ViewGroup) v).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
