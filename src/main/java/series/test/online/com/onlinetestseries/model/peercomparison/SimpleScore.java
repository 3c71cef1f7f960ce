/*
 * Two text fields that Gson fills from the name and score keys.
 */
package series.test.online.com.onlinetestseries.model.peercomparison;

import com.google.gson.annotations.SerializedName;

/**
 * Gson model for one bar of a histogram: its label and its value, the value kept as text as the
 * other peer models do, so callers parse it.
 */
public class SimpleScore {
    @SerializedName("name")
    private String name;
    @SerializedName("score")
    private String score;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    /**
     * Returns the raw text, null when score is missing. Float.parseFloat on it throws
     * NumberFormatException for text that is not a number and NullPointerException for null.
     */
    public String getScore() {
        return score;
    }

    public void setScore(String score) {
        this.score = score;
    }
}
