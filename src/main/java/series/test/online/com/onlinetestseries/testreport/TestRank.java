/*
 * Holds a package's overall rank summary: rank, marks, maximum marks, exam name, short name, and a
 * performance value with its title. The constructor copies each value from the JSON object as a
 * string; the getters and setters only read and replace those fields.
 */
package series.test.online.com.onlinetestseries.testreport;

import org.json.JSONObject;

public class TestRank {
    private String rank;
    private String marks;
    private String max_marks;
    private String exam_name;
    private String sort_name;
    private String performance;
    private String performance_title;

    public TestRank(JSONObject obj) {
        // A null object is accepted and leaves every field null. ReportData relies on this, since
        // it passes optJSONObject("test_ranks"), which is null when that key is missing. With an
        // object present, missing keys become empty strings instead, so null versus "" tells the
        // two cases apart.
        if (obj != null) {
            this.rank = obj.optString("rank");
            this.marks = obj.optString("marks");
            this.max_marks = obj.optString("max_marks");
            this.exam_name = obj.optString("exam_name");
            this.sort_name = obj.optString("sort_name");
            this.performance = obj.optString("performance");
            this.performance_title = obj.optString("performance_title");
        }
    }

    public String getRank() {
        return rank;
    }

    public void setRank(String rank) {
        this.rank = rank;
    }

    public String getMarks() {
        return marks;
    }

    public void setMarks(String marks) {
        this.marks = marks;
    }

    public String getMax_marks() {
        return max_marks;
    }

    public void setMax_marks(String max_marks) {
        this.max_marks = max_marks;
    }

    public String getExam_name() {
        return exam_name;
    }

    public void setExam_name(String exam_name) {
        this.exam_name = exam_name;
    }

    public String getSort_name() {
        return sort_name;
    }

    public void setSort_name(String sort_name) {
        this.sort_name = sort_name;
    }

    public String getPerformance() {
        return performance;
    }

    public void setPerformance(String performance) {
        this.performance = performance;
    }

    public String getPerformance_title() {
        return performance_title;
    }

    public void setPerformance_title(String performance_title) {
        this.performance_title = performance_title;
    }

}
