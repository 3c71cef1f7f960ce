/*
 * Supplies rows for a country-code spinner from a list of CountryData. The closed spinner shows a
 * flag image and the mobile code, and the dropdown shows the country name followed by the code in
 * parentheses. Both row kinds load the image with Picasso, skipping its memory and network caches
 * and falling back to the user_pic drawable.
 */
package series.test.online.com.onlinetestseries.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.squareup.picasso.MemoryPolicy;
import com.squareup.picasso.NetworkPolicy;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

import series.test.online.com.onlinetestseries.R;
import series.test.online.com.onlinetestseries.model.enquirycountrydata.CountryData;

public class CustomCountryAdapter extends BaseAdapter {
    Context context;
    ArrayList<CountryData> countryData;
    LayoutInflater inflter;

    public CustomCountryAdapter(Context applicationContext, ArrayList<CountryData> data) {
        this.context = applicationContext;
        this.countryData = data;
        inflter = (LayoutInflater.from(applicationContext));
    }

    @Override
    public int getCount() {
        return countryData.size();
    }

    @Override
    public Object getItem(int i) {
        return countryData.get(i);
    }

    @Override
    public long getItemId(int i) {
        // Every row reports id 0, so ids cannot tell rows apart.
        return 0;
    }

    @Override
    public View getView(int i, View convertView, ViewGroup parent) {
        // A new row is inflated on each call and convertView is not reused.
        convertView = inflter.inflate(R.layout.custom_spinner_items, null);
        ImageView icon = (ImageView) convertView.findViewById(R.id.imageView);
        TextView names = (TextView) convertView.findViewById(R.id.textView);
        // With an empty or null imgPath Picasso is skipped, and the icon keeps whatever the layout
        // defines.
        if (!TextUtils.isEmpty(countryData.get(i).imgPath)) {
            Picasso.get()
                    .load(countryData.get(i).imgPath)
                    .networkPolicy(NetworkPolicy.NO_CACHE).memoryPolicy(MemoryPolicy.NO_CACHE)
                    .placeholder(R.drawable.user_pic).error(R.drawable.user_pic)
                    .into(icon);
        }
        names.setText(countryData.get(i).mobileCode);
        return convertView;
    }

    @Override
    public View getDropDownView(int position, View convertView, ViewGroup parent) {
        convertView = inflter.inflate(R.layout.custom_spinner_items, null);
        ImageView icon = (ImageView) convertView.findViewById(R.id.imageView);
        TextView names = (TextView) convertView.findViewById(R.id.textView);
        if (!TextUtils.isEmpty(countryData.get(position).imgPath)) {
            Picasso.get()
                    .load(countryData.get(position).imgPath)
                    .networkPolicy(NetworkPolicy.NO_CACHE).memoryPolicy(MemoryPolicy.NO_CACHE)
                    .placeholder(R.drawable.user_pic).error(R.drawable.user_pic)
                    .into(icon);
        }
        // Country "India" with code "+91" is shown as "India", a tab, then "(+91)".
        names.setText(countryData.get(position).country + " \t (" + countryData.get(position).mobileCode + ")");
        return convertView;
    }
}
