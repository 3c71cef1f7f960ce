/*
 * Feeds the take-tour pager one TakeTourImageFragment per entry in the titles array, passing the
 * page position to TakeTourImageFragment.init. The page count follows the array length of seven
 * drawables.
 */
package series.test.online.com.onlinetestseries.adapter;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import series.test.online.com.onlinetestseries.R;
import series.test.online.com.onlinetestseries.TakeTourImageFragment;

public class TourPagerAdapter extends FragmentPagerAdapter {

    /**
     * Drawable ids, one per page; adding an entry adds a page.
     */
    public static Integer[] titles = {R.drawable.tour_first,
            R.drawable.tour_second,
            R.drawable.tour_third,
            R.drawable.tour_four,
            R.drawable.tour_five,
            R.drawable.tour_six,
            R.drawable.tour_seven};


    public TourPagerAdapter(FragmentManager fm) {
        super(fm);
    }

    @Override
    public int getCount() {
        return titles.length;
    }

    @Override
    public Fragment getItem(int position) {

        // Every position falls through to the same call, so pages differ only by the position
        // passed.
        switch (position) {
            case 0:
            case 1:
            default:
                return TakeTourImageFragment.init(position);
        }
    }

}
