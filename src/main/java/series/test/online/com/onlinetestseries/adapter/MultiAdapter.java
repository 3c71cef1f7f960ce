/*
 * Shows exams as a checkable list. Tapping a row flips the Exam's own selected flag and swaps the
 * row's left check drawable to match. Until setCanShowMore(true) is called, getItemCount reports
 * only the number of main exams. The rows shown are the first positions of the list, so main exams
 * must come ahead of the others for the visible rows to be the main ones. getSelected gathers
 * flagged exams from the full list, including ones not currently displayed.
 */
package series.test.online.com.onlinetestseries.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;

import series.test.online.com.onlinetestseries.R;
import series.test.online.com.onlinetestseries.model.education.Exam;

public class MultiAdapter extends RecyclerView.Adapter<MultiAdapter.MultiViewHolder> {


    private ArrayList<Exam> exams;
    private boolean canShowMore;

    /**
     * Replaces the list and triggers a full rebind.
     */
    public void setEmployees(ArrayList<Exam> exams) {
        this.exams = exams;
        notifyDataSetChanged();
    }

    public boolean isCanShowMore() {
        return canShowMore;
    }

    /**
     * Only stores the flag; the item count on screen changes only after the caller notifies the
     * adapter.
     */
    public void setCanShowMore(boolean canShowMore) {
        this.canShowMore = canShowMore;
    }

    private Context context;

    public MultiAdapter(Context context, ArrayList<Exam> exams) {
        this.context = context;
        this.exams = exams;
    }

    @NonNull
    @Override
    public MultiViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_exam, parent, false);
        return new MultiViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull MultiViewHolder holder, int position) {

                holder.bind(exams.get(position));
    }



    @Override
    public int getItemCount() {
        // With five exams of which two are main, this returns 5 when expanded and 2 otherwise. In
        // the second case positions 0 and 1 are shown, whatever their type.
        if(canShowMore){
            return exams.size();
        }else{
            // Only main exams are shown until "show more" is enabled
            int i = 0;
            for(Exam exam : exams){
                if(exam.isMainExam()) i++;
            }
            return i;
        }
    }

    public  ArrayList<Exam> getAll(){
        return exams;
    }

    /**
     * Returns a new list in the original order; the Exam objects in it are the same ones this
     * adapter holds.
     */
    public  ArrayList<Exam> getSelected(){
        ArrayList<Exam> exams1 = new ArrayList<>();
        for (int i = 0;i<exams.size();i++){
            if (exams.get(i).isSelected()){
                exams1.add(exams.get(i));
            }
        }
        return exams1;
    }


    class MultiViewHolder extends RecyclerView.ViewHolder {

        private TextView textView;

        MultiViewHolder(@NonNull View itemView) {
            super(itemView);
            textView = itemView.findViewById(R.id.textView);
        }

        void bind(Exam exam){
            textView.setText(exam.getValue());
            if (exam.isSelected()){
                textView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.filterbox_answered_checked,0,0,0);
            }else{
                textView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.filterbox_answered_unchecked,0,0,0);
            }
            // A new listener is attached on each bind, so it captures the exam now bound to this
            // recycled row.
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The state lives on the Exam object, so it survives recycling and is read
                    // back by bind and getSelected.
                    exam.setSelected(!exam.isSelected());
                    if (exam.isSelected()){
                        textView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.filterbox_answered_checked,0,0,0);
                    }else{
                        textView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.filterbox_answered_unchecked,0,0,0);
                    }
                }
            });
        }
    }
}
