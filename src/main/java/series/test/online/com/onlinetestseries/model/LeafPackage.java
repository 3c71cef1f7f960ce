/*
 * Plain holder for a package's id, names and image string, filled either field by field through
 * setters or in one step from a JSONObject.
 */
package series.test.online.com.onlinetestseries.model;

import org.json.JSONObject;

public class LeafPackage {

    private String id;
    private String package_name;
    private String package_sort_name;
    private String package_img;

    public LeafPackage() {
    }

    /**
     * A null object leaves every field null. Otherwise optString stores an empty string for any
     * missing key, so no field is null after parsing a real object.
     */
    public LeafPackage(JSONObject object) {
        if (object != null) {
            id = object.optString("id");
            package_name = object.optString("package_name");
            package_sort_name = object.optString("package_sort_name");
            package_img = object.optString("package_img");
        }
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

    public String getPackage_img() {
        return package_img;
    }

    public void setPackage_img(String package_img) {
        this.package_img = package_img;
    }
}
