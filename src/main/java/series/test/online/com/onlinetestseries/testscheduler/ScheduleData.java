/*
 * Holds one scheduled test entry read from a JSON object, with a getter and setter for each value.
 * The constructor copies the fields with org.json opt accessors, so absent keys become empty
 * strings, or 0 for schedule_date, instead of throwing. Only paper_syllabus is reparsed into its
 * own JSONObject. The aioot message does not come from the JSON; the caller passes it in.
 * CalenderUtils reads the content name and reminder time from this object when it builds a
 * calendar event.
 */
package series.test.online.com.onlinetestseries.testscheduler;

import org.json.JSONException;
import org.json.JSONObject;

public class ScheduleData {


    private String package_id;
    private String content_id;
    private String enable_on;
    private String valid_for;
    private String content_name;
    private String show_analysis;
    private String enable_view;
    private String sequence_id;
    private String resume_id;
    private String is_finished;
    private String is_schedule_test;
    private String test_staus;
    private String test_pattern_heading;
    private String test_pattern;
    private String need_reminder;
    /**
     * Stays null when the source value is absent or is not text that parses as a JSON object.
     */
    private JSONObject paper_syllabus;
    /**
     * Filled from the JSON key is_aioot.
     */
    private String isAioot;
    /**
     * Read with optLong, so it is 0 when the key is missing or its value cannot be read as a
     * number.
     */
    private long schedule_date;
    /**
     * CalenderUtils appends this to a date and parses the result with HH:mm:ss, so it must look
     * like 09:00:00 or the event falls back to time 0.
     */
    private String reminder_time;
    /**
     * Comes from the constructor's second argument rather than from the JSON.
     */
    private String aiootMsg;
    public String getIsAioot() {
        return isAioot;
    }

    public void setIsAioot(String isAioot) {
        this.isAioot = isAioot;
    }

    public String getAiootMsg() {
        return aiootMsg;
    }

    public void setAiootMsg(String isAiootMsg) {
        this.aiootMsg = isAiootMsg;
    }

    public String getPackage_id() {
        return package_id;
    }

    public void setPackage_id(String package_id) {
        this.package_id = package_id;
    }

    public String getContent_id() {
        return content_id;
    }

    public void setContent_id(String content_id) {
        this.content_id = content_id;
    }

    public String getEnable_on() {
        return enable_on;
    }

    public void setEnable_on(String enable_on) {
        this.enable_on = enable_on;
    }

    public String getValid_for() {
        return valid_for;
    }

    public void setValid_for(String valid_for) {
        this.valid_for = valid_for;
    }

    public String getContent_name() {
        return content_name;
    }

    public void setContent_name(String content_name) {
        this.content_name = content_name;
    }

    public String getShow_analysis() {
        return show_analysis;
    }

    public void setShow_analysis(String show_analysis) {
        this.show_analysis = show_analysis;
    }

    public String getEnable_view() {
        return enable_view;
    }

    public void setEnable_view(String enable_view) {
        this.enable_view = enable_view;
    }

    public String getSequence_id() {
        return sequence_id;
    }

    public void setSequence_id(String sequence_id) {
        this.sequence_id = sequence_id;
    }

    public long getSchedule_date() {
        return schedule_date;
    }

    public void setSchedule_date(long schedule_date) {
        this.schedule_date = schedule_date;
    }

    public String getNeed_reminder() {
        return need_reminder;
    }

    public void setNeed_reminder(String need_reminder) {
        this.need_reminder = need_reminder;
    }

    public String getResume_id() {
        return resume_id;
    }

    public void setResume_id(String resume_id) {
        this.resume_id = resume_id;
    }

    public String getIs_finished() {
        return is_finished;
    }

    public void setIs_finished(String is_finished) {
        this.is_finished = is_finished;
    }

    public String getTest_pattern_heading() {
        return test_pattern_heading;
    }

    public void setTest_pattern_heading(String test_pattern_heading) {
        this.test_pattern_heading = test_pattern_heading;
    }

    public String getTest_pattern() {
        return test_pattern;
    }

    public void setTest_pattern(String test_pattern) {
        this.test_pattern = test_pattern;
    }

    public JSONObject getPaper_syllabus() {
        return paper_syllabus;
    }

    public void setPaper_syllabus(JSONObject paper_syllabus) {
        this.paper_syllabus = paper_syllabus;
    }

    public String getIs_schedule_test() {
        return is_schedule_test;
    }

    public void setIs_schedule_test(String is_schedule_test) {
        this.is_schedule_test = is_schedule_test;
    }

    public String getTest_staus() {
        return test_staus;
    }

    public void setTest_staus(String test_staus) {
        this.test_staus = test_staus;
    }

    public String getReminder_time() {
        return reminder_time;
    }

    public void setReminder_time(String reminder_time) {
        this.reminder_time = reminder_time;
    }

    /**
     * Every String field is filled with optString, which yields an empty string for an absent key.
     * After construction those fields are therefore non-null, and only paper_syllabus can be null.
     */
    public ScheduleData(JSONObject jsonData, String aiootMsg){
        this.package_id=jsonData.optString("package_id");
        this.content_id=jsonData.optString("content_id");
        this.enable_on=jsonData.optString("enable_on");
        this.valid_for=jsonData.optString("valid_for");
        this.content_name=jsonData.optString("content_name");
        this.show_analysis=jsonData.optString("show_analysis");
        this.enable_view=jsonData.optString("enable_view");
        this.sequence_id=jsonData.optString("sequence_id");
        this.schedule_date=jsonData.optLong("schedule_date");
        this.need_reminder=jsonData.optString("need_reminder");
        this.resume_id=jsonData.optString("resume_id");
        this.is_finished=jsonData.optString("is_finished");
        this.test_pattern_heading=jsonData.optString("test_pattern_heading");
        this.test_pattern=jsonData.optString("test_pattern");
        this.isAioot=jsonData.optString("is_aioot");
        this.aiootMsg = aiootMsg;
        try {
            // optString gives the nested value as JSON text, which is parsed into a new
            // JSONObject. A missing key gives an empty string, which fails to parse and leaves
            // paper_syllabus null.
            this.paper_syllabus=new JSONObject(jsonData.optString("paper_syllabus"));
        } catch (JSONException e) {
            e.printStackTrace();
        }catch(Exception e){
            e.printStackTrace();
        }
        this.is_schedule_test=jsonData.optString("is_schedule_test");
        this.test_staus=jsonData.optString("test_staus");
        this.reminder_time=jsonData.optString("reminder_time");

    }
}
