/*
 * Shows one test section's questions as a scrolling list. Each row shows the question text, its
 * number, a status colour and a review badge. The text uses the chosen language when that question
 * has a translation. When a view holder is created, the question keys are copied into a position
 * list, and binding maps each adapter position through that list back into the section's question
 * map. A tap on a row sends the question's sequence id, kept as the row's tag, to the registered
 * listener.
 */
package series.test.online.com.onlinetestseries;

import android.content.Context;
import android.text.Html;
import android.text.Spanned;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.LinkedHashMap;

import series.test.online.com.onlinetestseries.model.OtherLang;
import series.test.online.com.onlinetestseries.model.QuestionData;
import series.test.online.com.onlinetestseries.model.SectionData;
import series.test.online.com.onlinetestseries.utils.ImageGetterClass;

public class AllQuestionsItemCustomAdapter extends RecyclerView.Adapter< AllQuestionsItemCustomAdapter.CustomViewHolder >
        implements View.OnClickListener{
    private  SectionData sectionData;
    private LinkedHashMap<String, QuestionData > questionDataLinkedHashMap;
    private String selectedLang;
    private  Context mContext;
    /**
     * Maps adapter position to question key; getSectionNameArray fills it from onCreateViewHolder,
     * which the RecyclerView always runs before binding.
     */
    ArrayList<String>list = new ArrayList<>();
    private OnItemClickListener mItemClickListener;
    public AllQuestionsItemCustomAdapter(Context context, SectionData sectionData, String selectedLang){
        this.sectionData = sectionData;
        mContext = context;
        // The adapter reads the question map only here, so showing a different set of questions
        // means building a new adapter.
        questionDataLinkedHashMap = sectionData.getQuestions();
        this.selectedLang= selectedLang;

    }

    @Override
    public CustomViewHolder onCreateViewHolder(ViewGroup parent, int viewType){
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_item_allquestions, null);
        list = getSectionNameArray(sectionData);

        return new CustomViewHolder(view);//This overridden method returns our customized view holder, and takes in an inflated view as the parameter
    }

    @Override
    public void onBindViewHolder(CustomViewHolder holder, int position){
        // Keys must be decimal integer strings, because the key is parsed and turned back into a
        // string for the lookup; the number shown is the key, not the position, e.g. position 1 of
        // a list holding keys "3" and "7" shows 7.
        int pos = Integer.parseInt(list.get(position));
        QuestionData questionData = questionDataLinkedHashMap.get(""+pos);
        holder.mainLayout.setOnClickListener(this);
        // The tag holds the parsed sequence id, not the adapter position, and onClick hands it to
        // the listener, so sequence ids must be numeric.
        holder.mainLayout.setTag(Integer.parseInt(questionData.getSequenceId()));
        if(questionData != null){
            Spanned htmlDec = null;
            String htmlContent = null;
            // Translated content is used only when a language is chosen and this question has an
            // entry for it; otherwise the default content is shown.
            if(selectedLang!=null && questionData.getOtherLangHashMap().containsKey(selectedLang)) {
                htmlContent = questionData.getOtherLangHashMap().get(selectedLang).getContent();
            }
            else {
                htmlContent = questionData.getContent();
            }
            if (htmlContent != null) {
                // ImageGetterClass supplies drawables for any image tags in the HTML, tied to this
                // row's TextView.
                htmlDec = Html.fromHtml(htmlContent, new ImageGetterClass(holder.questionTextView, mContext, true), null);
                holder.questionTextView.setText(htmlDec, TextView.BufferType.SPANNABLE);
            }
            // all_status stays as the colour only when there are no answers and the status is none
            // of 0, 3 or 4.
            int results= mContext.getResources().getColor(R.color.all_status);
            int questionStatus = questionData.getQuestionStatus();
            // status ids: 0 unattempted, 3 review later, 4 skipped
            if(questionData.getAnswerSet().size()> 0){
                results = mContext.getResources().getColor(R.color.answerd_status);
                if(questionStatus  == 3){
                    holder.revidewBadge.setVisibility(View.VISIBLE);
                }else{
                    holder.revidewBadge.setVisibility(View.GONE);
                }
            }
            else if(questionStatus == 0){
                results= mContext.getResources().getColor(R.color.unattempted_status);
                holder.revidewBadge.setVisibility(View.GONE);
            }
            else if(questionStatus  == 3){
                results= mContext.getResources().getColor(R.color.review_later_status);
                holder.revidewBadge.setVisibility(View.GONE);
            }
            else if(questionStatus  == 4){
                results= mContext.getResources().getColor(R.color.skipped_status);
                holder.revidewBadge.setVisibility(View.GONE);
            }

            holder.questionSerialnumber.setBackgroundColor(results);
        }
        holder.questionSerialnumber.setText(""+pos);

    }

    @Override
    public int getItemCount(){
        return (questionDataLinkedHashMap !=null)? questionDataLinkedHashMap.size():0;
    }

    public class CustomViewHolder extends RecyclerView.ViewHolder{
        TextView questionTextView;
        LinearLayout mainLayout;
        TextView questionSerialnumber;
        TextView revidewBadge;
        public CustomViewHolder(View view){
            super(view);
            mainLayout = (LinearLayout)view.findViewById(R.id.mainlayout);
            questionTextView = (TextView) view.findViewById(R.id.questionTextView);
            questionSerialnumber =(TextView)view.findViewById(R.id.questionSerialnumber);
            revidewBadge = (TextView)view.findViewById(R.id.reviewbadge);

        }
    }


    /**
     * Appends every key, in the map's insertion order, to the list field and returns that same
     * list object.
     */
    public ArrayList<String> getSectionNameArray(SectionData sectionData){
        LinkedHashMap<String,QuestionData> questionsMap = sectionData.getQuestions();
        for (String key : questionsMap.keySet()) {
            list.add(key);
        }
        return list;
    }

    public interface OnItemClickListener {
        public void onItemClick(View view, int position);
    }
    public void SetOnItemClickListener(final AllQuestionsItemCustomAdapter.OnItemClickListener mItemClickListener) {
        this.mItemClickListener = mItemClickListener;
    }

    @Override
    public void onClick(View view) {
        // Clicks are ignored until SetOnItemClickListener is called; the cast unboxes the sequence
        // id stored as the tag.
        if (mItemClickListener != null) {
            mItemClickListener.onItemClick(view,(int)view.getTag());
        }
    }

}
