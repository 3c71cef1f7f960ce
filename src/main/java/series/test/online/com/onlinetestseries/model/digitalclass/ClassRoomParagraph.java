/*
 * Gson fills points straight from its annotated key. getPoints and setPoints pass the stored list
 * itself back and forth, not a copy, so a change made through one holder shows in every other.
 */
package series.test.online.com.onlinetestseries.model.digitalclass;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

/**
 * The "class-room-paragraph" block: the course points listed by DigitalClassCourseAdapter. The list
 * is null when "points" is absent.
 */
public class ClassRoomParagraph {

    @SerializedName("points")
    private ArrayList<Points> points;

    public ArrayList<Points> getPoints() {
        return points;
    }

    public void setPoints(ArrayList<Points> points) {
        this.points = points;
    }
}
