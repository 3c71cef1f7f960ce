/*
 * Holds one test attempt in a report: name, date, status, question counts, marks, rank and
 * percentage, plus a parsed syllabus object and per-section marks. The constructor fills
 * everything from one JSON object and builds a Sections entry for each element of "section_marks".
 * Counts and marks are kept as strings. isOpened is not read from JSON; it starts false and
 * changes only through setOpened.
 */
package series.test.online.com.onlinetestseries.testreport;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TestData {
    private String show_analysis;
    private String date;
    private String testName;
    private String status;
    private String type;
    private String attempt;
    private String correct;
    private String quesNums;
    private String max_marks;
    private String testId;
    private String paper_syllabus_title;
    /**
     * Parsed from a string field rather than read as a nested object; stays null when that string
     * can't be parsed.
     */
    private JSONObject paper_syllabus;
    private String time;

    private String unattempted;
    private String incorrect;
    private String total_appear;
    private String rank;
    private String marks;
    private String percentage;
    private ArrayList<Sections> section_marks;

    /**
     * List-state flag, false by default and not taken from the response.
     */
    private boolean isOpened;

    public TestData(JSONObject obj) {
        this.show_analysis = obj.optString("show_analysis");
        this.date = obj.optString("date");
        // Some keys use hyphens ("test-name", "ques-nums", "test-id") and others underscores, so
        // each key must be copied exactly.
        this.testName = obj.optString("test-name");
        this.status = obj.optString("status");
        this.type = obj.optString("type");
        this.attempt = obj.optString("attempt");
        this.correct = obj.optString("correct");
        this.quesNums = obj.optString("ques-nums");
        this.max_marks = obj.optString("max_marks");
        this.testId = obj.optString("test-id");
        this.unattempted = obj.optString("unattempted");
        this.incorrect = obj.optString("incorrect");
        this.paper_syllabus_title = obj.optString("paper_syllabus_title");
        try {
            // paper_syllabus arrives as text holding escaped JSON. Every backslash is removed
            // before parsing, so {\"a\":\"b\"} becomes {"a":"b"}. When the key is missing,
            // optString gives "", that fails to parse, and the field stays null.
            this.paper_syllabus = new JSONObject(obj.optString("paper_syllabus").replace("\\", ""));
        } catch (JSONException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
        this.time = obj.optString("time");
        this.total_appear = obj.optString("total_appear");
        this.rank = obj.optString("rank");
        this.marks = obj.optString("marks");
        this.percentage = obj.optString("percentage");
        // Always created, so getSection_marks returns an empty list rather than null when
        // "section_marks" is missing or empty.
        this.section_marks = new ArrayList<>();
        JSONArray array = obj.optJSONArray("section_marks");
        if (array != null && array.length() > 0) {
            for (int i = 0; i < array.length(); i++) {
                this.section_marks.add(new Sections(array.optJSONObject(i)));
            }
        }
    }

    public String getShow_analysis() {
        return show_analysis;
    }

    public void setShow_analysis(String show_analysis) {
        this.show_analysis = show_analysis;
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public String getTestName() {
        return testName;
    }

    public void setTestName(String testName) {
        this.testName = testName;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getAttempt() {
        return attempt;
    }

    public void setAttempt(String attempt) {
        this.attempt = attempt;
    }

    public String getCorrect() {
        return correct;
    }

    public void setCorrect(String correct) {
        this.correct = correct;
    }

    public String getQuesNums() {
        return quesNums;
    }

    public void setQuesNums(String quesNums) {
        this.quesNums = quesNums;
    }

    public String getMax_marks() {
        return max_marks;
    }

    public void setMax_marks(String max_marks) {
        this.max_marks = max_marks;
    }

    public String getTestId() {
        return testId;
    }

    public void setTestId(String testId) {
        this.testId = testId;
    }

    public String getPaper_syllabus_title() {
        return paper_syllabus_title;
    }

    public void setPaper_syllabus_title(String paper_syllabus_title) {
        this.paper_syllabus_title = paper_syllabus_title;
    }

    public JSONObject getPaper_syllabus() {
        return paper_syllabus;
    }

    public void setPaper_syllabus(JSONObject paper_syllabus) {
        this.paper_syllabus = paper_syllabus;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public String getUnattempted() {
        return unattempted;
    }

    public void setUnattempted(String unattempted) {
        this.unattempted = unattempted;
    }

    public String getIncorrect() {
        return incorrect;
    }

    public void setIncorrect(String incorrect) {
        this.incorrect = incorrect;
    }

    public String getTotal_appear() {
        return total_appear;
    }

    public void setTotal_appear(String total_appear) {
        this.total_appear = total_appear;
    }

    public String getRank() {
        return rank;
    }

    public void setRank(String rank) {
        this.rank = rank;
    }

    public ArrayList<Sections> getSection_marks() {
        return section_marks;
    }

    public void setSection_marks(ArrayList<Sections> section_marks) {
        this.section_marks = section_marks;
    }

    public String getMarks() {
        return marks;
    }

    public void setMarks(String marks) {
        this.marks = marks;
    }

    public String getPercentage() {
        return percentage;
    }

    public void setPercentage(String percentage) {
        this.percentage = percentage;
    }

    public boolean isOpened() {
        return isOpened;
    }

    public void setOpened(boolean opened) {
        isOpened = opened;
    }
}
