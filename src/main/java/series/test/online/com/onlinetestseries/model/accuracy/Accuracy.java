/*
 * Holds one accuracy entry (a name with correct, total and percentage figures), filled from JSON
 * through the Gson key names and passed between Android components as a Parcelable. The parcel
 * constructor and writeToParcel must handle the same fields in the same order: correct, name,
 * percentage, total. Each boxed number is written after a flag byte so that null survives the
 * round trip, while the name relies on writeString, which carries null by itself.
 */
package series.test.online.com.onlinetestseries.model.accuracy;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class Accuracy implements Parcelable {

    public static final Parcelable.Creator<Accuracy> CREATOR = new Parcelable.Creator<Accuracy>() {
        @Override
        public Accuracy createFromParcel(Parcel source) {
            return new Accuracy(source);
        }

        @Override
        public Accuracy[] newArray(int size) {
            return new Accuracy[size];
        }
    };
    @SerializedName("Correct")
    private Long mCorrect;
    @SerializedName("name")
    private String mName;
    @SerializedName("Percentage")
    private Double mPercentage;
    @SerializedName("Total")
    private Long mTotal;

    /**
     * Reads fields in exactly the order writeToParcel writes them. A flag byte of 0 means the
     * value was null and no number follows, so nothing more is read for that field before moving
     * on.
     */
    protected Accuracy(Parcel in) {
        if (in.readByte() == 0) {
            mCorrect = null;
        } else {
            mCorrect = in.readLong();
        }
        mName = in.readString();
        if (in.readByte() == 0) {
            mPercentage = null;
        } else {
            mPercentage = in.readDouble();
        }
        if (in.readByte() == 0) {
            mTotal = null;
        } else {
            mTotal = in.readLong();
        }
    }

    public Long getCorrect() {
        return mCorrect;
    }

    public void setCorrect(Long mCorrect) {
        this.mCorrect = mCorrect;
    }

    public String getName() {
        return mName;
    }

    public void setName(String mName) {
        this.mName = mName;
    }

    public Double getPercentage() {
        return mPercentage;
    }

    public void setPercentage(Double mPercentage) {
        this.mPercentage = mPercentage;
    }

    public Long getTotal() {
        return mTotal;
    }

    public void setTotal(Long mTotal) {
        this.mTotal = mTotal;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Example: correct null, percentage 62.5 and total 8 write byte 0, the name string, byte 1
        // then 62.5, and byte 1 then 8. The reader sees 0 first and goes straight to the string.
        if (mCorrect == null) {
            dest.writeByte((byte) 0);
        } else {
            dest.writeByte((byte) 1);
            dest.writeLong(mCorrect);
        }
        dest.writeString(mName);
        if (mPercentage == null) {
            dest.writeByte((byte) 0);
        } else {
            dest.writeByte((byte) 1);
            dest.writeDouble(mPercentage);
        }
        if (mTotal == null) {
            dest.writeByte((byte) 0);
        } else {
            dest.writeByte((byte) 1);
            dest.writeLong(mTotal);
        }
    }
}
