/*
 * Drives the cart, checkout, payment page and package upgrade through the running app, and checks
 * each screen against the store state the test server keeps for each user. The private helpers
 * read that state: cart ids, the newest order, and the packages a user has unlocked. Each UI step
 * can then be matched with what the server recorded. cartWithTwo is the common start: the free
 * user with two packages in the cart and the checkout screen open. A payment always comes from
 * tapping pay now, which creates the order. Only after that can loadPaymentPage or
 * StoreEndpoints.payOrder act on it.
 */
package series.test.online.com.onlinetestseries.store;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Looper;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.RadioGroup;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.Set;
import java.util.TreeSet;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import examserver.StoreEndpoints;
import series.test.online.com.onlinetestseries.BaseMaterialFragment;
import series.test.online.com.onlinetestseries.DashboardFragment;
import series.test.online.com.onlinetestseries.Fetched;
import series.test.online.com.onlinetestseries.PartialPaymentFragment;
import series.test.online.com.onlinetestseries.R;
import series.test.online.com.onlinetestseries.orders.MyOrderListFragment;
import series.test.online.com.onlinetestseries.suggestedPackage.SuggestedFragment;
import series.test.online.com.onlinetestseries.utils.OnlineTestPreferences;

/** The cart, checkout, the payment page and the package upgrade. */
public class CheckoutTest extends StoreAppTest {

    /**
     * A TreeSet makes the comparison with the expected ids ignore the order of the server's array,
     * and it collapses duplicates.
     */
    private Set<String> serverCart(String userId) {
        Set<String> ids = new TreeSet<>();
        server.stateOf("store", userId).getAsJsonArray("cart").forEach(e -> ids.add(e.getAsString()));
        return ids;
    }

    /**
     * Works only while the shown screen has the cart list with its adapter set, so callers reach
     * the checkout screen first.
     */
    private int cartRows() {
        return list(R.id.rv_cart_items).getAdapter().getItemCount();
    }

    /** The free user adds JEE Main and NEET UG in the store and opens the cart from its icon. */
    private void cartWithTwo() {
        openStore(FREE_USER);
        click(row(R.id.edu_store_recycler_view, "JEE Main Test Series 2027").findViewById(R.id.addToCartTextView));
        // Waiting on both the server cart and the stored count means the second add starts only
        // after both agree on one item. The later check for a count of 2 therefore can't be met by
        // the first add alone.
        waitUntil("JEE Main in the cart", () -> serverCart(FREE_USER).contains("101") && OnlineTestPreferences.getCartCount(context()) == 1);
        click(row(R.id.edu_store_recycler_view, "NEET UG Full Syllabus Tests").findViewById(R.id.addToCartTextView));
        waitUntil("NEET UG in the cart", () -> serverCart(FREE_USER).contains("102") && OnlineTestPreferences.getCartCount(context()) == 2);
        // The toolbar's cart icon opens the cart, not a store row.
        menu(R.id.cart_menu);
        waitForScreen(CheckoutFragment.class);
        // The rows come from a request, so the screen can be shown before its adapter holds both
        // items.
        waitUntil("two cart rows", () -> cartRows() == 2);
    }

    /**
     * An empty code is passed through as it is, which is how discountCodeRules reaches the app's
     * empty-code check.
     */
    private void applyCode(String code) {
        ((EditText) shown().requireView().findViewById(R.id.et_discount_code)).setText(code);
        click(R.id.tv_apply_discount);
    }

    /** The newest order of the user on the server. */
    private JsonObject lastOrder(String userId) {
        // Orders are appended, so the last element is the newest. With no orders, the lookup of
        // index -1 throws instead of returning null.
        JsonArray orders = server.stateOf("store", userId).getAsJsonArray("orders");
        return orders.get(orders.size() - 1).getAsJsonObject();
    }

    private Set<String> owned(String userId) {
        Set<String> ids = new TreeSet<>();
        for (JsonElement p : StoreEndpoints.paidPackages(server, userId)) {
            // A package counts as owned only when its lock flag is "no". A package paid in part
            // stays out until its upgrade is paid: 301 appears only at the end of
            // upgradeALockedPackage.
            if (p.getAsJsonObject().get("is_package_lock").getAsString().equals("no")) {
                ids.add(p.getAsJsonObject().get("id").getAsString());
            }
        }
        return ids;
    }

    /**
     * Does what the WebView does with the page it was given: loads it (over plain HTTP: the
     * stand-in server has no TLS) and follows its redirect, telling the app's WebViewClient each
     * page it finished.
     */
    private void loadPaymentPage() throws Exception {
        WebView web = shown().requireView().findViewById(R.id.web_view);
        String url = shadowOf(web).getLastLoadedUrl().replaceFirst("^https://", "http://");
        // The loaded page itself is reported first, as a WebView would report it before following
        // the page's redirect.
        shadowOf(web).getWebViewClient().onPageFinished(web, url);
        HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
        ByteArrayOutputStream page = new ByteArrayOutputStream();
        try (InputStream in = c.getInputStream()) {
            in.transferTo(page);
        }
        // Takes the text after url= up to the next single quote as the redirect target.
        Matcher redirect = Pattern.compile("url=([^']+)'").matcher(new String(page.toByteArray(), StandardCharsets.UTF_8));
        // Fails here if the fetched page has no such redirect, so group(1) is never read from a
        // failed match.
        assertTrue(redirect.find());
        shadowOf(web).getWebViewClient().onPageFinished(web, redirect.group(1));
        // Runs what the app posted in reply to the finished pages before the caller asserts, such
        // as showing the exit button.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void cartRemoveDiscountCodesAndClear() {
        cartWithTwo();
        // JEE Main 4999 plus NEET UG 4499 gives 9498.00. The 4499 follows from the total of
        // 4999.00 once NEET is removed.
        assertEquals("INR 9498.00", text(R.id.tvTotalAmount));

        click(row(R.id.rv_cart_items, "NEET UG Full Syllabus Tests").findViewById(R.id.delete_btn));
        // Removing a row asks first; the positive button confirms it.
        press(dialog(), DialogInterface.BUTTON_POSITIVE);
        waitUntil("one cart row", () -> cartRows() == 1);
        assertEquals(new TreeSet<>(Arrays.asList("101")), serverCart(FREE_USER));
        assertEquals("INR 4999.00", text(R.id.tvTotalAmount));
        assertEquals(1, OnlineTestPreferences.getCartCount(context()));

        applyCode("BOGUS10");
        waitForSnackbar("Invalid discount code.");
        // A refused code leaves the discount at zero, not at the previous value.
        assertEquals("INR 0.00", text(R.id.tv_discount_amount));
        applyCode("EARLY10");
        // EARLY10 takes 10%: 4999 × 0.10 = 499.90 off, leaving 4999 − 499.90 = 4499.10 net.
        waitUntil("the discount", () -> "INR 499.90".equals(text(R.id.tv_discount_amount)));
        assertEquals("INR 4499.10", text(R.id.tv_net_amount));

        menu(R.id.cart_clear_menu);
        // Clearing also asks first. After it, the server cart and the stored count must both reach
        // zero.
        press(dialog(), DialogInterface.BUTTON_POSITIVE);
        waitUntil("an empty cart", () -> visible(R.id.tv_empty_cart));
        assertTrue(serverCart(FREE_USER).isEmpty());
        assertEquals(0, OnlineTestPreferences.getCartCount(context()));
    }

    @Test
    public void discountCodeRules() {
        cartWithTwo();
        applyCode("");
        // An empty code is answered by a toast from the app's own strings, not by the server's
        // snackbar.
        assertEquals(context().getString(R.string.bigfrags_enter_discount_code), ShadowToast.getTextOfLatestToast());
        applyCode("DIWALI20");
        // The expired code's message comes back through the snackbar, word for word, including the
        // code.
        waitForSnackbar("The discount code DIWALI20 has expired.");
        click(row(R.id.rv_cart_items, "NEET UG Full Syllabus Tests").findViewById(R.id.delete_btn));
        press(dialog(), DialogInterface.BUTTON_POSITIVE);
        waitUntil("one item left", () -> list(R.id.rv_cart_items).getAdapter().getItemCount() == 1);
        click(row(R.id.rv_cart_items, "JEE Main Test Series 2027").findViewById(R.id.delete_btn));
        press(dialog(), DialogInterface.BUTTON_POSITIVE);
        waitUntil("an empty cart", () -> visible(R.id.tv_empty_cart));
        // pay now with nothing chosen
        click(R.id.tv_pay_now);
        // The payment-mode toast shows even with an empty cart, so the payment-mode check is the
        // one that answers here.
        assertEquals("Please select your payment mode.", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void paymentIsRefusedUntilTheOrderIsPaid() throws Exception {
        cartWithTwo();
        applyCode("EARLY10");
        // With both items the same 10% is 9498 × 0.10 = 949.80.
        waitUntil("the discount", () -> "INR 949.80".equals(text(R.id.tv_discount_amount)));
        // a look at the offers and back: the code still shown keeps its discount
        click(R.id.tv_view_offers);
        waitForScreen(ScholarshipListFragment.class);
        activity.onBackPressed();
        waitForScreen(CheckoutFragment.class);
        // Returning rebuilds the cart, so both the rows and the discount are awaited again.
        waitUntil("the cart again", () -> cartRows() == 2 && "INR 949.80".equals(text(R.id.tv_discount_amount)));
        assertEquals("EARLY10", ((EditText) shown().requireView().findViewById(R.id.et_discount_code)).getText().toString());
        // 9498 − 949.80 = 8548.20; the code kept in the field still applies after the round trip.
        assertEquals("INR 8548.20", text(R.id.tv_net_amount));
        click(R.id.tv_pay_now);
        // Pay now stays refused until a payment mode is picked.
        assertEquals("Please select your payment mode.", ShadowToast.getTextOfLatestToast());
        ((RadioGroup) shown().requireView().findViewById(R.id.payment_rg)).check(R.id.rb_netbanking);
        click(R.id.tv_pay_now);
        waitForScreen(PaymentFragment.class);
        // Pay now created the order, so the newest order is this one, and its amount is the
        // discounted net amount.
        JsonObject order = lastOrder(FREE_USER);
        assertEquals(8548.2, order.get("amount").getAsDouble(), 0.001);

        // the stand-in gateway takes no money: the page leads to the failure marker
        loadPaymentPage();
        assertTrue(visible(R.id.exit_btn));
        // The failed attempt leaves the order marked failure and unlocks nothing.
        assertEquals("failure", lastOrder(FREE_USER).get("status").getAsString());
        assertTrue(owned(FREE_USER).isEmpty());
        // the status page answers from the order, whatever its address says
        String status = server.baseUrl() + "/common/ajax-app-checkout/payment-status?txn_id=" + order.get("order_id").getAsString()
                + "&mobile-payment-status=success";
        String page = Fetched.get(status).text();
        // The page text is passed as the assertion message, so a failure shows what the status
        // page said.
        assertTrue(page, page.contains("Payment failed for order " + order.get("order_id").getAsString()));

        // the test pays; the page, loaded again, leads to the success marker
        StoreEndpoints.payOrder(server, order.get("order_id").getAsString());
        // The same order, now paid, is loaded again without a new pay now.
        loadPaymentPage();
        assertTrue(Fetched.get(status).text().contains("Payment successful for order " + order.get("order_id").getAsString()));
        click(R.id.exit_btn);
        waitForScreen(DashboardFragment.class);
        // After exit, the cart is empty in the stored count and on the server, and both packages
        // are unlocked.
        assertEquals(0, OnlineTestPreferences.getCartCount(context()));
        assertEquals(new TreeSet<>(Arrays.asList("101", "102")), owned(FREE_USER));
        assertTrue(serverCart(FREE_USER).isEmpty());

        menu(R.id.menu_item_myorder);
        waitForScreen(MyOrderListFragment.class);
        waitUntil("the order", () -> list(R.id.ordersRecycleView).getAdapter() != null);
        // The free user had no earlier orders, so the list has exactly this one row.
        assertEquals(Arrays.asList("Order Id : " + order.get("order_id").getAsString()), texts(R.id.ordersRecycleView, R.id.orderNumber));
        assertEquals(Arrays.asList("Payment Successful"), texts(R.id.ordersRecycleView, R.id.textViewDescription));

        // the store now sells the bought packages no more
        activity.onBackPressed();
        awaitDashboard();
        clickTile("EduStore");
        // The store is reopened from the dashboard tile, so its rows are read fresh from the
        // server.
        waitUntil("the store's rows", () -> shown() instanceof EduStoreListingFragment && list(R.id.edu_store_recycler_view) != null
                && list(R.id.edu_store_recycler_view).getAdapter() != null);
        // The bought package's add-to-cart view is hidden, while an unbought one still shows it.
        assertFalse(visible(row(R.id.edu_store_recycler_view, "JEE Main Test Series 2027").findViewById(R.id.addToCartTextView)));
        assertTrue(visible(row(R.id.edu_store_recycler_view, "Class 11 Foundation Tests").findViewById(R.id.addToCartTextView)));
    }

    /** The upgrade banner of a package tab of My Package(s), once one is shown. */
    private android.view.View lockBanner() {
        // Runs pending work first, so the pager's tabs exist before they are searched.
        shadowOf(Looper.getMainLooper()).idle();
        if (!(shown() instanceof series.test.online.com.onlinetestseries.MyPackagePagerFragment)) {
            return null;
        }
        for (androidx.fragment.app.Fragment tab : shown().getChildFragmentManager().getFragments()) {
            android.view.View banner = tab.getView() == null ? null : tab.getView().findViewById(R.id.tvPartialPayment);
            // A banner counts only if it and its parent are both visible. A visible banner inside
            // a hidden container is not on screen, so the banner of the first tab that really
            // shows one is returned.
            if (banner != null && banner.getVisibility() == android.view.View.VISIBLE
                    && ((android.view.View) banner.getParent()).getVisibility() == android.view.View.VISIBLE) {
                return banner;
            }
        }
        return null;
    }

    @Test
    public void upgradeALockedPackage() throws Exception {
        // My Package(s): the package paid in part shows the lock banner that leads to the upgrade
        dashboard(PAID_USER);
        clickTile("My Package(s)");
        waitUntil("the locked package's banner", () -> lockBanner() != null);
        // lockBanner is called again here because the view found inside the wait is not kept.
        click(lockBanner());
        waitForScreen(PartialPaymentFragment.class);
        // The names arrive by request, so an empty new-name text means the info has not loaded
        // yet.
        waitUntil("the package info", () -> text(R.id.tvNewProductName).length() > 0);
        assertEquals("JEE Advanced Test Series 2027 (first instalment)", text(R.id.tvOldProductName));
        assertEquals("JEE Advanced Test Series 2027", text(R.id.tvNewProductName));
        // The amount text as shown, leading space included.
        assertEquals(" 2500.00", text(R.id.tvTotalAmount));
        click(R.id.tvUsd);
        // tvUsd switches the shown amount to USD. The order amount checked below stays 2500.
        assertEquals("37", text(R.id.tvTotalAmount));

        RadioGroup modes = shown().requireView().findViewById(R.id.payment_rg);
        // The credit card option is found by its label inside the group, not by id.
        click(findText(modes, context().getString(R.string.credit_card)));
        click(R.id.tvPurchase);
        waitForScreen(PaymentFragment.class);
        JsonObject order = lastOrder(PAID_USER);
        // The upgrade order is for the rest of the package, 2500, whatever currency was shown.
        assertEquals(2500, order.get("amount").getAsDouble(), 0.001);
        // The order is paid before the page is loaded, so the redirect leads straight to success.
        StoreEndpoints.payOrder(server, order.get("order_id").getAsString());
        loadPaymentPage();
        assertTrue(visible(R.id.exit_btn));
        // 301 joins the owned set only now that its lock is lifted; 101 to 103 were owned before.
        assertEquals(new TreeSet<>(Arrays.asList("101", "102", "103", "301")), owned(PAID_USER));
    }

    @Test
    public void suggestedFragmentOnlyReadsTheCartIds() {
        launchLoggedIn(FREE_USER);
        SuggestedFragment suggested = new SuggestedFragment();
        Bundle args = new Bundle();
        // Every product id in the store is passed as the fragment's product_list argument.
        args.putStringArrayList("product_list", new java.util.ArrayList<>(StoreEndpoints.productIds(server)));
        suggested.setArguments(args);
        BaseMaterialFragment.addToBackStack(activity, suggested);
        // Waits until the request has reached the server, before letting the clock run.
        waitUntil("the suggested packages request", () -> server.requests.stream()
                .anyMatch(r -> r.path.equals("/common/ajax-app-suggested-package")));
        // Moves the clock a second so the reply, and what the app does with it, can run.
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1));
        // The latest dialog, here the loading dialog, closing is taken as the sign the reply was
        // handled.
        waitUntil("the reply", () -> !org.robolectric.shadows.ShadowDialog.getLatestDialog().isShowing());
        // the code stands unfinished: it keeps the cart ids and renders nothing
        assertNull(list(R.id.edu_store_recycler_view).getAdapter());
    }
}
