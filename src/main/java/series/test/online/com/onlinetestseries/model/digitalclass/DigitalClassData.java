/*
 * Root model that Gson fills from a JSON object nesting five section objects and a "filter" array
 * decoded into Filter entries. The getters return the stored references, so changing a returned
 * list changes this object's data.
 */
package series.test.online.com.onlinetestseries.model.digitalclass;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class DigitalClassData {

    @SerializedName("screen")
    private Screen screen;

    @SerializedName("welcome")
    private Welcome welcome;

    @SerializedName("heading")
    private Heading heading;

    /**
     * The key must match the JSON exactly, "gude-line"; hyphenated keys cannot be Java names, so
     * the annotation carries them, and any mismatch leaves the field null.
     */
    @SerializedName("gude-line")
    private Guidlines gudeLine;

    @SerializedName("class-room-paragraph")
    private ClassRoomParagraph classRoomParagraph;

    /**
     * Gson builds an ArrayList here; the field is null, not empty, when "filter" is missing.
     */
    @SerializedName("filter")
    private ArrayList<Filter> filters;

    public Screen getScreen() {
        return screen;
    }

    public void setScreen(Screen screen) {
        this.screen = screen;
    }

    public Welcome getWelcome() {
        return welcome;
    }

    public void setWelcome(Welcome welcome) {
        this.welcome = welcome;
    }

    public Heading getHeading() {
        return heading;
    }

    public void setHeading(Heading heading) {
        this.heading = heading;
    }

    public Guidlines getGudeLine() {
        return gudeLine;
    }

    public void setGudeLine(Guidlines gudeLine) {
        this.gudeLine = gudeLine;
    }

    public ClassRoomParagraph getClassRoomParagraph() {
        return classRoomParagraph;
    }

    public void setClassRoomParagraph(ClassRoomParagraph classRoomParagraph) {
        this.classRoomParagraph = classRoomParagraph;
    }

    public ArrayList<Filter> getFilters() {
        return filters;
    }

    public void setFilters(ArrayList<Filter> filters) {
        this.filters = filters;
    }
}
