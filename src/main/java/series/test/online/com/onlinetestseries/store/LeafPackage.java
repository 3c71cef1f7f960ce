/*
 * Holds the values of one package record with get and set methods. Any extra named string values
 * go into a separate map. toString returns the id.
 */
package series.test.online.com.onlinetestseries.store;

import java.util.HashMap;
import java.util.Map;

public class LeafPackage {

    private String id;
    private String packageName;
    private String packageSortName;
    private String typeDetail;
    private String courseSyllabus;
    private String allowdClasses;
    private String schedulePdf;
    /**
     * Collects extra name and value pairs that have no field of their own. It starts empty and is
     * never null.
     */
    private Map<String, String> additionalProperties = new HashMap<>();

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getPackageName() {
        return packageName;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    public String getPackageSortName() {
        return packageSortName;
    }

    public void setPackageSortName(String packageSortName) {
        this.packageSortName = packageSortName;
    }

    public String getTypeDetail() {
        return typeDetail;
    }

    public void setTypeDetail(String typeDetail) {
        this.typeDetail = typeDetail;
    }

    public String getCourseSyllabus() {
        return courseSyllabus;
    }

    public void setCourseSyllabus(String courseSyllabus) {
        this.courseSyllabus = courseSyllabus;
    }

    public String getAllowdClasses() {
        return allowdClasses;
    }

    public void setAllowdClasses(String allowdClasses) {
        this.allowdClasses = allowdClasses;
    }

    public String getSchedulePdf() {
        return schedulePdf;
    }

    public void setSchedulePdf(String schedulePdf) {
        this.schedulePdf = schedulePdf;
    }

    /**
     * Returns the object's own map rather than a copy, so any change made through it changes this
     * package.
     */
    public Map<String, String> getAdditionalProperties() {
        return this.additionalProperties;
    }

    /**
     * Storing a name that already exists overwrites its earlier value.
     */
    public void setAdditionalProperty(String name, String value) {
        this.additionalProperties.put(name, value);
    }

    /**
     * Returns the id alone, so a package with no id set prints as null.
     */
    @Override
    public String toString(){
        return id;
    }
}
