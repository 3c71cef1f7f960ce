/*
 * Gson fills the status text and the EnthusData payload by their serialized names; either stays
 * null when its key is missing, and the accessors only read or replace them.
 */
package series.test.online.com.onlinetestseries.enthuserank;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Gson model of the whole rank report response; the report is under "data".
 */
public class EnthusBaseModel {

    @SerializedName("status")
    @Expose
    private String status;

    @SerializedName("data")
    @Expose
    private EnthusData data;

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public EnthusData getData() {
        return data;
    }

    public void setData(EnthusData data) {
        this.data = data;
    }
}
