/*
 * Collects a star-style smiley rating and a message, checks that both are present, and posts them
 * to the feedback endpoint through Volley. The view holder is built first, and then
 * onFragmentViewHolderCreated wires the button, the rating listener and the hint. A tap on the
 * button runs onClick, which validates the input and calls sendFeedbackAPICall. That request
 * reports back to this same fragment: onResponse handles success and onErrorResponse handles
 * failure. The rating chosen is held in selectedRate between the listener and the click, and the
 * context captured in onAttach is used for the dialog, the validation and the request parameters.
 */
package series.test.online.com.onlinetestseries

import android.app.Activity
import android.content.Context
import android.graphics.Color
import android.os.Bundle
import android.text.Spannable
import android.text.SpannableString
import android.text.TextUtils
import android.text.style.ForegroundColorSpan
import android.text.style.RelativeSizeSpan
import android.util.Log
import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.Toast

import com.android.volley.Request
import com.android.volley.Response
import com.android.volley.VolleyError
import com.android.volley.toolbox.StringRequest
import com.hsalf.smilerating.SmileRating

import org.json.JSONObject

import series.test.online.com.onlinetestseries.interfaces.OnBackPressed
import series.test.online.com.onlinetestseries.utils.CommonUtils
import series.test.online.com.onlinetestseries.utils.OTEditText
import series.test.online.com.onlinetestseries.utils.OnlineTestLog
import series.test.online.com.onlinetestseries.utils.ValidationUtils
import series.test.online.com.onlinetestseries.webservices.PostParameters
import series.test.online.com.onlinetestseries.webservices.WebServiceConstants

class FeedbackFragment : BaseMaterialFragment(), View.OnClickListener, Response.Listener<String>, Response.ErrorListener, OnBackPressed{
    /**
     * Tag passed with the request when it is added to the app-wide queue.
     */
    val FEEDBACK = "feedback"
    /**
     * Set only from onAttach and never cleared here; a null context passed to onAttach leaves the
     * earlier value in place.
     */
    var mContext: Context? = null

    /**
     * Zero means no rating has been picked yet, and onClick refuses to send while it stays zero.
     */
    var selectedRate = 0
    var TAG = "Selected Smiley"
    lateinit var holder: FeedbackFragmentViewHolder

    override fun createFragmentViewHolder(view: View): FeedbackFragmentViewHolder {
        // If construction throws, the error is only printed and the current holder is returned. On
        // a first call nothing has been assigned yet, so reading the lateinit property throws
        // instead.
        try{
            holder =
                    FeedbackFragmentViewHolder(view)
        } catch (e: Exception) { println(e.toString()) }
        return holder
    }

    /**
     * Nothing is read from or written to the bundle here, so these hooks do not carry selectedRate
     * or the typed message across recreation.
     */
    override fun onRestoreInstanceState(
        viewHolder: BaseFragmentViewHolder?,
        savedInstance: Bundle?
    ) {

    }

    override fun onSaveInstanceState(
        fragmentViewHolder: BaseFragmentViewHolder?,
        outState: Bundle?
    ) {
    }

    /**
     * Only a non-empty body that parses as JSON and passes validateVolleyResponse is examined. A
     * "status" of "success" in any letter case shows the server's "msg" and returns to the
     * dashboard. Any other status closes the loading dialog and does nothing more, and parse
     * errors are only printed.
     */
    override fun onResponse(response: String?) {
        hideLoadingDialog()
        OnlineTestLog.e(String.format("Submit feedback : (%s)", response))
        try {
            if (!TextUtils.isEmpty(response)) {
                val jsonObject = JSONObject(response)
                if (ValidationUtils.validateVolleyResponse(jsonObject, mContext)) {
                    if(jsonObject.has("status") && jsonObject.optString("status").equals("success", true)){
                        Toast.makeText(context, jsonObject.optString("msg"), Toast.LENGTH_LONG).show()
                        if (activity != null) {
                            CommonUtils.backToDashboard(activity, false)
                        }
                    }
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * The loading dialog is closed, but no message is shown for a failed request.
     */
    override fun onErrorResponse(error: VolleyError?) {
        hideLoadingDialog()
    }

    override fun onAttach(context: Context?) {
        super.onAttach(context)
        onAttachToContext(context)
    }

    /**
     * Both attach overloads route through onAttachToContext, so mContext is filled whichever one
     * the platform calls.
     */
    @SuppressWarnings("deprecation")
    override fun onAttach(activity: Activity?) {
        super.onAttach(activity)
        onAttachToContext(activity)
    }

    private fun onAttachToContext(context: Context?) {
        if (context != null) {
            mContext = context
        }
    }

    override fun onFragmentViewHolderCreated(
        viewHolder: BaseFragmentViewHolder?,
        savedInstanceState: Bundle?
    ) {
        super.onFragmentViewHolderCreated(viewHolder, savedInstanceState)

        setTitle("Feedback")
        holder.btnSendFeedback.setOnClickListener(this)

        val s0 = "Enter your feedback ( Maximum 250 characters.) *"
        val ss = SpannableString(s0)
        val csp = ForegroundColorSpan(Color.parseColor("#e62e6c"))
        val cs = RelativeSizeSpan(0.9f)
        // The asterisk is the last character, so this span colours only that one character.
        ss.setSpan(csp, s0.indexOf("*"), s0.indexOf("*")+1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        // Shrinks the text from character offset 16 through the asterisk to 90% size; the span's
        // end point is derived from the asterisk's position in the hint string.
        ss.setSpan(cs, 16, s0.indexOf("*")+1, 0);
        holder.etMsg.hint = ss

        // This listener only logs the chosen face. The rating listener below is what stores the
        // value that is sent.
        holder.smileRating.setOnSmileySelectionListener { smiley, reselected ->
            when (smiley) {
                SmileRating.TERRIBLE -> Log.i(TAG, "Terrible")
                SmileRating.BAD -> Log.i(TAG, "Bad")
                SmileRating.OKAY -> Log.i(TAG, "Okay")
                SmileRating.GOOD -> Log.i(TAG, "Good")
                SmileRating.GREAT -> Log.i(TAG, "Great")
            }
        }
        holder.smileRating.setOnRatingSelectedListener { level, reselected ->
            selectedRate = level
        }
        // Runs once, during view setup, so it reflects the rating at that moment and not later
        // selections.
        when (holder.smileRating.rating) {
            1 -> Toast.makeText(context, "Very Bad", Toast.LENGTH_LONG).show()
            2 -> Toast.makeText(context, "Bad", Toast.LENGTH_LONG).show()
            3 -> Toast.makeText(context, "OK", Toast.LENGTH_LONG).show()
            4 -> Toast.makeText(context, "Good", Toast.LENGTH_LONG).show()
            5 -> Toast.makeText(context, "Excelent", Toast.LENGTH_LONG).show()
        }
    }

    override fun getFragmentLayout(): Int {
        return R.layout.fragment_feedback
    }


    private fun sendFeedbackAPICall(rate: String, feedback: String) {
        try {
            // The dialog is shown before queuing; because both listener slots are this fragment,
            // onResponse or onErrorResponse closes it.
            showLoadingDialog(mContext, "Loading...")

            val stringRequest = object : StringRequest(Request.Method.POST,
                    WebServiceConstants.USER_FEEDBACK_API, this@FeedbackFragment,
                    this@FeedbackFragment) {
                // Volley asks for these parameters when it builds the POST body, so the rate and
                // text captured at the click are sent.
                override fun getParams(): MutableMap<String, String> {
                    return PostParameters.setFeedbackParams(mContext, rate, feedback)
                }
            }

            // Disables Volley's response cache for this request.
            stringRequest.setShouldCache(false)
            AppController.getInstance().addToRequestQueue(stringRequest, FEEDBACK)
        } catch (e: Exception) {
            println(e.toString())
        }
    }

    override fun onClick(v: View?) {
        when (v!!.id) {
            R.id.btnSendFeedback -> {
                // Checks run in order. For example, a rating of 3 with an empty message shows only
                // the "enter message" toast and sends nothing.
                if(selectedRate == 0){
                    Toast.makeText(context, "Please rate before send feedback", Toast.LENGTH_LONG).show()
                } else if(requireView().findViewById<OTEditText>(R.id.etMsg).text.toString().length < 1){
                    Toast.makeText(context, "Please enter message before send feedback", Toast.LENGTH_LONG).show()
                } else {
                    // Sends the level as its decimal string, for example 4 becomes "4".
                    sendFeedbackAPICall(selectedRate.toString(), holder.etMsg.text.toString())
                }
            }
        }
    }

    override fun updateMyFlag(flag: Boolean) {
    }

    public inner class FeedbackFragmentViewHolder(
        view: View
    ) : BaseFragmentViewHolder(view) {
        var smileRating: SmileRating
        var btnSendFeedback: Button
        var etMsg: EditText
        init {
            // Each view is cast with `as`, so a layout whose ids point at other widget types
            // throws ClassCastException here.
            smileRating = view.findViewById<View>(R.id.smileRating) as SmileRating
            btnSendFeedback = view.findViewById<View>(R.id.btnSendFeedback) as Button
            etMsg = view.findViewById<View>(R.id.etMsg) as EditText
        }
    }
}
