/*
 * Plain Serializable holder whose accessors only pass values through; a field stays null when its
 * key is absent from the JSON.
 */
package series.test.online.com.onlinetestseries.model;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * One "capture_details" entry read by Gson: a package, its exam name and the input fields to
 * capture for it. Field names are the JSON keys.
 */
public class ExamAppearingFor implements Serializable {

    private String package_id;
    private String exam_name;
    /**
     * Null, not an empty list, when the entry has no "fields" key, so callers check before
     * iterating.
     */
    private ArrayList<Fields> fields;

    public String getPackage_id() {
        return package_id;
    }

    public void setPackage_id(String package_id) {
        this.package_id = package_id;
    }

    public String getExam_name() {
        return exam_name;
    }

    public void setExam_name(String exam_name) {
        this.exam_name = exam_name;
    }

    public ArrayList<Fields> getFields() {
        return fields;
    }

    public void setFields(ArrayList<Fields> fields) {
        this.fields = fields;
    }
}
