/*
 * Holds one section's result from a test report: its name, maximum marks and obtained marks, all
 * kept as strings from a JSON object.
 */
package series.test.online.com.onlinetestseries.testreport;

import org.json.JSONObject;

public class Sections {
    private String section;
    private String max_marks;
    private String obt_marks;

    /**
     * Missing keys become empty strings, and a null obj throws NullPointerException.
     */
    public Sections(JSONObject obj) {
        this.section = obj.optString("section");
        this.max_marks = obj.optString("max_marks");
        this.obt_marks = obj.optString("obt_marks");
    }

    public String getSection() {
        return section;
    }

    public void setSection(String section) {
        this.section = section;
    }

    public String getMax_marks() {
        return max_marks;
    }

    public void setMax_marks(String max_marks) {
        this.max_marks = max_marks;
    }

    public String getObt_marks() {
        return obt_marks;
    }

    public void setObt_marks(String obt_marks) {
        this.obt_marks = obt_marks;
    }
}
