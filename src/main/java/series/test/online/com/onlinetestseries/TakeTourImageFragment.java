/*
 * init stores the page position in the arguments. When the view holder is created, that position
 * indexes TourPagerAdapter.titles, whose entries are passed to setImageResource, and the image
 * goes into iv_tour_image. Arguments survive re-creation, so the page shows the same image after a
 * restore with nothing saved.
 */
package series.test.online.com.onlinetestseries;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import androidx.annotation.Nullable;

import series.test.online.com.onlinetestseries.adapter.TourPagerAdapter;

/**
 * One page of the tour: the tour image at its position in TourPagerAdapter.titles.
 */
public class TakeTourImageFragment extends BaseMaterialFragment {

    private static final String POSITION = "position";

    /**
     * Use this instead of the constructor. Example: init(2) shows the resource at
     * TourPagerAdapter.titles[2], and a position past the end of the array throws when the view is
     * built.
     */
    public static TakeTourImageFragment init(int position) {
        TakeTourImageFragment fragment = new TakeTourImageFragment();
        Bundle args = new Bundle();
        args.putInt(POSITION, position);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected boolean isShowOverFlowMenu() {
        return false;
    }

    @Override
    public int getFragmentLayout() {
        return R.layout.layout_take_tour_image;
    }

    @Override
    public BaseFragmentViewHolder createFragmentViewHolder(View rootView) {
        return new TakeTourImageViewHolder(rootView);
    }

    @Override
    public void onFragmentViewHolderCreated(BaseFragmentViewHolder fragmentViewHolder, @Nullable Bundle savedInstanceState) {
        // Read from the arguments rather than saved state, so the save and restore hooks can stay
        // empty.
        int position = getArguments().getInt(POSITION);
        ((TakeTourImageViewHolder) fragmentViewHolder).tourImage.setImageResource(TourPagerAdapter.titles[position]);
    }

    @Override
    protected void onRestoreInstanceState(BaseFragmentViewHolder fragmentViewHolder, Bundle savedInstanceState) {

    }

    @Override
    public void onSaveInstanceState(BaseFragmentViewHolder fragmentViewHolder, Bundle outState) {

    }

    public class TakeTourImageViewHolder extends BaseFragmentViewHolder {
        ImageView tourImage;

        public TakeTourImageViewHolder(View rootView) {
            super(rootView);
            // The cast assumes iv_tour_image is an ImageView in layout_take_tour_image.
            tourImage = (ImageView) getViewById(R.id.iv_tour_image);
        }
    }
}
