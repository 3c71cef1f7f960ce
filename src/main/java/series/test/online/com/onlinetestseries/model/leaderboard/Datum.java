/*
 * Holds one leaderboard row built from a JSONObject. The constructor copies rank, user id, real
 * names, percentile, maximum marks and image path using org.json's opt readers, then builds an
 * AllMarks from the nested all_marks object. Missing scalar keys don't throw: rank becomes 0 and
 * each text field becomes an empty string. The three subject strings and the extra-property map
 * are filled only through their setters after construction.
 */
package series.test.online.com.onlinetestseries.model.leaderboard;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class Datum {


    private AllMarks allMarks;
    /**
     * Not read by the constructor, so it stays null unless setBiology is called; chemistry and
     * physics follow the same rule.
     */
    private String biology;
    private String chemistry;
    private String physics;
    /**
     * Raw HashMap that gets entries only through setAdditionalProperty; getAdditionalProperties
     * hands back this same map, so callers can change it directly.
     */
    private Map<String, Object> additionalProperties = new HashMap();
    private Integer rank;
    private String userId;
    private String realFname;
    private String realLname;
    private String percentile;
    private String maxMarks;
    private String imagePath;

    public Datum(JSONObject jsonObject) {
        // optInt gives 0 when rank is absent or not numeric, so an unranked row reads as rank 0
        // rather than null.
        this.rank = jsonObject.optInt("rank");
        this.userId = jsonObject.optString("user_id");
        this.realFname = jsonObject.optString("real_fname");
        this.realLname = jsonObject.optString("real_lname");
        this.percentile = jsonObject.optString("percentile");
        this.maxMarks = jsonObject.optString("max_marks");
        this.imagePath = jsonObject.optString("image_path");

        this.percentile =jsonObject.optString("percentile");

        JSONObject object = null;
        try {
            // getJSONObject throws when all_marks is absent or not an object. The catch leaves
            // allMarks null while the fields set above keep their values, so callers of
            // getAllMarks must handle null.
            object = jsonObject.getJSONObject("all_marks");
            allMarks = new AllMarks(object);

        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    public AllMarks getAllMarks() {
        return allMarks;
    }

    public void setAllMarks(AllMarks allMarks) {
        this.allMarks = allMarks;
    }


    public Integer getRank() {
        return rank;
    }

    public void setRank(Integer rank) {
        this.rank = rank;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getRealFname() {
        return realFname;
    }

    public void setRealFname(String realFname) {
        this.realFname = realFname;
    }

    public String getRealLname() {
        return realLname;
    }

    public void setRealLname(String realLname) {
        this.realLname = realLname;
    }

    public String getPercentile() {
        return percentile;
    }

    public void setPercentile(String percentile) {
        this.percentile = percentile;
    }

    public String getMaxMarks() {
        return maxMarks;
    }

    public void setMaxMarks(String maxMarks) {
        this.maxMarks = maxMarks;
    }

    public String getBiology() {
        return biology;
    }

    public void setBiology(String biology) {
        this.biology = biology;
    }

    public String getChemistry() {
        return chemistry;
    }

    public void setChemistry(String chemistry) {
        this.chemistry = chemistry;
    }

    public String getPhysics() {
        return physics;
    }

    public void setPhysics(String physics) {
        this.physics = physics;
    }





    public String getImagePath() {
        return imagePath;
    }

    public void setImagePath(String imagePath) {
        this.imagePath = imagePath;
    }








    public Map<String, Object> getAdditionalProperties() {
        return this.additionalProperties;
    }

    public void setAdditionalProperty(String name, Object value) {
        this.additionalProperties.put(name, value);
    }








}
