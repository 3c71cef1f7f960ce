/*
 * Holds the "popup_data" object of CCPModel as three strings that Gson maps from their JSON keys,
 * each with a plain getter and setter.
 */
package series.test.online.com.onlinetestseries.model.ccpmodel;

import com.google.gson.annotations.SerializedName;

public class PopupData {

    /**
     * Uses the same "package_label" key as ButtonData, but the two values are stored separately
     * and nothing here keeps them in step.
     */
    @SerializedName("package_label")
    private String package_label;

    @SerializedName("allen_student_alert")
    private String allen_student_alert;


    @SerializedName("description")
    private String description;

    public String getPackage_label() {
        return package_label;
    }

    public void setPackage_label(String package_label) {
        this.package_label = package_label;
    }

    public String getAllen_student_alert() {
        return allen_student_alert;
    }

    public void setAllen_student_alert(String allen_student_alert) {
        this.allen_student_alert = allen_student_alert;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }
}
