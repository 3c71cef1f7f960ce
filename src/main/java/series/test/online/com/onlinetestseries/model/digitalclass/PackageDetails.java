/*
 * Middle level of a nesting that Gson reads: each ScheduleData holds a list of these, and each of
 * these holds its own TestDetails.
 */
package series.test.online.com.onlinetestseries.model.digitalclass;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

/**
 * One package offered for a centre, shown by its name in the centre spinner, with its tests.
 */
public class PackageDetails {

    @SerializedName("package_name")
    private String package_name;

    @SerializedName("test_details")
    private ArrayList<TestDetails> test_details;

    public String getPackage_name() {
        return package_name;
    }

    public void setPackage_name(String package_name) {
        this.package_name = package_name;
    }

    /**
     * test_details has no setter, so outside Gson this list is only read. It is null when the key
     * is missing.
     */
    public ArrayList<TestDetails> getTest_details() {
        return test_details;
    }
}
