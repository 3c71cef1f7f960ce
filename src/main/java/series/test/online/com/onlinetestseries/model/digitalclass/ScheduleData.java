/*
 * Top of a three-level tree that Gson reads: each centre holds PackageDetails, and each package
 * holds TestDetails.
 */
package series.test.online.com.onlinetestseries.model.digitalclass;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

/**
 * One centre of a stream's schedule, shown by its name in the centre spinner, with the packages
 * it offers.
 */
public class ScheduleData {

    @SerializedName("center_name")
    private String center_name;

    @SerializedName("package_details")
    private ArrayList<PackageDetails> package_details;

    public String getCenter_name() {
        return center_name;
    }

    public void setCenter_name(String center_name) {
        this.center_name = center_name;
    }

    /**
     * Returns the list Gson built. It is null when package_details is missing, so a caller must
     * check it before looping over it.
     */
    public ArrayList<PackageDetails> getPackage_details() {
        return package_details;
    }

    public void setPackage_details(ArrayList<PackageDetails> package_details) {
        this.package_details = package_details;
    }
}
