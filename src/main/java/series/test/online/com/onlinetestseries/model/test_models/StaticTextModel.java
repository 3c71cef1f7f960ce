/*
 * Text strings and two integer switches, parsed by Gson from the JSON keys in the annotations and
 * passed between Android components as a Parcelable. writeToParcel and the Parcel constructor must
 * handle the fields in the same order, five strings and then the two nullable integers. A Parcel
 * holds no field names and is read back by position. CREATOR is the entry point Android uses to
 * rebuild the object and to make typed arrays of it.
 */
package series.test.online.com.onlinetestseries.model.test_models;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class StaticTextModel implements Parcelable {
    /**
     * Expose only takes effect when the Gson instance is built to exclude fields that lack it;
     * otherwise every field here is mapped anyway.
     */
    @Expose
    @SerializedName("heading")
    private String heading;
    @Expose
    @SerializedName("heading_msg")
    private String headingMsg;
    @Expose
    @SerializedName("click_btn_text")
    private String clickBtnText;
    @Expose
    @SerializedName("click_btn_help_msg")
    private String clickBtnHelpMsg;
    @Expose
    @SerializedName("skip_btn_text")
    private String skipBtnText;
    /**
     * Boxed Integer rather than int, so an absent key stays null; the parcel code preserves that
     * null with a presence byte.
     */
    @Expose
    @SerializedName("show_incremental_analysis_popup")
    private Integer showIncrementalAnalysisPopup;
    @Expose
    @SerializedName("show_incremental_analysis_btn")
    private Integer showIncrementalAnalysisBtn;

    public String getHeading() {
        return heading;
    }

    public void setHeading(String heading) {
        this.heading = heading;
    }

    public String getHeadingMsg() {
        return headingMsg;
    }

    public void setHeadingMsg(String headingMsg) {
        this.headingMsg = headingMsg;
    }

    public String getClickBtnText() {
        return clickBtnText;
    }

    public void setClickBtnText(String clickBtnText) {
        this.clickBtnText = clickBtnText;
    }

    public String getClickBtnHelpMsg() {
        return clickBtnHelpMsg;
    }

    public void setClickBtnHelpMsg(String clickBtnHelpMsg) {
        this.clickBtnHelpMsg = clickBtnHelpMsg;
    }

    public String getSkipBtnText() {
        return skipBtnText;
    }

    public void setSkipBtnText(String skipBtnText) {
        this.skipBtnText = skipBtnText;
    }

    public Integer getShowIncrementalAnalysisPopup() {
        return showIncrementalAnalysisPopup;
    }

    public void setShowIncrementalAnalysisPopup(Integer showIncrementalAnalysisPopup) {
        this.showIncrementalAnalysisPopup = showIncrementalAnalysisPopup;
    }

    public Integer getShowIncrementalAnalysisBtn() {
        return showIncrementalAnalysisBtn;
    }

    public void setShowIncrementalAnalysisBtn(Integer showIncrementalAnalysisBtn) {
        this.showIncrementalAnalysisBtn = showIncrementalAnalysisBtn;
    }


    /**
     * Reads in exactly the order writeToParcel writes. Parcel strings come back null when null was
     * written.
     */
    protected StaticTextModel(Parcel in) {
        heading = in.readString();
        headingMsg = in.readString();
        clickBtnText = in.readString();
        clickBtnHelpMsg = in.readString();
        skipBtnText = in.readString();
        // A 0 byte means the value was null and no int follows; any other byte means an int
        // follows. For example, a popup value of 1 was written as byte 1 then int 1, while null
        // was written as byte 0 alone. Skipping the presence byte here would shift every later
        // read.
        if (in.readByte() == 0) {
            showIncrementalAnalysisPopup = null;
        } else {
            showIncrementalAnalysisPopup = in.readInt();
        }
        if (in.readByte() == 0) {
            showIncrementalAnalysisBtn = null;
        } else {
            showIncrementalAnalysisBtn = in.readInt();
        }
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(heading);
        dest.writeString(headingMsg);
        dest.writeString(clickBtnText);
        dest.writeString(clickBtnHelpMsg);
        dest.writeString(skipBtnText);
        if (showIncrementalAnalysisPopup == null) {
            dest.writeByte((byte) (0));
        } else {
            dest.writeByte((byte) (1));
            dest.writeInt(showIncrementalAnalysisPopup);
        }
        if (showIncrementalAnalysisBtn == null) {
            dest.writeByte((byte) (0));
        } else {
            dest.writeByte((byte) (1));
            dest.writeInt(showIncrementalAnalysisBtn);
        }
    }

    /**
     * Returning 0 declares that the flattened contents hold no file descriptors.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<StaticTextModel> CREATOR = new Creator<StaticTextModel>() {
        @Override
        public StaticTextModel createFromParcel(Parcel in) {
            return new StaticTextModel(in);
        }

        @Override
        public StaticTextModel[] newArray(int size) {
            return new StaticTextModel[size];
        }
    };
}
