/*
 * Holds one entry of the syllabus meter reply's package list as Gson maps it from JSON:
 * identifiers and display texts as strings, the completion figure as a nullable number, and the
 * subjects, each with its topics. Gson fills the fields by reflection during parsing using the
 * @SerializedName keys, not the Java names, and screens then read them through the getters. The
 * setters let the same object be changed afterwards.
 */
package series.test.online.com.onlinetestseries.syllabusmeter;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * One package of the syllabus meter: its tab title, heading, overall completion, syllabus id and
 * subjects with their topics.
 */
public class PackageArray {

    /**
     * All three texts stay null when their key is missing from the reply.
     */
    @SerializedName("syllabus_id")
    @Expose
    private String syllabusId;
    @SerializedName("package_sort_name")
    @Expose
    private String packageSortName;
    @SerializedName("header_text")
    @Expose
    private String headerText;
    /**
     * Boxed Double, so it stays null when the key is absent rather than becoming 0.
     */
    @SerializedName("completion_percentage")
    @Expose
    private Double completionPercentage;
    /**
     * Stays null, not empty, when the response has no "subject".
     */
    @SerializedName("subject")
    @Expose
    private List<Subject> subject = null;

    public String getSyllabusId() {
        return syllabusId;
    }

    public void setSyllabusId(String syllabusId) {
        this.syllabusId = syllabusId;
    }

    public String getPackageSortName() {
        return packageSortName;
    }

    public void setPackageSortName(String packageSortName) {
        this.packageSortName = packageSortName;
    }

    public String getHeaderText() {
        return headerText;
    }

    public void setHeaderText(String headerText) {
        this.headerText = headerText;
    }

    public Double getCompletionPercentage() {
        return completionPercentage;
    }

    public void setCompletionPercentage(Double completionPercentage) {
        this.completionPercentage = completionPercentage;
    }

    /**
     * Returns the list itself, not a copy, so changes made through it show in this package.
     */
    public List<Subject> getSubject() {
        return subject;
    }

    public void setSubject(List<Subject> subject) {
        this.subject = subject;
    }
}
