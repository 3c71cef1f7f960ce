/*
 * Gson model for the top level of a peer comparison response: two strings and the list of
 * PeerBreakup entries. Each is filled from its SerializedName key and left null when the key is
 * missing.
 */
package series.test.online.com.onlinetestseries.model.peercomparison;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class PeerData {
    @SerializedName("dont_show_sections")
    private String dont_show_sections;
    @SerializedName("analysis_type")
    private String analysis_type;
    /**
     * getBreakup returns this list itself rather than a copy, so callers iterating it need to
     * check for null first.
     */
    @SerializedName("breakup")
    private ArrayList<PeerBreakup> breakup;

    public ArrayList<PeerBreakup> getBreakup() {
        return breakup;
    }

    public void setBreakup(ArrayList<PeerBreakup> breakup) {
        this.breakup = breakup;
    }

    public String getDont_show_sections() {
        return dont_show_sections;
    }

    public void setDont_show_sections(String dont_show_sections) {
        this.dont_show_sections = dont_show_sections;
    }

    public String getAnalysis_type() {
        return analysis_type;
    }

    public void setAnalysis_type(String analysis_type) {
        this.analysis_type = analysis_type;
    }
}
