/*
 * Holds a response that Gson maps from JSON keys named in @SerializedName, and lets it travel
 * between Android components as a Parcelable. writeToParcel and the Parcel constructor must handle
 * the fields in the same order: status, error, quizId, helpText, secondAttemptBtnText,
 * skipBtnText, marks, time, numQues, showSecondAttempt. Nullable Integer fields go into the parcel
 * as a presence byte, followed by the int only when a value is present. @Expose only has an effect
 * when the Gson instance is built to exclude fields without it.
 */
package series.test.online.com.onlinetestseries.model.incrementaltestmodel;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class IncrementalSaveTestModel implements Parcelable  {

    /**
     * If a key is missing from the JSON, Gson leaves the matching field null; the wrapper types
     * let callers tell that apart from false or 0.
     */
    @SerializedName("status")
    @Expose
    private String status;
    @SerializedName("error")
    @Expose
    private Boolean error;
    @SerializedName("quiz_id")
    @Expose
    private String quizId;
    @SerializedName("help_text")
    @Expose
    private String helpText;
    @SerializedName("second_attempt_btn_text")
    @Expose
    private String secondAttemptBtnText;
    @SerializedName("skip_btn_text")
    @Expose
    private String skipBtnText;
    @SerializedName("marks")
    @Expose
    private String marks;
    @SerializedName("time")
    @Expose
    private Integer time;
    @SerializedName("num_ques")
    @Expose
    private String numQues;

    @SerializedName("show_second_attempt")
    @Expose
    private Integer showSecondAttempt;

    /**
     * Android finds this static CREATOR field by name when it rebuilds instances. createFromParcel
     * hands the work to the protected constructor.
     */
    public static final Creator<IncrementalSaveTestModel> CREATOR = new Creator<IncrementalSaveTestModel>() {
        @Override
        public IncrementalSaveTestModel createFromParcel(Parcel in) {
            return new IncrementalSaveTestModel(in);
        }

        @Override
        public IncrementalSaveTestModel[] newArray(int size) {
            return new IncrementalSaveTestModel[size];
        }
    };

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
     * The quizId
     */
    public String getQuizId() {
        return quizId;
    }

    /**
     *
     * @param quizId
     * The quiz_id
     */
    public void setQuizId(String quizId) {
        this.quizId = quizId;
    }

    /**
     *
     * @return
     * The helpText
     */
    public String getHelpText() {
        return helpText;
    }

    /**
     *
     * @param helpText
     * The help_text
     */
    public void setHelpText(String helpText) {
        this.helpText = helpText;
    }

    /**
     *
     * @return
     * The secondAttemptBtnText
     */
    public String getSecondAttemptBtnText() {
        return secondAttemptBtnText;
    }

    /**
     *
     * @param secondAttemptBtnText
     * The second_attempt_btn_text
     */
    public void setSecondAttemptBtnText(String secondAttemptBtnText) {
        this.secondAttemptBtnText = secondAttemptBtnText;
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
     * The time
     */
    public Integer getTime() {
        return time;
    }

    /**
     *
     * @param time
     * The time
     */
    public void setTime(Integer time) {
        this.time = time;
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
     * Reads the fields in exactly the order writeToParcel writes them. Adding or moving a field on
     * only one side shifts every later read. The error byte decodes as 0 to null, 1 to true and
     * any other value to false, so a written 2 comes back as false.
     */
    protected IncrementalSaveTestModel(Parcel in) {
        status = in.readString();
        byte tmpError = in.readByte();
        error = tmpError == 0 ? null : tmpError == 1;
        quizId = in.readString();
        helpText = in.readString();
        secondAttemptBtnText = in.readString();
        skipBtnText = in.readString();
        marks = in.readString();
        // A presence byte of 0 means time was null, so no int follows. Otherwise the next int is
        // the value.
        if (in.readByte() == 0) {
            time = null;
        } else {
            time = in.readInt();
        }
        numQues = in.readString();
        // When the presence byte is 0, showSecondAttempt is set to 0 rather than null. After a
        // round trip, a null value therefore reads back as 0.
        if (in.readByte() == 0) {
            showSecondAttempt = 0;
        } else {
            showSecondAttempt = in.readInt();
        }
    }

    @Override
    public int describeContents() {
        // Returns 0 because the parcel carries no file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(status);
        // Nullable Boolean as a byte: 0 = null, 1 = true, 2 = false
        dest.writeByte((byte) (error == null ? 0 : error ? 1 : 2));
        dest.writeString(quizId);
        dest.writeString(helpText);
        dest.writeString(secondAttemptBtnText);
        dest.writeString(skipBtnText);
        dest.writeString(marks);
        // A presence byte is needed because writeInt cannot carry null, and unboxing a null time
        // would throw NullPointerException. For example, time 90 is written as byte 1 followed by
        // int 90.
        if (time == null) {
            dest.writeByte((byte) 0);
        } else {
            dest.writeByte((byte) 1);
            dest.writeInt(time);
        }
        dest.writeString(numQues);
        // Uses the same presence-byte layout as time; the reader at the matching step expects the
        // byte first.
        if (showSecondAttempt == null) {
            dest.writeByte((byte) 0);
        } else {
            dest.writeByte((byte) 1);
            dest.writeInt(showSecondAttempt);
        }
    }

    /**
     * Can return null when the JSON had no show_second_attempt key and the instance was not
     * rebuilt from a parcel.
     */
    public Integer getShowSecondAttempt() {
        return showSecondAttempt;
    }

    public void setShowSecondAttempt(Integer showSecondAttempt) {
        this.showSecondAttempt = showSecondAttempt;
    }
}
