/*
 * Holds the "screen" section of DigitalClassData as three strings with plain accessors.
 */
package series.test.online.com.onlinetestseries.model.digitalclass;

import com.google.gson.annotations.SerializedName;

public class Screen {

    @SerializedName("name")
    private String name;

    /**
     * Stored as a String, not a boolean, so callers compare the text themselves, and a missing key
     * gives null rather than false.
     */
    @SerializedName("show_screen")
    private String show_screen;

    @SerializedName("screen_msg")
    private String screen_msg;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getShow_screen() {
        return show_screen;
    }

    public void setShow_screen(String show_screen) {
        this.show_screen = show_screen;
    }

    public String getScreen_msg() {
        return screen_msg;
    }

    public void setScreen_msg(String screen_msg) {
        this.screen_msg = screen_msg;
    }
}
