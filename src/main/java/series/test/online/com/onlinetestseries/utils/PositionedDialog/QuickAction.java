/*
 * Items become plain TextViews in a LinearLayout track, wrapped in a ScrollView that is the
 * content of a PopupWindow built once in the constructor. Each item's click handler holds its
 * insertion index and action id, calls the item listener, then dismisses. Both listeners are read
 * only when an event happens, so they may be set before or after items are added. A dismissal from
 * any cause reaches the OnDismissListener through the popup's own dismiss callback.
 */
package series.test.online.com.onlinetestseries.utils.PositionedDialog;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.ScrollView;
import android.widget.TextView;

/**
 * A popup of action items shown under an anchor view. Tapping an item reports it and closes the
 * popup; a touch outside closes it too.
 */
public class QuickAction {

    public interface OnActionItemClickListener {
        void onItemClick(QuickAction source, int pos, int actionId);
    }

    public interface OnDismissListener {
        void onDismiss();
    }

    private final Context context;
    private final PopupWindow popupWindow;
    private final LinearLayout track;
    private OnActionItemClickListener onActionItemClickListener;
    private OnDismissListener onDismissListener;
    /**
     * Its value before the increment becomes the pos of the next item, so positions run 0, 1, 2 in
     * the order items are added.
     */
    private int itemCount;

    /**
     * orientation is LinearLayout.HORIZONTAL (0) or LinearLayout.VERTICAL (1): how the items are
     * laid out.
     */
    public QuickAction(Context context, int orientation) {
        this.context = context;
        track = new LinearLayout(context);
        // Any value other than HORIZONTAL falls back to VERTICAL.
        track.setOrientation(orientation == LinearLayout.HORIZONTAL ? LinearLayout.HORIZONTAL : LinearLayout.VERTICAL);
        ScrollView scroller = new ScrollView(context);
        scroller.addView(track);

        GradientDrawable background = new GradientDrawable();
        background.setColor(Color.WHITE);
        background.setCornerRadius(dp(4));
        // The last argument makes the popup focusable, so it takes key events such as Back.
        popupWindow = new PopupWindow(scroller, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        popupWindow.setBackgroundDrawable(background);
        popupWindow.setElevation(dp(8));
        popupWindow.setOutsideTouchable(true);
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                if (onDismissListener != null) {
                    onDismissListener.onDismiss();
                }
            }
        });
    }

    public void addActionItem(final ActionItem actionItem) {
        final int pos = itemCount++;
        TextView itemView = new TextView(context);
        itemView.setText(actionItem.getTitle());
        itemView.setTextColor(Color.BLACK);
        itemView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        itemView.setPadding(dp(16), dp(10), dp(16), dp(10));
        itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onActionItemClickListener != null) {
                    onActionItemClickListener.onItemClick(QuickAction.this, pos, actionItem.getActionId());
                }
                // This also fires the OnDismissListener through the popup's dismiss callback.
                popupWindow.dismiss();
            }
        });
        track.addView(itemView);
    }

    public void setOnActionItemClickListener(OnActionItemClickListener listener) {
        onActionItemClickListener = listener;
    }

    public void setOnDismissListener(OnDismissListener listener) {
        onDismissListener = listener;
    }

    public void show(View anchor) {
        popupWindow.showAsDropDown(anchor);
    }

    /**
     * Converts dp to pixels by screen density, truncating; e.g. dp(16) at density 2.0 gives 32.
     */
    private int dp(int value) {
        return (int) (value * context.getResources().getDisplayMetrics().density);
    }
}
