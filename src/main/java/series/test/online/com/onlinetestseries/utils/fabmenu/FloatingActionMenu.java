/*
 * Turns the children inflated from the layout into hidden rows, each with an optional label, and
 * adds its own round button at the bottom to open and close them. The open state lives in opened.
 * open shows the rows whose button is visible and turns the menu icon by 45 degrees, while close
 * hides every row and turns the icon back. The rows are built in onFinishInflate, so open finds no
 * rows when the menu is built in code rather than inflated. Touches that reach the layout itself
 * can close an open menu when setClosedOnTouchOutside(true) has been called.
 */
package series.test.online.com.onlinetestseries.utils.fabmenu;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import series.test.online.com.onlinetestseries.R;

/**
 * A menu button that opens a column of action buttons above it. The buttons are the children
 * given in the layout, each shown with its content description as a label; the menu button is
 * added below them.
 */
public class FloatingActionMenu extends LinearLayout {

    private static final int ANIMATION_DURATION = 200;

    /**
     * Built in code and never part of the layout's children, so it is added after the rows and
     * always ends up at the bottom.
     */
    private final FloatingActionButton menuButton;
    /**
     * One wrapper row per original child, in layout order. Each row's last child is the action
     * view itself.
     */
    private final List<View> itemRows = new ArrayList<>();
    private boolean opened;
    private boolean closedOnTouchOutside;

    public FloatingActionMenu(Context context) {
        this(context, null);
    }

    public FloatingActionMenu(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public FloatingActionMenu(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setOrientation(VERTICAL);
        setGravity(Gravity.END | Gravity.BOTTOM);
        menuButton = new FloatingActionButton(context);
        menuButton.setImageResource(R.drawable.ic_plus);
        // Until a caller sets its own listener, the menu button opens and closes the menu.
        menuButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // toggle picks close or open from opened, and the menu icon's rotation follows.
                toggle(true);
            }
        });
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        List<View> items = new ArrayList<>();
        // The children are copied to a list first, because removeAllViews below would otherwise
        // empty the set being read.
        for (int i = 0; i < getChildCount(); i++) {
            items.add(getChildAt(i));
        }
        removeAllViews();
        int margin = dp(8);
        for (View item : items) {
            LinearLayout row = new LinearLayout(getContext());
            row.setOrientation(HORIZONTAL);
            row.setGravity(Gravity.CENTER_VERTICAL | Gravity.END);
            // Only a FloatingActionButton supplies a label. Any other view, or a button with an
            // empty description, gets a row with no label.
            CharSequence label = item instanceof FloatingActionButton ? ((FloatingActionButton) item).getLabelText() : null;
            if (!TextUtils.isEmpty(label)) {
                row.addView(createLabel(label));
            }
            LayoutParams itemParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            // The left margin puts a gap between the label and the button.
            itemParams.leftMargin = margin;
            row.addView(item, itemParams);
            // A hidden button hides its label as well.
            row.setVisibility(GONE);
            LayoutParams rowParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            rowParams.bottomMargin = margin;
            addView(row, rowParams);
            itemRows.add(row);
        }
        // Added last, so in this vertical layout the menu button sits below all the rows.
        addView(menuButton, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
    }

    private TextView createLabel(CharSequence text) {
        TextView label = new TextView(getContext());
        label.setText(text);
        label.setTextColor(Color.WHITE);
        label.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        label.setPadding(dp(8), dp(4), dp(8), dp(4));
        GradientDrawable background = new GradientDrawable();
        // The colour is a mostly opaque dark grey in ARGB form, with the alpha 0xCC, and the label
        // text is white on top of it.
        background.setColor(0xCC333333);
        background.setCornerRadius(dp(3));
        label.setBackground(background);
        return label;
    }

    public void setOnMenuButtonClickListener(OnClickListener clickListener) {
        // This replaces the default listener, so the menu no longer opens on its own. The caller's
        // listener must call toggle, open or close itself.
        menuButton.setOnClickListener(clickListener);
    }

    public void setClosedOnTouchOutside(boolean close) {
        // Read by onTouchEvent. While this is false, touches on the layout are handled as usual.
        closedOnTouchOutside = close;
    }

    public void toggle(boolean animate) {
        if (opened) {
            close(animate);
        } else {
            open(animate);
        }
    }

    public void open(boolean animate) {
        opened = true;
        for (View row : itemRows) {
            // Rows whose button was hidden by the caller stay hidden.
            View item = ((LinearLayout) row).getChildAt(((LinearLayout) row).getChildCount() - 1);
            if (item.getVisibility() == GONE) continue;
            row.setVisibility(VISIBLE);
            if (animate) {
                // The row starts fully transparent and fades in over ANIMATION_DURATION
                // milliseconds.
                row.setAlpha(0f);
                row.animate().alpha(1f).setDuration(ANIMATION_DURATION).start();
            }
        }
        // Open turns the menu icon to 45 degrees and close turns it back to 0, animated or set at
        // once.
        rotateMenuIcon(45f, animate);
    }

    public void close(boolean animate) {
        opened = false;
        for (View row : itemRows) {
            // A fade-in that is still running is cancelled and alpha is reset to 1. Otherwise a
            // later open without animation could show a row that is only partly visible.
            row.animate().cancel();
            row.setAlpha(1f);
            row.setVisibility(GONE);
        }
        rotateMenuIcon(0f, animate);
    }

    private void rotateMenuIcon(float rotation, boolean animate) {
        if (animate) {
            // animate() starts from the icon's current rotation, so a toggle in the middle of a
            // turn continues from where the icon is.
            menuButton.animate().rotation(rotation).setDuration(ANIMATION_DURATION).start();
        } else {
            menuButton.setRotation(rotation);
        }
    }

    public void showMenuButton(boolean animate) {
        menuButton.setVisibility(VISIBLE);
        if (animate) {
            menuButton.setScaleX(0f);
            menuButton.setScaleY(0f);
            menuButton.animate().scaleX(1f).scaleY(1f).setDuration(ANIMATION_DURATION).start();
        }
    }

    /**
     * Hides the menu button; an open menu is closed first.
     */
    public void hideMenuButton(boolean animate) {
        // The rows are hidden at once, with no fade, even when the button itself shrinks away with
        // an animation.
        close(false);
        if (animate) {
            menuButton.animate().scaleX(0f).scaleY(0f).setDuration(ANIMATION_DURATION)
                    .withEndAction(new Runnable() {
                        @Override
                        public void run() {
                            // The button is made INVISIBLE only after it has shrunk to zero, so
                            // the shrink stays visible. INVISIBLE keeps its space in the layout.
                            menuButton.setVisibility(INVISIBLE);
                        }
                    }).start();
        } else {
            menuButton.setVisibility(INVISIBLE);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // A touch on the menu but off its buttons closes an open menu.
        if (closedOnTouchOutside && opened) {
            if (event.getAction() == MotionEvent.ACTION_DOWN) {
                close(true);
            }
            // All events of the gesture are consumed, but only ACTION_DOWN closes the menu. This
            // stops the later move and up events from reaching views behind.
            return true;
        }
        return super.onTouchEvent(event);
    }

    private int dp(int value) {
        return (int) (value * getResources().getDisplayMetrics().density);
    }
}
