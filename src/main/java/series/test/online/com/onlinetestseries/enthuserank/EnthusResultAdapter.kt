/*
 * Binds a list of test results into RecyclerView rows. Each row shows either a full score block or
 * only a status message, plus per-subject marks and rank tables that are built while binding. The
 * adapter passes each Result, its position, the shared subject names, the raw per-test JSONArray,
 * the ReportText headers and testId into ViewHolder.bindItems. Subject cells are read from the
 * JSON object at the same index as the Result, so resultList and resultJSONArray have to stay
 * aligned. Tapping the papers link opens a PopupWindow that builds up to two per-paper mark tables
 * from that object's "test_wise_marks" array.
 */
package series.test.online.com.onlinetestseries.enthuserank

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Color
import android.os.Build
import android.transition.Slide
import android.util.TypedValue
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.ViewGroup.LayoutParams.MATCH_PARENT
import android.view.ViewGroup.LayoutParams.WRAP_CONTENT
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.PopupWindow
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import java.util.ArrayList

import org.json.JSONArray

import series.test.online.com.onlinetestseries.R
import series.test.online.com.onlinetestseries.utils.FontUtils

/**
 * Keeps its constructor arguments unchanged and hands all of them to every bind; apart from these
 * it holds no state, so swapping data means building a new adapter or changing these lists in
 * place.
 */
class EnthusResultAdapter(val mContext: Context?, val resultList: ArrayList<Result>, val subList:ArrayList<String>, val resultJSONArray: JSONArray, val reportText: ReportText, val testId : String?) : RecyclerView.Adapter<EnthusResultAdapter.ViewHolder>() {


    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        // attachToRoot is false because the RecyclerView attaches the row itself; the parent is
        // passed only so the row's root layout params are resolved.
        return ViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.enthus_rank_list_layout, parent, false))

    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        // The position is used both as the list index and as the JSON index, so the row at
        // position 3 reads resultList[3] and entry 3 of resultJSONArray.
        holder.bindItems(resultList[position], mContext, reportText, subList, resultJSONArray,position,testId)

    }

    override fun getItemCount(): Int {
        // The row count comes from resultList alone, so resultJSONArray needs at least as many
        // entries for the optJSONObject(pos) lookups made while binding.
        return resultList.size
    }

    /**
     * Holds only itemView, so every child view is looked up again by id on each bind.
     */
    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

        /**
         * Fills the row in three stages: first the fields chosen by the test status, then the
         * rebuilt subject tables, then a click listener that builds the papers popup later. Rows
         * are recycled, so each stage has to overwrite or remove what an earlier bind left in the
         * same views.
         */
        @SuppressLint("ResourceAsColor")
        fun bindItems(data: Result, mContext: Context?, reportText: ReportText, subjectList:ArrayList<String>, jsonArray:JSONArray,pos:Int,testId:String?) {
            // Clears the static packageId on EnthuseRankFragment every time any row is bound, so
            // its value is reset as soon as the list renders or scrolls.
            EnthuseRankFragment.packageId = null
            val tvTestDate = itemView.findViewById<View>(R.id.tvTestDateValue) as TextView
            val tvPaperPattern = itemView.findViewById<View>(R.id.tvPaperPatternValue) as TextView
            val tvTotalObtained = itemView.findViewById<View>(R.id.tvTotalObtained) as TextView
            val tvTotal = itemView.findViewById<View>(R.id.tvTotal) as TextView
            val tvStatusMsg = itemView.findViewById<View>(R.id.tvStatusMsg) as TextView
            val tvPercentage = itemView.findViewById<View>(R.id.tvPercentage) as TextView
            val tvStudentAppeared = itemView.findViewById<View>(R.id.tvStudentAppeared) as TextView
            val tvAir = itemView.findViewById<View>(R.id.tvAir) as TextView
            val llListOfPapers = itemView.findViewById<View>(R.id.llListOfPapers) as LinearLayout
            val llTestDate = itemView.findViewById<View>(R.id.llTestDate) as LinearLayout
            val llTestDateValue = itemView.findViewById<View>(R.id.llTestDateValue) as LinearLayout
            val llShowData= itemView.findViewById<View>(R.id.llShowData) as LinearLayout

            val llTestScore = itemView.findViewById<View>(R.id.llTestScore) as LinearLayout
            val llADCRank = itemView.findViewById<View>(R.id.llADCRank) as LinearLayout
            val tvTestScore = itemView.findViewById<View>(R.id.tvTestScore) as TextView
            val tvRankHeader = itemView.findViewById<View>(R.id.tvRankHeader) as TextView
            val tvADCHeader = itemView.findViewById<View>(R.id.tvADCHeader) as TextView
            val tvAIRAppeared = itemView.findViewById<View>(R.id.tvAIRAppeared) as TextView
            val tvDCRank = itemView.findViewById<View>(R.id.tvDCRank) as TextView



                // Only a testStatus of exactly "1" shows the score block. Any other value,
                // including null, hides the score data and shows the status message instead.
                if(data.testStatus!= null && data.testStatus.equals("1")){
                    llShowData.visibility=View.VISIBLE
                    llTestDateValue.visibility=View.VISIBLE
                    tvStatusMsg.visibility=View.GONE
                    llTestDate.visibility=View.VISIBLE
                    // The papers link appears only when showPaperList is exactly "1"; null or any
                    // other value hides it.
                    if(data.showPaperList!=null && data.showPaperList.equals("1")){
                        llListOfPapers.visibility=View.VISIBLE
                    }else{
                        llListOfPapers.visibility=View.GONE
                    }

                    // Each field is written only when its value is non-null, so a null leaves
                    // whatever text the recycled row showed for an earlier result.
                    if(data.testDate!=null){
                        tvTestDate.text= data.testDate
                    }
                    if(data.paperPattern!=null){
                        tvPaperPattern.text= data.paperPattern
                    }
                    if(data.obtainMarks!=null){
                        tvTotalObtained.text= data.obtainMarks
                    }
                    if(data.marksPercentage!=null){
                        tvPercentage.text= data.marksPercentage
                    }
                    if(data.air!=null){
                        // air is not a String here, so it is turned into text with toString before
                        // being shown.
                        tvAir.text= data.air.toString()
                    }
                    // dcTotalStudent goes to tvStudentAppeared and totalStudent goes to
                    // tvAIRAppeared; keep this pairing in mind if the layout ids change.
                    if(data.dcTotalStudent!=null){
                        tvStudentAppeared.text= data.dcTotalStudent
                    }
                    if(data.totalStudent!=null){
                        tvAIRAppeared.text= data.totalStudent
                    }
                    if(data.dcAir!=null){
                        tvDCRank.text= data.dcAir
                    }
                    if(data.paperTotalMarks!=null){
                        // The total is shown as a slash followed by a whole number, so a total of
                        // 360 appears as "/360" next to the obtained marks.
                        tvTotal.text= "/"+data.paperTotalMarks.toInt().toString()
                    }



                }else{
                    // The date and pattern are shown only when both are present; if either is
                    // null, their rows keep the visibility set by an earlier bind.
                    if(data.testDate!= null && data.paperPattern!=null){
                        llTestDate.visibility=View.VISIBLE
                        llTestDateValue.visibility=View.VISIBLE
                        tvTestDate.text= data.testDate
                        tvPaperPattern.text= data.paperPattern
                    }
                    // Hides the score block. The status message is made visible only when
                    // testStatusMsg is non-null.
                    llShowData.visibility=View.GONE
                    if(data.testStatusMsg!=null){
                        tvStatusMsg.text=data.testStatusMsg
                        tvStatusMsg.visibility=View.VISIBLE
                    }

                }

                //creating dynamic table from server data ----start------
            for (i in llTestScore.childCount - 1 downTo 0) if (llTestScore.getChildAt(i).tag == "subjectRow") llTestScore.removeViewAt(i)
            // Like the loop above, this walks from the last child down, so removing a child
            // doesn't shift the indexes still to be visited. Only rows tagged "subjectRow" by an
            // earlier bind are removed; untagged children from the layout stay. Without this, a
            // recycled row would pile up duplicate subject rows.
            for (i in llADCRank.childCount - 1 downTo 0) if (llADCRank.getChildAt(i).tag == "subjectRow") llADCRank.removeViewAt(i)
            // Each subject name adds one row to the score table and one to the rank table, in
            // subjectList order. An empty list leaves both tables with only their untagged
            // children.
            for(item in subjectList) {
                val child = LinearLayout(mContext)
                // The tag is what lets the next bind of this holder find and remove this row.
                child.tag = "subjectRow"
                child.layoutParams = LinearLayout.LayoutParams(MATCH_PARENT, MATCH_PARENT)
                child.orientation = LinearLayout.HORIZONTAL

                val txtSubjectName = TextView(mContext)
                // Both cells use weight 1.0 with MATCH_PARENT width, so the name and the value
                // split the row into two equal halves.
                val subjectParam = LinearLayout.LayoutParams(MATCH_PARENT, WRAP_CONTENT, 1.0f)
                subjectParam.gravity = Gravity.LEFT
                txtSubjectName.layoutParams = subjectParam
                txtSubjectName.setTextColor(Color.parseColor("#676767"))
                txtSubjectName.text = item
                txtSubjectName.gravity = Gravity.LEFT
                txtSubjectName.setTextSize(TypedValue.COMPLEX_UNIT_SP,13.0f);
                FontUtils.applyFont(txtSubjectName,1005)
                txtSubjectName.setPadding(10, 10, 10, 10)
                child.addView(txtSubjectName)


                val marksTextView = TextView(mContext)
                val marksTvParam = LinearLayout.LayoutParams(MATCH_PARENT, WRAP_CONTENT, 1.0f)
                marksTvParam.gravity = Gravity.END
                marksTextView.layoutParams = marksTvParam
                marksTextView.gravity = Gravity.RIGHT
                // The key is the lowercased subject name. For subject "Physics", the code reads
                // entry pos, then its "physics" object, then that object's "marks" string. If the
                // key or "marks" is missing, the cell stays empty because the TextView is new.
                if(jsonArray.optJSONObject(pos).has(item.toLowerCase())){
                    if(jsonArray.optJSONObject(pos).getJSONObject(item.toLowerCase()).has("marks"))
                        if(jsonArray.optJSONObject(pos).getJSONObject(item.toLowerCase()).getString("marks") !=null) {
                            marksTextView.text = jsonArray.optJSONObject(pos).getJSONObject(item.toLowerCase()).getString("marks")
                        }
               }
                marksTextView.setTextColor(Color.parseColor("#1C1A1A"))
                marksTextView.setTextSize(TypedValue.COMPLEX_UNIT_SP,12.0f);
                FontUtils.applyFont(marksTextView,1006)
                child.addView(marksTextView)
                llTestScore.addView(child)


                // The rank table mirrors the score table row for row, using the same subject
                // order, but reads "rank" instead of "marks".
                val rankchild = LinearLayout(mContext)
                rankchild.tag = "subjectRow"
                rankchild.layoutParams = LinearLayout.LayoutParams(MATCH_PARENT, MATCH_PARENT)
                rankchild.orientation = LinearLayout.HORIZONTAL

                val txtRankSubjectName = TextView(mContext)
                val rankSubjectParam = LinearLayout.LayoutParams(MATCH_PARENT, WRAP_CONTENT, 1.0f)
                rankSubjectParam.gravity = Gravity.LEFT
                txtRankSubjectName.layoutParams = rankSubjectParam
                txtRankSubjectName.gravity = Gravity.LEFT
                txtRankSubjectName.setTextColor(Color.parseColor("#676767"))
                txtRankSubjectName.text = item
                txtRankSubjectName.setTextSize(TypedValue.COMPLEX_UNIT_SP,13.0f);
                FontUtils.applyFont(txtRankSubjectName,1006)
                txtRankSubjectName.setPadding(10, 10, 10, 10)
                rankchild.addView(txtRankSubjectName)

                val rankTextView = TextView(mContext)
                val rankTvParam = LinearLayout.LayoutParams(MATCH_PARENT, WRAP_CONTENT, 1.0f)
                rankTvParam.gravity = Gravity.END
                rankTextView.layoutParams = rankTvParam
                rankTextView.gravity = Gravity.RIGHT
                // Same lookup as for marks: entry pos, then the lowercased subject key, then
                // "rank". A missing key leaves the rank cell blank.
                if(jsonArray.optJSONObject(pos).has(item.toLowerCase())){
                    if(jsonArray.optJSONObject(pos).getJSONObject(item.toLowerCase()).has("rank"))
                        if(jsonArray.optJSONObject(pos).getJSONObject(item.toLowerCase()).getString("rank") !=null) {
                            rankTextView.text = jsonArray.optJSONObject(pos).getJSONObject(item.toLowerCase()).getString("rank")
                        }
               }
                rankTextView.setTextColor(Color.parseColor("#1C1A1A"))
                rankTextView.setTextSize(TypedValue.COMPLEX_UNIT_SP,12.0f);
                FontUtils.applyFont(rankTextView,1006)
                rankchild.addView(rankTextView)
                llADCRank.addView(rankchild)
            }

                //set word of papers and list--start--------------
                llListOfPapers.setOnClickListener {
                    // The listener runs at tap time, not bind time. It captures this bind's data,
                    // pos, testId and row views. No popup is built when the context is null.
                    if(mContext!=null){
                        val inflater: LayoutInflater = LayoutInflater.from(mContext)
                        // Inflating with a null parent ignores the layout root's own params; the
                        // PopupWindow constructor below supplies full width and wrapped height
                        // instead.
                        val popupView: View = inflater.inflate(R.layout.layout_list_of_papers, null)
                        val width = ViewGroup.LayoutParams.MATCH_PARENT
                        val height = ViewGroup.LayoutParams.WRAP_CONTENT

                        // A new popup view is inflated on every tap, so llPaperFirst and
                        // llPaperSecond start empty each time and rows are not duplicated across
                        // taps.
                        val popupWindow = PopupWindow(popupView, width, height)

                        // Set the elevation on popup
                        // Set an elevation value for popup window
                        // Call requires API level 21
                        if (Build.VERSION.SDK_INT >= 21) {
                            // Elevation is set only on API 21 and above, so older devices show the
                            // popup without a shadow.
                            popupWindow.setElevation(10.0F)
                        }

                        // Define animations for popup open & close transition
                        // Add the animation features to popup window
                        // Call requires API level 23



                        if (Build.VERSION.SDK_INT >= 23) {

                            // On API 23 and above, the popup slides in from the top edge and out
                            // toward the right; below that it opens with no transition.
                            val slideIn = Slide()
                            slideIn.slideEdge = Gravity.TOP
                            popupWindow.enterTransition = slideIn

                            val slideOut = Slide()
                            slideOut.slideEdge = Gravity.RIGHT
                            popupWindow.exitTransition = slideOut
                        }

                        // Making the popup focusable and touchable outside lets a tap outside it,
                        // or the back key, dismiss it, in addition to the close icon.
                        popupWindow.isOutsideTouchable = true;
                        popupWindow.isFocusable = true;
                        // Placed relative to the centre of the window holding llListOfPapers,
                        // shifted by 50 pixels on each axis.
                        popupWindow.showAtLocation(llListOfPapers,Gravity.CENTER,50,50)
                        val ivClose = popupView.findViewById<ImageView>(R.id.ivClose)
                        val tvPaperFirst = popupView.findViewById<TextView>(R.id.tvPaperFirst)
                        val tvPaperSecond = popupView.findViewById<TextView>(R.id.tvPaperSecond)
                        val llPaperFirst = popupView.findViewById<LinearLayout>(R.id.llPaperFirst)
                        val llPaperSecond = popupView.findViewById<LinearLayout>(R.id.llPaperSecond)
                        // A missing paper header hides its label rather than leaving the default
                        // layout text.
                        if(reportText.listP1Header!=null){
                            tvPaperFirst.text= reportText.listP1Header
                        }else{
                            tvPaperFirst.visibility=View.GONE
                        }
                        if(reportText.listP2Header!=null){
                            tvPaperSecond.text= reportText.listP2Header
                        }else{
                            tvPaperSecond.visibility=View.GONE
                        }
                        // These three headers belong to the row itself, not the popup, so the
                        // row's header labels only receive ReportText values once the popup has
                        // been opened.
                        if(reportText.rankHeader!=null){
                            tvRankHeader.text= reportText.rankHeader
                        }
                        if(reportText.testScoreHeader!=null){
                            tvTestScore.text= reportText.testScoreHeader
                        }
                        if(reportText.dcRankHeader!=null){
                            tvADCHeader.text= reportText.dcRankHeader
                        }
                        // with a test id, the row is looked up by "test_ids" (array length if none matches)
                        var paperPos = pos

                        // Example: with three entries and data.testIds matching entry 1's
                        // "test_ids", paperPos becomes 1; with no match, it stays at 3. Without a
                        // testId, the popup uses the row's own position.
                        if(testId!=null){
                            paperPos = jsonArray.length()
                            for(i in 0  until jsonArray.length()){

                                if(jsonArray.getJSONObject(i).getString("test_ids").equals(data.testIds)){
                                    paperPos=i
                                    break
                                }
                            }
                        }

                        if(subjectList!=null){
                            if(mContext!=null) {
                                // Each subject adds one row to the first paper table and, when
                                // there is a second paper, one to the second table. Entry 0 of
                                // "test_wise_marks" feeds the first table and entry 1 feeds the
                                // second.
                                for (item in subjectList) {
                                    if(jsonArray.optJSONObject(paperPos).has("test_wise_marks")
                                        && jsonArray.optJSONObject(paperPos).getJSONArray("test_wise_marks").length()>0){
                                            val firstRowChild = LinearLayout(mContext)
                                            firstRowChild.layoutParams = LinearLayout.LayoutParams(MATCH_PARENT, MATCH_PARENT)
                                            firstRowChild.orientation = LinearLayout.HORIZONTAL

                                            val firstTextView = TextView(mContext)
                                            val paramFirst = LinearLayout.LayoutParams(MATCH_PARENT, WRAP_CONTENT, 1.0f)
                                            paramFirst.gravity = Gravity.LEFT
                                            firstTextView.layoutParams = paramFirst
                                            firstTextView.setTextColor(Color.parseColor("#676767"))
                                            firstTextView.text = item
                                            firstTextView.gravity = Gravity.LEFT
                                            firstTextView.setTextSize(TypedValue.COMPLEX_UNIT_SP,13.0f);
                                            FontUtils.applyFont(firstTextView,1005)
                                            firstTextView.setPadding(10, 10, 10, 10)
                                            firstRowChild.addView(firstTextView)

                                            val textViewSec = TextView(mContext)
                                            val param = LinearLayout.LayoutParams(MATCH_PARENT, WRAP_CONTENT, 1.0f)
                                            param.gravity = Gravity.END
                                            textViewSec.layoutParams = param
                                            textViewSec.gravity = Gravity.RIGHT
                                            if(jsonArray.optJSONObject(paperPos).has("test_wise_marks")){
                                                // Within the paper entry, the value is keyed
                                                // directly by the lowercased subject name, with no
                                                // nested "marks" object. A missing key leaves the
                                                // value cell empty.
                                                if(jsonArray.optJSONObject(paperPos).getJSONArray("test_wise_marks").getJSONObject(0).has(item.toLowerCase())){
                                                    if(jsonArray.optJSONObject(paperPos).getJSONArray("test_wise_marks").getJSONObject(0).getString(item.toLowerCase()) !=null)
                                                        textViewSec.text = jsonArray.optJSONObject(paperPos).getJSONArray("test_wise_marks").getJSONObject(0).getString(item.toLowerCase())
                                                }
                                            }


                                            textViewSec.setTextColor(Color.parseColor("#1C1A1A"))
                                            textViewSec.setTextSize(TypedValue.COMPLEX_UNIT_SP,12.0f);
                                            FontUtils.applyFont(textViewSec,1006)
                                            firstRowChild.addView(textViewSec)
                                            llPaperFirst.addView(firstRowChild)

                                            // The second table is filled only when
                                            // "test_wise_marks" has more than one entry. With a
                                            // single entry, only the first table is built and its
                                            // label stays visible.
                                            if(jsonArray.optJSONObject(paperPos).has("test_wise_marks")
                                                && jsonArray.optJSONObject(paperPos).getJSONArray("test_wise_marks").length()>1){
                                                val secondRowChild = LinearLayout(mContext)
                                                secondRowChild.layoutParams = LinearLayout.LayoutParams(MATCH_PARENT, MATCH_PARENT)
                                                secondRowChild.orientation = LinearLayout.HORIZONTAL

                                                val txtViewFirst = TextView(mContext)
                                                val firstParam = LinearLayout.LayoutParams(MATCH_PARENT, WRAP_CONTENT, 1.0f)
                                                firstParam.gravity = Gravity.LEFT
                                                txtViewFirst.layoutParams = firstParam
                                                txtViewFirst.gravity = Gravity.LEFT
                                                txtViewFirst.setTextColor(Color.parseColor("#676767"))
                                                txtViewFirst.text = item
                                                txtViewFirst.setTextSize(TypedValue.COMPLEX_UNIT_SP,13.0f);
                                                FontUtils.applyFont(txtViewFirst,1006)
                                                txtViewFirst.setPadding(10, 10, 10, 10)
                                                secondRowChild.addView(txtViewFirst)

                                                val txtViewSecond = TextView(mContext)
                                                val secParam = LinearLayout.LayoutParams(MATCH_PARENT, WRAP_CONTENT, 1.0f)
                                                secParam.gravity = Gravity.END
                                                txtViewSecond.layoutParams = secParam
                                                txtViewSecond.gravity = Gravity.RIGHT
                                                if(jsonArray.optJSONObject(paperPos).has("test_wise_marks")){
                                                    // Reads entry 1 the same way entry 0 was read above.
                                                    // The length check just before it ensures this index
                                                    // exists.
                                                    if(jsonArray.optJSONObject(paperPos).getJSONArray("test_wise_marks").getJSONObject(1).has(item.toLowerCase())){
                                                        if(jsonArray.optJSONObject(paperPos).getJSONArray("test_wise_marks").getJSONObject(1).getString(item.toLowerCase()) !=null)
                                                            txtViewSecond.text = jsonArray.optJSONObject(paperPos).getJSONArray("test_wise_marks").getJSONObject(1).getString(item.toLowerCase())
                                                    }
                                                }

                                                txtViewSecond.setTextColor(Color.parseColor("#1C1A1A"))
                                                txtViewSecond.setTextSize(TypedValue.COMPLEX_UNIT_SP,12.0f);
                                                FontUtils.applyFont(txtViewSecond,1006)
                                                secondRowChild.addView(txtViewSecond)
                                                llPaperSecond.addView(secondRowChild)

                                            }else{
                                                // With only one paper entry, the second header is
                                                // hidden; this repeats for every subject but has the
                                                // same effect each time.
                                                tvPaperSecond.visibility=View.GONE
                                            }
                                    }else{
                                        // With no "test_wise_marks", or an empty array, both paper
                                        // headers are hidden and neither table receives rows.
                                        tvPaperFirst.visibility=View.GONE
                                        tvPaperSecond.visibility=View.GONE
                                    }


                                }
                            }

                        }
                        // The close icon only dismisses this popup. The rows added to it are
                        // discarded with it, because the next tap inflates a new view.
                        ivClose.setOnClickListener {
                            popupWindow.dismiss()
                        }


                    }

                }

            }

        }
    }
