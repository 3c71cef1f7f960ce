/*
 * Gson model for one entry of a peer comparison breakup: a name, summary figures, and four
 * histograms, each paired with a title string. Each field is filled from the JSON key in its
 * SerializedName annotation and stays null when that key is absent. The accessors only read and
 * write fields. The class enforces no rule linking the figures, histograms and titles, so any
 * consistency among them comes from the JSON itself.
 */
package series.test.online.com.onlinetestseries.model.peercomparison;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class PeerBreakup {
    @SerializedName("name")
    private String name;
    /**
     * Every summary figure from here to user_count is kept as string text. A caller doing
     * arithmetic must parse it and handle null or non-numeric text itself. A JSON number is still
     * accepted, because Gson turns a number token into its string text.
     */
    @SerializedName("score")
    private String score;
    @SerializedName("neg_marks")
    private String neg_marks;
    @SerializedName("time_taken")
    private String time_taken;
    @SerializedName("marks")
    private String marks;
    @SerializedName("max_marks")
    private String max_marks;
    @SerializedName("correct")
    private String correct;
    @SerializedName("incorrect")
    private String incorrect;
    @SerializedName("unattempted")
    private String unattempted;
    @SerializedName("unevaluate")
    private String unevaluate;
    @SerializedName("user_count")
    private String user_count;

    /**
     * Three of the four histograms hold SimpleScore items. The one at accuracy_marks_histogram
     * holds AccuracyScore items, each carrying its own name and score_array, so it nests one list
     * deeper.
     */
    @SerializedName("score_histogram")
    private ArrayList<SimpleScore> score_histogram;
    @SerializedName("accuracy_marks_histogram")
    private ArrayList<AccuracyScore> accuracy_marks_histogram;
    @SerializedName("neg_marks_histogram")
    private ArrayList<SimpleScore> neg_marks_histogram;
    @SerializedName("time_histogram")
    private ArrayList<SimpleScore> time_histogram;

    /**
     * Each title below belongs to the histogram with the same prefix above. They are separate
     * keys, so a title can be present while its list is null or empty, and the reverse.
     */
    @SerializedName("score_histogram_title")
    private String score_histogram_title;
    @SerializedName("accuracy_marks_histogram_title")
    private String accuracy_marks_histogram_title;
    @SerializedName("neg_marks_histogram_title")
    private String neg_marks_histogram_title;
    @SerializedName("time_histogram_title")
    private String time_histogram_title;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getScore() {
        return score;
    }

    public void setScore(String score) {
        this.score = score;
    }

    public String getNeg_marks() {
        return neg_marks;
    }

    public void setNeg_marks(String neg_marks) {
        this.neg_marks = neg_marks;
    }

    public String getTime_taken() {
        return time_taken;
    }

    public void setTime_taken(String time_taken) {
        this.time_taken = time_taken;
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

    public String getCorrect() {
        return correct;
    }

    public void setCorrect(String correct) {
        this.correct = correct;
    }

    public String getIncorrect() {
        return incorrect;
    }

    public void setIncorrect(String incorrect) {
        this.incorrect = incorrect;
    }

    public String getUnattempted() {
        return unattempted;
    }

    public void setUnattempted(String unattempted) {
        this.unattempted = unattempted;
    }

    public String getUnevaluate() {
        return unevaluate;
    }

    public void setUnevaluate(String unevaluate) {
        this.unevaluate = unevaluate;
    }

    public String getUser_count() {
        return user_count;
    }

    public void setUser_count(String user_count) {
        this.user_count = user_count;
    }

    public String getScore_histogram_title() {
        return score_histogram_title;
    }

    public void setScore_histogram_title(String score_histogram_title) {
        this.score_histogram_title = score_histogram_title;
    }

    public String getNeg_marks_histogram_title() {
        return neg_marks_histogram_title;
    }

    public void setNeg_marks_histogram_title(String neg_marks_histogram_title) {
        this.neg_marks_histogram_title = neg_marks_histogram_title;
    }

    public String getAccuracy_marks_histogram_title() {
        return accuracy_marks_histogram_title;
    }

    public void setAccuracy_marks_histogram_title(String accuracy_marks_histogram_title) {
        this.accuracy_marks_histogram_title = accuracy_marks_histogram_title;
    }

    public String getTime_histogram_title() {
        return time_histogram_title;
    }

    public void setTime_histogram_title(String time_histogram_title) {
        this.time_histogram_title = time_histogram_title;
    }

    /**
     * Returns the stored list itself, not a copy, so adding to or removing from it changes this
     * object. The same holds for the other histogram getters, and the setters keep the caller's
     * list rather than copying it.
     */
    public ArrayList<SimpleScore> getScore_histogram() {
        return score_histogram;
    }

    public void setScore_histogram(ArrayList<SimpleScore> score_histogram) {
        this.score_histogram = score_histogram;
    }

    /**
     * Reading every value here takes a loop over the items and then a loop over each item's
     * getScore_array(), and either level may be null.
     */
    public ArrayList<AccuracyScore> getAccuracy_marks_histogram() {
        return accuracy_marks_histogram;
    }

    public void setAccuracy_marks_histogram(ArrayList<AccuracyScore> accuracy_marks_histogram) {
        this.accuracy_marks_histogram = accuracy_marks_histogram;
    }

    public ArrayList<SimpleScore> getNeg_marks_histogram() {
        return neg_marks_histogram;
    }

    public void setNeg_marks_histogram(ArrayList<SimpleScore> neg_marks_histogram) {
        this.neg_marks_histogram = neg_marks_histogram;
    }

    public ArrayList<SimpleScore> getTime_histogram() {
        return time_histogram;
    }

    public void setTime_histogram(ArrayList<SimpleScore> time_histogram) {
        this.time_histogram = time_histogram;
    }
}
