/*
 * Shows a list of category checkboxes and records which ones the user ticked. The category names
 * come from the "category_list" argument, and the caller can pass in earlier choices through
 * setSelectedValues so those boxes start out ticked. Pressing apply builds a fresh set from the
 * ticked boxes and dismisses the fragment. The caller then reads the result through
 * getSelectedValues. Because onCreate builds the inflater and reads the arguments, it must run
 * before the view holder callback builds the checkboxes.
 */
package series.test.online.com.onlinetestseries.store;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.ArrayList;
import java.util.LinkedHashSet;

import series.test.online.com.onlinetestseries.BaseMaterialFragment;
import series.test.online.com.onlinetestseries.R;

public class EduStoreFilterFragment extends BaseMaterialFragment implements View.OnClickListener{
    /**
     * Null until the caller sets it or apply is pressed. Apply always replaces it with a new set
     * rather than changing the caller's set, so the caller must read the getter again to see the
     * result.
     */
    private LinkedHashSet<String> selectedValues;
    /**
     * Replaced by the argument list in onCreate. That list can be null when the key is absent, so
     * every reader checks for null first.
     */
    ArrayList<String> categoryArraylist = new ArrayList<>();
    /**
     * Holds every checkbox that was added, in category order. The apply handler reads the ticked
     * state back from these boxes.
     */
    ArrayList<CheckBox> checkBoxesArrayList = new ArrayList<>();
    private LayoutInflater inflater;

    public LinkedHashSet<String> getSelectedValues() {
        return selectedValues;
    }

    public void setSelectedValues(LinkedHashSet<String> selectedValues) {
        this.selectedValues = selectedValues;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(STYLE_NO_TITLE, 0);
        // Kept as a field because createFilterPopupView inflates one checkbox per category with
        // it, after onCreate has run.
        inflater = LayoutInflater.from(getActivity());
        if (getArguments() != null){
            categoryArraylist = getArguments().getStringArrayList("category_list");
        }
    }

    @Override
    public void onFragmentViewHolderCreated(@NonNull BaseFragmentViewHolder fragmentViewHolder, @Nullable Bundle savedInstanceState) {
        super.onFragmentViewHolderCreated(fragmentViewHolder, savedInstanceState);
        // The checkboxes must exist before apply can be pressed, because the click handler only
        // walks checkBoxesArrayList.
        createFilterPopupView();
        getFragmentViewHolder().applyFilter.setOnClickListener(this);
    }

    @Override
    public BaseFragmentViewHolder createFragmentViewHolder(View view) {
        return new EduStoreFilterFragmentViewHolder(view);
    }

    private void createFilterPopupView() {
        EduStoreFilterFragmentViewHolder mViewHolder = getFragmentViewHolder();
        // A null or empty list hides the whole section and adds no checkboxes, so pressing apply
        // then yields an empty set.
        if(categoryArraylist != null && categoryArraylist.size() > 0){
            mViewHolder.sectionNameLl.setVisibility(View.VISIBLE);
            for (int i = 0; i < categoryArraylist.size(); i++) {
                CheckBox checkbox = (CheckBox) inflater.inflate(R.layout.checkbox_overview_filter, null, false);
                checkbox.setText(categoryArraylist.get(i));
                // A box starts ticked only if its exact name is in selectedValues. If
                // selectedValues is null, every box starts unticked.
                if (selectedValues != null && selectedValues.contains(categoryArraylist.get(i))) {
                    checkbox.setChecked(true);
                } else {
                    checkbox.setChecked(false);
                }
                checkBoxesArrayList.add(checkbox);
                // The category name is also stored as a tag under R.id.checboxName. The apply
                // handler reads this tag, not the checkbox text, to build the result.
                checkbox.setTag(R.id.checboxName, categoryArraylist.get(i));
                mViewHolder.sectionNameLl.addView(checkbox);
            }
        }else{
            mViewHolder.sectionNameLl.setVisibility(View.GONE);
        }

    }

    @Override
    public int getFragmentLayout() {
        return R.layout.layout_edu_store_filter;
    }

    @Override
    public EduStoreFilterFragmentViewHolder getFragmentViewHolder() {
        return (EduStoreFilterFragmentViewHolder) super.getFragmentViewHolder();
    }

    public class EduStoreFilterFragmentViewHolder extends BaseFragmentViewHolder{

        private final TextView applyFilter;
        private final LinearLayout sectionNameLl;

        public EduStoreFilterFragmentViewHolder(View view) {
            super(view);
            applyFilter = (TextView) getViewById(R.id.applyFilterTextView);
            sectionNameLl = (LinearLayout) getViewById(R.id.sectionNameLl);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.applyFilterTextView:{
                // The new set keeps the order of checkBoxesArrayList, which is category order. For
                // example, categories [A, B, C] with B and C ticked give {B, C}. If nothing is
                // ticked the result is an empty set, not null.
                selectedValues = new LinkedHashSet<>();
                for (int i = 0; i < checkBoxesArrayList.size(); i++) {
                    CheckBox checkbox = checkBoxesArrayList.get(i);
                    String category = (String) checkbox.getTag(R.id.checboxName);
                    if (checkbox.isChecked()) {
                        selectedValues.add(category);
                    }
                }
                dismiss();
                break;
            }

        }

    }

    /**
     * Left empty. Nothing is saved or restored here, so the choices come only from the setter and
     * the arguments.
     */
    @Override
    protected void onRestoreInstanceState(@NonNull BaseFragmentViewHolder fragmentViewHolder, @Nullable Bundle savedInstanceState) {

    }

    @Override
    public void onSaveInstanceState(@NonNull BaseFragmentViewHolder fragmentViewHolder, @NonNull Bundle outState) {

    }
}
