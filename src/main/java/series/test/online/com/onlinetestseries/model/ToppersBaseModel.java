/*
 * Gson maps "status" and "toppers_list" onto the two fields by SerializedName, and the accessors
 * only pass them through.
 */
package series.test.online.com.onlinetestseries.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * Toppers response read by Gson; the toppers are the "toppers_list" array.
 */
public class ToppersBaseModel {

    @SerializedName("status")
    @Expose
    private String status;
    @SerializedName("toppers_list")
    @Expose
    private List<Toppers> toppers = null;

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public List<Toppers> getToppers() {
        return toppers;
    }

    public void setToppers(List<Toppers> toppers) {
        this.toppers = toppers;
    }
}
