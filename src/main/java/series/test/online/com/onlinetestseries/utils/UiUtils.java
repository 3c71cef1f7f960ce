/*
 * Draws a count badge onto action-bar menu icons. Each update method finds its menu item and reads
 * a count from OnlineTestPreferences. It returns early when the item is missing, and leaves the
 * icon unchanged when the count is zero or less. Otherwise it fills a cached off-screen badge view
 * with the count and the item's current icon, renders that view to a bitmap and sets the bitmap as
 * the item's new icon. The cart and clear-cart updates share one cached view, so whichever runs
 * first decides which layout both reuse.
 */
package series.test.online.com.onlinetestseries.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import series.test.online.com.onlinetestseries.R;

public class UiUtils {
    /**
     * Shared badge cache for updateCartMenuItem and updateClearCartMenuItem, created lazily on the
     * first positive count.
     */
    private static View cartItemView;
    private static View newsItemView;

    /**
     * Inflates with a null parent so the view exists off-screen, and lays it out at the given
     * dimension sizes so getBitmap sees non-zero width and height; for example, with both
     * dimensions at 48px the view is 48x48.
     */
    public static View createViewForExtractImage(Context context, int layoutId, int widthDimen, int heightDimen) {
        View mCartItemView = LayoutInflater.from(context).inflate(layoutId, null);
        mCartItemView.layout(0, 0, context.getResources().getDimensionPixelSize(widthDimen),
                context.getResources().getDimensionPixelSize(heightDimen));
        return mCartItemView;
    }

    public static void updateNewsAnnouncement(Context context, Menu menu) {
        MenuItem actionViewItem = menu.findItem(R.id.news_announcement);
        if (actionViewItem == null) {
            return;
        }
        // Captured before replacement; after a first update this is the badge bitmap itself, so
        // later calls draw the previous badge inside the new one.
        Drawable icon = actionViewItem
                .getIcon();
        int count = OnlineTestPreferences.getNewsAnnouncementCount(context);
        // At zero or below nothing is redrawn, so any badge set earlier stays visible.
        if (count > 0) {
            if (newsItemView == null) {
                newsItemView = createViewForExtractImage(context, R.layout.action_item_newsannouncement, R.dimen.action_cart_icon_size, R.dimen.action_cart_icon_size);
            }
            ((TextView) newsItemView.findViewById(R.id.tvNewsAnnouncementCount)).setText(String.valueOf(count));
            ((ImageView) newsItemView.findViewById(R.id.ivNewsAnnouncement)).setImageDrawable(icon);
            actionViewItem.setIcon(new BitmapDrawable(context.getResources(), getBitmap(newsItemView)));
        }
    }

    public static void updateCartMenuItem(Context context, Menu menu) {
        MenuItem actionViewItem = menu.findItem(R.id.cart_menu);
        if (actionViewItem == null) {
            return;
        }
        Drawable icon = actionViewItem
                .getIcon();
        int count = OnlineTestPreferences.getCartCount(context);
        if (count > 0) {
            if (cartItemView == null) {
                cartItemView = createViewForExtractImage(context, R.layout.action_item_cart, R.dimen.action_cart_icon_size, R.dimen.action_cart_icon_size);
            }
            ((TextView) cartItemView.findViewById(R.id.txtCartCount)).setText(String.valueOf(count));
            ((ImageView) cartItemView.findViewById(R.id.cart_image_view)).setImageDrawable(icon);
            actionViewItem.setIcon(new BitmapDrawable(context.getResources(), getBitmap(cartItemView)));
        }
    }

    public static void updateClearCartMenuItem(Context context, Menu menu, TextView textView) {
        MenuItem actionViewItem = menu.findItem(R.id.cart_clear_menu);
        if (actionViewItem == null) {
            return;
        }
        Drawable icon = actionViewItem
                .getIcon();
        int count = OnlineTestPreferences.getCartCount(context);
        if (count > 0) {
            if (cartItemView == null) {
                cartItemView = createViewForExtractImage(context, R.layout.action_item_clear_cart, R.dimen.action_cart_icon_size, R.dimen.action_cart_icon_size);
            }
            // The count goes into the caller's TextView rather than into the cached view, so it
            // never appears in the rendered bitmap.
            textView.setText(String.valueOf(count));
            ((ImageView) cartItemView.findViewById(R.id.cart_image_view)).setImageDrawable(icon);
            actionViewItem.setIcon(new BitmapDrawable(context.getResources(), getBitmap(cartItemView)));
        }
    }

    /**
     * Re-measures the view at its current size with EXACTLY specs so children lay out inside it,
     * then draws it into a new ARGB_8888 bitmap; the view must already have non-zero size, since
     * Bitmap.createBitmap rejects zero dimensions.
     */
    public static Bitmap getBitmap(View view) {
        int height = view.getHeight();
        int width = view.getWidth();
        int measureSpecHeight = View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY);
        view.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY), measureSpecHeight);
        view.layout(0, 0, view.getMeasuredWidth(), view.getMeasuredHeight());
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        view.draw(canvas);
        return bitmap;
    }
}
