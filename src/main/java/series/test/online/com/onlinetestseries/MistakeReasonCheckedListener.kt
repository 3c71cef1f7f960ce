/*
 * Copies the label of the checked radio button into the shared reasonText holder. The free-text
 * field is shown only when that label matches the "text" of the last entry in reasonArray,
 * compared without regard to case.
 */
package series.test.online.com.onlinetestseries

import android.view.View
import android.widget.EditText
import android.widget.RadioButton
import android.widget.RadioGroup

import kotlin.jvm.internal.Ref

import org.json.JSONArray

class MistakeReasonCheckedListener(private val dialogView: View, private val reasonText: Ref.ObjectRef<String?>, private val reasonArray: JSONArray, private val etReason: EditText) : RadioGroup.OnCheckedChangeListener {
    override fun onCheckedChanged(radioGroup: RadioGroup, i: Int) {
        val radiobutton = dialogView.findViewById<View>(i) as RadioButton
        reasonText.element = radiobutton.text.toString()
        // Requires a non-empty reasonArray, because an empty array makes the index -1 and
        // getJSONObject throws.
        if (reasonText.element.equals(reasonArray.getJSONObject(reasonArray.length() - 1)
                        .getString("text"), ignoreCase = true)) {
            etReason.visibility = View.VISIBLE
        } else {
            etReason.visibility = View.GONE
        }
    }

}
