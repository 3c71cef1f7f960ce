/*
 * Country data arrives and leaves by two routes: Gson reads the five annotated fields, and the
 * Parcelable code writes all seven strings, so the session fields travel with the country to the
 * next screen. A Parcel carries no field names, so the Parcel constructor and writeToParcel must
 * keep exactly the same order. Android rebuilds the object through CREATOR. @Expose matters only
 * when Gson is built with excludeFieldsWithoutExposeAnnotation; then userId and maskingId are
 * skipped in both directions.
 */
package series.test.online.com.onlinetestseries.model.loginsignupmodels;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * One country of the server's country list, read by Gson and passed between the login screens as
 * a Parcelable. userId and maskingId are not in the list: the screens set them to carry the chosen
 * account along with the country.
 */
public class Country implements Parcelable {

    @SerializedName("country")
    @Expose
    private String country;
    @SerializedName("country_code")
    @Expose
    private String countryCode;
    @SerializedName("mobile_code")
    @Expose
    private String mobileCode;
    @SerializedName("img_path")
    @Expose
    private String imgPath;
    @SerializedName("time_zone")
    @Expose
    private String timeZone;

    private String userId;
    private String maskingId;

    /**
     * Gson uses this no-argument constructor when it builds a Country from JSON.
     */
    public Country() {
    }

    /**
     * Reads the fields in the order writeToParcel writes them.
     */
    protected Country(Parcel in) {
        country = in.readString();
        countryCode = in.readString();
        mobileCode = in.readString();
        imgPath = in.readString();
        timeZone = in.readString();
        // readString gives back null for a null that writeString wrote, so an unset userId or
        // maskingId is still null after the trip.
        userId = in.readString();
        maskingId = in.readString();
    }

    /**
     * Android looks up this public static field by name when it unparcels a Country, e.g. from
     * getParcelableExtra.
     */
    public static final Creator<Country> CREATOR = new Creator<Country>() {
        @Override
        public Country createFromParcel(Parcel in) {
            return new Country(in);
        }

        @Override
        public Country[] newArray(int size) {
            return new Country[size];
        }
    };

    public String getCountry() {
        return country;
    }

    public void setCountry(String country) {
        this.country = country;
    }

    public String getCountryCode() {
        return countryCode;
    }

    public void setCountryCode(String countryCode) {
        this.countryCode = countryCode;
    }

    public String getMobileCode() {
        return mobileCode;
    }

    public void setMobileCode(String mobileCode) {
        this.mobileCode = mobileCode;
    }

    public String getImgPath() {
        return imgPath;
    }

    public void setImgPath(String imgPath) {
        this.imgPath = imgPath;
    }

    public String getTimeZone() {
        return timeZone;
    }

    public void setTimeZone(String timeZone) {
        this.timeZone = timeZone;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getMaskingId() {
        return maskingId;
    }

    public void setMaskingId(String maskingId) {
        this.maskingId = maskingId;
    }

    @Override
    public int describeContents() {
        // 0 because none of the fields is a file descriptor.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        // A new field has to be written here and read back at the same position in the Parcel
        // constructor. A mismatch shifts every value after it into the wrong field.
        parcel.writeString(country);
        parcel.writeString(countryCode);
        parcel.writeString(mobileCode);
        parcel.writeString(imgPath);
        parcel.writeString(timeZone);
        parcel.writeString(userId);
        parcel.writeString(maskingId);
    }
}
