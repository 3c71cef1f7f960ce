/*
 * Stand-in exam server: the endpoints of store, cart, checkout, payment, orders and documents.
 * Packages, offers and the users' earlier orders come from the seed files store-products,
 * store-discounts and store-users; each user's cart, orders and documents (with the uploaded images)
 * are kept in server.stateOf("store", userId). The payment page stands in for a payment gateway: it
 * answers unpaid until a test pays the order with payOrder. The files the store links to (package
 * images, schedule and syllabus PDFs, uploaded documents) are served from the same state.
 */
package examserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

/**
 * Builds every store reply afresh from the seed packages and the per-user state, which userState
 * fills lazily on first access, so the handlers reach that state only through userState and not
 * through stateOf directly. Ownership is derived rather than stored: paidPackages scans the user's
 * paid orders, skips any order that another paid order names in upgrade_of, and marks partial
 * orders as locked, while ownedIds keeps only the unlocked ids. Those ids then gate the cart,
 * checkout, the store listings and the upload and document-status replies. Checkout appends a
 * pending order whose amount is the package prices less any paid partial instalment and less the
 * discount. payPage then marks that order failed unless payOrder has already set it to success,
 * and payOrder also drops the bought ids from the cart.
 */
public final class StoreEndpoints {
    static final String AREA = "store";
    private static final String PAY_PAGE = "/common/ajax-app-checkout/pay";
    private static final String PAY_STATUS_PAGE = "/common/ajax-app-checkout/payment-status";
    private static final String SCHEDULE_PDF = "/common/ajax-app-edu-store/schedule-pdf";
    private static final String RECEIPT_PAGE = "/common/ajax-app-my-orders/receipt";
    private static final String DOCUMENT_FILES = "/files/documents/";
    private static final String[] DOCUMENTS = {"studentImage-input", "studentSignature-input", "guardianSignature-input"};
    private static final String[] DOCUMENT_KEYS = {"image", "s_sign", "f_sign"};
    private static final String[] DOCUMENT_NAMES = {"Photo", "Signature", "Guardian's signature"};
    private static final String[] PAYMENT_MODES = {"CC", "DC", "NB", "Wallet"};

    private StoreEndpoints() {
    }

    static void register(ExamServer server) {
        server.on("/common/ajax-app-edu-store/index-v3", true, req -> storeData(server, req, false));
        server.on("/common/ajax-app-suggested-package", true, req -> storeData(server, req, true));
        // ADD_OR_REMOVE_CART_API and CLEAR_CART share this path; cart_status tells them apart.
        server.on("/common/ajax-app-cart", true, req -> cart(server, req));
        server.on("/common/ajax-app-cart/add-product-after-remove", true, req -> swap(server, req));
        server.on("/common/ajax-app-scholarship/", true, req -> scholarships(server, req));
        server.on("/common/ajax-app-edu-store/get-package-test-data", true, req -> schedule(server, req));
        server.on(SCHEDULE_PDF, false, req -> schedulePdf(server, req));
        server.on("/common/ajax-app-checkout/get-Package-Info-At-Checkout", true, req -> checkoutInfo(server, req));
        server.on("/common/ajax-app-edu-store/apply-discount-code-v2", true, req -> applyDiscount(server, req));
        server.on("/common/ajax-app-checkout/index-v2", true, req -> checkout(server, req));
        server.on(PAY_PAGE, false, req -> payPage(server, req));
        server.on(PAY_STATUS_PAGE, false, req -> payStatus(server, req));
        server.on("/common/ajax-app-checkout/partial-payment", true, req -> packageInfo(server, req));
        server.on("/common/ajax-app-my-orders", true, req -> myOrders(server, req));
        server.on(RECEIPT_PAGE, false, req -> receipt(server, req));
        server.on("/common/ajax-app-my-orders/get-status-for-upload-documents", true, req -> documentInfo(server, req));
        server.on("/common/ajax-app-my-orders/upload", true, req -> upload(server, req));
        server.on("/common/ajax-app-my-orders/re-submit-previous-documents", true, req -> resubmit(server, req));
        server.onFile("/files/img/", req -> packageImage(server, req));
        server.onFile("/files/schedule/", req -> schedulePdfFile(server, req));
        server.onFile("/files/syllabus/", req -> syllabusPdf(server, req));
        server.onFile(DOCUMENT_FILES, req -> documentFile(server, req));
    }

    // ---- for other areas and tests ----

    /** The ids of the packages the store lists (the Play SKUs of GET_PRODUCT_LIST). */
    public static List<String> productIds(ExamServer server) {
        List<String> ids = new ArrayList<>();
        for (JsonElement p : packages(server)) {
            if (p.getAsJsonObject().has("store_category")) {
                ids.add(p.getAsJsonObject().get("id").getAsString());
            }
        }
        return ids;
    }

    /**
     * The packages the user holds through paid orders: id, package_name, package_img, order_id,
     * payment_type, is_package_lock and package_lock_info (a partial order is locked until upgraded).
     */
    public static JsonArray paidPackages(ExamServer server, String userId) {
        JsonArray owned = new JsonArray();
        Set<String> upgraded = new LinkedHashSet<>();
        for (JsonElement o : userState(server, userId).getAsJsonArray("orders")) {
            JsonObject order = o.getAsJsonObject();
            if (paid(order) && order.has("upgrade_of")) {
                upgraded.add(order.get("upgrade_of").getAsString());
            }
        }
        for (JsonElement o : userState(server, userId).getAsJsonArray("orders")) {
            JsonObject order = o.getAsJsonObject();
            if (!paid(order) || upgraded.contains(order.get("order_id").getAsString())) {
                continue;
            }
            boolean partial = order.get("payment_type").getAsString().equals("partial_order");
            for (JsonElement id : order.getAsJsonArray("package_ids")) {
                JsonObject p = findPackage(server, id.getAsString());
                owned.add(ExamServer.json("id", id.getAsString(), "package_name", p.get("product_name").getAsString(),
                        "package_img", image(server, p), "order_id", order.get("order_id").getAsString(),
                        "payment_type", order.get("payment_type").getAsString(), "is_package_lock", partial ? "yes" : "no",
                        "package_lock_info", partial ? "You have paid the first instalment. <b>Upgrade</b> to unlock all tests." : ""));
            }
        }
        return owned;
    }

    /** What the payment gateway does when the user pays: the order is paid and its packages owned. */
    public static void payOrder(ExamServer server, String orderId) {
        for (String userId : new ArrayList<>(server.users.keySet())) {
            JsonObject state = userState(server, userId);
            for (JsonElement o : state.getAsJsonArray("orders")) {
                JsonObject order = o.getAsJsonObject();
                if (order.get("order_id").getAsString().equals(orderId)) {
                    order.addProperty("status", "success");
                    JsonArray cart = new JsonArray();
                    for (JsonElement id : state.getAsJsonArray("cart")) {
                        if (!order.getAsJsonArray("package_ids").contains(id)) {
                            cart.add(id);
                        }
                    }
                    state.add("cart", cart);
                    return;
                }
            }
        }
        throw new IllegalArgumentException("No such order: " + orderId);
    }

    // ---- store and cart ----

    private static JsonObject storeData(ExamServer server, ExamServer.Req req, boolean suggestedOnly) {
        Set<String> owned = ownedIds(server, req.userId());
        JsonArray groups = new JsonArray();
        JsonArray categories = new JsonArray();
        for (JsonElement c : server.seed.get("store-products").getAsJsonObject().getAsJsonArray("categories")) {
            JsonArray products = new JsonArray();
            for (JsonElement e : packages(server)) {
                JsonObject p = e.getAsJsonObject();
                if (!p.has("store_category") || !p.get("store_category").equals(c)
                        || (suggestedOnly && (!p.get("suggested").getAsBoolean() || owned.contains(p.get("id").getAsString())))) {
                    continue;
                }
                products.add(product(server, p, owned));
            }
            if (products.size() > 0) {
                groups.add(ExamServer.json("category", c.getAsString(), "products", products));
                categories.add(c);
            }
        }
        JsonArray cart = userState(server, req.userId()).getAsJsonArray("cart");
        return ExamServer.json("status", "success", "categoryWisePackageList", groups, "cart_package_ids", cart,
                "category_list", categories, "cart_details", ExamServer.json("count", cart.size()));
    }

    /** A package as the app reads it; one the user owns can't be put in the cart again. */
    private static JsonObject product(ExamServer server, JsonObject p, Set<String> owned) {
        JsonObject product = p.deepCopy();
        String id = p.get("id").getAsString();
        if (owned.contains(id)) {
            product.addProperty("cart_enable", "0");
        }
        if (p.has("has_schedule_pdf") && p.get("has_schedule_pdf").getAsBoolean()) {
            product.addProperty("schedule_pdf", schedulePdfPath(id));
        }
        product.addProperty("product_img", image(server, p));
        if (product.has("leaf_packages")) {
            for (JsonElement leaf : product.getAsJsonArray("leaf_packages")) {
                String syllabus = leaf.getAsJsonObject().get("course_syllabus").getAsString();
                leaf.getAsJsonObject().addProperty("course_syllabus", syllabus.isEmpty() ? "" : host(server) + "/" + syllabus);
            }
        }
        product.remove("tests");
        product.remove("partial");
        return product;
    }

    private static JsonObject cart(ExamServer server, ExamServer.Req req) {
        JsonObject state = userState(server, req.userId());
        JsonArray cart = state.getAsJsonArray("cart");
        List<String> ids = csv(req.get("package_id"));
        if (ids.isEmpty()) {
            return error("Please select a package.");
        }
        if (req.get("cart_status").equalsIgnoreCase("Removed")) {
            if (cart.size() == 0) {
                return error("Your cart is empty.");
            }
            boolean removed = false;
            for (String id : ids) {
                removed |= cart.remove(new JsonPrimitive(id));
            }
            return removed ? cartReply("Package(s) removed from your cart.", cart) : error("The package is not in your cart.");
        }
        if (!req.get("cart_status").equalsIgnoreCase("Pending")) {
            return error("Unknown cart action.");
        }
        for (String id : ids) {
            String refusal = refuseAdd(server, req.userId(), id, cart, null);
            if (refusal != null) {
                return cartError(refusal, cart);
            }
        }
        for (String id : ids) {
            if (!cart.contains(new JsonPrimitive(id))) {
                cart.add(id);
            }
        }
        return cartReply(ids.size() == 1 ? "Package added to your cart." : "Packages added to your cart.", cart);
    }

    /** Swaps one package of the cart for another (two classes of one wrapper share tests). */
    private static JsonObject swap(ExamServer server, ExamServer.Req req) {
        JsonArray cart = userState(server, req.userId()).getAsJsonArray("cart");
        String removeId = req.get("remove_package_id");
        String addId = req.get("add_package_id");
        if (!cart.contains(new JsonPrimitive(removeId))) {
            return cartError("The package to remove is not in your cart.", cart);
        }
        String refusal = refuseAdd(server, req.userId(), addId, cart, removeId);
        if (refusal != null) {
            return cartError(refusal, cart);
        }
        cart.remove(new JsonPrimitive(removeId));
        if (!cart.contains(new JsonPrimitive(addId))) {
            cart.add(addId);
        }
        return cartReply("Package replaced in your cart.", cart);
    }

    /** Why the package can't go in the cart, or null; `leaving` is a cart id about to be removed. */
    private static String refuseAdd(ExamServer server, String userId, String id, JsonArray cart, String leaving) {
        JsonObject p = findPackage(server, id);
        if (p == null || p.get("category").getAsString().equals("wrapper") || p.get("cart_enable").getAsString().equals("0")) {
            return "This package is not available for purchase.";
        }
        if (ownedIds(server, userId).contains(id)) {
            return "You have already bought " + p.get("product_name").getAsString() + ".";
        }
        JsonObject wrapper = wrapperOf(server, id);
        if (wrapper != null) {
            for (JsonElement leaf : wrapper.getAsJsonArray("leaf_packages")) {
                String other = leaf.getAsJsonObject().get("id").getAsString();
                if (!other.equals(id) && !other.equals(leaving) && cart.contains(new JsonPrimitive(other))) {
                    return "Course overlap: " + leaf.getAsJsonObject().get("package_name").getAsString()
                            + " is already in your cart.";
                }
            }
        }
        return null;
    }

    private static JsonObject cartReply(String msg, JsonArray cart) {
        return ExamServer.json("status", "success", "msg", msg, "cart_package_ids", cart);
    }

    private static JsonObject cartError(String msg, JsonArray cart) {
        return ExamServer.json("status", "error", "msg", msg, "cart_package_ids", cart);
    }

    // ---- offers, schedule ----

    private static JsonObject scholarships(ExamServer server, ExamServer.Req req) {
        JsonObject discounts = server.seed.get("store-discounts").getAsJsonObject();
        List<String> ids = csv(req.get("package_ids"));
        JsonArray codes = new JsonArray();
        for (JsonElement e : discounts.getAsJsonArray("codes")) {
            JsonObject code = e.getAsJsonObject();
            if (expired(code)) {
                continue;
            }
            for (JsonElement id : code.getAsJsonArray("packages")) {
                if (ids.isEmpty() || ids.contains(id.getAsString())) {
                    codes.add(code);
                    break;
                }
            }
        }
        return ExamServer.json("status", "success", "codes_data", ExamServer.json("codes", codes),
                "terms-and-conditions", discounts.get("terms").getAsString());
    }

    private static JsonObject schedule(ExamServer server, ExamServer.Req req) {
        JsonObject p = findPackage(server, req.get("product_id"));
        if (p == null) {
            return error("No such package.");
        }
        boolean pdf = p.has("has_schedule_pdf") && p.get("has_schedule_pdf").getAsBoolean();
        String syllabus = p.has("syllabus_pdf_path") && !p.get("syllabus_pdf_path").getAsString().isEmpty()
                ? host(server) + "/" + p.get("syllabus_pdf_path").getAsString() : "";
        String now = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(new Date());
        JsonArray tests = new JsonArray();
        for (JsonElement e : p.getAsJsonArray("tests")) {
            JsonObject test = e.getAsJsonObject().deepCopy();
            test.addProperty("server_time", now);
            test.addProperty("is_aioot", "no");
            test.addProperty("show_analysis", "no");
            test.addProperty("availability_status", now.compareTo(test.get("enable_on").getAsString()) < 0 ? "Upcoming"
                    : now.compareTo(test.get("valid_for").getAsString()) < 0 ? "Available" : "Expired");
            tests.add(test);
        }
        return ExamServer.json("status", "success", "data", ExamServer.json("content_data", tests,
                "schedule_pdf", pdf ? schedulePdfPath(p.get("id").getAsString()) : "", "syllabus_pdf_path", syllabus));
    }

    private static String schedulePdfPath(String id) {
        return SCHEDULE_PDF + "?product_id=" + id;
    }

    /** The schedule PDF of a package: its address (response_type=json), made from its tests. */
    private static JsonObject schedulePdf(ExamServer server, ExamServer.Req req) {
        JsonObject p = findPackage(server, req.get("product_id"));
        if (p == null || p.getAsJsonArray("tests").size() == 0) {
            return error("The schedule of this package is not out yet.");
        }
        return ExamServer.json("status", "true", "pdf", host(server) + "/files/schedule/" + p.get("id").getAsString() + ".pdf");
    }

    // ---- checkout and payment ----

    private static JsonObject checkoutInfo(ExamServer server, ExamServer.Req req) {
        JsonArray data = new JsonArray();
        Set<String> owned = ownedIds(server, req.userId());
        for (String id : csv(req.get("package_ids"))) {
            JsonObject p = findPackage(server, id);
            if (p != null) {
                data.add(product(server, p, owned));
            }
        }
        if (data.size() == 0) {
            return error("There is no package(s) added");
        }
        return ExamServer.json("status", "success", "data", data);
    }

    private static JsonObject applyDiscount(ExamServer server, ExamServer.Req req) {
        List<String> ids = csv(req.get("package_ids"));
        Object discount = discountFor(server, req.userId(), ids, req.get("discount_code"));
        if (discount instanceof String) {
            return error((String) discount);
        }
        return ExamServer.json("status", "success", "msg", "Discount code applied.", "discount_amount", discount,
                "net_amount", price(server, req.userId(), ids) - (Double) discount);
    }

    /** The discount (INR) a code gives on the packages, or the reason it gives none. */
    private static Object discountFor(ExamServer server, String userId, List<String> ids, String code) {
        if (code.trim().isEmpty()) {
            return 0.0;
        }
        for (JsonElement e : server.seed.get("store-discounts").getAsJsonObject().getAsJsonArray("codes")) {
            JsonObject c = e.getAsJsonObject();
            if (!c.get("code").getAsString().equalsIgnoreCase(code.trim())) {
                continue;
            }
            if (expired(c)) {
                return "The discount code " + c.get("code").getAsString() + " has expired.";
            }
            double off = 0;
            for (String id : ids) {
                if (c.getAsJsonArray("packages").contains(new JsonPrimitive(id))) {
                    off += price(server, userId, java.util.Collections.singletonList(id)) * c.get("percent").getAsDouble() / 100;
                }
            }
            if (off == 0) {
                return "The discount code " + c.get("code").getAsString() + " does not apply to the package(s) in your cart.";
            }
            return Math.round(off * 100) / 100.0;
        }
        return "Invalid discount code.";
    }

    /** INR to pay for the packages; a package the user paid part of costs only the rest. */
    private static double price(ExamServer server, String userId, List<String> ids) {
        double total = 0;
        for (String id : ids) {
            JsonObject partial = partialOrderFor(server, userId, id);
            total += inr(findPackage(server, id)) - (partial == null ? 0 : partial.get("amount").getAsDouble());
        }
        return total;
    }

    private static JsonObject checkout(ExamServer server, ExamServer.Req req) {
        List<String> ids = csv(req.get("package_ids"));
        if (ids.isEmpty()) {
            return error("There is no package(s) added");
        }
        if (!java.util.Arrays.asList(PAYMENT_MODES).contains(req.get("payment_mode"))) {
            return error("Please select your payment mode.");
        }
        JsonArray bought = new JsonArray();
        Set<String> owned = ownedIds(server, req.userId());
        for (String id : ids) {
            JsonObject p = findPackage(server, id);
            if (p == null) {
                return error("No such package: " + id);
            }
            if (owned.contains(id)) {
                bought.add(id);
            }
        }
        if (bought.size() > 0) {
            return ExamServer.json("status", "error", "msg", "You have already bought some of these packages.",
                    "send_package_bought_ids", bought);
        }
        Object discount = discountFor(server, req.userId(), ids, req.get("discount_code"));
        if (discount instanceof String) {
            return error((String) discount);
        }
        JsonObject state = userState(server, req.userId());
        String orderId = "ORD" + (6000 + server.state.get(AREA).values().stream()
                .mapToInt(s -> s.getAsJsonArray("orders").size()).sum());
        JsonObject order = ExamServer.json("order_id", orderId, "package_ids", ExamServer.array(ids),
                "amount", price(server, req.userId(), ids) - (Double) discount, "status", "pending",
                "payment_type", "full", "payment_mode", req.get("payment_mode"), "discount_code", req.get("discount_code"),
                "start_date", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(new Date()));
        for (String id : ids) {
            JsonObject partial = partialOrderFor(server, req.userId(), id);
            if (partial != null) {
                order.addProperty("upgrade_of", partial.get("order_id").getAsString());
            }
        }
        state.getAsJsonArray("orders").add(order);
        return ExamServer.json("status", "success", "msg", "Order placed.", "order_id", orderId,
                "payment_url", host(server) + PAY_PAGE + "?txn_id=" + orderId, "review_popup", "no");
    }

    /**
     * The gateway's page: unpaid (the stand-in takes no money) it leads to the failure marker the
     * app reads; once the order is paid, to the success marker.
     */
    private static JsonPrimitive payPage(ExamServer server, ExamServer.Req req) {
        JsonObject order = findOrder(server, req.get("txn_id"));
        if (order == null) {
            return page("No such transaction.");
        }
        boolean paid = paid(order);
        if (!paid) {
            order.addProperty("status", "failure");
        }
        String next = server.baseUrl() + PAY_STATUS_PAGE + "?txn_id=" + order.get("order_id").getAsString()
                + "&mobile-payment-status=" + (paid ? "success" : "failure");
        return new JsonPrimitive("<html><head><meta http-equiv='refresh' content='0; url=" + next + "'></head><body>"
                + "<a href='" + next + "'>" + (paid ? "Payment received" : "Payment not completed") + "</a></body></html>");
    }

    /** Where the gateway's page leads: the order's own state, whatever the address says. */
    private static JsonPrimitive payStatus(ExamServer server, ExamServer.Req req) {
        JsonObject order = findOrder(server, req.get("txn_id"));
        if (order == null) {
            return page("No such transaction.");
        }
        String id = order.get("order_id").getAsString();
        if (paid(order)) {
            return page("Payment successful for order " + id + ". You may close this page.");
        }
        return page(order.get("status").getAsString().equals("failure") ? "Payment failed for order " + id + ". No money was taken."
                : "Payment for order " + id + " is pending. No money has been taken yet.");
    }

    private static JsonPrimitive page(String text) {
        return new JsonPrimitive("<html><body><p>" + text + "</p></body></html>");
    }

    /** GET_PACKAGE_INFO: the package as the partial order holds it and as the upgrade makes it. */
    private static JsonObject packageInfo(ExamServer server, ExamServer.Req req) {
        JsonObject order = null;
        for (JsonElement o : userState(server, req.userId()).getAsJsonArray("orders")) {
            if (o.getAsJsonObject().get("order_id").getAsString().equals(req.get("order_id"))) {
                order = o.getAsJsonObject();
            }
        }
        if (order == null || !order.get("payment_type").getAsString().equals("partial_order") || !paid(order)) {
            return error("There is nothing to upgrade in this order.");
        }
        JsonObject newPackage = findPackage(server, order.getAsJsonArray("package_ids").get(0).getAsString());
        if (partialOrderFor(server, req.userId(), newPackage.get("id").getAsString()) == null) {
            return error("You have already upgraded this package.");
        }
        JsonObject oldPackage = newPackage.deepCopy();
        for (Map.Entry<String, JsonElement> e : newPackage.getAsJsonObject("partial").entrySet()) {
            oldPackage.add(e.getKey(), e.getValue());
        }
        JsonArray amount = new JsonArray();
        for (int i = 0; i < 2; i++) {
            JsonObject newPrice = newPackage.getAsJsonArray("product_price").get(i).getAsJsonObject();
            double rest = newPrice.get("product_mrp").getAsDouble()
                    - oldPackage.getAsJsonArray("product_price").get(i).getAsJsonObject().get("product_mrp").getAsDouble();
            amount.add(ExamServer.json("type", newPrice.get("type").getAsString(), "product_mrp", String.valueOf((long) rest)));
        }
        return ExamServer.json("status", "success", "data", ExamServer.json("oldPackage", upgradeSide(server, oldPackage),
                "newPackage", upgradeSide(server, newPackage), "amount", amount));
    }

    private static JsonObject upgradeSide(ExamServer server, JsonObject p) {
        return ExamServer.json("id", p.get("id").getAsString(), "package_name", p.get("product_name").getAsString(),
                "no_of_tests", p.get("noOfTests").getAsString(), "valid_for", p.get("valid_for_new").getAsString(),
                "package_img", image(server, p), "product_price", p.getAsJsonArray("product_price"));
    }

    // ---- orders and documents ----

    private static JsonObject myOrders(ExamServer server, ExamServer.Req req) {
        JsonArray list = new JsonArray();
        JsonArray orders = userState(server, req.userId()).getAsJsonArray("orders");
        for (int i = orders.size() - 1; i >= 0; i--) {
            JsonObject order = orders.get(i).getAsJsonObject();
            JsonArray names = new JsonArray();
            for (JsonElement id : order.getAsJsonArray("package_ids")) {
                names.add(findPackage(server, id.getAsString()).get("product_name").getAsString());
            }
            String status = order.get("status").getAsString();
            boolean paid = paid(order);
            list.add(ExamServer.json("order_id", order.get("order_id").getAsString(), "start_date", order.get("start_date").getAsString(),
                    "amount", String.format(Locale.US, "%.2f", order.get("amount").getAsDouble()), "status", status,
                    "status_text", paid ? "Payment Successful" : status.equals("failure") ? "Payment Failed" : "Payment Pending",
                    "payment_type", order.get("payment_type").getAsString(), "package_list", names,
                    "receipt_available", paid, "receipt_link", paid ? host(server) + RECEIPT_PAGE + "?order_id=" + order.get("order_id").getAsString() : "",
                    "receipt_link_msg", "Fee Receipt", "invoice_available", false));
        }
        JsonObject reply = ExamServer.json("status", "success", "order_list", list, "menu_grid_list", ExamServer.json("suggested_package", 1));
        JsonObject docs = documentsDue(server, req.userId());
        reply.addProperty("is_doc_required", docs != null);
        if (docs != null) {
            reply.addProperty("doc_required_message", "Please upload your photo and signatures for your purchased package(s).");
        }
        return reply;
    }

    private static JsonPrimitive receipt(ExamServer server, ExamServer.Req req) {
        for (String userId : server.users.keySet()) {
            for (JsonElement o : userState(server, userId).getAsJsonArray("orders")) {
                JsonObject order = o.getAsJsonObject();
                if (order.get("order_id").getAsString().equalsIgnoreCase(req.get("order_id")) && paid(order)) {
                    return page("Fee receipt for order " + order.get("order_id").getAsString() + ": INR "
                            + String.format(Locale.US, "%.2f", order.get("amount").getAsDouble()) + " received.");
                }
            }
        }
        return page("No receipt for this order.");
    }

    /** The user's documents if a paid order needs them and some are still missing, else null. */
    private static JsonObject documentsDue(ExamServer server, String userId) {
        JsonObject docs = userState(server, userId).getAsJsonObject("documents");
        if (ownedIds(server, userId).isEmpty() || docs.getAsJsonArray("current").size() == DOCUMENTS.length) {
            return null;
        }
        return docs;
    }

    private static JsonObject documentInfo(ExamServer server, ExamServer.Req req) {
        if (ownedIds(server, req.userId()).isEmpty()) {
            return ExamServer.json("status", "success", "free_user_msg", "Documents are needed only for purchased packages.");
        }
        JsonObject docs = userState(server, req.userId()).getAsJsonObject("documents");
        JsonArray current = docs.getAsJsonArray("current");
        if (current.size() == DOCUMENTS.length) {
            return ExamServer.json("status", "success", "doc_received_message",
                    "We have received your photo and signatures. <b>View your orders</b>");
        }
        JsonObject reply = ExamServer.json("status", "success");
        for (int i = 0; i < DOCUMENTS.length; i++) {
            boolean received = current.contains(new JsonPrimitive(DOCUMENTS[i]));
            reply.addProperty(DOCUMENT_KEYS[i] + "_path", received && kept(docs).has(DOCUMENT_KEYS[i])
                    ? server.baseUrl() + documentPath(req.userId(), DOCUMENT_KEYS[i]) : "");
            reply.addProperty("is_" + DOCUMENT_KEYS[i] + "_required", !received);
            reply.addProperty(i == 0 ? "image_comment" : DOCUMENT_KEYS[i] + "_comment",
                    DOCUMENT_NAMES[i] + (received ? " received, under verification." : " not uploaded yet."));
        }
        boolean canResubmit = false;
        for (JsonElement d : docs.getAsJsonArray("previous")) {
            canResubmit |= !current.contains(d);
        }
        reply.addProperty("forced_document_update", canResubmit ? 1 : 0);
        return reply;
    }

    private static JsonObject upload(ExamServer server, ExamServer.Req req) {
        if (ownedIds(server, req.userId()).isEmpty()) {
            return error("Documents are needed only for purchased packages.");
        }
        if (req.files.size() != 1) {
            return error("Please choose one image to upload.");
        }
        Map.Entry<String, byte[]> file = req.files.entrySet().iterator().next();
        int index = java.util.Arrays.asList(DOCUMENTS).indexOf(file.getKey());
        if (index < 0) {
            return error("Unknown document: " + file.getKey());
        }
        byte[] data = file.getValue();
        if (data.length < 4 || (data[0] & 0xff) != 0xFF || (data[1] & 0xff) != 0xD8) {
            return error("Please upload a JPEG image.");
        }
        JsonObject docs = userState(server, req.userId()).getAsJsonObject("documents");
        JsonArray current = docs.getAsJsonArray("current");
        if (!current.contains(new JsonPrimitive(DOCUMENTS[index]))) {
            current.add(DOCUMENTS[index]);
        }
        kept(docs).addProperty(DOCUMENT_KEYS[index], java.util.Base64.getEncoder().encodeToString(data));
        if (index == 0) {
            // The photo is the account's picture too (the dashboard's avatar).
            req.user.addProperty("profile_image", server.baseUrl() + documentPath(req.userId(), DOCUMENT_KEYS[index]));
        }
        return ExamServer.json("status", "success", "msg", DOCUMENT_NAMES[index] + " uploaded.");
    }

    /** The uploaded images of the documents, Base64 by document key ("image", "s_sign", "f_sign"). */
    private static JsonObject kept(JsonObject docs) {
        if (!docs.has("files")) {
            docs.add("files", new JsonObject());
        }
        return docs.getAsJsonObject("files");
    }

    private static String documentPath(String userId, String key) {
        return DOCUMENT_FILES + userId + "/" + key + ".jpg";
    }

    // ---- the files the store links to ----

    /** An uploaded document, as it was uploaded: /files/documents/{user id}/{key}.jpg. */
    private static ExamServer.Bytes documentFile(ExamServer server, ExamServer.Req req) {
        String[] parts = req.path.substring(DOCUMENT_FILES.length()).split("/");
        if (parts.length != 2 || !parts[1].endsWith(".jpg") || !server.users.containsKey(parts[0])) {
            return null;
        }
        JsonObject files = kept(userState(server, parts[0]).getAsJsonObject("documents"));
        String key = parts[1].substring(0, parts[1].length() - 4);
        return files.has(key) ? new ExamServer.Bytes(FileMaker.JPEG, java.util.Base64.getDecoder().decode(files.get(key).getAsString())) : null;
    }

    /** The picture of the package whose product_img is this path, in the package's own colour. */
    private static ExamServer.Bytes packageImage(ExamServer server, ExamServer.Req req) {
        for (JsonElement e : packages(server)) {
            JsonObject p = e.getAsJsonObject();
            if (("/" + p.get("product_img").getAsString()).equals(req.path)) {
                String name = p.get("product_name").getAsString();
                return FileMaker.png(160, 120, FileMaker.colourOf(name), name);
            }
        }
        return null;
    }

    /** /files/schedule/{package id}.pdf: the package's tests with the dates each is open. */
    private static ExamServer.Bytes schedulePdfFile(ExamServer server, ExamServer.Req req) {
        String file = req.path.substring(req.path.lastIndexOf('/') + 1);
        JsonObject p = file.endsWith(".pdf") ? findPackage(server, file.substring(0, file.length() - 4)) : null;
        if (p == null || p.getAsJsonArray("tests").size() == 0) {
            return null;
        }
        List<String> lines = new ArrayList<>();
        lines.add(p.getAsJsonArray("tests").size() + " tests, each open from its date until its last day.");
        lines.add("");
        int n = 1;
        for (JsonElement e : p.getAsJsonArray("tests")) {
            JsonObject test = e.getAsJsonObject();
            lines.add(n++ + ". " + test.get("test_name").getAsString() + " (" + test.get("test_pattern").getAsString() + "): "
                    + test.get("enable_on").getAsString() + " to " + test.get("valid_for").getAsString());
        }
        return FileMaker.pdf("Schedule: " + p.get("product_name").getAsString(), lines);
    }

    /** The syllabus of the package (or class of a package) whose syllabus address is this path. */
    private static ExamServer.Bytes syllabusPdf(ExamServer server, ExamServer.Req req) {
        String path = req.path.substring(1);
        for (JsonElement e : packages(server)) {
            JsonObject p = e.getAsJsonObject();
            if (p.has("syllabus_pdf_path") && p.get("syllabus_pdf_path").getAsString().equals(path)) {
                return syllabusPdf(p);
            }
            if (p.has("leaf_packages")) {
                for (JsonElement leaf : p.getAsJsonArray("leaf_packages")) {
                    if (leaf.getAsJsonObject().get("course_syllabus").getAsString().equals(path)) {
                        JsonObject leafPackage = findPackage(server, leaf.getAsJsonObject().get("id").getAsString());
                        return syllabusPdf(leafPackage != null ? leafPackage : p);
                    }
                }
            }
        }
        return null;
    }

    private static ExamServer.Bytes syllabusPdf(JsonObject p) {
        List<String> lines = new ArrayList<>();
        for (String[] field : new String[][]{{"exam_name", "Exam"}, {"eligibility", "For"}, {"medium", "Medium"},
                {"noOfTests", "Tests"}, {"valid_for_new", "Valid until"}}) {
            if (p.has(field[0]) && !p.get(field[0]).getAsString().isEmpty()) {
                lines.add(field[1] + ": " + p.get(field[0]).getAsString());
            }
        }
        if (p.has("description")) {
            lines.add("");
            lines.add(FileMaker.plain(p.get("description").getAsString()));
        }
        Set<String> patterns = new LinkedHashSet<>();
        for (JsonElement test : p.getAsJsonArray("tests")) {
            patterns.add(test.getAsJsonObject().get("test_pattern").getAsString());
        }
        if (!patterns.isEmpty()) {
            lines.add("");
            lines.add("Papers on the pattern of: " + String.join(", ", patterns));
        }
        return FileMaker.pdf("Syllabus: " + p.get("product_name").getAsString(), lines);
    }

    /** Uses the documents of an earlier order again for each one the app marks "yes". */
    private static JsonObject resubmit(ExamServer server, ExamServer.Req req) {
        JsonObject docs = userState(server, req.userId()).getAsJsonObject("documents");
        JsonArray current = docs.getAsJsonArray("current");
        List<String> taken = new ArrayList<>();
        for (int i = 0; i < DOCUMENTS.length; i++) {
            if (req.get(DOCUMENTS[i]).equalsIgnoreCase("yes")) {
                if (!docs.getAsJsonArray("previous").contains(new JsonPrimitive(DOCUMENTS[i]))) {
                    return error("There is no earlier " + DOCUMENT_NAMES[i].toLowerCase(Locale.US) + " to submit again. Please upload it.");
                }
                if (!current.contains(new JsonPrimitive(DOCUMENTS[i]))) {
                    current.add(DOCUMENTS[i]);
                    taken.add(DOCUMENT_NAMES[i]);
                }
            }
        }
        if (taken.isEmpty()) {
            return error("There are no documents to submit again.");
        }
        return ExamServer.json("status", "success", "msg", "Submitted again: " + String.join(", ", taken) + ".");
    }

    // ---- helpers ----

    /** The user's store state, filled from the seed on first use. */
    static JsonObject userState(ExamServer server, String userId) {
        JsonObject state = server.stateOf(AREA, userId);
        synchronized (state) {
            if (!state.has("orders")) {
                JsonElement seeded = server.seed.get("store-users").getAsJsonObject().get(userId);
                JsonObject s = seeded != null ? seeded.getAsJsonObject().deepCopy()
                        : ExamServer.json("cart", new JsonArray(), "orders", new JsonArray(),
                        "documents", ExamServer.json("previous", new JsonArray(), "current", new JsonArray()));
                for (Map.Entry<String, JsonElement> e : s.entrySet()) {
                    state.add(e.getKey(), e.getValue());
                }
            }
        }
        return state;
    }

    private static JsonArray packages(ExamServer server) {
        return server.seed.get("store-products").getAsJsonObject().getAsJsonArray("packages");
    }

    private static JsonObject findPackage(ExamServer server, String id) {
        for (JsonElement p : packages(server)) {
            if (p.getAsJsonObject().get("id").getAsString().equals(id)) {
                return p.getAsJsonObject();
            }
        }
        return null;
    }

    private static JsonObject wrapperOf(ExamServer server, String leafId) {
        for (JsonElement e : packages(server)) {
            JsonObject p = e.getAsJsonObject();
            if (p.has("leaf_packages")) {
                for (JsonElement leaf : p.getAsJsonArray("leaf_packages")) {
                    if (leaf.getAsJsonObject().get("id").getAsString().equals(leafId)) {
                        return p;
                    }
                }
            }
        }
        return null;
    }

    private static JsonObject findOrder(ExamServer server, String orderId) {
        for (String userId : server.users.keySet()) {
            for (JsonElement o : userState(server, userId).getAsJsonArray("orders")) {
                if (o.getAsJsonObject().get("order_id").getAsString().equals(orderId)) {
                    return o.getAsJsonObject();
                }
            }
        }
        return null;
    }

    /** The user's paid partial order of the package, not yet upgraded, or null. */
    private static JsonObject partialOrderFor(ExamServer server, String userId, String packageId) {
        for (JsonElement p : paidPackages(server, userId)) {
            JsonObject held = p.getAsJsonObject();
            if (held.get("id").getAsString().equals(packageId) && held.get("is_package_lock").getAsString().equals("yes")) {
                return findOrder(server, held.get("order_id").getAsString());
            }
        }
        return null;
    }

    /** The packages the user holds unlocked. */
    private static Set<String> ownedIds(ExamServer server, String userId) {
        Set<String> ids = new LinkedHashSet<>();
        for (JsonElement p : paidPackages(server, userId)) {
            if (p.getAsJsonObject().get("is_package_lock").getAsString().equals("no")) {
                ids.add(p.getAsJsonObject().get("id").getAsString());
            }
        }
        return ids;
    }

    private static boolean paid(JsonObject order) {
        return order.get("status").getAsString().equals("success");
    }

    private static String image(ExamServer server, JsonObject p) {
        return server.baseUrl() + "/" + p.get("product_img").getAsString();
    }

    private static double inr(JsonObject p) {
        return p.getAsJsonArray("product_price").get(0).getAsJsonObject().get("product_mrp").getAsDouble();
    }

    private static boolean expired(JsonObject code) {
        return code.get("valid_till").getAsString().compareTo(new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(new Date())) < 0;
    }

    /** The server's address without the scheme, as the app's payment, PDF and receipt links are. */
    private static String host(ExamServer server) {
        return server.baseUrl().replaceFirst("^https?://", "");
    }

    private static List<String> csv(String value) {
        List<String> ids = new ArrayList<>();
        for (String id : value.split(",")) {
            if (!id.trim().isEmpty() && !ids.contains(id.trim())) {
                ids.add(id.trim());
            }
        }
        return ids;
    }

    private static JsonObject error(String msg) {
        return ExamServer.json("status", "error", "msg", msg);
    }
}
