/*
 * Holds one drill-test package entry as nine string fields that can be filled from a JSON object
 * or rebuilt from a Parcel, so the entry can be passed between Android components. The JSON
 * constructor is one way in. writeToParcel and the Parcel constructor form a matched pair that
 * must agree on field order. Getters and setters pass each value through unchanged, with no
 * validation or conversion.
 */
package series.test.online.com.onlinetestseries.drilltest;

import android.os.Parcel;
import android.os.Parcelable;

import org.json.JSONObject;

public class DrillTestData implements Parcelable {
    private String id;
    private String type;
    private String packageDetails;
    /**
     * The activation flag is kept as the text the JSON supplies, so callers compare strings rather
     * than test a boolean.
     */
    private String isActivated;
    private String domainName;
    private String activateButtonText;
    private String activateButtonUrl;
    private String learnmoreButtonText;
    private String learnmoreButtonUrl;

    /**
     * Reads the nine strings in exactly the order writeToParcel writes them. Reordering, adding or
     * removing a field in only one of the two methods shifts every later value into the wrong
     * field.
     */
    protected DrillTestData(Parcel in) {
        id = in.readString();
        type = in.readString();
        packageDetails = in.readString();
        isActivated = in.readString();
        domainName = in.readString();
        activateButtonText = in.readString();
        activateButtonUrl = in.readString();
        learnmoreButtonText = in.readString();
        learnmoreButtonUrl = in.readString();
    }

    /**
     * Android looks up this static CREATOR to rebuild instances from a Parcel, and it delegates to
     * the protected constructor.
     */
    public static final Creator<DrillTestData> CREATOR = new Creator<DrillTestData>() {
        @Override
        public DrillTestData createFromParcel(Parcel in) {
            return new DrillTestData(in);
        }

        @Override
        public DrillTestData[] newArray(int size) {
            return new DrillTestData[size];
        }
    };

    /**
     * org.json's optString returns an empty string for a missing key, so an object without
     * "domain_name" leaves domainName as "" rather than null.
     */
    public DrillTestData(JSONObject jsonObj)
    {
        // A null argument skips every assignment and leaves all nine fields null. writeString
        // accepts null, and readString returns it as null.
        if(jsonObj!=null) {
            this.id=jsonObj.optString("id");
            this.type = jsonObj.optString("type");
            this.packageDetails = jsonObj.optString("package_details");
            this.isActivated = jsonObj.optString("is_activated");
            this.domainName = jsonObj.optString("domain_name");
            this.activateButtonText = jsonObj.optString("activate_button_text");
            this.activateButtonUrl = jsonObj.optString("activate_button_url");
            this.learnmoreButtonText = jsonObj.optString("learnmore_button_text");
            this.learnmoreButtonUrl = jsonObj.optString("learnmore_button_url");
        }
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getPackageDetails() {
        return packageDetails;
    }

    public void setPackageDetails(String packageDetails) {
        this.packageDetails = packageDetails;
    }

    public String getIsActivated() {
        return isActivated;
    }

    public String getDomainName() {
        return domainName;
    }

    public void setDomainName(String domainName) {
        this.domainName = domainName;
    }

    public void setIsActivated(String isActivated) {
        this.isActivated = isActivated;
    }

    public String getActivateButtonText() {
        return activateButtonText;
    }

    public void setActivateButtonText(String activateButtonText) {
        this.activateButtonText = activateButtonText;
    }

    public String getActivateButtonUrl() {
        return activateButtonUrl;
    }

    public void setActivateButtonUrl(String activateButtonUrl) {
        this.activateButtonUrl = activateButtonUrl;
    }

    public String getLearnmoreButtonText() {
        return learnmoreButtonText;
    }

    public void setLearnmoreButtonText(String learnmoreButtonText) {
        this.learnmoreButtonText = learnmoreButtonText;
    }

    public String getLearnmoreButtonUrl() {
        return learnmoreButtonUrl;
    }

    public void setLearnmoreButtonUrl(String learnmoreButtonUrl) {
        this.learnmoreButtonUrl = learnmoreButtonUrl;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The order here fixes the Parcel layout that the protected constructor reads back.
        dest.writeString(id);
        dest.writeString(type);
        dest.writeString(packageDetails);
        dest.writeString(isActivated);
        dest.writeString(domainName);
        dest.writeString(activateButtonText);
        dest.writeString(activateButtonUrl);
        dest.writeString(learnmoreButtonText);
        dest.writeString(learnmoreButtonUrl);
    }

    @Override
    public int describeContents() {
        // Zero declares that the contents hold no file descriptors, since every field is a plain
        // string.
        return 0;
    }
}
