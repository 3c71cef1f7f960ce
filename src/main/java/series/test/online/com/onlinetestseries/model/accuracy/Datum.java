/*
 * Holds one question record from an accuracy response: its content, options, correct and user
 * answers, marks, bookmark and error-report fields, grouping ids and display hints. Each field is
 * bound to a JSON key by a Gson annotation. The class is also a Parcelable, and its parcel
 * constructor and writeToParcel form one contract: both walk the fields in declaration order.
 * Strings go through writeString, which carries null itself. The boxed Long, Double and Boolean
 * each get a leading flag byte. The option list is written as a string list, and the one primitive
 * int is written bare. Getters hand back the stored references unchanged.
 */
package series.test.online.com.onlinetestseries.model.accuracy;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class Datum implements Parcelable {

    public static final Parcelable.Creator<Datum> CREATOR = new Parcelable.Creator<Datum>() {
        @Override
        public Datum createFromParcel(Parcel source) {
            return new Datum(source);
        }

        @Override
        public Datum[] newArray(int size) {
            return new Datum[size];
        }
    };
    /**
     * Most fields, including marks, neg_marks, level and time_taken, are kept as the raw strings
     * the JSON gives, and nothing here parses or checks them.
     */
    @SerializedName("answer")
    private String mAnswer;
    @SerializedName("answer_type")
    private String mAnswerType;
    /**
     * Boxed so that a missing value stays null. When parcelled it is preceded by a flag byte.
     */
    @SerializedName("bookmark_added")
    private Long mBookmarkAdded;
    @SerializedName("bookmark_msg")
    private String mBookmarkMsg;
    @SerializedName("content")
    private String mContent;
    @SerializedName("ER_heading")
    private String mERHeading;
    @SerializedName("ER_message")
    private String mERMessage;
    @SerializedName("enable_question_query")
    private String mEnableQuestionQuery;
    @SerializedName("group_content")
    private String mGroupContent;
    @SerializedName("group_id")
    private String mGroupId;
    @SerializedName("id")
    private String mId;
    @SerializedName("image_url")
    private String mImageUrl;
    /**
     * Boxed Boolean with three parcelled states: null, true and false.
     */
    @SerializedName("is_linked_slave")
    private Boolean mIsLinkedSlave;
    @SerializedName("level")
    private String mLevel;
    @SerializedName("marks")
    private String mMarks;
    @SerializedName("marks_obtained")
    private Double mMarksObtained;
    @SerializedName("meta_id")
    private String mMetaId;
    @SerializedName("neg_marks")
    private String mNegMarks;
    /**
     * May be null when the key is absent. Parcelling keeps null distinct from an empty list.
     */
    @SerializedName("options")
    private List<String> mOptions;
    @SerializedName("pageType")
    private String mPageType;
    @SerializedName("query_from_page")
    private String mQueryFromPage;
    @SerializedName("section")
    private String mSection;
    @SerializedName("sequence_id")
    private String mSequenceId;
    /**
     * A primitive int, so a value that is never set stays 0 and can never be null. It is parcelled
     * with writeInt and has no flag byte.
     */
    @SerializedName("show_QError_reporting")
    private int mShowQErrorReporting;
    @SerializedName("solution")
    private String mSolution;
    @SerializedName("status")
    private String mStatus;
    @SerializedName("sub_type")
    private String mSubType;
    @SerializedName("time_taken")
    private String mTimeTaken;
    @SerializedName("topic")
    private String mTopic;
    @SerializedName("user_answer")
    private String mUserAnswer;

    /**
     * Rebuilds the fields in the exact order writeToParcel writes them. Moving, adding or removing
     * a field on one side without the other shifts every later read and corrupts the object.
     */
    protected Datum(Parcel in) {
        mAnswer = in.readString();
        mAnswerType = in.readString();
        // A flag byte of 0 means null and no long follows. Any other value means the next item is
        // the long.
        if (in.readByte() == 0) {
            mBookmarkAdded = null;
        } else {
            mBookmarkAdded = in.readLong();
        }
        mBookmarkMsg = in.readString();
        mContent = in.readString();
        mERHeading = in.readString();
        mERMessage = in.readString();
        mEnableQuestionQuery = in.readString();
        mGroupContent = in.readString();
        mGroupId = in.readString();
        mId = in.readString();
        mImageUrl = in.readString();
        byte tmpMIsLinkedSlave = in.readByte();
        // 1 gives true, 0 gives null, and any other byte gives false.
        mIsLinkedSlave = tmpMIsLinkedSlave == 0 ? null : tmpMIsLinkedSlave == 1;
        mLevel = in.readString();
        mMarks = in.readString();
        // Same flag rule as the bookmark value, but a double follows when the flag is nonzero.
        if (in.readByte() == 0) {
            mMarksObtained = null;
        } else {
            mMarksObtained = in.readDouble();
        }
        mMetaId = in.readString();
        mNegMarks = in.readString();
        // Returns null if a null list was written, otherwise a new list holding the written
        // strings in order.
        mOptions = in.createStringArrayList();
        mPageType = in.readString();
        mQueryFromPage = in.readString();
        mSection = in.readString();
        mSequenceId = in.readString();
        // Read with no flag byte, to match the bare writeInt on the writing side.
        mShowQErrorReporting = in.readInt();
        mSolution = in.readString();
        mStatus = in.readString();
        mSubType = in.readString();
        mTimeTaken = in.readString();
        mTopic = in.readString();
        mUserAnswer = in.readString();
    }

    public String getAnswer() {
        return mAnswer;
    }

    public void setAnswer(String mAnswer) {
        this.mAnswer = mAnswer;
    }

    public String getAnswerType() {
        return mAnswerType;
    }

    public void setAnswerType(String mAnswerType) {
        this.mAnswerType = mAnswerType;
    }

    public Long getBookmarkAdded() {
        return mBookmarkAdded;
    }

    public void setBookmarkAdded(Long mBookmarkAdded) {
        this.mBookmarkAdded = mBookmarkAdded;
    }

    public String getBookmarkMsg() {
        return mBookmarkMsg;
    }

    public void setBookmarkMsg(String mBookmarkMsg) {
        this.mBookmarkMsg = mBookmarkMsg;
    }

    public String getContent() {
        return mContent;
    }

    public void setContent(String mContent) {
        this.mContent = mContent;
    }

    public String getERHeading() {
        return mERHeading;
    }

    public void setERHeading(String mERHeading) {
        this.mERHeading = mERHeading;
    }

    public String getERMessage() {
        return mERMessage;
    }

    public void setERMessage(String mERMessage) {
        this.mERMessage = mERMessage;
    }

    public String getEnableQuestionQuery() {
        return mEnableQuestionQuery;
    }

    public void setEnableQuestionQuery(String mEnableQuestionQuery) {
        this.mEnableQuestionQuery = mEnableQuestionQuery;
    }

    public String getGroupContent() {
        return mGroupContent;
    }

    public void setGroupContent(String mGroupContent) {
        this.mGroupContent = mGroupContent;
    }

    public String getGroupId() {
        return mGroupId;
    }

    public void setGroupId(String mGroupId) {
        this.mGroupId = mGroupId;
    }

    public String getId() {
        return mId;
    }

    public void setId(String mId) {
        this.mId = mId;
    }

    public String getImageUrl() {
        return mImageUrl;
    }

    public void setImageUrl(String mImageUrl) {
        this.mImageUrl = mImageUrl;
    }

    public Boolean getIsLinkedSlave() {
        return mIsLinkedSlave;
    }

    public void setIsLinkedSlave(Boolean mIsLinkedSlave) {
        this.mIsLinkedSlave = mIsLinkedSlave;
    }

    public String getLevel() {
        return mLevel;
    }

    public void setLevel(String mLevel) {
        this.mLevel = mLevel;
    }

    public String getMarks() {
        return mMarks;
    }

    public void setMarks(String mMarks) {
        this.mMarks = mMarks;
    }

    public Double getMarksObtained() {
        return mMarksObtained;
    }

    public void setMarksObtained(Double mMarksObtained) {
        this.mMarksObtained = mMarksObtained;
    }

    public String getMetaId() {
        return mMetaId;
    }

    public void setMetaId(String mMetaId) {
        this.mMetaId = mMetaId;
    }

    public String getNegMarks() {
        return mNegMarks;
    }

    public void setNegMarks(String mNegMarks) {
        this.mNegMarks = mNegMarks;
    }

    /**
     * Returns the held list itself, so changes the caller makes to it show up in this object.
     */
    public List<String> getOptions() {
        return mOptions;
    }

    public void setOptions(List<String> mOptions) {
        this.mOptions = mOptions;
    }

    public String getPageType() {
        return mPageType;
    }

    public void setPageType(String mPageType) {
        this.mPageType = mPageType;
    }

    public String getQueryFromPage() {
        return mQueryFromPage;
    }

    public void setQueryFromPage(String mQueryFromPage) {
        this.mQueryFromPage = mQueryFromPage;
    }

    public String getSection() {
        return mSection;
    }

    public void setSection(String mSection) {
        this.mSection = mSection;
    }

    public String getSequenceId() {
        return mSequenceId;
    }

    public void setSequenceId(String mSequenceId) {
        this.mSequenceId = mSequenceId;
    }

    /**
     * Returns 0 when the value was never set, because the field is a primitive.
     */
    public int getShowQErrorReporting() {
        return mShowQErrorReporting;
    }

    public void setShowQErrorReporting(int mShowQErrorReporting) {
        this.mShowQErrorReporting = mShowQErrorReporting;
    }

    public String getSolution() {
        return mSolution;
    }

    public void setSolution(String mSolution) {
        this.mSolution = mSolution;
    }

    public String getStatus() {
        return mStatus;
    }

    public void setStatus(String mStatus) {
        this.mStatus = mStatus;
    }

    public String getSubType() {
        return mSubType;
    }

    public void setSubType(String mSubType) {
        this.mSubType = mSubType;
    }

    public String getTimeTaken() {
        return mTimeTaken;
    }

    public void setTimeTaken(String mTimeTaken) {
        this.mTimeTaken = mTimeTaken;
    }

    public String getTopic() {
        return mTopic;
    }

    public void setTopic(String mTopic) {
        this.mTopic = mTopic;
    }

    public String getUserAnswer() {
        return mUserAnswer;
    }

    public void setUserAnswer(String mUserAnswer) {
        this.mUserAnswer = mUserAnswer;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Writes in field declaration order, and the parcel constructor depends on that order byte for
     * byte.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(mAnswer);
        dest.writeString(mAnswerType);
        // Example: a bookmark value of 3 writes byte 1 followed by the long 3. A null writes only
        // byte 0, and the reader then skips the long.
        if (mBookmarkAdded == null) {
            dest.writeByte((byte) 0);
        } else {
            dest.writeByte((byte) 1);
            dest.writeLong(mBookmarkAdded);
        }
        dest.writeString(mBookmarkMsg);
        dest.writeString(mContent);
        dest.writeString(mERHeading);
        dest.writeString(mERMessage);
        dest.writeString(mEnableQuestionQuery);
        dest.writeString(mGroupContent);
        dest.writeString(mGroupId);
        dest.writeString(mId);
        dest.writeString(mImageUrl);
        // Example: false writes 2, true writes 1 and null writes 0. The reader maps 2 back to
        // false.
        dest.writeByte((byte) (mIsLinkedSlave == null ? 0 : mIsLinkedSlave ? 1 : 2));
        dest.writeString(mLevel);
        dest.writeString(mMarks);
        if (mMarksObtained == null) {
            dest.writeByte((byte) 0);
        } else {
            dest.writeByte((byte) 1);
            dest.writeDouble(mMarksObtained);
        }
        dest.writeString(mMetaId);
        dest.writeString(mNegMarks);
        // writeStringList records a null list differently from an empty one, and
        // createStringArrayList restores that difference.
        dest.writeStringList(mOptions);
        dest.writeString(mPageType);
        dest.writeString(mQueryFromPage);
        dest.writeString(mSection);
        dest.writeString(mSequenceId);
        dest.writeInt(mShowQErrorReporting);
        dest.writeString(mSolution);
        dest.writeString(mStatus);
        dest.writeString(mSubType);
        dest.writeString(mTimeTaken);
        dest.writeString(mTopic);
        dest.writeString(mUserAnswer);
    }
}
