/*
 * Holds the pre-login response that Gson fills by SerializedName key. It carries status and
 * message, app-update prompts, the tallentex and country-code texts and switches, the
 * terms-and-conditions link and text, and the list of selectable countries. There is no parsing
 * logic of its own: each getter returns whatever Gson or a setter last stored.
 */
package series.test.online.com.onlinetestseries.model.loginsignupmodels;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class PreLoginModel {

    @SerializedName("status")
    @Expose
    private String status;
    @SerializedName("msg")
    @Expose
    private String msg;
    @SerializedName("appUpdateTitle")
    @Expose
    private String appUpdateTitle;
    /**
     * Boolean wrappers rather than primitives, so a response without the key leaves null. Callers
     * testing these flags must handle null before unboxing; this also applies to isUpdateRequired,
     * showTallentex and showCcp.
     */
    @SerializedName("isUpdateAvailable")
    @Expose
    private Boolean isUpdateAvailable;
    @SerializedName("isUpdateRequired")
    @Expose
    private Boolean isUpdateRequired;
    @SerializedName("appUpdateMessage")
    @Expose
    private String appUpdateMessage;

    /**
     * Gson reads the show_tallentex key into this field; its text counterparts below are
     * independent strings, and nothing here ties their presence to this flag.
     */
    @SerializedName("show_tallentex")
    @Expose
    private Boolean showTallentex;

    @SerializedName("tallentex_text")
    @Expose
    private String tallentexText;

    @SerializedName("tallentex_new_text")
    @Expose
    private String tallentexNewText;

    //Country Code Patch
    @SerializedName("show_ccp")
    @Expose
    private Boolean showCcp;

    @SerializedName("ccp_text")
    @Expose
    private String ccpText;

    @SerializedName("ccp_new_text")
    @Expose
    private String ccpNewText;

    @SerializedName("ccp_sub_text")
    @Expose
    private String ccpSubText;

    /**
     * The JSON keys are term_condition_url and term_condition_text, while the Java names are
     * shortened to tcUrl and tcText. Renaming the Java fields keeps the mapping; changing the
     * SerializedName strings breaks it.
     */
    @SerializedName("term_condition_url")
    @Expose
    private String tcUrl;

    @SerializedName("term_condition_text")
    @Expose
    private String tcText;

    public String getTcText() {
        return tcText;
    }

    public void setTcText(String tcText) {
        this.tcText = tcText;
    }

    public String getTcUrl() {
        return tcUrl;
    }

    public void setTcUrl(String tcUrl) {
        this.tcUrl = tcUrl;
    }

    /**
     * Initialised empty so that, through the implicit no-argument constructor Gson uses, a
     * response without country_list still yields a non-null list; a present key replaces it.
     */
    @SerializedName("country_list")
    @Expose
    private ArrayList<Country> countryList = new ArrayList<>();

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getAppUpdateTitle() {
        return appUpdateTitle;
    }

    public void setAppUpdateTitle(String appUpdateTitle) {
        this.appUpdateTitle = appUpdateTitle;
    }

    public Boolean getIsUpdateAvailable() {
        return isUpdateAvailable;
    }

    public void setIsUpdateAvailable(Boolean isUpdateAvailable) {
        this.isUpdateAvailable = isUpdateAvailable;
    }

    public Boolean getIsUpdateRequired() {
        return isUpdateRequired;
    }

    public void setIsUpdateRequired(Boolean isUpdateRequired) {
        this.isUpdateRequired = isUpdateRequired;
    }

    public String getAppUpdateMessage() {
        return appUpdateMessage;
    }

    public void setAppUpdateMessage(String appUpdateMessage) {
        this.appUpdateMessage = appUpdateMessage;
    }

    public Boolean getShowTallentex() {
        return showTallentex;
    }

    public void setShowTallentex(Boolean showTallentex) {
        this.showTallentex = showTallentex;
    }

    public String getTallentexText() {
        return tallentexText;
    }

    public void setTallentexText(String tallentexText) {
        this.tallentexText = tallentexText;
    }

    public String getTallentexNewText() {
        return tallentexNewText;
    }

    public void setTallentexNewText(String tallentexNewText) {
        this.tallentexNewText = tallentexNewText;
    }

    public Boolean getShowCcp() {
        return showCcp;
    }

    public void setShowCcp(Boolean showCcp) {
        this.showCcp = showCcp;
    }

    public String getCcpText() {
        return ccpText;
    }

    public void setCcpText(String ccpText) {
        this.ccpText = ccpText;
    }

    public String getCcpNewText() {
        return ccpNewText;
    }

    public void setCcpNewText(String ccpNewText) {
        this.ccpNewText = ccpNewText;
    }

    public String getCcpSubText() {
        return ccpSubText;
    }

    public void setCcpSubText(String ccpSubText) {
        this.ccpSubText = ccpSubText;
    }

    /**
     * Returns the stored list itself, not a copy, so changes made by the caller show up in the
     * model.
     */
    public ArrayList<Country> getCountryList() {
        return countryList;
    }

    public void setCountryList(ArrayList<Country> countryList) {
        this.countryList = countryList;
    }
}
