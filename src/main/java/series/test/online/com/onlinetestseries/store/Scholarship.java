/*
 * Holds one scholarship entry read from a JSON object. The constructor copies five keys into
 * string fields and keeps the source object, and the getters and setters expose those fields.
 */
package series.test.online.com.onlinetestseries.store;

import org.json.JSONObject;

public class Scholarship {
    private String eligibilty;
    private String scholarshipcode;
    public String getEligibilty() {
        return eligibilty;
    }

    public void setEligibilty(String eligibilty) {
        this.eligibilty = eligibilty;
    }


    public String getScholarshipcode() {
        return scholarshipcode;
    }

    public void setScholarshipcode(String scholarshipcode) {
        this.scholarshipcode = scholarshipcode;
    }
    public String getScholarshipDetails() {
        return scholarshipDetails;
    }

    public void setScholarshipDetails(String scholarshipDetails) {
        this.scholarshipDetails = scholarshipDetails;
    }


    public String getScholarshipTitle() {
        return scholarshipTitle;
    }

    public void setScholarshipTitle(String scholarshipTitle) {
        this.scholarshipTitle = scholarshipTitle;
    }

    public String getScholarshipAmount() {
        return scholarshipAmount;
    }

    public void setScholarshipAmount(String scholarshipAmount) {
        this.scholarshipAmount = scholarshipAmount;
    }

    private String scholarshipTitle;
    private String scholarshipAmount;
    private String scholarshipDetails;
    /**
     * Holds the same JSON object passed to the constructor. It is final and has no getter in this
     * class.
     */
    private final JSONObject jsonObj;

    public Scholarship(JSONObject jsonObject) {
        this.jsonObj=jsonObject;
        // optString gives an empty string for a missing key. For example, JSON without "amount"
        // leaves scholarshipAmount as "" rather than null, so none of these fields starts out
        // null.
        eligibilty=jsonObject.optString("eligibility");
        scholarshipTitle=jsonObject.optString("title");
        scholarshipAmount=jsonObject.optString("amount");
        scholarshipDetails=jsonObject.optString("documents-and-details");
        scholarshipcode=jsonObject.optString("code");
    }
}
