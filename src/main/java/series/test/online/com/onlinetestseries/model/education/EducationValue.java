/*
 * Built by hand rather than by Gson, since no field carries an annotation: the caller fills key,
 * value and exam lists through the setters. value has a setter but no getter, so toString is the
 * only way to read it back.
 */
package series.test.online.com.onlinetestseries.model.education;

/**
 * One option of an education field: the key sent to the server, the value shown in the spinner
 * (through toString) and the exam lists that go with it, if any.
 */
public class EducationValue {
    private String key;
    private String value;
    /**
     * null for an option that carries no exams, so a caller checks it before reading its lists.
     */
    private ExamList examList;

    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public void setValue(String value) {
        this.value = value;
    }

    public ExamList getExamList() {
        return examList;
    }

    public void setExamList(ExamList examList) {
        this.examList = examList;
    }

    /**
     * The spinner adapter shows each option by its toString, so this is the display value.
     */
    @Override
    public String toString() {
        // Returns null until setValue has been called.
        return value;
    }
}
