/*
 * Built directly from an org.json object rather than by Gson. The constructor reads every value
 * with the opt methods, so a missing or mistyped key gives a default instead of an exception.
 * After construction the object offers only getters.
 */
package series.test.online.com.onlinetestseries.testscheduler;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;

/**
 * One package of the test scheduler, built from a "data" entry: its id and name, whether any of its
 * tests is already scheduled, and one ScheduleData per test. Each test gets the package's
 * "aioot_msg".
 */
public class TestSchedulPackage {

    private String package_id;
    private String package_name;
    private boolean having_schedule_test;
    /**
     * Starts empty and is filled only by the constructor; the getter hands out this same list.
     */
    private ArrayList<ScheduleData> scheduleData = new ArrayList<>();

    /**
     * Missing keys become empty strings and false; a missing "schedule_data" leaves the list empty.
     */
    public TestSchedulPackage(JSONObject jsonObject) {
        this.package_id = jsonObject.optString("package_id");
        this.package_name = jsonObject.optString("package_name");
        this.having_schedule_test = jsonObject.optBoolean("having_schedule_test");
        // Read before the loop so the package-level message can be passed to each ScheduleData
        // constructor.
        String aiootMsg = jsonObject.optString("aioot_msg");
        JSONArray scheduleArray = jsonObject.optJSONArray("schedule_data");
        if (scheduleArray != null) {
            for (int i = 0; i < scheduleArray.length(); i++) {
                // optJSONObject gives null for entries that are not objects, and those are
                // skipped, so the list can be shorter than the array.
                JSONObject scheduleObject = scheduleArray.optJSONObject(i);
                if (scheduleObject != null) {
                    scheduleData.add(new ScheduleData(scheduleObject, aiootMsg));
                }
            }
        }
    }

    public String getPackage_id() {
        return package_id;
    }

    public String getPackage_name() {
        return package_name;
    }

    public boolean getHaving_schedule_test() {
        return having_schedule_test;
    }

    public ArrayList<ScheduleData> getScheduleData() {
        return scheduleData;
    }
}
