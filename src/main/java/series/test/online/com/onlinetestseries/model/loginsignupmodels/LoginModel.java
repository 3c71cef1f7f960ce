/*
 * Maps the login response onto fields through Gson's SerializedName keys and lets the result pass
 * between Android components as a Parcelable. writeToParcel writes ten strings, and the Parcel
 * constructor reads them back in the same order, which is what pairs each value with its field.
 * The user_data list is not written, so an instance rebuilt from a parcel carries only the scalar
 * strings and the empty list created by its field initializer.
 */
package series.test.online.com.onlinetestseries.model.loginsignupmodels;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

public class LoginModel implements Parcelable {

    /**
     * Expose matters only when the Gson instance is set to exclude fields without it;
     * SerializedName supplies the JSON key, which differs from the Java name for most fields here.
     */
    @SerializedName("status")
    @Expose
    private String status;
    @SerializedName("message")
    @Expose
    private String message;
    @SerializedName("show_otp_link")
    @Expose
    private String showOtpLink;
    @SerializedName("send_otp_on")
    @Expose
    private String sendOtpOn;
    @SerializedName("show_password_link")
    @Expose
    private String showPasswordLink;
    @SerializedName("default_view")
    @Expose
    private String defaultView;
    /**
     * Filled by Gson from user_data but left out of the parcel, so after unparcelling this is the
     * empty list created here.
     */
    @SerializedName("user_data")
    @Expose
    private List<User> userData = new ArrayList<User>();
    @SerializedName("is_mobile")
    @Expose
    private String isMobile;
    @SerializedName("source_string")
    @Expose
    private String sourceString;
    @SerializedName("compare_string")
    @Expose
    private String compareString;
    @SerializedName("otp_message")
    @Expose
    private String otpMessage;

    /**
     * The read order must match writeToParcel exactly. Parcel strings carry no names, so swapping
     * two reads silently swaps their values; for example, reading message first would put the
     * status text into message.
     */
    protected LoginModel(Parcel in) {
        status = in.readString();
        message = in.readString();
        showOtpLink = in.readString();
        sendOtpOn = in.readString();
        showPasswordLink = in.readString();
        defaultView = in.readString();
        isMobile = in.readString();
        sourceString = in.readString();
        compareString = in.readString();
        otpMessage = in.readString();
    }

    /**
     * Android looks up this static CREATOR by name to rebuild instances. createFromParcel
     * delegates to the protected constructor, and newArray only allocates a null-filled array of
     * the requested size.
     */
    public static final Creator<LoginModel> CREATOR = new Creator<LoginModel>() {
        @Override
        public LoginModel createFromParcel(Parcel in) {
            return new LoginModel(in);
        }

        @Override
        public LoginModel[] newArray(int size) {
            return new LoginModel[size];
        }
    };

    /**
     * @return The status
     */
    public String getStatus() {
        return status;
    }

    /**
     * @param status The status
     */
    public void setStatus(String status) {
        this.status = status;
    }

    /**
     * @return The message
     */
    public String getMessage() {
        return message;
    }

    /**
     * @param message The message
     */
    public void setMessage(String message) {
        this.message = message;
    }

    /**
     * @return The showOtpLink
     */
    public String getShowOtpLink() {
        return showOtpLink;
    }

    /**
     * @param showOtpLink The show_otp_link
     */
    public void setShowOtpLink(String showOtpLink) {
        this.showOtpLink = showOtpLink;
    }

    /**
     * @return The sendOtpOn
     */
    public String getSendOtpOn() {
        return sendOtpOn;
    }

    /**
     * @param sendOtpOn The send_otp_on
     */
    public void setSendOtpOn(String sendOtpOn) {
        this.sendOtpOn = sendOtpOn;
    }

    /**
     * @return The showPasswordLink
     */
    public String getShowPasswordLink() {
        return showPasswordLink;
    }

    /**
     * @param showPasswordLink The show_password_link
     */
    public void setShowPasswordLink(String showPasswordLink) {
        this.showPasswordLink = showPasswordLink;
    }

    /**
     * @return The defaultView
     */
    public String getDefaultView() {
        return defaultView;
    }

    /**
     * @param defaultView The default_view
     */
    public void setDefaultView(String defaultView) {
        this.defaultView = defaultView;
    }

    /**
     * @return The userData
     */
    public List<User> getUserData() {
        return userData;
    }

    /**
     * @param userData The user_data
     */
    public void setUserData(List<User> userData) {
        this.userData = userData;
    }

    /**
     * @return The isMobile
     */
    public String getIsMobile() {
        return isMobile;
    }

    /**
     * @param isMobile The is_mobile
     */
    public void setIsMobile(String isMobile) {
        this.isMobile = isMobile;
    }

    /**
     * @return The sourceString
     */
    public String getSourceString() {
        return sourceString;
    }

    /**
     * @param sourceString The source_string
     */
    public void setSourceString(String sourceString) {
        this.sourceString = sourceString;
    }

    /**
     * @return The compareString
     */
    public String getCompareString() {
        return compareString;
    }

    /**
     * @param compareString The compare_string
     */
    public void setCompareString(String compareString) {
        this.compareString = compareString;
    }

    /**
     * @return The otpMessage
     */
    public String getOtpMessage() {
        return otpMessage;
    }

    /**
     * @param otpMessage The otp_message
     */
    public void setOtpMessage(String otpMessage) {
        this.otpMessage = otpMessage;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(status);
        dest.writeString(message);
        dest.writeString(showOtpLink);
        dest.writeString(sendOtpOn);
        dest.writeString(showPasswordLink);
        dest.writeString(defaultView);
        dest.writeString(isMobile);
        dest.writeString(sourceString);
        dest.writeString(compareString);
        dest.writeString(otpMessage);
    }
}
