/*
 * A pair of strings that Gson fills by matching field names. AiootTest holds a list of these as
 * its syllabus_details.
 */
package series.test.online.com.onlinetestseries.aioot;

/**
 * Gson model for one "syllabus_details" entry: a section and its syllabus text. Field names are
 * the JSON keys.
 */
public class AiootSyllabus {

    private String section;
    private String syllabus;

    public String getSection() {
        return section;
    }

    public void setSection(String section) {
        this.section = section;
    }

    public String getSyllabus() {
        return syllabus;
    }

    public void setSyllabus(String syllabus) {
        this.syllabus = syllabus;
    }
}
