/*
 * Reads the "data" array of a response and builds one QueryData for each element, in array order.
 */
package series.test.online.com.onlinetestseries.query;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class QueryTypeResponse {
    /**
     * Null when the response or its "data" array is absent.
     */
    private ArrayList<QueryData> list;

    public QueryTypeResponse(JSONObject object) {
        if (object == null) {
            return;
        }
        JSONArray array = object.optJSONArray("data");
        if (array == null) {
            return;
        }
        this.list = new ArrayList<>();
        for (int i = 0; i < array.length(); i++) {
            try {
                list.add(new QueryData(array.getJSONObject(i)));
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    public ArrayList<QueryData> getList() {
        return list;
    }

    public void setList(ArrayList<QueryData> list) {
        this.list = list;
    }
}
