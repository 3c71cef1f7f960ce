/*
 * Gson model pairing a name with the list parsed from the JSON key score_array. The getter and
 * setter pass that same list object through without copying it, and the list stays null when the
 * key is absent.
 */
package series.test.online.com.onlinetestseries.model.peercomparison;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class AccuracyScore {
    @SerializedName("name")
    private String name;
    @SerializedName("score_array")
    private ArrayList<SimpleScore> score_array;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public ArrayList<SimpleScore> getScore_array() {
        return score_array;
    }

    public void setScore_array(ArrayList<SimpleScore> score_array) {
        this.score_array = score_array;
    }
}
