/*
 * The top level of the syllabus meter reply as Gson parses it: a status string and the list of
 * packages, each parsed into a PackageArray. Both stay null when their key is absent.
 */
package series.test.online.com.onlinetestseries.syllabusmeter;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * Gson model of the syllabus meter response; one PackageArray per package under "package_array".
 */
public class SyllabusMeterBaseModel {

    @SerializedName("status")
    @Expose
    private String status;
    @SerializedName("package_array")
    @Expose
    private List<PackageArray> packageArray = null;

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public List<PackageArray> getPackageArray() {
        return packageArray;
    }

    public void setPackageArray(List<PackageArray> packageArray) {
        this.packageArray = packageArray;
    }
}
