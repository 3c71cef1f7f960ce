/*
 * Top level of the reply. Gson fills status as text and builds the nested SocialMedia from the key
 * "links" into a field with a different name.
 */
package series.test.online.com.onlinetestseries;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Social media response read by Gson; the links are the "links" object, null when it is absent.
 */
public class SocialMediaBaseModel {

    @SerializedName("status")
    @Expose
    private String status;

    @SerializedName("links")
    @Expose
    private SocialMedia socialMediaLinks;

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public SocialMedia getSocialMediaLinks() {
        return socialMediaLinks;
    }

    public void setSocialMediaLinks(SocialMedia socialMediaLinks) {
        this.socialMediaLinks = socialMediaLinks;
    }
}
