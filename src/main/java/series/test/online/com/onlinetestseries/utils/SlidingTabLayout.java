/*
 * Owns a single TabStrip child that holds one view per adapter page and paints the indicator.
 * setViewPager registers an internal page listener and builds the tabs, and populateTabStrip moves
 * a DataSetObserver to whichever adapter the pager holds, so a data change rebuilds them. Pager
 * events update the strip's position and offset and scroll this view to keep the current tab in
 * sight, then go on to the outside listener. The tab layout and even distribution are read only
 * while tabs are built, so set them before setViewPager.
 */
package series.test.online.com.onlinetestseries.utils;

import android.content.Context;
import android.database.DataSetObserver;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

/**
 * A scrollable strip with one tab per page title of a ViewPager. Tapping a tab selects its page,
 * and an indicator under the tabs follows the pager while it scrolls. The tabs are rebuilt when
 * the pager's adapter changes its data.
 */
public class SlidingTabLayout extends HorizontalScrollView {

    /**
     * Gives the indicator colour for the tab at a position.
     */
    public interface TabColorizer {
        int getIndicatorColor(int position);
    }

    private static final int TITLE_OFFSET_DIPS = 24;
    private static final int TAB_VIEW_PADDING_DIPS = 16;
    private static final int TAB_VIEW_TEXT_SIZE_SP = 12;

    private final int titleOffset;
    /**
     * Zero means no custom layout; createDefaultTabView is used instead.
     */
    private int tabViewLayoutId;
    private int tabViewTextViewId;
    private boolean distributeEvenly;

    private ViewPager viewPager;
    /**
     * The adapter the observer is registered with, kept so it can be unregistered when the pager's
     * adapter changes or the pager is removed.
     */
    private PagerAdapter observedAdapter;
    private ViewPager.OnPageChangeListener viewPagerPageChangeListener;
    /**
     * A single instance, so setViewPager can remove this same object from an old pager.
     */
    private final InternalViewPagerListener internalListener = new InternalViewPagerListener();
    private final DataSetObserver adapterObserver = new DataSetObserver() {
        @Override
        public void onChanged() {
            populateTabStrip();
        }
    };

    private final TabStrip tabStrip;

    public SlidingTabLayout(Context context) {
        this(context, null);
    }

    public SlidingTabLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SlidingTabLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        setHorizontalScrollBarEnabled(false);
        // Stretches the strip to this view's width when the tabs are narrower, which lets even
        // distribution fill the row.
        setFillViewport(true);
        titleOffset = (int) (TITLE_OFFSET_DIPS * getResources().getDisplayMetrics().density);
        tabStrip = new TabStrip(context);
        addView(tabStrip, LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
    }

    public void setCustomTabColorizer(TabColorizer tabColorizer) {
        tabStrip.setCustomTabColorizer(tabColorizer);
    }

    public void setDistributeEvenly(boolean distributeEvenly) {
        this.distributeEvenly = distributeEvenly;
    }

    /**
     * Colours used in turn for the indicator of each tab, unless a TabColorizer is set.
     */
    public void setSelectedIndicatorColors(int... colors) {
        tabStrip.setSelectedIndicatorColors(colors);
    }

    /**
     * The page change listener of the pager is taken by this layout; this one is told of every
     * event it gets.
     */
    public void setOnPageChangeListener(ViewPager.OnPageChangeListener listener) {
        viewPagerPageChangeListener = listener;
    }

    /**
     * Each tab is inflated from layoutResId, and its title goes into the TextView textViewId.
     */
    public void setCustomTabView(int layoutResId, int textViewId) {
        tabViewLayoutId = layoutResId;
        tabViewTextViewId = textViewId;
    }

    public void setViewPager(ViewPager viewPager) {
        // Detaches from the previous pager first, so its scrolling no longer moves this strip.
        if (this.viewPager != null) {
            this.viewPager.removeOnPageChangeListener(internalListener);
        }
        this.viewPager = viewPager;
        if (viewPager != null) {
            viewPager.addOnPageChangeListener(internalListener);
        }
        // Runs even with a null pager, which clears the tabs and unregisters the adapter observer.
        populateTabStrip();
    }

    /**
     * Used for each tab when no custom layout is set; subclasses may override it to change the
     * default look.
     */
    protected TextView createDefaultTabView(Context context) {
        TextView textView = new TextView(context);
        textView.setGravity(Gravity.CENTER);
        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, TAB_VIEW_TEXT_SIZE_SP);
        textView.setTypeface(Typeface.DEFAULT_BOLD);
        textView.setAllCaps(true);
        textView.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        int padding = (int) (TAB_VIEW_PADDING_DIPS * getResources().getDisplayMetrics().density);
        textView.setPadding(padding, padding, padding, padding);
        return textView;
    }

    private void populateTabStrip() {
        // Clears the old tabs first, so each call rebuilds the strip fully from the adapter.
        tabStrip.removeAllViews();
        PagerAdapter adapter = viewPager != null ? viewPager.getAdapter() : null;
        // The observer follows the adapter the pager holds now, so later data changes rebuild
        // the tabs.
        if (observedAdapter != adapter) {
            if (observedAdapter != null) observedAdapter.unregisterDataSetObserver(adapterObserver);
            observedAdapter = adapter;
            if (adapter != null) adapter.registerDataSetObserver(adapterObserver);
        }
        if (adapter == null) return;

        for (int i = 0; i < adapter.getCount(); i++) {
            View tabView = null;
            TextView tabTitleView = null;
            // If the custom layout lacks textViewId, the title view stays null here, and the root
            // serves only if it is a TextView; otherwise the tab shows no title.
            if (tabViewLayoutId != 0) {
                tabView = LayoutInflater.from(getContext()).inflate(tabViewLayoutId, tabStrip, false);
                tabTitleView = tabView.findViewById(tabViewTextViewId);
            }
            if (tabView == null) {
                tabView = createDefaultTabView(getContext());
            }
            if (tabTitleView == null && tabView instanceof TextView) {
                tabTitleView = (TextView) tabView;
            }
            // Zero width with equal weights splits the strip evenly, e.g. three tabs across a
            // 900px strip get 300px each; the cast needs LinearLayout params, which inflating with
            // tabStrip as parent and the default view both give.
            if (distributeEvenly) {
                LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) tabView.getLayoutParams();
                lp.width = 0;
                lp.weight = 1;
            }
            if (tabTitleView != null) {
                tabTitleView.setText(adapter.getPageTitle(i));
            }
            final int position = i;
            tabView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    viewPager.setCurrentItem(position);
                }
            });
            tabView.setSelected(i == viewPager.getCurrentItem());
            tabStrip.addView(tabView);
        }
        // Resets the indicator to the current page with no offset after the rebuild.
        tabStrip.onViewPagerPageChanged(viewPager.getCurrentItem(), 0f);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (viewPager != null) {
            scrollToTab(viewPager.getCurrentItem(), 0);
        }
    }

    /**
     * Scrolls so the tab's left edge plus positionOffset lands at the view's left, less
     * titleOffset except for the first tab at rest; e.g. left 400, offset 50 and titleOffset 48
     * scroll to 402. Out-of-range indexes do nothing.
     */
    private void scrollToTab(int tabIndex, int positionOffset) {
        final int tabStripChildCount = tabStrip.getChildCount();
        if (tabStripChildCount == 0 || tabIndex < 0 || tabIndex >= tabStripChildCount) {
            return;
        }
        View selectedChild = tabStrip.getChildAt(tabIndex);
        if (selectedChild != null) {
            int targetScrollX = selectedChild.getLeft() + positionOffset;
            if (tabIndex > 0 || positionOffset > 0) {
                // Keeps part of the previous tab in sight.
                targetScrollX -= titleOffset;
            }
            scrollTo(targetScrollX, 0);
        }
    }

    /**
     * Sits between the pager and the outside listener: keeps the strip and the scroll position in
     * step, then forwards each event.
     */
    private class InternalViewPagerListener implements ViewPager.OnPageChangeListener {
        /**
         * The pager's last scroll state, used to tell a settled selection from one made mid-swipe.
         */
        private int scrollState;

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            int tabStripChildCount = tabStrip.getChildCount();
            if (tabStripChildCount == 0 || position < 0 || position >= tabStripChildCount) {
                return;
            }
            tabStrip.onViewPagerPageChanged(position, positionOffset);
            View selectedTitle = tabStrip.getChildAt(position);
            // Scrolls by the share of the current tab already swiped; e.g. offset 0.5 on a 200px
            // tab adds 100px.
            int extraOffset = selectedTitle != null ? (int) (positionOffset * selectedTitle.getWidth()) : 0;
            scrollToTab(position, extraOffset);
            if (viewPagerPageChangeListener != null) {
                viewPagerPageChangeListener.onPageScrolled(position, positionOffset, positionOffsetPixels);
            }
        }

        @Override
        public void onPageScrollStateChanged(int state) {
            scrollState = state;
            if (viewPagerPageChangeListener != null) {
                viewPagerPageChangeListener.onPageScrollStateChanged(state);
            }
        }

        @Override
        public void onPageSelected(int position) {
            // During a drag or settle, onPageScrolled already moves the indicator and scroll, so
            // only a selection made while idle repositions them here.
            if (scrollState == ViewPager.SCROLL_STATE_IDLE) {
                tabStrip.onViewPagerPageChanged(position, 0f);
                scrollToTab(position, 0);
            }
            // Sets every tab's selected flag, so only the tab at position stays selected.
            for (int i = 0; i < tabStrip.getChildCount(); i++) {
                tabStrip.getChildAt(i).setSelected(position == i);
            }
            if (viewPagerPageChangeListener != null) {
                viewPagerPageChangeListener.onPageSelected(position);
            }
        }
    }

    /**
     * The row of tabs; it draws the indicator under the selected tab, sliding towards the next
     * one while the pager scrolls.
     */
    private static class TabStrip extends LinearLayout {
        private static final int INDICATOR_THICKNESS_DIPS = 3;
        private static final int DEFAULT_INDICATOR_COLOR = 0xFFFFFFFF;

        private final int indicatorThickness;
        private final Paint indicatorPaint = new Paint();
        private int[] indicatorColors = {DEFAULT_INDICATOR_COLOR};
        private TabColorizer customTabColorizer;
        /**
         * Set together by onViewPagerPageChanged; the offset is the fraction, from 0 up to 1, of
         * the way to the next tab.
         */
        private int selectedPosition;
        private float selectionOffset;

        TabStrip(Context context) {
            super(context);
            // A LinearLayout skips onDraw by default; this turns drawing on so the indicator is
            // painted.
            setWillNotDraw(false);
            indicatorThickness = (int) (INDICATOR_THICKNESS_DIPS * getResources().getDisplayMetrics().density);
        }

        void setCustomTabColorizer(TabColorizer customTabColorizer) {
            this.customTabColorizer = customTabColorizer;
            invalidate();
        }

        void setSelectedIndicatorColors(int... colors) {
            // Clears any colorizer, so whichever of the two setters ran last decides the colours.
            customTabColorizer = null;
            indicatorColors = colors;
            invalidate();
        }

        void onViewPagerPageChanged(int position, float positionOffset) {
            selectedPosition = position;
            selectionOffset = positionOffset;
            invalidate();
        }

        private int getIndicatorColor(int position) {
            if (customTabColorizer != null) {
                return customTabColorizer.getIndicatorColor(position);
            }
            // Colours cycle by position, e.g. with two colours tab 3 uses the second (3 % 2 = 1).
            return indicatorColors[position % indicatorColors.length];
        }

        @Override
        protected void onDraw(Canvas canvas) {
            final int childCount = getChildCount();
            // Nothing is drawn before any tab exists or while the selected index is past the last
            // tab.
            if (childCount == 0 || selectedPosition >= childCount) {
                return;
            }
            View selectedTitle = getChildAt(selectedPosition);
            int left = selectedTitle.getLeft();
            int right = selectedTitle.getRight();
            int color = getIndicatorColor(selectedPosition);

            // Mid-swipe, the edges and the colour move linearly toward the next tab; e.g. offset
            // 0.25 between tabs spanning 0-200 and 200-400 gives an indicator from 50 to 250.
            if (selectionOffset > 0f && selectedPosition < childCount - 1) {
                int nextColor = getIndicatorColor(selectedPosition + 1);
                if (color != nextColor) {
                    color = blendColors(nextColor, color, selectionOffset);
                }
                View nextTitle = getChildAt(selectedPosition + 1);
                left = (int) (selectionOffset * nextTitle.getLeft() + (1.0f - selectionOffset) * left);
                right = (int) (selectionOffset * nextTitle.getRight() + (1.0f - selectionOffset) * right);
            }

            indicatorPaint.setColor(color);
            canvas.drawRect(left, getHeight() - indicatorThickness, right, getHeight(), indicatorPaint);
        }

        /**
         * Mixes two colours channel by channel; ratio 1 gives color1, 0 gives color2.
         */
        private static int blendColors(int color1, int color2, float ratio) {
            // Alpha is read with >>> so the sign bit of an opaque colour gives 255, not a negative
            // value; e.g. white blended into black at ratio 0.5 gives channels of (int)(255 * 0.5)
            // = 127 with alpha 255.
            final float inverseRation = 1f - ratio;
            int a = (int) ((color1 >>> 24) * ratio + (color2 >>> 24) * inverseRation);
            int r = (int) (((color1 >> 16) & 0xFF) * ratio + ((color2 >> 16) & 0xFF) * inverseRation);
            int g = (int) (((color1 >> 8) & 0xFF) * ratio + ((color2 >> 8) & 0xFF) * inverseRation);
            int b = (int) ((color1 & 0xFF) * ratio + (color2 & 0xFF) * inverseRation);
            return (a << 24) | (r << 16) | (g << 8) | b;
        }
    }
}
