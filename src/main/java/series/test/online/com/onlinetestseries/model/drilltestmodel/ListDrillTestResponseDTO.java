/*
 * Holds one drill test entry of a listing: label, syllabus path and text, image, and an activation
 * date with its display text, all strings decoded by Gson. TestListingDrillTestResponseDTO uses
 * this type for the elements of both its "list" and "list_hide" arrays. Implementing Serializable
 * lets a whole listing be serialized, and toString prints each field under its JSON key.
 */
package series.test.online.com.onlinetestseries.model.drilltestmodel;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

@SuppressWarnings("unused")
public class ListDrillTestResponseDTO implements Serializable {

    @SerializedName("label")
    private String label;

    @SerializedName("syllabus_path")
    private String syllabusPath;

    @SerializedName("syllabus_text")
    private String syllabusText;

    @SerializedName("img")
    private String img;

    @SerializedName("activation_date_text")
    private String activationDateText;

    /**
     * activation_date is kept exactly as sent and nothing here parses it; the activation_date_text
     * beside it is a separate string, and nothing keeps the two in step.
     */
    @SerializedName("activation_date")
    private String activationDate;

    public void setLabel(String label) {
        this.label = label;
    }

    public String getLabel() {
        return label;
    }

    public void setSyllabusPath(String syllabusPath) {
        this.syllabusPath = syllabusPath;
    }

    public String getSyllabusPath() {
        return syllabusPath;
    }

    public void setSyllabusText(String syllabusText) {
        this.syllabusText = syllabusText;
    }

    public String getSyllabusText() {
        return syllabusText;
    }

    public void setImg(String img) {
        this.img = img;
    }

    public String getImg() {
        return img;
    }

    public void setActivationDateText(String activationDateText) {
        this.activationDateText = activationDateText;
    }

    public String getActivationDateText() {
        return activationDateText;
    }

    public void setActivationDate(String activationDate) {
        this.activationDate = activationDate;
    }

    public String getActivationDate() {
        return activationDate;
    }

    /**
     * Each null field prints as 'null'; for example, label "A" with no img gives "label = 'A'" and
     * "img = 'null'".
     */
    @Override
    public String toString() {
        return
                "ListDrillTestResponseDTO{" +
                        "label = '" + label + '\'' +
                        ",syllabus_path = '" + syllabusPath + '\'' +
                        ",syllabus_text = '" + syllabusText + '\'' +
                        ",img = '" + img + '\'' +
                        ",activation_date_text = '" + activationDateText + '\'' +
                        ",activation_date = '" + activationDate + '\'' +
                        "}";
    }
}
