/*
 * Shows a ViewPager whose pages are built from a JSON array, with one child fragment per array
 * element, and tracks which page is selected. A subclass supplies a BaseViewPagerAdapter through
 * setViewPagerAdapter and a view holder extending BaseViewPagerFragmentVH that locates the pager
 * by id. The adapter can be set before or after the view exists; onFragmentViewHolderCreated
 * re-attaches it once the view holder is there. The selected index is updated by onPageSelected,
 * written to the saved-state bundle, read back on restore, and reapplied each time the adapter is
 * set.
 */
package series.test.online.com.onlinetestseries;

import android.os.Bundle;
import android.view.View;

import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.viewpager.widget.ViewPager;

import java.util.Random;

import org.json.JSONArray;

public abstract class BaseViewPagerFragment extends BaseMaterialFragment implements ViewPager.OnPageChangeListener{

    private static final String SELECTED_PAGE_INDEX="selected_page_index";
    /**
     * Last page reported to onPageSelected or read from the bundle; setCurrentPage moves the pager
     * back to it.
     */
    private int selectedPageIndex;
    /**
     * May be set while no view holder exists; it is then only stored and gets attached in
     * onFragmentViewHolderCreated.
     */
    private BaseViewPagerAdapter mPagerAdapter;
    private static final String KEY_VIEWPAGER_ID = "viewPagerRandomId";


    public int getSelectedPageIndex() {
        return selectedPageIndex;
    }

    public void seSelectedPageIndex(int selectedPageIndex) {
        this.selectedPageIndex = selectedPageIndex;
    }

    public BaseViewPagerAdapter getPagerAdapter() {
        return mPagerAdapter;
    }

    /**
     * Page count equals the JSON array length, and is 0 while no array has been given.
     */
    public abstract class BaseViewPagerAdapter extends FragmentStatePagerAdapter{

        private JSONArray jsonArray;
        protected BaseViewPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        public void setJsonArray(JSONArray jsonArray){
            this.jsonArray = jsonArray;
            // Makes the pager query getCount again, so a new array changes the pages shown.
            notifyDataSetChanged();
        }

        /**
         * Final, so every page is flagged as a child fragment; subclasses build pages only through
         * getFragment.
         */
        @Override
        public final BaseMaterialFragment getItem(int position) {
            BaseMaterialFragment baseMaterialFragment = getFragment(position);
            baseMaterialFragment.setChildFragment(true);
            return baseMaterialFragment;
        }

        @Override
        public int getCount() {
            return jsonArray != null ? jsonArray.length() : 0;
        }

        public Object getItemObject(int position){
            // Yields null when there is no array, when position is at or past the count, or when
            // that element is not a JSON object.
            return jsonArray != null && position < getCount() ? jsonArray.optJSONObject(position) : null;
        }

        protected abstract BaseMaterialFragment getFragment(int position);
    }

    /**
     * Used as the ViewPager's view id, drawn once per instance from 0 to Integer.MAX_VALUE - 1.
     */
    private int randomId;


    public BaseViewPagerFragment(){
        randomId = new Random().nextInt(Integer.MAX_VALUE);
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }


    @Override
    public void onFragmentViewHolderCreated(BaseFragmentViewHolder fragmentViewHolder, @Nullable Bundle savedInstanceState) {
        super.onFragmentViewHolderCreated(fragmentViewHolder, savedInstanceState);
        ((BaseViewPagerFragmentVH) fragmentViewHolder).setRandomId(randomId);
        // Attaches any adapter stored earlier to the freshly created pager and jumps to
        // selectedPageIndex.
        setViewPagerAdapter(mPagerAdapter);

    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {
        this.selectedPageIndex = position;
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    @Override
    public void onSaveInstanceState(BaseFragmentViewHolder fragmentViewHolder, Bundle bundle) {
        // Both values are written, but onRestoreInstanceState reads back only the page index.
        bundle.putInt(SELECTED_PAGE_INDEX,selectedPageIndex);
        bundle.putInt(KEY_VIEWPAGER_ID,randomId);
    }

    @Override
    protected void onRestoreInstanceState(BaseFragmentViewHolder fragmentViewHolder, Bundle bundle) {
        // A null bundle keeps the current index; a bundle without the key gives page 0.
        if (bundle != null)
            selectedPageIndex = bundle.getInt(SELECTED_PAGE_INDEX,0);
        setCurrentPage(selectedPageIndex,false);

    }


    protected void setCurrentPage(int position,boolean smoothScroll){
        BaseViewPagerFragmentVH baseViewPagerFragmentVH = getFragmentViewHolder();
        if (baseViewPagerFragmentVH != null){
            // Does nothing without an adapter; the bound checked is selectedPageIndex, so with 3
            // pages an index of 3 makes the call a no-op.
            if (mPagerAdapter != null && selectedPageIndex < mPagerAdapter.getCount()) {
                baseViewPagerFragmentVH.getViewPager().setCurrentItem(position,smoothScroll);
            }
        }

    }

    protected void setViewPagerAdapter(BaseViewPagerAdapter pagerAdapter){
        mPagerAdapter = pagerAdapter;
        // The pager is updated only once the view exists; passing null stores null and detaches
        // any adapter from the pager.
        if (getFragmentViewHolder() != null)
            getFragmentViewHolder().getViewPager().setAdapter(pagerAdapter);
        setCurrentPage(selectedPageIndex, false);
    }

    public abstract static class BaseViewPagerFragmentVH extends BaseFragmentViewHolder {

        private ViewPager viewPager;

        public BaseViewPagerFragmentVH(View view,int viewId) {
            super(view);
            viewPager = (ViewPager) getViewById(viewId);
            // Fails at construction when the layout has no view with viewId, rather than later on
            // first pager use.
            if (viewPager == null) throw new NullPointerException("ViewPager not found for Input ID "+viewId);
        }

        public void setRandomId(int id){
            // Replaces the layout's id on the pager with the per-instance random id.
            viewPager.setId(id);
        }

        public ViewPager getViewPager(){
            return viewPager;
        }

        public void setCurrentItem(int position){
            if (viewPager != null)
                viewPager.setCurrentItem(position);
        }
    }

    @Override
    public BaseViewPagerFragmentVH getFragmentViewHolder() {
        return (BaseViewPagerFragmentVH) super.getFragmentViewHolder();
    }

    @Override
    public void onDestroyFragmentViewHolder(BaseFragmentViewHolder fragmentViewHolder) {
        super.onDestroyFragmentViewHolder(fragmentViewHolder);

    }

}
