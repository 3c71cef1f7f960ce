/*
 * Gson-mapped topic entry inside Subject, carrying names, ids and score fields with pass-through
 * getters and setters.
 */
package series.test.online.com.onlinetestseries.learningindex.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class Topic {

    @SerializedName("topic_name")
    @Expose
    private String topicName;
    @SerializedName("topic_id")
    @Expose
    private String topicId;
    /**
     * Typed Object, so Gson fills it with whatever shape the JSON holds: a number becomes a
     * Double, a string a String, an object a map. Callers must check the runtime type before use,
     * and the same applies to mlindex.
     */
    @SerializedName("lindex")
    @Expose
    private Object lindex;
    @SerializedName("mlindex")
    @Expose
    private Object mlindex;
    @SerializedName("accuracy")
    @Expose
    private String accuracy;
    /**
     * Kept as a string, like accuracy; parsing is left to callers.
     */
    @SerializedName("learning_index")
    @Expose
    private String learningIndex;

    public String getTopicName() {
        return topicName;
    }

    public void setTopicName(String topicName) {
        this.topicName = topicName;
    }

    public String getTopicId() {
        return topicId;
    }

    public void setTopicId(String topicId) {
        this.topicId = topicId;
    }

    public Object getLindex() {
        return lindex;
    }

    public void setLindex(Object lindex) {
        this.lindex = lindex;
    }

    public Object getMlindex() {
        return mlindex;
    }

    public void setMlindex(Object mlindex) {
        this.mlindex = mlindex;
    }

    public String getAccuracy() {
        return accuracy;
    }

    public void setAccuracy(String accuracy) {
        this.accuracy = accuracy;
    }

    public String getLearningIndex() {
        return learningIndex;
    }

    public void setLearningIndex(String learningIndex) {
        this.learningIndex = learningIndex;
    }

}
