/*
 * Holds one message in a query's thread as Gson reads it from the "thread" array of an
 * ErrorReportListingData. The queries adapter reads only userId, message and msgTime. A userId of
 * "admin", matched without regard to case, marks the reply as from the admin, and msgTime is split
 * on whitespace into date and time.
 */
package series.test.online.com.onlinetestseries.errorreport.errorlistingmodel;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * Must stay Serializable because ErrorReportListingData, which holds a list of these, is
 * Serializable.
 */
public class ErrorReportListingThread implements Serializable {

    @SerializedName("id")
    private String id;

    @SerializedName("reporting_ticket_id")
    private String reportingTicketId;

    /**
     * Text compared against "admin", and any other value makes the entry count as the user's own
     * message.
     */
    @SerializedName("user_id")
    private String userId;

    @SerializedName("level")
    private String level;

    @SerializedName("message")
    private String message;

    /**
     * Declared as Object, so Gson builds whatever the JSON holds here: a LinkedTreeMap for an
     * object, an ArrayList for an array, a String, a Double for a number, or null.
     */
    @SerializedName("files")
    private Object files;

    @SerializedName("reply_id")
    private String replyId;

    /**
     * Needs a date and a time separated by whitespace. With no whitespace, the adapter's read of
     * index 1 throws.
     */
    @SerializedName("msg_time")
    private String msgTime;

    /**
     * Gson maps this field by its annotation, so the spelling of the Java name has no effect on
     * reading.
     */
    @SerializedName("formated_msg_time")
    private String formatedMsgTime;

    @SerializedName("real_fname")
    private String realFname;

    @SerializedName("real_lname")
    private String realLname;

    @SerializedName("email")
    private String email;

    @SerializedName("mobile_number")
    private String mobileNumber;

    @SerializedName("package_name")
    private String packageName;

    @SerializedName("test_name")
    private String testName;

    @SerializedName("reporting_sub_type")
    private String reportingSubType;

    @SerializedName("message_st")
    private String messageSt;

    @SerializedName("question_sequence")
    private String questionSequence;

    /**
     * The annotation ties the JSON key q_no to this field. The getQNo and setQNo names play no
     * part in mapping, because Gson reads fields directly.
     */
    @SerializedName("q_no")
    private String qNo;

    public void setId(String id) {
        this.id = id;
    }

    public String getId() {
        return id;
    }

    public void setReportingTicketId(String reportingTicketId) {
        this.reportingTicketId = reportingTicketId;
    }

    public String getReportingTicketId() {
        return reportingTicketId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getUserId() {
        return userId;
    }

    public void setLevel(String level) {
        this.level = level;
    }

    public String getLevel() {
        return level;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    /**
     * Shown as the admin or user message text in the expanded row.
     */
    public String getMessage() {
        return message;
    }

    public void setFiles(Object files) {
        this.files = files;
    }

    /**
     * Returns the raw Gson value, so callers must check its runtime type before casting.
     */
    public Object getFiles() {
        return files;
    }

    public void setReplyId(String replyId) {
        this.replyId = replyId;
    }

    public String getReplyId() {
        return replyId;
    }

    public void setMsgTime(String msgTime) {
        this.msgTime = msgTime;
    }

    /**
     * Returned unparsed, and the adapter does the split.
     */
    public String getMsgTime() {
        return msgTime;
    }

    public void setFormatedMsgTime(String formatedMsgTime) {
        this.formatedMsgTime = formatedMsgTime;
    }

    public String getFormatedMsgTime() {
        return formatedMsgTime;
    }

    public void setRealFname(String realFname) {
        this.realFname = realFname;
    }

    public String getRealFname() {
        return realFname;
    }

    public void setRealLname(String realLname) {
        this.realLname = realLname;
    }

    public String getRealLname() {
        return realLname;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getEmail() {
        return email;
    }

    public void setMobileNumber(String mobileNumber) {
        this.mobileNumber = mobileNumber;
    }

    public String getMobileNumber() {
        return mobileNumber;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    public String getPackageName() {
        return packageName;
    }

    public void setTestName(String testName) {
        this.testName = testName;
    }

    public String getTestName() {
        return testName;
    }

    public void setReportingSubType(String reportingSubType) {
        this.reportingSubType = reportingSubType;
    }

    public String getReportingSubType() {
        return reportingSubType;
    }

    public void setMessageSt(String messageSt) {
        this.messageSt = messageSt;
    }

    public String getMessageSt() {
        return messageSt;
    }

    public void setQuestionSequence(String questionSequence) {
        this.questionSequence = questionSequence;
    }

    public String getQuestionSequence() {
        return questionSequence;
    }

    public void setQNo(String qNo) {
        this.qNo = qNo;
    }

    public String getQNo() {
        return qNo;
    }

    /**
     * Lists every field under its JSON key, and this is what an ErrorReportListingData's toString
     * shows for each thread entry.
     */
    @Override
    public String toString() {
        return
                "ErrorReportListingThread{" +
                        "id = '" + id + '\'' +
                        ",reporting_ticket_id = '" + reportingTicketId + '\'' +
                        ",user_id = '" + userId + '\'' +
                        ",level = '" + level + '\'' +
                        ",message = '" + message + '\'' +
                        ",files = '" + files + '\'' +
                        ",reply_id = '" + replyId + '\'' +
                        ",msg_time = '" + msgTime + '\'' +
                        ",formated_msg_time = '" + formatedMsgTime + '\'' +
                        ",real_fname = '" + realFname + '\'' +
                        ",real_lname = '" + realLname + '\'' +
                        ",email = '" + email + '\'' +
                        ",mobile_number = '" + mobileNumber + '\'' +
                        ",package_name = '" + packageName + '\'' +
                        ",test_name = '" + testName + '\'' +
                        ",reporting_sub_type = '" + reportingSubType + '\'' +
                        ",message_st = '" + messageSt + '\'' +
                        ",question_sequence = '" + questionSequence + '\'' +
                        ",q_no = '" + qNo + '\'' +
                        "}";
    }
}
