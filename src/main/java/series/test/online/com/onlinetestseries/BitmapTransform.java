/*
 * Picasso transformation that scales a bitmap so its longer side matches a bound while keeping its
 * aspect ratio. Landscape images are fitted to maxWidth and all others to maxHeight; the other
 * bound is not checked.
 */
package series.test.online.com.onlinetestseries;

import android.graphics.Bitmap;

import com.squareup.picasso.Transformation;

public class BitmapTransform implements Transformation {
    private final int maxWidth;

    private final int maxHeight;
    public BitmapTransform(int maxWidth, int maxHeight) {
        this.maxWidth = maxWidth;
        this.maxHeight = maxHeight;
    }

    @Override public Bitmap transform(Bitmap bitmap) {
        int targetWidth, targetHeight;
        double aspectRatio;

        // For example, 2000x1000 with bounds 800x600 gives 800x400, and 1000x2000 gives 300x600.
        if (bitmap.getWidth() > bitmap.getHeight()) {
            targetWidth = maxWidth;

            aspectRatio = (double) bitmap.getHeight() / (double) bitmap.getWidth();
            targetHeight = (int) (targetWidth * aspectRatio);
        } else {
            targetHeight = maxHeight;
            aspectRatio = (double) bitmap.getWidth() / (double) bitmap.getHeight();
            targetWidth = (int) (targetHeight * aspectRatio);
        }

        Bitmap result = Bitmap.createScaledBitmap(bitmap, targetWidth, targetHeight, false);
        if (result != bitmap) {
            // Same bitmap is returned if sizes are the same
            bitmap.recycle();
        }
        return result;
    }

    @Override public String key() {
        // Picasso caches per key, so different bounds produce separately cached results.
        return maxWidth + "x" + maxHeight;
    }

}
