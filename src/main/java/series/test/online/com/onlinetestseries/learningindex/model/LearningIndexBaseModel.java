/*
 * Gson fills both fields by the names in @SerializedName. @Expose matters only when Gson is built
 * to honour it.
 */
package series.test.online.com.onlinetestseries.learningindex.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * Gson model of the learning index response; the packages are the "package" array, held in
 * aPackage because package is a Java keyword.
 */
public class LearningIndexBaseModel {

    @SerializedName("status")
    @Expose
    private String status;
    @SerializedName("package")
    @Expose
    private List<Package> aPackage = null;

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public List<Package> getAPackage() {
        return aPackage;
    }

    public void setAPackage(List<Package> aPackage) {
        this.aPackage = aPackage;
    }
}
