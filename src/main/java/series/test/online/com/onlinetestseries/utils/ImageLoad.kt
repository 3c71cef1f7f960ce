package series.test.online.com.onlinetestseries.utils

import android.widget.ImageView
import com.squareup.picasso.Picasso

/**
 * Loads the image at url into this view with Picasso. A null or empty url only clears the view.
 */
fun ImageView.load(url: String?) {
    Picasso.get().load(if (url.isNullOrEmpty()) null else url).into(this)
}
