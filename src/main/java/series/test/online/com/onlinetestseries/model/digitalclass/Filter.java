/*
 * One entry of the "filter" array in DigitalClassData: a name and value pair of strings plus the
 * list of ScheduleData rows decoded for it.
 */
package series.test.online.com.onlinetestseries.model.digitalclass;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class Filter {

    @SerializedName("stream_name")
    private String stream_name;


    @SerializedName("stream_value")
    private String stream_value;

    /**
     * Null when the key is missing and empty when the JSON array is empty, so code that iterates
     * it must check for both.
     */
    @SerializedName("schedule_data")
    private ArrayList<ScheduleData> schedule_data;

    public String getStream_name() {
        return stream_name;
    }

    public void setStream_name(String stream_name) {
        this.stream_name = stream_name;
    }

    public String getStream_value() {
        return stream_value;
    }

    public void setStream_value(String stream_value) {
        this.stream_value = stream_value;
    }

    public ArrayList<ScheduleData> getSchedule_data() {
        return schedule_data;
    }

    public void setSchedule_data(ArrayList<ScheduleData> schedule_data) {
        this.schedule_data = schedule_data;
    }
}
