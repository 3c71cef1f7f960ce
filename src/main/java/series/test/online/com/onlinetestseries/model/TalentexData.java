/*
 * Parses the whole popup object once, in the constructor, and then offers getters only. After
 * construction, only each PackageItem's selection flag can change, and getPackageItems returns the
 * same list each time, so selections are kept on those items.
 */
package series.test.online.com.onlinetestseries.model;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;

/**
 * Texts and package list of the Tallentex package popup, built from the
 * "tallentex_popup_listing_data" object. allowedPackhageOptons is -1 when no limit is sent.
 */
public class TalentexData {

    private String buttonText;
    private String customText;
    private String customSubText;
    private String notes;
    /**
     * Stays -1 when the JSON object is null, as well as when the key is missing.
     */
    private int allowedPackhageOptons = -1;
    /**
     * Never null; it is empty when no usable packages were sent.
     */
    private ArrayList<PackageItem> packageItems = new ArrayList<>();

    /**
     * A null object leaves the texts null and the package list empty; a missing key gives an empty
     * string through optString.
     */
    public TalentexData(JSONObject object) {
        if (object != null) {
            buttonText = object.optString("button_text");
            customText = object.optString("custom_text");
            customSubText = object.optString("custom_sub_text");
            notes = object.optString("notes");
            // A value that optInt cannot read as a number also gives -1, while a numeric string
            // such as "3" gives 3.
            allowedPackhageOptons = object.optInt("allowed_package_options", -1);
            // Null when "package_list" is missing or is not an array, and then no packages are
            // added.
            JSONArray packageArray = object.optJSONArray("package_list");
            if (packageArray != null) {
                for (int i = 0; i < packageArray.length(); i++) {
                    // Entries that are not objects are skipped. Example: [{"id":"1"}, "x"] yields
                    // one item.
                    JSONObject packageObject = packageArray.optJSONObject(i);
                    if (packageObject != null) {
                        packageItems.add(new PackageItem(packageObject));
                    }
                }
            }
        }
    }

    public String getButtonText() {
        return buttonText;
    }

    public String getCustomText() {
        return customText;
    }

    public String getCustomSubText() {
        return customSubText;
    }

    public String getNotes() {
        return notes;
    }

    public int getAllowedPackhageOptons() {
        return allowedPackhageOptons;
    }

    /**
     * Returns the live list, not a copy, so callers that change it change this object.
     */
    public ArrayList<PackageItem> getPackageItems() {
        return packageItems;
    }

    /**
     * One package offered in the popup; it starts unselected.
     */
    public static class PackageItem {

        private String id;
        private String name;
        /**
         * Only setSelected changes it.
         */
        private boolean isSelected;

        /**
         * optString gives "" for a missing "id" or "package_name", so both are never null.
         */
        public PackageItem(JSONObject object) {
            id = object.optString("id");
            name = object.optString("package_name");
        }

        public String getId() {
            return id;
        }

        public String getName() {
            return name;
        }

        public boolean isSelected() {
            return isSelected;
        }

        public void setSelected(boolean selected) {
            isSelected = selected;
        }
    }
}
