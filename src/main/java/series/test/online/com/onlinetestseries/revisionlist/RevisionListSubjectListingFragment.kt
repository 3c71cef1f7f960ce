/*
 * Shows a revision package's subjects in a RecyclerView, with an optional spinner for choosing
 * among several packages. Callers must call setData, setSubjectTopicClickListener and, for spinner
 * mode, setTallentexPackageArray and setTallentexPackagDataList before the view holder is created,
 * because onFragmentViewHolderCreated reads those fields. If the package array has more than one
 * entry, each spinner selection builds a new list adapter from the PackageData whose packageId
 * matches the selected entry's "id". Otherwise the list comes straight from packageData, or its
 * emptyMsg is shown. The click listener is passed into every adapter that gets built.
 */
package series.test.online.com.onlinetestseries.revisionlist

import android.app.Activity
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.widget.AdapterView
import android.widget.RelativeLayout
import android.widget.Spinner
import android.widget.TextView

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import org.json.JSONArray

import series.test.online.com.onlinetestseries.BaseMaterialFragment
import series.test.online.com.onlinetestseries.R

class RevisionListSubjectListingFragment : BaseMaterialFragment() {
    /**
     * Must be set through setData before the view exists; its emptyMsg is also shown in spinner
     * mode when no package matches.
     */
    lateinit var packageData: PackageData
    lateinit var revisionListSubjectRecyclerViewAdapter: RevisionListSubjectParentRecyclerView
    lateinit var listener: RevisionListSubjectOrTopicClickListener
    /**
     * Entries are matched by packageId against the "id" field of the selected
     * packageTallentexArray entry.
     */
    var tallentexPkgDataList = ArrayList<PackageData>()
    /**
     * Spinner entries; a length of two or more turns on spinner mode, so a single entry falls
     * through to the packageData branches.
     */
    var packageTallentexArray: JSONArray = JSONArray()
    var tellentexRvInflatedSet: HashSet<String> = HashSet()
    lateinit var mActivity: Activity

    fun setSubjectTopicClickListener(listener: RevisionListSubjectOrTopicClickListener) {
        this.listener = listener
    }

    override fun onAttach(activity: Activity?) {
        super.onAttach(activity)
        // Throws if the fragment is attached without an activity; adapters and layout managers are
        // built from this reference.
        this.mActivity = activity!!
    }

    override fun createFragmentViewHolder(view: View?): RevisionListSubjectListingFragmentViewHolder {
        return RevisionListSubjectListingFragmentViewHolder(view)
    }

    override fun getFragmentLayout(): Int {
        return R.layout.fragment_revision_list_subject_listing
    }

    override fun getFragmentViewHolder(): RevisionListSubjectListingFragment.RevisionListSubjectListingFragmentViewHolder {
        return super.getFragmentViewHolder() as RevisionListSubjectListingFragment.RevisionListSubjectListingFragmentViewHolder
    }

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

    override fun onFragmentViewHolderCreated(
            viewHolder: BaseFragmentViewHolder?,
            savedInstanceState: Bundle?
    ) {
        super.onFragmentViewHolderCreated(viewHolder, savedInstanceState)
        // Spinner mode: the list is filled only after the user picks an entry.
        if (packageTallentexArray.length() > 1 && mActivity != null) {
            fragmentViewHolder.rlTellentexSpinnerParent.visibility = View.VISIBLE
            val revisionTallentexArrayAdapter = RevisionBookmarkListTallentexArrayAdapter(
                    mActivity,
                    R.layout.list_item_custom_spinner, packageTallentexArray
            )
            fragmentViewHolder.spnTellentex.adapter = revisionTallentexArrayAdapter
                fragmentViewHolder.rvRevisionListSubjectParent.visibility = View.VISIBLE

                fragmentViewHolder.spnTellentex
                        .onItemSelectedListener = object : AdapterView.OnItemSelectedListener {
                    override fun onItemSelected(
                        parent: AdapterView<*>?,
                        view: View?,
                        position: Int,
                        id: Long
                    ) {
                        // An entry with no "id" shows a prompt at position 0; at other positions
                        // the handler returns and leaves the current list and message unchanged.
                        if (TextUtils.isEmpty(
                                packageTallentexArray.getJSONObject(position)
                                        .optString("id")
                            )
                        ) {
                            if (position == 0) {
                                fragmentViewHolder.tvTallentexNoData.visibility = View.VISIBLE
                                fragmentViewHolder.tvTallentexNoData.text =
                                    "Please choose a package from drop down"
                            }
                            return
                        } else {
                            // Hidden first so that its visibility after the loop shows whether any
                            // package matched.
                            fragmentViewHolder.rvRevisionListSubjectParent.visibility = View.GONE
                            // Every match replaces the adapter, so if two PackageData share an id,
                            // the later one is shown.
                            for (i in 0..(tallentexPkgDataList
                                .size - 1)) {
                                if (packageTallentexArray.getJSONObject(position)
                                        .optString("id") == tallentexPkgDataList[i].packageId
                                ) {
                                    val revisionListSubjectRecyclerViewAdapter =
                                        RevisionListSubjectParentRecyclerView(
                                            mActivity,
                                            tallentexPkgDataList[i].packageName,
                                            tallentexPkgDataList[i].subjectData,
                                            listener
                                        )
                                    val layoutManager =
                                        LinearLayoutManager(mActivity)
                                    fragmentViewHolder.rvRevisionListSubjectParent.layoutManager =
                                        layoutManager
                                    fragmentViewHolder.rvRevisionListSubjectParent.adapter =
                                        revisionListSubjectRecyclerViewAdapter
                                    fragmentViewHolder.rvRevisionListSubjectParent.visibility =
                                        View.VISIBLE

                                }
                            }
                        }

                        // Still GONE means no package matched the chosen id, so the package's
                        // empty message is shown.
                        if (fragmentViewHolder.rvRevisionListSubjectParent.visibility == View.GONE) {
                            fragmentViewHolder.tvTallentexNoData.text =
                                packageData.emptyMsg
                            fragmentViewHolder.tvTallentexNoData.visibility = View.VISIBLE
                        } else {
                            fragmentViewHolder.tvTallentexNoData.visibility = View.GONE
                        }
                        // A valid selection at position 0 never shows the message; the early
                        // return above keeps the prompt for an empty position 0.
                        if (position==0){
                            fragmentViewHolder.tvTallentexNoData.visibility = View.GONE
                        }

                    }

                    override fun onNothingSelected(parent: AdapterView<*>?) {

                    }
                }
        }
        else if (packageData.subjectData.size > 0 && mActivity!=null&&isAdded) {
            fragmentViewHolder.rvRevisionListSubjectParent.visibility = View.VISIBLE
            fragmentViewHolder.tvTallentexNoData.visibility=View.GONE
            val revisionListSubjectRecyclerViewAdapter = RevisionListSubjectParentRecyclerView(
                    mActivity,
                    packageData.packageName,
                    packageData.subjectData, listener
            )
            val layoutManager =
                    LinearLayoutManager(activity)
            fragmentViewHolder.rvRevisionListSubjectParent.layoutManager = layoutManager
            fragmentViewHolder.rvRevisionListSubjectParent.adapter =
                    revisionListSubjectRecyclerViewAdapter
        }else if(mActivity!=null&&isAdded) {
            fragmentViewHolder.rvRevisionListSubjectParent.visibility=View.GONE
            fragmentViewHolder.tvTallentexNoData.text=packageData.emptyMsg
            fragmentViewHolder.tvTallentexNoData.visibility = View.VISIBLE
        }
    }

    /**
     * Stores the package used for the non-spinner list and for every empty message.
     */
    fun setData(pkgData: PackageData) {
        this.packageData = pkgData
        if (this.packageData.subjectData.size == 0) {


        }

    }
    /**
     * Replaces the whole list; the spinner handler searches it on each selection.
     */
    fun setTallentexPackagDataList(tallentexPkgDataList:ArrayList<PackageData>){
        this.tallentexPkgDataList =tallentexPkgDataList
    }
    /**
     * Takes effect only if it is called before the view holder is created, since spinner mode is
     * decided there.
     */
    fun setTallentexPackageArray(packageTallentexArray:JSONArray){
        this.packageTallentexArray=packageTallentexArray
    }

    /**
     * Looks up the list, the no-data text, the spinner container and the spinner from the inflated
     * layout; a null view throws.
     */
    inner class RevisionListSubjectListingFragmentViewHolder(view: View?) :
            BaseFragmentViewHolder(view) {
        var rvRevisionListSubjectParent: RecyclerView
        var tvTallentexNoData:TextView
        var rlTellentexSpinnerParent:RelativeLayout
        var spnTellentex:Spinner


        init {
            this.rvRevisionListSubjectParent =
                    view!!.findViewById<View>(R.id.rv_learning_index_subject_parent) as RecyclerView
            // Added once per view holder, so the spacing is not doubled when adapters are swapped.
            this.rvRevisionListSubjectParent.addItemDecoration(VerticalSpaceItemDecoration(30))
            this.tvTallentexNoData=view!!.findViewById(R.id.tv_tallentex_no_data)
            this.rlTellentexSpinnerParent=view!!.findViewById(R.id.rl_tallentex_spinner)
            this.spnTellentex=view!!.findViewById(R.id.spn_tallentex)
        }
    }
}
