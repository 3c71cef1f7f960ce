/* Stand-in exam server: the endpoints of packages and taking a test: free tests, my packages, AIOOT, drill packages, start, save, suspend, submit and score. */
package examserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Papers are seeded in tests-papers.json (by test id: the START_TEST_API "test" and "paper"
 * objects, each question also holding the server-only keys correct_answer, topic, solution and
 * level, which are stripped before a paper goes to the app). Attempts are kept per user in
 * stateOf("attempts", userId), keyed by test id (a second attempt by its quiz id).
 */
final class TestEndpoints {
    static final String AREA = "attempts";
    /** Keys of a question that only the server knows. */
    private static final List<String> KEY_ONLY = Arrays.asList("correct_answer", "topic", "solution", "level");
    /** A second attempt's quiz id is this prefix and the test id. */
    static final String QUIZ_PREFIX = "Q";

    private TestEndpoints() {
    }

    static void register(ExamServer server) {
        server.on("/common/ajax-app-test-center/start-test-v3", true, req -> startTest(server, req));
        server.on("/common/ajax-app-test-center/save-submit-test-v2", true, req -> submitTest(server, req));
        server.on("/common/ajax-app-free-tests/index-v4", true, req -> {
            JsonObject reply = ExamServer.json("status", "success", "msg", "", "ntse_free_testids", new JsonArray());
            reply.add("tests", rows(server, req.userId(), lists(server).getAsJsonArray("free_tests")));
            reply.addProperty("review_popup", reviewPopup(server, req.userId()));
            return reply;
        });
        server.on("/common/ajax-app-my-packages-v2/index-v4", true, req -> myPackages(server, req));
        server.on("/common/ajax-app-my-packages-v2/insert-or-update-file-download-record", true, req -> {
            if (!req.has("test_id")) {
                return ExamServer.json("status", "error", "msg", "No test");
            }
            JsonObject downloads = child(server.stateOf(AREA_OTHER, req.userId()), "downloads");
            int count = downloads.has(req.get("test_id")) ? downloads.get(req.get("test_id")).getAsInt() : 0;
            downloads.addProperty(req.get("test_id"), count + 1);
            return ExamServer.json("status", "success", "download_count", count + 1);
        });
        server.on("/common/ajax-app-my-packages-v2/store-exam-roll-number-v2", true, req -> rollNumber(server, req));
        server.on("/common/ajax-app-all-india-online-open-test", true, req -> aioot(server, req));
        // The survey after a submitted test: {survey item id: answer}, kept on the attempt.
        server.on("/common/ajax-app-test-center/submit-survey-response", true, req -> {
            JsonObject attempt = attemptOf(server, req.userId(), req.get("test_id"));
            if (attempt == null || !attempt.get("status").getAsString().equals("submitted")) {
                return ExamServer.json("status", "error", "msg", "Submit the test before the survey");
            }
            JsonObject survey = JsonParser.parseString(req.get("survey_data")).getAsJsonObject();
            if (survey.size() == 0) {
                return ExamServer.json("status", "error", "msg", "Please answer the survey");
            }
            attempt.add("survey", survey);
            return ExamServer.json("status", "success", "msg", "Thank you for your feedback");
        });
        // The incremental-analysis exercise of a submitted test is opened (the app ignores the reply).
        server.on("/common/ajax-app-test-analysis/create-new-quiz", true, req -> {
            JsonObject attempt = attemptOf(server, req.userId(), req.get("test_id"));
            if (attempt == null || !attempt.has("score")) {
                return ExamServer.json("status", "error", "msg", "The test is not submitted");
            }
            JsonObject created = child(server.stateOf(AREA_OTHER, req.userId()), "incremental_quizzes");
            if (!created.has(req.get("test_id"))) {
                created.add(req.get("test_id"), ExamServer.json("test_type", req.get("test_type"), "created_at", System.currentTimeMillis()));
            }
            return ExamServer.json("status", "success", "msg", "");
        });
        // A test's PDF (pdf_path of its row): the paper's questions.
        server.onFile("/pdf/", req -> testPdf(server, req));
    }

    /** The question paper of the test whose row (free tests or a package's) has this pdf_path. */
    private static ExamServer.Bytes testPdf(ExamServer server, ExamServer.Req req) {
        List<JsonElement> rows = new ArrayList<>();
        lists(server).getAsJsonArray("free_tests").forEach(rows::add);
        for (JsonElement p : lists(server).getAsJsonArray("packages")) {
            p.getAsJsonObject().getAsJsonArray("tests").forEach(rows::add);
        }
        for (JsonElement r : rows) {
            JsonObject row = r.getAsJsonObject();
            if (!row.has("pdf_path") || !row.get("pdf_path").getAsString().equals(req.path)) {
                continue;
            }
            JsonObject paper = paperOf(server, row.get("test_id").getAsString());
            List<String> lines = new ArrayList<>();
            lines.add(row.has("package_name") ? row.get("package_name").getAsString() : "");
            if (paper == null) {
                lines.add("The paper of this test is not out yet.");
            } else {
                lines.add("Time: " + paper.getAsJsonObject("paper").getAsJsonObject("info").get("time_duration").getAsInt() / 60 + " minutes");
                String section = "";
                int n = 1;
                for (JsonObject q : questionsOf(paper)) {
                    if (!q.get("section").getAsString().equals(section)) {
                        section = q.get("section").getAsString();
                        lines.add("");
                        lines.add(section);
                    }
                    lines.add(n++ + ". " + FileMaker.plain(q.get("content").getAsString()) + " [" + q.get("question_type").getAsString()
                            + ", +" + q.get("marks").getAsString() + " / -" + q.get("neg_marks").getAsString() + "]");
                    int option = 1;
                    for (JsonElement o : q.getAsJsonArray("options")) {
                        lines.add("    (" + option++ + ") " + FileMaker.plain(o.getAsString()));
                    }
                }
            }
            return FileMaker.pdf(row.get("test_name").getAsString(), lines);
        }
        return null;
    }

    /** Other per-user state of this area: downloads {test id: count}, roll_numbers {package id: {roll_number, form_no}}. */
    static final String AREA_OTHER = "tests";

    static JsonObject lists(ExamServer server) {
        return server.seed.get("tests-lists").getAsJsonObject();
    }

    private static JsonObject child(JsonObject parent, String key) {
        if (!parent.has(key)) {
            parent.add(key, new JsonObject());
        }
        return parent.getAsJsonObject(key);
    }

    /**
     * Test rows as the lists show them: a row open to the user ("attempt") reads "resume" while
     * an attempt is saved or suspended and "complete" once submitted; a complete row whose seed
     * allows it offers the second attempt (quiz_id, second_attempt, quiz_status "no" while the
     * second attempt is unfinished).
     */
    static JsonArray rows(ExamServer server, String userId, JsonArray seeded) {
        JsonArray rows = new JsonArray();
        for (JsonElement e : seeded) {
            JsonObject row = e.getAsJsonObject().deepCopy();
            boolean secondAllowed = row.has("second_attempt_allowed") && row.remove("second_attempt_allowed").getAsString().equals("yes");
            String testId = row.get("test_id").getAsString();
            JsonObject attempt = attemptOf(server, userId, testId);
            if (row.get("test_status").getAsString().equals("attempt") && attempt != null) {
                if (attempt.get("status").getAsString().equals("submitted")) {
                    row.addProperty("test_status", "complete");
                    row.addProperty("test_status_text", "Analysis");
                    if (secondAllowed && quizPaper(server, userId, QUIZ_PREFIX + testId) != null) {
                        JsonObject quiz = attemptOf(server, userId, QUIZ_PREFIX + testId);
                        row.addProperty("quiz_id", QUIZ_PREFIX + testId);
                        row.addProperty("second_attempt", "1");
                        row.addProperty("quiz_status", quiz != null && !quiz.get("status").getAsString().equals("submitted") ? "no" : "yes");
                    }
                } else {
                    row.addProperty("test_status", "resume");
                    row.addProperty("test_status_text", "Resume");
                    row.addProperty("resume_id", attempt.get("resume_id").getAsString());
                }
            }
            rows.add(row);
        }
        return rows;
    }

    /**
     * The AIOOT catalogue, one tab per exam: its packages (the store's, with their price), its
     * tests (status "Expire" once closed, else "Open") and the user's cart.
     */
    private static JsonElement aioot(ExamServer server, ExamServer.Req req) throws Exception {
        java.text.SimpleDateFormat format = new java.text.SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        JsonArray storePackages = server.seed.get("store-products").getAsJsonObject().getAsJsonArray("packages");
        JsonArray cart = StoreEndpoints.userState(server, req.userId()).getAsJsonArray("cart");
        JsonArray tabs = new JsonArray();
        for (JsonElement e : server.seed.get("tests-aioot").getAsJsonObject().getAsJsonArray("exams")) {
            JsonObject exam = e.getAsJsonObject();
            JsonArray packages = new JsonArray();
            for (JsonElement id : exam.getAsJsonArray("package_ids")) {
                for (JsonElement p : storePackages) {
                    JsonObject product = p.getAsJsonObject();
                    if (product.get("id").equals(id)) {
                        packages.add(ExamServer.json("id", id.getAsString(), "package_name", product.get("product_name").getAsString(),
                                "package_mrp", product.get("product_mrp").getAsString(), "package_img", "",
                                "allowd_classes", product.has("eligibility") ? product.get("eligibility").getAsString() : "",
                                "syllabus_details", new JsonArray()));
                    }
                }
            }
            JsonArray tests = new JsonArray();
            for (JsonElement t : exam.getAsJsonArray("tests")) {
                JsonObject test = t.getAsJsonObject().deepCopy();
                boolean closed = format.parse(test.remove("closes_at").getAsString()).getTime() < System.currentTimeMillis();
                test.addProperty("status", closed ? "Expire" : "Open");
                tests.add(test);
            }
            tabs.add(ExamServer.json("exam_name", exam.get("exam_name").getAsString(), "general_info_id", exam.get("general_info_id").getAsString(),
                    "package_details", packages, "test_details", tests, "cart_package_ids", cart));
        }
        return ExamServer.json("status", "success", "data", tabs, "is_doc_required", false);
    }

    /** The rate-us sheet: once the user has submitted a test and not yet answered it. */
    private static String reviewPopup(ExamServer server, String userId) {
        if (server.stateOf(BackgroundEndpoints.AREA, userId).has("reviewed")) {
            return "no";
        }
        for (Map.Entry<String, JsonElement> e : attemptsOf(server, userId).entrySet()) {
            if (e.getValue().getAsJsonObject().get("status").getAsString().equals("submitted")) {
                return "yes";
            }
        }
        return "no";
    }

    /**
     * The packages the user holds, each {id, package_name, package_img, order_id, payment_type,
     * is_package_lock, package_lock_info}: those of the store's paid orders first, then those gained
     * without paying, by an activation code, a drill activation, a CCP link or the dashboard's free
     * Tallentex and NTSE state popups (in that order),
     * unlocked, with payment_type "free" and no order. Each package is listed once; a gained one is
     * named as its test list in tests-lists.json is, else as where it was gained names it.
     */
    static JsonArray heldPackages(ExamServer server, String userId) {
        JsonArray held = StoreEndpoints.paidPackages(server, userId);
        Set<String> ids = new HashSet<>();
        for (JsonElement e : held) {
            ids.add(e.getAsJsonObject().get("id").getAsString());
        }
        for (Map<String, String> source : Arrays.asList(LoginEndpoints.activatedPackages(server, userId),
                DashboardEndpoints.activatedDrillPackages(server, userId), ProfileEndpoints.ccpPackages(server, userId),
                DashboardEndpoints.popupPackages(server, userId))) {
            for (Map.Entry<String, String> e : source.entrySet()) {
                if (ids.add(e.getKey())) {
                    JsonObject seeded = seededPackage(server, e.getKey());
                    held.add(ExamServer.json("id", e.getKey(), "package_name", seeded != null ? seeded.get("package_name").getAsString() : e.getValue(),
                            "package_img", "", "order_id", "", "payment_type", "free", "is_package_lock", "no", "package_lock_info", ""));
                }
            }
        }
        return held;
    }

    /** The seeded test list of a package (tests-lists.json "packages"), or null. */
    static JsonObject seededPackage(ExamServer server, String packageId) {
        for (JsonElement s : lists(server).getAsJsonArray("packages")) {
            if (s.getAsJsonObject().get("package_id").getAsString().equals(packageId)) {
                return s.getAsJsonObject();
            }
        }
        return null;
    }

    /**
     * The packages the user holds ({@link #heldPackages}), each with its tests from the seed
     * (tests-lists.json "packages", by package id) and, where the seed asks, capture_details.
     */
    private static JsonElement myPackages(ExamServer server, ExamServer.Req req) {
        JsonObject lists = lists(server);
        String userId = req.userId();
        JsonArray packages = new JsonArray();
        for (JsonElement e : heldPackages(server, userId)) {
            JsonObject owned = e.getAsJsonObject();
            JsonObject pkg = ExamServer.json("package_id", owned.get("id").getAsString(),
                    "package_name", owned.get("package_name").getAsString(), "general_info_id", "",
                    "payment_type", owned.get("payment_type").getAsString(), "is_package_lock", owned.get("is_package_lock").getAsString(),
                    "package_lock_info", owned.get("package_lock_info").getAsString(), "order_id", owned.get("order_id").getAsString(),
                    "tests", new JsonArray());
            for (JsonElement s : lists.getAsJsonArray("packages")) {
                JsonObject seeded = s.getAsJsonObject();
                if (seeded.get("package_id").equals(owned.get("id"))) {
                    pkg.add("general_info_id", seeded.get("general_info_id"));
                    if (seeded.has("capture_details")) {
                        pkg.add("capture_details", seeded.get("capture_details"));
                    }
                    pkg.add("tests", rows(server, userId, seeded.getAsJsonArray("tests")));
                }
            }
            packages.add(pkg);
        }
        boolean docs = lists.getAsJsonObject("is_doc_required").has(userId) && lists.getAsJsonObject("is_doc_required").get(userId).getAsBoolean();
        JsonObject reply = ExamServer.json("status", "success", "msg", packages.size() == 0 ? "You have no package yet" : "",
                "packages", packages, "is_doc_required", docs, "doc_required_message", lists.get("doc_required_message").getAsString());
        reply.addProperty("review_popup", reviewPopup(server, userId));
        return reply;
    }

    /**
     * ADD_EXAM_ROLL_NUMBER: a roll number is 6 to 10 digits, a form number letters and digits;
     * a field the package marks mandatory must be given.
     */
    private static JsonElement rollNumber(ExamServer server, ExamServer.Req req) {
        JsonObject pkg = null;
        for (JsonElement e : lists(server).getAsJsonArray("packages")) {
            if (e.getAsJsonObject().get("package_id").getAsString().equals(req.get("package_id"))) {
                pkg = e.getAsJsonObject();
            }
        }
        if (pkg == null || !pkg.has("capture_details")) {
            return ExamServer.json("status", "error", "message", "This package asks for no exam details");
        }
        JsonObject details = pkg.getAsJsonObject("capture_details");
        JsonObject reply = ExamServer.json("status", "error");
        String roll = req.get("roll_number").trim();
        String form = req.get("form_no").trim();
        if (roll.isEmpty() ? details.has("roll_number") && details.getAsJsonObject("roll_number").get("capture_mandatory").getAsBoolean()
                : !roll.matches("[0-9]{6,10}")) {
            reply.addProperty("roll_number_message", "Enter a valid roll number (6 to 10 digits)");
        }
        if (form.isEmpty() ? details.has("form_number") && details.getAsJsonObject("form_number").get("capture_mandatory").getAsBoolean()
                : !form.matches("[A-Za-z0-9]+")) {
            reply.addProperty("form_number_message", "Enter a valid form number (letters and digits)");
        }
        if (reply.size() > 1) {
            reply.addProperty("message", "Please correct the details below");
            return reply;
        }
        child(server.stateOf(AREA_OTHER, req.userId()), "roll_numbers").add(req.get("package_id"),
                ExamServer.json("roll_number", roll, "form_no", form));
        return ExamServer.json("status", "success", "message", "Your exam details have been saved");
    }

    // ---- for the other areas (analysis, lists): papers and attempts ----

    /**
     * The paper of a test with its answer key: {"test": {...}, "paper": {"info", "sections"}}, a
     * copy; a quiz id (second attempt) gives the quiz paper built for that user's first attempt
     * only through {@link #quizPaper}. Null when no such test.
     */
    static JsonObject paperOf(ExamServer server, String testId) {
        JsonElement papers = server.seed.get("tests-papers");
        if (papers == null || testId == null || !papers.getAsJsonObject().has(testId)) {
            return null;
        }
        return papers.getAsJsonObject().getAsJsonObject(testId).deepCopy();
    }

    /** Every question of a paper, in order, each with "section" (the section's name) and "group_id" (its group's id) added. */
    static List<JsonObject> questionsOf(JsonObject paper) {
        List<JsonObject> list = new ArrayList<>();
        JsonObject sections = paper.getAsJsonObject("paper").getAsJsonObject("sections");
        for (Map.Entry<String, JsonElement> s : sections.entrySet()) {
            for (JsonElement sub : s.getValue().getAsJsonObject().getAsJsonArray("subsections")) {
                String name = sub.getAsJsonObject().get("section").getAsString();
                for (JsonElement g : sub.getAsJsonObject().getAsJsonArray("gdata")) {
                    for (Map.Entry<String, JsonElement> qd : g.getAsJsonObject().getAsJsonObject("qdata").entrySet()) {
                        for (JsonElement q : qd.getValue().getAsJsonObject().getAsJsonArray("subquestion")) {
                            JsonObject question = q.getAsJsonObject();
                            question.addProperty("section", name);
                            question.add("group_id", g.getAsJsonObject().get("id"));
                            list.add(question);
                        }
                    }
                }
            }
        }
        return list;
    }

    /** The attempts of a user, by test id (seeded earlier attempts are loaded on first use). */
    static JsonObject attemptsOf(ExamServer server, String userId) {
        boolean fresh = !server.state.containsKey(AREA) || !server.state.get(AREA).containsKey(userId);
        JsonObject attempts = server.stateOf(AREA, userId);
        JsonElement seed = server.seed.get("tests-attempts");
        if (fresh && seed != null && seed.getAsJsonObject().has(userId)) {
            for (Map.Entry<String, JsonElement> e : seed.getAsJsonObject().getAsJsonObject(userId).entrySet()) {
                JsonObject attempt = e.getValue().getAsJsonObject().deepCopy();
                attempt.addProperty("test_id", e.getKey());
                attempt.addProperty("user_id", userId);
                attempt.addProperty("resume_id", resumeIdOf(userId, e.getKey()));
                if ("submitted".equals(attempt.get("status").getAsString())) {
                    attempt.add("score", score(paperOf(server, e.getKey()), attempt.getAsJsonObject("answers")));
                }
                attempts.add(e.getKey(), attempt);
            }
        }
        return attempts;
    }

    /** The attempt of a user at a test (or a quiz id), or null if none was saved. */
    static JsonObject attemptOf(ExamServer server, String userId, String testId) {
        JsonObject attempts = attemptsOf(server, userId);
        return attempts.has(testId) ? attempts.getAsJsonObject(testId) : null;
    }

    /** The submitted attempts of every user at a test, best marks first (for ranks and toppers). */
    static List<JsonObject> submittedAttempts(ExamServer server, String testId) {
        Set<String> userIds = new HashSet<>(server.users.keySet());
        if (server.state.containsKey(AREA)) {
            userIds.addAll(server.state.get(AREA).keySet());
        }
        List<JsonObject> list = new ArrayList<>();
        for (String userId : userIds) {
            JsonObject attempt = attemptOf(server, userId, testId);
            if (attempt != null && "submitted".equals(attempt.get("status").getAsString())) {
                list.add(attempt);
            }
        }
        list.sort((a, b) -> Double.compare(b.getAsJsonObject("score").get("marks").getAsDouble(),
                a.getAsJsonObject("score").get("marks").getAsDouble()));
        return list;
    }

    /** The 1-based rank of a user among the submitted attempts of a test, or 0 if not submitted. */
    static int rankOf(ExamServer server, String userId, String testId) {
        List<JsonObject> all = submittedAttempts(server, testId);
        JsonObject mine = attemptOf(server, userId, testId);
        if (mine == null || !mine.has("score")) {
            return 0;
        }
        double marks = mine.getAsJsonObject("score").get("marks").getAsDouble();
        int rank = 1;
        for (JsonObject other : all) {
            if (other.getAsJsonObject("score").get("marks").getAsDouble() > marks) {
                rank++;
            }
        }
        return rank;
    }

    static String resumeIdOf(String userId, String testId) {
        return "R" + userId + "-" + testId;
    }

    // ---- scoring ----

    /**
     * Scores answers ({question id: {answer, ...}}) against a paper's key. Result: marks,
     * max_marks, positive_marks, neg_marks (marks lost, as a positive figure), correct, incorrect,
     * unattempted, attempted, total_questions, percentage, and the same figures per section name
     * ("sections") and per topic ("topics"), and per question ("questions": section, topic,
     * sequence_id, result correct/incorrect/unattempted, user_answer, correct_answer,
     * marks_obtained, time_taken in ms).
     */
    static JsonObject score(JsonObject paper, JsonObject answers) {
        JsonObject total = tally();
        JsonObject sections = new JsonObject();
        JsonObject topics = new JsonObject();
        JsonObject questions = new JsonObject();
        for (JsonObject q : questionsOf(paper)) {
            String id = q.get("id").getAsString();
            JsonObject given = answers != null && answers.has(id) ? answers.getAsJsonObject(id) : null;
            String answer = given == null ? "" : given.get("answer").getAsString().trim();
            String key = q.get("correct_answer").getAsString();
            BigDecimal marks = new BigDecimal(q.get("marks").getAsString());
            BigDecimal neg = new BigDecimal(q.get("neg_marks").getAsString());
            String result;
            BigDecimal obtained;
            if (answer.isEmpty() || answer.equals("0")) {
                result = "unattempted";
                obtained = BigDecimal.ZERO;
            } else if (isRight(q.get("sub_type").getAsString(), answer, key)) {
                result = "correct";
                obtained = marks;
            } else {
                result = "incorrect";
                obtained = neg.negate();
            }
            String section = q.get("section").getAsString();
            String topic = q.get("topic").getAsString();
            if (!sections.has(section)) {
                sections.add(section, tally());
            }
            if (!topics.has(topic)) {
                topics.add(topic, tally());
            }
            for (JsonObject t : new JsonObject[]{total, sections.getAsJsonObject(section), topics.getAsJsonObject(topic)}) {
                add(t, result, marks, obtained);
            }
            JsonObject row = new JsonObject();
            row.addProperty("section", section);
            row.addProperty("topic", topic);
            row.addProperty("sequence_id", q.get("sequence_id").getAsString());
            row.addProperty("result", result);
            row.addProperty("user_answer", answer.equals("0") ? "" : answer);
            row.addProperty("correct_answer", key);
            row.addProperty("marks_obtained", obtained.toPlainString());
            row.addProperty("time_taken", given == null || !given.has("time_taken") ? "0" : given.get("time_taken").getAsString());
            questions.add(id, row);
        }
        for (JsonObject t : allTallies(total, sections, topics)) {
            BigDecimal max = t.get("max_marks").getAsBigDecimal();
            t.addProperty("percentage", max.signum() == 0 ? "0.00"
                    : t.get("marks").getAsBigDecimal().multiply(BigDecimal.valueOf(100)).divide(max, 2, RoundingMode.HALF_UP).toPlainString());
        }
        total.add("sections", sections);
        total.add("topics", topics);
        total.add("questions", questions);
        return total;
    }

    private static List<JsonObject> allTallies(JsonObject total, JsonObject sections, JsonObject topics) {
        List<JsonObject> list = new ArrayList<>();
        list.add(total);
        for (Map.Entry<String, JsonElement> e : sections.entrySet()) {
            list.add(e.getValue().getAsJsonObject());
        }
        for (Map.Entry<String, JsonElement> e : topics.entrySet()) {
            list.add(e.getValue().getAsJsonObject());
        }
        return list;
    }

    private static JsonObject tally() {
        JsonObject t = new JsonObject();
        t.addProperty("marks", BigDecimal.ZERO);
        t.addProperty("max_marks", BigDecimal.ZERO);
        t.addProperty("positive_marks", BigDecimal.ZERO);
        t.addProperty("neg_marks", BigDecimal.ZERO);
        t.addProperty("correct", 0);
        t.addProperty("incorrect", 0);
        t.addProperty("unattempted", 0);
        t.addProperty("attempted", 0);
        t.addProperty("total_questions", 0);
        return t;
    }

    private static void add(JsonObject t, String result, BigDecimal max, BigDecimal obtained) {
        t.addProperty("marks", t.get("marks").getAsBigDecimal().add(obtained));
        t.addProperty("max_marks", t.get("max_marks").getAsBigDecimal().add(max));
        if (obtained.signum() > 0) {
            t.addProperty("positive_marks", t.get("positive_marks").getAsBigDecimal().add(obtained));
        } else {
            t.addProperty("neg_marks", t.get("neg_marks").getAsBigDecimal().subtract(obtained));
        }
        t.addProperty(result, t.get(result).getAsInt() + 1);
        if (!result.equals("unattempted")) {
            t.addProperty("attempted", t.get("attempted").getAsInt() + 1);
        }
        t.addProperty("total_questions", t.get("total_questions").getAsInt() + 1);
    }

    /** Numerical answers compare as numbers; option answers as sets of option numbers. */
    static boolean isRight(String subType, String answer, String key) {
        if (subType.equalsIgnoreCase("numerical") || subType.equalsIgnoreCase("integer")) {
            try {
                return new BigDecimal(answer).compareTo(new BigDecimal(key)) == 0;
            } catch (NumberFormatException e) {
                return false;
            }
        }
        return new HashSet<>(Arrays.asList(answer.replace(" ", "").split(","))).equals(new HashSet<>(Arrays.asList(key.split(","))));
    }

    // ---- START_TEST_API ----

    private static JsonElement startTest(ExamServer server, ExamServer.Req req) {
        String userId = req.userId();
        boolean quiz = req.has("quiz_id");
        String testId = quiz ? req.get("quiz_id") : req.get("test_id");
        JsonObject paper = quiz ? quizPaper(server, userId, testId) : paperOf(server, testId);
        if (paper == null) {
            return ExamServer.json("status", "error", "msg", "This test is not available.");
        }
        JsonObject attempt = attemptOf(server, userId, testId);
        if (attempt != null && "submitted".equals(attempt.get("status").getAsString()) && !quiz) {
            return ExamServer.json("status", "error", "msg", "You have already submitted this test.");
        }
        JsonObject reply = new JsonObject();
        reply.addProperty("status", "success");
        JsonObject test = paper.getAsJsonObject("test");
        if (test.has("starts_every_minutes")) {
            // A scheduled test opens at the start of the next period; until then the app counts down.
            long period = test.remove("starts_every_minutes").getAsLong() * 60;
            test.addProperty("countDownTimer", String.valueOf(period - System.currentTimeMillis() / 1000 % period));
        }
        for (JsonObject q : questionsOf(paper)) {
            for (String k : KEY_ONLY) {
                q.remove(k);
            }
            q.remove("section");
            q.remove("group_id");
        }
        if (attempt != null && !"submitted".equals(attempt.get("status").getAsString())) {
            test.addProperty("resume_id", attempt.get("resume_id").getAsString());
            reply.add("resume_data", resumeData(attempt));
        } else {
            test.addProperty("resume_id", "");
        }
        reply.add("test", test);
        reply.add("paper", paper.getAsJsonObject("paper"));
        return reply;
    }

    /** What TestDataParser reads back from a saved attempt: ques_data, sec_data, meta_data. */
    private static JsonObject resumeData(JsonObject attempt) {
        JsonArray ques = new JsonArray();
        for (Map.Entry<String, JsonElement> e : attempt.getAsJsonObject("answers").entrySet()) {
            JsonObject a = e.getValue().getAsJsonObject();
            JsonObject q = new JsonObject();
            q.addProperty("id", e.getKey());
            q.addProperty("answer", a.get("answer").getAsString());
            q.addProperty("flag", a.get("flag").getAsString());
            q.addProperty("marks", a.has("marks") ? a.get("marks").getAsString() : "");
            q.addProperty("time_taken", a.get("time_taken").getAsString());
            ques.add(q);
        }
        JsonObject meta = new JsonObject();
        meta.addProperty("time_taken", attempt.get("time_taken").getAsInt());
        meta.addProperty("curr_ques", attempt.get("curr_ques").getAsString());
        JsonObject resume = new JsonObject();
        resume.add("ques_data", ques);
        resume.add("sec_data", attempt.getAsJsonArray("sections").deepCopy());
        resume.add("meta_data", meta);
        if (attempt.has("default_language")) {
            resume.addProperty("default_language", attempt.get("default_language").getAsString());
        }
        return resume;
    }

    /**
     * The second attempt of a test: the questions the user got wrong or left in the submitted
     * first attempt, numbered afresh from 1; test_type "quiz", test_id the quiz id. Null when the
     * first attempt is not submitted or has nothing to re-attempt.
     */
    static JsonObject quizPaper(ExamServer server, String userId, String quizId) {
        if (!quizId.startsWith(QUIZ_PREFIX)) {
            return null;
        }
        String testId = quizId.substring(QUIZ_PREFIX.length());
        JsonObject first = attemptOf(server, userId, testId);
        JsonObject paper = paperOf(server, testId);
        if (paper == null || first == null || !first.has("score")) {
            return null;
        }
        JsonObject results = first.getAsJsonObject("score").getAsJsonObject("questions");
        JsonObject sections = paper.getAsJsonObject("paper").getAsJsonObject("sections");
        JsonObject kept = new JsonObject();
        int next = 1;
        for (Map.Entry<String, JsonElement> s : sections.entrySet()) {
            JsonArray subs = new JsonArray();
            for (JsonElement sub : s.getValue().getAsJsonObject().getAsJsonArray("subsections")) {
                JsonArray groups = new JsonArray();
                int sectionStart = next;
                for (JsonElement g : sub.getAsJsonObject().getAsJsonArray("gdata")) {
                    JsonObject group = g.getAsJsonObject();
                    JsonObject qdata = new JsonObject();
                    int groupStart = next;
                    for (Map.Entry<String, JsonElement> qd : group.getAsJsonObject("qdata").entrySet()) {
                        JsonArray subq = new JsonArray();
                        for (JsonElement q : qd.getValue().getAsJsonObject().getAsJsonArray("subquestion")) {
                            JsonObject question = q.getAsJsonObject();
                            if (!"correct".equals(results.getAsJsonObject(question.get("id").getAsString()).get("result").getAsString())) {
                                question.addProperty("sequence_id", String.valueOf(next));
                                question.addProperty("render_qid", String.valueOf(next));
                                next++;
                                subq.add(question);
                            }
                        }
                        if (subq.size() > 0) {
                            JsonObject holder = new JsonObject();
                            holder.add("subquestion", subq);
                            qdata.add(String.valueOf(next - subq.size()), holder);
                        }
                    }
                    if (qdata.size() > 0) {
                        group.add("qdata", qdata);
                        group.addProperty("num_ques", String.valueOf(next - groupStart));
                        group.addProperty("sequence_id", String.valueOf(groupStart));
                        groups.add(group);
                    }
                }
                if (groups.size() > 0) {
                    sub.getAsJsonObject().add("gdata", groups);
                    sub.getAsJsonObject().addProperty("sequence_id", String.valueOf(sectionStart));
                    subs.add(sub);
                }
            }
            if (subs.size() > 0) {
                JsonObject section = new JsonObject();
                section.add("subsections", subs);
                kept.add(s.getKey(), section);
            }
        }
        if (kept.size() == 0) {
            return null;
        }
        paper.getAsJsonObject("paper").add("sections", kept);
        JsonObject test = paper.getAsJsonObject("test");
        test.addProperty("paper_details", "2nd Attempt: " + test.get("test_name").getAsString());
        test.addProperty("test_id", quizId);
        test.addProperty("test_type", "quiz");
        return paper;
    }

    // ---- TEST_SUBMIT_API ----

    /**
     * submit_action "0" keeps the attempt as saved (autosave, save) or suspended (the sitting's
     * submit_type "suspend"); "1" submits it and scores it against the key.
     */
    private static JsonElement submitTest(ExamServer server, ExamServer.Req req) {
        JsonObject data = JsonParser.parseString(req.get("submit_data")).getAsJsonObject();
        JsonObject testData = data.getAsJsonObject("test_data");
        boolean quiz = testData.has("quiz_id") && !testData.has("paper_id");
        String testId = quiz ? testData.get("quiz_id").getAsString() : testData.get("paper_id").getAsString();
        String userId = req.userId();
        JsonObject paper = quiz ? quizPaper(server, userId, testId) : paperOf(server, testId);
        if (paper == null) {
            return ExamServer.json("status", "This test is not available.", "error", true);
        }
        JsonObject attempts = attemptsOf(server, userId);
        JsonObject attempt = attempts.has(testId) ? attempts.getAsJsonObject(testId) : null;
        if (attempt != null && "submitted".equals(attempt.get("status").getAsString()) && !quiz) {
            return ExamServer.json("status", "This test has already been submitted.", "error", true);
        }
        if (attempt == null || "submitted".equals(attempt.get("status").getAsString())) {
            attempt = new JsonObject();
            attempt.addProperty("test_id", testId);
            attempt.addProperty("user_id", userId);
            attempt.addProperty("resume_id", resumeIdOf(userId, testId));
            attempt.addProperty("started_at", System.currentTimeMillis());
            if (quiz) {
                attempt.addProperty("quiz_of", testId.substring(QUIZ_PREFIX.length()));
            }
            attempts.add(testId, attempt);
        }
        attempt.addProperty("package_id", testData.get("package_id").getAsString());
        attempt.addProperty("time_taken", Long.parseLong(testData.get("time_taken").getAsString()));
        attempt.addProperty("curr_ques", testData.get("curr_ques").getAsString());
        if (testData.has("default_language")) {
            attempt.addProperty("default_language", testData.get("default_language").getAsString());
        }
        JsonObject answers = new JsonObject();
        JsonArray secData = new JsonArray();
        for (Map.Entry<String, JsonElement> s : testData.getAsJsonObject("section").entrySet()) {
            JsonObject section = s.getValue().getAsJsonObject();
            JsonObject sec = new JsonObject();
            sec.addProperty("name", section.get("name").getAsString());
            sec.addProperty("time_taken", section.get("time_taken").getAsString());
            secData.add(sec);
            for (JsonElement g : section.getAsJsonArray("group_data")) {
                JsonObject q = g.getAsJsonObject().getAsJsonObject("ques_data");
                JsonObject a = new JsonObject();
                a.addProperty("answer", q.has("answer") ? q.get("answer").getAsString() : "");
                a.addProperty("flag", q.get("flag").getAsString());
                a.addProperty("time_taken", q.get("time_taken").getAsString());
                a.addProperty("sequence_id", q.get("sequence_id").getAsString());
                answers.add(q.get("id").getAsString(), a);
            }
        }
        attempt.add("answers", answers);
        attempt.add("sections", secData);
        attempt.addProperty("updated_at", System.currentTimeMillis());
        JsonObject sitting = req.has("sitting_info") ? JsonParser.parseString(req.get("sitting_info")).getAsJsonObject().getAsJsonObject("sitting_data") : null;
        if (sitting != null) {
            attempt.add("sitting", sitting);
        }
        String submitType = sitting != null && sitting.has("submit_type") ? sitting.get("submit_type").getAsString() : "autosave";
        JsonObject reply = new JsonObject();
        reply.addProperty("status", "success");
        reply.addProperty("error", false);
        if (!req.get("submit_action").equals("1")) {
            attempt.addProperty("status", submitType.equals("suspend") ? "suspended" : "saved");
            attempt.addProperty("reason", data.has("reason_data") ? data.get("reason_data").getAsString() : "");
            attempt.addProperty("reschedule", data.has("reschedule_data") ? data.get("reschedule_data").getAsString() : "");
            reply.addProperty("test_status", false);
            return reply;
        }
        JsonObject score = score(paper, answers);
        attempt.addProperty("status", "submitted");
        attempt.addProperty("submit_type", submitType);
        attempt.addProperty("submitted_at", System.currentTimeMillis());
        attempt.add("score", score);
        reply.addProperty("test_status", true);
        reply.addProperty("marks", score.get("marks").getAsString());
        reply.addProperty("max_marks", score.get("max_marks").getAsString());
        reply.addProperty("correct", score.get("correct").getAsInt());
        reply.addProperty("incorrect", score.get("incorrect").getAsInt());
        if (quiz) {
            JsonObject first = attemptOf(server, userId, attempt.get("quiz_of").getAsString()).getAsJsonObject("score");
            BigDecimal original = first.get("marks").getAsBigDecimal();
            // Marks the re-attempted questions earn in place of what they scored the first time.
            BigDecimal gained = BigDecimal.ZERO;
            JsonObject firstQuestions = first.getAsJsonObject("questions");
            for (Map.Entry<String, JsonElement> e : score.getAsJsonObject("questions").entrySet()) {
                gained = gained.add(e.getValue().getAsJsonObject().get("marks_obtained").getAsBigDecimal())
                        .subtract(firstQuestions.getAsJsonObject(e.getKey()).get("marks_obtained").getAsBigDecimal());
            }
            reply.addProperty("num_ques", String.valueOf(score.get("total_questions").getAsInt()));
            reply.addProperty("original_marks", original.toPlainString());
            reply.addProperty("incremental_marks", original.add(gained).toPlainString());
            reply.addProperty("max_marks", first.get("max_marks").getAsString());
            reply.addProperty("correct", String.valueOf(score.get("correct").getAsInt()));
            reply.addProperty("top_text", "You answered " + score.get("correct").getAsInt() + " of "
                    + score.get("total_questions").getAsInt() + " questions right in your 2nd attempt");
            reply.addProperty("bottom_text", "Had you answered them so the first time, your marks would be " + original.add(gained).toPlainString());
            reply.addProperty("skip_btn_text", "View analysis");
            return reply;
        }
        JsonObject staticText = new JsonObject();
        staticText.addProperty("heading", "Your score");
        staticText.addProperty("heading_msg", "You scored " + score.get("marks").getAsString() + " out of " + score.get("max_marks").getAsString());
        staticText.addProperty("click_btn_text", "Incremental analysis");
        staticText.addProperty("click_btn_help_msg", "Find out how many marks you lost to silly mistakes");
        staticText.addProperty("skip_btn_text", "Detailed analysis");
        staticText.addProperty("show_incremental_analysis_popup", score.get("incorrect").getAsInt() > 0 ? 1 : 0);
        staticText.addProperty("show_incremental_analysis_btn", score.get("incorrect").getAsInt() > 0 ? 1 : 0);
        reply.add("static_text", staticText);
        return reply;
    }
}
