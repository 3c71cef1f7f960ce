/*
 * Wraps a response holding an error flag, a status string and a nested Test. It parcels them in
 * that order and hands the Test to the Test class's own Parcelable code.
 */
package series.test.online.com.onlinetestseries.model.accuracy;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class AccuracyResponse implements Parcelable {

    public static final Parcelable.Creator<AccuracyResponse> CREATOR = new Parcelable.Creator<AccuracyResponse>() {
        @Override
        public AccuracyResponse createFromParcel(Parcel source) {
            return new AccuracyResponse(source);
        }

        @Override
        public AccuracyResponse[] newArray(int size) {
            return new AccuracyResponse[size];
        }
    };
    @SerializedName("error")
    private Boolean mError;
    @SerializedName("status")
    private String mStatus;
    @SerializedName("test")
    private Test mTest;

    protected AccuracyResponse(Parcel in) {
        byte tmpMError = in.readByte();
        // Decodes the tri-state byte: 0 gives null, 1 gives true, and any other value, normally 2,
        // gives false.
        mError = tmpMError == 0 ? null : tmpMError == 1;
        mStatus = in.readString();
        // Test's class loader is passed so the object written by writeParcelable can be rebuilt. A
        // null written there reads back as null.
        mTest = in.readParcelable(Test.class.getClassLoader());
    }

    public Boolean getError() {
        return mError;
    }

    public void setError(Boolean mError) {
        this.mError = mError;
    }

    public String getStatus() {
        return mStatus;
    }

    public void setStatus(String mStatus) {
        this.mStatus = mStatus;
    }

    public Test getTest() {
        return mTest;
    }

    public void setTest(Test mTest) {
        this.mTest = mTest;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Encodes the Boolean as 0 for null, 1 for true and 2 for false, so false stays distinct
        // from missing.
        dest.writeByte((byte) (mError == null ? 0 : mError ? 1 : 2));
        dest.writeString(mStatus);
        dest.writeParcelable(mTest, flags);
    }
}
