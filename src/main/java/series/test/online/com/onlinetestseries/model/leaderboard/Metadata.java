/*
 * Plain holder for a leaderboard's paging values: result page, minimum count as text, and result
 * count. Nothing here populates it, so each value is null until its setter runs.
 */
package series.test.online.com.onlinetestseries.model.leaderboard;

import java.util.HashMap;
import java.util.Map;

public class Metadata {

    private Integer resPage;
    private String resMinCnt;
    private Integer resCnt;
    /**
     * getAdditionalProperties returns this map itself, so entries any caller puts in are seen by
     * every holder of the object.
     */
    private Map<String, Object> additionalProperties = new HashMap();

    public Integer getResPage() {
        return resPage;
    }

    public void setResPage(Integer resPage) {
        this.resPage = resPage;
    }

    public String getResMinCnt() {
        return resMinCnt;
    }

    public void setResMinCnt(String resMinCnt) {
        this.resMinCnt = resMinCnt;
    }

    public Integer getResCnt() {
        return resCnt;
    }

    public void setResCnt(Integer resCnt) {
        this.resCnt = resCnt;
    }

    public Map<String, Object> getAdditionalProperties() {
        return this.additionalProperties;
    }

    public void setAdditionalProperty(String name, Object value) {
        this.additionalProperties.put(name, value);
    }

}
