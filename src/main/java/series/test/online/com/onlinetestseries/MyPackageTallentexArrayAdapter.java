/*
 * The list of JSONObject entries is wrapped in a JSONArray, so the parent adapter, which takes an
 * array, shows them exactly as it shows the revision and bookmark entries.
 */
package series.test.online.com.onlinetestseries;

import android.content.Context;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.List;

import series.test.online.com.onlinetestseries.revisionlist.RevisionBookmarkListTallentexArrayAdapter;

/**
 * The Tallentex class spinner of My Package(s): the same rows as the revision and bookmark lists'
 * spinner (each entry's "name", the first one grey), over a list of the package_class_mapping
 * entries.
 */
public class MyPackageTallentexArrayAdapter extends RevisionBookmarkListTallentexArrayAdapter {

    public MyPackageTallentexArrayAdapter(Context context, int layout, List<JSONObject> jsonObjects) {
        // new JSONArray(Collection) puts each object into the array in list order.
        super(context, layout, new JSONArray(jsonObjects));
    }
}
