/*
 * Holds the welcome section of DigitalClassData: a title, an image string and a description, each
 * mapped from a hyphenated JSON key.
 */
package series.test.online.com.onlinetestseries.model.digitalclass;

import com.google.gson.annotations.SerializedName;

public class Welcome {

    @SerializedName("welcome-title")
    private String welcomeTitle;

    @SerializedName("welcome-img")
    private String welcomeImg;

    /**
     * The key is "welcome-desc" while the field and its accessors use the shorter welcomeDsc; the
     * field can be renamed without breaking decoding because Gson matches on the annotation.
     */
    @SerializedName("welcome-desc")
    private String welcomeDsc;

    public String getWelcomeTitle() {
        return welcomeTitle;
    }

    public void setWelcomeTitle(String welcomeTitle) {
        this.welcomeTitle = welcomeTitle;
    }

    public String getWelcomeImg() {
        return welcomeImg;
    }

    public void setWelcomeImg(String welcomeImg) {
        this.welcomeImg = welcomeImg;
    }

    public String getWelcomeDsc() {
        return welcomeDsc;
    }

    public void setWelcomeDsc(String welcomeDsc) {
        this.welcomeDsc = welcomeDsc;
    }
}
