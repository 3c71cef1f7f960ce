/*
 * Adds a sliding tab strip on top of the pager fragment. Its holder finds and styles the
 * SlidingTabLayout, and resetPagerAndListener binds the strip to the pager, makes this fragment
 * the page change listener and applies the even distribution flag. That flag is saved with the
 * subclass state and read back on restore. The strip is bound again when the holder is created,
 * when an adapter is set, when the flag changes and when an adapter gets new JSON data.
 */
package series.test.online.com.onlinetestseries;

import android.os.Bundle;
import android.view.View;

import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentManager;
import androidx.viewpager.widget.ViewPager;

import org.json.JSONArray;

import series.test.online.com.onlinetestseries.utils.SlidingTabLayout;

public abstract class BaseTabsViewPageFragment extends BaseViewPagerFragment {
    private static final String TABS_DISTRIBUTE_STATE = "TABS_DISTRIBUTE_STATE";

    /**
     * Passed to the tab strip on every rebind; false until set or restored.
     */
    private boolean tabsDistributeEvenly;

    /**
     * The holder from createFragmentViewHolder must be a BaseTabsViewPagerFragmentVH, or this cast
     * throws.
     */
    @Override
    public void onFragmentViewHolderCreated(
            BaseMaterialFragment.BaseFragmentViewHolder fragmentViewHolder, @Nullable Bundle savedInstanceState) {
        super.onFragmentViewHolderCreated(fragmentViewHolder, savedInstanceState);
        ((BaseTabsViewPagerFragmentVH) fragmentViewHolder).resetPagerAndListener(this, tabsDistributeEvenly);
    }

    
    @Override
    public void onSaveInstanceState(BaseMaterialFragment.BaseFragmentViewHolder fragmentViewHolder, Bundle outState) {
        // The base class saves its own values first; the tab flag is added after them.
        super.onSaveInstanceState(fragmentViewHolder, outState);
        outState.putBoolean(TABS_DISTRIBUTE_STATE, tabsDistributeEvenly);
    }

    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        super.onPageScrolled(position, positionOffset, positionOffsetPixels);
    }

    public void onPageSelected(int position) {
        super.onPageSelected(position);
    }

    public void onPageScrollStateChanged(int state) {
        super.onPageScrollStateChanged(state);
    }

    /**
     * The bundle holds saved state despite its parameter name; null leaves the flag unchanged.
     */
    @Override
    protected void onRestoreInstanceState(BaseMaterialFragment.BaseFragmentViewHolder fragmentViewHolder, Bundle outState) {
        super.onRestoreInstanceState(fragmentViewHolder, outState);
        if (outState != null) {
            tabsDistributeEvenly = outState.getBoolean(TABS_DISTRIBUTE_STATE, tabsDistributeEvenly);
        }
    }

    /**
     * Rebinding after the superclass sets the adapter lets the tabs match the new pages; errors
     * are printed and swallowed.
     */
    protected void setViewPagerAdapter(BaseViewPagerAdapter baseViewPagerAdapter) {
        super.setViewPagerAdapter(baseViewPagerAdapter);
        try {
            if (getFragmentViewHolder() != null) {
                getFragmentViewHolder().resetPagerAndListener(this, tabsDistributeEvenly);
            }
        }catch(Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Applied at once if the view exists; otherwise onFragmentViewHolderCreated applies it later.
     */
    public void setTabsDistributeEvenly(boolean tabsDistributeEvenly) {
        this.tabsDistributeEvenly = tabsDistributeEvenly;
        if (getFragmentViewHolder() != null) {
            getFragmentViewHolder().resetPagerAndListener(this, this.tabsDistributeEvenly);
        }
    }

    @Override
    public BaseTabsViewPagerFragmentVH getFragmentViewHolder() {
        return (BaseTabsViewPagerFragmentVH) super.getFragmentViewHolder();
    }

    /**
     * View holder used when the class is using {@link BaseTabsViewPageFragment} as super class
     */
    public static abstract class          BaseTabsViewPagerFragmentVH extends BaseViewPagerFragment.BaseViewPagerFragmentVH {
        public  SlidingTabLayout slidingTabLayout;

        /**
         * The tab layout id must exist in the root view, since styling it right away would
         * otherwise throw.
         */
        public BaseTabsViewPagerFragmentVH(View rootView, int viewPagerId, int tabLayoutId) {
            super(rootView, viewPagerId);
            this.slidingTabLayout = (SlidingTabLayout) getViewById(tabLayoutId);
            this.slidingTabLayout.setSelectedIndicatorColors(rootView.getContext().getResources().getColor(R.color.White));
            this.slidingTabLayout.setCustomTabView(R.layout.material_tab_indicator, android.R.id.text1);
        }

        public SlidingTabLayout getSlidingTabLayout() {
            return slidingTabLayout;
        }

        /**
         * Private, but the enclosing fragment and its inner adapter can still call it because they
         * are nested in the same outer class.
         */
        private void resetPagerAndListener(ViewPager.OnPageChangeListener onPageChangeListener, boolean isDistributeEvenly) {
            slidingTabLayout.setOnPageChangeListener(onPageChangeListener);
            slidingTabLayout.setDistributeEvenly(isDistributeEvenly);
            slidingTabLayout.setViewPager(getViewPager());
        }
    }

    /**
     * An inner, non-static class, so it can reach the outer fragment's holder and flag.
     */
    public abstract class BaseTabsViewPagerAdapter extends BaseViewPagerFragment.BaseViewPagerAdapter {

        FragmentManager fragmentManager = null;

        protected BaseTabsViewPagerAdapter(FragmentManager fm) {
            super(fm);
            this.fragmentManager = fm;
        }

        protected abstract BaseMaterialFragment getFragment(int pos);

        /**
         * After new data, the strip is rebound so its tabs follow the adapter's current contents.
         */
        @Override
        public void setJsonArray(JSONArray jsonArray) {
            super.setJsonArray(jsonArray);
            if (getFragmentViewHolder() != null)
                getFragmentViewHolder().resetPagerAndListener(BaseTabsViewPageFragment.this, tabsDistributeEvenly);
            }
    }
}
