/*
 * Gson model of one subject in the syllabus meter: its name, id, two image fields, completed and
 * total weightage, a percentage and its list of Topic entries. Each annotated field is filled from
 * the JSON key named in its @SerializedName. The percentage is its own value from the response and
 * is not worked out from the two weightages here.
 */
package series.test.online.com.onlinetestseries.syllabusmeter;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class Subject {

    @SerializedName("subject")
    @Expose
    private String subject;
    @SerializedName("subject_id")
    @Expose
    private String subjectId;
    @SerializedName("sub_img")
    @Expose
    private String subImg;
    @SerializedName("sub_img_background")
    @Expose
    private String subImgBackground;
    /**
     * The weightages and the percentage are boxed Doubles, so a missing key leaves them null, and
     * unboxing one directly would throw NullPointerException.
     */
    @SerializedName("completed_weightage")
    @Expose
    private Double completedWeightage;
    @SerializedName("total_weightage")
    @Expose
    private Double totalWeightage;
    @SerializedName("subject_percentage")
    @Expose
    private Double subjectPercentage;
    @SerializedName("topic")
    @Expose
    private List<Topic> topic = null;
    private Boolean isExpanded;

    public Boolean getExpanded() {
        return isExpanded;
    }

    public void setExpanded(Boolean expanded) {
        isExpanded = expanded;
    }

    public String getSubject() {
        return subject;
    }

    public void setSubject(String subject) {
        this.subject = subject;
    }

    public String getSubjectId() {
        return subjectId;
    }

    public void setSubjectId(String subjectId) {
        this.subjectId = subjectId;
    }

    public String getSubImg() {
        return subImg;
    }

    public void setSubImg(String subImg) {
        this.subImg = subImg;
    }

    public String getSubImgBackground() {
        return subImgBackground;
    }

    public void setSubImgBackground(String subImgBackground) {
        this.subImgBackground = subImgBackground;
    }

    public Double getCompletedWeightage() {
        return completedWeightage;
    }

    public void setCompletedWeightage(Double completedWeightage) {
        this.completedWeightage = completedWeightage;
    }

    public Double getTotalWeightage() {
        return totalWeightage;
    }

    public void setTotalWeightage(Double totalWeightage) {
        this.totalWeightage = totalWeightage;
    }

    public Double getSubjectPercentage() {
        return subjectPercentage;
    }

    public void setSubjectPercentage(Double subjectPercentage) {
        this.subjectPercentage = subjectPercentage;
    }

    public List<Topic> getTopic() {
        return topic;
    }

    public void setTopic(List<Topic> topic) {
        this.topic = topic;
    }

}
