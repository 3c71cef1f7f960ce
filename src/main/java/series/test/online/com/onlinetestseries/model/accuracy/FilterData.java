/*
 * Groups two lists from the response, accuracy entries and sections. It parcels them as typed
 * lists, so each element is written through its own class's writeToParcel and no class names go
 * into the stream.
 */
package series.test.online.com.onlinetestseries.model.accuracy;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class FilterData implements Parcelable {

    public static final Parcelable.Creator<FilterData> CREATOR = new Parcelable.Creator<FilterData>() {
        @Override
        public FilterData createFromParcel(Parcel source) {
            return new FilterData(source);
        }

        @Override
        public FilterData[] newArray(int size) {
            return new FilterData[size];
        }
    };
    @SerializedName("accuracy")
    private List<Accuracy> mAccuracy;
    @SerializedName("section")
    private List<Section> mSection;

    protected FilterData(Parcel in) {
        // Accuracy must be read before section to match the writeTypedList order. A null list
        // reads back as null, and each element is rebuilt by the matching CREATOR.
        mAccuracy = in.createTypedArrayList(Accuracy.CREATOR);
        mSection = in.createTypedArrayList(Section.CREATOR);
    }

    /**
     * Returns the held list, not a copy.
     */
    public List<Accuracy> getAccuracy() {
        return mAccuracy;
    }

    public void setAccuracy(List<Accuracy> mAccuracy) {
        this.mAccuracy = mAccuracy;
    }

    public List<Section> getSection() {
        return mSection;
    }

    public void setSection(List<Section> mSection) {
        this.mSection = mSection;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeTypedList(mAccuracy);
        dest.writeTypedList(mSection);
    }
}
