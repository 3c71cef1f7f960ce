/*
 * Reads its one value by hand from an org.json object in the constructor rather than through Gson.
 */
package series.test.online.com.onlinetestseries.model.leaderboard;

import org.json.JSONObject;

/**
 * The "all_marks" object of a leaderboard row; actMarks is the total marks scored, an empty string
 * when the key is missing.
 */
public class AllMarks {

    private String actMarks;

    public AllMarks(JSONObject jsonObject) {
        // jsonObject must not be null. optString turns a number into its text, e.g. 45 becomes
        // "45".
        this.actMarks = jsonObject.optString("act_marks");
    }

    public String getActMarks() {
        return actMarks;
    }

    public void setActMarks(String actMarks) {
        this.actMarks = actMarks;
    }
}
