/*
 * Implements Parcelable with an empty parcel: writeToParcel writes nothing and the Parcel
 * constructor reads nothing. Because the two stay in step, a round trip yields a new Section with
 * no data.
 */
package series.test.online.com.onlinetestseries.model.accuracy;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One entry of the filter's "section" list. No screen reads its contents, so Gson fills no fields
 * and the parcel carries nothing.
 */
public class Section implements Parcelable {

    /**
     * Android rebuilds instances through this public static CREATOR when reading a Parcel.
     */
    public static final Parcelable.Creator<Section> CREATOR = new Parcelable.Creator<Section>() {
        @Override
        public Section createFromParcel(Parcel source) {
            return new Section(source);
        }

        @Override
        public Section[] newArray(int size) {
            return new Section[size];
        }
    };

    /**
     * Reads nothing. If a field is ever written in writeToParcel, it must be read back here in the
     * same order.
     */
    protected Section(Parcel in) {
    }

    @Override
    public int describeContents() {
        // 0 because the object holds no file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
    }
}
