/*
 * Parsing follows the @SerializedName strings, not the field names. Renaming a field leaves
 * parsing as it is, but changing an annotation string changes which JSON key fills that field.
 */
package series.test.online.com.onlinetestseries.model.digitalclass;

import com.google.gson.annotations.SerializedName;

/**
 * One course point of the class-room paragraph: title, description, icon URL and an optional
 * read-more link. Each is null when its key is missing.
 */
public class Points {

    @SerializedName("title")
    private String title;

    @SerializedName("desc")
    private String desc;

    @SerializedName("icon")
    private String icon;

    /**
     * A point without a read-more link has null here, so code that builds a link from it must
     * check for null first.
     */
    @SerializedName("read_more_link")
    private String read_more_link;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getDesc() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    /**
     * icon is held only as a URL string; nothing here checks it or loads it.
     */
    public String getIcon() {
        return icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public String getRead_more_link() {
        return read_more_link;
    }

    public void setRead_more_link(String read_more_link) {
        this.read_more_link = read_more_link;
    }
}
