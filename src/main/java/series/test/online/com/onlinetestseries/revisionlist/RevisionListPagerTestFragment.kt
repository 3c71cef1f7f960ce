/*
 * Builds a tabbed view pager of revision questions from the JSON text in the companion's MAX_LEN,
 * with one tab per top-level JSON key and one RevisionListQnsAnsFragment per tab. onCreate parses
 * that text into questionCategoryModels, which the pager adapter reads for its page count, titles
 * and page data. When a child page reports a bookmark or a removal, this fragment records which
 * tab and question to reopen in selectedPage and questionIndex. It then builds a fresh adapter and
 * moves back to that tab. getFragment uses questionIndex once and then resets it to 1.
 */
package series.test.online.com.onlinetestseries.revisionlist

import android.os.Bundle
import android.view.View
import androidx.fragment.app.FragmentManager
import com.android.volley.Response
import com.android.volley.VolleyError
import com.google.gson.GsonBuilder
import org.json.JSONException
import org.json.JSONObject
import series.test.online.com.onlinetestseries.BaseMaterialFragment
import series.test.online.com.onlinetestseries.BaseTabsViewPageFragment
import series.test.online.com.onlinetestseries.R
import series.test.online.com.onlinetestseries.utils.CommonUtils
import series.test.online.com.onlinetestseries.utils.SlidingTabLayout

class RevisionListPagerTestFragment : BaseTabsViewPageFragment(),
    Response.Listener<String>, Response.ErrorListener, View.OnClickListener,
    RevisionListQnsAnsFragment.PagerAdapterNotifyListener {

    /**
     * Replaced with a new instance after each child notification, so the pager builds its pages
     * again.
     */
    private lateinit var pagerAdapter: SamplePagerAdapter
    /**
     * Index of the tab whose fragment receives questionIndex instead of the default 1.
     */
    var selectedPage: Int = 0
    /**
     * One-shot start question for the selectedPage tab; getFragment sets it back to 1 after using
     * it.
     */
    var questionIndex: Int = 1

    /**
     * Keeps the reporting tab and question, then rebuilds the pages so the titles and counts are
     * read again.
     */
    override fun bookmarkNotify(currentQns: Int) {
        val position = getSelectedPageIndex()
        questionIndex = currentQns
        selectedPage = position
        pagerAdapter = SamplePagerAdapter(childFragmentManager)
        setViewPagerAdapter(pagerAdapter)
        setCurrentPage(position, true)
    }

    override fun removeFromRevisionListNotify(currentQns: Int) {
        val position = getSelectedPageIndex()
        // Here currentQns is a zero-based index into the selected tab's list; removeAt throws if
        // it is out of range.
        val quesTopicModel = questionCategoryModels[getSelectedPageIndex()].subjectTopicDetailModels.removeAt(currentQns)
        // Remove the same question from every other category as well
        for (i in questionCategoryModels.indices) {
            // The selected tab is skipped because its copy was already removed above.
            if (i != position)
                for (j in questionCategoryModels[i].subjectTopicDetailModels.indices) {
                    if (questionCategoryModels[i].subjectTopicDetailModels[j].quesId == quesTopicModel.quesId) {
                        questionCategoryModels[i].subjectTopicDetailModels.removeAt(j)
                        // Stops at the first match, so each other category loses at most one entry
                        // with that quesId.
                        break
                    }
                }
        }
        selectedPage = position
        // For example, with 5 questions: removing index 4 leaves size 4, which equals currentQns,
        // so questionIndex becomes 4; removing index 2 also leaves size 4, so questionIndex
        // becomes 3.
        if (questionCategoryModels[getSelectedPageIndex()].subjectTopicDetailModels.size == currentQns)
            questionIndex = currentQns
        else
            questionIndex = currentQns + 1
        pagerAdapter = SamplePagerAdapter(childFragmentManager)
        setViewPagerAdapter(pagerAdapter)
        setCurrentPage(position, true)
    }

    inner class RevisionListPagerTestFragmentViewHolder(view: View) : BaseTabsViewPagerFragmentVH(view, R.id.viewpager, R.id.sliding_tabs)

    /**
     * Colours the tab indicator white and the tab strip with the theme accent; the cast needs
     * createFragmentViewHolder to return this holder type.
     */
    override fun onFragmentViewHolderCreated(viewHolder: BaseFragmentViewHolder?, savedState: Bundle?) {
        super.onFragmentViewHolderCreated(viewHolder, savedState)
        val viewHolder = fragmentViewHolder as RevisionListPagerTestFragmentViewHolder
        viewHolder.slidingTabLayout.setCustomTabColorizer(object : SlidingTabLayout.TabColorizer {

            override fun getIndicatorColor(position: Int): Int {
                return resources.getColor(R.color.White)
            }
        })
        viewHolder.slidingTabLayout.setBackgroundColor(resources.getColor(R.color.theme_accent))
    }

    override fun createFragmentViewHolder(view: View): RevisionListPagerTestFragmentViewHolder {
        return RevisionListPagerTestFragmentViewHolder(view)
    }

    override fun getFragmentLayout(): Int {
        return R.layout.layout_revision_list_pager
    }

    override fun isShowOverFlowMenu(): Boolean {
        return false
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        pagerAdapter = SamplePagerAdapter(childFragmentManager)
        setViewPagerAdapter(pagerAdapter)
        setTabsDistributeEvenly(true)
        val max_len = MAX_LEN
        // Parsing happens only when MAX_LEN is non-empty; JSONObject throws JSONException if the
        // text is not valid JSON.
        if (max_len.length > 0) {
            parseJson(JSONObject(MAX_LEN))
            // Title and subtitle come from the first question of the first category, and only when
            // such a question exists.
            if (questionCategoryModels.size > 0 && questionCategoryModels[0].subjectTopicDetailModels.size > 0) {
                title = CommonUtils.capitalize(questionCategoryModels[0].subjectTopicDetailModels[0].topic)
                subTitle = CommonUtils.capitalize(questionCategoryModels[0].subjectTopicDetailModels[0].subject)
            }
        }
    }

    /**
     * Turns each key into a category and appends it without clearing, so a second call would add
     * duplicate categories.
     */
    @Throws(JSONException::class)
    private fun parseJson(jsonObj: JSONObject) {
        val categories = jsonObj.keys()
        while (categories.hasNext()) {
            val category = categories.next()
            val jsonArray = jsonObj.optJSONArray(category)
            val gson = GsonBuilder().create()
            val subjectTopicDetailModelArray: ArrayList<SubjectTopicDetailModel> =
                ArrayList()
            for (j in 0 until jsonArray.length()) {
                // Each array element is turned back into a string and then mapped by Gson onto
                // SubjectTopicDetailModel.
                val subjectTopicDetailModel: SubjectTopicDetailModel = gson.fromJson(
                    jsonArray.get(j)
                        .toString(),
                    SubjectTopicDetailModel::class.java
                )
                subjectTopicDetailModelArray.add(subjectTopicDetailModel)
            }
            val questionCategoryModel =
                QuestionCategoryModel(
                    category,
                    subjectTopicDetailModelArray
                )
            questionCategoryModels.add(questionCategoryModel)
        }
    }

    inner class SamplePagerAdapter(fm: FragmentManager) : BaseTabsViewPageFragment.BaseTabsViewPagerAdapter(fm) {

        override fun getCount(): Int {
            return questionCategoryModels.size
        }

        override fun getPageTitle(position: Int): CharSequence {
            val subjectName = questionCategoryModels[position].category
            val count = questionCategoryModels[position].subjectTopicDetailModels.size
            // Produces titles such as "Physics(12)", where 12 is the current size of that
            // category's list.
            return subjectName + "(" + count + ")".toUpperCase()
        }

        /**
         * Creates a new page fragment every time and wires it back to this class for bookmark and
         * removal callbacks.
         */
        override fun getFragment(position: Int): BaseMaterialFragment {
            val revisionListQnsAnsFragment = RevisionListQnsAnsFragment()
            revisionListQnsAnsFragment.setPagerListener(this@RevisionListPagerTestFragment)
            revisionListQnsAnsFragment.setData(questionCategoryModels[position].subjectTopicDetailModels)
            if (selectedPage == position) {
                revisionListQnsAnsFragment.setCurrentQuestion(questionIndex)
                questionIndex = 1
            } else
                revisionListQnsAnsFragment.setCurrentQuestion(1)
            return revisionListQnsAnsFragment
        }
    }
    override fun onClick(v: View?) {

    }

    override fun onErrorResponse(error: VolleyError?) {

    }

    override fun onResponse(response: String?) {

    }

        companion object {
        /**
         * Shared by all instances; it must hold the JSON text before onCreate runs for any tabs to
         * appear.
         */
        var MAX_LEN = ""
    }

    /**
     * Mutated in place by removals; the pager reflects changes only after a new adapter is set.
     */
    var questionCategoryModels = ArrayList<QuestionCategoryModel>()
    /**
     * category is the JSON key and also the tab name; the list is an ArrayList so entries can be
     * removed in place.
     */
    class QuestionCategoryModel(
        var category: String,
        var subjectTopicDetailModels: ArrayList<SubjectTopicDetailModel>
    )
}
