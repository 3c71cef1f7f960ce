/*
 * Holds the heading section of DigitalClassData as two strings that Gson reads from hyphenated
 * keys, which only @SerializedName can map to Java fields.
 */
package series.test.online.com.onlinetestseries.model.digitalclass;

import com.google.gson.annotations.SerializedName;

public class Heading {

    /**
     * Only the string is stored; nothing here loads or checks the image it names.
     */
    @SerializedName("heading-title-image")
    private String headingTitleImage;

    @SerializedName("heading-desc")
    private String headingDesc;

    public String getHeadingTitleImage() {
        return headingTitleImage;
    }

    public void setHeadingTitleImage(String headingTitleImage) {
        this.headingTitleImage = headingTitleImage;
    }

    public String getHeadingDesc() {
        return headingDesc;
    }

    public void setHeadingDesc(String headingDesc) {
        this.headingDesc = headingDesc;
    }
}
