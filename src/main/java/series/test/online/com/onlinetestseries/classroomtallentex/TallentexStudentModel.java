/*
 * Holds a student lookup response mapped by Gson from JSON keys such as status, msg, roll_number,
 * dob, case and country_wise_mobile_code. It is also Parcelable, so it can be passed between
 * Android components through a Parcel. The parcel constructor reads fields in exactly the order
 * writeToParcel writes them, so adding a field means inserting it at the same position in both.
 * Two accessor pairs, get_case/set_case and getCase/setCase, read and write the same _case field.
 */
package series.test.online.com.onlinetestseries.classroomtallentex;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

import series.test.online.com.onlinetestseries.model.loginsignupmodels.Country;

public class TallentexStudentModel implements Parcelable {

    /**
     * Reads strings positionally; any mismatch with writeToParcel's order shifts every later field
     * into the wrong slot.
     */
    protected TallentexStudentModel(Parcel in) {
        status = in.readString();
        msg = in.readString();
        mobileNumber = in.readString();
        rollNumber = in.readString();
        dob = in.readString();
        _case = in.readString();
        // Uses Country.CREATOR to rebuild each element; a null list written by writeTypedList
        // comes back as null here.
        countryWiseMobileCode = in.createTypedArrayList(Country.CREATOR);
        maskedMobileNumber = in.readString();
        msgOtp = in.readString();
        compareString = in.readString();
    }

    /**
     * Android looks up this public static CREATOR field to rebuild instances and typed arrays from
     * a Parcel.
     */
    public static final Creator<TallentexStudentModel> CREATOR = new Creator<TallentexStudentModel>() {
        @Override
        public TallentexStudentModel createFromParcel(Parcel in) {
            return new TallentexStudentModel(in);
        }

        @Override
        public TallentexStudentModel[] newArray(int size) {
            return new TallentexStudentModel[size];
        }
    };

    /**
     * Same field as getCase; both getters return identical values.
     */
    public String get_case() {
        return _case;
    }

    public void set_case(String _case) {
        this._case = _case;
    }

    public String getCompareString() {
        return compareString;
    }

    public void setCompareString(String compareString) {
        this.compareString = compareString;
    }

    public String getMaskedMobileNumber() {
        return maskedMobileNumber;
    }

    public void setMaskedMobileNumber(String maskedMobileNumber) {
        this.maskedMobileNumber = maskedMobileNumber;
    }

    public String getMsgOtp() {
        return msgOtp;
    }

    public void setMsgOtp(String msgOtp) {
        this.msgOtp = msgOtp;
    }

    @Expose
    @SerializedName("status")
    private String status;
    @Expose
    @SerializedName("msg")
    private String msg;
    @Expose
    @SerializedName("mobile_number")
    private String mobileNumber;
    @Expose
    @SerializedName("roll_number")
    private String rollNumber;
    @Expose
    @SerializedName("dob")
    private String dob;
    /**
     * "case" is a Java keyword, so the field is named _case and mapped back to the JSON key
     * "case".
     */
    @Expose
    @SerializedName("case")
    private String _case;
    @Expose
    @SerializedName("country_wise_mobile_code")
    private List<Country> countryWiseMobileCode = null;
    @Expose
    @SerializedName("masked_mobile_number")
    private String maskedMobileNumber;
    @Expose
    @SerializedName("msg_otp")
    private String msgOtp;
    @Expose
    @SerializedName("compare_string")
    private String compareString;

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public String getMobileNumber() {
        return mobileNumber;
    }

    public void setMobileNumber(String mobileNumber) {
        this.mobileNumber = mobileNumber;
    }

    public String getRollNumber() {
        return rollNumber;
    }

    public void setRollNumber(String rollNumber) {
        this.rollNumber = rollNumber;
    }

    public String getDob() {
        return dob;
    }

    public void setDob(String dob) {
        this.dob = dob;
    }

    public String getCase() {
        return _case;
    }

    public void setCase(String _case) {
        this._case = _case;
    }

    public List<Country> getCountryWiseMobileCode() {
        return countryWiseMobileCode;
    }

    public void setCountryWiseMobileCode(List<Country> countryWiseMobileCode) {
        this.countryWiseMobileCode = countryWiseMobileCode;
    }

    @Override
    public int describeContents() {
        // Zero means the parcel carries no file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeString(status);
        parcel.writeString(msg);
        parcel.writeString(mobileNumber);
        parcel.writeString(rollNumber);
        parcel.writeString(dob);
        parcel.writeString(_case);
        // writeTypedList writes the element count and then each Country through its own
        // writeToParcel, which createTypedArrayList reverses.
        parcel.writeTypedList(countryWiseMobileCode);
        parcel.writeString(maskedMobileNumber);
        parcel.writeString(msgOtp);
        parcel.writeString(compareString);
    }
}
