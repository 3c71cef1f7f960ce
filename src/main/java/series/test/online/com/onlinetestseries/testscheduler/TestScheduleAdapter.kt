/*
 * Shows a list of scheduled tests in a RecyclerView, one row per ScheduleData. Each row displays
 * the test name, start and expiry dates, and a status label whose colour depends on the status.
 * Row taps go back to the host through RecyclerItemCallback, which the adapter passes to every
 * ViewHolder it creates. ViewHolder.bind resets or overwrites every view it touches, because
 * recycled rows still hold state from earlier items.
 */
package series.test.online.com.onlinetestseries.testscheduler

import android.annotation.SuppressLint
import android.content.Context
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.Locale

import series.test.online.com.onlinetestseries.R
import series.test.online.com.onlinetestseries.utils.CommonUtils
import series.test.online.com.onlinetestseries.utils.OTTextView

/**
 * items is read by position and is not copied, so changes to the list only appear after the host
 * notifies the adapter.
 */
class TestScheduleAdapter(
    val items: ArrayList<ScheduleData>,
    val context: Context,
    val listner: RecyclerItemCallback
) : RecyclerView.Adapter<TestScheduleAdapter.ViewHolder>() {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        // Passing false to attachToRoot lets the RecyclerView attach the row itself, while parent
        // still supplies the layout params.
        val view = LayoutInflater.from(context).inflate(R.layout.test_schedule_item, parent, false)
        return ViewHolder(view, listner)
    }

    override fun getItemCount(): Int {
        return items.size
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val item = items[position]
        holder.bind(item, context)
    }

    /**
     * Looks up the row's views once in init, so bind can reuse them on every recycle.
     */
    class ViewHolder(view: View, val listner: RecyclerItemCallback) : RecyclerView.ViewHolder(view) {
        var tvTestName: TextView? = null
        var startDateTV: TextView? = null
        var expireDateTV: TextView? = null
        var scheduleTestTV: TextView? = null
        var tvViewSyllabus: TextView? = null
        var tvRevertSingleTest: TextView? = null
        var llRevertSingle: LinearLayout? = null
        var llActionParent: LinearLayout? = null
        var tvAiootMsg: TextView? = null

        init {
            tvTestName = view.findViewById<OTTextView>(R.id.tvTestName)
            startDateTV = view.findViewById<OTTextView>(R.id.startDateTV)
            expireDateTV = view.findViewById<OTTextView>(R.id.expireDateTV)
            scheduleTestTV = view.findViewById<OTTextView>(R.id.schedule_test_TV)
            tvViewSyllabus = view.findViewById<OTTextView>(R.id.tv_view_syllabus)
            tvRevertSingleTest = view.findViewById<OTTextView>(R.id.tv_revert_single_test)
            llRevertSingle = view.findViewById(R.id.ll_revert_single)
            llActionParent = view.findViewById(R.id.ll_action_parent)
            tvAiootMsg = view.findViewById<OTTextView>(R.id.tv_aioot_msg)
        }

        @SuppressLint("SetTextI18n")
        fun bind(schedule: ScheduleData, context: Context) {
            tvTestName?.text = schedule.content_name
            val simpleDateFormat = SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.getDefault())
            var startDate: Date? = null
            var expireDate: Date? = null
            // Hidden on every bind and shown again only for rescheduled tests, so a recycled row
            // does not keep the revert action from an earlier item.
            llRevertSingle!!.visibility=View.GONE

            // The expiry date is parsed only if enable_on parses, so a bad start date leaves both
            // dates null and both labels show only their prefix.
            try {
                startDate = simpleDateFormat.parse(schedule.enable_on)

                try {
                    expireDate = simpleDateFormat.parse(schedule.valid_for)
                } catch (e: ParseException) {
                    e.printStackTrace()
                }
            } catch (e: ParseException) {
                e.printStackTrace()
            }

            // The date is formatted back with the same pattern, so a valid enable_on is shown as
            // parsed, after a line break.
            startDateTV?.text = "Start:\n" + (startDate?.let { simpleDateFormat.format(it) } ?: "")
            var calendar = Calendar.getInstance()
            var endTime = Calendar.getInstance()
            startDate?.let { endTime.setTime(it) }
            expireDateTV?.text = "Expires:\n" + (expireDate?.let { simpleDateFormat.format(it) } ?: "")
            scheduleTestTV?.text = schedule.test_staus
            // Matches "yes" in any letter case; this branch replaces the plain status text with a
            // two-size "Rescheduled for:" label.
            if (schedule.is_schedule_test.equals("yes", true)) {
                val smallerTextSize = context.resources.getDimensionPixelSize(R.dimen.text_size_very_small)
                val largerTextSize = context.resources.getDimensionPixelSize(R.dimen.login_text_size_medium)
                // schedule_date is taken as seconds and multiplied into milliseconds; for example,
                // 60 becomes 60000 ms, one minute past the epoch.
                var dateText = simpleDateFormat.format(Date(schedule.schedule_date * 1000))
                // Show only the date part when the time contains "00:00"
                if (dateText.contains("00:00"))
                    // Only a midnight time yields "00:00", because the date part uses dashes, so
                    // "yyyy-MM-dd 00:00" is cut down to the date alone.
                    dateText = dateText.split(" ")[0]
                CommonUtils.setDifferentSizedSpan(
                    context,
                    "Rescheduled for:\n",
                    dateText,
                    smallerTextSize,
                    largerTextSize,
                    scheduleTestTV)
                scheduleTestTV?.setBackgroundResource(R.drawable.background_round_corner_green)
                llRevertSingle?.visibility=View.VISIBLE
            } else {
                // Status checks ignore case; any status other than these two gets the yellow
                // background.
                if (schedule.test_staus.equals("Reschedule", true))
                    scheduleTestTV?.setBackgroundResource(R.drawable.background_round_corner_orange)
                else if (schedule.test_staus.equals("Already Attempted", true))
                    scheduleTestTV?.setBackgroundResource(R.drawable.background_round_corner_red)
                else
                    scheduleTestTV?.setBackgroundResource(R.drawable.background_round_corner_yellow)
            }

            // When isAioot is "yes", the schedule and revert actions are hidden and the row shows
            // aiootMsg instead.
            if (!TextUtils.isEmpty(schedule.isAioot) && schedule.isAioot.equals("yes", true)){
                llActionParent!!.visibility = View.GONE
                tvAiootMsg!!.text = schedule.aiootMsg
                tvAiootMsg!!.visibility = View.VISIBLE
            }else{
                // The message view is hidden in this branch and made visible again in the other,
                // so a recycled row that was hidden here shows the message for a later item with
                // isAioot "yes".
                llActionParent!!.visibility = View.VISIBLE
                tvAiootMsg!!.visibility = View.GONE
            }

            // Listeners are set again on every bind, so each click reports the row's current item;
            // clicks on "Already Attempted" tests are ignored.
            scheduleTestTV?.setOnClickListener {
                if (!schedule.test_staus.equals("Already Attempted", true))
                    listner.onSchedulClick(schedule)
            }

            llRevertSingle?.setOnClickListener {
                listner.onRevertSingle(schedule)
            }

            tvViewSyllabus?.setOnClickListener {
                listner.onViewSyllabusClick(schedule)
            }
        }
    }

    /**
     * Implemented by the host to handle the three row actions, each given the tapped ScheduleData.
     */
    interface RecyclerItemCallback {

        fun onSchedulClick(schedule: ScheduleData)

        fun onRevertSingle(schedule: ScheduleData)

        fun onViewSyllabusClick(schedule: ScheduleData)

    }


}
