/*
 * Gson-bound record of one test's result: date, paper pattern, status and message, student counts,
 * ranks, marks and paper-list fields, each matched to the JSON key in its SerializedName. Every
 * value is a String except the paper's total marks, which is an Integer. A key missing from the
 * response leaves its field null. The getters and setters read and write the fields directly,
 * except the air pair, which maps to the field air_new.
 */
package series.test.online.com.onlinetestseries.enthuserank;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class Result {

    @SerializedName("test_date")
    @Expose
    private String testDate;

    @SerializedName("paper_pattern")
    @Expose
    private String paperPattern;

    /**
     * This key and the next two are camelCase while the rest are snake_case, and each must match
     * the server's spelling exactly.
     */
    @SerializedName("testStatus")
    @Expose
    private String testStatus;

    @SerializedName("testStatusMsg")
    @Expose
    private String testStatusMsg;

    /**
     * Kept as a String, so arithmetic needs parsing first, and a null or non-numeric value fails
     * there rather than during JSON parsing.
     */
    @SerializedName("totalStudent")
    @Expose
    private String totalStudent;

    @SerializedName("dc_totalStudent")
    @Expose
    private String dcTotalStudent;


    /**
     * Bound to the JSON key "air_new" but read and written through getAir and setAir, so renaming
     * those methods does not change the key.
     */
    @SerializedName("air_new")
    @Expose
    private String air_new;

    /**
     * Rank reported with dcTotalStudent; a string like the other counts.
     */
    @SerializedName("dc_air")
    @Expose
    private String dcAir;

    /**
     * The only numeric field. It is null when the key is absent, so unboxing it to int then
     * throws, and Gson rejects a non-numeric value with a JsonSyntaxException.
     */
    @SerializedName("paper_total_Marks")
    @Expose
    private Integer paperTotalMarks;

    @SerializedName("obtain_marks")
    @Expose
    private String obtainMarks;

    /**
     * Held as the server's text, so no rounding or formatting is applied here.
     */
    @SerializedName("marks_percentage")
    @Expose
    private String marksPercentage;

    /**
     * Kept as a String, not a boolean, so callers compare its text.
     */
    @SerializedName("show_paper_list")
    @Expose
    private String showPaperList;

    /**
     * All test ids sit in one string, so callers split it themselves.
     */
    @SerializedName("test_ids")
    @Expose
    private String testIds;

    public String getTestDate() {
        return testDate;
    }

    public void setTestDate(String testDate) {
        this.testDate = testDate;
    }

    public String getPaperPattern() {
        return paperPattern;
    }

    public void setPaperPattern(String paperPattern) {
        this.paperPattern = paperPattern;
    }

    public String getTestStatus() {
        return testStatus;
    }

    public void setTestStatus(String testStatus) {
        this.testStatus = testStatus;
    }

    public String getTestStatusMsg() {
        return testStatusMsg;
    }

    public void setTestStatusMsg(String testStatusMsg) {
        this.testStatusMsg = testStatusMsg;
    }

    public String getTotalStudent() {
        return totalStudent;
    }

    public void setTotalStudent(String totalStudent) {
        this.totalStudent = totalStudent;
    }

    /**
     * Returns the value parsed from "air_new".
     */
    public String getAir() {
        return air_new;
    }

    public void setAir(String air) {
        this.air_new = air;
    }

    public String getShowPaperList() {
        return showPaperList;
    }

    public void setShowPaperList(String showPaperList) {
        this.showPaperList = showPaperList;
    }

    public String getTestIds() {
        return testIds;
    }

    public void setTestIds(String testIds) {
        this.testIds = testIds;
    }

    public String getObtainMarks() {
        return obtainMarks;
    }

    public void setObtainMarks(String obtainMarks) {
        this.obtainMarks = obtainMarks;
    }

    public Integer getPaperTotalMarks() {
        return paperTotalMarks;
    }

    public void setPaperTotalMarks(Integer paperTotalMarks) {
        this.paperTotalMarks = paperTotalMarks;
    }

    public String getMarksPercentage() {
        return marksPercentage;
    }

    public void setMarksPercentage(String marksPercentage) {
        this.marksPercentage = marksPercentage;
    }

    public String getDcTotalStudent() {
        return dcTotalStudent;
    }

    public void setDcTotalStudent(String dcTotalStudent) {
        this.dcTotalStudent = dcTotalStudent;
    }

    public String getDcAir() {
        return dcAir;
    }

    public void setDcAir(String dcAir) {
        this.dcAir = dcAir;
    }
}
