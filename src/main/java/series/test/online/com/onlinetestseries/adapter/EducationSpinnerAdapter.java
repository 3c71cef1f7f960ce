/*
 * Supplies rows for a spinner from a list of EducationValue entries. Both the closed view and each
 * drop-down row inflate the configured layout and fill its android.R.id.text1 TextView with the
 * entry's toString text, in a font loaded through FontUtils. Position 0 is styled grey as a hint
 * in both views, and isEnabled keeps it unselectable unless setFirstItemEnabled(true) has been
 * called. The data list, layout and context can be swapped through setters after construction. The
 * layout must contain a TextView with the id android.R.id.text1.
 */
package series.test.online.com.onlinetestseries.adapter;

import android.content.Context;
import android.database.DataSetObserver;
import android.graphics.Color;
import android.graphics.Typeface;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.ArrayList;

import series.test.online.com.onlinetestseries.model.education.EducationValue;
import series.test.online.com.onlinetestseries.utils.FontUtils;

public class EducationSpinnerAdapter extends BaseAdapter {
    private ArrayList<EducationValue> mStringData;
    private int mLayout;
    private Context mContext;
    /**
     * While false, isEnabled reports position 0 as disabled, so the hint entry cannot be picked.
     */
    private boolean firstItemEnabled;

    public void setFirstItemEnabled(boolean enabled) {
        this.firstItemEnabled = enabled;
    }

    /**
     * Only swaps the list reference; no change notification is sent from here.
     */
    public void setData(ArrayList<EducationValue> data) {
        mStringData = data;
    }

    public void setLayout(int layout) {
        mLayout = layout;
    }

    public void setContext(Context context) {
        this.mContext = context;
    }

    public EducationSpinnerAdapter(ArrayList<EducationValue> data, int layout, Context context) {
        this.mLayout = layout;
        mStringData = data;
        mContext = context;
    }

    @Override public int getCount() {
        return mStringData.size();
    }

    @Override public Object getItem(int position) {

        // The position is wrapped by the list size, so with three entries position 4 returns entry
        // 1.
        return mStringData.get(position%mStringData.size());
    }

    @Override public long getItemId(int position) {
        return position;
    }

    @Override public View getView(int position, View convertView, ViewGroup parent) {

        LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // A fresh view is inflated on every call and convertView is not reused, so nothing from an
        // earlier row carries over.
        View view = inflater.inflate(mLayout, null);

        TextView textView = view.findViewById(android.R.id.text1);
        textView.setText(getItem(position).toString());
        // The font is looked up by its asset file name through FontUtils on every bind.
        Typeface font = FontUtils.getFonts(mContext, "HelveticaNeueLTCom_MdCn.ttf");
        textView.setTypeface(font);
        // The first entry acts as a hint and is shown greyed out
        if (position == 0) {
            textView.setTextColor(Color.GRAY);
        } else {
            textView.setTextColor(Color.parseColor("#1e1e1e"));
        }
        return textView;
    }

    @Override public View getDropDownView(int position, View convertView, ViewGroup parent) {

        LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view = inflater.inflate(mLayout, null);

        TextView textView = view.findViewById(android.R.id.text1);
        textView.setText(getItem(position).toString());
        Typeface font = FontUtils.getFonts(mContext, "HelveticaNeueLTCom_MdCn.ttf");
        textView.setTypeface(font);


         // Pads the drop-down row 5dp left and right and 10dp top and bottom, converted to pixels
         // with the screen density and truncated to int. At density 2.0 that gives 10px and 20px.
         view.setPadding((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,5,
                 mContext.getResources().getDisplayMetrics()),
                 (int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,10,
                         mContext.getResources().getDisplayMetrics()), (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,5,
                         mContext.getResources().getDisplayMetrics()),
                 (int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,10,
                         mContext.getResources().getDisplayMetrics()));

        // Applies the same hint colouring as the closed view, so the first entry also looks greyed
        // in the open list.
        if (position == 0) {
            textView.setTextColor(Color.GRAY);
        } else {
            textView.setTextColor(Color.parseColor("#1e1e1e"));
        }
        return view;
    }


    @Override public int getViewTypeCount() {
        return 1;
    }

    @Override public int getItemViewType(int position) {
        return 0;
    }

    @Override public boolean isEnabled(int position) {
        // Position 0 is enabled only when firstItemEnabled is set; every other position is always
        // enabled.
        return firstItemEnabled || position > 0;
    }

    @Override public boolean hasStableIds() {
        return false;
    }

    @Override public boolean isEmpty() {
        return false;
    }

    @Override public void registerDataSetObserver(DataSetObserver observer) {
    }

    @Override public void unregisterDataSetObserver(DataSetObserver observer) {
    }
}
