/*
 * Dialog fragment that filters a test's question overview by section and by answer status, then
 * publishes the matching question ids in the static selectedQuestionsSet. onCreate parses the
 * "overViewTestJson" argument into obj. Once the view holder exists, createFilterPopupView reads
 * its "filter_data" object, builds one checkbox per section key plus four status checkboxes, and
 * records them all in checkBoxesArrayList. Tapping apply walks that list, updates selectedValues
 * with the checked names, collects question ids from the matching JSON arrays, combines them and
 * dismisses. Callers can read selectedValues back through getSelectedValues to reopen the dialog
 * with the same boxes checked.
 */
package series.test.online.com.onlinetestseries;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;

public class OverViewFilterFragment extends BaseMaterialFragment implements
		 CompoundButton.OnCheckedChangeListener, View.OnClickListener {
    
    /**
     * Static, so the last applied result is shared by every instance and outlives the dialog.
     * onClick replaces it with a new set rather than clearing it, so a reference taken earlier
     * keeps the older contents.
     */
    public static LinkedHashSet<String> selectedQuestionsSet;
    
	/**
	 * Every checkbox built for this view, in the order onClick visits them: section boxes first,
	 * then incorrect, correct, unattempted and partial correct.
	 */
	ArrayList<CheckBox> checkBoxesArrayList = new ArrayList<CheckBox>();
	
	/**
	 * Starts as an empty object and is replaced in onCreate when the arguments carry
	 * "overViewTestJson"; if parsing throws, the previous value is kept.
	 */
	JSONObject obj = new JSONObject();
	JSONObject filterdataObj;
	JSONObject sectionObj;
	private LayoutInflater inflater;
	/**
	 * Set through setSelectedValues before the view is built; a dialog restored after its
	 * activity is recreated starts with an empty set.
	 */
	private Set<String> selectedValues;
    /**
     * Question ids gathered from checked section boxes and checked status boxes during one apply.
     * Both lists are reset after the loop in onClick, so ids do not carry over to the next apply.
     */
    ArrayList<String> sectionarray = new ArrayList<String>();
    ArrayList<String> nonSectionarray = new ArrayList<String>();

	public Set<String> getSelectedValues() {
		return selectedValues;
	}

	public void setSelectedValues(Set<String> selectedValues) {
		this.selectedValues = selectedValues;
	}
    
    public void setSelectedQuestionsSet (LinkedHashSet<String> selectedQuestionsSet){
            
            OverViewFilterFragment.selectedQuestionsSet = selectedQuestionsSet;
            
        }

    public LinkedHashSet<String> getSelectedQuestionsSet () {
        return selectedQuestionsSet;
    }


	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setStyle(STYLE_NO_TITLE, 0);
		// Guarantees a non-null set when setSelectedValues was never called, so
		// createFilterPopupView and onClick can query and modify it.
		if (selectedValues == null) {
			selectedValues = new LinkedHashSet<String>();
		}
		inflater = LayoutInflater.from(getActivity());
		if (getArguments() != null) {
			try {
				obj = new JSONObject(getArguments().getString(
						"overViewTestJson"));
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}

	}

    @Override
    public OverViewFilterFragmentViewHolder getFragmentViewHolder() {
        return (OverViewFilterFragmentViewHolder) super.getFragmentViewHolder();
    }

	@Override
    public void onFragmentViewHolderCreated(BaseFragmentViewHolder fragmentViewHolder,
                                            @Nullable Bundle savedInstanceState) {
        super.onFragmentViewHolderCreated(fragmentViewHolder, savedInstanceState);
        // The checkboxes are built here, after the view holder exists, because
        // createFilterPopupView adds them to the holder's layouts.
        createFilterPopupView();
        getFragmentViewHolder().applyFilter.setOnClickListener(this);
    }


    private void createFilterPopupView() {
		
    	OverViewFilterFragmentViewHolder viewHolder = getFragmentViewHolder();
        
        filterdataObj =  obj.optJSONObject("filter_data");
        
        JSONObject sectionData = filterdataObj.optJSONObject("section");
        
        // The section heading and container are shown only when "section" is a non-empty object;
        // otherwise both are hidden and no section boxes are created.
        if (sectionData != null
                && filterdataObj
                .optJSONObject("section").length() > 0) {
        	viewHolder.sectionTextviewFilter.setVisibility(View.VISIBLE);
        	viewHolder.sectionNameLl.setVisibility(View.VISIBLE);
        	
        	sectionObj = filterdataObj
                    .optJSONObject("section");
            Iterator<String> iter = sectionObj.keys();
            while (iter.hasNext()) {
                String key = iter.next();
            	
            	// Each key of "section" becomes a checkbox labelled with the key and the length of
            	// its id array; for example, key "A" with five ids reads "A(5)".
            	final CheckBox parser = (CheckBox)inflater.inflate(R.layout.checkbox_overview_filter, null,false);
            
				parser.setText(key+"("+sectionObj.optJSONArray(key).length()+")");
                if(selectedValues.contains(key)){
                    parser.setChecked(true);
                }else{
                    parser.setChecked(false);
                }
            	// The tags hold the filter name, which is used both as the selectedValues entry
            	// and as the JSON key, and the String "0" that onClick uses to tell section boxes
            	// from status boxes.
            	parser.setTag(R.id.checboxName, key);
            	parser.setTag(R.id.isSection, "0");
				checkBoxesArrayList.add(parser);
            	viewHolder.sectionNameLl.addView(parser);
            	
            }
        }else{
        	viewHolder.sectionTextviewFilter.setVisibility(View.GONE);
        	viewHolder.sectionNameLl.setVisibility(View.GONE);
        }
        
        int Correct = 0;
        int InCorrect = 0;
        int UnAttempt = 0;
        int PartCorrect = 0;
        
        // The status counts stay 0 when filter_data is empty. When it has any entries, all four
        // arrays are read, so all four keys must be present.
        if (filterdataObj != null
                && filterdataObj.length() > 0) {
        	
        	Correct = filterdataObj.optJSONArray(
                    "correct").length();
        	InCorrect = filterdataObj.optJSONArray(
                    "incorrect").length();
        	UnAttempt = filterdataObj.optJSONArray(
        			"unattempted").length();
        	PartCorrect = filterdataObj.optJSONArray(
        			"partial_correct").length();
        	
        }
        
        final CheckBox correct = (CheckBox)inflater.inflate(R.layout.checkbox_overview_filter, null,false);
        correct.setText("Correct"+"("+Correct+")");
        correct.setTag(R.id.checboxName, "correct");
        if(selectedValues.contains("correct")){
            correct.setChecked(true);
        }else{
            correct.setChecked(false);
        }
        // Status boxes are tagged with the String "1" or the Integer 1. Only the String "0" equals
        // "0" in onClick, so all four take the status branch.
        correct.setTag(R.id.isSection, "1");

        
        final CheckBox UnAttempted = (CheckBox)inflater.inflate(R.layout.checkbox_overview_filter, null,false);
        UnAttempted.setText("Unattempted"+"("+UnAttempt+")");
        UnAttempted.setTag(R.id.checboxName, "unattempted");
        UnAttempted.setTag(R.id.isSection, 1);
        if(selectedValues.contains("unattempted")){
            UnAttempted.setChecked(true);
        }else{
            UnAttempted.setChecked(false);
        }
        
        final CheckBox inCorrect = (CheckBox)inflater.inflate(R.layout.checkbox_overview_filter, null,false);
        inCorrect.setText("Incorrect"+"("+InCorrect+")");
        inCorrect.setTag(R.id.checboxName, "incorrect");
        inCorrect.setTag(R.id.isSection, 1);
        if(selectedValues.contains("incorrect")){
            inCorrect.setChecked(true);
        }else{
            inCorrect.setChecked(false);
        }
        
        final CheckBox partialCorrect = (CheckBox)inflater.inflate(R.layout.checkbox_overview_filter, null,false);
        partialCorrect.setText("Partial Correct"+"("+PartCorrect+")");
        partialCorrect.setTag(R.id.checboxName, "partial_correct");
        partialCorrect.setTag(R.id.isSection, 1);
        if(selectedValues.contains("partial_correct")){
            partialCorrect.setChecked(true);
        }else{
            partialCorrect.setChecked(false);
        }
        partialCorrect.setOnCheckedChangeListener(this);
        
        // Display order here is correct, incorrect, unattempted, partial correct, which differs
        // from the order in which they are appended to checkBoxesArrayList below.
        viewHolder.questionStatusLL.addView(correct);
        viewHolder.questionStatusLL.addView(inCorrect);
        viewHolder.questionStatusLL.addView(UnAttempted);
        viewHolder.questionStatusLL.addView(partialCorrect);
        
        
        checkBoxesArrayList.add(inCorrect);
        checkBoxesArrayList.add(correct);
        checkBoxesArrayList.add(UnAttempted);
        checkBoxesArrayList.add(partialCorrect);
        
    }

    @Override
	public BaseFragmentViewHolder createFragmentViewHolder(View view) {
    	return new OverViewFilterFragmentViewHolder(view);
	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView,	boolean isChecked) {

    }


    @Override
	public void onClick(View v) {
		switch (v.getId()){
		
		case R.id.applyFilterTextView:
            // These flags record whether any status box or any section box has been seen checked
            // so far in this pass, and they stay set for the rest of the loop.
            boolean isSelectedNonSection = false;
            boolean isSelectedSection = false;
            for (int i = 0; i < checkBoxesArrayList.size(); i++) {
				CheckBox parser = checkBoxesArrayList.get(i);
                String id = (String) parser.getTag(R.id.checboxName);
				if (parser.isChecked()) {
					// Checked names are added and unchecked ones removed, so selectedValues
					// mirrors the boxes after apply.
					selectedValues.add(id);
            		// A section box adds the ids under section.<name>, and a status box adds the
            		// ids of the top-level array with its name. Either way, selectedQuestionsSet
            		// is replaced by an empty set before the combining step below refills it.
            		if(parser.getTag(R.id.isSection).equals("0")){

                        selectedQuestionsSet = new LinkedHashSet<String>();
                        isSelectedSection = true;
            			
            			for(int j =0; j<filterdataObj.optJSONObject("section").optJSONArray(id).length();j++){
            				sectionarray.add(filterdataObj.optJSONObject("section").optJSONArray(id).optString(j));
            			}
                        
            		}else{
                        selectedQuestionsSet = new LinkedHashSet<String>();
                        isSelectedNonSection = true;

            			for(int j =0; j<filterdataObj.optJSONArray(id).length();j++){
            				nonSectionarray.add(filterdataObj.optJSONArray(id).optString(j));
            			}
            		}


                    boolean isNotmatchCheck = false;
                    // Once both kinds have been checked, the result is the ids present in both
                    // lists, compared ignoring case; section ids [1,2,3] with status ids [2,4]
                    // give {2}. Each non-matching pair sets isNotmatchCheck and each match clears
                    // it, so its final value follows the last pair compared, here "4" against "3",
                    // which leaves it true.
                    if(isSelectedNonSection && isSelectedSection){
                        if(nonSectionarray != null && nonSectionarray.size() > 0){
                            if(sectionarray != null && sectionarray.size() > 0){
                                isNotmatchCheck = false;
                                selectedQuestionsSet = new LinkedHashSet<String>();
                                    for (int l = 0; l < nonSectionarray.size(); l++) {
                                        for (int k = 0; k < sectionarray.size(); k++) {
                                            if (sectionarray.get(k).equalsIgnoreCase(nonSectionarray.get(l))) {
                                                selectedQuestionsSet.add(sectionarray.get(k));
                                                isNotmatchCheck = false;

                                            } else {
                                                isNotmatchCheck = true;

                                            }

                                        }
                                    }
                            }else{
                                isNotmatchCheck = false;
                            }
                        }else{
                            isNotmatchCheck = true;
                        }
                    }



                    // When the set is still empty and isNotmatchCheck is false, it falls back to
                    // all section ids if there are any, otherwise all status ids. With only
                    // section boxes checked this gives the union of their ids, because
                    // sectionarray accumulates across boxes and the set drops duplicates.
                    if(selectedQuestionsSet.size() ==0 && !isNotmatchCheck) {
                        if (sectionarray != null && sectionarray.size() > 0) {

                            for (int l = 0; l < sectionarray.size(); l++) {
                                selectedQuestionsSet.add(sectionarray.get(l));
                            }

                        } else if (nonSectionarray != null && nonSectionarray.size() > 0) {
                            for (int l = 0; l < nonSectionarray.size(); l++) {
                                selectedQuestionsSet.add(nonSectionarray.get(l));
                            }
                        }
                    }

				}else{
                    selectedValues.remove(id);
                }
			}

            // Reset after the loop so the next apply starts from empty id lists.
            sectionarray = new ArrayList<String>();
            nonSectionarray = new ArrayList<String>();


			dismiss();
			break;

		}
		
	}

    @Override
    public int getFragmentLayout() {
        return R.layout.layout_overview_filter;
    }

    @Override
    protected void onRestoreInstanceState(BaseFragmentViewHolder fragmentViewHolder,
                                          Bundle savedState) {

    }

    @Override
    public void onSaveInstanceState(BaseFragmentViewHolder fragmentViewHolder,
                                    Bundle outState) {

    }

    /**
     * Looks up the filter layout's views once; createFilterPopupView fills the two checkbox
     * containers.
     */
    public class OverViewFilterFragmentViewHolder extends BaseFragmentViewHolder {

        private final TextView applyFilter;

        private final LinearLayout questionStatusLL;

        private final TextView sectionTextviewFilter;

        private final TextView questionStatusTextFilter;

        private final LinearLayout sectionNameLl;

        public OverViewFilterFragmentViewHolder(View rootView) {
            super(rootView);

            applyFilter = (TextView) getViewById(R.id.applyFilterTextView);
            questionStatusLL = (LinearLayout) getViewById(R.id.questionStatusLL);
            sectionTextviewFilter = (TextView) getViewById(R.id.sectionTextviewFilter);
            questionStatusTextFilter = (TextView) getViewById(R.id.questionStatusTextFilter);
            sectionNameLl = (LinearLayout) getViewById(R.id.sectionNameLl);
        }
    }
}
