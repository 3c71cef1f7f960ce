/*
 * Every field is a String except syllabus_details, which Gson fills with AiootSyllabus entries.
 * Nothing is parsed or checked here, so times, years and status stay as the server's text, and any
 * key that is absent leaves its field null.
 */
package series.test.online.com.onlinetestseries.aioot;

import java.util.ArrayList;

/**
 * Gson model for one "test_details" entry. Field names are the JSON keys, so renaming a field
 * breaks the mapping.
 */
public class AiootTest {

    private String content_name;
    private String allowd_classes;
    private String end_year;
    private String enable_on;
    /**
     * start_time and close_time are kept as text, so any comparison requires the caller to parse
     * them first.
     */
    private String start_time;
    private String close_time;
    private String status;
    /**
     * When the key is absent this list is null, not empty.
     */
    private ArrayList<AiootSyllabus> syllabus_details;

    public String getContent_name() {
        return content_name;
    }

    public void setContent_name(String content_name) {
        this.content_name = content_name;
    }

    public String getAllowd_classes() {
        return allowd_classes;
    }

    public void setAllowd_classes(String allowd_classes) {
        this.allowd_classes = allowd_classes;
    }

    public String getEnd_year() {
        return end_year;
    }

    public void setEnd_year(String end_year) {
        this.end_year = end_year;
    }

    public String getEnable_on() {
        return enable_on;
    }

    public void setEnable_on(String enable_on) {
        this.enable_on = enable_on;
    }

    public String getStart_time() {
        return start_time;
    }

    public void setStart_time(String start_time) {
        this.start_time = start_time;
    }

    public String getClose_time() {
        return close_time;
    }

    public void setClose_time(String close_time) {
        this.close_time = close_time;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public ArrayList<AiootSyllabus> getSyllabus_details() {
        return syllabus_details;
    }

    /**
     * Stores the caller's list itself, so later changes the caller makes to that list show through
     * this object.
     */
    public void setSyllabus_details(ArrayList<AiootSyllabus> syllabus_details) {
        this.syllabus_details = syllabus_details;
    }
}
