/*
 * Builds a package record from an org.json object. It copies six string fields and turns each
 * entry of the leaf_packages array into a LeafPackage, in array order. All parsing happens once in
 * the constructor; afterwards the getters and setters only read or replace fields.
 */
package series.test.online.com.onlinetestseries.model;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class WraperDetail {


    public String getOrder_id() {
        return order_id;
    }

    public void setOrder_id(String order_id) {
        this.order_id = order_id;
    }

    public String getPackage_id() {
        return package_id;
    }

    public void setPackage_id(String package_id) {
        this.package_id = package_id;
    }

    public String getUser_id() {
        return user_id;
    }

    public void setUser_id(String user_id) {
        this.user_id = user_id;
    }

    private String order_id;
    private String package_id;
    private String user_id;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    private String name;

    public String getWrapper_package_child_type() {
        return wrapper_package_child_type;
    }

    public void setWrapper_package_child_type(String wrapper_package_child_type) {
        this.wrapper_package_child_type = wrapper_package_child_type;
    }

    public String getWrapper_package_popup_title() {
        return wrapper_package_popup_title;
    }

    public void setWrapper_package_popup_title(String wrapper_package_popup_title) {
        this.wrapper_package_popup_title = wrapper_package_popup_title;
    }

    private String wrapper_package_child_type;
    private String wrapper_package_popup_title;

    public ArrayList<LeafPackage> getLeaf_packages() {
        return leaf_packages;
    }

    public void setLeaf_packages(ArrayList<LeafPackage> leaf_packages) {
        this.leaf_packages = leaf_packages;
    }

    /**
     * Stays null, not empty, when the source has no leaf_packages array or an empty one, so
     * callers must check for null before iterating.
     */
    private ArrayList<LeafPackage> leaf_packages;


    public WraperDetail(JSONObject packageJSONObj) {

        // A null argument leaves every field null instead of throwing.
        if (packageJSONObj != null) {
            // optString returns an empty string for a missing key, so an object without "name"
            // gives name "" rather than failing.
            order_id = packageJSONObj.optString("order_id");
            package_id = packageJSONObj.optString("package_id");
            user_id = packageJSONObj.optString("user_id");
            name = packageJSONObj.optString("name");
            wrapper_package_child_type = packageJSONObj.optString("wrapper_package_child_type");
            wrapper_package_popup_title = packageJSONObj.optString("wrapper_package_popup_title");

            JSONArray leaf_packages_array = packageJSONObj.optJSONArray("leaf_packages");

            if (leaf_packages_array != null && leaf_packages_array.length() > 0) {
                leaf_packages = new ArrayList<>();


                // Each element goes through optJSONObject, which gives null for an entry that is
                // not an object; that null is still passed to LeafPackage.
                for (int counter = 0; counter < leaf_packages_array.length(); counter++) {
                    leaf_packages.add(new LeafPackage(leaf_packages_array.optJSONObject(counter)));
                }
            }
        }
    }

}
