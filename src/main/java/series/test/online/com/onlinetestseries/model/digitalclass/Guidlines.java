/*
 * Holds the guideline section of DigitalClassData: a title string and a list of description
 * strings, read by Gson from hyphenated keys.
 */
package series.test.online.com.onlinetestseries.model.digitalclass;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class Guidlines {

    @SerializedName("guideline-title")
    private String guidelineTitle;

    /**
     * Keeps the JSON array order, one string per element; null if the key is absent.
     */
    @SerializedName("guideline-desc")
    private ArrayList<String> guidelineDesc;

    public String getGuidelineTitle() {
        return guidelineTitle;
    }

    public void setGuidelineTitle(String guidelineTitle) {
        this.guidelineTitle = guidelineTitle;
    }

    public ArrayList<String> getGuidelineDesc() {
        return guidelineDesc;
    }

    public void setGuidelineDesc(ArrayList<String> guidelineDesc) {
        this.guidelineDesc = guidelineDesc;
    }
}
