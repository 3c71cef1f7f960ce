/* Stand-in exam server: the endpoints of test analysis: scorecard, overview, bookmarks and error reports from it, queries, performance, leaderboard, peers, incremental analysis, digital-class rank. */
package examserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * Every analysis reply is computed from the user's stored, scored attempt (TestEndpoints) and the
 * paper's answer key, so the tabs agree with each other and with the answers given. Per-user state
 * kept here: "bookmarks" and "revision", "error_reports"
 * {question id: report}, "queries" {items: [...]}, "incremental" {test id: {mistakes, ...}}.
 */
final class AnalysisEndpoints {
    static final String BOOKMARKS = "bookmarks";
    static final String REVISION = "revision";
    static final String ERROR_REPORTS = "error_reports";
    static final String QUERIES = "queries";
    static final String INCREMENTAL = "incremental";
    private static final String SCORE_CARD_PDF = "/common/ajax-app-test-analysis/score-card-pdf";

    private AnalysisEndpoints() {
    }

    static void register(ExamServer server) {
        server.on("/common/ajax-app-test-analysis/score-card", true, req -> withAttempt(server, req, a -> scoreCard(server, req, a)));
        server.onFile(SCORE_CARD_PDF, req -> scoreCardPdf(server, req));
        server.on("/common/ajax-app-test-analysis/overview-v3", true, req -> withAttempt(server, req, a -> overview(server, req, a)));
        server.on("/common/ajax-app-test-analysis/performance", true, req -> withAttempt(server, req, a -> performance(server, req, a)));
        server.on("/common/ajax-app-test-center/complete-analysis-paper-toppers", true, req -> leaderBoard(server, req));
        server.on("/common/ajax-app-test-analysis/complete-analysis-paper-peer-comparison", true, req -> withAttempt(server, req, a -> peers(server, req, a)));
        server.on("/common/ajax-app-test-analysis/get-incremental-analysis", true, req -> withAttempt(server, req, a -> incremental(server, req, a)));
        server.on("/common/ajax-app-test-analysis/save-incremental-score", true, req -> withAttempt(server, req, a -> saveIncremental(server, req, a)));
        server.on("/common/ajax-app-my-revision-list/add-user-question", true, req -> addToList(server, req));
        server.on("/common/ajax-app-test-analysis/get-error-reporting-sub-type", true,
                req -> ExamServer.json("status", "success", "data", seed(server, "analysis-error-types").get("data")));
        // ERROR_REPORT_API and TEST_ERROR_REPORT_API are the same path.
        server.on("/common/ajax-app-test-analysis/insert-user-error-report", true, req -> errorReport(server, req));
        server.on("/common/ajax-app-question-query/get-query-type", true,
                req -> ExamServer.json("status", "success", "data", seed(server, "analysis-query-types").get("data")));
        server.on("/common/ajax-app-question-query/save", true, req -> saveQuery(server, req));
        server.on("/common/ajax-app-test-report/digital-classes-rank-v2", true, req -> digitalClassesRank(server, req));
    }

    private interface AttemptReply {
        JsonElement reply(JsonObject attempt) throws Exception;
    }

    private static JsonObject seed(ExamServer server, String name) {
        return server.seed.get(name).getAsJsonObject();
    }

    /** Analysis is only of a submitted attempt; otherwise the app shows the "error" text. */
    private static JsonElement withAttempt(ExamServer server, ExamServer.Req req, AttemptReply reply) throws Exception {
        JsonObject attempt = TestEndpoints.attemptOf(server, req.userId(), req.get("test_id"));
        if (attempt == null || !"submitted".equals(attempt.get("status").getAsString())
                || TestEndpoints.paperOf(server, req.get("test_id")) == null) {
            return ExamServer.json("status", "success", "error", "You have not submitted this test yet, so there is no analysis.");
        }
        return reply.reply(attempt);
    }

    private static JsonObject score(JsonObject attempt) {
        return attempt.getAsJsonObject("score");
    }

    private static String plain(JsonElement number) {
        return number.getAsBigDecimal().stripTrailingZeros().toPlainString();
    }

    private static String percent(BigDecimal part, BigDecimal whole) {
        return whole.signum() == 0 ? "0" : part.multiply(BigDecimal.valueOf(100)).divide(whole, 2, RoundingMode.HALF_UP).stripTrailingZeros().toPlainString();
    }

    /** The student's digital-class record when enrolled in the package, or null. */
    private static JsonObject digitalStudent(ExamServer server, String userId, String packageId) {
        JsonObject students = seed(server, "analysis-digital-classes").getAsJsonObject("students");
        if (!students.has(userId)) {
            return null;
        }
        JsonObject student = students.getAsJsonObject(userId);
        for (JsonElement p : student.getAsJsonArray("packages")) {
            if (packageId == null || p.getAsString().equals(packageId)) {
                return student;
            }
        }
        return null;
    }

    private static int digitalClassesRank(ExamServer server, String userId, JsonObject attempt) {
        return digitalStudent(server, userId, attempt.get("package_id").getAsString()) != null ? 1 : 0;
    }

    private static int sectionTime(JsonObject attempt, String section) {
        if (attempt.has("sections")) {
            for (JsonElement s : attempt.getAsJsonArray("sections")) {
                if (s.getAsJsonObject().get("name").getAsString().equals(section)) {
                    return Integer.parseInt(s.getAsJsonObject().get("time_taken").getAsString());
                }
            }
        }
        return 0;
    }

    /** The figures of a tally (whole paper or section) as the scorecard cards read them. */
    private static JsonObject figures(JsonObject tally, int timeTaken) {
        JsonObject card = new JsonObject();
        card.addProperty("marks", plain(tally.get("marks")));
        card.addProperty("max_marks", plain(tally.get("max_marks")));
        card.addProperty("positive_marks", plain(tally.get("positive_marks")));
        card.addProperty("neg_marks", plain(tally.get("neg_marks")));
        card.addProperty("percentage", tally.get("percentage").getAsString());
        card.addProperty("correct", tally.get("correct").getAsInt());
        card.addProperty("incorrect", tally.get("incorrect").getAsInt());
        card.addProperty("unattempted", tally.get("unattempted").getAsInt());
        card.addProperty("time_taken", timeTaken);
        return card;
    }

    // ---- TEST_SCORECARD_API ----

    private static JsonElement scoreCard(ExamServer server, ExamServer.Req req, JsonObject attempt) {
        String testId = req.get("test_id");
        String userId = req.userId();
        JsonObject paper = TestEndpoints.paperOf(server, testId);
        JsonObject score = score(attempt);
        JsonObject test = figures(score, attempt.get("time_taken").getAsInt());
        test.addProperty("test_name", paper.getAsJsonObject("test").get("test_name").getAsString());
        long submitted = attempt.has("submitted_at") ? attempt.get("submitted_at").getAsLong() : System.currentTimeMillis();
        test.addProperty("test_taken_date", new SimpleDateFormat("dd MMM yyyy", Locale.ENGLISH).format(new Date(submitted)));
        test.addProperty("test_max_time", paper.getAsJsonObject("paper").getAsJsonObject("info").get("time_duration").getAsInt());
        test.addProperty("rank", String.valueOf(TestEndpoints.rankOf(server, userId, testId)));
        JsonObject sections = new JsonObject();
        for (Map.Entry<String, JsonElement> s : score.getAsJsonObject("sections").entrySet()) {
            sections.add(s.getKey(), figures(s.getValue().getAsJsonObject(), sectionTime(attempt, s.getKey())));
        }
        test.add("sections", sections);

        JsonObject saved = incrementalOf(server, userId).has(testId) ? incrementalOf(server, userId).getAsJsonObject(testId) : null;
        BigDecimal marks = score.get("marks").getAsBigDecimal();
        BigDecimal max = score.get("max_marks").getAsBigDecimal();
        JsonObject incrementalScore = new JsonObject();
        incrementalScore.addProperty("show_incremental_score", saved != null ? "1" : "0");
        if (saved != null) {
            BigDecimal incremental = saved.get("incremental_score").getAsBigDecimal();
            incrementalScore.addProperty("orignal_marks", marks.toPlainString());
            incrementalScore.addProperty("orignal_percent", percent(marks, max));
            incrementalScore.addProperty("incremental_score1", incremental.toPlainString());
            incrementalScore.addProperty("incr1_increase", incremental.subtract(marks).toPlainString());
            incrementalScore.addProperty("incr1_percent", percent(incremental, max));
            incrementalScore.addProperty("incr1_percent_increase", percent(incremental.subtract(marks), max));
            incrementalScore.addProperty("overall_score", incremental.toPlainString());
            incrementalScore.addProperty("overall_percent", percent(incremental, max));
        }
        JsonObject staticText = new JsonObject();
        staticText.addProperty("heading", "Incremental analysis");
        staticText.addProperty("heading_msg", "You answered " + score.get("incorrect").getAsInt()
                + " questions wrong. Find out how many marks silly mistakes cost you.");
        staticText.addProperty("click_btn_text", "Start exercise");
        staticText.addProperty("skip_btn_text", "Later");
        staticText.addProperty("show_incremental_analysis_popup",
                score.get("incorrect").getAsInt() > 0 && (saved == null || !"1".equals(saved.get("status").getAsString())) ? "1" : "0");

        JsonObject reply = ExamServer.json("status", "success", "test_name", test.get("test_name").getAsString(),
                "download_link", SCORE_CARD_PDF + "?test_id=" + testId + "&key=" + scoreCardKey(attempt),
                "info_icon_msg", "The rank is shown among the students who submitted this test.",
                "digital_classes_rank", digitalClassesRank(server, userId, attempt));
        reply.add("static_text", staticText);
        reply.add("incremental_score", incrementalScore);
        reply.add("test", test);
        return reply;
    }

    /**
     * The key of the attempt's score card PDF: its link carries it, as the download manager fetches
     * the PDF without the app's session (made on first use, kept with the attempt).
     */
    private static String scoreCardKey(JsonObject attempt) {
        if (!attempt.has("score_card_key")) {
            attempt.addProperty("score_card_key", java.util.UUID.randomUUID().toString());
        }
        return attempt.get("score_card_key").getAsString();
    }

    /** The score card of the submitted attempt whose key the link gives, as a PDF: the scorecard's figures. */
    private static ExamServer.Bytes scoreCardPdf(ExamServer server, ExamServer.Req req) {
        String testId = req.get("test_id");
        JsonObject paper = TestEndpoints.paperOf(server, testId);
        for (JsonObject attempt : TestEndpoints.submittedAttempts(server, testId)) {
            if (paper == null || !attempt.has("score_card_key") || !attempt.get("score_card_key").getAsString().equals(req.get("key"))) {
                continue;
            }
            String userId = attempt.get("user_id").getAsString();
            JsonObject user = server.users.get(userId);
            JsonObject info = paper.getAsJsonObject("test");
            List<String> lines = new ArrayList<>();
            lines.add("Student: " + (user == null ? userId : user.get("name").getAsString() + " (" + userId + ")"));
            lines.add("Package: " + info.get("package_name").getAsString());
            long submitted = attempt.has("submitted_at") ? attempt.get("submitted_at").getAsLong() : System.currentTimeMillis();
            lines.add("Taken on: " + new SimpleDateFormat("dd MMM yyyy", Locale.ENGLISH).format(new Date(submitted)));
            lines.add("Rank: " + TestEndpoints.rankOf(server, userId, testId) + " of " + TestEndpoints.submittedAttempts(server, testId).size());
            lines.add("");
            lines.add(scoreLine("Overall", figures(score(attempt), attempt.get("time_taken").getAsInt())));
            for (Map.Entry<String, JsonElement> s : score(attempt).getAsJsonObject("sections").entrySet()) {
                lines.add(scoreLine(s.getKey(), figures(s.getValue().getAsJsonObject(), sectionTime(attempt, s.getKey()))));
            }
            return FileMaker.pdf("Score card: " + info.get("test_name").getAsString(), lines);
        }
        return null;
    }

    private static String scoreLine(String name, JsonObject f) {
        int time = f.get("time_taken").getAsInt();
        return name + ": " + f.get("marks").getAsString() + " / " + f.get("max_marks").getAsString() + " marks ("
                + f.get("percentage").getAsString() + "%), correct " + f.get("correct").getAsInt() + ", incorrect "
                + f.get("incorrect").getAsInt() + ", unattempted " + f.get("unattempted").getAsInt() + ", marks lost "
                + f.get("neg_marks").getAsString() + ", time " + time / 60 + " min " + time % 60 + " s";
    }

    // ---- TEST_OVERVIEW_API ----

    private static String status(String result) {
        return result.substring(0, 1).toUpperCase(Locale.ENGLISH) + result.substring(1);
    }

    private static boolean inList(ExamServer server, String area, String userId, String testId, String questionId) {
        for (JsonElement e : listItems(server, area, userId)) {
            JsonObject item = e.getAsJsonObject();
            if (item.get("question_id").getAsString().equals(questionId) && item.get("test_id").getAsString().equals(testId)) {
                return true;
            }
        }
        return false;
    }

    /** One question as the overview (and the incremental exercise, and the lists) show it. */
    private static JsonObject questionView(ExamServer server, String userId, String testId, JsonObject q, JsonObject result) {
        String id = q.get("id").getAsString();
        JsonObject view = new JsonObject();
        for (String key : new String[]{"id", "sequence_id", "sub_type", "question_type", "marks", "neg_marks", "content",
                "solution", "topic", "level", "section"}) {
            view.add(key, q.get(key));
        }
        view.add("options", q.get("options"));
        view.addProperty("answer", q.get("correct_answer").getAsString());
        String subType = q.get("sub_type").getAsString();
        if (subType.equalsIgnoreCase("numerical") || subType.equalsIgnoreCase("integer")) {
            view.addProperty("correct_answer", q.get("correct_answer").getAsString());
        }
        view.addProperty("user_answer", result.get("user_answer").getAsString());
        view.addProperty("status", status(result.get("result").getAsString()));
        view.addProperty("marks_obtained", result.get("marks_obtained").getAsString());
        view.addProperty("time_taken", String.valueOf(Long.parseLong(result.get("time_taken").getAsString()) / 1000));
        view.add("question_content_other_language", q.has("question_content_other_language") ? q.get("question_content_other_language") : new JsonObject());
        view.add("group_content_other_language", new JsonObject());
        view.add("group_id", q.get("group_id"));
        view.addProperty("meta_id", id);
        view.addProperty("query_from_page", "test_analysis");
        view.addProperty("enable_question_query", "yes");
        boolean bookmarked = inList(server, BOOKMARKS, userId, testId, id);
        view.addProperty("bookmark_added", bookmarked ? 1 : 0);
        view.addProperty("bookmark_msg", bookmarked ? "Already Bookmarked" : "");
        view.addProperty("show_QError_reporting", 1);
        addErrorReportState(view, server.stateOf(ERROR_REPORTS, userId).has(id));
        JsonObject mistakes = incrementalOf(server, userId).has(testId)
                ? incrementalOf(server, userId).getAsJsonObject(testId).getAsJsonObject("mistakes") : new JsonObject();
        if (mistakes.has(id)) {
            view.add("mistake_type", mistakes.getAsJsonObject(id).get("mistake_type"));
            view.add("mistake_reason", mistakes.getAsJsonObject(id).get("mistake_reason"));
        }
        return view;
    }

    /** "ER": the question can be reported; "EUR": this user reported it and may withdraw it. */
    private static void addErrorReportState(JsonObject into, boolean reported) {
        into.addProperty("pageType", reported ? "EUR" : "ER");
        into.addProperty("ER_heading", reported ? "Error reported" : "Report an error");
        into.addProperty("ER_message", reported ? "You have reported an error in this question. Un-report it if you were mistaken."
                : "Found a mistake in this question? Report it and our faculty will check it.");
        into.addProperty("image_url", "");
    }

    private static JsonElement overview(ExamServer server, ExamServer.Req req, JsonObject attempt) {
        String testId = req.get("test_id");
        String userId = req.userId();
        JsonObject paper = TestEndpoints.paperOf(server, testId);
        JsonObject results = score(attempt).getAsJsonObject("questions");
        JsonObject questionData = new JsonObject();
        JsonObject sectionFilter = new JsonObject();
        JsonObject byResult = new JsonObject();
        for (String r : new String[]{"correct", "incorrect", "unattempted", "partial_correct"}) {
            byResult.add(r, new JsonArray());
        }
        for (JsonObject q : TestEndpoints.questionsOf(paper)) {
            String id = q.get("id").getAsString();
            JsonObject result = results.getAsJsonObject(id);
            questionData.add(id, questionView(server, userId, testId, q, result));
            String section = q.get("section").getAsString();
            if (!sectionFilter.has(section)) {
                sectionFilter.add(section, new JsonArray());
            }
            sectionFilter.getAsJsonArray(section).add(id);
            byResult.getAsJsonArray(result.get("result").getAsString()).add(id);
        }
        byResult.add("section", sectionFilter);
        JsonObject info = paper.getAsJsonObject("test");
        JsonObject test = new JsonObject();
        test.addProperty("digital_classes_rank", digitalClassesRank(server, userId, attempt));
        test.add("language", info.get("language"));
        test.addProperty("user_default_language", attempt.has("default_language")
                ? attempt.get("default_language").getAsString() : info.get("primary_paper_language").getAsString());
        test.add("primary_paper_language", info.get("primary_paper_language"));
        test.add("zoom_level", info.get("zoom_level"));
        test.add("question_data", questionData);
        test.add("filter_data", byResult);
        JsonObject reply = ExamServer.json("status", "success");
        reply.add("test", test);
        return reply;
    }

    // ---- ADD_TO_BOOKMARK_LIST_API (shared add endpoint of the lists, told apart by list_type) ----

    static JsonArray listItems(ExamServer server, String area, String userId) {
        JsonObject list = server.stateOf(area, userId);
        if (!list.has("items")) {
            list.add("items", new JsonArray());
            list.addProperty("next_id", 1);
        }
        return list.getAsJsonArray("items");
    }

    /** Adds an entry to a user's list; its id is the list's next number. */
    private static JsonObject addListItem(ExamServer server, String area, String userId, JsonObject item) {
        JsonArray items = listItems(server, area, userId);
        JsonObject list = server.stateOf(area, userId);
        int id = list.get("next_id").getAsInt();
        list.addProperty("next_id", id + 1);
        item.addProperty("id", String.valueOf(id));
        item.addProperty("added_on", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.ENGLISH).format(new Date()));
        items.add(item);
        return item;
    }

    /** A list entry for a question of a submitted test, with the question as the overview shows it. */
    private static JsonObject listItem(ExamServer server, String userId, String testId, String packageId, String questionId, String listType) {
        JsonObject attempt = TestEndpoints.attemptOf(server, userId, testId);
        JsonObject paper = TestEndpoints.paperOf(server, testId);
        if (attempt == null || paper == null || !attempt.has("score")) {
            return null;
        }
        for (JsonObject q : TestEndpoints.questionsOf(paper)) {
            if (q.get("id").getAsString().equals(questionId)) {
                JsonObject item = new JsonObject();
                item.addProperty("list_type", listType);
                item.addProperty("question_id", questionId);
                item.addProperty("test_id", testId);
                item.addProperty("package_id", packageId.isEmpty() ? attempt.get("package_id").getAsString() : packageId);
                item.addProperty("test_name", paper.getAsJsonObject("test").get("test_name").getAsString());
                item.addProperty("note", "");
                item.add("question", questionView(server, userId, testId, q,
                        score(attempt).getAsJsonObject("questions").getAsJsonObject(questionId)));
                return item;
            }
        }
        return null;
    }

    private static JsonElement addToList(ExamServer server, ExamServer.Req req) {
        String userId = req.userId();
        String listType = req.has("list_type") ? req.get("list_type") : "bookmark";
        String area = listType.equalsIgnoreCase("bookmark") ? BOOKMARKS : REVISION;
        String name = area.equals(BOOKMARKS) ? "bookmark list" : "revision list";
        JsonObject item = null;
        if (req.has("question_id")) {
            item = listItem(server, userId, req.get("test_id"), req.get("package_id"), req.get("question_id"), area.equals(BOOKMARKS) ? "bookmark" : "revision");
        } else if (req.has("id")) {
            // From the revision list: the entry with this id is copied into the bookmark list.
            for (JsonElement e : listItems(server, REVISION, userId)) {
                if (e.getAsJsonObject().get("id").getAsString().equals(req.get("id"))) {
                    item = e.getAsJsonObject().deepCopy();
                    item.addProperty("list_type", "bookmark");
                    item.remove("mistake_type");
                }
            }
        }
        if (item == null) {
            return ExamServer.json("status", "error", "msg", "This question is not in any test you have submitted");
        }
        if (inList(server, area, userId, item.get("test_id").getAsString(), item.get("question_id").getAsString())) {
            return ExamServer.json("status", "error", "msg", "Question already in your " + name);
        }
        item.addProperty("note", req.get("note"));
        addListItem(server, area, userId, item);
        return ExamServer.json("status", "success", "msg", "Question added to your " + name);
    }

    // ---- error reports ----

    private static JsonElement errorReport(ExamServer server, ExamServer.Req req) {
        String userId = req.userId();
        String questionId = req.get("question_id");
        JsonObject paper = TestEndpoints.paperOf(server, req.get("test_id"));
        boolean known = false;
        if (paper != null) {
            for (JsonObject q : TestEndpoints.questionsOf(paper)) {
                known |= q.get("id").getAsString().equals(questionId);
            }
        }
        if (!known) {
            return ExamServer.json("status", "error", "msg", "No such question in this test");
        }
        JsonObject reports = server.stateOf(ERROR_REPORTS, userId);
        JsonObject reply = ExamServer.json("status", "success");
        if (req.has("report_sub_type")) {
            // The full form: a category, and for "Other" (id 5) a comment.
            String subType = req.get("report_sub_type");
            String category = null;
            for (JsonElement e : seed(server, "analysis-error-types").getAsJsonArray("data")) {
                if (e.getAsJsonObject().get("id").getAsString().equals(subType)) {
                    category = e.getAsJsonObject().get("value").getAsString();
                }
            }
            if (category == null) {
                return ExamServer.json("status", "error", "msg", "Please select the option");
            }
            if (subType.equals("5") && req.get("message").trim().isEmpty()) {
                return ExamServer.json("status", "error", "msg", "Please enter the comment");
            }
            reports.add(questionId, ExamServer.json("test_id", req.get("test_id"), "package_id", req.get("package_id"),
                    "meta_id", req.get("meta_id"), "from_page", req.get("from_page"), "report_sub_type", subType,
                    "category", category, "message", req.get("message")));
            reply.addProperty("status_message", "Thank you. Your error report (" + category + ") has been sent to our faculty.");
        } else if (req.get("page_type").equalsIgnoreCase("EUR")) {
            reports.remove(questionId);
            reply.addProperty("status_message", "Your error report has been withdrawn.");
        } else {
            reports.add(questionId, ExamServer.json("test_id", req.get("test_id"), "package_id", req.get("package_id"),
                    "meta_id", req.get("meta_id"), "from_page", req.get("from_page"), "report_sub_type", "", "category", "", "message", ""));
            reply.addProperty("status_message", "Thank you. Your error report has been sent to our faculty.");
        }
        addErrorReportState(reply, reports.has(questionId));
        return reply;
    }

    // ---- queries ----

    private static JsonElement saveQuery(ExamServer server, ExamServer.Req req) {
        JsonObject types = seed(server, "analysis-query-types").getAsJsonArray("data").get(0).getAsJsonObject();
        String type = req.get("question_query_type");
        if (req.get("subject").trim().isEmpty() || req.get("message").trim().isEmpty()) {
            return ExamServer.json("status", "error", "msg", "Please enter the subject and your question");
        }
        if (!types.has(type) || type.equalsIgnoreCase("select")) {
            return ExamServer.json("status", "error", "msg", "Please select query type");
        }
        JsonObject queries = server.stateOf(QUERIES, req.userId());
        if (!queries.has("items")) {
            queries.add("items", new JsonArray());
        }
        JsonObject query = new JsonObject();
        for (String key : new String[]{"paper_id", "package_id", "meta_id", "question_id", "reporting_type", "status", "level",
                "subject", "question_query_type", "message", "user_answer", "query_from_page", "group_id"}) {
            query.addProperty(key, req.get(key));
        }
        query.addProperty("id", String.valueOf(queries.getAsJsonArray("items").size() + 1));
        query.addProperty("time", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.ENGLISH).format(new Date()));
        query.addProperty("query_type", types.get(type).getAsString());
        query.addProperty("file_size", req.files.containsKey("files") ? req.files.get("files").length : 0);
        queries.getAsJsonArray("items").add(query);
        return ExamServer.json("status", "success", "msg", "Your query has been sent. Our faculty will answer it soon.");
    }

    // ---- TEST_PERFORMANCE_API ----

    private static JsonElement performance(ExamServer server, ExamServer.Req req, JsonObject attempt) {
        JsonObject paper = TestEndpoints.paperOf(server, req.get("test_id"));
        JsonObject results = score(attempt).getAsJsonObject("questions");
        // section -> topic -> {name, time_taken (s), max_marks (of the attempted questions), marks, full}
        Map<String, Map<String, BigDecimal[]>> sections = new LinkedHashMap<>();
        for (JsonObject q : TestEndpoints.questionsOf(paper)) {
            JsonObject r = results.getAsJsonObject(q.get("id").getAsString());
            Map<String, BigDecimal[]> topics = sections.computeIfAbsent(q.get("section").getAsString(), k -> new LinkedHashMap<>());
            BigDecimal[] t = topics.computeIfAbsent(q.get("topic").getAsString(),
                    k -> new BigDecimal[]{BigDecimal.ZERO, BigDecimal.ZERO, BigDecimal.ZERO, BigDecimal.ZERO});
            BigDecimal marks = q.get("marks").getAsBigDecimal();
            t[0] = t[0].add(new BigDecimal(r.get("time_taken").getAsString()));
            if (!r.get("result").getAsString().equals("unattempted")) {
                t[1] = t[1].add(marks);
            }
            t[2] = t[2].add(new BigDecimal(r.get("marks_obtained").getAsString()));
            t[3] = t[3].add(marks);
        }
        JsonObject sectionData = new JsonObject();
        for (Map.Entry<String, Map<String, BigDecimal[]>> s : sections.entrySet()) {
            JsonArray good = new JsonArray();
            JsonArray bad = new JsonArray();
            for (Map.Entry<String, BigDecimal[]> t : s.getValue().entrySet()) {
                BigDecimal[] f = t.getValue();
                JsonObject topic = ExamServer.json("name", t.getKey(),
                        "time_taken", String.valueOf(f[0].divide(BigDecimal.valueOf(1000), 0, RoundingMode.HALF_UP).intValue()),
                        "max_marks", f[1].toPlainString(), "marks", f[2].toPlainString());
                // A good topic earned at least half its marks.
                (f[2].multiply(BigDecimal.valueOf(2)).compareTo(f[3]) >= 0 ? good : bad).add(topic);
            }
            sectionData.add(s.getKey(), ExamServer.json("good_topics", good, "bad_topics", bad));
        }
        JsonObject reply = ExamServer.json("status", "success", "digital_classes_rank", digitalClassesRank(server, req.userId(), attempt));
        reply.add("performance_data", ExamServer.json("sections", sectionData));
        return reply;
    }

    // ---- LEADER_BOARD_API: toppers of the paper ----

    private static JsonElement leaderBoard(ExamServer server, ExamServer.Req req) {
        String testId = req.get("test_id");
        List<JsonObject> all = TestEndpoints.submittedAttempts(server, testId);
        JsonObject reply = ExamServer.json("status", "success", "id", testId, "package_id", req.get("package_id"), "isP1P2Test", "no");
        JsonObject mine = TestEndpoints.attemptOf(server, req.userId(), testId);
        reply.addProperty("digital_classes_rank", mine != null && mine.has("package_id") ? digitalClassesRank(server, req.userId(), mine) : 0);
        if (all.isEmpty()) {
            reply.addProperty("data_available", 0);
            reply.addProperty("msg", "No one has submitted this test yet.");
            return reply;
        }
        JsonArray data = new JsonArray();
        for (JsonObject attempt : all.subList(0, Math.min(10, all.size()))) {
            JsonObject user = server.users.get(attempt.get("user_id").getAsString());
            BigDecimal marks = score(attempt).get("marks").getAsBigDecimal();
            int atOrBelow = 0;
            for (JsonObject other : all) {
                atOrBelow += score(other).get("marks").getAsBigDecimal().compareTo(marks) <= 0 ? 1 : 0;
            }
            JsonObject row = ExamServer.json("rank", TestEndpoints.rankOf(server, attempt.get("user_id").getAsString(), testId),
                    "user_id", attempt.get("user_id").getAsString(),
                    "real_fname", user == null ? "" : user.get("real_fname").getAsString(),
                    "real_lname", user == null ? "" : user.get("real_lname").getAsString(),
                    "percentile", percent(BigDecimal.valueOf(atOrBelow), BigDecimal.valueOf(all.size())),
                    "max_marks", plain(score(attempt).get("max_marks")), "image_path", "");
            row.add("all_marks", ExamServer.json("act_marks", marks.toPlainString()));
            data.add(row);
        }
        reply.addProperty("data_available", 1);
        reply.addProperty("msg", "");
        reply.add("data", data);
        return reply;
    }

    // ---- PEER_COMPARISON ----

    private static final int BANDS = 4;

    /** How many of the values fall in each of BANDS equal bands from 0 to max. */
    private static JsonArray histogram(List<BigDecimal> values, BigDecimal max, String unit) {
        JsonArray bands = new JsonArray();
        BigDecimal width = max.signum() <= 0 ? BigDecimal.ONE : max.divide(BigDecimal.valueOf(BANDS), 2, RoundingMode.HALF_UP);
        for (int i = 0; i < BANDS; i++) {
            BigDecimal from = width.multiply(BigDecimal.valueOf(i));
            BigDecimal to = i == BANDS - 1 ? null : width.multiply(BigDecimal.valueOf(i + 1));
            int count = 0;
            for (BigDecimal v : values) {
                if ((i == 0 || v.compareTo(from) >= 0) && (to == null || v.compareTo(to) < 0)) {
                    count++;
                }
            }
            bands.add(ExamServer.json("name", from.stripTrailingZeros().toPlainString() + (to == null ? "+" : "-" + to.stripTrailingZeros().toPlainString()) + unit,
                    "score", String.valueOf(count)));
        }
        return bands;
    }

    private static JsonObject breakup(String name, List<JsonObject> tallies, List<Integer> times, JsonObject mine, int myTime, int maxTime) {
        List<BigDecimal> marks = new ArrayList<>();
        List<BigDecimal> negs = new ArrayList<>();
        List<BigDecimal> minutes = new ArrayList<>();
        BigDecimal negMax = BigDecimal.ZERO;
        for (int i = 0; i < tallies.size(); i++) {
            marks.add(tallies.get(i).get("marks").getAsBigDecimal().max(BigDecimal.ZERO));
            negs.add(tallies.get(i).get("neg_marks").getAsBigDecimal());
            negMax = negMax.max(tallies.get(i).get("neg_marks").getAsBigDecimal());
            minutes.add(BigDecimal.valueOf(times.get(i)).divide(BigDecimal.valueOf(60), 2, RoundingMode.HALF_UP));
        }
        JsonArray accuracy = new JsonArray();
        for (String result : new String[]{"correct", "incorrect", "unattempted"}) {
            int most = 0;
            int least = Integer.MAX_VALUE;
            int sum = 0;
            for (JsonObject t : tallies) {
                most = Math.max(most, t.get(result).getAsInt());
                least = Math.min(least, t.get(result).getAsInt());
                sum += t.get(result).getAsInt();
            }
            JsonArray scores = new JsonArray();
            scores.add(ExamServer.json("name", "Maximum", "score", String.valueOf(most)));
            scores.add(ExamServer.json("name", "Minimum", "score", String.valueOf(least)));
            scores.add(ExamServer.json("name", "Avg", "score", BigDecimal.valueOf(sum).divide(BigDecimal.valueOf(tallies.size()), 2, RoundingMode.HALF_UP).stripTrailingZeros().toPlainString()));
            scores.add(ExamServer.json("name", "Yours", "score", String.valueOf(mine.get(result).getAsInt())));
            accuracy.add(ExamServer.json("name", status(result), "score_array", scores));
        }
        JsonObject b = figures(mine, myTime);
        b.addProperty("name", name);
        b.addProperty("score", b.get("marks").getAsString());
        b.addProperty("user_count", String.valueOf(tallies.size()));
        b.add("score_histogram", histogram(marks, mine.get("max_marks").getAsBigDecimal(), ""));
        b.add("accuracy_marks_histogram", accuracy);
        b.add("neg_marks_histogram", histogram(negs, negMax, ""));
        b.add("time_histogram", histogram(minutes, BigDecimal.valueOf(maxTime).divide(BigDecimal.valueOf(60), 2, RoundingMode.HALF_UP), " min"));
        b.addProperty("score_histogram_title", "Students by marks in " + name);
        b.addProperty("accuracy_marks_histogram_title", "Questions right, wrong and left in " + name);
        b.addProperty("neg_marks_histogram_title", "Students by marks lost in " + name);
        b.addProperty("time_histogram_title", "Students by time taken in " + name);
        return b;
    }

    private static JsonElement peers(ExamServer server, ExamServer.Req req, JsonObject attempt) {
        String testId = req.get("test_id");
        JsonObject paper = TestEndpoints.paperOf(server, testId);
        int maxTime = paper.getAsJsonObject("paper").getAsJsonObject("info").get("time_duration").getAsInt();
        List<JsonObject> all = TestEndpoints.submittedAttempts(server, testId);
        JsonArray breakups = new JsonArray();
        List<JsonObject> totals = new ArrayList<>();
        List<Integer> times = new ArrayList<>();
        for (JsonObject a : all) {
            totals.add(score(a));
            times.add(a.get("time_taken").getAsInt());
        }
        breakups.add(breakup("Overall", totals, times, score(attempt), attempt.get("time_taken").getAsInt(), maxTime));
        for (String section : score(attempt).getAsJsonObject("sections").keySet()) {
            List<JsonObject> tallies = new ArrayList<>();
            List<Integer> sectionTimes = new ArrayList<>();
            for (JsonObject a : all) {
                tallies.add(score(a).getAsJsonObject("sections").getAsJsonObject(section));
                sectionTimes.add(sectionTime(a, section));
            }
            breakups.add(breakup(section, tallies, sectionTimes, score(attempt).getAsJsonObject("sections").getAsJsonObject(section),
                    sectionTime(attempt, section), maxTime));
        }
        JsonObject reply = ExamServer.json("status", "success");
        reply.add("data", ExamServer.json("dont_show_sections", "no", "analysis_type", "complete", "breakup", breakups));
        return reply;
    }

    // ---- incremental analysis: the wrong answers classified as silly or conceptual mistakes ----

    static JsonObject incrementalOf(ExamServer server, String userId) {
        return server.stateOf(INCREMENTAL, userId);
    }

    private static JsonElement incremental(ExamServer server, ExamServer.Req req, JsonObject attempt) {
        String testId = req.get("test_id");
        JsonObject paper = TestEndpoints.paperOf(server, testId);
        JsonObject results = score(attempt).getAsJsonObject("questions");
        JsonObject questionData = new JsonObject();
        for (JsonObject q : TestEndpoints.questionsOf(paper)) {
            JsonObject result = results.getAsJsonObject(q.get("id").getAsString());
            if (result.get("result").getAsString().equals("incorrect")) {
                questionData.add(q.get("id").getAsString(), questionView(server, req.userId(), testId, q, result));
            }
        }
        JsonObject info = paper.getAsJsonObject("test");
        JsonObject test = ExamServer.json("test_id", testId, "test_name", info.get("test_name").getAsString());
        test.add("language", info.get("language"));
        test.addProperty("user_default_language", attempt.has("default_language")
                ? attempt.get("default_language").getAsString() : info.get("primary_paper_language").getAsString());
        test.add("primary_paper_language", info.get("primary_paper_language"));
        test.add("question_data", questionData);
        JsonObject reply = ExamServer.json("status", "success");
        reply.add("test", test);
        reply.add("static_text", seed(server, "analysis-incremental").get("static_text"));
        return reply;
    }

    private static JsonElement saveIncremental(ExamServer server, ExamServer.Req req, JsonObject attempt) {
        String testId = req.get("test_id");
        String userId = req.userId();
        JsonObject paper = TestEndpoints.paperOf(server, testId);
        JsonObject results = score(attempt).getAsJsonObject("questions");
        Map<String, JsonObject> questions = new LinkedHashMap<>();
        int wrong = 0;
        for (JsonObject q : TestEndpoints.questionsOf(paper)) {
            questions.put(q.get("id").getAsString(), q);
            wrong += results.getAsJsonObject(q.get("id").getAsString()).get("result").getAsString().equals("incorrect") ? 1 : 0;
        }
        JsonObject mistakes = new JsonObject();
        for (JsonElement e : JsonParser.parseString(req.has("mistake_data") ? req.get("mistake_data") : "[]").getAsJsonArray()) {
            JsonObject m = e.getAsJsonObject();
            String id = m.get("ques_id").getAsString();
            String type = m.get("mistake_type").getAsString();
            if (!results.has(id) || !results.getAsJsonObject(id).get("result").getAsString().equals("incorrect")
                    || !(type.equals("silly") || type.equals("conceptual"))) {
                return ExamServer.json("status", "success", "error", true, "help_text", "Only wrong answers can be classified as silly or conceptual mistakes.");
            }
            mistakes.add(id, ExamServer.json("mistake_type", type, "mistake_reason", m.has("mistake_reason") ? m.get("mistake_reason").getAsString() : ""));
        }
        // Each silly mistake would have earned the question's marks instead of losing its negative marks.
        BigDecimal original = score(attempt).get("marks").getAsBigDecimal();
        BigDecimal incremental = original;
        int silly = 0;
        for (Map.Entry<String, JsonElement> m : mistakes.entrySet()) {
            if (m.getValue().getAsJsonObject().get("mistake_type").getAsString().equals("silly")) {
                JsonObject q = questions.get(m.getKey());
                incremental = incremental.add(q.get("marks").getAsBigDecimal()).add(q.get("neg_marks").getAsBigDecimal());
                silly++;
                JsonObject item = null;
                for (JsonElement e : listItems(server, REVISION, userId)) {
                    if (e.getAsJsonObject().get("question_id").getAsString().equals(m.getKey())
                            && e.getAsJsonObject().get("test_id").getAsString().equals(testId)) {
                        item = e.getAsJsonObject();
                    }
                }
                JsonObject revision = server.stateOf(REVISION, userId);
                boolean removed = revision.has("removed") && revision.getAsJsonArray("removed").contains(new JsonPrimitive(testId + ":" + m.getKey()));
                if (item == null && !removed) {
                    item = addListItem(server, REVISION, userId, listItem(server, userId, testId, req.get("package_id"), m.getKey(), "revision"));
                }
                if (item != null) {
                    item.addProperty("mistake_type", "silly");
                }
            }
        }
        String status = mistakes.size() == wrong ? "1" : "0";
        incrementalOf(server, userId).add(testId, ExamServer.json("mistakes", mistakes, "incremental_score", incremental.toPlainString(),
                "status", status, "saved_at", System.currentTimeMillis()));
        String quizId = TestEndpoints.QUIZ_PREFIX + testId;
        JsonObject quiz = TestEndpoints.attemptOf(server, userId, quizId);
        JsonObject quizPaper = TestEndpoints.quizPaper(server, userId, quizId);
        boolean second = quizPaper != null && (quiz == null || !"submitted".equals(quiz.get("status").getAsString()));
        JsonObject reply = ExamServer.json("status", "success", "error", false,
                "help_text", "Had you avoided your " + silly + " silly mistake" + (silly == 1 ? "" : "s") + ", you would have scored <b>"
                        + incremental.toPlainString() + "</b> instead of " + original.toPlainString() + " out of "
                        + plain(score(attempt).get("max_marks")) + ".",
                "marks", incremental.toPlainString(), "num_ques", String.valueOf(wrong),
                "time", paper.getAsJsonObject("paper").getAsJsonObject("info").get("time_duration").getAsInt(),
                "skip_btn_text", "View analysis", "show_second_attempt", second ? 1 : 0);
        if (second) {
            reply.addProperty("quiz_id", quizId);
            reply.addProperty("second_attempt_btn_text", "Attempt the wrong questions again");
        }
        return reply;
    }

    // ---- ENTHUS_RANK: digital-classes test rank of the user's packages ----

    private static JsonElement digitalClassesRank(ExamServer server, ExamServer.Req req) {
        String userId = req.userId();
        JsonObject student = digitalStudent(server, userId, null);
        if (student == null) {
            return ExamServer.json("status", "error", "msg", "You are not a digital-classes student, so there is no digital-classes rank to show.");
        }
        JsonArray rankData = new JsonArray();
        for (JsonElement p : student.getAsJsonArray("packages")) {
            String packageId = p.getAsString();
            JsonArray results = new JsonArray();
            List<String> subjects = new ArrayList<>();
            String packageName = packageId;
            for (Map.Entry<String, JsonElement> e : TestEndpoints.attemptsOf(server, userId).entrySet()) {
                JsonObject attempt = e.getValue().getAsJsonObject();
                JsonObject paper = TestEndpoints.paperOf(server, e.getKey());
                if (paper == null || !attempt.has("score") || !packageId.equals(attempt.get("package_id").getAsString())) {
                    continue;
                }
                packageName = paper.getAsJsonObject("test").get("package_name").getAsString();
                results.add(rankResult(server, userId, e.getKey(), paper, attempt, packageId, subjects));
            }
            JsonObject data = ExamServer.json("id", packageId, "package_name", packageName,
                    "application_no", student.get("application_no").getAsString(), "student_nm", student.get("student_nm").getAsString(),
                    "stream", student.get("stream").getAsString(), "batch", student.get("batch").getAsString(),
                    "any_test_attempted", results.size() > 0 ? "yes" : "no");
            data.add("subject", ExamServer.array(subjects));
            data.add("result", results);
            rankData.add(data);
        }
        JsonObject reply = ExamServer.json("status", "success");
        reply.add("data", ExamServer.json("report_text", seed(server, "analysis-digital-classes").get("report_text"), "rank_data", rankData));
        return reply;
    }

    private static JsonObject rankResult(ExamServer server, String userId, String testId, JsonObject paper, JsonObject attempt,
                                         String packageId, List<String> subjects) {
        JsonObject score = score(attempt);
        List<JsonObject> all = TestEndpoints.submittedAttempts(server, testId);
        List<JsonObject> digital = new ArrayList<>();
        for (JsonObject a : all) {
            if (digitalStudent(server, a.get("user_id").getAsString(), packageId) != null) {
                digital.add(a);
            }
        }
        long submitted = attempt.has("submitted_at") ? attempt.get("submitted_at").getAsLong() : System.currentTimeMillis();
        JsonObject result = ExamServer.json("test_date", new SimpleDateFormat("dd MMM yyyy", Locale.ENGLISH).format(new Date(submitted)),
                "paper_pattern", paper.getAsJsonObject("test").get("test_name").getAsString(), "testStatus", "1", "testStatusMsg", "",
                "totalStudent", String.valueOf(all.size()), "dc_totalStudent", String.valueOf(digital.size()),
                "air_new", String.valueOf(rankAmong(all, score.get("marks").getAsBigDecimal(), null)),
                "dc_air", String.valueOf(rankAmong(digital, score.get("marks").getAsBigDecimal(), null)),
                "paper_total_Marks", score.get("max_marks").getAsBigDecimal().intValue(),
                "obtain_marks", plain(score.get("marks")), "marks_percentage", score.get("percentage").getAsString(),
                "show_paper_list", "0", "test_ids", testId);
        for (Map.Entry<String, JsonElement> s : score.getAsJsonObject("sections").entrySet()) {
            if (!subjects.contains(s.getKey())) {
                subjects.add(s.getKey());
            }
            BigDecimal marks = s.getValue().getAsJsonObject().get("marks").getAsBigDecimal();
            result.add(s.getKey().toLowerCase(Locale.ROOT), ExamServer.json("marks", marks.toPlainString(),
                    "rank", String.valueOf(rankAmong(all, marks, s.getKey()))));
        }
        return result;
    }

    /** 1 + how many of the attempts scored more (in the whole paper, or in one section). */
    private static int rankAmong(List<JsonObject> attempts, BigDecimal marks, String section) {
        int rank = 1;
        for (JsonObject a : attempts) {
            JsonObject tally = section == null ? score(a) : score(a).getAsJsonObject("sections").getAsJsonObject(section);
            if (tally != null && tally.get("marks").getAsBigDecimal().compareTo(marks) > 0) {
                rank++;
            }
        }
        return rank;
    }
}
