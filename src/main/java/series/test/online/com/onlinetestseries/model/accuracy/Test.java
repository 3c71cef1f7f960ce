/*
 * Holds the test-level part of an accuracy response: the nested FilterData with its accuracy and
 * section lists, an image base URL, a list of languages, a page name, language preferences and a
 * zoom level, all kept as the JSON gives them. It sits in the middle of the parcel chain.
 * AccuracyResponse writes it with writeParcelable, and it in turn writes FilterData the same way
 * before its own strings and list.
 */
package series.test.online.com.onlinetestseries.model.accuracy;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class Test implements Parcelable {

    public static final Parcelable.Creator<Test> CREATOR = new Parcelable.Creator<Test>() {
        @Override
        public Test createFromParcel(Parcel source) {
            return new Test(source);
        }

        @Override
        public Test[] newArray(int size) {
            return new Test[size];
        }
    };
    @SerializedName("filter_data")
    private FilterData mFilterData;
    @SerializedName("image_base_url")
    private String mImageBaseUrl;
    @SerializedName("language")
    private List<String> mLanguage;
    @SerializedName("page_name")
    private String mPageName;
    @SerializedName("primary_paper_language")
    private String mPrimaryPaperLanguage;
    @SerializedName("user_default_language")
    private String mUserDefaultLanguage;
    @SerializedName("zoom_level")
    private String mZoomLevel;

    /**
     * Reads in the same order writeToParcel writes: the nested FilterData first, then the strings
     * and the language list. Any mismatch shifts all later reads.
     */
    protected Test(Parcel in) {
        // FilterData's class loader is passed so the Parcelable named in the stream can be
        // rebuilt. A null written there comes back as null.
        mFilterData = in.readParcelable(FilterData.class.getClassLoader());
        mImageBaseUrl = in.readString();
        // Returns null if a null list was written.
        mLanguage = in.createStringArrayList();
        mPageName = in.readString();
        mPrimaryPaperLanguage = in.readString();
        mUserDefaultLanguage = in.readString();
        mZoomLevel = in.readString();
    }

    public FilterData getFilterData() {
        return mFilterData;
    }

    public void setFilterData(FilterData mFilterData) {
        this.mFilterData = mFilterData;
    }

    public String getImageBaseUrl() {
        return mImageBaseUrl;
    }

    public void setImageBaseUrl(String mImageBaseUrl) {
        this.mImageBaseUrl = mImageBaseUrl;
    }

    /**
     * Returns the held list itself, not a copy.
     */
    public List<String> getLanguage() {
        return mLanguage;
    }

    public void setLanguage(List<String> mLanguage) {
        this.mLanguage = mLanguage;
    }

    public String getPageName() {
        return mPageName;
    }

    public void setPageName(String mPageName) {
        this.mPageName = mPageName;
    }

    public String getPrimaryPaperLanguage() {
        return mPrimaryPaperLanguage;
    }

    public void setPrimaryPaperLanguage(String mPrimaryPaperLanguage) {
        this.mPrimaryPaperLanguage = mPrimaryPaperLanguage;
    }

    public String getUserDefaultLanguage() {
        return mUserDefaultLanguage;
    }

    public void setUserDefaultLanguage(String mUserDefaultLanguage) {
        this.mUserDefaultLanguage = mUserDefaultLanguage;
    }

    public String getZoomLevel() {
        return mZoomLevel;
    }

    public void setZoomLevel(String mZoomLevel) {
        this.mZoomLevel = mZoomLevel;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // flags are passed on so the nested FilterData is written under the same flags as this
        // object.
        dest.writeParcelable(mFilterData, flags);
        dest.writeString(mImageBaseUrl);
        dest.writeStringList(mLanguage);
        dest.writeString(mPageName);
        dest.writeString(mPrimaryPaperLanguage);
        dest.writeString(mUserDefaultLanguage);
        dest.writeString(mZoomLevel);
    }
}
