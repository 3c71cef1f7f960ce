/*
 * Holds one scheduled test record. Gson fills it from JSON using the SerializedName keys, and
 * Android moves it between components as a Parcelable. All fields are strings, including flags and
 * times. Writing to a parcel and reading from one must handle the eleven fields in exactly the
 * same order.
 */
package series.test.online.com.onlinetestseries.store;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class Schedule implements Parcelable {

    /**
     * Each SerializedName gives the JSON key that Gson maps to the field under it, so the Java
     * field names can differ from the keys.
     */
    @SerializedName("test_name")
    private String testName;

    @SerializedName("valid_for")
    private String validFor;

    @SerializedName("valid_for_new")
    private String validForNew;

    @SerializedName("enable_on")
    private String enableOn;

    @SerializedName("test_pattern")
    private String testPattern;

    @SerializedName("availability_status")
    private String availStatus;

    @SerializedName("is_aioot")
    private String isAioot;

    @SerializedName("server_time")
    private String serverTime;

    @SerializedName("show_analysis")
    private String showAnalysis;

    @SerializedName("test_msg")
    private String tvTestMsg;

    @SerializedName("show_free_package_strip")
    private String kvpyText;

    /**
     * Lets Android rebuild Schedule objects, and arrays of them, from a Parcel through the
     * protected constructor.
     */
    public static final Creator<Schedule> CREATOR = new Creator<Schedule>() {
        @Override
        public Schedule createFromParcel(Parcel in) {
            return new Schedule(in);
        }

        @Override
        public Schedule[] newArray(int size) {
            return new Schedule[size];
        }
    };

    public String getKvpyText() {
        return kvpyText;
    }

    public void setKvpyText(String kvpyText) {
        this.kvpyText = kvpyText;
    }

    public String getestMsg() {
        return tvTestMsg;
    }

    public void setTestMsg(String tvTestMsg) {
        this.tvTestMsg = tvTestMsg;
    }

    public String getServerTime() {
        return serverTime;
    }

    public void setServerTime(String serverTime) {
        this.serverTime = serverTime;
    }

    public String getShowAnalysis() {
        return showAnalysis;
    }

    public void setShowAnalysis(String showAnalysis) {
        this.showAnalysis = showAnalysis;
    }

    /**
     * Reads the strings in the same order writeToParcel writes them. Moving or adding a field in
     * only one of the two methods would put values into the wrong fields.
     */
    protected Schedule(Parcel in) {
        testName = in.readString();
        validFor = in.readString();
        validForNew = in.readString();
        enableOn = in.readString();
        testPattern = in.readString();
        availStatus = in.readString();
        isAioot = in.readString();
        serverTime = in.readString();
        showAnalysis = in.readString();
        tvTestMsg = in.readString();
        kvpyText = in.readString();
    }

    public Schedule() {

    }

    @Override
    public String toString() {
        // Covers only the fields from test_name through is_aioot. Server time, analysis flag,
        // message and strip text are not printed.
        return "{test_name :" + testName + ",valid_for :" + validFor + ",valid_for_new :" + validForNew + ",enable_on :" + enableOn + ",test_pattern :" + testPattern + ",avail_status :" + availStatus + ",is_aioot :" + isAioot + "}";
    }

    public String getTestName() {
        return testName;
    }

    public void setTestName(String testName) {
        this.testName = testName;
    }

    public String getValidForNew() {
        return validForNew;
    }

    public void setValidForNew(String validForNew) {
        this.validForNew = validForNew;
    }

    public String getEnableOn() {
        return enableOn;
    }

    public void setEnableOn(String enableOn) {
        this.enableOn = enableOn;
    }

    public String getTestPattern() {
        return testPattern;
    }

    public void setTestPattern(String testPattern) {
        this.testPattern = testPattern;
    }

    public String getAvailStatus() {
        return availStatus;
    }

    public void setAvailStatus(String availStatus) {
        this.availStatus = availStatus;
    }

    public String getIsAioot() {
        return isAioot;
    }

    public void setIsAioot(String isAioot) {
        this.isAioot = isAioot;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(testName);
        dest.writeString(validFor);
        dest.writeString(validForNew);
        dest.writeString(enableOn);
        dest.writeString(testPattern);
        dest.writeString(availStatus);
        dest.writeString(isAioot);
        dest.writeString(serverTime);
        dest.writeString(showAnalysis);
        dest.writeString(tvTestMsg);
        dest.writeString(kvpyText);
    }

    @Override
    public int describeContents() {
        // Returns 0, meaning the parcel holds no file descriptors.
        return 0;
    }
}
