/* Stand-in exam server: the endpoints of revision and bookmark lists, learning index, syllabus meter, test scheduler and test report. */
package examserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * Everything here is read from the user's state: the revision list holds the questions answered
 * wrong in the user's submitted attempts (added when the list is read) and those the analysis
 * screens add; bookmarks are added by the analysis endpoints;
 * syllabus ticks and test schedules are kept per user; the learning index and the test report are
 * computed from the stored attempts (TestEndpoints). Lists are keyed by the question id, which is
 * what the app sends back as "id" (the question's own id in the paper).
 */
final class ListsEndpoints {
    static final String REVISION = "revision";
    static final String BOOKMARKS = "bookmarks";
    static final String SYLLABUS = "syllabus";
    static final String SCHEDULE = "schedule";
    private static final String DATE_TIME = "yyyy-MM-dd HH:mm:ss";

    private ListsEndpoints() {
    }

    static void register(ExamServer server) {
        server.on("/common/ajax-app-my-revision-list/index", true, req -> listReply(server, req.userId(), REVISION));
        server.on("/common/ajax-app-my-revision-list/get-complete-question-content", true, req -> questionReply(server, req, REVISION));
        server.on("/common/ajax-app-my-revision-list/remove-user-question", true, req -> remove(server, req));
        server.on("/common/ajax-app-my-bookmark-list/index", true, req -> listReply(server, req.userId(), BOOKMARKS));
        server.on("/common/ajax-app-my-bookmark-list/get-complete-question-content", true, req -> questionReply(server, req, BOOKMARKS));
        server.on("/common/ajax-app-my-bookmark-list/update-user-question-note", true, req -> updateNote(server, req));
        server.on("/common/ajax-app-my-learning-index/index", true, req -> learningIndex(server, req.userId()));
        server.on("/common/ajax-app-my-syllabus-meter/index", true, req -> syllabusMeter(server, req.userId()));
        server.on("/common/ajax-app-my-syllabus-meter/update-syllabus", true, req -> updateSyllabus(server, req));
        server.on("/common/ajax-app-my-test-scheduler", true, req -> testSchedule(server, req.userId()));
        server.on("/common/ajax-app-my-test-scheduler/user-test-schedule-v2", true, req -> updateTestSchedule(server, req));
        server.on("/common/ajax-app-test-report/index", true, req -> testReport(server, req.userId()));
    }

    // ---- packages, papers ----

    /**
     * The packages the user holds (TestEndpoints.heldPackages: paid for, or gained by an activation
     * code, a drill activation, a CCP link or a dashboard popup), each as {package_id, package_name, payment_type,
     * order_id, tests: the seeded test rows of that package (tests-lists), maybe none}.
     */
    static List<JsonObject> ownedPackages(ExamServer server, String userId) {
        List<JsonObject> list = new ArrayList<>();
        JsonArray seeded = server.seed.get("tests-lists").getAsJsonObject().getAsJsonArray("packages");
        for (JsonElement e : TestEndpoints.heldPackages(server, userId)) {
            JsonObject owned = e.getAsJsonObject();
            JsonObject p = ExamServer.json("package_id", owned.get("id").getAsString(),
                    "package_name", owned.get("package_name").getAsString(),
                    "payment_type", owned.get("payment_type").getAsString(),
                    "order_id", owned.get("order_id").getAsString(),
                    "tests", new JsonArray());
            for (JsonElement s : seeded) {
                if (s.getAsJsonObject().get("package_id").equals(owned.get("id"))) {
                    p.add("tests", s.getAsJsonObject().getAsJsonArray("tests"));
                }
            }
            list.add(p);
        }
        return list;
    }

    /** The name of a package (the user's, or one of the seeded test lists, like the free one), or its id. */
    private static String packageName(ExamServer server, String userId, String packageId) {
        for (JsonObject p : ownedPackages(server, userId)) {
            if (packageId.equals(p.get("package_id").getAsString())) {
                return p.get("package_name").getAsString();
            }
        }
        JsonObject lists = server.seed.get("tests-lists").getAsJsonObject();
        for (String key : new String[]{"packages", "free_tests"}) {
            for (JsonElement p : lists.getAsJsonArray(key)) {
                if (packageId.equals(p.getAsJsonObject().get("package_id").getAsString())) {
                    return p.getAsJsonObject().get("package_name").getAsString();
                }
            }
        }
        return packageId;
    }

    /** A copy of a question of a test's paper (with its key) plus "group_id" and "section", or null. */
    static JsonObject questionOf(ExamServer server, String testId, String questionId) {
        JsonObject paper = TestEndpoints.paperOf(server, testId);
        if (paper == null) {
            return null;
        }
        for (Map.Entry<String, JsonElement> s : paper.getAsJsonObject("paper").getAsJsonObject("sections").entrySet()) {
            for (JsonElement sub : s.getValue().getAsJsonObject().getAsJsonArray("subsections")) {
                for (JsonElement g : sub.getAsJsonObject().getAsJsonArray("gdata")) {
                    for (Map.Entry<String, JsonElement> qd : g.getAsJsonObject().getAsJsonObject("qdata").entrySet()) {
                        for (JsonElement q : qd.getValue().getAsJsonObject().getAsJsonArray("subquestion")) {
                            if (questionId.equals(q.getAsJsonObject().get("id").getAsString())) {
                                JsonObject question = q.getAsJsonObject().deepCopy();
                                question.addProperty("group_id", g.getAsJsonObject().get("id").getAsString());
                                question.addProperty("section", sub.getAsJsonObject().get("section").getAsString());
                                return question;
                            }
                        }
                    }
                }
            }
        }
        return null;
    }

    private static String now() {
        return new SimpleDateFormat(DATE_TIME, Locale.US).format(new Date());
    }

    // ---- revision and bookmark lists ----

    /** A user's list ({next_id, items, removed}), created empty; the revision list first takes in new wrong answers. */
    static JsonObject listOf(ExamServer server, String area, String userId) {
        JsonObject list = server.stateOf(area, userId);
        if (!list.has("items")) {
            list.add("items", new JsonArray());
        }
        if (!list.has("next_id")) {
            list.addProperty("next_id", 1);
        }
        if (!list.has("removed")) {
            list.add("removed", new JsonArray());
        }
        if (REVISION.equals(area)) {
            addWrongAnswers(server, userId, list);
        }
        return list;
    }

    /** Adds the questions answered wrong in the user's submitted attempts that the list lacks and were not removed. */
    private static void addWrongAnswers(ExamServer server, String userId, JsonObject list) {
        for (Map.Entry<String, JsonElement> e : TestEndpoints.attemptsOf(server, userId).entrySet()) {
            JsonObject attempt = e.getValue().getAsJsonObject();
            if (!"submitted".equals(attempt.get("status").getAsString()) || !attempt.has("score") || attempt.has("quiz_of")) {
                continue;
            }
            String testId = e.getKey();
            JsonObject paper = TestEndpoints.paperOf(server, testId);
            for (Map.Entry<String, JsonElement> r : attempt.getAsJsonObject("score").getAsJsonObject("questions").entrySet()) {
                JsonObject result = r.getValue().getAsJsonObject();
                String questionId = r.getKey();
                if (paper == null || !"incorrect".equals(result.get("result").getAsString())
                        || list.getAsJsonArray("removed").contains(new JsonPrimitive(testId + ":" + questionId))
                        || find(list, testId, questionId) != null) {
                    continue;
                }
                JsonObject q = questionOf(server, testId, questionId);
                JsonObject question = new JsonObject();
                for (String key : new String[]{"id", "sequence_id", "section", "topic", "level", "question_type", "sub_type",
                        "content", "options", "marks", "neg_marks", "solution", "group_id"}) {
                    if (q.has(key)) {
                        question.add(key, q.get(key));
                    }
                }
                question.addProperty("answer", q.get("correct_answer").getAsString());
                question.addProperty("user_answer", result.get("user_answer").getAsString());
                question.addProperty("status", "Incorrect");
                question.addProperty("marks_obtained", result.get("marks_obtained").getAsString());
                question.addProperty("time_taken", result.get("time_taken").getAsString());
                JsonObject item = new JsonObject();
                int id = list.get("next_id").getAsInt();
                list.addProperty("next_id", id + 1);
                item.addProperty("id", String.valueOf(id));
                item.addProperty("list_type", "revision");
                item.addProperty("question_id", questionId);
                item.addProperty("test_id", testId);
                item.addProperty("package_id", attempt.get("package_id").getAsString());
                item.addProperty("test_name", paper.getAsJsonObject("test").get("test_name").getAsString());
                item.addProperty("note", "");
                item.addProperty("mistake_type", "incorrect");
                item.addProperty("added_on", now());
                item.add("question", question);
                list.getAsJsonArray("items").add(item);
            }
        }
    }

    private static JsonObject find(JsonObject list, String testId, String questionId) {
        for (JsonElement i : list.getAsJsonArray("items")) {
            JsonObject item = i.getAsJsonObject();
            if (item.get("question_id").getAsString().equals(questionId) && item.get("test_id").getAsString().equals(testId)) {
                return item;
            }
        }
        return null;
    }

    /** The first item of a list holding this question, or null. */
    private static JsonObject findQuestion(JsonObject list, String questionId) {
        for (JsonElement i : list.getAsJsonArray("items")) {
            if (i.getAsJsonObject().get("question_id").getAsString().equals(questionId)) {
                return i.getAsJsonObject();
            }
        }
        return null;
    }

    /** The tab of a revision item: how the question went wrong. */
    private static String category(JsonObject item) {
        String type = item.has("mistake_type") ? item.get("mistake_type").getAsString() : "incorrect";
        if (type.isEmpty() || type.equalsIgnoreCase("incorrect")) {
            return "Incorrect";
        }
        return Character.toUpperCase(type.charAt(0)) + type.substring(1).replace('_', ' ') + " Mistake";
    }

    /**
     * GET_MY_REVISION_LIST_TEST_API / GET_MY_BOOKMARK_LIST_TEST_API: the user's packages and, per
     * package, subject (the paper's section) and topic, the listed questions; a revision topic is
     * split further into tabs by category.
     */
    private static JsonElement listReply(ExamServer server, String userId, String area) {
        JsonObject list = listOf(server, area, userId);
        Map<String, String> packages = new LinkedHashMap<>();
        for (JsonObject p : ownedPackages(server, userId)) {
            packages.put(p.get("package_id").getAsString(), p.get("package_name").getAsString());
        }
        JsonObject data = new JsonObject();
        JsonObject images = new JsonObject();
        images.add("background", new JsonObject());
        for (JsonElement i : list.getAsJsonArray("items")) {
            JsonObject item = i.getAsJsonObject();
            JsonObject q = questionOf(server, item.get("test_id").getAsString(), item.get("question_id").getAsString());
            if (q == null) {
                continue;
            }
            String packageId = item.get("package_id").getAsString();
            if (!packages.containsKey(packageId)) {
                packages.put(packageId, packageName(server, userId, packageId));
            }
            String subject = q.get("section").getAsString();
            String topic = q.get("topic").getAsString();
            JsonObject row = new JsonObject();
            row.addProperty("ques_id", item.get("question_id").getAsString());
            row.addProperty("ques_type", q.get("question_type").getAsString());
            row.addProperty("comment", item.has("note") ? item.get("note").getAsString() : "");
            row.addProperty("package_id", packageId);
            row.addProperty("paper_id", item.get("test_id").getAsString());
            row.addProperty("topic", topic);
            row.addProperty("subject", subject);
            row.addProperty("subtopic", "");
            row.addProperty("group_id", q.get("group_id").getAsString());
            row.addProperty("meta_id", item.get("test_id").getAsString());
            row.addProperty("sub_type", q.get("sub_type").getAsString());
            row.addProperty("render_qid", q.get("render_qid").getAsString());
            row.addProperty("package_sort_name", packages.get(packageId));
            row.addProperty("category", REVISION.equals(area) ? category(item) : "bookmark");
            row.addProperty("paper_type", "exam");
            row.addProperty("content_name", item.get("test_name").getAsString());
            row.addProperty("enable_error_report", "1");
            row.addProperty("content_type", "question");
            JsonObject subjects = child(data, packageId);
            JsonObject topics = child(subjects, subject);
            if (REVISION.equals(area)) {
                JsonObject categories = child(topics, topic);
                if (!categories.has(category(item))) {
                    categories.add(category(item), new JsonArray());
                }
                categories.getAsJsonArray(category(item)).add(row);
            } else {
                if (!topics.has(topic)) {
                    topics.add(topic, new JsonArray());
                }
                topics.getAsJsonArray(topic).add(row);
            }
            images.addProperty(subject, "");
        }
        String name = REVISION.equals(area) ? "revision" : "bookmark";
        JsonObject reply = ExamServer.json("status", "success",
                "msg_empty", "No questions in your " + name + " list for this package yet.",
                "no_data_msg_bottom", REVISION.equals(area)
                        ? "Questions you answer wrong in a submitted test appear here."
                        : "Bookmark questions from a test's solutions to see them here.",
                "all_images", images,
                "package_class_mapping", new JsonArray());
        if (!packages.isEmpty()) {
            JsonArray bought = new JsonArray();
            for (Map.Entry<String, String> p : packages.entrySet()) {
                bought.add(ExamServer.json("id", p.getKey(), "name", p.getValue()));
            }
            reply.add("bought_my_packages", bought);
        }
        if (data.size() > 0) {
            reply.add("data", data);
        }
        return reply;
    }

    private static JsonObject child(JsonObject parent, String key) {
        if (!parent.has(key)) {
            parent.add(key, new JsonObject());
        }
        return parent.getAsJsonObject(key);
    }

    /**
     * REVISION_LIST_QNS_ANS_API / BOOKMARK_LIST_QNS_ANS_API: one listed question, with its key and
     * solution (the app checks the re-attempt itself), the bookmark flag and the note.
     */
    private static JsonElement questionReply(ExamServer server, ExamServer.Req req, String area) {
        JsonObject list = listOf(server, area, req.userId());
        JsonObject item = findQuestion(list, req.get("question_id"));
        if (item == null) {
            return ExamServer.json("status", "error", "msg", "This question is no longer in your list.");
        }
        JsonObject q = questionOf(server, item.get("test_id").getAsString(), item.get("question_id").getAsString());
        if (q == null) {
            return ExamServer.json("status", "error", "msg", "This question is no longer available.");
        }
        q.addProperty("answer", q.remove("correct_answer").getAsString());
        q.remove("section");
        q.remove("topic");
        JsonObject qdata = new JsonObject();
        JsonArray sub = new JsonArray();
        sub.add(q);
        qdata.add(q.get("sequence_id").getAsString(), ExamServer.json("subquestion", sub));
        JsonObject bookmark = findQuestion(listOf(server, BOOKMARKS, req.userId()), item.get("question_id").getAsString());
        boolean reported = server.stateOf(AnalysisEndpoints.ERROR_REPORTS, req.userId()).has(item.get("question_id").getAsString());
        JsonObject reply = ExamServer.json("status", "success",
                "sequence_id", q.get("sequence_id").getAsString(),
                "num_ques", "1",
                "qdata", qdata,
                "header", "",
                "content", "",
                "bookmark_added", bookmark != null ? 1 : 0,
                "bookmark_msg", bookmark != null ? "This question is already in your bookmark list." : "",
                "enable_question_query", "no",
                "array_ER", ExamServer.json("pageType", reported ? "EUR" : "ER",
                        "ER_heading", reported ? "Error reported" : "Report an error",
                        "ER_message", reported ? "You have reported an error in this question. Withdraw the report?"
                                : "Found a mistake in this question? Tell us.",
                        "query_from_page", REVISION.equals(area) ? "revision_list" : "bookmark_list",
                        "image_url", "",
                        "show_QError_reporting", "1".equals(req.get("enable_error_report")) ? 1 : 0));
        if (BOOKMARKS.equals(area)) {
            reply.addProperty("comment", item.get("note").getAsString());
        }
        return reply;
    }

    /** REMOVE_FROM_REVISION_OR_BOOKMARK_LIST_API: drops the question ("id") from the list named by list_type. */
    private static JsonElement remove(ExamServer server, ExamServer.Req req) {
        String type = req.get("list_type");
        if (!type.equals("revision") && !type.equals("bookmark")) {
            return ExamServer.json("status", "error", "msg", "Unknown list.");
        }
        String name = type.equals("revision") ? "revision" : "bookmark";
        JsonObject list = listOf(server, type.equals("revision") ? REVISION : BOOKMARKS, req.userId());
        boolean removed = false;
        for (Iterator<JsonElement> it = list.getAsJsonArray("items").iterator(); it.hasNext(); ) {
            JsonObject item = it.next().getAsJsonObject();
            if (item.get("question_id").getAsString().equals(req.get("id"))) {
                it.remove();
                list.getAsJsonArray("removed").add(item.get("test_id").getAsString() + ":" + item.get("question_id").getAsString());
                removed = true;
            }
        }
        if (!removed) {
            return ExamServer.json("status", "error", "msg", "This question is not in your " + name + " list.");
        }
        return ExamServer.json("status", "success", "msg", "Question removed from your " + name + " list.");
    }

    /** UPDATE_TO_BOOKMARK_LIST_API: replaces the note of a bookmarked question ("id"). */
    private static JsonElement updateNote(ExamServer server, ExamServer.Req req) {
        JsonObject item = findQuestion(listOf(server, BOOKMARKS, req.userId()), req.get("id"));
        if (item == null) {
            return ExamServer.json("status", "error", "msg", "This question is not in your bookmark list.");
        }
        item.addProperty("note", req.get("note"));
        return ExamServer.json("status", "success", "msg", "Your note has been saved.");
    }

    // ---- learning index ----

    /** Percentage of a part in a whole, two decimals, or null when the whole is zero. */
    private static BigDecimal percent(BigDecimal part, BigDecimal whole) {
        return whole.signum() == 0 ? null : part.multiply(BigDecimal.valueOf(100)).divide(whole, 2, RoundingMode.HALF_UP);
    }

    private static String grade(BigDecimal index) {
        if (index == null) {
            return "NA";
        }
        double v = index.doubleValue();
        return v >= 90 ? "A+" : v >= 75 ? "A" : v >= 60 ? "B" : v >= 40 ? "C" : "D";
    }

    /** [marks obtained, max marks, correct, attempted] of one subject or topic. */
    private static BigDecimal[] figures(Map<String, BigDecimal[]> map, String key) {
        if (!map.containsKey(key)) {
            map.put(key, new BigDecimal[]{BigDecimal.ZERO, BigDecimal.ZERO, BigDecimal.ZERO, BigDecimal.ZERO});
        }
        return map.get(key);
    }

    private static void add(BigDecimal[] f, BigDecimal obtained, BigDecimal max, String result) {
        f[0] = f[0].add(obtained);
        f[1] = f[1].add(max);
        if (!result.equals("unattempted")) {
            f[3] = f[3].add(BigDecimal.ONE);
        }
        if (result.equals("correct")) {
            f[2] = f[2].add(BigDecimal.ONE);
        }
    }

    /**
     * GET_MY_LEARNING_INDEX_API: per package with submitted attempts, per subject and topic of
     * their questions: the learning index (marks obtained out of the marks at stake, in percent,
     * graded A+ to D) and the accuracy (correct out of attempted).
     */
    private static JsonElement learningIndex(ExamServer server, String userId) {
        Map<String, Map<String, Map<String, BigDecimal[]>>> byPackage = new LinkedHashMap<>();
        for (Map.Entry<String, JsonElement> e : TestEndpoints.attemptsOf(server, userId).entrySet()) {
            JsonObject attempt = e.getValue().getAsJsonObject();
            if (!attempt.has("score") || attempt.has("quiz_of")) {
                continue;
            }
            String packageId = attempt.get("package_id").getAsString();
            if (!byPackage.containsKey(packageId)) {
                byPackage.put(packageId, new LinkedHashMap<>());
            }
            Map<String, Map<String, BigDecimal[]>> subjects = byPackage.get(packageId);
            for (Map.Entry<String, JsonElement> r : attempt.getAsJsonObject("score").getAsJsonObject("questions").entrySet()) {
                JsonObject result = r.getValue().getAsJsonObject();
                JsonObject q = questionOf(server, e.getKey(), r.getKey());
                if (q == null) {
                    continue;
                }
                String subject = result.get("section").getAsString();
                if (!subjects.containsKey(subject)) {
                    subjects.put(subject, new LinkedHashMap<>());
                }
                add(figures(subjects.get(subject), result.get("topic").getAsString()),
                        result.get("marks_obtained").getAsBigDecimal(), q.get("marks").getAsBigDecimal(), result.get("result").getAsString());
            }
        }
        JsonArray packages = new JsonArray();
        JsonObject images = new JsonObject();
        images.add("background", new JsonObject());
        for (Map.Entry<String, Map<String, Map<String, BigDecimal[]>>> p : byPackage.entrySet()) {
            BigDecimal[] pkg = {BigDecimal.ZERO, BigDecimal.ZERO, BigDecimal.ZERO, BigDecimal.ZERO};
            JsonArray subjects = new JsonArray();
            int subjectNo = 0;
            for (Map.Entry<String, Map<String, BigDecimal[]>> s : p.getValue().entrySet()) {
                BigDecimal[] sub = {BigDecimal.ZERO, BigDecimal.ZERO, BigDecimal.ZERO, BigDecimal.ZERO};
                JsonArray topics = new JsonArray();
                int topicNo = 0;
                for (Map.Entry<String, BigDecimal[]> t : s.getValue().entrySet()) {
                    BigDecimal[] f = t.getValue();
                    for (int i = 0; i < 4; i++) {
                        sub[i] = sub[i].add(f[i]);
                    }
                    BigDecimal index = percent(f[0], f[1]);
                    BigDecimal accuracy = percent(f[2], f[3]);
                    topics.add(ExamServer.json("topic_name", t.getKey(),
                            "topic_id", s.getKey().substring(0, 1) + (++topicNo),
                            "lindex", f[0].intValue(),
                            "mlindex", f[1].intValue(),
                            "accuracy", accuracy == null ? "NA" : accuracy.stripTrailingZeros().toPlainString() + "%",
                            "learning_index", index == null ? "NA" : grade(index)));
                }
                for (int i = 0; i < 4; i++) {
                    pkg[i] = pkg[i].add(sub[i]);
                }
                subjects.add(ExamServer.json("subject_name", s.getKey(),
                        "subject_id", String.valueOf(++subjectNo),
                        "subject_grade", grade(percent(sub[0], sub[1])),
                        "lindex_sum", sub[0].intValue(),
                        "mlindex_sum", sub[1].intValue(),
                        "correct_cnt_sum", sub[2].intValue(),
                        "total_cnt_sum", sub[3].intValue(),
                        "topic", topics));
                images.addProperty(s.getKey(), "");
            }
            BigDecimal accuracy = percent(pkg[2], pkg[3]);
            packages.add(ExamServer.json("package_id", p.getKey(),
                    "package_sort_name", packageName(server, userId, p.getKey()),
                    "package_name", packageName(server, userId, p.getKey()),
                    "header_text", "Overall learning index",
                    "grade", grade(percent(pkg[0], pkg[1])),
                    "accuracy", accuracy == null ? "NA" : accuracy.stripTrailingZeros().toPlainString(),
                    "subject", subjects));
        }
        return ExamServer.json("status", "success", "package", packages,
                "no_content_message", "Submit a test to see your learning index.",
                "all_images", images);
    }

    // ---- syllabus meter ----

    /** GET_MY_SYLLABUS_INDEX_API: the syllabus of each owned package with the user's ticks and the completion they make. */
    private static JsonElement syllabusMeter(ExamServer server, String userId) {
        JsonObject ticks = server.stateOf(SYLLABUS, userId);
        JsonObject seed = server.seed.get("lists-syllabus").getAsJsonObject();
        JsonArray packages = new JsonArray();
        for (JsonObject p : ownedPackages(server, userId)) {
            String packageId = p.get("package_id").getAsString();
            if (!seed.has(packageId)) {
                continue;
            }
            JsonObject syllabus = seed.getAsJsonObject(packageId).deepCopy();
            String syllabusId = syllabus.get("syllabus_id").getAsString();
            JsonArray done = ticks.has(syllabusId) ? ticks.getAsJsonArray(syllabusId) : new JsonArray();
            BigDecimal completed = BigDecimal.ZERO;
            BigDecimal total = BigDecimal.ZERO;
            for (JsonElement s : syllabus.getAsJsonArray("subject")) {
                JsonObject subject = s.getAsJsonObject();
                BigDecimal subjectCompleted = BigDecimal.ZERO;
                BigDecimal subjectTotal = BigDecimal.ZERO;
                for (JsonElement t : subject.getAsJsonArray("topic")) {
                    JsonObject topic = t.getAsJsonObject();
                    boolean ticked = done.contains(topic.get("topic_id"));
                    topic.addProperty("checkbox", ticked);
                    topic.addProperty("status", ticked ? "Completed" : "Not Completed");
                    subjectTotal = subjectTotal.add(topic.get("weightage").getAsBigDecimal());
                    if (ticked) {
                        subjectCompleted = subjectCompleted.add(topic.get("weightage").getAsBigDecimal());
                    }
                }
                BigDecimal subjectPercent = percent(subjectCompleted, subjectTotal);
                subject.addProperty("completed_weightage", subjectCompleted);
                subject.addProperty("total_weightage", subjectTotal);
                subject.addProperty("subject_percentage", subjectPercent == null ? BigDecimal.ZERO : subjectPercent);
                completed = completed.add(subjectCompleted);
                total = total.add(subjectTotal);
            }
            BigDecimal percent = percent(completed, total);
            syllabus.addProperty("package_sort_name", p.get("package_name").getAsString());
            syllabus.addProperty("completion_percentage", percent == null ? BigDecimal.ZERO : percent);
            packages.add(syllabus);
        }
        return ExamServer.json("status", "success", "package_array", packages,
                "message", "No syllabus is available for your packages.");
    }

    /** UPDATE_MY_SYLLABUS_INDEX_API: keeps the ticked topics (topics_completed) of one of the user's syllabi. */
    private static JsonElement updateSyllabus(ExamServer server, ExamServer.Req req) {
        JsonObject seed = server.seed.get("lists-syllabus").getAsJsonObject();
        JsonObject syllabus = null;
        for (JsonObject p : ownedPackages(server, req.userId())) {
            JsonObject s = seed.has(p.get("package_id").getAsString()) ? seed.getAsJsonObject(p.get("package_id").getAsString()) : null;
            if (s != null && s.get("syllabus_id").getAsString().equals(req.get("syllabus_id"))) {
                syllabus = s;
            }
        }
        if (syllabus == null) {
            return ExamServer.json("status", "error", "msg", "This syllabus is not part of your packages.");
        }
        List<String> known = new ArrayList<>();
        for (JsonElement s : syllabus.getAsJsonArray("subject")) {
            for (JsonElement t : s.getAsJsonObject().getAsJsonArray("topic")) {
                known.add(t.getAsJsonObject().get("topic_id").getAsString());
            }
        }
        JsonArray done = new JsonArray();
        for (String id : req.get("topics_completed").split(",")) {
            if (id.isEmpty()) {
                continue;
            }
            if (!known.contains(id)) {
                return ExamServer.json("status", "error", "msg", "Unknown topic: " + id);
            }
            done.add(id);
        }
        server.stateOf(SYLLABUS, req.userId()).add(req.get("syllabus_id"), done);
        return ExamServer.json("status", "success", "msg", "Your syllabus meter has been updated.");
    }

    // ---- test scheduler ----

    private static Date parse(String text) {
        try {
            return new SimpleDateFormat("yyyy-MM-dd H:mm:ss", Locale.US).parse(text);
        } catch (ParseException e) {
            return null;
        }
    }

    /** The window in which a test can be taken: enable_on and valid_for. */
    private static JsonObject window(ExamServer server, String testId) {
        JsonObject seed = server.seed.get("lists-schedule").getAsJsonObject();
        JsonObject tests = seed.getAsJsonObject("tests");
        return tests.has(testId) ? tests.getAsJsonObject(testId) : seed.getAsJsonObject("default");
    }

    /** The user's schedules of a package's tests: {test id: {schedule_date (s), need_reminder}}. */
    private static JsonObject schedules(ExamServer server, String userId, String packageId) {
        return child(server.stateOf(SCHEDULE, userId), packageId);
    }

    private static JsonObject ownedPackage(ExamServer server, String userId, String packageId) {
        for (JsonObject p : ownedPackages(server, userId)) {
            if (p.get("package_id").getAsString().equals(packageId)) {
                return p;
            }
        }
        return null;
    }

    /** GET_TEST_SCHEDULE: each owned package's tests with their window, status and the user's schedule. */
    private static JsonElement testSchedule(ExamServer server, String userId) {
        JsonArray data = new JsonArray();
        String reminderTime = server.seed.get("lists-schedule").getAsJsonObject().get("reminder_time").getAsString();
        for (JsonObject p : ownedPackages(server, userId)) {
            String packageId = p.get("package_id").getAsString();
            JsonObject scheduled = schedules(server, userId, packageId);
            JsonArray rows = new JsonArray();
            int sequence = 0;
            for (JsonElement t : p.getAsJsonArray("tests")) {
                JsonObject test = t.getAsJsonObject();
                String testId = test.get("test_id").getAsString();
                JsonObject attempt = TestEndpoints.attemptOf(server, userId, testId);
                String status = attempt == null ? "Schedule"
                        : "submitted".equals(attempt.get("status").getAsString()) ? "Already Attempted" : "Resume";
                JsonObject window = window(server, testId);
                JsonObject row = ExamServer.json("package_id", packageId,
                        "content_id", testId,
                        "content_name", test.get("test_name").getAsString(),
                        "enable_on", window.get("enable_on").getAsString(),
                        "valid_for", window.get("valid_for").getAsString(),
                        "show_analysis", attempt != null && attempt.has("score") ? "yes" : "no",
                        "enable_view", "yes",
                        "sequence_id", String.valueOf(++sequence),
                        "resume_id", status.equals("Resume") ? attempt.get("resume_id").getAsString() : "",
                        "is_finished", status.equals("Already Attempted") ? "yes" : "no",
                        "test_pattern_heading", test.has("test_pattern_heading") ? test.get("test_pattern_heading").getAsString() : "",
                        "test_pattern", test.has("test_pattern") ? test.get("test_pattern").getAsString() : "",
                        "is_aioot", "no",
                        "paper_syllabus", test.has("paper_syllabus") ? test.get("paper_syllabus").toString() : "",
                        "test_staus", status,
                        "reminder_time", reminderTime);
                if (scheduled.has(testId)) {
                    row.addProperty("is_schedule_test", "yes");
                    row.add("schedule_date", scheduled.getAsJsonObject(testId).get("schedule_date"));
                    row.add("need_reminder", scheduled.getAsJsonObject(testId).get("need_reminder"));
                } else {
                    row.addProperty("is_schedule_test", "no");
                    row.addProperty("schedule_date", 0);
                    row.addProperty("need_reminder", "no");
                }
                rows.add(row);
            }
            data.add(ExamServer.json("package_id", packageId,
                    "package_name", p.get("package_name").getAsString(),
                    "having_schedule_test", scheduled.size() > 0,
                    "aioot_msg", "",
                    "schedule_data", rows));
        }
        return ExamServer.json("status", "success", "data", data, "msg", "You have no tests to schedule.");
    }

    /**
     * UPDATE_TEST_SCHEDULE: action "update" sets a test's date (within its window, not in the
     * past, not for a test already submitted), "revert" drops one test's date, "reset" drops the
     * dates of the listed tests of a package.
     */
    private static JsonElement updateTestSchedule(ExamServer server, ExamServer.Req req) {
        String userId = req.userId();
        String packageId = req.get("package_id");
        JsonObject p = ownedPackage(server, userId, packageId);
        if (p == null) {
            return ExamServer.json("status", "error", "msg", "This package is not yours.");
        }
        JsonObject scheduled = schedules(server, userId, packageId);
        String action = req.get("action");
        if (action.equals("reset")) {
            for (String testId : req.get("test_ids").split(",")) {
                scheduled.remove(testId);
            }
            return ExamServer.json("status", "success", "msg", "All your test schedules have been reset.");
        }
        String testId = req.get("test_id");
        boolean inPackage = false;
        for (JsonElement t : p.getAsJsonArray("tests")) {
            inPackage |= t.getAsJsonObject().get("test_id").getAsString().equals(testId);
        }
        if (!inPackage) {
            return ExamServer.json("status", "error", "msg", "This test is not in the package.");
        }
        if (action.equals("revert")) {
            if (scheduled.remove(testId) == null) {
                return ExamServer.json("status", "error", "msg", "This test is not scheduled.");
            }
            return ExamServer.json("status", "success", "msg", "The schedule of this test has been reverted.");
        }
        if (!action.equals("update")) {
            return ExamServer.json("status", "error", "msg", "Unknown action.");
        }
        JsonObject attempt = TestEndpoints.attemptOf(server, userId, testId);
        if (attempt != null && "submitted".equals(attempt.get("status").getAsString())) {
            return ExamServer.json("status", "error", "msg", "You have already attempted this test.");
        }
        Date date = parse(req.get("schedule_date"));
        JsonObject window = window(server, testId);
        if (date == null) {
            return ExamServer.json("status", "error", "msg", "Please select date !!");
        }
        if (date.before(parse(window.get("enable_on").getAsString())) || date.after(parse(window.get("valid_for").getAsString()))
                || date.before(new Date(System.currentTimeMillis() - 3600 * 1000L))) {
            return ExamServer.json("status", "error", "msg", "Please choose a date between " + window.get("enable_on").getAsString()
                    + " and " + window.get("valid_for").getAsString() + ", from today on.");
        }
        JsonObject schedule = new JsonObject();
        schedule.addProperty("schedule_date", date.getTime() / 1000);
        schedule.addProperty("need_reminder", "true".equals(req.get("need_reminder")) ? "yes" : "no");
        scheduled.add(testId, schedule);
        return ExamServer.json("status", "success", "msg", "Your test has been scheduled.");
    }

    // ---- test report ----

    /** When an attempt was submitted (ms); seeded attempts carry no time and count as oldest. */
    private static long submittedAt(JsonObject attempt) {
        return attempt.has("submitted_at") ? attempt.get("submitted_at").getAsLong() : 0L;
    }

    private static String duration(long seconds) {
        return String.format(Locale.US, "%02d:%02d:%02d", seconds / 3600, (seconds / 60) % 60, seconds % 60);
    }

    /**
     * GET_TEST_REPORT: per owned package, a row per test with a paper: the user's submitted
     * attempt's figures (or blanks), and the rank and marks of the latest submitted test, up or
     * down from the one before.
     */
    private static JsonElement testReport(ExamServer server, String userId) {
        JsonArray bought = new JsonArray();
        JsonObject reports = new JsonObject();
        for (JsonObject p : ownedPackages(server, userId)) {
            String packageId = p.get("package_id").getAsString();
            bought.add(ExamServer.json("id", packageId, "package_name", p.get("package_name").getAsString(),
                    "package_sort_name", p.get("package_name").getAsString(),
                    "payment_type", p.get("payment_type").getAsString(), "order_id", p.get("order_id").getAsString()));
            JsonObject rows = new JsonObject();
            List<JsonObject> taken = new ArrayList<>();
            for (JsonElement t : p.getAsJsonArray("tests")) {
                JsonObject test = t.getAsJsonObject();
                String testId = test.get("test_id").getAsString();
                JsonObject paper = TestEndpoints.paperOf(server, testId);
                if (paper == null) {
                    continue;
                }
                JsonObject attempt = TestEndpoints.attemptOf(server, userId, testId);
                boolean done = attempt != null && attempt.has("score");
                JsonObject score = done ? attempt.getAsJsonObject("score") : TestEndpoints.score(paper, new JsonObject());
                JsonArray sections = new JsonArray();
                for (Map.Entry<String, JsonElement> s : score.getAsJsonObject("sections").entrySet()) {
                    JsonObject f = s.getValue().getAsJsonObject();
                    sections.add(ExamServer.json("section", s.getKey(), "max_marks", f.get("max_marks").getAsString(),
                            "obt_marks", done ? f.get("marks").getAsString() : "0"));
                }
                int rank = TestEndpoints.rankOf(server, userId, testId);
                JsonObject row = ExamServer.json("test-id", testId,
                        "test-name", test.get("test_name").getAsString(),
                        "type", test.get("type").getAsString(),
                        "status", done ? "yes" : "no",
                        "show_analysis", done ? "yes" : "no",
                        "date", done ? new SimpleDateFormat("dd MMM yyyy", Locale.US).format(new Date(submittedAt(attempt))) : "",
                        "attempt", done ? score.get("attempted").getAsString() : "0",
                        "correct", done ? score.get("correct").getAsString() : "",
                        "incorrect", done ? score.get("incorrect").getAsString() : "",
                        "unattempted", done ? score.get("unattempted").getAsString() : "",
                        "ques-nums", score.get("total_questions").getAsString(),
                        "max_marks", score.get("max_marks").getAsString(),
                        "marks", done ? score.get("marks").getAsString() : "null",
                        "percentage", done ? score.get("percentage").getAsString() : "",
                        "rank", String.valueOf(rank),
                        "total_appear", String.valueOf(TestEndpoints.submittedAttempts(server, testId).size()),
                        "time", done ? duration(attempt.get("time_taken").getAsLong()) : "",
                        "paper_syllabus_title", test.has("paper_syllabus") ? "Syllabus of " + test.get("test_name").getAsString() : "",
                        "paper_syllabus", test.has("paper_syllabus") ? test.get("paper_syllabus").toString() : "",
                        "section_marks", sections);
                rows.add(testId, row);
                if (done) {
                    taken.add(attempt);
                }
            }
            taken.sort((a, b) -> Long.compare(submittedAt(a), submittedAt(b)));
            JsonObject ranks;
            if (taken.isEmpty()) {
                ranks = ExamServer.json("rank", "0", "marks", "null", "max_marks", "null", "performance", "",
                        "performance_title", "Your latest test");
            } else {
                JsonObject latest = taken.get(taken.size() - 1);
                JsonObject before = taken.size() > 1 ? taken.get(taken.size() - 2) : null;
                boolean up = before == null || latest.getAsJsonObject("score").get("percentage").getAsBigDecimal()
                        .compareTo(before.getAsJsonObject("score").get("percentage").getAsBigDecimal()) >= 0;
                ranks = ExamServer.json("rank", String.valueOf(TestEndpoints.rankOf(server, userId, latest.get("test_id").getAsString())),
                        "marks", latest.getAsJsonObject("score").get("marks").getAsString(),
                        "max_marks", latest.getAsJsonObject("score").get("max_marks").getAsString(),
                        "exam_name", p.get("package_name").getAsString(),
                        "sort_name", p.get("package_name").getAsString(),
                        "performance", up ? "up" : "down",
                        "performance_title", "Your latest test");
            }
            reports.add(packageId, ExamServer.json("test_ranks", ranks, "data", ExamServer.json("data", rows)));
        }
        if (bought.size() == 0) {
            return ExamServer.json("status", "success", "msg", "You have no packages yet.", "data", ExamServer.json("bought_packages", bought));
        }
        return ExamServer.json("status", "success", "data", ExamServer.json("bought_packages", bought, "report_data", reports));
    }
}
