/*
 * Holds the "button_data" object that CCPModel carries, filled by Gson from the JSON keys named in
 * each @SerializedName annotation: one form-number string, three boolean flags and three text
 * values, each with a plain getter and setter.
 */
package series.test.online.com.onlinetestseries.model.ccpmodel;

import com.google.gson.annotations.SerializedName;

public class ButtonData {

    /**
     * Null when the key is absent from the JSON; the getter returns the stored reference as it is,
     * with no default text.
     */
    @SerializedName("requestedFormNo")
    private String requestedFormNo;

    /**
     * The three boolean flags default to false when their keys are missing, so a caller cannot
     * tell a missing key from an explicit false.
     */
    @SerializedName("ccp_mts_retry")
    private boolean ccp_mts_retry;

    @SerializedName("ccp_mts_popup")
    private boolean ccp_mts_popup;

    @SerializedName("ccp_mts_mandetory")
    private boolean ccp_mts_mandetory;

    /**
     * The text fields, like the form number, stay null when their keys are absent, and nothing
     * here supplies a fallback label.
     */
    @SerializedName("header_text")
    private String header_text;

    @SerializedName("package_label")
    private String package_label;

    @SerializedName("session")
    private String session;

    public boolean isCcp_mts_popup() {
        return ccp_mts_popup;
    }

    public void setCcp_mts_popup(boolean ccp_mts_popup) {
        this.ccp_mts_popup = ccp_mts_popup;
    }

    public boolean isCcp_mts_mandetory() {
        return ccp_mts_mandetory;
    }

    public void setCcp_mts_mandetory(boolean ccp_mts_mandetory) {
        this.ccp_mts_mandetory = ccp_mts_mandetory;
    }

    public String getHeader_text() {
        return header_text;
    }

    public void setHeader_text(String header_text) {
        this.header_text = header_text;
    }

    public String getPackage_label() {
        return package_label;
    }

    public void setPackage_label(String package_label) {
        this.package_label = package_label;
    }

    public String getSession() {
        return session;
    }

    public void setSession(String session) {
        this.session = session;
    }

    public boolean isCcp_mts_retry() {
        return ccp_mts_retry;
    }

    public void setCcp_mts_retry(boolean ccp_mts_retry) {
        this.ccp_mts_retry = ccp_mts_retry;
    }

    public String getRequestedFormNo() {
        return requestedFormNo;
    }

    public void setRequestedFormNo(String requestedFormNo) {
        this.requestedFormNo = requestedFormNo;
    }
}
