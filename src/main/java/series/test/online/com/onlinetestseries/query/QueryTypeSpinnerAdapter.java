/*
 * Feeds a list of QueryType entries into a spinner. For each row it builds a fresh view from the
 * given layout and shows the entry's toString text in android.R.id.text1. Row 0 is drawn gray and
 * cannot be picked unless setFirstItemEnabled(true) is called, so it serves as a prompt. setData,
 * setLayout and setContext replace state in place, and views built afterwards use the new values.
 */
package series.test.online.com.onlinetestseries.query;

import android.content.Context;
import android.database.DataSetObserver;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.ArrayList;

import series.test.online.com.onlinetestseries.utils.FontUtils;

public class QueryTypeSpinnerAdapter extends BaseAdapter {
    private ArrayList<QueryType> list;
    private int mLayout = 0;
    private Context mContext;
    /**
     * Defaults to false, which leaves row 0 disabled.
     */
    private boolean firstItemEnabled;

    public QueryTypeSpinnerAdapter(ArrayList<QueryType> list, int layout, Context context) {
        super();
        this.mLayout = layout;
        this.list = list;
        this.mContext = context;
    }

    public void setFirstItemEnabled(boolean firstItemEnabled) {
        this.firstItemEnabled = firstItemEnabled;
    }

    /**
     * Replaces the list without any notification; observer registration below is ignored.
     */
    public void setData(ArrayList<QueryType> list) {
        this.list = list;
    }

    public void setLayout(int layout) {
        this.mLayout = layout;
    }

    public void setContext(Context context) {
        this.mContext = context;
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public QueryType getItem(int position) {
        // The modulo wraps positions past the end: with 3 entries, position 4 gives entry 1. An
        // empty list makes this throw ArithmeticException.
        return list.get(position % list.size());
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // convertView is not reused, so every call inflates a new row.
        View v = inflater.inflate(mLayout, null);
        TextView tv = v.findViewById(android.R.id.text1);
        tv.setText(getItem(position).toString());
        tv.setTypeface(FontUtils.getFonts(mContext, "HelveticaNeueLTCom_MdCn.ttf"));
        if (position == 0) {
            tv.setTextColor(Color.GRAY);
        } else {
            tv.setTextColor(Color.parseColor("#1e1e1e"));
        }
        return tv;
    }

    @Override
    public View getDropDownView(int position, View convertView, ViewGroup parent) {
        LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View v = inflater.inflate(mLayout, null);
        TextView tv = v.findViewById(android.R.id.text1);
        tv.setText(getItem(position).toString());
        tv.setTypeface(FontUtils.getFonts(mContext, "HelveticaNeueLTCom_MdCn.ttf"));
        // Pads 5dp left and right and 10dp top and bottom, converted to pixels with the screen
        // density; at density 2.0 that is 10px and 20px.
        v.setPadding((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 5, mContext.getResources().getDisplayMetrics()),
                (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 10, mContext.getResources().getDisplayMetrics()),
                (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 5, mContext.getResources().getDisplayMetrics()),
                (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 10, mContext.getResources().getDisplayMetrics()));
        if (position == 0) {
            tv.setTextColor(Color.GRAY);
        } else {
            tv.setTextColor(Color.parseColor("#1e1e1e"));
        }
        return v;
    }

    @Override
    public void registerDataSetObserver(DataSetObserver observer) {
    }

    @Override
    public void unregisterDataSetObserver(DataSetObserver observer) {
    }

    @Override
    public boolean isEnabled(int position) {
        // With the flag off, position 0 is disabled and every other position is enabled.
        return firstItemEnabled || position > 0;
    }

    @Override
    public boolean isEmpty() {
        // Always reports non-empty, even when the list has no entries.
        return false;
    }

    @Override
    public int getItemViewType(int position) {
        return 0;
    }

    @Override
    public int getViewTypeCount() {
        return 1;
    }
}
