/*
 * Gson maps the top-level "status" and "data" keys onto the two fields through SerializedName;
 * Expose only matters when the Gson in use excludes fields that lack it.
 */
package series.test.online.com.onlinetestseries.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * News and announcements response read by Gson; the items are the "data" array.
 */
public class NewAnnouncementBaseModel {

    /**
     * Kept as text, so callers compare the string rather than test a boolean.
     */
    @SerializedName("status")
    @Expose
    private String status;
    @SerializedName("data")
    @Expose
    private List<NewsAnnouncement> newsAnnouncements = null;

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public List<NewsAnnouncement> getNewsAnnouncements() {
        return newsAnnouncements;
    }

    public void setNewsAnnouncements(List<NewsAnnouncement> newsAnnouncements) {
        this.newsAnnouncements = newsAnnouncements;
    }
}
