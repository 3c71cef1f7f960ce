/*
 * Hand-filled model of one exam choice with two boolean flags. Its identity is the key alone
 * through equals and hashCode, so lists and hash sets treat exams with the same key as one entry,
 * whatever their flags or display text.
 */
package series.test.online.com.onlinetestseries.model.education;

/**
 * One exam the student may prepare for: its key, its display value, whether it is ticked and
 * whether it is a main exam or a relevant one.
 */
public class Exam {
    private String key;
    private String value;
    private boolean isSelected;
    private boolean isMainExam;

    public String getKey() {
        return key;
    }

    /**
     * Changing the key of an exam already held in a HashSet or HashMap changes its hash, and that
     * collection then no longer finds it.
     */
    public void setKey(String key) {
        this.key = key;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }

    public boolean isSelected() {
        return isSelected;
    }

    /**
     * The flags take no part in hashCode, so ticking or unticking an exam held in a hash set
     * leaves it findable.
     */
    public void setSelected(boolean selected) {
        isSelected = selected;
    }

    public boolean isMainExam() {
        return isMainExam;
    }

    public void setMainExam(boolean mainExam) {
        isMainExam = mainExam;
    }

    /**
     * Exams are the same exam when their keys match, so a copy finds its original in a list and a
     * relevant exam that is also a main exam is listed once.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof Exam)) return false;
        Exam exam = (Exam) o;
        // Only the keys are compared, and two null keys count as equal. A ticked copy therefore
        // equals the unticked original, e.g. two exams keyed "7" match even if only one has
        // isSelected set.
        return key != null ? key.equals(exam.key) : exam.key == null;
    }

    @Override
    public int hashCode() {
        // Matches equals: equal keys give equal hashes, and a null key hashes to 0.
        return key != null ? key.hashCode() : 0;
    }
}
