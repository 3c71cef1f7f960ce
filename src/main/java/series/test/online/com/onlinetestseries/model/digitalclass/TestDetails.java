/*
 * Flat model of six string fields that Gson fills from matching snake_case JSON keys, each with a
 * plain getter and setter.
 */
package series.test.online.com.onlinetestseries.model.digitalclass;

import com.google.gson.annotations.SerializedName;

public class TestDetails {

    /**
     * The identifier is kept as text, so a value such as "007" passes through unchanged; absent
     * keys leave every field null.
     */
    @SerializedName("id")
    private String id;

    @SerializedName("content_name")
    private String content_name;

    @SerializedName("syllabus_title")
    private String syllabus_title;

    @SerializedName("syllabus_file")
    private String syllabus_file;

    /**
     * Both values stay raw strings; no date or duration parsing happens here, so any format checks
     * or comparisons fall to the caller.
     */
    @SerializedName("enable_on")
    private String enable_on;

    @SerializedName("valid_for")
    private String valid_for;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getContent_name() {
        return content_name;
    }

    public void setContent_name(String content_name) {
        this.content_name = content_name;
    }

    public String getSyllabus_title() {
        return syllabus_title;
    }

    public void setSyllabus_title(String syllabus_title) {
        this.syllabus_title = syllabus_title;
    }

    public String getSyllabus_file() {
        return syllabus_file;
    }

    public void setSyllabus_file(String syllabus_file) {
        this.syllabus_file = syllabus_file;
    }

    public String getEnable_on() {
        return enable_on;
    }

    public void setEnable_on(String enable_on) {
        this.enable_on = enable_on;
    }

    public String getValid_for() {
        return valid_for;
    }

    public void setValid_for(String valid_for) {
        this.valid_for = valid_for;
    }
}
