/*
 * Holds one question's revision-list record as Gson maps it from JSON, with every field keyed by
 * its JSON name through @SerializedName. It can also be passed between Android components as a
 * Parcelable. writeToParcel and the Parcel constructor move the 18 String fields in one fixed
 * order. The three Object fields (reportingType, reportingTicketId, status) are not written to the
 * parcel, so they are null in any copy rebuilt from a Parcel.
 */
package series.test.online.com.onlinetestseries.revisionlist;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class SubjectTopicDetailModel implements Parcelable {

    @Expose
    @SerializedName("ques_id")
    private String quesId;
    @Expose
    @SerializedName("ques_type")
    private String quesType;
    @Expose
    @SerializedName("comment")
    private String comment;
    @Expose
    @SerializedName("package_id")
    private String packageId;
    @Expose
    @SerializedName("paper_id")
    private String paperId;
    @Expose
    @SerializedName("topic")
    private String topic;
    @Expose
    @SerializedName("subject")
    private String subject;
    @Expose
    @SerializedName("subtopic")
    private String subtopic;
    @Expose
    @SerializedName("group_id")
    private String groupId;
    @Expose
    @SerializedName("meta_id")
    private String metaId;
    @Expose
    @SerializedName("sub_type")
    private String subType;
    @Expose
    @SerializedName("render_qid")
    private String renderQid;
    @Expose
    @SerializedName("package_sort_name")
    private String packageSortName;
    @Expose
    @SerializedName("category")
    private String category;
    @Expose
    @SerializedName("paper_type")
    private String paperType;
    @Expose
    @SerializedName("content_name")
    private String contentName;
    @Expose
    @SerializedName("enable_error_report")
    private String enableErrorReport;
    @Expose
    @SerializedName("content_type")
    private String contentType;
    /**
     * Declared as Object, so Gson keeps whatever JSON type arrives: a string becomes String, a
     * number becomes Double and a JSON object becomes a map. Callers must check the type before
     * casting.
     */
    @Expose
    @SerializedName("reporting_type")
    private Object reportingType;
    @Expose
    @SerializedName("reporting_ticket_id")
    private Object reportingTicketId;
    @Expose
    @SerializedName("status")
    private Object status;



   /**
    * Reads the strings in exactly the order writeToParcel writes them, because a Parcel has no
    * field names. Adding, removing or reordering a field in only one of the two methods shifts
    * every later value into the wrong field. The Object fields are not read here and stay null.
    */
   protected SubjectTopicDetailModel(Parcel in) {
        quesId = in.readString();
        quesType = in.readString();
        comment = in.readString();
        packageId = in.readString();
        paperId = in.readString();
        topic = in.readString();
        subject = in.readString();
        subtopic = in.readString();
        groupId = in.readString();
        metaId = in.readString();
        subType = in.readString();
        renderQid = in.readString();
        packageSortName = in.readString();
        category = in.readString();
        paperType = in.readString();
        contentName = in.readString();
        enableErrorReport = in.readString();
        contentType = in.readString();
    }

    public String getQuesId() {
        return quesId;
    }

    public void setQuesId(String quesId) {
        this.quesId = quesId;
    }

    public String getQuesType() {
        return quesType;
    }

    public void setQuesType(String quesType) {
        this.quesType = quesType;
    }

    public String getComment() {
        return comment;
    }

    public void setComment(String comment) {
        this.comment = comment;
    }

    public String getPackageId() {
        return packageId;
    }

    public void setPackageId(String packageId) {
        this.packageId = packageId;
    }

    public String getPaperId() {
        return paperId;
    }

    public void setPaperId(String paperId) {
        this.paperId = paperId;
    }

    public String getTopic() {
        return topic;
    }

    public void setTopic(String topic) {
        this.topic = topic;
    }

    public String getSubject() {
        return subject;
    }

    public void setSubject(String subject) {
        this.subject = subject;
    }

    public String getSubtopic() {
        return subtopic;
    }

    public void setSubtopic(String subtopic) {
        this.subtopic = subtopic;
    }

    public String getGroupId() {
        return groupId;
    }

    public void setGroupId(String groupId) {
        this.groupId = groupId;
    }

    public String getMetaId() {
        return metaId;
    }

    public void setMetaId(String metaId) {
        this.metaId = metaId;
    }

    public String getSubType() {
        return subType;
    }

    public void setSubType(String subType) {
        this.subType = subType;
    }

    public String getRenderQid() {
        return renderQid;
    }

    public void setRenderQid(String renderQid) {
        this.renderQid = renderQid;
    }

    public String getPackageSortName() {
        return packageSortName;
    }

    public void setPackageSortName(String packageSortName) {
        this.packageSortName = packageSortName;
    }

    public String getCategory() {
        return category;
    }

    public void setCategory(String category) {
        this.category = category;
    }

    public String getPaperType() {
        return paperType;
    }

    public void setPaperType(String paperType) {
        this.paperType = paperType;
    }

    public String getContentName() {
        return contentName;
    }

    public void setContentName(String contentName) {
        this.contentName = contentName;
    }

    public Object getReportingTicketId() {
        return reportingTicketId;
    }

    public void setReportingTicketId(Object reportingTicketId) {
        this.reportingTicketId = reportingTicketId;
    }

    public Object getStatus() {
        return status;
    }

    public void setStatus(Object status) {
        this.status = status;
    }

    public String getEnableErrorReport() {
        return enableErrorReport;
    }

    public void setEnableErrorReport(String enableErrorReport) {
        this.enableErrorReport = enableErrorReport;
    }

    public String getContentType() {
        return contentType;
    }

    public void setContentType(String contentType) {
        this.contentType = contentType;
    }

    public Object getReportingType() {
        return reportingType;
    }

    public void setReportingType(Object reportingType) {
        this.reportingType = reportingType;
    }

    /**
     * Android finds this public static field by the name CREATOR when it rebuilds the object from
     * a Parcel. createFromParcel delegates to the protected constructor.
     */
    public static final Creator<SubjectTopicDetailModel> CREATOR = new Creator<SubjectTopicDetailModel>() {
        @Override
        public SubjectTopicDetailModel createFromParcel(Parcel in) {
            // Goes through the constructor above, so the read order there decides every value.
            return new SubjectTopicDetailModel(in);
        }

        @Override
        public SubjectTopicDetailModel[] newArray(int size) {
            // Returns an array of nulls of the requested size, as Parcelable arrays require.
            return new SubjectTopicDetailModel[size];
        }
    };

    /**
     * The flags argument i is not used. The write order here must stay in step with the Parcel
     * constructor: quesId first and contentType last.
     */
    @Override
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeString(quesId);
        parcel.writeString(quesType);
        parcel.writeString(comment);
        parcel.writeString(packageId);
        parcel.writeString(paperId);
        parcel.writeString(topic);
        parcel.writeString(subject);
        parcel.writeString(subtopic);
        parcel.writeString(groupId);
        parcel.writeString(metaId);
        parcel.writeString(subType);
        parcel.writeString(renderQid);
        parcel.writeString(packageSortName);
        parcel.writeString(category);
        parcel.writeString(paperType);
        parcel.writeString(contentName);
        parcel.writeString(enableErrorReport);
        parcel.writeString(contentType);
    }

    /**
     * Returns 0 because no field holds a file descriptor.
     */
    @Override
    public int describeContents() {
        return 0;
    }
}
