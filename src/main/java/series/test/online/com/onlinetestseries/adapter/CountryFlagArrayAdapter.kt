/*
 * Shows countries with flags in a spinner. The closed view shows only the flag, while each
 * drop-down row shows the country name beside its flag. Both views inflate mLayout, find
 * tv_country_name and iv_flag, and read the Country at the same position in mCountryList. Picasso
 * fetches each flag from imgPath in the background, and the item count is the list size.
 */
package series.test.online.com.onlinetestseries.adapter

import android.content.Context
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ArrayAdapter
import android.widget.ImageView
import android.widget.TextView
import com.squareup.picasso.Picasso
import org.json.JSONArray
import series.test.online.com.onlinetestseries.R
import series.test.online.com.onlinetestseries.model.loginsignupmodels.Country

/**
 * this class is used to show country flags, with the country name in the drop-down list.
 */

class CountryFlagArrayAdapter(private val mContext: Context, internal var mLayout: Int, private val mCountryList: List<Country>) : ArrayAdapter<JSONArray>(mContext, mLayout) {

    internal var length = 20
    override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
        var convertView = convertView
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(mLayout, parent, false)
        }
        val tvCountry = convertView!!.findViewById(R.id.tv_country_name) as TextView
        val flag = convertView.findViewById(R.id.iv_flag) as ImageView
        // Hiding the name leaves only the flag visible in the closed spinner, which shows the
        // selected item.
        tvCountry.visibility = View.GONE

        // TextUtils.isEmpty treats both null and "" as empty, so no load is started for either.
        if (!TextUtils.isEmpty(mCountryList.get(position).imgPath)) {
            Picasso.get().load(mCountryList.get(position).imgPath).into(flag)
        }
        return convertView
    }

    override fun getDropDownView(position: Int, convertView: View?, parent: ViewGroup): View {
        var convertView = convertView
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(mLayout, parent, false)
        }
        val tvCountry = convertView!!.findViewById(R.id.tv_country_name) as TextView
        val flag = convertView.findViewById(R.id.iv_flag) as ImageView
        // The name is set on every call, so a recycled row shows the country at its current
        // position.
        tvCountry.text = mCountryList.get(position).country

        if (!TextUtils.isEmpty(mCountryList.get(position).imgPath)) {
            Picasso.get().load(mCountryList.get(position).imgPath).into(flag)
        }
        return convertView
    }

    /**
     * The list size bounds the positions that getView and getDropDownView receive.
     */
    override fun getCount(): Int {
        return mCountryList.size
    }
}
