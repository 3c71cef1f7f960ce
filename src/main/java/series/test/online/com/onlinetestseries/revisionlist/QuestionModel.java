/*
 * Carries one question's data, read from JSON through the Gson-annotated fields, along with extra
 * display and bookmark fields that have no JSON key, and passes it between Android components as a
 * Parcel. writeToParcel and the Parcel constructor walk the same fields in the same order, and
 * each nullable Integer is preceded by a presence byte. Fields typed Object or List<Object> are
 * not written to the parcel, and neither are answerSet, otherLangHashMap or otherLanguage. A copy
 * rebuilt through CREATOR therefore has them null, except otherLangHashMap, which starts as a new
 * empty map. Accessors hand back the stored references as they are.
 */
package series.test.online.com.onlinetestseries.revisionlist;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.HashMap;
import java.util.List;
import java.util.Set;

import org.json.JSONObject;

import series.test.online.com.onlinetestseries.model.OtherLang;

/**
 * Mutable model with plain getters and setters and no validation. Numeric-looking values such as
 * marks, time and the per-outcome counts are held as strings, so callers must parse them
 * themselves.
 */
public class QuestionModel implements Parcelable {

    /**
     * Required by Parcelable: Android calls createFromParcel to rebuild an instance from data
     * written by writeToParcel. It calls newArray to make a typed array of the given size, with
     * every slot null.
     */
    public static final Creator<QuestionModel> CREATOR = new Creator<QuestionModel>() {
        @Override
        public QuestionModel createFromParcel(Parcel source) {
            return new QuestionModel(source);
        }

        @Override
        public QuestionModel[] newArray(int size) {
            return new QuestionModel[size];
        }
    };
    @SerializedName("id")
    @Expose
    private String id;
    @SerializedName("group_id")
    @Expose
    private String groupId;
    @SerializedName("sequence_id")
    @Expose
    private String sequenceId;
    /**
     * Typed Object, so Gson stores whatever JSON shape arrives here, such as a string, number, map
     * or list. This field is not parcelled and is null after a Parcel round trip.
     */
    @SerializedName("sequence_oid")
    @Expose
    private Object sequenceOid;
    @SerializedName("sequence_sid")
    @Expose
    private String sequenceSid;
    @SerializedName("render_qid")
    @Expose
    private String renderQid;
    @SerializedName("render_sqid")
    @Expose
    private String renderSqid;
    /**
     * Another untyped value that is left out of the parcel, like sequenceOid.
     */
    @SerializedName("header")
    @Expose
    private Object header;
    @SerializedName("type")
    @Expose
    private String type;
    @SerializedName("category")
    @Expose
    private String category;
    @SerializedName("is_mco")
    @Expose
    private String isMco;
    @SerializedName("level")
    @Expose
    private String level;
    @SerializedName("time")
    @Expose
    private String time;
    @SerializedName("marks")
    @Expose
    private String marks;
    @SerializedName("neg_marks")
    @Expose
    private String negMarks;
    @SerializedName("meta_id")
    @Expose
    private String metaId;
    @SerializedName("dirty")
    @Expose
    private String dirty;
    @SerializedName("comment")
    @Expose
    private String comment;
    @SerializedName("history")
    @Expose
    private String history;
    @SerializedName("answer")
    @Expose
    private String answer;
    /**
     * prefix, and suffix below, are untyped and not parcelled, so they are lost when the model is
     * passed through a Parcel.
     */
    @SerializedName("prefix")
    @Expose
    private Object prefix;
    @SerializedName("content")
    @Expose
    private String content;
    @SerializedName("suffix")
    @Expose
    private Object suffix;
    /**
     * Starts null and stays null unless JSON or the setter supplies a list; it is not written to
     * the parcel.
     */
    @SerializedName("testcases")
    @Expose
    private List<Object> testcases = null;
    @SerializedName("solution")
    @Expose
    private String solution;
    @SerializedName("insert_time")
    @Expose
    private String insertTime;
    @SerializedName("login_id")
    @Expose
    private String loginId;
    /**
     * Boxed so a missing JSON value stays null. The parcel code writes a 0 byte for null, or a 1
     * byte followed by the int otherwise; for example, 7 is written as byte 1 then int 7.
     */
    @SerializedName("topic_id")
    @Expose
    private Integer topicId;
    @SerializedName("hint")
    @Expose
    private String hint;
    /**
     * Untyped and not parcelled, like the other Object fields; examInfo and integerLength below
     * behave the same way.
     */
    @SerializedName("qmock_list")
    @Expose
    private Object qmockList;
    @SerializedName("unattempt")
    @Expose
    private String unattempt;
    @SerializedName("unattempt_avg_time")
    @Expose
    private String unattemptAvgTime;
    @SerializedName("unevaluate")
    @Expose
    private String unevaluate;
    @SerializedName("unevaluate_avg_time")
    @Expose
    private String unevaluateAvgTime;
    @SerializedName("correct")
    @Expose
    private String correct;
    @SerializedName("correct_avg_time")
    @Expose
    private String correctAvgTime;
    @SerializedName("incorrect")
    @Expose
    private String incorrect;
    @SerializedName("incorrect_avg_time")
    @Expose
    private String incorrectAvgTime;
    @SerializedName("sp_answer")
    @Expose
    private String spAnswer;
    @SerializedName("mco_marks")
    @Expose
    private String mcoMarks;
    @SerializedName("exam_ques")
    @Expose
    private String examQues;
    @SerializedName("exam_info")
    @Expose
    private Object examInfo;
    @SerializedName("sub_type")
    @Expose
    private String subType;
    @SerializedName("is_bonus")
    @Expose
    private String isBonus;
    @SerializedName("is_extra_question")
    @Expose
    private String isExtraQuestion;
    @SerializedName("answer_type")
    @Expose
    private String answerType;
    @SerializedName("integer_length")
    @Expose
    private Object integerLength;
    @SerializedName("error_status")
    @Expose
    private String errorStatus;
    /**
     * Parcelled as a string list, so null stays distinct from an empty list when it is read back
     * with createStringArrayList.
     */
    @SerializedName("options")
    @Expose
    private List<String> options = null;
    /**
     * The fields from here to enableQuestionQuery carry no Gson annotations. All of them are
     * parcelled, with the three group fields written last, after enableQuestionQuery.
     */
    private String groupAutoHeader;
    private String groupHeader;
    private String groupContent;

    /**
     * Nullable like topicId, and parcelled with the same presence byte.
     */
    private Integer isBookmarkAdded;
    private String bookmarkMsg;
    private String pageType;
    private String erHeading;
    private String fromPage;
    private String imageUrl;
    private String erMsg;

    /**
     * Also nullable and parcelled with a presence byte, so null survives a round trip rather than
     * turning into 0.
     */
    private Integer showERReporting;

    private String enableQuestionQuery;

    /**
     * Has no initial value, so it is null until setAnswerSet is called. It is not parcelled, so a
     * copy rebuilt from a Parcel always has it null.
     */
    private Set<String> answerSet;
    /**
     * Initialized at construction, so both constructors start with an empty map. It is not
     * parcelled, and setOtherLangHashMap can replace it with null.
     */
    private HashMap<String, OtherLang> otherLangHashMap = new HashMap<>();
    /**
     * Mapped from JSON but left out of the parcel, so it is null on any copy rebuilt from a
     * Parcel.
     */
    @SerializedName("question_content_other_language")
    @Expose
    private JSONObject otherLanguage;
    /**
     * No args constructor for use in serialization
     */
    public QuestionModel() {
    }

    /**
     * Rebuilds an instance by reading values in exactly the order writeToParcel wrote them. A
     * Parcel carries no field names, so reading one value out of step shifts every later field.
     * Any field added to the parcel must go in at the same position here and in writeToParcel.
     */
    protected QuestionModel(Parcel in) {
        this.id = in.readString();
        this.groupId = in.readString();
        this.sequenceId = in.readString();
        this.sequenceSid = in.readString();
        this.renderQid = in.readString();
        this.renderSqid = in.readString();
        this.type = in.readString();
        this.category = in.readString();
        this.isMco = in.readString();
        this.level = in.readString();
        this.time = in.readString();
        this.marks = in.readString();
        this.negMarks = in.readString();
        this.metaId = in.readString();
        this.dirty = in.readString();
        this.comment = in.readString();
        this.history = in.readString();
        this.answer = in.readString();
        this.content = in.readString();
        this.solution = in.readString();
        this.insertTime = in.readString();
        this.loginId = in.readString();
        // Presence byte: 0 means topicId was null and no int follows; any other value means an int
        // follows.
        if (in.readByte() == 0) {
            this.topicId = null;
        } else {
            this.topicId = in.readInt();
        }
        this.hint = in.readString();
        this.unattempt = in.readString();
        this.unattemptAvgTime = in.readString();
        this.unevaluate = in.readString();
        this.unevaluateAvgTime = in.readString();
        this.correct = in.readString();
        this.correctAvgTime = in.readString();
        this.incorrect = in.readString();
        this.incorrectAvgTime = in.readString();
        this.spAnswer = in.readString();
        this.mcoMarks = in.readString();
        this.examQues = in.readString();
        this.subType = in.readString();
        this.isBonus = in.readString();
        this.isExtraQuestion = in.readString();
        this.answerType = in.readString();
        this.errorStatus = in.readString();
        // Gives null if a null list was written, otherwise a new ArrayList holding the strings.
        this.options = in.createStringArrayList();
        // Same presence-byte scheme as topicId, applied to isBookmarkAdded.
        if (in.readByte() == 0) {
            this.isBookmarkAdded = null;
        } else {
            this.isBookmarkAdded = in.readInt();
        }
        this.bookmarkMsg = in.readString();
        this.pageType = in.readString();
        this.erHeading = in.readString();
        this.fromPage = in.readString();
        this.imageUrl = in.readString();
        this.erMsg = in.readString();
        // The last of the three nullable Integers; the group fields follow it at the end of the
        // parcel.
        if (in.readByte() == 0) {
            this.showERReporting = null;
        } else {
            this.showERReporting = in.readInt();
        }
        this.enableQuestionQuery = in.readString();
        this.groupAutoHeader = in.readString();
        this.groupHeader = in.readString();
        this.groupContent = in.readString();
    }

    public JSONObject getOtherLanguage() {
        return otherLanguage;
    }

    public void setOtherLanguage(JSONObject otherLanguage) {
        this.otherLanguage = otherLanguage;
    }

    public String getPageType() {
        return pageType;
    }

    public void setPageType(String pageType) {
        this.pageType = pageType;
    }

    public String getErHeading() {
        return erHeading;
    }

    public void setErHeading(String erHeading) {
        this.erHeading = erHeading;
    }

    public String getFromPage() {
        return fromPage;
    }

    public void setFromPage(String fromPage) {
        this.fromPage = fromPage;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public String getErMsg() {
        return erMsg;
    }

    public void setErMsg(String erMsg) {
        this.erMsg = erMsg;
    }

    public Integer getShowERReporting() {
        return showERReporting;
    }

    public void setShowERReporting(Integer showERReporting) {
        this.showERReporting = showERReporting;
    }

    public String getEnableQuestionQuery() {
        return enableQuestionQuery;
    }

    public void setEnableQuestionQuery(String enableQuestionQuery) {
        this.enableQuestionQuery = enableQuestionQuery;
    }

    /**
     * May return null, so unboxing the result straight into an int throws NullPointerException.
     */
    public Integer getIsBookmarkAdded() {
        return isBookmarkAdded;
    }

    public void setIsBookmarkAdded(Integer isBookmarkAdded) {
        this.isBookmarkAdded = isBookmarkAdded;
    }

    public String getBookmarkMsg() {
        return bookmarkMsg;
    }

    public void setBookmarkMsg(String bookmarkMsg) {
        this.bookmarkMsg = bookmarkMsg;
    }

    /**
     * May return null, since the field has no initial value and is never parcelled.
     */
    public Set<String> getAnswerSet() {
        return answerSet;
    }

    public void setAnswerSet(Set<String> answerSet) {
        this.answerSet = answerSet;
    }

    public String getGroupAutoHeader() {
        return groupAutoHeader;
    }

    public void setGroupAutoHeader(String groupAutoHeader) {
        this.groupAutoHeader = groupAutoHeader;
    }

    public String getGroupHeader() {
        return groupHeader;
    }

    public void setGroupHeader(String groupHeader) {
        this.groupHeader = groupHeader;
    }

    public String getGroupContent() {
        return groupContent;
    }

    public void setGroupContent(String groupContent) {
        this.groupContent = groupContent;
    }




    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getGroupId() {
        return groupId;
    }

    public void setGroupId(String groupId) {
        this.groupId = groupId;
    }

    public String getSequenceId() {
        return sequenceId;
    }

    public void setSequenceId(String sequenceId) {
        this.sequenceId = sequenceId;
    }

    public Object getSequenceOid() {
        return sequenceOid;
    }

    public void setSequenceOid(Object sequenceOid) {
        this.sequenceOid = sequenceOid;
    }

    public String getSequenceSid() {
        return sequenceSid;
    }

    public void setSequenceSid(String sequenceSid) {
        this.sequenceSid = sequenceSid;
    }

    public String getRenderQid() {
        return renderQid;
    }

    public void setRenderQid(String renderQid) {
        this.renderQid = renderQid;
    }

    public String getRenderSqid() {
        return renderSqid;
    }

    public void setRenderSqid(String renderSqid) {
        this.renderSqid = renderSqid;
    }

    public Object getHeader() {
        return header;
    }

    public void setHeader(Object header) {
        this.header = header;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getCategory() {
        return category;
    }

    public void setCategory(String category) {
        this.category = category;
    }

    public String getIsMco() {
        return isMco;
    }

    public void setIsMco(String isMco) {
        this.isMco = isMco;
    }

    public String getLevel() {
        return level;
    }

    public void setLevel(String level) {
        this.level = level;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public String getMarks() {
        return marks;
    }

    public void setMarks(String marks) {
        this.marks = marks;
    }

    public String getNegMarks() {
        return negMarks;
    }

    public void setNegMarks(String negMarks) {
        this.negMarks = negMarks;
    }

    public String getMetaId() {
        return metaId;
    }

    public void setMetaId(String metaId) {
        this.metaId = metaId;
    }

    public String getDirty() {
        return dirty;
    }

    public void setDirty(String dirty) {
        this.dirty = dirty;
    }

    public String getComment() {
        return comment;
    }

    public void setComment(String comment) {
        this.comment = comment;
    }

    public String getHistory() {
        return history;
    }

    public void setHistory(String history) {
        this.history = history;
    }

    public String getAnswer() {
        return answer;
    }

    public void setAnswer(String answer) {
        this.answer = answer;
    }

    public Object getPrefix() {
        return prefix;
    }

    public void setPrefix(Object prefix) {
        this.prefix = prefix;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public Object getSuffix() {
        return suffix;
    }

    public void setSuffix(Object suffix) {
        this.suffix = suffix;
    }

    public List<Object> getTestcases() {
        return testcases;
    }

    public void setTestcases(List<Object> testcases) {
        this.testcases = testcases;
    }

    public String getSolution() {
        return solution;
    }

    public void setSolution(String solution) {
        this.solution = solution;
    }

    public String getInsertTime() {
        return insertTime;
    }

    public void setInsertTime(String insertTime) {
        this.insertTime = insertTime;
    }

    public String getLoginId() {
        return loginId;
    }

    public void setLoginId(String loginId) {
        this.loginId = loginId;
    }

    /**
     * May be null when the JSON had no topic_id, or after a round trip of a null value.
     */
    public Integer getTopicId() {
        return topicId;
    }

    public void setTopicId(Integer topicId) {
        this.topicId = topicId;
    }

    public String getHint() {
        return hint;
    }

    public void setHint(String hint) {
        this.hint = hint;
    }

    public Object getQmockList() {
        return qmockList;
    }

    public void setQmockList(Object qmockList) {
        this.qmockList = qmockList;
    }

    public String getUnattempt() {
        return unattempt;
    }

    public void setUnattempt(String unattempt) {
        this.unattempt = unattempt;
    }

    public String getUnattemptAvgTime() {
        return unattemptAvgTime;
    }

    public void setUnattemptAvgTime(String unattemptAvgTime) {
        this.unattemptAvgTime = unattemptAvgTime;
    }

    public String getUnevaluate() {
        return unevaluate;
    }

    public void setUnevaluate(String unevaluate) {
        this.unevaluate = unevaluate;
    }

    public String getUnevaluateAvgTime() {
        return unevaluateAvgTime;
    }

    public void setUnevaluateAvgTime(String unevaluateAvgTime) {
        this.unevaluateAvgTime = unevaluateAvgTime;
    }

    public String getCorrect() {
        return correct;
    }

    public void setCorrect(String correct) {
        this.correct = correct;
    }

    public String getCorrectAvgTime() {
        return correctAvgTime;
    }

    public void setCorrectAvgTime(String correctAvgTime) {
        this.correctAvgTime = correctAvgTime;
    }

    public String getIncorrect() {
        return incorrect;
    }

    public void setIncorrect(String incorrect) {
        this.incorrect = incorrect;
    }

    public String getIncorrectAvgTime() {
        return incorrectAvgTime;
    }

    public void setIncorrectAvgTime(String incorrectAvgTime) {
        this.incorrectAvgTime = incorrectAvgTime;
    }

    public String getSpAnswer() {
        return spAnswer;
    }

    public void setSpAnswer(String spAnswer) {
        this.spAnswer = spAnswer;
    }

    public String getMcoMarks() {
        return mcoMarks;
    }

    public void setMcoMarks(String mcoMarks) {
        this.mcoMarks = mcoMarks;
    }

    public String getExamQues() {
        return examQues;
    }

    public void setExamQues(String examQues) {
        this.examQues = examQues;
    }

    public Object getExamInfo() {
        return examInfo;
    }

    public void setExamInfo(Object examInfo) {
        this.examInfo = examInfo;
    }

    public String getSubType() {
        return subType;
    }

    public void setSubType(String subType) {
        this.subType = subType;
    }

    public String getIsBonus() {
        return isBonus;
    }

    public void setIsBonus(String isBonus) {
        this.isBonus = isBonus;
    }

    public String getIsExtraQuestion() {
        return isExtraQuestion;
    }

    public void setIsExtraQuestion(String isExtraQuestion) {
        this.isExtraQuestion = isExtraQuestion;
    }

    public String getAnswerType() {
        return answerType;
    }

    public void setAnswerType(String answerType) {
        this.answerType = answerType;
    }

    public Object getIntegerLength() {
        return integerLength;
    }

    public void setIntegerLength(Object integerLength) {
        this.integerLength = integerLength;
    }

    public String getErrorStatus() {
        return errorStatus;
    }

    public void setErrorStatus(String errorStatus) {
        this.errorStatus = errorStatus;
    }

    /**
     * Returns the stored list itself, which may be null; changes made through it alter this model.
     */
    public List<String> getOptions() {
        return options;
    }

    public void setOptions(List<String> options) {
        this.options = options;
    }

    /**
     * Returns the map itself rather than a copy, so entries that callers put into it are stored on
     * this model.
     */
    public HashMap<String, OtherLang> getOtherLangHashMap() {
        return otherLangHashMap;
    }

    public void setOtherLangHashMap(HashMap<String, OtherLang> otherLangHashMap) {
        this.otherLangHashMap = otherLangHashMap;
    }

    /**
     * Returns 0 because the parcel holds only strings, ints, bytes and a string list, and no file
     * descriptors.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Writes the parcelable fields in a fixed order that the Parcel constructor reads back one for
     * one. The Object-typed fields, testcases, answerSet, otherLangHashMap and otherLanguage are
     * skipped, and flags is not used.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.id);
        dest.writeString(this.groupId);
        dest.writeString(this.sequenceId);
        dest.writeString(this.sequenceSid);
        dest.writeString(this.renderQid);
        dest.writeString(this.renderSqid);
        dest.writeString(this.type);
        dest.writeString(this.category);
        dest.writeString(this.isMco);
        dest.writeString(this.level);
        dest.writeString(this.time);
        dest.writeString(this.marks);
        dest.writeString(this.negMarks);
        dest.writeString(this.metaId);
        dest.writeString(this.dirty);
        dest.writeString(this.comment);
        dest.writeString(this.history);
        dest.writeString(this.answer);
        dest.writeString(this.content);
        dest.writeString(this.solution);
        dest.writeString(this.insertTime);
        dest.writeString(this.loginId);
        // Writes a presence byte before the boxed value so that null can be restored. Calling
        // writeInt on a null Integer would throw when it is unboxed.
        if (this.topicId == null) {
            dest.writeByte((byte) 0);
        } else {
            dest.writeByte((byte) 1);
            dest.writeInt(this.topicId);
        }
        dest.writeString(this.hint);
        dest.writeString(this.unattempt);
        dest.writeString(this.unattemptAvgTime);
        dest.writeString(this.unevaluate);
        dest.writeString(this.unevaluateAvgTime);
        dest.writeString(this.correct);
        dest.writeString(this.correctAvgTime);
        dest.writeString(this.incorrect);
        dest.writeString(this.incorrectAvgTime);
        dest.writeString(this.spAnswer);
        dest.writeString(this.mcoMarks);
        dest.writeString(this.examQues);
        dest.writeString(this.subType);
        dest.writeString(this.isBonus);
        dest.writeString(this.isExtraQuestion);
        dest.writeString(this.answerType);
        dest.writeString(this.errorStatus);
        // writeStringList records a null list with its own marker, which createStringArrayList
        // turns back into null.
        dest.writeStringList(this.options);
        if (this.isBookmarkAdded == null) {
            dest.writeByte((byte) 0);
        } else {
            dest.writeByte((byte) 1);
            dest.writeInt(this.isBookmarkAdded);
        }
        dest.writeString(this.bookmarkMsg);
        dest.writeString(this.pageType);
        dest.writeString(this.erHeading);
        dest.writeString(this.fromPage);
        dest.writeString(this.imageUrl);
        dest.writeString(this.erMsg);
        // Same presence-byte handling for the third nullable Integer.
        if (this.showERReporting == null) {
            dest.writeByte((byte) 0);
        } else {
            dest.writeByte((byte) 1);
            dest.writeInt(this.showERReporting);
        }
        dest.writeString(this.enableQuestionQuery);
        // The group fields end the parcel, matching the final three reads in the constructor.
        dest.writeString(this.groupAutoHeader);
        dest.writeString(this.groupHeader);
        dest.writeString(this.groupContent);
    }
}
