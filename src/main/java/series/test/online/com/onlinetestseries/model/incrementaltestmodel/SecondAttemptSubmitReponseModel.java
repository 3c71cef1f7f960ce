/*
 * Holds the reply to a second-attempt submission and passes it between Android components as a
 * Parcelable. Its fields are the Gson-mapped JSON fields plus seven fields without annotations
 * that are filled only through setters: packageName, testName, testId, packageId, testType,
 * originalTestId and secondAttemptTitle. writeToParcel and the Parcel constructor must agree on
 * one field order. The Booleans use a three-state byte, and incrementalMarks carries an extra
 * presence byte. Every other String is written directly, since writeString can carry null.
 */
package series.test.online.com.onlinetestseries.model.incrementaltestmodel;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class SecondAttemptSubmitReponseModel implements Parcelable {

    @SerializedName("status")
    @Expose
    private String status;
    @SerializedName("error")
    @Expose
    private Boolean error;
    @SerializedName("test_status")
    @Expose
    private Boolean testStatus;
    @SerializedName("marks")
    @Expose
    private String marks;
    @SerializedName("num_ques")
    @Expose
    private String numQues;
    @SerializedName("correct")
    @Expose
    private String correct;
    @SerializedName("top_text")
    @Expose
    private String topText;
    @SerializedName("original_marks")
    @Expose
    private String originalMarks;
    @SerializedName("max_marks")
    @Expose
    private String maxMarks;
    @SerializedName("incremental_marks")
    @Expose
    private String incrementalMarks;
    @SerializedName("bottom_text")
    @Expose
    private String bottomText;
    @SerializedName("skip_btn_text")
    @Expose
    private String skipBtnText;

    /**
     * Android looks up this static field by name to rebuild instances; createFromParcel calls the
     * protected constructor.
     */
    public static final Creator<SecondAttemptSubmitReponseModel> CREATOR = new Creator<SecondAttemptSubmitReponseModel>() {
        @Override
        public SecondAttemptSubmitReponseModel createFromParcel(Parcel in) {
            return new SecondAttemptSubmitReponseModel(in);
        }

        @Override
        public SecondAttemptSubmitReponseModel[] newArray(int size) {
            return new SecondAttemptSubmitReponseModel[size];
        }
    };

    /**
     * These fields have no JSON annotations and are set by callers through setters. In the parcel
     * they follow skipBtnText, in the order they are declared here.
     */
    private String packageName;
    private String testName;
    private String testId;
    private String packageId;
    private String testType;

    public String getSecondAttemptTitle() {
        return secondAttemptTitle;
    }

    public void setSecondAttemptTitle(String secondAttemptTitle) {
        this.secondAttemptTitle = secondAttemptTitle;
    }

    /**
     * Both fields are parcelled last, after testType, so a new field placed between them must be
     * added at the same position on both sides.
     */
    private String originalTestId;
    private String secondAttemptTitle;

    public String getOriginalTestId() {
        return originalTestId;
    }

    public void setOriginalTestId(String originalTestId) {
        this.originalTestId = originalTestId;
    }

    public String getTestName() {
        return testName;
    }

    public void setTestName(String testName) {
        this.testName = testName;
    }

    public String getTestId() {
        return testId;
    }

    public void setTestId(String testId) {
        this.testId = testId;
    }

    public String getPackageId() {
        return packageId;
    }

    public void setPackageId(String packageId) {
        this.packageId = packageId;
    }

    public String getTestType() {
        return testType;
    }

    public void setTestType(String testType) {
        this.testType = testType;
    }

    public String getPackageName() {
        return packageName;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    /**
     * Reads the fields in exactly the order writeToParcel writes them. Each Boolean byte decodes
     * as 0 to null, 1 to true and any other value to false. For example, bytes 1 and 2 give error
     * true and testStatus false.
     */
    protected SecondAttemptSubmitReponseModel(Parcel in) {
        status = in.readString();
        byte tmpError = in.readByte();
        error = tmpError == 0 ? null : tmpError == 1;
        byte tmpTestStatus = in.readByte();
        testStatus = tmpTestStatus == 0 ? null : tmpTestStatus == 1;
        marks = in.readString();
        numQues = in.readString();
        correct = in.readString();
        topText = in.readString();
        originalMarks = in.readString();
        maxMarks = in.readString();
        // incrementalMarks is preceded by a presence byte. Byte 0 means null, with no string
        // following; otherwise the string is read next.
        if (in.readByte() == 0) {
            incrementalMarks = null;
        } else {
            incrementalMarks = in.readString();
        }
        bottomText = in.readString();
        skipBtnText = in.readString();
        packageName = in.readString();
        testName = in.readString();
        testId = in.readString();
        packageId = in.readString();
        testType = in.readString();
        originalTestId = in.readString();
        // secondAttemptTitle is the last value in the parcel; reading past it would consume data
        // that belongs to whatever follows in the same Parcel.
        secondAttemptTitle = in.readString();
    }

    @Override
    public int describeContents() {
        // Returns 0 because no file descriptors are written.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(status);
        // Nullable Booleans as a byte: 0 = null, 1 = true, 2 = false
        dest.writeByte((byte) (error == null ? 0 : error ? 1 : 2));
        dest.writeByte((byte) (testStatus == null ? 0 : testStatus ? 1 : 2));
        dest.writeString(marks);
        dest.writeString(numQues);
        dest.writeString(correct);
        dest.writeString(topText);
        dest.writeString(originalMarks);
        dest.writeString(maxMarks);
        // The presence byte written here must match the one the constructor reads. Without it, the
        // reader would take the string's length prefix as the flag and misread every later field.
        if (incrementalMarks == null) {
            dest.writeByte((byte) 0);
        } else {
            dest.writeByte((byte) 1);
            dest.writeString(incrementalMarks);
        }
        dest.writeString(bottomText);
        dest.writeString(skipBtnText);
        // The seven fields without annotations follow here, in the same order the constructor
        // reads them: packageName, testName, testId, packageId, testType, originalTestId,
        // secondAttemptTitle.
        dest.writeString(packageName);
        dest.writeString(testName);
        dest.writeString(testId);
        dest.writeString(packageId);
        dest.writeString(testType);
        dest.writeString(originalTestId);
        dest.writeString(secondAttemptTitle);
    }

    /**
     * A no-argument constructor lets callers create an empty instance and fill it through setters;
     * Gson also uses it when it is present.
     */
    public SecondAttemptSubmitReponseModel(){}

    /**
     *
     * @return
     * The status
     */
    public String getStatus() {
        return status;
    }

    /**
     *
     * @param status
     * The status
     */
    public void setStatus(String status) {
        this.status = status;
    }

    /**
     *
     * @return
     * The error
     */
    public Boolean getError() {
        return error;
    }

    /**
     *
     * @param error
     * The error
     */
    public void setError(Boolean error) {
        this.error = error;
    }

    /**
     *
     * @return
     * The testStatus
     */
    public Boolean getTestStatus() {
        return testStatus;
    }

    /**
     *
     * @param testStatus
     * The test_status
     */
    public void setTestStatus(Boolean testStatus) {
        this.testStatus = testStatus;
    }

    /**
     *
     * @return
     * The marks
     */
    public String getMarks() {
        return marks;
    }

    /**
     *
     * @param marks
     * The marks
     */
    public void setMarks(String marks) {
        this.marks = marks;
    }

    /**
     *
     * @return
     * The numQues
     */
    public String getNumQues() {
        return numQues;
    }

    /**
     *
     * @param numQues
     * The num_ques
     */
    public void setNumQues(String numQues) {
        this.numQues = numQues;
    }

    /**
     *
     * @return
     * The correct
     */
    public String getCorrect() {
        return correct;
    }

    /**
     *
     * @param correct
     * The correct
     */
    public void setCorrect(String correct) {
        this.correct = correct;
    }

    /**
     *
     * @return
     * The topText
     */
    public String getTopText() {
        return topText;
    }

    /**
     *
     * @param topText
     * The top_text
     */
    public void setTopText(String topText) {
        this.topText = topText;
    }

    /**
     *
     * @return
     * The originalMarks
     */
    public String getOriginalMarks() {
        return originalMarks;
    }

    /**
     *
     * @param originalMarks
     * The original_marks
     */
    public void setOriginalMarks(String originalMarks) {
        this.originalMarks = originalMarks;
    }

    /**
     *
     * @return
     * The maxMarks
     */
    public String getMaxMarks() {
        return maxMarks;
    }

    /**
     *
     * @param maxMarks
     * The max_marks
     */
    public void setMaxMarks(String maxMarks) {
        this.maxMarks = maxMarks;
    }

    /**
     *
     * @return
     * The incrementalMarks
     */
    public String getIncrementalMarks() {
        return incrementalMarks;
    }

    /**
     *
     * @param incrementalMarks
     * The incremental_marks
     */
    public void setIncrementalMarks(String incrementalMarks) {
        this.incrementalMarks = incrementalMarks;
    }

    /**
     *
     * @return
     * The bottomText
     */
    public String getBottomText() {
        return bottomText;
    }

    /**
     *
     * @param bottomText
     * The bottom_text
     */
    public void setBottomText(String bottomText) {
        this.bottomText = bottomText;
    }

    /**
     *
     * @return
     * The skipBtnText
     */
    public String getSkipBtnText() {
        return skipBtnText;
    }

    /**
     *
     * @param skipBtnText
     * The skip_btn_text
     */
    public void setSkipBtnText(String skipBtnText) {
        this.skipBtnText = skipBtnText;
    }

}
