/*
 * Row model for the package list. Gson fills it from each package_details entry by matching field
 * names, and it carries a local isAddedToCart flag that the fragment's cart replies set once the
 * server lists the id.
 */
package series.test.online.com.onlinetestseries.aioot;

import java.util.ArrayList;

public class AiootPackageDetails {

    /**
     * Parsed as a list of AiootSyllabus and exposed only as a public field.
     */
    public ArrayList<AiootSyllabus> syllabus_details;


    String id;
    String package_name;
    String content_id;
    String package_img;
    String allowd_classes;
    String package_url;
    String package_mrp;
    String schedule_pdf;
    String sequence_id;
    String sub_type_detail;
    String type_detail;
    String year;
    /**
     * Kept as the text received for this entry, separate from the top-level cart_package_ids array
     * that the fragment reads.
     */
    String cart_package_ids;
    /**
     * Stays false when the entry has no isAddedToCart key. The fragment sets it to true after a
     * successful cart reply and passes the list back to the adapter.
     */
    private boolean isAddedToCart;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getContent_id() {
        return content_id;
    }

    public void setContent_id(String content_id) {
        this.content_id = content_id;
    }

    public String getAllowd_classes() {
        return allowd_classes;
    }

    public void setAllowd_classes(String allowd_classes) {
        this.allowd_classes = allowd_classes;
    }

    public String getPackage_img() {
        return package_img;
    }

    public void setPackage_img(String package_img) {
        this.package_img = package_img;
    }

    public String getPackage_mrp() {
        return package_mrp;
    }

    public void setPackage_mrp(String package_mrp) {
        this.package_mrp = package_mrp;
    }

    public String getPackage_name() {
        return package_name;
    }

    public void setPackage_name(String package_name) {
        this.package_name = package_name;
    }

    public String getYear() {
        return year;
    }

    public void setYear(String year) {
        this.year = year;
    }

    public String getCart_package_ids() {
        return cart_package_ids;
    }

    public void setCart_package_ids(String cart_package_ids) {
        this.cart_package_ids = cart_package_ids;
    }

    public boolean isAddedToCart() {
        return isAddedToCart;
    }

    public void setAddedToCart(boolean addedToCart) {
        isAddedToCart = addedToCart;
    }


}
