/* Stand-in exam server: the endpoints of dashboard, navigation and content: dashboard data, subscriptions, popups, leaderboard, toppers, news, academic queries. */
package examserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.util.LinkedHashMap;
import java.util.Map;

final class DashboardEndpoints {
    static final String AREA = "dashboard";
    /** Reply keys holding a page path on this server; the reply gives them as full URLs. */
    /** Links the app opens as they are; the other page links are paths it puts after the base URL itself. */
    private static final String[] URL_KEYS = {"allen_edublog", "newsletter_url"};

    private DashboardEndpoints() {
    }

    static void register(ExamServer server) {
        server.on("/common/ajax-app-dashboard-v2/index-v2", true, req -> dashboard(server, req));
        // The store's packages that can be bought now (store-products.json, cart_enable).
        server.on("/common/ajax-app-dashboard-v2/enabled-package-list", true, req -> {
            JsonArray ids = new JsonArray();
            JsonElement products = server.seed.get("store-products");
            if (products != null) {
                for (JsonElement p : products.getAsJsonObject().getAsJsonArray("packages")) {
                    JsonObject product = p.getAsJsonObject();
                    if (!product.has("cart_enable") || !product.get("cart_enable").getAsString().equals("0")) {
                        ids.add(ExamServer.json("id", product.get("id").getAsString()));
                    }
                }
            }
            return ExamServer.json("status", "success", "data", ids);
        });
        server.on("/common/ajax-app-v2/update-user-last-login", true, req -> {
            server.stateOf(AREA, req.userId()).addProperty("last_login", System.currentTimeMillis());
            return ExamServer.json("status", "success", "resned_otp_wait_time", common(server).get("resend_otp_wait_time").getAsString());
        });
        server.on("/common/ajax-app-dashboard-v2/whatsapp-subcription", true, req -> {
            if (!req.get("opt_in_out").equals("OPT_IN") && !req.get("opt_in_out").equals("OPT_OUT")) {
                return ExamServer.json("status", "error", "msg", "Unknown choice");
            }
            boolean in = req.get("opt_in_out").equals("OPT_IN");
            server.stateOf(AREA, req.userId()).addProperty("whatsapp_opted_in", in);
            return ExamServer.json("status", "success", "msg", in ? "You will now get updates on WhatsApp" : "WhatsApp updates stopped");
        });
        server.on("/common/ajax-app-v2/update-user-as-tallentex", true, req -> {
            server.stateOf(AREA, req.userId()).addProperty("user_type", "tallentex_user");
            return ExamServer.json("status", "success", "msg", "You are now a Tallentex user");
        });
        server.on("/common/ajax-app-tallentex/activate-tallentex-foc-data", true, req -> activateTallentex(server, req));
        server.on("/common/ajax-app-my-packages-v2/update-state-ntse", true, req -> updateStateNtse(server, req));
        server.on("/common/ajax-app-login-signup/change-status-for-ccp-mts", true, req -> {
            JsonObject state = server.stateOf(AREA, req.userId());
            // A classroom form sent before (state ccp_form_no) that the user may send again (ccp_retry).
            if (!isPending(state, "ccp") || !state.has("ccp_retry") || !state.get("ccp_retry").getAsBoolean()) {
                return ExamServer.json("status", "error", "msg", "No classroom request to retry");
            }
            if (!state.get("ccp_form_no").getAsString().equals(req.get("form_no"))) {
                return ExamServer.json("status", "error", "msg", "No such classroom form");
            }
            state.addProperty("ccp_retry", false);
            return ExamServer.json("status", "success", "msg", "You can fill the classroom form again");
        });
        server.on("/common/ajax-app-login-signup/insert-not-a-ccp-student-details", true, req -> {
            JsonObject state = server.stateOf(AREA, req.userId());
            if (!req.get("ccp_status").equals("not-required")) {
                return ExamServer.json("status", "error", "message", "Unknown status");
            }
            state.addProperty("ccp_status", "not-required");
            answer(state, "ccp");
            return ExamServer.json("status", "success", "msg", "Thank you, we have noted it");
        });
        server.on("/common/ajax-app-activate-free-package/get-content-data-v2", true, req -> drillContent(server, req));
        server.on("/common/ajax-app-activate-free-package/activate-package", true, req -> activateDrill(server, req));
        server.on("/common/ajax-app-dashboard-v2/get-packagewise-toppers", true, req -> leaderboard(server, req));
        server.on("/common/ajax-app-toppers-gallery", true, req ->
                ExamServer.json("status", "success", "toppers_list", content(server).get("toppers")));
        server.on("/common/ajax-app-news-and-announcement", true, req ->
                ExamServer.json("status", "success", "data", content(server).get("news")));
        server.on("/common/ajax-app-test-analysis/get-error-reporting", true, req ->
                ExamServer.json("status", "success", "data", queriesOf(server, req.userId()),
                        "pagination", ExamServer.json("page", 1)));
        server.on("/common/ajax-app-test-analysis/change-query-view-status", true, req -> {
            for (JsonElement q : queriesOf(server, req.userId())) {
                if (q.getAsJsonObject().get("reporting_ticket_id").getAsString().equals(req.get("reporting_ticket_id"))) {
                    read(server, req.userId()).addProperty(req.get("reporting_ticket_id"), true);
                    return ExamServer.json("status", "success");
                }
            }
            return ExamServer.json("status", "error", "msg", "No such query");
        });
        server.on("/common/ajax-app-test-analysis/get-full-question", true, req -> questionDetail(server, req));
        // Info pages the dashboard links to (terms, FAQs, ...): plain HTML.
        for (String page : new String[]{"terms", "faqs", "institutional-inquiry", "about", "results", "invite", "edublog",
                "newsletter", "drill-jee-main", "drill-neet-ug"}) {
            server.on("/pages/" + page, false, req -> new JsonPrimitive("<html><body>" + (page.equals("terms")
                    ? common(server).get("terms_and_conditions").getAsString() : "<h1>" + page + "</h1>") + "</body></html>"));
        }
    }

    static JsonObject common(ExamServer server) {
        return server.seed.get("dashboard-common").getAsJsonObject();
    }

    /** The user's dashboard: seed entry of the user, brought up to date with the user's state. */
    private static JsonObject dashboard(ExamServer server, ExamServer.Req req) {
        JsonObject d = userSeed(server, req.userId()).deepCopy();
        JsonObject common = common(server);
        JsonObject state = server.stateOf(AREA, req.userId());
        d.addProperty("status", "success");
        d.add("name", req.user.get("name"));
        d.add("user_info", ExamServer.json("email", req.user.get("email").getAsString(),
                "mobile_number", req.user.get("mobile_number").getAsString()));
        // From the account: paid or not, and whether the e-mail is still to be verified.
        if (req.user.has("is_paid_user")) {
            d.addProperty("paid_user", req.user.get("is_paid_user").getAsString().equals("1"));
        }
        if (req.user.has("e_verify")) {
            d.addProperty("email_verification_required", req.user.get("e_verify").getAsString().equals("1") ? "no" : "yes");
        }
        d.addProperty("profile_image", req.user.has("profile_image") ? req.user.get("profile_image").getAsString() : "");
        for (String key : new String[]{"share_text", "rate_title", "rate_sub_title", "global_support_data"}) {
            d.add(key, common.get(key));
        }
        for (String key : URL_KEYS) {
            if (d.has(key)) {
                d.addProperty(key, server.baseUrl() + d.get(key).getAsString());
            }
        }
        // What the user has done since the seed.
        if (state.has("whatsapp_opted_in")) {
            d.addProperty("enable_whatsapp_subscription", state.get("whatsapp_opted_in").getAsBoolean() ? "no" : "yes");
        }
        if (state.has("user_type")) {
            d.add("user_type", state.get("user_type"));
        }
        JsonArray activated = activatedDrills(state);
        for (JsonElement drill : d.getAsJsonArray("drill_test_series_data")) {
            if (activated.contains(drill.getAsJsonObject().get("id"))) {
                drill.getAsJsonObject().addProperty("is_activated", "yes");
            }
        }
        int unread = 0;
        for (JsonElement q : queriesOf(server, req.userId())) {
            if (q.getAsJsonObject().get("view_by_admin").getAsString().equals("1")) {
                unread++;
            }
        }
        d.addProperty("academic_queries_unread_count", unread);
        // Offers waiting for the user's answer (state "pending": names of dashboard-offers blocks).
        if (state.has("pending")) {
            for (JsonElement name : state.getAsJsonArray("pending")) {
                for (Map.Entry<String, JsonElement> e : server.seed.get("dashboard-offers").getAsJsonObject()
                        .getAsJsonObject(name.getAsString()).entrySet()) {
                    d.add(e.getKey(), e.getValue().deepCopy());
                }
            }
            if (isPending(state, "ccp")) {
                JsonObject button = d.getAsJsonObject("ccp_mts_data").getAsJsonObject("button_data");
                button.addProperty("ccp_mts_retry", state.has("ccp_retry") && state.get("ccp_retry").getAsBoolean());
                button.addProperty("requestedFormNo", state.has("ccp_form_no") ? state.get("ccp_form_no").getAsString() : "");
            }
        }
        // Update prompt: the app's version against the latest and the lowest still supported.
        String version = req.get("app_version");
        boolean known = !version.isEmpty();
        // A release published since the seed is kept in the state of the "app" (stateOf(AREA, "app")).
        JsonObject release = server.stateOf(AREA, "app");
        String latest = (release.has("latest_app_version") ? release : common).get("latest_app_version").getAsString();
        String minimum = (release.has("minimum_app_version") ? release : common).get("minimum_app_version").getAsString();
        d.addProperty("isUpdateAvailable", known && compareVersions(version, latest) < 0);
        d.addProperty("isUpdateRequired", known && compareVersions(version, minimum) < 0);
        d.addProperty("appUpdateTitle", common.get("app_update_title").getAsString());
        d.addProperty("appUpdateMessage", common.get("app_update_message").getAsString());
        return d;
    }

    /** The user's dashboard seed; an account made since (sign-up) gets the one of a new user. */
    static JsonObject userSeed(ExamServer server, String userId) {
        JsonObject all = server.seed.get("dashboard-users").getAsJsonObject();
        return all.getAsJsonObject(all.has(userId) ? userId : "new_user");
    }

    static JsonObject content(ExamServer server) {
        return server.seed.get("dashboard-content").getAsJsonObject();
    }

    static boolean isPending(JsonObject state, String offer) {
        return state.has("pending") && state.getAsJsonArray("pending").contains(new JsonPrimitive(offer));
    }

    /** The user has answered an offer: it is no longer shown. */
    static void answer(JsonObject state, String offer) {
        if (state.has("pending")) {
            state.getAsJsonArray("pending").remove(new JsonPrimitive(offer));
        }
    }

    private static JsonArray activatedDrills(JsonObject state) {
        if (!state.has("activated_drills")) {
            state.add("activated_drills", new JsonArray());
        }
        return state.getAsJsonArray("activated_drills");
    }

    /** The drill packages the user has activated, in the order activated: {package id: its sub_title in the seed}. */
    static Map<String, String> activatedDrillPackages(ExamServer server, String userId) {
        Map<String, String> packages = new LinkedHashMap<>();
        for (JsonElement id : activatedDrills(server.stateOf(AREA, userId))) {
            JsonObject drill = drillSeed(server, id.getAsString());
            packages.put(id.getAsString(), drill != null ? drill.get("sub_title").getAsString() : id.getAsString());
        }
        return packages;
    }

    /**
     * The packages the user has picked in the free Tallentex popup, then the NTSE state package she
     * picked: {package id: its package_name in dashboard-offers.json}.
     */
    static Map<String, String> popupPackages(ExamServer server, String userId) {
        JsonObject state = server.stateOf(AREA, userId);
        JsonObject offers = server.seed.get("dashboard-offers").getAsJsonObject();
        JsonArray chosen = state.has("tallentex_packages") ? state.getAsJsonArray("tallentex_packages").deepCopy() : new JsonArray();
        if (state.has("ntse_leaf_package")) {
            chosen.add(state.get("ntse_leaf_package"));
        }
        JsonArray named = offers.getAsJsonObject("tallentex_foc").getAsJsonObject("tallentex_popup_listing_data").getAsJsonArray("package_list").deepCopy();
        named.addAll(offers.getAsJsonObject("ntse_state").getAsJsonObject("wrapper_package_detail").getAsJsonArray("leaf_packages"));
        Map<String, String> packages = new LinkedHashMap<>();
        for (JsonElement id : chosen) {
            for (JsonElement p : named) {
                if (p.getAsJsonObject().get("id").equals(id)) {
                    packages.put(id.getAsString(), p.getAsJsonObject().get("package_name").getAsString());
                }
            }
        }
        return packages;
    }

    private static JsonObject read(ExamServer server, String userId) {
        JsonObject state = server.stateOf(AREA, userId);
        if (!state.has("read_tickets")) {
            state.add("read_tickets", new JsonObject());
        }
        return state.getAsJsonObject("read_tickets");
    }

    // ---- popups ----

    private static JsonElement activateTallentex(ExamServer server, ExamServer.Req req) {
        JsonObject state = server.stateOf(AREA, req.userId());
        if (!isPending(state, "tallentex_foc")) {
            return ExamServer.json("status", "error", "msg", "No free Tallentex packages to choose");
        }
        JsonObject listing = server.seed.get("dashboard-offers").getAsJsonObject().getAsJsonObject("tallentex_foc")
                .getAsJsonObject("tallentex_popup_listing_data");
        JsonArray chosen = new JsonArray();
        for (String id : req.get("package_ids").split(",")) {
            boolean offered = false;
            for (JsonElement p : listing.getAsJsonArray("package_list")) {
                offered |= p.getAsJsonObject().get("id").getAsString().equals(id);
            }
            if (!offered) {
                return ExamServer.json("status", "error", "msg", "Please select your package(s)");
            }
            chosen.add(id);
        }
        int allowed = listing.get("allowed_package_options").getAsInt();
        if (chosen.size() > allowed) {
            return ExamServer.json("status", "error", "msg", "You are not allowed to select more than " + allowed + " package(s)");
        }
        state.add("tallentex_packages", chosen);
        answer(state, "tallentex_foc");
        return ExamServer.json("status", "success", "msg", chosen.size() + " Tallentex package(s) activated");
    }

    private static JsonElement updateStateNtse(ExamServer server, ExamServer.Req req) {
        JsonObject state = server.stateOf(AREA, req.userId());
        JsonObject wrapper = server.seed.get("dashboard-offers").getAsJsonObject().getAsJsonObject("ntse_state")
                .getAsJsonObject("wrapper_package_detail");
        if (!isPending(state, "ntse_state") || !wrapper.get("package_id").getAsString().equals(req.get("wrapper_package_id"))
                || !wrapper.get("order_id").getAsString().equals(req.get("order_id"))) {
            return ExamServer.json("status", "error", "msg", "No such order");
        }
        for (JsonElement leaf : wrapper.getAsJsonArray("leaf_packages")) {
            if (leaf.getAsJsonObject().get("id").getAsString().equals(req.get("leaf_package_id"))) {
                state.addProperty("ntse_leaf_package", req.get("leaf_package_id"));
                answer(state, "ntse_state");
                return ExamServer.json("status", "success", "msg", leaf.getAsJsonObject().get("package_name").getAsString() + " added to your packages");
            }
        }
        return ExamServer.json("status", "error", "msg", "Please select your state");
    }

    // ---- drill / mock packages ----

    private static JsonObject drillSeed(ExamServer server, String packageId) {
        JsonObject drills = content(server).getAsJsonObject("drill_packages");
        return drills.has(packageId) ? drills.getAsJsonObject(packageId) : null;
    }

    private static JsonElement drillContent(ExamServer server, ExamServer.Req req) {
        JsonObject drill = drillSeed(server, req.get("package_id"));
        if (drill == null) {
            return ExamServer.json("status", "error", "message", "No such package");
        }
        boolean active = activatedDrills(server.stateOf(AREA, req.userId())).contains(new JsonPrimitive(req.get("package_id")));
        return ExamServer.json("status", "success", "message", "", "data", ExamServer.json(
                "package_id", req.get("package_id"), "sub_title", drill.get("sub_title"), "detailed_text", drill.get("detailed_text"),
                "is_activated", active, "activate_button_text", drill.get(active ? "active_text" : "inactive_text"),
                "test_listing", ExamServer.json("title", drill.get("title"), "list", drill.get("list"), "list_hide", drill.get("list_hide"))));
    }

    private static JsonElement activateDrill(ExamServer server, ExamServer.Req req) {
        JsonObject drill = drillSeed(server, req.get("package_id"));
        if (drill == null) {
            return ExamServer.json("status", "error", "msg", "No such package");
        }
        JsonArray activated = activatedDrills(server.stateOf(AREA, req.userId()));
        if (activated.contains(new JsonPrimitive(req.get("package_id")))) {
            return ExamServer.json("status", "error", "msg", "This package is already activated");
        }
        activated.add(req.get("package_id"));
        JsonObject data = drill.getAsJsonObject("congrats").deepCopy();
        data.addProperty("package_id", req.get("package_id"));
        return ExamServer.json("status", "success", "data", data);
    }

    // ---- content ----

    private static JsonElement leaderboard(ExamServer server, ExamServer.Req req) {
        JsonArray data = new JsonArray();
        for (JsonElement p : userSeed(server, req.userId()).getAsJsonArray("leaderboard_packages")) {
            data.add(content(server).getAsJsonObject("leaderboard").get(p.getAsString()));
        }
        if (data.size() == 0) {
            return ExamServer.json("success", false, "msg", "The leaderboard shows once you have a package with results.");
        }
        return ExamServer.json("success", true, "data", data);
    }

    /**
     * The user's academic queries: those seeded (with the faculty's replies) and those the user has
     * raised since (the analysis area's "queries" state), newest last. view_by_admin "1" = a reply
     * not yet read.
     */
    static JsonArray queriesOf(ExamServer server, String userId) {
        JsonArray list = new JsonArray();
        JsonObject seeded = content(server).getAsJsonObject("questions_of_user");
        JsonObject read = read(server, userId);
        if (seeded.has(userId)) {
            for (JsonElement q : seeded.getAsJsonArray(userId)) {
                JsonObject query = q.getAsJsonObject().deepCopy();
                if (read.has(query.get("reporting_ticket_id").getAsString())) {
                    query.addProperty("view_by_admin", "0");
                }
                list.add(query);
            }
        }
        JsonObject raised = server.stateOf(AnalysisEndpoints.QUERIES, userId);
        if (raised.has("items")) {
            for (JsonElement q : raised.getAsJsonArray("items")) {
                JsonObject item = q.getAsJsonObject();
                String ticket = "TQ" + userId + "-" + item.get("id").getAsString();
                String time = item.get("time").getAsString();
                JsonObject query = ExamServer.json("id", "q" + item.get("id").getAsString(), "reporting_ticket_id", ticket,
                        "reporting_type", "query", "subject", item.get("subject").getAsString(),
                        "question_query_type", item.get("question_query_type").getAsString(), "paper_id", item.get("paper_id").getAsString(),
                        "package_id", item.get("package_id").getAsString(), "meta_id", item.get("meta_id").getAsString(),
                        "question_id", item.get("question_id").getAsString(), "status", "open", "open_time", time, "close_time", "",
                        "view_by_admin", "0", "view_by_user", "1", "message", item.get("message").getAsString());
                JsonArray thread = new JsonArray();
                thread.add(ExamServer.json("id", ticket + "-1", "user_id", userId, "message", item.get("message").getAsString(), "msg_time", time));
                query.add("thread", thread);
                list.add(query);
            }
        }
        return list;
    }

    /** One question, by id, from the papers of the test area, in the shape of a revision question. */
    private static JsonElement questionDetail(ExamServer server, ExamServer.Req req) {
        JsonElement papers = server.seed.get("tests-papers");
        if (papers != null) {
            for (String testId : papers.getAsJsonObject().keySet()) {
                for (JsonObject q : TestEndpoints.questionsOf(TestEndpoints.paperOf(server, testId))) {
                    if (q.get("id").getAsString().equals(req.get("question_id"))) {
                        q.addProperty("answer", q.has("correct_answer") ? q.get("correct_answer").getAsString() : "");
                        JsonArray sub = new JsonArray();
                        sub.add(q);
                        JsonObject qdata = new JsonObject();
                        qdata.add("1", ExamServer.json("subquestion", sub));
                        return ExamServer.json("status", "success", "data", ExamServer.json("sequence_id", "1", "num_ques", "1",
                                "header", "", "content", "", "qdata", qdata));
                    }
                }
            }
        }
        return ExamServer.json("status", "error", "msg", "No such question", "message", "No such question");
    }

    static int compareVersions(String a, String b) {
        String[] x = a.split("\\.");
        String[] y = b.split("\\.");
        for (int i = 0; i < Math.max(x.length, y.length); i++) {
            int p = i < x.length ? parseInt(x[i]) : 0;
            int q = i < y.length ? parseInt(y[i]) : 0;
            if (p != q) {
                return Integer.compare(p, q);
            }
        }
        return 0;
    }

    private static int parseInt(String s) {
        try {
            return Integer.parseInt(s.replaceAll("[^0-9]", ""));
        } catch (NumberFormatException e) {
            return 0;
        }
    }
}
