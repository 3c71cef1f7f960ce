/*
 * Holds one test section as a serializable bean. It stores the section's name, an alternate name,
 * an order value, marks, duration, header text, instruction strings keyed by String, and its
 * questions in insertion order. Plain getters and setters store and return references without
 * copying.
 */
package series.test.online.com.onlinetestseries.model;

import java.io.Serializable;
import java.util.LinkedHashMap;
import java.util.Map;

public class SectionData implements Serializable {
    public String getModifiedSectionName() {
        return modifiedSectionName;
    }

    public void setModifiedSectionName(String modifiedSectionName) {
        this.modifiedSectionName = modifiedSectionName;
    }

    public Map<String, String> getSectionInstructionsLangMap() {
        return sectionInstructionsLangMap;
    }

    public void setSectionInstructionsLangMap(Map<String, String> sectionInstructionsLangMap) {
        this.sectionInstructionsLangMap = sectionInstructionsLangMap;
    }


    /**
     * The strings and the duration start non-null (empty, "1" or zero); the question map, the
     * instruction map and the alternate name stay null until a setter runs.
     */
    private String sectionName = "";
    private String sequenceId = "1";
    private String marks = "";
    private long timeDuration = 0L;
    /**
     * LinkedHashMap keeps questions in the order they were put. Serializing a section also
     * serializes each QuestionData, so that type must be serializable too.
     */
    private LinkedHashMap<String, QuestionData> questions;
    private String header = "";
    private Map<String, String> sectionInstructionsLangMap;
    private String modifiedSectionName;

    public String getSectionName() {
        return sectionName;
    }

    public void setSectionName(String sectionName) {
        this.sectionName = sectionName;
    }

    public String getSequenceId() {
        return sequenceId;
    }

    public void setSequenceId(String sequenceId) {
        this.sequenceId = sequenceId;
    }

    public String getMarks() {
        return marks;
    }

    public void setMarks(String marks) {
        this.marks = marks;
    }

    public long getTimeDuration() {
        return timeDuration;
    }

    public void setTimeDuration(long timeDuration) {
        this.timeDuration = timeDuration;
    }

    public LinkedHashMap<String, QuestionData> getQuestions() {
        return questions;
    }

    public void setQuestions(LinkedHashMap<String, QuestionData> questions) {
        this.questions = questions;
    }

    public String getHeader() {
        return header;
    }

    public void setHeader(String header) {
        this.header = header;
    }


}
