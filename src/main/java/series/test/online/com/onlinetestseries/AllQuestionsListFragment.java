/*
 * Lists the questions of one test section with a count for each status, and lets the user narrow
 * the list to answered, unattempted, review-later or skipped questions. onCreate reads the
 * section, the chosen language and the section index from the fragment arguments. Once the view
 * holder exists, an adapter over the whole section is installed and the count badges are filled.
 * Each filter check box rebuilds the adapter over a filtered question map, then becomes the only
 * checked and disabled box. Row taps and the cancel strip are passed to the AllQuestionCallback,
 * which must be set before either can fire.
 */
package series.test.online.com.onlinetestseries;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.LinkedHashMap;

import series.test.online.com.onlinetestseries.fragmentinterface.AllQuestionCallback;
import series.test.online.com.onlinetestseries.model.QuestionData;
import series.test.online.com.onlinetestseries.model.SectionData;

public class AllQuestionsListFragment extends BaseMaterialFragment {
    /**
     * Set in onAttach and cleared in onDetach; it is the adapter's context and decides whether
     * applyFilter may rebuild the list.
     */
    private FragmentActivity mActivity;
    SectionData parentSectionData;
    AllQuestionCallback callback;
    LinkedHashMap<String, QuestionData> tempDataLinkedHashMap = new LinkedHashMap<>();
    /**
     * Holds either the parent section itself (the first list and filter -1) or a new SectionData
     * with only the matching questions.
     */
    SectionData filteredSectionData = new SectionData();
    /**
     * Stays 0 when no arguments are given; it is sent back with every tapped question.
     */
    int sectionIndex = 0;
    AllQuestionsItemCustomAdapter adapter;
    String selectedLang = "";
    public void setCallback(AllQuestionCallback callback) {
        this.callback = callback;
    }

    @Override
    public AllQuestionViewholder getFragmentViewHolder() {
        return (AllQuestionViewholder) super.getFragmentViewHolder();
    }

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Each argument is optional, but the view setup reads parentSectionData, so callers are
        // expected to pass "testmodel".
        if(getArguments() != null) {
            if(getArguments().containsKey("testmodel")) {
                parentSectionData = (SectionData) getArguments().getSerializable("testmodel");
            }
            if(getArguments().containsKey("mSelectedLanguage")){
                selectedLang = getArguments().getString("mSelectedLanguage");
            }
            sectionIndex = getArguments().getInt("SECTION_INDEX_EXTRA");
        }

    }

    AllQuestionsItemCustomAdapter.OnItemClickListener adapterClickListener = new AllQuestionsItemCustomAdapter.OnItemClickListener(){
        @Override
        public void onItemClick(View view, int position) {
            // The position received here is the sequence id from the row tag, so the callback gets
            // that id as text, e.g. tag 12 becomes "12", together with this fragment's section
            // index.
            callback.returnQuestionKey(""+position, sectionIndex);
        }
    };

    @Override
    public void onFragmentViewHolderCreated(BaseFragmentViewHolder holder, @Nullable Bundle savedInstanceState) {
        super.onFragmentViewHolderCreated(holder, savedInstanceState);
        // The first list shows every question, the same as filter -1, and shares the parent's data
        // rather than a filtered copy.
        filteredSectionData = parentSectionData;
        adapter = new AllQuestionsItemCustomAdapter(mActivity, filteredSectionData, selectedLang);
        getFragmentViewHolder().recyclerView.setAdapter(adapter);
        adapter.SetOnItemClickListener(adapterClickListener);
        setBadgesForFilter();
    }


    // status ids: 0 unattempted, 1 answered, 3 review later, 4 skipped
    private void setBadgesForFilter() {
        // Answered counts questions that have answers and status 1 or 3. A status-3 question also
        // counts under review later whether or not it has answers, so one answered status-3
        // question adds 1 to both badges. A status-1 question without answers, and any status
        // other than 0, 1, 3 or 4, is counted nowhere.
        int answeredCount = 0;
        int unattemptedCount = 0;
        int reviewLaterCount = 0;
        int skippedCount = 0;
        for (String key : parentSectionData.getQuestions().keySet()) {
            QuestionData questionData = parentSectionData.getQuestions().get(key);
            if(questionData.getAnswerSet().size() > 0 && questionData.getQuestionStatus()==3){
                answeredCount++;
            }
            if(questionData.getQuestionStatus() == 1){
                if(questionData.getAnswerSet().size() > 0){
                    answeredCount++;
                }
            }else if(questionData.getQuestionStatus() == 3){
                reviewLaterCount++;
            }
            else if(questionData.getQuestionStatus() == 4){
                skippedCount++;
            }
            else if(questionData.getQuestionStatus() == 0){
                unattemptedCount++;
            }

        }
        getFragmentViewHolder().skippedBadge.setText(getFormattedValue(skippedCount));
        getFragmentViewHolder().unattemptedBadge.setText(getFormattedValue(unattemptedCount));
        getFragmentViewHolder().answeredBadge.setText(getFormattedValue(answeredCount));
        getFragmentViewHolder().reviewLaterBadge.setText(getFormattedValue(reviewLaterCount));
    }

    /**
     * Wraps a count in parentheses for a badge, e.g. 5 becomes "(5)".
     */
    private String getFormattedValue(int smallSnippetData){
        String str = "("+ smallSnippetData+")";
        return str;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    // -1 shows all questions, 1 shows answered ones, other values match the question status
    public void applyFilter(int selectedFilter){
        // Each call starts from a new SectionData and a new map, and the parent section is never
        // changed, so every later filter and the badge counts still see all questions.
        filteredSectionData = new SectionData();
        tempDataLinkedHashMap = new LinkedHashMap<>();
        if(selectedFilter == -1){
            filteredSectionData = parentSectionData;
        }else {
            for (String key : parentSectionData.getQuestions().keySet()) {
                QuestionData questionData = parentSectionData.getQuestions().get(key);
                // Filter 1 keeps any question with answers, whatever its status, so it can list
                // questions the answered badge leaves out, e.g. a status-4 question with answers.
                if(selectedFilter == 1){
                    if(questionData.getAnswerSet().size()> 0){
                        tempDataLinkedHashMap.put(key, questionData);
                    }
                }else{
                    // Any other value keeps questions whose status equals it, e.g. 4 keeps only
                    // skipped ones.
                    if(questionData.getQuestionStatus() == selectedFilter){
                        tempDataLinkedHashMap.put(key, questionData);
                    }
                }

                // Setting the same map on each pass leaves the filtered section holding all
                // matches once the loop ends; with an empty parent section this call is never
                // reached.
                filteredSectionData.setQuestions(tempDataLinkedHashMap);
            }
        }
        // A new adapter is needed because the adapter reads its question map only in its
        // constructor; when the fragment is detached or the activity is finishing, the list is
        // left as it was.
        if(mActivity != null && !mActivity.isFinishing()){
            adapter = new AllQuestionsItemCustomAdapter(mActivity, filteredSectionData, selectedLang);
            getFragmentViewHolder().recyclerView.setAdapter(adapter);
            adapter.SetOnItemClickListener(adapterClickListener);
        }
    }

    @Override
    public AllQuestionViewholder createFragmentViewHolder(View rootView) {
        return new AllQuestionViewholder(rootView);
    }

    /**
     * Clears and enables all four boxes, then checks and disables the chosen one, so the active
     * filter cannot be unchecked by tapping it again. Unchecking the others calls their listeners
     * with isChecked false, which do nothing. Re-checking the chosen box fires nothing, since its
     * state does not change.
     */
    private void resetCheckToUncheck(CheckBox selectedBox) {
        getFragmentViewHolder().answeredCheckBox.setChecked(false);
        getFragmentViewHolder().answeredCheckBox.setEnabled(true);
        getFragmentViewHolder().unattemptedCheckbox.setChecked(false);
        getFragmentViewHolder().unattemptedCheckbox.setEnabled(true);
        getFragmentViewHolder().reviewlaterCheckbox.setChecked(false);
        getFragmentViewHolder().reviewlaterCheckbox.setEnabled(true);
        getFragmentViewHolder().skippedCheckbox.setChecked(false);
        getFragmentViewHolder().skippedCheckbox.setEnabled(true);
        selectedBox.setChecked(true);
        selectedBox.setEnabled(false);
    }

    private View.OnClickListener cancelClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            callback.backFromQuestionList();
        }
    };

    private CompoundButton.OnCheckedChangeListener unattemptedCheckChangeListener = new CompoundButton.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            // Only the change to checked applies a filter, which keeps the unchecking done by
            // resetCheckToUncheck from starting another filter.
            if(isChecked) {
                applyFilter(0);
                resetCheckToUncheck(getFragmentViewHolder().unattemptedCheckbox);
            }
        }
    };

    private CompoundButton.OnCheckedChangeListener answeredCheckChangeListener = new CompoundButton.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            if(isChecked) {
                applyFilter(1);
                resetCheckToUncheck(getFragmentViewHolder().answeredCheckBox);
            }
        }
    };

    private CompoundButton.OnCheckedChangeListener reviewLaterCheckChangeListener = new CompoundButton.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            if(isChecked) {
                applyFilter(3);
                resetCheckToUncheck(getFragmentViewHolder().reviewlaterCheckbox);
            }
        }
    };

    private CompoundButton.OnCheckedChangeListener skippedCheckChangeListener=new CompoundButton.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            if(isChecked) {
                applyFilter(4);
                resetCheckToUncheck(getFragmentViewHolder().skippedCheckbox);
            }
        }
    };

    public class AllQuestionViewholder extends BaseMaterialFragment.BaseFragmentViewHolder{
        private final RecyclerView recyclerView;
        TextView answeredBadge;
        TextView unattemptedBadge;
        TextView reviewLaterBadge;
        TextView skippedBadge;
        CheckBox allCheckBox;
        CheckBox answeredCheckBox;
        CheckBox unattemptedCheckbox;
        CheckBox reviewlaterCheckbox;
        CheckBox skippedCheckbox;
        LinearLayout cancelLayout;
        public AllQuestionViewholder(View rootView) {
            super(rootView);
            recyclerView = getViewById(R.id.allquestions_recycler_view);
            LinearLayoutManager llm = new LinearLayoutManager(getRootView().getContext());
            recyclerView.setLayoutManager(llm);
            llm.setOrientation(LinearLayout.VERTICAL);
            recyclerView.setItemAnimator(new DefaultItemAnimator());
            allCheckBox = getViewById(R.id.allCheckBox);
            // With this box hidden, no box selects filter -1; the public applyFilter(-1) remains
            // the way back to the full list.
            allCheckBox.setVisibility(View.GONE);
            answeredBadge =  getViewById(R.id.answerdbadge);
            unattemptedBadge =  getViewById(R.id.unattemptedbadge);
            reviewLaterBadge =  getViewById(R.id.reviewdbadge);
            skippedBadge =  getViewById(R.id.skipdbadge);
            cancelLayout = getViewById(R.id.bottomBtnLL);
            // These listener fields are set by the fragment's field initialisers, so they are
            // ready by the time this holder is built.
            cancelLayout.setOnClickListener(cancelClickListener);

            answeredCheckBox = getViewById(R.id.answeredCheckBox);
            unattemptedCheckbox = getViewById(R.id.unattemptedCheckBox);
            reviewlaterCheckbox = getViewById(R.id.reviewlaterCheckBox);
            skippedCheckbox = getViewById(R.id.skippedCheckBox);
            answeredCheckBox.setOnCheckedChangeListener(answeredCheckChangeListener);
            unattemptedCheckbox.setOnCheckedChangeListener(unattemptedCheckChangeListener);
            reviewlaterCheckbox.setOnCheckedChangeListener(reviewLaterCheckChangeListener);
            skippedCheckbox.setOnCheckedChangeListener(skippedCheckChangeListener);

        }
    }

    /**
     * Nothing is saved or restored here; a recreated view starts again from the arguments with the
     * unfiltered list.
     */
    @Override
    protected void onRestoreInstanceState(BaseFragmentViewHolder holder, Bundle savedInstanceState) {

    }

    @Override
    public void onSaveInstanceState(BaseFragmentViewHolder holder, Bundle srcBundle) {

    }

    @Override
    public int getFragmentLayout() {
        return R.layout.layout_all_questions;
    }


    /**
     * Both attach overloads feed onAttachToContext; either may run depending on platform level,
     * and running both only sets the same field twice.
     */
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        onAttachToContext(context);
    }

    @SuppressWarnings("deprecation")
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        onAttachToContext(activity);
    }

    /**
     * Casts the host to FragmentActivity, so a host of any other Context type throws
     * ClassCastException.
     */
    private void onAttachToContext(Context context) {
        if (context != null) {
            this.mActivity = (FragmentActivity) context;
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Cleared so applyFilter stops rebuilding the adapter after the fragment is detached.
        this.mActivity = null;
    }


}
