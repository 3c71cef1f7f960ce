/*
 * Gson fills each field from the key named in its @SerializedName and builds one Result object for
 * every entry of the result array. The getters hand back the stored lists themselves, not copies,
 * so a caller that changes one changes this model. @Expose matters only to a Gson built with
 * excludeFieldsWithoutExposeAnnotation; otherwise every field is read anyway.
 */
package series.test.online.com.onlinetestseries.enthuserank;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

/**
 * Gson model for one package of the rank report: the student's details for that package, its
 * subjects and one Result per test. Any field stays null when its key is absent.
 */
public class RankData {

    /**
     * Every field here is a String, so callers comparing values must match the exact text the
     * server sends.
     */
    @SerializedName("id")
    @Expose
    private String id;

    @SerializedName("package_name")
    @Expose
    private String packageName;

    @SerializedName("application_no")
    @Expose
    private String applicationNo;

    @SerializedName("student_nm")
    @Expose
    private String studentNm;

    @SerializedName("stream")
    @Expose
    private String stream;

    @SerializedName("batch")
    @Expose
    private String batch;

    /**
     * "no" when the student attempted no test of the package.
     */
    @SerializedName("any_test_attempted")
    @Expose
    private String anyTestAttempted;

    /**
     * Subject names; the result JSON keys each subject by its lowercased name.
     */
    @SerializedName("subject")
    @Expose
    private ArrayList<String> subject = null;

    /**
     * Stays null rather than empty when the response has no result key, so callers must check for
     * null before looping.
     */
    @SerializedName("result")
    @Expose
    private List<Result> result = null;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getPackageName() {
        return packageName;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    public String getApplicationNo() {
        return applicationNo;
    }

    public void setApplicationNo(String applicationNo) {
        this.applicationNo = applicationNo;
    }

    public String getStudentNm() {
        return studentNm;
    }

    public void setStudentNm(String studentNm) {
        this.studentNm = studentNm;
    }

    public String getStream() {
        return stream;
    }

    public void setStream(String stream) {
        this.stream = stream;
    }

    public String getBatch() {
        return batch;
    }

    public void setBatch(String batch) {
        this.batch = batch;
    }

    public String getAnyTestAttempted() {
        return anyTestAttempted;
    }

    public void setAnyTestAttempted(String anyTestAttempted) {
        this.anyTestAttempted = anyTestAttempted;
    }

    public ArrayList<String> getSubject() {
        return subject;
    }

    /**
     * Stores the caller's list itself; later changes to that list show through getSubject.
     */
    public void setSubject(ArrayList<String> subject) {
        this.subject = subject;
    }

    public List<Result> getResult() {
        return result;
    }

    /**
     * Replaces the whole list reference and leaves the old list as it was.
     */
    public void setResult(List<Result> result) {
        this.result = result;
    }
}
