/*
 * Read-only view of one course record built from a JSONObject, plus a mutable selected flag that
 * the constructor turns on. Only setSelected changes state after construction; every other field
 * is fixed by the JSON passed in.
 */
package series.test.online.com.onlinetestseries.model;

import org.json.JSONObject;

public class PartialCourse {

    private boolean isSelected;
    private String lastUpdateDate;
    private String paymentType;
    private String documentRcvd;
    private String applicationNo;
    private String id;
    private String packageName;
    private String packageSortName;
    private String packageMrp;
    private String syllabusId;
    private String tagName;

    public PartialCourse(JSONObject object) {

        // optString returns an empty string for missing keys, so the only failure here is a null
        // object. Its NullPointerException is caught and printed, leaving every field null and
        // isSelected false.
        try{
            lastUpdateDate = object.optString("last_updated_date");
            paymentType = object.optString("payment_type");
            documentRcvd = object.optString("document_rcvd");
            applicationNo = object.optString("application_no");
            id = object.optString("id");
            packageName = object.optString("package_name");
            packageSortName = object.optString("package_sort_name");
            packageMrp = object.optString("package_mrp");
            syllabusId = object.optString("syllabus_id");
            tagName = object.optString("tag_name");
            // Set last, so it becomes true only when every read above ran. For example, {"id":"7"}
            // yields id "7", every other string "", and isSelected true.
            isSelected = true;

        }catch (Exception e){
            e.printStackTrace();
        }

    }

    public String getLastUpdateDate() {
        return lastUpdateDate;
    }

    public String getPaymentType() {
        return paymentType;
    }

    public String getDocumentRcvd() {
        return documentRcvd;
    }

    public String getApplicationNo() {
        return applicationNo;
    }

    public String getId() {
        return id;
    }

    public String getPackageName() {
        return packageName;
    }

    public String getPackageSortName() {
        return packageSortName;
    }

    public String getPackageMrp() {
        return packageMrp;
    }

    public String getSyllabusId() {
        return syllabusId;
    }

    public String getTagName() {
        return tagName;
    }

    public boolean isSelected() {
        return isSelected;
    }

    public void setSelected(boolean selected) {
        isSelected = selected;
    }
}
