/*
 * Builds the question palette dialog from a TestData. setData picks the section map in use and
 * keeps, in map order, the keys of the sections that have questions. SectionsPagerAdapter turns
 * each kept key into a tab and an AllQuestionsListFragment page. The adapter reads sectionKeys,
 * sections, testData and callback only when the pager asks for a count, a title or a page, so
 * setData and setCallback have to run before the pages are built. The up arrow dismisses the
 * dialog.
 */
package series.test.online.com.onlinetestseries;

import android.os.Bundle;
import android.view.View;

import androidx.fragment.app.FragmentManager;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

import series.test.online.com.onlinetestseries.fragmentinterface.AllQuestionCallback;
import series.test.online.com.onlinetestseries.model.SectionData;
import series.test.online.com.onlinetestseries.model.TestData;

/**
 * The question palette of a running test, shown as a dialog: one tab per section, each an
 * AllQuestionsListFragment listing that section's questions by status. The chosen question, or
 * leaving the list, goes straight to the callback, which closes this dialog.
 */
public class AllQuestionsPagerFragment extends BaseTabsViewPageFragment {

    /**
     * Handed unchanged to every page as it is built; a page keeps the callback it was given.
     */
    private AllQuestionCallback callback;
    private TestData testData;
    private LinkedHashMap<String, SectionData> sections;
    private final List<String> sectionKeys = new ArrayList<>();

    public void setCallback(AllQuestionCallback callback) {
        this.callback = callback;
    }

    /**
     * Sections without questions get no tab. Once extra questions are attempted the extra section
     * map is used, as on the test screen.
     */
    public void setData(TestData testData) {
        this.testData = testData;
        sections = testData.isExtraQueAttempted() ? testData.getSectionsExtra() : testData.getSections();
        // Cleared first, so a second call replaces the tabs instead of adding to them.
        sectionKeys.clear();
        // A null map leaves no keys, so the pager shows no tabs and getFragment is never reached.
        if (sections != null) {
            for (String key : sections.keySet()) {
                if (sections.get(key).getQuestions() != null && sections.get(key).getQuestions().size() > 0) {
                    sectionKeys.add(key);
                }
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null && getArguments().containsKey("selected_test_name")) {
            setTitle(getArguments().getString("selected_test_name"));
        }
        // The child fragment manager ties the section pages to this dialog's lifecycle.
        setViewPagerAdapter(new SectionsPagerAdapter(getChildFragmentManager()));
    }

    @Override
    public AllQuestionsPagerViewHolder createFragmentViewHolder(View view) {
        return new AllQuestionsPagerViewHolder(view);
    }

    @Override
    public int getFragmentLayout() {
        return R.layout.layout_all_questions_pager;
    }

    /**
     * The toolbar's up arrow closes the palette instead of leaving the test.
     */
    @Override
    public boolean onPopBackStack() {
        dismiss();
        return true;
    }

    @Override
    protected boolean isShowOverFlowMenu() {
        return false;
    }

    class SectionsPagerAdapter extends BaseTabsViewPagerAdapter {

        SectionsPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        protected BaseMaterialFragment getFragment(int position) {
            AllQuestionsListFragment allQuestionsListFragment = new AllQuestionsListFragment();
            Bundle bundle = new Bundle();
            // The section and the test's selected language travel in the arguments; the callback
            // can't, so it is set directly on the page.
            bundle.putSerializable("testmodel", sections.get(sectionKeys.get(position)));
            bundle.putString("mSelectedLanguage", testData.getSelectedLang());
            // The index sent is the tab position, which counts only sections with questions. With
            // A (5 questions), B (none) and C (3), the keys are [A, C] and C goes out as 1, not 2.
            bundle.putInt("SECTION_INDEX_EXTRA", position);
            allQuestionsListFragment.setArguments(bundle);
            allQuestionsListFragment.setCallback(callback);
            return allQuestionsListFragment;
        }

        @Override
        public int getCount() {
            return sectionKeys.size();
        }

        @Override
        public CharSequence getPageTitle(int position) {
            // The tab label is the section's map key itself.
            return sectionKeys.get(position);
        }
    }

    public static class AllQuestionsPagerViewHolder extends BaseTabsViewPagerFragmentVH {

        public AllQuestionsPagerViewHolder(View view) {
            super(view, R.id.viewpager, R.id.sliding_tabs);
        }
    }
}
