/*
 * Renders a spinner list of country names read from a JSON array, with one entry per array
 * element. Both the closed view and the drop-down rows inflate mLayout, find the text1 TextView,
 * set a font loaded through FontUtils and show the element's "country" string. The item count
 * comes from the JSON array length. Position 0 is drawn in gray and every other row in a dark
 * color.
 */
package series.test.online.com.onlinetestseries.adapter

import android.content.Context
import android.graphics.Color
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ArrayAdapter
import android.widget.TextView
import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject
import series.test.online.com.onlinetestseries.R
import series.test.online.com.onlinetestseries.utils.FontUtils

class CountryArrayAdapter(private val mContext: Context,
                          internal var mLayout: Int,
                          private val mJsonArray: JSONArray) : ArrayAdapter<JSONArray>(mContext, mLayout) {

    internal var length = 20
    override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
        var convertView = convertView
        // A new view is inflated only when no recycled view is passed in; a recycled view is
        // reused, and its text, color and padding are overwritten below.
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(mLayout, parent, false)
        }
        val ll = convertView!!.findViewById(R.id.text1) as TextView
        ll.setTypeface(FontUtils.getFonts(mContext, "HelveticaNeueLTCom_MdCn.ttf"))


        // optString returns an empty string for a missing key, while get throws JSONException for
        // a bad index; that exception is printed and the view keeps its previous text.
        try {

            if ((mJsonArray.get(position) as JSONObject).optString("country").length <= length) {
                ll.setText((mJsonArray.get(position) as JSONObject).optString("country"))
            } else {
                ll.setText((mJsonArray.get(position) as JSONObject).optString("country"))
            }
        } catch (e: JSONException) {
            e.printStackTrace()
        }

        // The color is set on every call, not only on inflation, so a recycled row never keeps the
        // color of the position it showed before.
        if (position == 0) {
            ll.setTextColor(Color.GRAY)
        } else {
            ll.setTextColor(Color.parseColor("#1e1e1e"))
        }

        // These padding values are raw pixels (left 2, bottom 9), so they do not scale with screen
        // density.
        ll.setPadding(2, 0, 0, 9)
        return convertView
    }


    override fun getDropDownView(position: Int, convertView: View?, parent: ViewGroup): View {
        var convertView = convertView
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(mLayout, parent, false)
        }
        val ll = convertView!!.findViewById(R.id.text1) as TextView

        try {

            ll.text = (mJsonArray.get(position) as JSONObject).optString("country")
        } catch (e: JSONException) {
            e.printStackTrace()
        }

        // Drop-down rows use their own pixel padding of 4 on the left and 2 on the top and bottom.
        ll.setPadding(4, 2, 0, 2)
        ll.setTypeface(FontUtils.getFonts(mContext, "HelveticaNeueLTCom_MdCn.ttf"))

        if (position == 0) {
            ll.setTextColor(Color.GRAY)
        } else {
            ll.setTextColor(Color.parseColor("#1e1e1e"))
        }

        return convertView
    }

    /**
     * Sizing from mJsonArray keeps every position passed to getView within the JSON array; the
     * list that ArrayAdapter itself holds is never filled here.
     */
    override fun getCount(): Int {
        return mJsonArray.length()
    }
}
