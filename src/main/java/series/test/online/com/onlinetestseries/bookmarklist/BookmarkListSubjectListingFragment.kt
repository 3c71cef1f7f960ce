/*
 * Shows the subjects of one bookmarked package, or of a package chosen from a spinner, in a
 * RecyclerView beside a text view for prompt or empty messages. Callers supply data through
 * setData, setSubjectTopicClickListener and, optionally, the two tallentex setters. All of these
 * must run before onFragmentViewHolderCreated, since packageData and listener are lateinit and
 * read there. With more than one JSON entry, the spinner picks which PackageData from
 * tallentexPkgDataList is shown, matched by id; otherwise packageData is shown directly. Every
 * adapter built receives the listener, so subject and topic clicks reach the caller.
 */
package series.test.online.com.onlinetestseries.bookmarklist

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
import series.test.online.com.onlinetestseries.revisionlist.PackageData
import series.test.online.com.onlinetestseries.revisionlist.RevisionBookmarkListTallentexArrayAdapter
import series.test.online.com.onlinetestseries.revisionlist.VerticalSpaceItemDecoration

class BookmarkListSubjectListingFragment : BaseMaterialFragment() {


    /**
     * Set in onAttach and used as the context for the spinner adapter and the adapters and layout
     * manager of the spinner path.
     */
    lateinit var mActivity: Activity



    /**
     * Needed in both display paths: the single-package path lists its subjects, and the spinner
     * path shows its emptyMsg when no package matches.
     */
    lateinit var packageData: PackageData

    /**
     * Candidate packages for the spinner; an entry is shown when its packageId equals the id of
     * the selected JSON object.
     */
    var tallentexPkgDataList = ArrayList<PackageData>()


    /**
     * Spinner entries; each JSON object's "id" is compared against packageId, and an empty id
     * selects no package.
     */
    var packageTallentexArray = JSONArray()

    lateinit var listener: BookmarkListSubjectOrTopicClickListener


    lateinit var revisionListSubjectRecyclerViewAdapter: BookmarkListSubjectParentRecyclerView

    fun setSubjectTopicClickListener(listener: BookmarkListSubjectOrTopicClickListener) {
        this.listener = listener

    }

    override fun onAttach(activity: Activity?) {
        super.onAttach(activity)
        // The !! throws if attached without an activity, so mActivity is set once onAttach returns
        // normally.
        mActivity = activity!!
    }

    fun setTallentexPackagDataList(tallentexPkgDataList: ArrayList<PackageData>) {
        this.tallentexPkgDataList = tallentexPkgDataList
    }

    fun setTallentexPackageArray(packageTallentexArray: JSONArray) {
        this.packageTallentexArray = packageTallentexArray
    }

    override fun createFragmentViewHolder(fragmentLayout: View?): RevisionListSubjectListingFragmentViewHolder {
        return RevisionListSubjectListingFragmentViewHolder(fragmentLayout)
    }

    override fun getFragmentViewHolder(): RevisionListSubjectListingFragmentViewHolder {
        // The cast holds because createFragmentViewHolder is what builds this holder type.
        return super.getFragmentViewHolder() as RevisionListSubjectListingFragmentViewHolder
    }

    override fun getFragmentLayout(): Int {
        return R.layout.fragment_bookmark_list_subject_listing
    }

    /**
     * Writes nothing to the bundle; the displayed data comes only from the setters.
     */
    override fun onSaveInstanceState(fragmentViewHolder: BaseMaterialFragment.BaseFragmentViewHolder?, outState: Bundle?) {

    }

    override fun onRestoreInstanceState(viewHolder: BaseMaterialFragment.BaseFragmentViewHolder?, savedInstance: Bundle?) {
    }


    override fun onFragmentViewHolderCreated(viewHolder: BaseMaterialFragment.BaseFragmentViewHolder?, savedInstanceState: Bundle?) {
        super.onFragmentViewHolderCreated(viewHolder, savedInstanceState)

        var revisionListSubjectRecyclerViewAdapter: BookmarkListSubjectParentRecyclerView

        // Spinner mode needs at least two entries; an array with one entry or none falls to the
        // else branch and shows packageData. For example, length 2 shows the spinner and length 1
        // does not.
        if (packageTallentexArray != null && packageTallentexArray.length() > 1) {
            getFragmentViewHolder().rlTellentexSpinnerParent.visibility = View.VISIBLE
            val adapter = RevisionBookmarkListTallentexArrayAdapter(mActivity,
                    R.layout.list_item_custom_spinner,
                    packageTallentexArray!!)
            getFragmentViewHolder().spnTellentex.setAdapter(adapter)

            getFragmentViewHolder().rvRevisionListSubjectParent.visibility = View.VISIBLE

            getFragmentViewHolder().spnTellentex.onItemSelectedListener = object : AdapterView.OnItemSelectedListener {
                override fun onItemSelected(parent: AdapterView<*>?, view: View?,
                                            position: Int, id: Long) {

                    // An empty id selects no package; only position 0 shows the prompt, and any
                    // other empty-id position leaves the current views unchanged.
                    if (TextUtils.isEmpty(packageTallentexArray.getJSONObject(position).optString("id"))) {
                        if (position == 0) {
                            getFragmentViewHolder().tvTallentexNoData.visibility = View.VISIBLE
                            getFragmentViewHolder().tvTallentexNoData.setText("Please choose a package from drop down")
                        }
                    } else {

                        // Hiding the list first turns its visibility into a flag: it becomes
                        // visible again only if the loop finds a matching package, which the check
                        // below reads.
                        getFragmentViewHolder().rvRevisionListSubjectParent.visibility = View.GONE

                        // Every entry is checked without breaking, so if two packages share the
                        // selected id, the last one's adapter is the one shown; an empty list runs
                        // no iterations.
                        for (j in 0..tallentexPkgDataList.size - 1) {
                            if (packageTallentexArray.getJSONObject(position).optString("id").equals(tallentexPkgDataList.get(j).packageId)) {

                                revisionListSubjectRecyclerViewAdapter = BookmarkListSubjectParentRecyclerView(mActivity, tallentexPkgDataList.get(j).packageName,
                                        tallentexPkgDataList.get(j).subjectData, listener)


                                getFragmentViewHolder().rvRevisionListSubjectParent.setHasFixedSize(true)

                                val layoutManager = LinearLayoutManager(mActivity)
                                getFragmentViewHolder().rvRevisionListSubjectParent.setLayoutManager(layoutManager)

                                getFragmentViewHolder().rvRevisionListSubjectParent.setAdapter(revisionListSubjectRecyclerViewAdapter)
                                getFragmentViewHolder().rvRevisionListSubjectParent.visibility = View.VISIBLE

                            }

                        }
                        // The list is still hidden only when no package matched the selected id,
                        // so packageData's empty message is shown in its place.
                        if (getFragmentViewHolder().rvRevisionListSubjectParent.visibility == View.GONE) {
                            getFragmentViewHolder().tvTallentexNoData.setText(packageData.emptyMsg)
                            getFragmentViewHolder().tvTallentexNoData.visibility = View.VISIBLE
                        } else {
                            getFragmentViewHolder().tvTallentexNoData.visibility = View.GONE
                        }


                    }


                }

                override fun onNothingSelected(parent: AdapterView<*>?) {


                }
            }

        } else {
            // Without the spinner, an empty subjectData shows packageData.emptyMsg instead of an
            // empty list.
            if (packageData.subjectData.size > 0) {
                getFragmentViewHolder().rvRevisionListSubjectParent.visibility = View.VISIBLE

                getFragmentViewHolder().tvTallentexNoData.visibility = View.GONE
                revisionListSubjectRecyclerViewAdapter = BookmarkListSubjectParentRecyclerView(mActivity, packageData.packageName,
                        packageData.subjectData, listener)


                getFragmentViewHolder().rvRevisionListSubjectParent.setHasFixedSize(true)

                val layoutManager = LinearLayoutManager(activity)
                getFragmentViewHolder().rvRevisionListSubjectParent.setLayoutManager(layoutManager)
                getFragmentViewHolder().rvRevisionListSubjectParent.setAdapter(revisionListSubjectRecyclerViewAdapter)


            } else {
                getFragmentViewHolder().rvRevisionListSubjectParent.visibility = View.GONE
                getFragmentViewHolder().tvTallentexNoData.setText(packageData.emptyMsg)

                getFragmentViewHolder().tvTallentexNoData.visibility = View.VISIBLE
            }
        }
    }

    /**
     * Only stores the package; the view reads it while being built, so calling this afterwards
     * does not refresh the list.
     */
    fun setData(pkgData: PackageData) {

        packageData = pkgData

        if (packageData.subjectData.size == 0) {


        }
    }

    /**
     * Looks up the list, message text, spinner container and spinner once the layout is inflated,
     * and adds a vertical spacing decoration to the list; the !! makes a null layout throw here.
     */
    inner class RevisionListSubjectListingFragmentViewHolder(fragmentLayout: View?) : BaseMaterialFragment.BaseFragmentViewHolder(fragmentLayout) {

        var rvRevisionListSubjectParent: RecyclerView

        var rlTellentexSpinnerParent: RelativeLayout
        var tvTallentexNoData: TextView
        var spnTellentex: Spinner

        init {

            rvRevisionListSubjectParent = fragmentLayout!!.findViewById(R.id.rv_learning_index_subject_parent)

            rvRevisionListSubjectParent.addItemDecoration(VerticalSpaceItemDecoration(30))

            tvTallentexNoData = fragmentLayout!!.findViewById(R.id.tv_tallentex_no_data)
            rlTellentexSpinnerParent = fragmentLayout!!.findViewById(R.id.rl_tallentex_spinner)

            spnTellentex = fragmentLayout!!.findViewById(R.id.spn_tallentex)

        }


    }


}
