/*
 * Gson-bound pair of the rank report's text labels (reportText) and its list of rank rows
 * (rankData), each matched to the JSON key in its SerializedName. When a key is absent, its field
 * stays null.
 */
package series.test.online.com.onlinetestseries.enthuserank;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class EnthusData {

    @SerializedName("report_text")
    @Expose
    private ReportText reportText;

    @SerializedName("rank_data")
    @Expose
    private List<RankData> rankData = null;

    public List<RankData> getRankData() {
        return rankData;
    }

    public void setRankData(List<RankData> rankData) {
        this.rankData = rankData;
    }

    public ReportText getReportText() {
        return reportText;
    }

    public void setReportText(ReportText reportText) {
        this.reportText = reportText;
    }
}
