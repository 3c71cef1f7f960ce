/*
 * Turns one JSON object into a list of QueryType entries, one per key, each holding the key and
 * its string value. A key equal to "select" in any letter case gives an entry marked not valid,
 * and every other key gives a valid one, so a spinner can show the "select" entry as a prompt.
 */
package series.test.online.com.onlinetestseries.query;

import java.util.ArrayList;
import java.util.Iterator;

import org.json.JSONObject;

public class QueryData {
    /**
     * Stays null when the constructor is given a null object.
     */
    ArrayList<QueryType> list;

    public QueryData(JSONObject object) {
        if (object == null) {
            return;
        }
        Iterator<String> iterator = object.keys();
        if (iterator == null) {
            return;
        }
        this.list = new ArrayList<>();
        while (iterator.hasNext()) {
            String key = iterator.next();
            if (key == null || key.equalsIgnoreCase("select")) {
                String value = object.optString(key);
                if (value != null) {
                    list.add(new QueryType(key, value, false));
                }
            } else {
                String value = object.optString(key);
                if (value != null) {
                    list.add(new QueryType(key, value, true));
                }
            }
        }
    }

    public ArrayList<QueryType> getList() {
        return list;
    }

    public void setList(ArrayList<QueryType> list) {
        this.list = list;
    }
}
