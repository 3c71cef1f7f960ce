package series.test.online.com.onlinetestseries.utils;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

/**
 * Spinner adapter over a String array; each row is the given layout, whose TextView (the root, or
 * android.R.id.text1 inside it) shows the string. A null array gives an empty spinner.
 */
public class CustomSpinnerAdapter extends BaseAdapter {

    private final String[] items;
    private final int layout;
    private final Context context;

    public CustomSpinnerAdapter(String[] items, int layout, Context context) {
        this.items = items;
        this.layout = layout;
        this.context = context;
    }

    @Override
    public int getCount() {
        return items != null ? items.length : 0;
    }

    @Override
    public String getItem(int position) {
        return items[position];
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(layout, parent, false);
        }
        TextView textView = convertView instanceof TextView ? (TextView) convertView
                : (TextView) convertView.findViewById(android.R.id.text1);
        textView.setText(items[position]);
        return convertView;
    }
}
