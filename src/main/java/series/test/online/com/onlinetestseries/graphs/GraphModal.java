/*
 * A plain holder filled through setters, one instance per chart topic.
 */
package series.test.online.com.onlinetestseries.graphs;

/**
 * One topic of a section's performance chart: its marks and the time spent on it.
 */
public class GraphModal {

    private String topicName;
    /**
     * marks and time are doubles, so fractional values are kept as given; both stay 0.0 when their
     * setter is never called.
     */
    private double marks;
    private double time;
    private boolean goodTopic;

    public String getTopicName() {
        return topicName;
    }

    public void setTopicName(String topicName) {
        this.topicName = topicName;
    }

    public double getMarks() {
        return marks;
    }

    public void setMarks(double marks) {
        this.marks = marks;
    }

    public double getTime() {
        return time;
    }

    public void setTime(double time) {
        this.time = time;
    }

    public void setGoodTopic(boolean goodTopic) {
        this.goodTopic = goodTopic;
    }
}
