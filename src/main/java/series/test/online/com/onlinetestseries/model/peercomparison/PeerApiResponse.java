/*
 * Plain Gson holder of a text status and the PeerData payload. Nothing here links status to data,
 * so a reader must null-check data even when status reads as success.
 */
package series.test.online.com.onlinetestseries.model.peercomparison;

import com.google.gson.annotations.SerializedName;

/**
 * Gson model of the whole peer comparison response; the payload is under "data" and stays null
 * when the key is absent.
 */
public class PeerApiResponse {
    @SerializedName("status")
    private String status;
    @SerializedName("data")
    private PeerData data;

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public PeerData getData() {
        return data;
    }

    public void setData(PeerData data) {
        this.data = data;
    }
}
