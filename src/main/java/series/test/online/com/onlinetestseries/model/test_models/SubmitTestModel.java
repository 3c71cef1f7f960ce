/*
 * Response model holding a status, two nullable Boolean flags, an incorrect count, marks, and the
 * nested StaticTextModel, all filled by Gson from the annotated JSON keys. Six unannotated fields
 * such as testId and resumeId are set by app code through setters. The object travels between
 * Android components as a Parcelable, so writeToParcel and the Parcel constructor must handle the
 * parceled fields in one identical order. The nullable Booleans and the Integer each carry a
 * leading byte so that null survives the round trip.
 */
package series.test.online.com.onlinetestseries.model.test_models;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class SubmitTestModel implements Parcelable{
    @Expose
    @SerializedName("status")
    private String status;
    @Expose
    @SerializedName("error")
    private Boolean error;
    @Expose
    @SerializedName("test_status")
    private Boolean testStatus;
    @Expose
    @SerializedName("static_text")
    private StaticTextModel staticTextModel;
    @Expose
    @SerializedName("incorrect")
    private Integer incorrect;
    @Expose
    @SerializedName("marks")
    private String marks;
    @Expose
    @SerializedName("max_marks")
    private String maxMarks;

    /**
     * These six fields have no annotations, so Gson would match them only by field name, and it
     * skips them entirely when configured to require Expose. They are still carried through the
     * parcel, after maxMarks.
     */
    private String testName;
    private String packageName;
    private String packageId;
    private String testId;
    private String testType;
    private String resumeId;

    public String getPackageId() {
        return packageId;
    }

    public void setPackageId(String packageId) {
        this.packageId = packageId;
    }

    public String getTestId() {
        return testId;
    }

    public void setTestId(String testId) {
        this.testId = testId;
    }

    public String getTestType() {
        return testType;
    }

    public void setTestType(String testType) {
        this.testType = testType;
    }

    public String getResumeId() {
        return resumeId;
    }

    public void setResumeId(String resumeId) {
        this.resumeId = resumeId;
    }

    public String getTestName() {
        return testName;
    }

    public void setTestName(String testName) {
        this.testName = testName;
    }

    public String getPackageName() {
        return packageName;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    /**
     * Static accessor that returns the same CREATOR instance held in the public field.
     */
    public static Creator<SubmitTestModel> getCREATOR() {
        return CREATOR;
    }

    protected SubmitTestModel(Parcel in) {
        status = in.readString();
        // Booleans use a tri-state byte: 0 is null, 1 is true, and any other value is false. For
        // example, an error of false is written as 2, and 2 == 1 yields false here.
        byte tmpError = in.readByte();
        error = tmpError == 0 ? null : tmpError == 1;
        byte tmpTestStatus = in.readByte();
        testStatus = tmpTestStatus == 0 ? null : tmpTestStatus == 1;
        // Presence byte for incorrect: 0 means null with no int following; otherwise an int
        // follows.
        if (in.readByte() == 0) {
            incorrect = null;
        } else {
            incorrect = in.readInt();
        }
        marks = in.readString();
        maxMarks = in.readString();
        // The app-set fields are read last, in the same order writeToParcel writes them after
        // maxMarks.
        testName=in.readString();
        packageName=in.readString();
        packageId=in.readString();
        testId=in.readString();
        testType=in.readString();
        resumeId=in.readString();
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public Boolean getError() {
        return error;
    }

    public void setError(Boolean error) {
        this.error = error;
    }

    public Boolean getTestStatus() {
        return testStatus;
    }

    public void setTestStatus(Boolean testStatus) {
        this.testStatus = testStatus;
    }

    public StaticTextModel getStaticTextModel() {
        return staticTextModel;
    }

    public void setStaticTextModel(StaticTextModel staticTextModel) {
        this.staticTextModel = staticTextModel;
    }

    public Integer getIncorrect() {
        return incorrect;
    }

    public void setIncorrect(Integer incorrect) {
        this.incorrect = incorrect;
    }

    public String getMarks() {
        return marks;
    }

    public void setMarks(String marks) {
        this.marks = marks;
    }

    public String getMaxMarks() {
        return maxMarks;
    }

    public void setMaxMarks(String maxMarks) {
        this.maxMarks = maxMarks;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(status);
        // The nested ternary maps null to 0, true to 1 and false to 2, matching the decoding in
        // the Parcel constructor.
        dest.writeByte((byte) (error == null ? 0 : error ? 1 : 2));
        dest.writeByte((byte) (testStatus == null ? 0 : testStatus ? 1 : 2));
        // Writing the int without the leading byte would misalign every later read in the
        // constructor.
        if (incorrect == null) {
            dest.writeByte((byte) (0));
        } else {
            dest.writeByte((byte) (1));
            dest.writeInt(incorrect);
        }
        dest.writeString(marks);
        dest.writeString(maxMarks);
        dest.writeString(testName);
        dest.writeString(packageName);
        dest.writeString(packageId);
        dest.writeString(testId);
        dest.writeString(testType);
        dest.writeString(resumeId);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<SubmitTestModel> CREATOR = new Creator<SubmitTestModel>() {
        @Override
        public SubmitTestModel createFromParcel(Parcel in) {
            return new SubmitTestModel(in);
        }

        @Override
        public SubmitTestModel[] newArray(int size) {
            return new SubmitTestModel[size];
        }
    };
}
