/*
 * Gson fills it from one topic object of the reply: the id and texts are strings, the tick state
 * is a primitive and the weight a nullable number.
 */
package series.test.online.com.onlinetestseries.syllabusmeter;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * One topic of a syllabus meter subject. checkbox and status change as the student ticks the
 * topic; weightage is what it adds to the subject's completed weightage.
 */
public class Topic {

    @SerializedName("topic")
    @Expose
    private String topic;
    @SerializedName("topic_id")
    @Expose
    private String topicId;
    @SerializedName("status")
    @Expose
    private String status;
    /**
     * A primitive boolean, so a missing "checkbox" key leaves it false, while a missing weightage
     * stays null.
     */
    @SerializedName("checkbox")
    @Expose
    private boolean checkbox;
    @SerializedName("weightage")
    @Expose
    private Double weightage;

    public String getTopic() {
        return topic;
    }

    public void setTopic(String topic) {
        this.topic = topic;
    }

    public String getTopicId() {
        return topicId;
    }

    public void setTopicId(String topicId) {
        this.topicId = topicId;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public boolean getCheckbox() {
        return checkbox;
    }

    public void setCheckbox(boolean checkbox) {
        this.checkbox = checkbox;
    }

    /**
     * Can return null; unboxing it, e.g. in a sum of weights, then throws NullPointerException.
     */
    public Double getWeightage() {
        return weightage;
    }

    public void setWeightage(Double weightage) {
        this.weightage = weightage;
    }

}
