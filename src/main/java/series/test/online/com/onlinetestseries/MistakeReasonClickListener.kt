/*
 * Handles the confirm tap in the mistake-reason dialog by checking that a reason was given and
 * recording it on the fragment as a silly or conceptual mistake. Afterwards it closes the dialog,
 * refreshes the pager and moves to the next page. The chosen label comes from reasonText.
 */
package series.test.online.com.onlinetestseries

import android.app.AlertDialog
import android.text.TextUtils
import android.view.View
import android.widget.EditText
import android.widget.Toast

import kotlin.jvm.internal.Ref

import org.json.JSONArray

import series.test.online.com.onlinetestseries.model.QuestionData

class MistakeReasonClickListener(private val fragment: IncrementalAnalysisPagerTestFragment, private val dialog: AlertDialog, private val reasonText: Ref.ObjectRef<String?>, private val reasonArray: JSONArray, private val etReason: EditText, private val mistakeType: String, private val data: QuestionData) : View.OnClickListener {
    override fun onClick(view: View) {
        // Stops without doing anything if the activity is missing or finishing.
        if (fragment.mContext == null || fragment.mContext!!.isFinishing) {
            return
        }
        // With no option chosen, a toast is shown and the dialog stays open.
        if (TextUtils.isEmpty(reasonText.element)) {
            if (fragment.mContext != null) {
                Toast.makeText(fragment.mContext, "Kindly provide a reason", Toast.LENGTH_SHORT)
                        .show()
            }
            return
        }
        // The last option in reasonArray stands for a custom reason, so the typed text is recorded
        // instead of the label and must not be empty.
        if (reasonText.element.equals(reasonArray.getJSONObject(reasonArray.length() - 1)
                        .getString("text"), ignoreCase = true)) {
            if (TextUtils.isEmpty(etReason.text.toString())) {
                if (fragment.mContext != null) {
                    Toast.makeText(fragment.mContext, "Kindly enter your reason", Toast.LENGTH_SHORT).show()
                }
                return
            }
            // Any mistakeType other than "silly", in any letter case, is recorded as "conceptual";
            // for example "Silly" gives "silly" and "other" gives "conceptual".
            if (mistakeType.equals("silly", ignoreCase = true)) {
                fragment.addItemInMistakeArray(data, etReason.text.toString(), "silly")
            } else {
                fragment.addItemInMistakeArray(data, etReason.text.toString(), "conceptual")
            }
            dialog.cancel()
        } else {
            if (mistakeType.equals("silly", ignoreCase = true)) {
                fragment.addItemInMistakeArray(data, reasonText.element, "silly")
            } else {
                fragment.addItemInMistakeArray(data, reasonText.element, "conceptual")
            }
            dialog.cancel()
        }
        // Both recording branches reach this point. The adapter is refreshed so the page shows the
        // added mistake, and then the pager advances by one.
        fragment.pagerAdapter.notifyDataSetChanged()
        fragment.incrementalFragmentViewHolder.vpIncrementalAnalysisTest.currentItem = fragment.incrementalFragmentViewHolder.vpIncrementalAnalysisTest.currentItem + 1
    }
}
