/*
 * Gson-bound set of display strings for a rank report: a title, six head labels, score, rank and
 * list column headers, and two messages. Each field is matched to its JSON key through
 * SerializedName, and a key missing from the response leaves its field null. The Expose
 * annotations only matter when the Gson instance is built to exclude fields without them. The
 * getters and setters read and write the fields directly.
 */
package series.test.online.com.onlinetestseries.enthuserank;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class ReportText {

    @SerializedName("title")
    @Expose
    private String title;

    /**
     * The JSON keys spell "lable", and the SerializedName strings must match the server's keys
     * exactly. The Java field can be renamed freely, but changing the string stops the field from
     * binding.
     */
    @SerializedName("head_lable1")
    @Expose
    private String headLable1;

    @SerializedName("head_lable2")
    @Expose
    private String headLable2;

    @SerializedName("head_lable3")
    @Expose
    private String headLable3;

    @SerializedName("head_lable4")
    @Expose
    private String headLable4;

    @SerializedName("head_lable5")
    @Expose
    private String headLable5;

    @SerializedName("head_lable6")
    @Expose
    private String headLable6;

    /**
     * Column header text for the test score.
     */
    @SerializedName("test_score_header")
    @Expose
    private String testScoreHeader;

    /**
     * Column header text for the rank.
     */
    @SerializedName("rank_header")
    @Expose
    private String rankHeader;

    /**
     * Header strings for two lists. Their order here has no effect on parsing, since Gson matches
     * by key.
     */
    @SerializedName("list_p2_header")
    @Expose
    private String listP2Header;

    @SerializedName("list_p1_header")
    @Expose
    private String listP1Header;

    /**
     * Header text for the rank reported alongside dc_totalStudent and dc_air in Result.
     */
    @SerializedName("dc_rank_header")
    @Expose
    private String dcRankHeader;

    /**
     * Message text tied to choosing a package.
     */
    @SerializedName("pkg_selection_msg")
    @Expose
    private String pkgSelectionMsg;

    /**
     * Message text for a selected package that has no attempted test.
     */
    @SerializedName("no_any_attempt_test_in_selected_pkg_msg")
    @Expose
    private String noAnyAttemptTestInSelectedPkgMsg;

    /**
     * Returns null when the response has no title, so callers setting text should expect that.
     */
    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getPkgSelectionMsg() {
        return pkgSelectionMsg;
    }

    public void setPkgSelectionMsg(String pkgSelectionMsg) {
        this.pkgSelectionMsg = pkgSelectionMsg;
    }

    public String getNoAnyAttemptTestInSelectedPkgMsg() {
        return noAnyAttemptTestInSelectedPkgMsg;
    }

    public void setNoAnyAttemptTestInSelectedPkgMsg(String noAnyAttemptTestInSelectedPkgMsg) {
        this.noAnyAttemptTestInSelectedPkgMsg = noAnyAttemptTestInSelectedPkgMsg;
    }

    public String getHeadLable1() {
        return headLable1;
    }

    public void setHeadLable1(String headLable1) {
        this.headLable1 = headLable1;
    }

    public String getHeadLable2() {
        return headLable2;
    }

    public void setHeadLable2(String headLable2) {
        this.headLable2 = headLable2;
    }

    public String getHeadLable3() {
        return headLable3;
    }

    public void setHeadLable3(String headLable3) {
        this.headLable3 = headLable3;
    }

    public String getHeadLable4() {
        return headLable4;
    }

    public void setHeadLable4(String headLable4) {
        this.headLable4 = headLable4;
    }

    public String getHeadLable5() {
        return headLable5;
    }

    public void setHeadLable5(String headLable5) {
        this.headLable5 = headLable5;
    }

    public String getHeadLable6() {
        return headLable6;
    }

    public void setHeadLable6(String headLable6) {
        this.headLable6 = headLable6;
    }

    public String getRankHeader() {
        return rankHeader;
    }

    public void setRankHeader(String rankHeader) {
        this.rankHeader = rankHeader;
    }

    public String getListP1Header() {
        return listP1Header;
    }

    public void setListP1Header(String listP1Header) {
        this.listP1Header = listP1Header;
    }

    public String getListP2Header() {
        return listP2Header;
    }

    public void setListP2Header(String listP2Header) {
        this.listP2Header = listP2Header;
    }

    public String getDcRankHeader() {
        return dcRankHeader;
    }

    public void setDcRankHeader(String dcRankHeader) {
        this.dcRankHeader = dcRankHeader;
    }

    public String getTestScoreHeader() {
        return testScoreHeader;
    }

    public void setTestScoreHeader(String testScoreHeader) {
        this.testScoreHeader = testScoreHeader;
    }
}
