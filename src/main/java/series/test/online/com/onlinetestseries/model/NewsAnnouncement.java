/*
 * Gson fills the four fields from keys named in SerializedName, and the accessors only pass them
 * through. Title, description and date stay null when their keys are missing, so display code
 * checks them before use.
 */
package series.test.online.com.onlinetestseries.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * One news or announcement item of the "data" array, read by Gson; is_latest_news marks the items
 * counted for the toolbar badge and is false when the key is absent.
 */
public class NewsAnnouncement {

    @SerializedName("title")
    @Expose
    private String title;
    @SerializedName("description")
    @Expose
    private String description;
    /**
     * The date is kept exactly as sent; no parsing or formatting happens here.
     */
    @SerializedName("date")
    @Expose
    private String date;
    /**
     * A primitive, so a JSON null or missing value leaves false rather than null.
     */
    @SerializedName("is_latest_news")
    @Expose
    private boolean is_latest_news;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    /**
     * The getter name follows the field name, so callers use getIs_latest_news.
     */
    public boolean getIs_latest_news() {
        return is_latest_news;
    }

    public void setIs_latest_news(boolean is_latest_news) {
        this.is_latest_news = is_latest_news;
    }
}
