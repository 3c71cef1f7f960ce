/*
 * A mutable holder of thirteen strings, each with a getter and a setter. Every field starts null,
 * and nothing here checks or defaults a value, so the code that builds the request from it has to
 * cope with fields that were never set.
 */
package series.test.online.com.onlinetestseries.query;

/**
 * Fields of a question query sent to the server, either as form parameters or as the multipart
 * parts paper_id to group_id.
 */
public class QueryRequestParam {
    /**
     * Ids are held as strings too, so a numeric id travels as its text, e.g. a paper id of 42 as
     * "42".
     */
    private String paperId;
    private String packageId;
    private String metaId;
    private String questionId;
    private String reportingType;
    private String status;
    private String level;
    private String subject;
    private String questionQueryType;
    /**
     * The setter stores the text exactly as given; nothing here trims it or limits its length.
     */
    private String message;
    private String userAnswer;
    /**
     * A free string; nothing here restricts it to a fixed set of page names.
     */
    private String queryFromPage;
    private String groupId;

    public String getPaperId() {
        return paperId;
    }

    /**
     * Each setter stores its argument as given, null included, so setting a field to null clears
     * it.
     */
    public void setPaperId(String paperId) {
        this.paperId = paperId;
    }

    public String getPackageId() {
        return packageId;
    }

    public void setPackageId(String packageId) {
        this.packageId = packageId;
    }

    public String getMetaId() {
        return metaId;
    }

    public void setMetaId(String metaId) {
        this.metaId = metaId;
    }

    public String getQuestionId() {
        return questionId;
    }

    public void setQuestionId(String questionId) {
        this.questionId = questionId;
    }

    public String getReportingType() {
        return reportingType;
    }

    public void setReportingType(String reportingType) {
        this.reportingType = reportingType;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getLevel() {
        return level;
    }

    public void setLevel(String level) {
        this.level = level;
    }

    public String getSubject() {
        return subject;
    }

    public void setSubject(String subject) {
        this.subject = subject;
    }

    public String getQuestionQueryType() {
        return questionQueryType;
    }

    public void setQuestionQueryType(String questionQueryType) {
        this.questionQueryType = questionQueryType;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public String getUserAnswer() {
        return userAnswer;
    }

    public void setUserAnswer(String userAnswer) {
        this.userAnswer = userAnswer;
    }

    public String getQueryFromPage() {
        return queryFromPage;
    }

    public void setQueryFromPage(String queryFromPage) {
        this.queryFromPage = queryFromPage;
    }

    public String getGroupId() {
        return groupId;
    }

    public void setGroupId(String groupId) {
        this.groupId = groupId;
    }
}
