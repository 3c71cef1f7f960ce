/*
 * Gson-mapped subject entry nested under Package, holding identity strings, a list of Topic
 * entries and four boxed integer totals read from the same JSON object. Getters and setters pass
 * values straight through with no derivation. The totals are therefore whatever the JSON supplied,
 * not sums computed from the topic list here.
 */
package series.test.online.com.onlinetestseries.learningindex.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class Subject {

    @SerializedName("subject_name")
    @Expose
    private String subjectName;
    @SerializedName("subject_id")
    @Expose
    private String subjectId;

    @SerializedName("subject_grade")
    @Expose
    private String subjectGrade;
    @SerializedName("topic")
    @Expose
    private List<Topic> topic = null;

    /**
     * Boxed Integer, so a missing or null JSON value leaves it null. Unboxing it into an int then
     * throws NullPointerException, and the same holds for the three sums below.
     */
    @SerializedName("lindex_sum")
    @Expose
    private Integer lindexSum;

    @SerializedName("mlindex_sum")
    @Expose
    private Integer mlindexSum;

    @SerializedName("correct_cnt_sum")
    @Expose
    private Integer correctCntSum;

    @SerializedName("total_cnt_sum")
    @Expose
    private Integer totalCntSum;


    public String getSubjectName() {
        return subjectName;
    }

    public void setSubjectName(String subjectName) {
        this.subjectName = subjectName;
    }

    public String getSubjectId() {
        return subjectId;
    }

    public void setSubjectId(String subjectId) {
        this.subjectId = subjectId;
    }

    public String getSubjectGrade() {
        return subjectGrade;
    }

    public void setSubjectGrade(String subjectGrade) {
        this.subjectGrade = subjectGrade;
    }

    public List<Topic> getTopic() {
        return topic;
    }

    public void setTopic(List<Topic> topic) {
        this.topic = topic;
    }

    public Integer getLindexSum() {
        return lindexSum;
    }

    public void setLindexSum(Integer lindexSum) {
        this.lindexSum = lindexSum;
    }

    public Integer getMlindexSum() {
        return mlindexSum;
    }

    public void setMlindexSum(Integer mlindexSum) {
        this.mlindexSum = mlindexSum;
    }

    public Integer getCorrectCntSum() {
        return correctCntSum;
    }

    public void setCorrectCntSum(Integer correctCntSum) {
        this.correctCntSum = correctCntSum;
    }

    public Integer getTotalCntSum() {
        return totalCntSum;
    }

    public void setTotalCntSum(Integer totalCntSum) {
        this.totalCntSum = totalCntSum;
    }
}
