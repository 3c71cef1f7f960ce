/*
 * Shows a package's syllabus progress per subject, lets the user tick topics, recomputes each
 * subject's percentage locally and posts the completed topics with an overall percentage to the
 * server through Volley. setData must run before the view holder is created, because mPackage and
 * onBackListner are lateinit and are read there. Ticking a topic marks unsaved changes via
 * onBackListner and reveals llUpdate; tapping tvUpdateSyllabus builds the request; a success
 * response clears the flag, hides llUpdate and rebuilds the adapter, re-expanding the subject last
 * reported through updateIsOpened. mContext is held only between attach and detach, and the
 * network call and response handling skip their work without it.
 */
package series.test.online.com.onlinetestseries.syllabusmeter

import android.app.Activity
import android.content.Context
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView
import android.widget.Toast

import androidx.cardview.widget.CardView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.android.volley.AuthFailureError
import com.android.volley.Request
import com.android.volley.Response
import com.android.volley.VolleyError
import com.android.volley.toolbox.StringRequest

import org.json.JSONObject

import series.test.online.com.onlinetestseries.AppController
import series.test.online.com.onlinetestseries.BaseMaterialFragment
import series.test.online.com.onlinetestseries.R
import series.test.online.com.onlinetestseries.interfaces.OnBackPressed
import series.test.online.com.onlinetestseries.interfaces.OnDetailOpened
import series.test.online.com.onlinetestseries.interfaces.OnItemCheckedListener
import series.test.online.com.onlinetestseries.revisionlist.VerticalSpaceItemDecoration
import series.test.online.com.onlinetestseries.utils.OnlineTestLog
import series.test.online.com.onlinetestseries.utils.ValidationUtils
import series.test.online.com.onlinetestseries.webservices.PostParameters
import series.test.online.com.onlinetestseries.webservices.WebServiceConstants

class MySyllabusSubjectListingFragment : BaseMaterialFragment(), OnItemCheckedListener, Response.Listener<String>,
    Response.ErrorListener, OnDetailOpened {

    /**
     * Registered with the adapter through setOnItemCheckedListener. It edits the same Subject
     * objects the adapter holds, so the list shown and the list later posted stay in step.
     */
    override fun onItemChecked(parentPosition: Int, childPosition: Int, isChecked: Boolean) {
        if (mPackage != null) {
            mPackage.subject!![parentPosition].topic!![childPosition].checkbox = isChecked
            if (isChecked) {
                // Adding on check and subtracting on uncheck keeps completedWeightage equal to the
                // sum of checked topic weightages, as long as each toggle is reported once.
                mPackage.subject!![parentPosition].completedWeightage =
                    mPackage.subject!![parentPosition].completedWeightage  +
                                    mPackage.subject!![parentPosition].topic!![childPosition].weightage
                mPackage.subject!![parentPosition].topic!![childPosition].status="Completed"
            }
            else {
                mPackage.subject!![parentPosition].completedWeightage =
                    mPackage.subject!![parentPosition].completedWeightage  -
                            mPackage.subject!![parentPosition].topic!![childPosition].weightage
                mPackage.subject!![parentPosition].topic!![childPosition].status = "Not Completed"
            }
            mPackage.subject!![parentPosition].topic!![childPosition] =
                mPackage.subject!![parentPosition].topic!![childPosition]
            // Guards the division: a subject with zero total weightage shows 0%. Example:
            // completed 15 of total 60 gives 15/60*100 = 25.0.
            if (mPackage.subject!![parentPosition].totalWeightage != 0.0){
                mPackage.subject!![parentPosition].subjectPercentage = (mPackage.subject!![parentPosition].completedWeightage/mPackage.subject!![parentPosition].totalWeightage)*100
            }
            else{
                mPackage.subject!![parentPosition].subjectPercentage = 0.0
            }
            mPackage.subject!![parentPosition] = mPackage.subject!![parentPosition]

            // Marks unsaved changes; the owner learns of them through updateMyFlag, and the update
            // bar stays visible until a success response hides it.
            flag = true
            onBackListner.updateMyFlag(flag)
            if (fragmentViewHolder != null && flag)
                fragmentViewHolder.llUpdate.visibility = View.VISIBLE
        }
    }

    /**
     * Tag under which the update request is queued.
     */
    val ID_MY_SYLLABOUS_INDEX_LIST_SUBJECTS = "my_syllabous_index_list_subjects"
    var mContext: Context? = null
    var flag = false
    /**
     * -1 means no subject has been reported as expanded.
     */
    var expandedItemPosition = -1
    /**
     * Null until updateIsOpened runs, which is also the only place that moves expandedItemPosition
     * off -1.
     */
    var isAnyItemExpanded: Boolean?=null
    lateinit var mPackage: PackageArray
    lateinit var onBackListner: OnBackPressed
    lateinit var adapter: MySyllabusSubjectParentRecyclerViewAdapter
    lateinit var onDetailOpened: OnDetailOpened


    /**
     * Remembers the last expansion state so onResponse can reopen that subject after it replaces
     * the adapter.
     */
    override fun updateIsOpened(flag: Boolean, position: Int) {
        isAnyItemExpanded = flag
        expandedItemPosition = position
    }

    override fun onFragmentViewHolderCreated(viewHolder: BaseFragmentViewHolder?, savedInstanceState: Bundle?) {
        super.onFragmentViewHolderCreated(viewHolder, savedInstanceState)

        fragmentViewHolder.tvHeading.text = mPackage.headerText
        // rint rounds half to even and toString keeps a decimal, so 72.6 shows "73.0%", while the
        // bar is truncated to 72.
        if (mPackage.completionPercentage != null) {
            val size: String =
                java.lang.Double.toString(Math.rint(mPackage.completionPercentage!!.toDouble()))
            fragmentViewHolder.tvTotalProgress.text = "$size%"
            fragmentViewHolder.progressBar_total_syllabus.progress =
                mPackage.completionPercentage!!.toInt()
        }

        // If the activity is missing here, adapter stays unassigned and the setOnItemCheckedListener
        // call below throws.
        if (activity != null)
            // The cast passes the package's own list, so the adapter and this fragment share its
            // Subject and topic objects.
            adapter = MySyllabusSubjectParentRecyclerViewAdapter(
                activity as Activity,
                mPackage.subject as ArrayList<Subject>
            )
        adapter.setOnItemCheckedListener(this)
        adapter.setOnDetailOpenListener(this)
        val layoutManager = LinearLayoutManager(mContext)
        fragmentViewHolder.rvMySyllabusMeter.layoutManager = layoutManager
        fragmentViewHolder.rvMySyllabusMeter.adapter = adapter

        fragmentViewHolder.tvUpdateSyllabus.setOnClickListener {
            var totalPercentage: Double = 0.0
            var topicsCompleted = StringBuilder()
            var isFirst = true
            // Walks every topic of every subject in order, joining checked topicIds with commas
            // and no trailing separator, and summing their weightages.
            for (i in 0..mPackage.subject!!.size - 1) {

                for (j in 0..mPackage.subject!![i].topic!!.size - 1) {
                    if (mPackage.subject!![i].topic!![j].checkbox) {
                        if (isFirst) {
                            topicsCompleted.append(mPackage.subject!![i].topic!![j].topicId)
                            isFirst = false

                        } else {
                            topicsCompleted.append(",")
                            topicsCompleted.append(mPackage.subject!![i].topic!![j].topicId)
                        }

                        totalPercentage += mPackage.subject!![i].topic!![j].weightage.toDouble()
                    }
                }
            }

            // Example: checked weightages summing to 4550 give 45.5.
            val overallPercentage: Double = (totalPercentage/100)
            // The request is sent only while an activity is attached, but the display below is
            // updated either way.
            if (activity != null)
            {
                // Above 90 after rounding, one is subtracted. Example: 9060 gives 90.6, which
                // rounds to 91, so "89.6" is sent, the text shows "90.0%" and the bar shows 89.
                if (Math.rint(overallPercentage) > 90){
                    updateMySyllabousIndexListingAPICall(
                        topicsCompleted.toString(),
                        ((overallPercentage) - 1).toString()
                    )
                }
                else{

                    updateMySyllabousIndexListingAPICall(
                        topicsCompleted.toString(),
                        (overallPercentage).toString()
                    )
                }
            }
            if (Math.rint(overallPercentage) > 90){
                fragmentViewHolder.tvTotalProgress.text = "${Math.rint(overallPercentage) -1}%"
                fragmentViewHolder.progressBar_total_syllabus.progress = ((overallPercentage -1).toInt())
            }
            else{
                fragmentViewHolder.tvTotalProgress.text = "${Math.rint(overallPercentage)}%"
                fragmentViewHolder.progressBar_total_syllabus.progress = ((overallPercentage).toInt())
            }
        }

    }

    /**
     * Volley success callback. The dialog is hidden first, so it closes even if parsing fails.
     * Only a non-empty body that passes validateVolleyResponse with status "success" changes
     * state. Exceptions are printed and the update bar stays visible.
     */
    override fun onResponse(response: String?) {
        hideLoadingDialog()
        OnlineTestLog.e(String.format("Update MY Syllabous Response handled: (%s)", response))
        try {
            if (!TextUtils.isEmpty(response)) {
                val jsonObject = JSONObject(response)
                if (mContext != null && ValidationUtils.validateVolleyResponse(jsonObject, mContext)) {
                    if (jsonObject.has("status") && jsonObject.optString("status")
                            .equals("success", ignoreCase = true)
                    ) {
                        // Clears the unsaved-changes mark both locally and with the owner.
                        flag = false
                        onBackListner.updateMyFlag(flag)
                        fragmentViewHolder.llUpdate.visibility = View.GONE
                        val subject = mPackage.subject

                        // The position check comes first, so isAnyItemExpanded is only unwrapped
                        // after updateIsOpened has set it.
                        if (expandedItemPosition != -1 && isAnyItemExpanded!!) {
                            subject!![expandedItemPosition].expanded = true
                            subject[expandedItemPosition] = subject[expandedItemPosition]
                        }

                        if (activity != null)
                        {
                            // A fresh adapter over the same list redraws all subjects with their
                            // current checkbox and percentage state. The listeners are attached
                            // again because they belong to the adapter instance.
                            adapter = MySyllabusSubjectParentRecyclerViewAdapter(
                                activity as Activity,
                                subject as ArrayList<Subject>
                            )
                        }
                        adapter.setOnItemCheckedListener(this)
                        adapter.setOnDetailOpenListener(this)
                        val layoutManager = LinearLayoutManager(mContext)
                        fragmentViewHolder.rvMySyllabusMeter.layoutManager = layoutManager
                        fragmentViewHolder.rvMySyllabusMeter.adapter = adapter
                        // Shows the server's "msg" text.
                        Toast.makeText(
                            context, jsonObject.optString("msg"),
                            Toast.LENGTH_LONG
                        ).show()
                    }
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()

        }
    }

    /**
     * Returns without a dialog or request if detached. Volley calls getParams when it builds the
     * body, so mPackage.syllabusId is read at send time.
     */
    private fun updateMySyllabousIndexListingAPICall(topicsCompleted: String, syllabusCompletion: String) {
        if (mContext == null) {
            return
        }
        try {
            println(topicsCompleted)
            println(syllabusCompletion)
            showLoadingDialog(mContext, "Loading...")
            val guestQuestionBankListingAPICall =
                object : StringRequest(
                    Request.Method.POST, WebServiceConstants.UPDATE_MY_SYLLABUS_INDEX_API, this
                    , this
                ) {
                    @Throws(AuthFailureError::class)
                    override fun getParams(): MutableMap<String, String> {
                        return PostParameters.setUpdateMySyllabusParams(
                            activity,
                            mPackage.syllabusId, topicsCompleted, syllabusCompletion.toString()
                        )
                    }
                }
            // Disables response caching so every update reaches the server.
            guestQuestionBankListingAPICall.setShouldCache(false)
            // Queued under ID_MY_SYLLABOUS_INDEX_LIST_SUBJECTS.
            AppController.getInstance()
                .addToRequestQueue(guestQuestionBankListingAPICall, ID_MY_SYLLABOUS_INDEX_LIST_SUBJECTS)
        } catch (e: Exception) {
            println(e.toString())
        }
    }

    /**
     * Only closes the dialog. flag and llUpdate are left as they were, so the user can tap update
     * again.
     */
    override fun onErrorResponse(error: VolleyError?) {
        hideLoadingDialog()
    }

    /**
     * Both attach overloads route through onAttachToContext, so mContext is set on either platform
     * path.
     */
    override fun onAttach(context: Context?) {
        super.onAttach(context)
        onAttachToContext(context)
    }

    /*
     * Deprecated overload; forwards to onAttachToContext
     */
    @Suppress("DEPRECATION")
    override fun onAttach(activity: Activity?) {
        super.onAttach(activity)
        onAttachToContext(activity)
    }

    /*
     * Called when the fragment attaches to the context
     */
    private fun onAttachToContext(context: Context?) {
        // A null context leaves any earlier mContext in place.
        if (context != null) {
            mContext = context
        }
    }

    override fun onDetach() {
        super.onDetach()
        // After detach, updateMySyllabousIndexListingAPICall and onResponse skip their work
        // because mContext is null.
        mContext = null
    }

    /**
     * {@inheritDoc}
     */
    override fun onRestoreInstanceState(viewHolder: BaseFragmentViewHolder?, savedInstance: Bundle?) {}

    /**
     * {@inheritDoc}
     */
    override fun onSaveInstanceState(fragmentViewHolder: BaseFragmentViewHolder?, outState: Bundle?) {}

    override fun createFragmentViewHolder(view: View?): MySyllabusSubjectListingFragmentViewHolder {
        return MySyllabusSubjectListingFragmentViewHolder(view)
    }

    override fun getFragmentViewHolder(): MySyllabusSubjectListingFragmentViewHolder {
        return super.getFragmentViewHolder() as MySyllabusSubjectListingFragmentViewHolder
    }

    override fun getFragmentLayout(): Int {
        return R.layout.fragment_my_syllabous_index_subject_listing
    }

     /**
      * Must be called before the fragment's view is created, since onFragmentViewHolderCreated
      * reads both values.
      */
     fun setData(pkg: PackageArray, listner: OnBackPressed) {
        mPackage=pkg
        onBackListner=listner

    }

    /**
     * Looks up the layout's views once. view!! throws if no view is passed.
     */
    inner class MySyllabusSubjectListingFragmentViewHolder(view: View?) : BaseFragmentViewHolder(view) {
        var rvMySyllabusMeter: RecyclerView
        var tvTallentexNoData: TextView
        var cv_overall_syllabus_progress: CardView
        var tvHeading: TextView
        var tvTotalProgress: TextView
        var tvUpdateSyllabus: TextView
        var progressBar_total_syllabus: ProgressBar
        var llUpdate: LinearLayout

        init {
            rvMySyllabusMeter = view!!.findViewById(R.id.rvMySyllabusMeter)
            // The decoration is added once per holder, so spacing is not stacked when the adapter
            // is replaced.
            rvMySyllabusMeter.addItemDecoration(
                VerticalSpaceItemDecoration(30)
            )
            tvTallentexNoData = view.findViewById(R.id.tvTallentexNoData)
            cv_overall_syllabus_progress =
                view.findViewById(R.id.cv_overall_syllabus_progress)
            tvHeading = view.findViewById(R.id.tvHeading)
            tvTotalProgress = view.findViewById(R.id.tvTotalProgress)
            tvUpdateSyllabus = view.findViewById(R.id.tvUpdateSyllabus)
            progressBar_total_syllabus = view.findViewById(R.id.progressBar_total_syllabus)
            llUpdate = view.findViewById(R.id.llUpdate)
        }
    }

    fun setOnDetailOpenListener(onDetailOpened: OnDetailOpened) {
        this.onDetailOpened=onDetailOpened
    }

}
