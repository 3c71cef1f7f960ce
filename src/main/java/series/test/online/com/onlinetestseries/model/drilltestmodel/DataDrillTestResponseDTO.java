/*
 * Holds a drill test response body: a nested TestListingDrillTestResponseDTO plus texts, an
 * activation flag and a package id, all decoded by Gson from snake_case keys. Implementing
 * Serializable lets it be written with Java serialization, which also walks the nested listing and
 * its entries; both of those types implement Serializable too. toString prints every field under
 * its JSON key.
 */
package series.test.online.com.onlinetestseries.model.drilltestmodel;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

@SuppressWarnings("unused")
public class DataDrillTestResponseDTO implements Serializable {

    @SerializedName("test_listing")
    private TestListingDrillTestResponseDTO testListing;

    @SerializedName("sub_title")
    private String subTitle;

    @SerializedName("detailed_text")
    private String detailedText;

    /**
     * Defaults to false when the key is missing. The accessors are named setIsActivated and
     * isIsActivated, and callers or bean tools must use those exact names.
     */
    @SerializedName("is_activated")
    private boolean isActivated;

    @SerializedName("activate_button_text")
    private String activateButtonText;

    @SerializedName("package_id")
    private String packageId;

    public void setTestListing(TestListingDrillTestResponseDTO testListing) {
        this.testListing = testListing;
    }

    public TestListingDrillTestResponseDTO getTestListing() {
        return testListing;
    }

    public void setSubTitle(String subTitle) {
        this.subTitle = subTitle;
    }

    public String getSubTitle() {
        return subTitle;
    }

    public void setDetailedText(String detailedText) {
        this.detailedText = detailedText;
    }

    public String getDetailedText() {
        return detailedText;
    }

    public void setIsActivated(boolean isActivated) {
        this.isActivated = isActivated;
    }

    public boolean isIsActivated() {
        return isActivated;
    }

    public void setActivateButtonText(String activateButtonText) {
        this.activateButtonText = activateButtonText;
    }

    public String getActivateButtonText() {
        return activateButtonText;
    }

    public void setPackageId(String packageId) {
        this.packageId = packageId;
    }

    public String getPackageId() {
        return packageId;
    }

    /**
     * Concatenation prints null fields as 'null' and the nested listing through its own toString;
     * for example, isActivated false and packageId null give ",is_activated = 'false',package_id =
     * 'null'".
     */
    @Override
    public String toString() {
        return
                "DataDrillTestResponseDTO{" +
                        "test_listing = '" + testListing + '\'' +
                        ",sub_title = '" + subTitle + '\'' +
                        ",detailed_text = '" + detailedText + '\'' +
                        ",is_activated = '" + isActivated + '\'' +
                        ",activate_button_text = '" + activateButtonText + '\'' +
                        ",package_id = '" + packageId + '\'' +
                        "}";
    }
}
