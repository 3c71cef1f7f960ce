/*
 * Shows a test's analysis as five tabs: score card, overview, performance, leaderboard and peer
 * comparison. onCreate reads the test and package identifiers from the arguments and sets the
 * title. The pager adapter then builds each tab's fragment with a bundle of those values, plus
 * "from" when present. onFragmentViewHolderCreated colours the tab strip once the views exist.
 */
package series.test.online.com.onlinetestseries;

import android.os.Bundle;
import android.view.View;

import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentManager;

import series.test.online.com.onlinetestseries.peercomparison.PeearComparisonFragment;
import series.test.online.com.onlinetestseries.utils.SlidingTabLayout;

public class TestAnalysisPagerFragment extends BaseTabsViewPageFragment {

    /**
     * getString returns null for a missing key, so onCreate can replace these "" defaults with
     * null; packageName starts as null anyway.
     */
    private String testId = "", testName = "", packageName, type = "", packageId = "";
    private SamplePagerAdapter pagerAdapter;


    public TestAnalysisPagerFragment() {
        // Tabs are sized by their titles rather than spread evenly across the strip.
        setTabsDistributeEvenly(false);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The child fragment manager nests the tab fragments inside this fragment.
        pagerAdapter = new SamplePagerAdapter(getChildFragmentManager());
        setViewPagerAdapter(pagerAdapter);

        if (getArguments() != null) {
            // Title and subtitle are set only when a test name is supplied; the identifiers below
            // are read regardless.
            if (getArguments().containsKey("selected_test_name")) {
                testName = getArguments().getString("selected_test_name");
                setTitle(testName);
                setSubTitle(getArguments().getString("package_name"));
            }
            testId = getArguments().getString("test_id");
            packageId = getArguments().getString("package_id");
            type = getArguments().getString("type");
            packageName = getArguments().getString("package_name");

        }
    }

    @Override
    public ExampleFragmentViewHolderFragment createFragmentViewHolder(View v) {
        return new ExampleFragmentViewHolderFragment(v);
    }

    @Override
    public void onFragmentViewHolderCreated(BaseFragmentViewHolder holder, @Nullable Bundle savedInstanceState) {
        super.onFragmentViewHolderCreated(holder, savedInstanceState);
        final ExampleFragmentViewHolderFragment fragmentViewHolder = (ExampleFragmentViewHolderFragment) getFragmentViewHolder();
        fragmentViewHolder.getSlidingTabLayout().setCustomTabColorizer(new SlidingTabLayout.TabColorizer() {
            @Override
            public int getIndicatorColor(int position) {
                // Every tab gets the same white indicator regardless of position.
                return getResources().getColor(R.color.White);
            }
        });
        fragmentViewHolder.getSlidingTabLayout().setBackgroundColor(getResources().getColor(R.color.theme_accent));
    }

    class SamplePagerAdapter extends BaseTabsViewPagerAdapter {

        SamplePagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public BaseMaterialFragment getFragment(int position) {
            BaseMaterialFragment baseMaterialFragment = null;
            if(position == 0){
                baseMaterialFragment = new TestScoreCardFragment();
            }else if(position == 1){
                baseMaterialFragment = new TestOverviewFragment();
            }else if(position ==2 ){
                baseMaterialFragment = new TestPerformanceFragment();
            }else if(position == 3){
                baseMaterialFragment = new LeaderBoardFragment();
            }else if(position == 4){
                baseMaterialFragment = new PeearComparisonFragment();
            }
            Bundle b = new Bundle();
            b.putString("test_id", testId);
            b.putString("test_name", testName);
            b.putString("package_id", packageId);
            b.putString("type", type);
            b.putString("package_name", packageName);
            // getArguments here is the outer pager fragment's, so an incoming "from" reaches every
            // tab.
            if (getArguments().containsKey("from")) {
                b.putString("from", getArguments().getString("from"));
            }
            baseMaterialFragment.setArguments(b);
            return baseMaterialFragment;
        }

        @Override
        public int getCount() {
            // Must match the number of branches in getFragment and getPageTitle.
            return 5;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            if (position == 0) {
                return "Scoreboard";
            } else if (position == 1) {
                return "Overview";
            } else if (position == 2) {
                return "Performance";
            } else if (position == 3) {
                return "Leaderboard";
            }else if (position == 4) {
                return "Peer Comparison";
            }
            // Reached only for positions outside 0 to 4, which getCount never requests.
            return "Accuracy";
        }
    }

    @Override
    public int getFragmentLayout() {
        return R.layout.material_fragment_view_pager;
    }

    public static class ExampleFragmentViewHolderFragment extends BaseTabsViewPagerFragmentVH {

        public ExampleFragmentViewHolderFragment(View v) {
            // Binds the pager and tab strip ids from material_fragment_view_pager, the layout
            // returned by getFragmentLayout.
            super(v, R.id.viewpager, R.id.sliding_tabs);
        }
    }

    /**
     * Nothing is restored here; the tab values come from the arguments again in onCreate.
     */
    @Override
    protected void onRestoreInstanceState(BaseFragmentViewHolder holder, Bundle savedInstanceState) {

    }

    @Override
    public void onSaveInstanceState(BaseFragmentViewHolder holder, Bundle outState) {

    }
}
