/*
 * Stores parsed resume state through plain accessors. The maps are LinkedHashMaps, so iteration
 * follows the order in which the parser inserted questions and sections. The setters keep the
 * given map objects, so later changes to them show here too.
 */
package series.test.online.com.onlinetestseries.model;

import java.util.LinkedHashMap;

/**
 * Saved state of a test being resumed, parsed from "resume_data": per-question answers and
 * statuses keyed by question id, time taken per section keyed by section name, the total time
 * taken and the current question's sequence id.
 */
public class ResumeData {

    /**
     * Null until the parser sets it, so callers check before looking up a question id.
     */
    private LinkedHashMap<String, QueData> resumeQueDataMap;
    private LinkedHashMap<String, String> sectionTimeMap;
    /**
     * A primitive that starts at 0 when no total is set.
     */
    private long timeTaken;
    /**
     * Kept as a String id, so it is compared with question sequence ids as text.
     */
    private String currentQuestion;

    public LinkedHashMap<String, QueData> getResumeQueDataMap() {
        return resumeQueDataMap;
    }

    public void setResumeQueDataMap(LinkedHashMap<String, QueData> resumeQueDataMap) {
        this.resumeQueDataMap = resumeQueDataMap;
    }

    public LinkedHashMap<String, String> getSectionTimeMap() {
        return sectionTimeMap;
    }

    public void setSectionTimeMap(LinkedHashMap<String, String> sectionTimeMap) {
        this.sectionTimeMap = sectionTimeMap;
    }

    public long getTimeTaken() {
        return timeTaken;
    }

    public void setTimeTaken(long timeTaken) {
        this.timeTaken = timeTaken;
    }

    public String getCurrentQuestion() {
        return currentQuestion;
    }

    public void setCurrentQuestion(String currentQuestion) {
        this.currentQuestion = currentQuestion;
    }

    /**
     * One saved question; flag holds the question status code worked out by the parser.
     */
    public static class QueData {

        /**
         * Every value is kept as a String, the way it came from the saved data.
         */
        private String id;
        private String answer;
        private String marks;
        private String timeTaken;
        /**
         * Null until the parser sets a status code.
         */
        private String flag;

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public String getAnswer() {
            return answer;
        }

        public void setAnswer(String answer) {
            this.answer = answer;
        }

        public void setMarks(String marks) {
            this.marks = marks;
        }

        public String getTimeTaken() {
            return timeTaken;
        }

        public void setTimeTaken(String timeTaken) {
            this.timeTaken = timeTaken;
        }

        public String getFlag() {
            return flag;
        }

        public void setFlag(String flag) {
            this.flag = flag;
        }
    }
}
