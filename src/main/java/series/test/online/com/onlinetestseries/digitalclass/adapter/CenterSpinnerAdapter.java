/*
 * Shows a mixed list of plain strings, Filter, ScheduleData and PackageDetails objects in a
 * spinner, choosing each row's label by the item's runtime type. The same list is passed to
 * ArrayAdapter and kept here, so getCount and getItem read it directly and changes to it appear in
 * both. The closed row and drop-down rows share one text colour.
 */
package series.test.online.com.onlinetestseries.digitalclass.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import java.util.ArrayList;

import series.test.online.com.onlinetestseries.R;
import series.test.online.com.onlinetestseries.model.digitalclass.Filter;
import series.test.online.com.onlinetestseries.model.digitalclass.PackageDetails;
import series.test.online.com.onlinetestseries.model.digitalclass.ScheduleData;

public class CenterSpinnerAdapter extends ArrayAdapter<Object> {

    /**
     * Used only to resolve the text colour resource when rows are built.
     */
    private Context context;
    // Spinner items: String, Filter, ScheduleData or PackageDetails
    private ArrayList<Object> values;

    public CenterSpinnerAdapter(Context context, int resource, ArrayList<Object> values) {
        super(context, resource, values);
        this.context = context;
        this.values = values;
    }

    @Override
    public int getCount() {
        return values.size();
    }

    @Override
    public Object getItem(int position) {
        return values.get(position);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        // ArrayAdapter inflates the given resource and sets its text from the item's toString, so
        // the resource root must be a TextView for this cast to hold.
        TextView textView = (TextView) super.getView(position, convertView, parent);

        // Set the text color of spinner item
        textView.setTextColor(ContextCompat.getColor(context, R.color.c_hint_form_number));

        // Set the text according to the item type
        if (values.get(position) instanceof String) {
            textView.setText((String) values.get(position));
        } else if (values.get(position) instanceof Filter) {
            Filter filter = (Filter) values.get(position);
            textView.setText(filter.getStream_name());
        }else if (values.get(position) instanceof ScheduleData) {
            ScheduleData scheduleData = (ScheduleData)  values.get(position);
            textView.setText(scheduleData.getCenter_name());
        }else if (values.get(position) instanceof PackageDetails) {
            PackageDetails packageDetails = (PackageDetails)  values.get(position);
            textView.setText(packageDetails.getPackage_name());
        }


        // Return the customized view
        return textView;
    }

    @Override
    public View getDropDownView(int position, View convertView, ViewGroup parent) {

        TextView textView = (TextView) super.getDropDownView(position, convertView, parent);

        // Set the text color of spinner list item
        textView.setTextColor(ContextCompat.getColor(context, R.color.c_hint_form_number));

        // Makes the drop-down container visible each time one of its rows is built.
        parent.setVisibility(View.VISIBLE);
        // String items have no branch here, so they keep the text ArrayAdapter set from the string
        // itself.
        if (values.get(position) instanceof Filter) {
            Filter filter = (Filter) values.get(position);
            textView.setText(filter.getStream_name());
        } else if(values.get(position) instanceof ScheduleData){
            ScheduleData scheduleData = (ScheduleData)  values.get(position);
            textView.setText(scheduleData.getCenter_name());
        }else if(values.get(position) instanceof PackageDetails){
            PackageDetails packageDetails = (PackageDetails)  values.get(position);
            textView.setText(packageDetails.getPackage_name());
        }

        // Return the customized view
        return textView;
    }

    @Override
    public long getItemId(int position) {
        // Ids equal positions, so an item's id changes when the list above it changes.
        return position;
    }
}
