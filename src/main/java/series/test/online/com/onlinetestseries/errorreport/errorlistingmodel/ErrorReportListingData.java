/*
 * Holds one reported query as Gson reads it from the "data" array, together with its message
 * thread and an isOpen flag kept only on the client. The queries adapter reads the ticket id,
 * subject, open time, status, view_by_admin and thread to draw a row, and flips isOpen when the
 * user taps the header. Every server value is kept as a String, counts included, so callers
 * compare or parse text.
 */
package series.test.online.com.onlinetestseries.errorreport.errorlistingmodel;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * Serializable, so an item is written out with its thread list and its isOpen flag, which needs
 * each ErrorReportListingThread to be Serializable too.
 */
public class ErrorReportListingData implements Serializable{

    @SerializedName("id")
    private String id;

    /**
     * Shown before the subject in the row header.
     */
    @SerializedName("reporting_ticket_id")
    private String reportingTicketId;

    @SerializedName("user_id")
    private String userId;

    @SerializedName("reporting_type")
    private String reportingType;

    @SerializedName("reporting_sub_type")
    private String reportingSubType;

    @SerializedName("subject")
    private String subject;

    @SerializedName("question_query_type")
    private String questionQueryType;

    @SerializedName("paper_id")
    private String paperId;

    @SerializedName("package_id")
    private String packageId;

    @SerializedName("meta_id")
    private String metaId;

    @SerializedName("question_id")
    private String questionId;

    /**
     * The adapter matches "open" and "closed" ignoring case, and other values change neither
     * status label.
     */
    @SerializedName("status")
    private String status;

    /**
     * Counts such as this stay text, so parse them before doing any arithmetic.
     */
    @SerializedName("reopen_count")
    private String reopenCount;

    /**
     * Expected as date and time separated by whitespace, because the adapter splits on it and
     * reads both halves.
     */
    @SerializedName("open_time")
    private String openTime;

    @SerializedName("close_time")
    private String closeTime;

    @SerializedName("thread_count")
    private String threadCount;

    @SerializedName("query_device")
    private String queryDevice;

    @SerializedName("query_from_page")
    private String queryFromPage;

    @SerializedName("message")
    private String message;

    /**
     * Opening a row calls onUpdateUnreadCount only when this value is "1".
     */
    @SerializedName("view_by_admin")
    private String viewByAdmin;

    @SerializedName("view_by_user")
    private String viewByUser;

    @SerializedName("reported_count")
    private String reportedCount;

    @SerializedName("question_sequence")
    private String questionSequence;

    /**
     * Entries are kept in server order, and the adapter walks all of them, so the last admin entry
     * and the last user entry are the ones shown.
     */
    @SerializedName("thread")
    private ArrayList<ErrorReportListingThread> thread;
    private boolean isOpen=false;

    /**
     * Read at every bind to choose between the expanded and collapsed layout and the matching
     * arrow icon.
     */
    public boolean isOpen() {
        return isOpen;
    }

    /**
     * Set from the header tap, after which the adapter redraws the whole list. Code that changes
     * it anywhere else must also notify the adapter.
     */
    public void setOpen(boolean open) {
        isOpen = open;
    }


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

    public void setReportingType(String reportingType) {
        this.reportingType = reportingType;
    }

    public String getReportingType() {
        return reportingType;
    }

    public void setReportingSubType(String reportingSubType) {
        this.reportingSubType = reportingSubType;
    }

    public String getReportingSubType() {
        return reportingSubType;
    }

    public void setSubject(String subject) {
        this.subject = subject;
    }

    /**
     * The adapter uses this twice: in the header after the ticket id, and in its own subject view.
     */
    public String getSubject() {
        return subject;
    }

    public void setQuestionQueryType(String questionQueryType) {
        this.questionQueryType = questionQueryType;
    }

    public String getQuestionQueryType() {
        return questionQueryType;
    }

    public void setPaperId(String paperId) {
        this.paperId = paperId;
    }

    public String getPaperId() {
        return paperId;
    }

    public void setPackageId(String packageId) {
        this.packageId = packageId;
    }

    public String getPackageId() {
        return packageId;
    }

    public void setMetaId(String metaId) {
        this.metaId = metaId;
    }

    public String getMetaId() {
        return metaId;
    }

    public void setQuestionId(String questionId) {
        this.questionId = questionId;
    }

    public String getQuestionId() {
        return questionId;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getStatus() {
        return status;
    }

    public void setReopenCount(String reopenCount) {
        this.reopenCount = reopenCount;
    }

    public String getReopenCount() {
        return reopenCount;
    }

    public void setOpenTime(String openTime) {
        this.openTime = openTime;
    }

    public String getOpenTime() {
        return openTime;
    }

    public void setCloseTime(String closeTime) {
        this.closeTime = closeTime;
    }

    public String getCloseTime() {
        return closeTime;
    }

    public void setThreadCount(String threadCount) {
        this.threadCount = threadCount;
    }

    public String getThreadCount() {
        return threadCount;
    }

    public void setQueryDevice(String queryDevice) {
        this.queryDevice = queryDevice;
    }

    public String getQueryDevice() {
        return queryDevice;
    }

    public void setQueryFromPage(String queryFromPage) {
        this.queryFromPage = queryFromPage;
    }

    public String getQueryFromPage() {
        return queryFromPage;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public String getMessage() {
        return message;
    }

    public void setViewByAdmin(String viewByAdmin) {
        this.viewByAdmin = viewByAdmin;
    }

    /**
     * Compared to "1" as text, not as a number.
     */
    public String getViewByAdmin() {
        return viewByAdmin;
    }

    public void setViewByUser(String viewByUser) {
        this.viewByUser = viewByUser;
    }

    public String getViewByUser() {
        return viewByUser;
    }

    public void setReportedCount(String reportedCount) {
        this.reportedCount = reportedCount;
    }

    public String getReportedCount() {
        return reportedCount;
    }

    public void setQuestionSequence(String questionSequence) {
        this.questionSequence = questionSequence;
    }

    public String getQuestionSequence() {
        return questionSequence;
    }

    /**
     * Stores the given list without copying, so later changes to that list show here.
     */
    public void setThread(ArrayList<ErrorReportListingThread> thread) {
        this.thread = thread;
    }

    /**
     * Returns the stored list itself, so changes made through it change this item.
     */
    public ArrayList<ErrorReportListingThread> getThread() {
        return thread;
    }

    /**
     * Lists every server field under its JSON key. isOpen is left out, and the thread prints
     * through each entry's own toString.
     */
    @Override
    public String toString() {
        return
                "ErrorReportListingData{" +
                        "id = '" + id + '\'' +
                        ",reporting_ticket_id = '" + reportingTicketId + '\'' +
                        ",user_id = '" + userId + '\'' +
                        ",reporting_type = '" + reportingType + '\'' +
                        ",reporting_sub_type = '" + reportingSubType + '\'' +
                        ",subject = '" + subject + '\'' +
                        ",question_query_type = '" + questionQueryType + '\'' +
                        ",paper_id = '" + paperId + '\'' +
                        ",package_id = '" + packageId + '\'' +
                        ",meta_id = '" + metaId + '\'' +
                        ",question_id = '" + questionId + '\'' +
                        ",status = '" + status + '\'' +
                        ",reopen_count = '" + reopenCount + '\'' +
                        ",open_time = '" + openTime + '\'' +
                        ",close_time = '" + closeTime + '\'' +
                        ",thread_count = '" + threadCount + '\'' +
                        ",query_device = '" + queryDevice + '\'' +
                        ",query_from_page = '" + queryFromPage + '\'' +
                        ",message = '" + message + '\'' +
                        ",view_by_admin = '" + viewByAdmin + '\'' +
                        ",view_by_user = '" + viewByUser + '\'' +
                        ",reported_count = '" + reportedCount + '\'' +
                        ",question_sequence = '" + questionSequence + '\'' +
                        ",thread = '" + thread + '\'' +
                        "}";
    }
}
