/*
 * A LinearLayoutManager that, in horizontal orientation, sizes every child it makes layout params
 * for to half of the usable width, so the next item partly shows. All three generateLayoutParams
 * paths run through one scaling helper, and vertical orientation leaves the params unchanged.
 */
package series.test.online.com.onlinetestseries.ccpflow

import android.content.Context
import android.util.AttributeSet
import android.view.ViewGroup

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import series.test.online.com.onlinetestseries.utils.CommonUtils

class PeekingLinearLayoutManager : LinearLayoutManager {

    /**
     * Share of the usable width given to each item; 0.5 fits two items per width.
     */
    private val ratio = 0.5f

    @JvmOverloads
    constructor(
            context: Context?,
            orientation: Int = LinearLayoutManager.VERTICAL,
            reverseLayout: Boolean = false)
            : super(context, orientation, reverseLayout)

    constructor(context: Context, attrs: AttributeSet, defStyleAttr: Int, defStyleRes: Int)
            : super(context, attrs, defStyleAttr, defStyleRes)

    override fun generateDefaultLayoutParams(): RecyclerView.LayoutParams {
        val layoutParams = super.generateDefaultLayoutParams()
        return scaledLayoutParams(layoutParams)
    }

    override fun generateLayoutParams(lp: ViewGroup.LayoutParams?): RecyclerView.LayoutParams {
        val layoutParams = super.generateLayoutParams(lp)
        return scaledLayoutParams(layoutParams)
    }

    override fun generateLayoutParams(c: Context?, attrs: AttributeSet?): RecyclerView.LayoutParams {
        val layoutParams = super.generateLayoutParams(c, attrs)
        return scaledLayoutParams(layoutParams)
    }

    // In horizontal mode each item takes only a share of the width so the next one peeks in
    private fun scaledLayoutParams(layoutParams: RecyclerView.LayoutParams): RecyclerView.LayoutParams {
        if (orientation == LinearLayoutManager.HORIZONTAL) {
            // If the width is 1080 px with no padding and dpToPx(20) returns 60, each item is
            // (1080-60)*0.5 = 510 px wide.
            layoutParams.width = (getHorizontalSpace() * ratio).toInt()
        }
        return layoutParams
    }

    private fun getHorizontalSpace(): Int {
        // Reads the current width when the params are made, minus the padding and a further 20 dp.
        return width - paddingStart - paddingEnd - CommonUtils.dpToPx(20)
    }

}
