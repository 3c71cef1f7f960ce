/*
 * Full-screen tour screen showing pages from TourPagerAdapter in a ViewPager with a
 * CirclePageIndicator of dots. onCreate applies a no-action-bar fullscreen style and builds the
 * adapter from the child fragment manager. The view holder then attaches that adapter to the
 * pager, and the pager to the indicator. Going back dismisses the screen.
 */
package series.test.online.com.onlinetestseries;

import android.os.Bundle;
import android.view.View;

import androidx.annotation.Nullable;
import androidx.viewpager.widget.ViewPager;

import series.test.online.com.onlinetestseries.adapter.TourPagerAdapter;
import series.test.online.com.onlinetestseries.utils.CirclePageIndicator;

public class TakeATourFragment extends BaseMaterialFragment{

    public TakeATourFragment() {
        // The title is set in the constructor, so newInstance and any direct construction both get
        // it.
        setTitle("Take Tour");
    }
    public static TakeATourFragment newInstance(){
        TakeATourFragment takeATourFragment = new TakeATourFragment();
        return takeATourFragment;
    }

    @Override
    protected boolean isShowOverFlowMenu() {
        return false;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(0, android.R.style.Theme_DeviceDefault_Light_NoActionBar_Fullscreen);
        // The adapter must exist before TakeTourViewHolder is built, because the holder's
        // constructor hands this field to the pager. The child fragment manager is used because
        // the pages are fragments nested in this one.
        tourPagerAdapter = new TourPagerAdapter(getChildFragmentManager());
    }

    @Override
    public BaseFragmentViewHolder createFragmentViewHolder(View rootView) {
        return new TakeTourViewHolder(rootView);
    }

    @Override
    public void onFragmentViewHolderCreated(BaseFragmentViewHolder fragmentViewHolder, @Nullable Bundle savedInstanceState) {
        super.onFragmentViewHolderCreated(fragmentViewHolder, savedInstanceState);
    }

    @Override
    public boolean onPopBackStack() {
        // Back navigation closes the whole tour instead of stepping back through the pages.
        dismiss();
        return false;
    }

    @Override
    public int getFragmentLayout() {
        return R.layout.take_tour;
    }

    @Override
    protected void onRestoreInstanceState(BaseFragmentViewHolder fragmentViewHolder, Bundle savedInstanceState) {

    }

    @Override
    public void onSaveInstanceState(BaseFragmentViewHolder fragmentViewHolder, Bundle outState) {

    }

    /**
     * Built in onCreate and read by the view holder; stays null until onCreate runs.
     */
    TourPagerAdapter tourPagerAdapter;

    public class TakeTourViewHolder extends BaseFragmentViewHolder{

        CirclePageIndicator indicator;
        ViewPager viewPager;

        public TakeTourViewHolder(View rootView) {
            super(rootView);
            viewPager = (ViewPager) getViewById(R.id.viewpager);
            viewPager.setOffscreenPageLimit(0);
            viewPager.setAdapter(tourPagerAdapter);
            indicator = (CirclePageIndicator) getViewById(R.id.indicator);
            // The indicator is bound only after the pager has its adapter, so it can read the page
            // count.
            indicator.setViewPager(viewPager);
        }
    }
}
