/*
 * Walks through EduStore as the free user: the listing from the dashboard and from the suggested
 * card, the category filter, and adds to the cart. The adds include a package that needs a class
 * picked in a dialog and a swap when two classes overlap. It also covers the refusal of a second
 * add, the offers of a package, and the schedule and syllabus PDF downloads. Each step is checked
 * against the rows shown and the server cart, the stored cart count and the server's request log.
 * cartCalls counts requests to the cart endpoint, so a step that must not reach the server can be
 * shown to add none.
 */
package series.test.online.com.onlinetestseries.store;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Dialog;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;

import series.test.online.com.onlinetestseries.BaseMaterialFragment;
import series.test.online.com.onlinetestseries.Fetched;
import series.test.online.com.onlinetestseries.R;
import series.test.online.com.onlinetestseries.utils.OnlineTestPreferences;

/** EduStore: browse, filter, cart, offers, schedule and syllabus. */
public class StoreTest extends StoreAppTest {

    private java.util.List<String> productNames() {
        // Product rows carry the product name view; section header rows don't, so they drop out
        // here.
        return texts(R.id.edu_store_recycler_view, R.id.productNameTextView);
    }

    private java.util.List<String> headers() {
        // Only header rows carry this view, so this gives the section names in list order.
        return texts(R.id.edu_store_recycler_view, R.id.testNameTextView);
    }

    private void clickInRow(String product, int viewId) {
        click(row(R.id.edu_store_recycler_view, product).findViewById(viewId));
    }

    private java.util.Set<String> serverCart(String userId) {
        java.util.Set<String> ids = new java.util.TreeSet<>();
        server.stateOf("store", userId).getAsJsonArray("cart").forEach(e -> ids.add(e.getAsString()));
        return ids;
    }

    @Test
    public void browseTheStoreFromTheDashboard() {
        openStore(FREE_USER);
        assertEquals("EduStore", ((BaseMaterialFragment) shown()).getFragmentViewHolder()
                .getToolbar().getTitle().toString());
        // Four sections, in the server's order.
        assertEquals(Arrays.asList("JEE", "NEET", "Foundation", "Olympiad"), headers());
        assertEquals(Arrays.asList("JEE Main Test Series 2027", "JEE Advanced Test Series 2027", "NEET UG Full Syllabus Tests",
                "Class 11 Foundation Tests", "Olympiad Foundation Series"), productNames());
        View row = row(R.id.edu_store_recycler_view, "JEE Main Test Series 2027");
        // The price is shown as a bare number, without a currency.
        assertEquals("4999", ((TextView) row.findViewById(R.id.productPriceTextView)).getText().toString());
        assertEquals("Add To cart", ((TextView) row.findViewById(R.id.addToCartTextView)).getText().toString());
        // the package's picture, from the address the store gives
        waitUntil("the picture", () -> {
            // Picasso hands on what it loaded after a short delay on its own thread: let the clock run
            shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(200));
            android.graphics.drawable.Drawable picture = ((ImageView) row(R.id.edu_store_recycler_view, "JEE Main Test Series 2027")
                    .findViewById(R.id.eduStoreImage)).getDrawable();
            // A width of 160 shows the picture loaded from the store's address has arrived.
            return picture instanceof BitmapDrawable && ((BitmapDrawable) picture).getBitmap().getWidth() == 160;
        });
    }

    @Test
    public void suggestedPackagesFromTheDashboardCard() {
        dashboard(FREE_USER);
        // The suggested card leads to the same listing screen under another title.
        click(R.id.cvSuggestedPackage);
        waitUntil("suggested rows", () -> shown() instanceof EduStoreListingFragment && list(R.id.edu_store_recycler_view) != null
                && list(R.id.edu_store_recycler_view).getAdapter() != null);
        assertEquals(context().getString(R.string.suggested_package), ((BaseMaterialFragment) shown())
                .getFragmentViewHolder().getToolbar().getTitle().toString());
        // Only the two suggested packages are listed.
        assertEquals(Arrays.asList("JEE Main Test Series 2027", "NEET UG Full Syllabus Tests"), productNames());
    }

    @Test
    public void filterByCategory() {
        openStore(FREE_USER);
        // Tapping the name area of this package opens its class picker, where Class 9 is chosen.
        click(row(R.id.edu_store_recycler_view, "Olympiad Foundation Series").findViewById(R.id.rl_wrapper_name));
        click(findText(dialog().findViewById(R.id.rg_wrapper), "Class 9"));
        menu(R.id.edu_list_filter);
        // The filter is looked up among the activity's fragments rather than through shown();
        // get() fails the test if it is not there.
        EduStoreFilterFragment filter = (EduStoreFilterFragment) activity.getSupportFragmentManager().getFragments().stream()
                .filter(f -> f instanceof EduStoreFilterFragment).findFirst().get();
        LinearLayout boxes = filter.requireView().findViewById(R.id.sectionNameLl);
        // One checkbox per section, four in all.
        assertEquals(4, boxes.getChildCount());
        ((CheckBox) findText(boxes, "NEET")).setChecked(true);
        ((CheckBox) findText(boxes, "Olympiad")).setChecked(true);
        click(filter.requireView().findViewById(R.id.applyFilterTextView));
        // Applying leaves only the checked sections and their products.
        assertEquals(Arrays.asList("NEET", "Olympiad"), headers());
        assertEquals(Arrays.asList("NEET UG Full Syllabus Tests", "Olympiad Foundation Series"), productNames());

        // the rebuilt rows forget the class picked before: OK without a pick adds nothing
        long cartCalls = cartCalls();
        clickInRow("Olympiad Foundation Series", R.id.addToCartTextView);
        // OK is tapped with no class picked in the new dialog.
        click(dialog().findViewById(R.id.tv_ok));
        assertEquals("Please select Class", ShadowToast.getTextOfLatestToast());
        // An unchanged request count proves no cart request was sent.
        assertEquals(cartCalls, cartCalls());

        // the open filter comes back with its categories when the activity is recreated
        menu(R.id.edu_list_filter);
        // The recreated activity replaces the one the helpers use, so later steps act on it.
        activity = controller.recreate().get();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        filter = (EduStoreFilterFragment) activity.getSupportFragmentManager().getFragments().stream()
                .filter(f -> f instanceof EduStoreFilterFragment).findFirst().get();
        // The restored filter has rebuilt its four category boxes.
        assertEquals(4, ((LinearLayout) filter.requireView().findViewById(R.id.sectionNameLl)).getChildCount());
    }

    @Test
    public void addToCartBuyNowAndSwapAnOverlappingClass() {
        openStore(FREE_USER);
        clickInRow("JEE Main Test Series 2027", R.id.addToCartTextView);
        waitUntil("added", () -> "Package added to your cart.".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("Added To cart", ((TextView) row(R.id.edu_store_recycler_view, "JEE Main Test Series 2027")
                .findViewById(R.id.addToCartTextView)).getText().toString());
        // The stored cart count follows the add.
        assertEquals(1, OnlineTestPreferences.getCartCount(context()));

        // the wrapper: pick a class in the app's dialog, then add it
        clickInRow("Olympiad Foundation Series", R.id.addToCartTextView);
        Dialog pick = dialog();
        RadioGroup classes = pick.findViewById(R.id.rg_wrapper);
        click(findText(classes, "Class 9"));
        click(pick.findViewById(R.id.tv_ok));
        // Class 9 goes in as its own id, 402, and the count reaches two.
        waitUntil("class 9 in the cart", () -> serverCart(FREE_USER).contains("402") && OnlineTestPreferences.getCartCount(context()) == 2);

        // choosing the other class and adding it asks to swap: the two share tests
        click(row(R.id.edu_store_recycler_view, "Olympiad Foundation Series").findViewById(R.id.rl_wrapper_name));
        click(findText(dialog().findViewById(R.id.rg_wrapper), "Class 10"));
        clickInRow("Olympiad Foundation Series", R.id.addToCartTextView);
        Dialog overlap = dialog();
        assertEquals("Course Overlap", ((TextView) overlap.findViewById(R.id.tv_title)).getText().toString());
        // Confirming the overlap replaces 402 with 403, so the cart stays at two items.
        click(overlap.findViewById(R.id.tv_ok));
        waitUntil("class 10 swapped in", () -> serverCart(FREE_USER).equals(new java.util.TreeSet<>(Arrays.asList("101", "403"))));
        // The swap's toast comes after the server cart has changed, so it is awaited on its own.
        waitUntil("swap reply", () -> "Package replaced in your cart.".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(2, OnlineTestPreferences.getCartCount(context()));

        // buy now: adds the package and opens the cart with all three
        clickInRow("NEET UG Full Syllabus Tests", R.id.buyNowTextView);
        // Buy now adds the package and opens the checkout screen in one step.
        waitForScreen(CheckoutFragment.class);
        waitUntil("cart rows", () -> list(R.id.rv_cart_items) != null && list(R.id.rv_cart_items).getAdapter().getItemCount() == 3);
        // The checkout screen holds all three, the new one included.
        assertEquals(new java.util.TreeSet<>(Arrays.asList("101", "102", "403")), serverCart(FREE_USER));
        assertEquals(3, OnlineTestPreferences.getCartCount(context()));
    }

    private long cartCalls() {
        // Counts every request to the cart endpoint so far; only the change between two counts is
        // used.
        return server.requests.stream().filter(r -> r.path.equals("/common/ajax-app-cart")).count();
    }

    @Test
    public void addingTwiceIsRefusedInTheApp() {
        openStore(FREE_USER);
        clickInRow("NEET UG Full Syllabus Tests", R.id.addToCartTextView);
        waitUntil("added", () -> serverCart(FREE_USER).contains("102") && OnlineTestPreferences.getCartCount(context()) == 1);
        long cartCalls = cartCalls();
        clickInRow("NEET UG Full Syllabus Tests", R.id.addToCartTextView);
        // The second tap is refused with a toast inside the app.
        assertEquals("Package already added in your cart.", ShadowToast.getTextOfLatestToast());
        // No cart request was made for the refused add.
        assertEquals(cartCalls, cartCalls());
    }

    @Test
    public void offersAndScholarshipsOfAPackage() {
        openStore(FREE_USER);
        clickInRow("JEE Main Test Series 2027", R.id.checkScholarshipText);
        waitForScreen(ScholarshipListFragment.class);
        waitUntil("codes", () -> list(R.id.check_scholarship_recycler_view).getAdapter() != null);
        // the expired festive code is not offered
        assertEquals(Arrays.asList("EARLY10", "TOPPER25"), texts(R.id.check_scholarship_recycler_view, R.id.codeValue));
        assertEquals(Arrays.asList("Early Bird Offer", "Topper Scholarship"),
                texts(R.id.check_scholarship_recycler_view, R.id.scholarshipNameTextView));
        click(R.id.termConditionTextView);
        // The terms link opens a dialog that holds a WebView.
        assertTrue(dialog().isShowing());
        assertTrue(dialog().findViewById(R.id.termsWebView) != null);
    }

    @Test
    public void scheduleAndSyllabusPdfs() throws Exception {
        // Storage permission is granted up front so the download starts without a permission
        // prompt.
        shadowOf((android.app.Application) context()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        openStore(FREE_USER);
        clickInRow("JEE Main Test Series 2027", R.id.checkSheduleTextView);
        waitForScreen(CheckScheduleListFragment.class);
        waitUntil("schedule rows", () -> list(R.id.check_shedule_recycler_view).getAdapter() != null);
        assertEquals(3, list(R.id.check_shedule_recycler_view).getAdapter().getItemCount());

        // The download button opens the choice; the schedule button then starts its download.
        click(R.id.fab_download);
        click(R.id.fab_schedule);
        waitUntil("schedule download", () -> "Downloading file in background...".equals(ShadowToast.getTextOfLatestToast()));
        android.app.DownloadManager dm = (android.app.DownloadManager) context().getSystemService(android.content.Context.DOWNLOAD_SERVICE);
        org.robolectric.shadows.ShadowDownloadManager sdm = shadowOf(dm);
        // Exactly one download has been handed to the DownloadManager.
        assertEquals(1, sdm.getRequestCount());
        assertTrue(lastDownload(sdm).endsWith("/files/schedule/101.pdf"));
        assertTrue(downloadedPdf(sdm).startsWith("Schedule: JEE Main Test Series 2027\n"));

        click(R.id.fab_download);
        click(R.id.fab_syllabus);
        // The syllabus adds a second request rather than replacing the first.
        assertEquals(2, sdm.getRequestCount());
        assertTrue(lastDownload(sdm).endsWith("/files/syllabus/101.pdf"));
        assertTrue(downloadedPdf(sdm).startsWith("Syllabus: JEE Main Test Series 2027\n"));
    }

    /** The text of the PDF the download manager fetches (over plain HTTP: the stand-in has no TLS). */
    private static String downloadedPdf(org.robolectric.shadows.ShadowDownloadManager sdm) throws java.io.IOException {
        Fetched pdf = Fetched.get(lastDownload(sdm).replaceFirst("^https://", "http://"));
        // The server must serve the file as a PDF; its text is then read out.
        assertEquals("application/pdf", pdf.type);
        return Fetched.pdfText(pdf.body);
    }

    private static String lastDownload(org.robolectric.shadows.ShadowDownloadManager sdm) {
        String uri = null;
        // Probes ids 0 to 9 and keeps the last one that has a request, so only the first ten ids
        // are seen. The result is null when there are none.
        for (long id = 0; id < 10; id++) {
            if (sdm.getRequest(id) != null) {
                uri = shadowOf(sdm.getRequest(id)).getUri().toString();
            }
        }
        return uri;
    }

}
