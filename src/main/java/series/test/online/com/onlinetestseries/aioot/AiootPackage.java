/*
 * Plain data holder for one package: text fields with a getter and setter for each, plus a list of
 * tests and a list of package details.
 */
package series.test.online.com.onlinetestseries.aioot;

import java.util.ArrayList;

class AiootPackage {

    /**
     * Every scalar, including the price and year, is kept as the text received. No numeric parsing
     * happens here.
     */
    private String id;
    private String package_name;
    private String package_url;
    private String allowd_classes;
    private String content_id;
    private String package_img;
    private String package_mrp;
    private String schedule_pdf;
    private String sequence_id;
    private String sub_type_detail;
    /**
     * A single String here, whereas AiootPackageDetails holds the same name as a list of
     * AiootSyllabus.
     */
    private String syllabus_details;
    private String type_detail;
    private String year;
    /**
     * Public and also reachable through the getter and setter. The setter stores the given list
     * itself, so later changes to that list show up here.
     */
    public ArrayList<AiootTest> test_details;
    /**
     * Has no getter or setter, so it is read and written only as a public field.
     */
    public ArrayList<AiootPackageDetails> package_details;

    public String getId() {
        return this.id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getPackage_name() {
        return this.package_name;
    }

    public void setPackage_name(String package_name) {
        this.package_name = package_name;
    }

    public String getPackage_url() {
        return this.package_url;
    }

    public void setPackage_url(String package_url) {
        this.package_url = package_url;
    }

    public String getAllowd_classes() {
        return this.allowd_classes;
    }

    public void setAllowd_classes(String allowd_classes) {
        this.allowd_classes = allowd_classes;
    }

    public String getContent_id() {
        return this.content_id;
    }

    public void setContent_id(String content_id) {
        this.content_id = content_id;
    }

    public String getPackage_img() {
        return this.package_img;
    }

    public void setPackage_img(String package_img) {
        this.package_img = package_img;
    }

    public String getPackage_mrp() {
        return this.package_mrp;
    }

    public void setPackage_mrp(String package_mrp) {
        this.package_mrp = package_mrp;
    }

    public String getSchedule_pdf() {
        return this.schedule_pdf;
    }

    public void setSchedule_pdf(String schedule_pdf) {
        this.schedule_pdf = schedule_pdf;
    }

    public String getSequence_id() {
        return this.sequence_id;
    }

    public void setSequence_id(String sequence_id) {
        this.sequence_id = sequence_id;
    }

    public String getSub_type_detail() {
        return this.sub_type_detail;
    }

    public void setSub_type_detail(String sub_type_detail) {
        this.sub_type_detail = sub_type_detail;
    }

    public String getSyllabus_details() {
        return this.syllabus_details;
    }

    public void setSyllabus_details(String syllabus_details) {
        this.syllabus_details = syllabus_details;
    }

    public String getType_detail() {
        return this.type_detail;
    }

    public void setType_detail(String type_detail) {
        this.type_detail = type_detail;
    }

    public String getYear() {
        return this.year;
    }

    public void setYear(String year) {
        this.year = year;
    }

    public ArrayList<AiootTest> getTest_details() {
        return this.test_details;
    }

    public void setTest_details(ArrayList<AiootTest> test_details) {
        this.test_details = test_details;
    }

}
