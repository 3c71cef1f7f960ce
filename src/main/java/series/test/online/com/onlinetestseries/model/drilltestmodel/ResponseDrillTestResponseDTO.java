/*
 * Plain Gson holder of three fields. Because it implements Serializable, Java serialization of
 * this object also writes data, so DataDrillTestResponseDTO must itself be Serializable for that
 * to succeed.
 */
package series.test.online.com.onlinetestseries.model.drilltestmodel;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * Top-level drill test response: status, message and the data block. data stays null when the key
 * is missing.
 */
@SuppressWarnings("unused")
public class ResponseDrillTestResponseDTO implements Serializable {

    @SerializedName("data")
    private DataDrillTestResponseDTO data;

    @SerializedName("message")
    private String message;

    /**
     * status and message are plain strings taken as they stand from the JSON, null when missing;
     * nothing here interprets them.
     */
    @SerializedName("status")
    private String status;

    public void setData(DataDrillTestResponseDTO data) {
        this.data = data;
    }

    public DataDrillTestResponseDTO getData() {
        return data;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public String getMessage() {
        return message;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getStatus() {
        return status;
    }
}
