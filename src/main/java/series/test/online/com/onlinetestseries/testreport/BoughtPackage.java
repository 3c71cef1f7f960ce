/*
 * Holds one purchased-package record parsed from a JSON object, covering order, payment, document
 * and package details. The constructor reads every field once with optString, and the getters and
 * setters then only return or replace those values. Every value is kept as a String, including
 * numeric ones such as the price and the deadline day count, so callers convert them themselves.
 */
package series.test.online.com.onlinetestseries.testreport;

import org.json.JSONObject;

public class BoughtPackage {

    /**
     * Each field name is the JSON key it is read from, underscores included.
     */
    private String last_updated_date;
    private String payment_type;
    private String document_rcvd;
    private String order_id;
    private String order_type;
    private String application_no;
    private String type;
    private String id;
    private String package_name;
    private String package_sort_name;
    /**
     * Stored as text; a JSON number 499 arrives as "499" and must be parsed before any arithmetic.
     */
    private String package_mrp;
    private String general_info_id;
    /**
     * A day count kept as a string; for example 7 is stored as "7".
     */
    private String document_deadline_days;
    /**
     * Kept as the raw string from the response; nothing here turns it into a boolean.
     */
    private String cart_enable;
    private String created_on;
    private String syllabus_id;
    private String tag_name;

    /**
     * optString turns a missing key into an empty string, so a field read from an absent key is
     * "", not null. Values of other JSON types are stored in their string form. A null obj throws
     * NullPointerException at the first read.
     */
    public BoughtPackage(JSONObject obj) {
        this.last_updated_date = obj.optString("last_updated_date");
        this.payment_type = obj.optString("payment_type");
        this.document_rcvd = obj.optString("document_rcvd");
        this.order_id = obj.optString("order_id");
        this.order_type = obj.optString("order_type");
        this.application_no = obj.optString("application_no");
        this.type = obj.optString("type");
        this.id = obj.optString("id");
        this.package_name = obj.optString("package_name");
        this.package_sort_name = obj.optString("package_sort_name");
        this.package_mrp = obj.optString("package_mrp");
        this.general_info_id = obj.optString("general_info_id");
        this.document_deadline_days = obj.optString("document_deadline_days");
        this.cart_enable = obj.optString("cart_enable");
        this.created_on = obj.optString("created_on");
        this.syllabus_id = obj.optString("syllabus_id");
        this.tag_name = obj.optString("tag_name");
    }

    public String getLast_updated_date() {
        return last_updated_date;
    }

    /**
     * The setters only replace the stored string; nothing is read from JSON again after
     * construction.
     */
    public void setLast_updated_date(String last_updated_date) {
        this.last_updated_date = last_updated_date;
    }

    public String getPayment_type() {
        return payment_type;
    }

    public void setPayment_type(String payment_type) {
        this.payment_type = payment_type;
    }

    public String getDocument_rcvd() {
        return document_rcvd;
    }

    public void setDocument_rcvd(String document_rcvd) {
        this.document_rcvd = document_rcvd;
    }

    public String getOrder_id() {
        return order_id;
    }

    public void setOrder_id(String order_id) {
        this.order_id = order_id;
    }

    public String getOrder_type() {
        return order_type;
    }

    public void setOrder_type(String order_type) {
        this.order_type = order_type;
    }

    public String getApplication_no() {
        return application_no;
    }

    public void setApplication_no(String application_no) {
        this.application_no = application_no;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getPackage_name() {
        return package_name;
    }

    public void setPackage_name(String package_name) {
        this.package_name = package_name;
    }

    public String getPackage_sort_name() {
        return package_sort_name;
    }

    public void setPackage_sort_name(String package_sort_name) {
        this.package_sort_name = package_sort_name;
    }

    public String getPackage_mrp() {
        return package_mrp;
    }

    public void setPackage_mrp(String package_mrp) {
        this.package_mrp = package_mrp;
    }

    public String getGeneral_info_id() {
        return general_info_id;
    }

    public void setGeneral_info_id(String general_info_id) {
        this.general_info_id = general_info_id;
    }

    public String getDocument_deadline_days() {
        return document_deadline_days;
    }

    public void setDocument_deadline_days(String document_deadline_days) {
        this.document_deadline_days = document_deadline_days;
    }

    public String getCart_enable() {
        return cart_enable;
    }

    public void setCart_enable(String cart_enable) {
        this.cart_enable = cart_enable;
    }

    public String getCreated_on() {
        return created_on;
    }

    public void setCreated_on(String created_on) {
        this.created_on = created_on;
    }

    public String getSyllabus_id() {
        return syllabus_id;
    }

    public void setSyllabus_id(String syllabus_id) {
        this.syllabus_id = syllabus_id;
    }

    public String getTag_name() {
        return tag_name;
    }

    public void setTag_name(String tag_name) {
        this.tag_name = tag_name;
    }
}
