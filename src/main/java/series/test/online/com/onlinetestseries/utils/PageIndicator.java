/*
 * Contract for a page indicator that binds to a ViewPager, optionally at a start page, and passes
 * page-change events to another listener.
 */
package series.test.online.com.onlinetestseries.utils;

import androidx.viewpager.widget.ViewPager;

public interface PageIndicator extends ViewPager.OnPageChangeListener {
    void setViewPager(ViewPager view);

    void setViewPager(ViewPager view, int initialPosition);

    void setCurrentItem(int item);

    void setOnPageChangeListener(ViewPager.OnPageChangeListener listener);

    void notifyDataSetChanged();
}
