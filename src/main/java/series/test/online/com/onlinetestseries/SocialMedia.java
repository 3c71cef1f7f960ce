/*
 * A plain holder of seven link strings. Each field is tied to its JSON key by @SerializedName and
 * marked with @Expose. The getters return exactly what Gson filled in, with no defaults, so each
 * caller checks each link for null itself. The setters let code build or change the links without
 * any JSON.
 */
package series.test.online.com.onlinetestseries;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Social media links of the "links" object, read by Gson. A link stays null when its key is
 * absent, and the settings screen then shows its coming-soon toast.
 */
public class SocialMedia {

    @SerializedName("facebook")
    @Expose
    private String facebook;

    @SerializedName("twitter")
    @Expose
    private String twitter;

    @SerializedName("linkedin")
    @Expose
    private String linkedin;

    @SerializedName("instagram")
    @Expose
    private String instagram;

    @SerializedName("youtube")
    @Expose
    private String youtube;

    /**
     * The getter and setter names keep the key's underscore.
     */
    @SerializedName("exam_updates")
    @Expose
    private String exam_updates;

    @SerializedName("ntsehelpline")
    @Expose
    private String ntsehelpline;

    public String getFacebook() {
        return facebook;
    }

    public void setFacebook(String facebook) {
        this.facebook = facebook;
    }

    public String getTwitter() {
        return twitter;
    }

    public void setTwitter(String twitter) {
        this.twitter = twitter;
    }

    public String getLinkedin() {
        return linkedin;
    }

    public void setLinkedin(String linkedin) {
        this.linkedin = linkedin;
    }

    public String getInstagram() {
        return instagram;
    }

    public void setInstagram(String instagram) {
        this.instagram = instagram;
    }

    public String getYoutube() {
        return youtube;
    }

    public void setYoutube(String youtube) {
        this.youtube = youtube;
    }

    public String getExam_updates() {
        return exam_updates;
    }

    public void setExam_updates(String exam_updates) {
        this.exam_updates = exam_updates;
    }

    public String getNtsehelpline() {
        return ntsehelpline;
    }

    public void setNtsehelpline(String ntsehelpline) {
        this.ntsehelpline = ntsehelpline;
    }
}
