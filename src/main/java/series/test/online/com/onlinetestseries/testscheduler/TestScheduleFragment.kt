/*
 * Shows a package's scheduled tests in a list and lets the user pick, revert or reset test dates,
 * sending each change to the server over Volley. The parent must call setDataResponseFromParent
 * and setListner before the view is built, because packageData and mListner are lateinit and are
 * read during view setup and in every success path. Adapter callbacks lead into dialogs: a
 * syllabus viewer, or a calendar dialog that tests may only reach after a calendar permission
 * check. Resumed tests go on to an hour-only time picker. The update, revert and reset requests
 * share one request-queue tag, and each calls the parent listener on a "success" status so the
 * parent can refresh the data it hands back in.
 */
package series.test.online.com.onlinetestseries.testscheduler

import android.app.Activity
import android.app.Dialog
import android.content.Context
import android.content.pm.PackageManager
import android.os.Bundle
import android.text.Html
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.NumberPicker
import android.widget.RelativeLayout
import android.widget.TextView
import android.widget.Toast

import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.android.volley.Request
import com.android.volley.Response
import com.android.volley.toolbox.StringRequest
import com.wdullaer.materialdatetimepicker.time.TimePickerDialog

import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.Locale

import org.json.JSONObject

import series.test.online.com.onlinetestseries.AppController
import series.test.online.com.onlinetestseries.BaseMaterialFragment
import series.test.online.com.onlinetestseries.R
import series.test.online.com.onlinetestseries.utils.CommonUtils
import series.test.online.com.onlinetestseries.utils.OTTextView
import series.test.online.com.onlinetestseries.utils.OnlineTestLog
import series.test.online.com.onlinetestseries.utils.ValidationUtils
import series.test.online.com.onlinetestseries.utils.calendar.CalendarCustomView
import series.test.online.com.onlinetestseries.webservices.PostParameters
import series.test.online.com.onlinetestseries.webservices.VolleyResponseErrorHandler
import series.test.online.com.onlinetestseries.webservices.WebServiceConstants

/**
 * Acts as the list adapter's callback target, so row taps arrive in onSchedulClick,
 * onViewSyllabusClick and onRevertSingle; the NumberPicker listener it also implements has an
 * empty body.
 */
class TestScheduleFragment : BaseMaterialFragment(), TestScheduleAdapter.RecyclerItemCallback,
    NumberPicker.OnValueChangeListener {

    /**
     * One Dialog is created on the first showCalDialog call and reused afterwards; each call swaps
     * in a freshly inflated calendar view.
     */
    private var builder: Dialog? = null
    /**
     * Set while attached and nulled in onDetach; the request callbacks and dialog buttons check it
     * so they do nothing once the fragment has left its activity.
     */
    var mContext: FragmentActivity? = null
    /**
     * Tag given to the request queue for all three schedule requests, so they can be grouped under
     * one name.
     */
    private var UPDATE_TEST_SCHEDULE_LIST_ID = "test_schedule_list_id"
    /**
     * Supplied by the parent through setDataResponseFromParent; view setup, onResume, the
     * permission result and every request read it, so it must be set before the fragment's view is
     * created.
     */
    lateinit var packageData : TestSchedulPackage
    /**
     * Supplied through setListner; it is called after each successful update, revert or reset, so
     * it must be set before any of those requests can return.
     */
    private lateinit var mListner: OnFragmentInteractionListener
    /**
     * Remembers the row tapped in onSchedulClick so that onRequestPermissionsResult can open the
     * calendar for that same test once permission is granted.
     */
    private lateinit var scheduleData: ScheduleData

    /**
     * Both attach overloads route to one helper, so mContext is set whichever overload the
     * framework calls.
     */
    override fun onAttach(context: Context?) {
        super.onAttach(context)
        onAttachToContext(context)
    }

    override fun onAttach(activity: Activity?) {
        super.onAttach(activity)
        onAttachToContext(activity)
    }

    /**
     * The cast throws ClassCastException if the host is not a FragmentActivity; a null context
     * leaves mContext unchanged.
     */
    private fun onAttachToContext(context: Context?) {
        context?.apply {
            mContext = context as FragmentActivity
        }
    }

    override fun onDetach() {
        super.onDetach()
        mContext = null
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
    }

    override fun getFragmentLayout(): Int {
        return R.layout.fragment_test_schedule
    }

    /**
     * No state is written to or read from the bundle, so after recreation the list depends on the
     * parent supplying packageData again.
     */
    override fun onRestoreInstanceState(viewHolder: BaseFragmentViewHolder?, savedInstance: Bundle?) {
    }

    override fun onSaveInstanceState(fragmentViewHolder: BaseFragmentViewHolder?, outState: Bundle?) {
    }

    override fun createFragmentViewHolder(view: View): TestScheduleFragmentViewHolder {
        return TestScheduleFragmentViewHolder(view)
    }

    override fun getFragmentViewHolder(): TestScheduleFragmentViewHolder {
        return super.getFragmentViewHolder() as TestScheduleFragmentViewHolder
    }

    /**
     * Binds the list to packageData.scheduleData with this fragment as the row callback, then
     * wires the revert card: Yes resets the schedule of the whole package and No only hides the
     * card.
     */
    override fun onFragmentViewHolderCreated(viewHolder: BaseFragmentViewHolder, savedInstanceState: Bundle?) {
        super.onFragmentViewHolderCreated(viewHolder, savedInstanceState)
        val childViewHolder = this.getFragmentViewHolder()
        if (packageData != null && mContext != null) {
            ((viewHolder) as TestScheduleFragmentViewHolder).testScheduleRecycleView.setLayoutManager(LinearLayoutManager(mContext!!))
            // The adapter is attached only when the package carries a schedule list, so a null
            // list leaves the RecyclerView empty.
            if (packageData != null && packageData.scheduleData != null) {
                ((viewHolder) as TestScheduleFragmentViewHolder).testScheduleRecycleView.adapter = TestScheduleAdapter(packageData.scheduleData, mContext!!.applicationContext, this)
            }
        }
        if (childViewHolder.tvYes != null) {
            childViewHolder.tvYes!!.setOnClickListener(object : View.OnClickListener {
                override fun onClick(view: View) {
                    resetTestScheduleAPiCall()
                }
            })
        }
        if (childViewHolder.tvNo != null) {
            childViewHolder.tvNo!!.setOnClickListener(object : View.OnClickListener {
                override fun onClick(view: View) {
                    if(childViewHolder.cvRevertTestSchedule != null) {
                        childViewHolder.cvRevertTestSchedule!!.setVisibility(View.GONE)
                    }
                }
            })
        }
    }

    /**
     * Refreshes the revert card on every resume: it is shown only while the package reports
     * having_schedule_test, and hidden otherwise.
     */
    override fun onResume() {
        super.onResume()
        if(packageData != null && packageData.having_schedule_test) {
            if(getFragmentViewHolder().cvRevertTestSchedule != null) {
                getFragmentViewHolder().cvRevertTestSchedule!!.setVisibility(View.VISIBLE)
            }
        } else if(getFragmentViewHolder().cvRevertTestSchedule != null) {
            getFragmentViewHolder().cvRevertTestSchedule!!.setVisibility(View.GONE)
        }
    }

    /**
     * Builds the syllabus dialog. With an empty heading and test name "Mock 1" the title reads
     * "Syllabus of Mock 1" and both sub-rows are hidden. With heading "Pattern" it reads "Pattern
     * of Mock 1", adds a bulleted pattern line only if pattern is non-empty, and labels the
     * subject list "• Syllabus". Nothing is shown for a null syllabus.
     */
    private fun viewSyllabus(syllabus: JSONObject?, heading : String, pattern : String, testname : String) {
        if (syllabus != null && mContext != null) {
            val keys = syllabus.keys()
            val dialog: AlertDialog
            val dialogBuilder: AlertDialog.Builder
            dialogBuilder = AlertDialog.Builder(mContext!!)
            // activity!! throws if the fragment is detached; the only caller checks activity
            // first.
            val inflater = activity!!.layoutInflater

            val dialogView = inflater.inflate(R.layout.layout_dialog_view_syllabus, null)
            val containerlinear = dialogView.findViewById<View>(R.id.ll_view_syllabus_container) as LinearLayout
            val iv_syllabus_close = dialogView.findViewById<View>(R.id.iv_syllabus_close) as ImageView
            val tv_test_name_heading = dialogView.findViewById<View>(R.id.tv_test_name_heading) as TextView
            val tv_pattern = dialogView.findViewById<View>(R.id.tv_pattern) as TextView
            val tv_test_name_heading2 = dialogView.findViewById<View>(R.id.tv_test_name_heading2) as TextView

            if(TextUtils.isEmpty(heading)) {
                tv_test_name_heading.text = "Syllabus of $testname"
                tv_pattern.visibility = View.GONE
                tv_test_name_heading2.visibility = View.GONE
            } else {
                tv_test_name_heading.text = "$heading of $testname"
                if(TextUtils.isEmpty(pattern)) {
                    tv_pattern.visibility = View.GONE
                } else {
                    tv_pattern.visibility = View.VISIBLE
                    // The pattern goes through Html.fromHtml, so markup sent by the server is
                    // rendered rather than shown as text.
                    tv_pattern.text = Html.fromHtml("\u2022 $pattern")
                }
                tv_test_name_heading2.visibility = View.VISIBLE
                tv_test_name_heading2.text = "\u2022 Syllabus"
            }


            // One row per top-level key, appended in the order the JSONObject iterator returns
            // them; each key becomes a subject heading.
            while (keys.hasNext()) {
                val key = keys.next()

                val view = layoutInflater.inflate(R.layout.item_view_syllabus, null)
                val tv_heading_subject = view.findViewById<View>(R.id.tv_heading_subject) as TextView
                val tv_syllabus = view.findViewById<View>(R.id.tv_syllabus) as TextView
                tv_heading_subject.text = key
                // Each key is expected to map to an object; a key holding any other value is shown
                // with an empty syllabus.
                tv_syllabus.text = Html.fromHtml(syllabus.optJSONObject(key)?.optString("syllabus") ?: "")

                containerlinear.addView(view)
            }

            dialogBuilder.setView(dialogView)
            dialog = dialogBuilder.create()

            // The dialog is shown before the close icon gets its listener. Closing cancels it only
            // while the host activity is not finishing.
            dialog.show()
            iv_syllabus_close.setOnClickListener(object : View.OnClickListener {
                override fun onClick(view: View) {
                    if (mContext != null && dialog != null && !mContext!!.isFinishing()) {
                        dialog.cancel()
                    }
                }
            })
        }
    }

    /**
     * Called by the parent to hand in the package whose schedule this fragment shows; it must come
     * before the view is created.
     */
    fun setDataResponseFromParent(get: TestSchedulPackage) {
        this.packageData =  get
    }

    /**
     * Registers the parent that is told to refresh after a successful schedule change.
     */
    fun setListner(listner: TestScheduleFragment.OnFragmentInteractionListener) {
        this.mListner = listner
    }

    /**
     * Stores the tapped row first, so the permission callback can use it. When
     * CommonUtils.checkCalPermission returns false, no dialog is opened here, and the calendar is
     * reached only through onRequestPermissionsResult.
     */
    override fun onSchedulClick(schedule: ScheduleData) {
        this.scheduleData = schedule
        if (CommonUtils.checkCalPermission(mContext, this)) {
            if(mContext != null) {
                showCalDialog(mContext, schedule, packageData.scheduleData)
            }
        }
    }

    /**
     * Counts denied results for the calendar request. For example [GRANTED, DENIED] gives counter
     * 1, so a toast is shown. Any denial blocks the dialog, while an empty results array leaves
     * counter at 0 and opens it.
     */
    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String>, grantResults: IntArray) {
        when (requestCode) {
            CommonUtils.REQUEST_CODE_CALENDAR_PERMISSION -> {
                var counter = 0
                // loop through all results
                for (i in grantResults.indices) {
                    val result = grantResults[i]
                    if (result == PackageManager.PERMISSION_DENIED) {
                        counter++
                    }
                }
                if (counter > 0) {
                    Toast.makeText(mContext, "Permission Denied", Toast.LENGTH_SHORT).show()
                } else {
                    // Relies on scheduleData having been set by onSchedulClick before the
                    // permission request.
                    showCalDialog(mContext, scheduleData, packageData.scheduleData)
                }
            }
        }
    }

    /**
     * Passes the row's syllabus JSON, pattern heading, pattern text and test name to viewSyllabus,
     * and does nothing if the fragment has no activity.
     */
    override fun onViewSyllabusClick(schedule: ScheduleData) {
        if (activity != null) {
            val test_syllabus = schedule.paper_syllabus

            val test_pattern_heading = schedule.test_pattern_heading
            val test_pattern = schedule.test_pattern

            val test_name = schedule.content_name
            viewSyllabus(test_syllabus, test_pattern_heading, test_pattern, test_name)
        }
    }

    /**
     * Posts a revert for one test, with the package id, to the same endpoint as updates. It sends
     * nothing when the package's schedule list is empty or the fragment is detached.
     */
    override fun onRevertSingle(schedule: ScheduleData) {
        if(mContext == null) return
        try {
            if(!packageData.scheduleData.isEmpty()) {
                // The loading dialog is hidden in both the response and the error listener, so
                // each finished request clears it.
                showLoadingDialog(mContext, getString(R.string.loading))
                val request = object : StringRequest(Request.Method.POST, WebServiceConstants.UPDATE_TEST_SCHEDULE,
                    Response.Listener { response ->
                        hideLoadingDialog()
                        OnlineTestLog.d(String.format(" Response handled: (%s)", "" + response))
                        // The try block covers only building and queueing the request. This
                        // listener runs later, once a non-empty response arrives for a live
                        // activity, and parses the body as a JSON object.
                        if (mContext != null && !mContext!!.isFinishing() && ValidationUtils.validateObject(response)) {
                            val childobj = JSONObject(response)
                            if (ValidationUtils.validateVolleyResponse(childobj, mContext)) {
                                // A case-insensitive "success" status shows the server's msg and
                                // asks the parent to refresh. Any other status sends msg to the
                                // error handler.
                                if (childobj.optString("status").equals("success", ignoreCase = true)) {
                                    if (mContext != null) {
                                        Toast.makeText(mContext, childobj.optString("msg"), Toast.LENGTH_LONG).show()
                                    }
                                    if (mListner != null) {
                                        mListner.messageFromChildFragmentToParent()
                                    }
                                } else {
                                    if (activity != null) {
                                        val errorHandler = VolleyResponseErrorHandler(activity)
                                        errorHandler.handleErrorMessage(childobj.optString("msg"))
                                    }
                                }
                            }
                        } else {
                            // An empty or invalid response body gets the generic error string, and
                            // only while the fragment is still added, because getString needs an
                            // attached fragment.
                            if (activity != null && isAdded) {
                                val errorHandler = VolleyResponseErrorHandler(activity)
                                errorHandler.handleErrorMessage(getString(R.string.error_msg))
                            }
                        }
                    },
                    Response.ErrorListener { volleyError ->
                        hideLoadingDialog()
                        // Transport and HTTP failures are passed whole to the shared handler,
                        // which decides what to show.
                        if (activity != null) {
                            val errorHandler = VolleyResponseErrorHandler(activity)
                            errorHandler.handleError(volleyError)
                        }
                    }) {
                    // To send post params over
                    override fun getParams(): Map<String, String> {
                        // Volley calls getParams when it builds the body, so mContext and
                        // packageData are read at send time rather than when the request is
                        // created.
                        return PostParameters.revertSingleTestScheduleParams(mContext, schedule, packageData.package_id)
                    }// get params
                }// string request

                // Add it to RequestQueue
                AppController.getInstance().addToRequestQueue(request, UPDATE_TEST_SCHEDULE_LIST_ID)
            }
        } catch (ex: Exception) {
            ex.printStackTrace()
        }
    }

    /**
     * Sends the chosen schedule date for a test to the server.
     */
    protected fun updateTestScheduleAPiCall(scheduleData: ScheduleData, date: String, isReminder : Boolean, isResume : Boolean) {
        // The date arrives as "<day> 00:00:00" from the calendar path or "<day> <hour>:00:00" from
        // the time picker. An empty date sends nothing.
        if(mContext == null) return
        try {
            if(!TextUtils.isEmpty(date)) {
                if (mContext != null) {
                    showLoadingDialog(mContext, getString(R.string.loading))
                }
                val request = object : StringRequest(Request.Method.POST, WebServiceConstants.UPDATE_TEST_SCHEDULE,
                    Response.Listener { response ->
                        if (mContext != null) {
                            hideLoadingDialog()
                        }
                        OnlineTestLog.d(String.format(" Response handled: (%s)", "" + response))
                        if (mContext != null && ValidationUtils.validateObject(response)) {
                            val childobj = JSONObject(response)
                            if (mContext != null && !mContext!!.isFinishing()) {
                                if (ValidationUtils.validateVolleyResponse(childobj, mContext)) {
                                    if (childobj.optString("status").equals("success", ignoreCase = true)) {
                                        Toast.makeText(mContext, childobj.optString("msg"), Toast.LENGTH_LONG).show()
                                        if(getActivity() != null) {
                                            try {
                                                // substringBefore(" ") drops the time part, so only
                                                // the day part reaches the calendar helper. A
                                                // failure there is caught, so the parent is still
                                                // notified.
                                                CalenderUtils.pushAppointmentsToCalender(activity, date.substringBefore(" "), scheduleData, packageData.package_name, isReminder)
                                            } catch (e: Exception) {
                                                e.printStackTrace()
                                            }
                                        }
                                        if (mListner != null) {
                                            mListner.messageFromChildFragmentToParent()
                                        }
                                    } else {
                                        if (activity != null) {
                                            val errorHandler = VolleyResponseErrorHandler(activity)
                                            errorHandler.handleErrorMessage(childobj.optString("msg"))
                                        }
                                    }
                                }
                            }
                        } else {
                            if (activity != null && isAdded) {
                                val errorHandler = VolleyResponseErrorHandler(activity)
                                errorHandler.handleErrorMessage(getString(R.string.error_msg))
                            }
                        }
                    },
                    Response.ErrorListener { volleyError ->
                        hideLoadingDialog()
                        if (activity != null) {
                            val errorHandler = VolleyResponseErrorHandler(activity)
                            errorHandler.handleError(volleyError)
                        }
                    })
                {
                    // To send post params over
                    override fun getParams(): Map<String, String> {
                        // isResume is true only on the time-picker path, and isReminder comes from
                        // the dialog checkbox.
                        return PostParameters.updateTestScheduleParams(mContext, scheduleData, date, isReminder, isResume)
                    }// get params
                }// string request

                // Add it to RequestQueue
                AppController.getInstance().addToRequestQueue(request, UPDATE_TEST_SCHEDULE_LIST_ID)
            }
        } catch (ex: Exception) {
            ex.printStackTrace()
        }
    }

    /**
     * Resets the schedule of all tests of the package on the server.
     */
    protected fun resetTestScheduleAPiCall() {
        try {
            // Needs a non-empty schedule list and an attached context. The request covers every
            // test of the package at once.
            if(!packageData.scheduleData.isEmpty() && mContext != null) {
                showLoadingDialog(mContext, getString(R.string.loading))
                val request = object : StringRequest(Request.Method.POST, WebServiceConstants.UPDATE_TEST_SCHEDULE,
                    Response.Listener { response ->
                        hideLoadingDialog()
                        OnlineTestLog.d(String.format(" Response handled: (%s)", "" + response))
                        if (ValidationUtils.validateObject(response)) {
                            val childobj = JSONObject(response)
                            if(mContext != null && !mContext!!.isFinishing()) {
                                if (ValidationUtils.validateVolleyResponse(childobj, mContext)) {
                                    if (childobj.optString("status").equals("success", ignoreCase = true)) {
                                        if (mContext != null) {
                                            Toast.makeText(mContext, childobj.optString("msg"), Toast.LENGTH_LONG).show()
                                        }
                                        if (mListner != null) {
                                            mListner.messageFromChildFragmentToParent()
                                        }
                                    } else {
                                        if (activity != null) {
                                            val errorHandler = VolleyResponseErrorHandler(activity)
                                            errorHandler.handleErrorMessage(childobj.optString("msg"))
                                        }
                                    }
                                }
                            }
                        } else {
                            if (activity != null && isAdded) {
                                val errorHandler = VolleyResponseErrorHandler(activity)
                                errorHandler.handleErrorMessage(getString(R.string.error_msg))
                            }
                        }
                    },
                    Response.ErrorListener { volleyError ->
                        hideLoadingDialog()
                        if (activity != null) {
                            val errorHandler = VolleyResponseErrorHandler(activity)
                            errorHandler.handleError(volleyError)
                        }
                    }) {
                    // To send post params over
                    override fun getParams(): Map<String, String> {
                        // Sends the whole schedule list with the package id, so the server resets
                        // all of the package's tests in one call.
                        return PostParameters.resetReminderTestScheduleParams(mContext, packageData.scheduleData, packageData.package_id)
                    }// get params
                }// string request

                // Add it to RequestQueue
                AppController.getInstance().addToRequestQueue(request, UPDATE_TEST_SCHEDULE_LIST_ID)
            }
        } catch (ex: Exception) {
            ex.printStackTrace()
        }
    }

    /**
     * Opens the date dialog for one test. The selectable range runs from enable_on to valid_for,
     * and arrayList is passed to the calendar for its events. It does nothing for a null context
     * or a finishing activity.
     */
    fun showCalDialog(context: Context?, scheduleData: ScheduleData, arrayList : ArrayList<ScheduleData>) {
        if(context == null) return
        try {
            if (context !is Activity || !context.isFinishing()) {
                val itemView = LayoutInflater.from(context).inflate(R.layout.dialog_custom_cal, null, false)
                val customCalendar = itemView.findViewById<View>(R.id.custom_calendar) as CalendarCustomView
                val cancel = itemView.findViewById<View>(R.id.cancel) as TextView
                val ok = itemView.findViewById<View>(R.id.ok) as TextView
                val checkbox = itemView.findViewById<View>(R.id.checkbox) as CheckBox
                // enable_on and valid_for must match this pattern. A ParseException leaves both
                // bounds null, and the code below then takes its null path.
                val sdf = SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault())
                var maxDate : Date? = null
                var minDate : Date? = null
                try {
                    minDate = sdf.parse(scheduleData.enable_on)
                    maxDate = sdf.parse(scheduleData.valid_for)
                } catch (e: ParseException) {
                    e.printStackTrace()
                }
                // A "resume" status, ignoring case, puts the calendar in resume mode, and the same
                // check later routes OK to the time picker.
                if(scheduleData.test_staus.equals("resume", ignoreCase = true)) {
                    customCalendar.setIsResume(true)
                }
                // Bounds are applied only when valid_for parsed.
                if(maxDate != null) {
                    customCalendar.setMinMaxDate(minDate!!, maxDate)
                }
                customCalendar.setEvents(scheduleData, arrayList)

                // Returns without showing anything when valid_for is already in the past. If
                // valid_for did not parse, maxDate!! throws and the outer catch ends the call, so
                // no dialog appears.
                var times: Long = 0
                times = maxDate!!.time
                val cal: Calendar = Calendar.getInstance()
                if(times < cal.getTimeInMillis()) {
                    return
                }
                // The single dialog is reused: any copy already showing is dismissed before its
                // content is replaced.
                if (builder == null) {
                    builder = Dialog(context, R.style.DialogCustomTheme)
                }
                if (builder != null) {
                    if (builder!!.isShowing()) {
                        builder!!.dismiss()
                    }
                    builder!!.setContentView(itemView)
                    // The window spans the full screen width and is only as tall as its content.
                    builder!!.window!!.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
                    // Back and outside taps are ignored, so the dialog closes only through Cancel
                    // or OK.
                    builder!!.setCancelable(false)
                    builder!!.setCanceledOnTouchOutside(false)

                    cancel.setOnClickListener(object : View.OnClickListener {
                        override fun onClick(view: View) {
                            if (mContext != null && builder != null && !mContext!!.isFinishing()) {
                                builder!!.dismiss()
                            }
                        }
                    })
                    // OK needs a selected date, or it shows a toast and leaves the dialog open.
                    // Normal tests send "<date> 00:00:00" at once. Resumed tests open the time
                    // picker to choose an hour first.
                    ok.setOnClickListener(object : View.OnClickListener {
                        override fun onClick(view: View) {
                            if (mContext != null && builder != null && !mContext!!.isFinishing()) {
                                if (!scheduleData.test_staus.equals("resume", ignoreCase = true)) {
                                    if (customCalendar.getSelectedDate().length != 0) {
                                        updateTestScheduleAPiCall(scheduleData, customCalendar.getSelectedDate() + " 00:00:00", checkbox.isChecked, false)
                                        builder!!.dismiss()
                                    } else {
                                        if (mContext != null) {
                                            Toast.makeText(mContext, "Please select date !!", Toast.LENGTH_LONG).show()
                                        }
                                    }
                                } else {
                                    if (customCalendar.getSelectedDate().length != 0) {
                                        showTimePicker(scheduleData, customCalendar.getSelectedDate(), checkbox.isChecked)
                                        builder!!.dismiss()
                                    } else {
                                        if (mContext != null) {
                                            Toast.makeText(mContext, "Please select date !!", Toast.LENGTH_LONG).show()
                                        }
                                    }
                                }
                            }
                        }
                    })

                    builder!!.show()
                }
            }
        } catch (ex: Exception) {
            ex.printStackTrace()
        }
    }

    /**
     * The picker starts at the current hour in 24-hour mode, with minutes disabled. The chosen
     * hour is added without zero padding, so 9 gives "<date> 9:00:00", and any minute or second
     * value is dropped.
     */
    private fun showTimePicker(scheduleData: ScheduleData, date: String, checked: Boolean) {
        try {
            val now = Calendar.getInstance()
            val tpd = TimePickerDialog.newInstance(
                object : TimePickerDialog.OnTimeSetListener {
                    override fun onTimeSet(
                        view: TimePickerDialog,
                        hourOfDay: Int,
                        minute: Int,
                        second: Int
                    ) {
                        updateTestScheduleAPiCall(scheduleData,date + " " + hourOfDay + ":00:00", checked, true )
                    }
                },
                now.get(Calendar.HOUR_OF_DAY),
                now.get(Calendar.MINUTE), true
            )
            tpd.enableMinutes(false)
            // A detached fragment has no FragmentManager, so the picker is skipped and nothing is
            // sent.
            if (getFragmentManager() != null) {
                tpd.show(getFragmentManager(), "TimePickerDialog")
            }
        } catch (ex: java.lang.Exception) {
            ex.printStackTrace()
        }
    }


    override fun onValueChange(picker: NumberPicker?, oldVal: Int, newVal: Int) {
    }

    /**
     * The RecyclerView must exist in the layout, while the revert card and its text views are
     * nullable and their users check for null.
     */
    inner class TestScheduleFragmentViewHolder(view: View) : BaseFragmentViewHolder(view) {
        var testScheduleRecycleView: RecyclerView = view.findViewById<RecyclerView>(R.id.testScheduleRecycleView)
        var cvRevertTestSchedule: RelativeLayout? = view.findViewById<RelativeLayout>(R.id.cv_revert_test_schedule)
        var tvTestAvailable : OTTextView ? = null
        var tvYes : OTTextView ? = null
        var tvNo : OTTextView? = null
        init {
            tvTestAvailable = view.findViewById<OTTextView>(R.id.tv_test_available)
            tvYes = view.findViewById<OTTextView>(R.id.tv_yes)
            tvNo = view.findViewById<OTTextView>(R.id.tv_no)
        }
    }

    /**
     * Implemented by the parent to reload schedule data after a successful update, revert or
     * reset.
     */
    interface OnFragmentInteractionListener {
        fun messageFromChildFragmentToParent()
    }
}
