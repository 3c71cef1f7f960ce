/*
 * Fills a spinner-style view from a JSONArray, putting each object's "name" value into the
 * android.R.id.text1 TextView of the given layout. The super constructor receives no items, so
 * getCount and both view methods read the JSONArray directly. The closed view shortens long names,
 * while the drop-down list shows them in full. Row 0 is drawn gray and every other row dark.
 */
package series.test.online.com.onlinetestseries.revisionlist;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import series.test.online.com.onlinetestseries.utils.FontUtils;

public class RevisionBookmarkListTallentexArrayAdapter extends ArrayAdapter<JSONObject> {

  private Context mContext;
  /**
   * Static and public, so a single value is shared by every instance; changing it affects all of
   * these adapters.
   */
  public static int length=50;
  private int mLayout;
  private JSONArray mJsonObjectList;

  public RevisionBookmarkListTallentexArrayAdapter(@NonNull Context context, int layout, JSONArray jsonObjectList) {
    super(context, layout);
    mJsonObjectList = jsonObjectList;
    mContext = context;
    mLayout = layout;
  }

  @NonNull
  @Override
  public View getView(int position, @Nullable View convertView, @NonNull ViewGroup parent) {
    if (convertView == null) {
      convertView = LayoutInflater.from(mContext).inflate(mLayout, parent, false);
    }
    try {
      TextView textView = convertView.findViewById(android.R.id.text1);
      textView.setTypeface(FontUtils.getFonts(mContext,"HelveticaNeueLTCom_MdCn.ttf"));
      // With length 50, a 60-character name becomes its first 49 characters plus "...", 52
      // characters in all, while a 50-character name is shown whole. optString gives "" when
      // "name" is missing.
      if (mJsonObjectList.getJSONObject(position).optString("name").length()<=length)
      {
        textView.setText(mJsonObjectList.getJSONObject(position).optString("name"));
      }else {

        textView.setText(mJsonObjectList.getJSONObject(position).optString("name").substring(0,length-1)+"...");
      }


      if (position == 0) {
        textView.setTextColor(Color.GRAY);
      }else {
        textView.setTextColor(Color.parseColor("#1e1e1e"));
      }

      textView.setPadding(8, 0, 8, 0);
    } catch (JSONException e) {
      e.printStackTrace();
    }
    return convertView;
  }

  @Override
  public View getDropDownView(int position, @Nullable View convertView, @NonNull ViewGroup parent) {
    if (convertView == null) {
      convertView = LayoutInflater.from(mContext).inflate(mLayout, parent, false);
    }

    TextView textView = convertView.findViewById(android.R.id.text1);
    try {
      textView.setText(mJsonObjectList.getJSONObject(position).optString("name"));

    } catch (JSONException e) {
      e.printStackTrace();
    }
    textView.setPadding(8, 8, 8, 8);
    textView.setTypeface(FontUtils.getFonts(mContext,"HelveticaNeueLTCom_MdCn.ttf"));


    if (position == 0) {
      textView.setTextColor(Color.GRAY);
    }else {
      textView.setTextColor(Color.parseColor("#1e1e1e"));
    }

    return convertView;
  }

  /**
   * Counts the JSONArray rather than the ArrayAdapter's own item list, which stays empty.
   */
  @Override
  public int getCount() {
    return mJsonObjectList.length();
  }
}
