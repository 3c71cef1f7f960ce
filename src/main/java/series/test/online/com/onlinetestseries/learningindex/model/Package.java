/*
 * Gson-mapped holder for one package in a learning-index response. It carries plain text fields, a
 * list of Subject entries that each hold Topic entries, and two JSONObject image fields that carry
 * no mapping annotations. Each field has a getter and setter that pass values straight through
 * with no checks. Values therefore arrive either from Gson deserialization or from callers.
 * Score-like values such as grade and accuracy stay as strings, and parsing them is left to
 * callers.
 */
package series.test.online.com.onlinetestseries.learningindex.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

import org.json.JSONObject;

public class Package {

    @SerializedName("package_id")
    @Expose
    private String packageId;
    @SerializedName("package_sort_name")
    @Expose
    private String packageSortName;
    @SerializedName("package_name")
    @Expose
    private String packageName;

    @SerializedName("header_text")
    @Expose
    private String headerText;

    @SerializedName("grade")
    @Expose
    private String grade;

    private JSONObject subjectImg;
    private JSONObject subjectBackgroundImg;

    @SerializedName("accuracy")
    @Expose
    private String accuracy;
    @SerializedName("subject")
    @Expose
    private List<Subject> subject = null;

    public String getPackageId() {
        return packageId;
    }

    public void setPackageId(String packageId) {
        this.packageId = packageId;
    }

    public String getPackageSortName() {
        return packageSortName;
    }

    public void setPackageSortName(String packageSortName) {
        this.packageSortName = packageSortName;
    }

    public String getPackageName() {
        return packageName;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    public String getHeaderText() {
        return headerText;
    }

    public void setHeaderText(String headerText) {
        this.headerText = headerText;
    }

    public String getGrade() {
        return grade;
    }

    public void setGrade(String grade) {
        this.grade = grade;
    }

    public String getAccuracy() {
        return accuracy;
    }

    public void setAccuracy(String accuracy) {
        this.accuracy = accuracy;
    }

    public List<Subject> getSubject() {
        return subject;
    }

    public void setSubject(List<Subject> subject) {
        this.subject = subject;
    }

    public JSONObject getSubjectImg() {
        return subjectImg;
    }

    public void setSubjectImg(JSONObject subjectImg) {
        this.subjectImg = subjectImg;
    }

    public JSONObject getSubjectBackgroundImg() {
        return subjectBackgroundImg;
    }

    public void setSubjectBackgroundImg(JSONObject subjectBackgroundImg) {
        this.subjectBackgroundImg = subjectBackgroundImg;
    }
}
