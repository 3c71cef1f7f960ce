package series.test.online.com.onlinetestseries.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.text.Html;
import android.text.TextUtils;
import android.widget.TextView;

import com.squareup.picasso.Picasso;
import com.squareup.picasso.Target;

/**
 * Html image getter that loads each &lt;img&gt; with Picasso and draws it into the TextView once it
 * arrives; until then the image takes no room. With fitToWidth, images wider than the TextView
 * are scaled down to its width.
 */
public class ImageGetterClass implements Html.ImageGetter {

    private final TextView textView;
    private final Context context;
    private final boolean fitToWidth;

    public ImageGetterClass(TextView textView, Context context, boolean fitToWidth) {
        this.textView = textView;
        this.context = context;
        this.fitToWidth = fitToWidth;
    }

    @Override
    public Drawable getDrawable(String source) {
        final UrlDrawable urlDrawable = new UrlDrawable();
        if (TextUtils.isEmpty(source)) {
            return urlDrawable;
        }
        // Picasso holds targets weakly, so the drawable keeps its own target alive.
        urlDrawable.target = new Target() {
            @Override
            public void onBitmapLoaded(Bitmap bitmap, Picasso.LoadedFrom from) {
                BitmapDrawable drawable = new BitmapDrawable(context.getResources(), bitmap);
                int width = bitmap.getWidth();
                int height = bitmap.getHeight();
                int maxWidth = textView.getWidth() - textView.getPaddingLeft() - textView.getPaddingRight();
                if (fitToWidth && maxWidth > 0 && width > maxWidth) {
                    height = height * maxWidth / width;
                    width = maxWidth;
                }
                drawable.setBounds(0, 0, width, height);
                urlDrawable.drawable = drawable;
                urlDrawable.setBounds(0, 0, width, height);
                // Setting the same text again lays it out with the image's new size.
                textView.setText(textView.getText());
            }

            @Override
            public void onBitmapFailed(Exception e, Drawable errorDrawable) {
                e.printStackTrace();
            }

            @Override
            public void onPrepareLoad(Drawable placeHolderDrawable) {
            }
        };
        Picasso.get().load(source).into(urlDrawable.target);
        return urlDrawable;
    }

    /**
     * Stands in the text for an image until it is loaded.
     */
    private static class UrlDrawable extends BitmapDrawable {
        Drawable drawable;
        Target target;

        @Override
        public void draw(Canvas canvas) {
            if (drawable != null) {
                drawable.draw(canvas);
            }
        }
    }
}
