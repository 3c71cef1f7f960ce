package series.test.online.com.onlinetestseries.adapter;

import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

import series.test.online.com.onlinetestseries.R;
import series.test.online.com.onlinetestseries.model.QuestionData;

/**
 * Grid cells for one section, coloured by each question's analysis status.
 */
public class QuestionSectionwiseGridAdapter extends RecyclerView.Adapter<QuestionSectionwiseGridAdapter.ViewHolder> {

    FragmentActivity activity;
    List<String> keyList;
    int questionIndex;
    LinkedHashMap<String, QuestionData> questiondataHashmap;
    ArrayList<String> sectionObject;
    ArrayList<String> sectionList;
    private QusGridItemCallBack qusGridItemCallBack;

    public QuestionSectionwiseGridAdapter(FragmentActivity activity, List<String> keyList, int questionIndex, LinkedHashMap<String, QuestionData> questiondataHashmap, ArrayList<String> sectionObject, ArrayList<String> sectionList, QusGridItemCallBack qusGridItemCallBack) {
        this.activity = activity;
        this.keyList = keyList;
        this.questionIndex = questionIndex;
        this.questiondataHashmap = questiondataHashmap;
        this.sectionObject = sectionObject;
        this.sectionList = sectionList;
        this.qusGridItemCallBack = qusGridItemCallBack;
    }


    // Provide a reference to the views for each data item
    // Complex data items may need more than one view per item, and
    // you provide access to all the views for a data item in a view holder
    public static class ViewHolder extends RecyclerView.ViewHolder {
        public TextView tvCorrectCheck;

        public ViewHolder(View view) {
            super(view);

            tvCorrectCheck = view.findViewById(R.id.tv_correct_check);
        }
    }


    // Create new views (invoked by the layout manager)
    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // create a new view
        View v = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.row_question_view, parent, false);

        ViewHolder vh = new ViewHolder(v);
        return vh;
    }

    // Replace the contents of a view (invoked by the layout manager)
    @Override
    public void onBindViewHolder(@NonNull final ViewHolder holder, final int position) {
        // Every id in the section must be a key in the map, or data is null and the next call
        // throws.
        final QuestionData data = questiondataHashmap.get(sectionObject.get(position));
        // Status backgrounds are only set on API 21 and above; below that the cell keeps whatever
        // background it already had.
        if (Build.VERSION.SDK_INT >= 21) {

            // Status matching ignores case; any other value, including an empty one, gets the
            // plain black rectangle.
            if (data.getQuestionAnalysisStatus().equalsIgnoreCase("Incorrect")) {
                holder.tvCorrectCheck.setBackgroundResource(R.drawable.tv_incorrect_answer);
            } else if (data.getQuestionAnalysisStatus().equalsIgnoreCase("Correct")) {
                holder.tvCorrectCheck.setBackgroundResource(R.drawable.tv_correct_answer);
            } else if (data.getQuestionAnalysisStatus().equalsIgnoreCase("Partial Correct")) {
                holder.tvCorrectCheck.setBackgroundResource(R.drawable.tv_partial_correct_answer);
            } else {
                holder.tvCorrectCheck.setBackgroundResource(R.drawable.textview_black_rectunglar);
            }
        }
        // Single-digit sequence numbers are padded with a leading zero
        if (Integer.parseInt(data.getSequenceId()) <= 9) {
            holder.tvCorrectCheck.setText("0" + data.getSequenceId());
        } else {
            holder.tvCorrectCheck.setText(data.getSequenceId());

        }
        holder.tvCorrectCheck.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (qusGridItemCallBack != null) {
                    // The position was captured at bind time, so the click reports the id held by
                    // the cell when it was last bound.
                    qusGridItemCallBack.onQusGridItemClick(questiondataHashmap, sectionObject.get(position), data.getSequenceId());
                }
            }
        });
    }

    // Return the size of your dataset (invoked by the layout manager)
    @Override
    public int getItemCount() {
        return sectionObject.size();
    }

    public interface QusGridItemCallBack {
        void onQusGridItemClick(LinkedHashMap<String, QuestionData> questiondataHashmap, String questionId, String sequenceId);
    }
}
