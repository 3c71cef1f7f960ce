/*
 * Shows a grid or list of question numbers for a test and marks the current question with a filled
 * blue style while the rest get a black outline style. The host passes in the number strings and a
 * 1-based current question index. It later calls setPosition as the user moves between questions.
 * Taps on a row are forwarded through the TestMainFragmentQuestionNumberClick listener, which must
 * be set with setListener before clicks have any effect.
 */
package series.test.online.com.onlinetestseries.webservices;

import android.content.Context;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;

import series.test.online.com.onlinetestseries.R;

public class TestFrameWorkQuestionListAdapter extends RecyclerView.Adapter<TestFrameWorkQuestionListAdapter.TestFrameWorkViewAdapterViewHolder> {
    private Context mContext;
    private ArrayList<String> mList;
    private TestMainFragmentQuestionNumberClick testMainFragmentQuestionNumberClick;
    /**
     * Index of the current question counted from 1, so row position questionIdex - 1 is the one
     * highlighted.
     */
    private int questionIdex;

    public TestFrameWorkQuestionListAdapter(Context context, ArrayList<String> arrayList,int questionIdex) {
        this.mContext = context;
        this.mList = arrayList;
        this.questionIdex=questionIdex;
    }

    public void setListener(TestMainFragmentQuestionNumberClick listener) {
        this.testMainFragmentQuestionNumberClick = listener;
    }
    /**
     * Redraws every row because the old and new highlighted rows are not tracked separately.
     */
    public void setPosition(int questionIdex){
        this.questionIdex=questionIdex;
        notifyDataSetChanged();

    }
    @Override
    @NonNull
    public TestFrameWorkViewAdapterViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        View view = LayoutInflater.from(viewGroup.getContext())
                .inflate(R.layout.row__testframework_question_view, null);
        return new TestFrameWorkViewAdapterViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull TestFrameWorkViewAdapterViewHolder Holder, final int position) {

        // Each entry must parse as an int, or binding throws NumberFormatException. Values up to 9
        // get a leading zero, so "7" shows as "07" while "12" shows unchanged.
        if(Integer.parseInt(mList.get(position))<=9) {
            Holder.tvCount.setText("0" + mList.get(position));
        } else {
            Holder.tvCount.setText(mList.get(position));
        }
        // With questionIdex 3, position 2 is highlighted. A questionIdex of 0 or one past the list
        // matches no row.
        if(position==questionIdex-1) {
            // Both style branches apply only on API 21 and above, where Context.getDrawable is
            // available. Below that, no background or color is set here.
            if (Build.VERSION.SDK_INT>=21)  {
            Holder.tvCount.setBackground(mContext.getDrawable(R.drawable.textview_full_blue_rectunglar));
                Holder.tvCount.setTextColor(ContextCompat.getColor(mContext,R.color.White));

            }
        } else {
            if (Build.VERSION.SDK_INT>=21)  {
                Holder.tvCount.setBackground(mContext.getDrawable(R.drawable.textview_black_rectunglar));
                Holder.tvCount.setTextColor(ContextCompat.getColor(mContext,R.color.c_bg_make_call));

            }
        }
    }

    @Override
    public int getItemCount() {
        return mList.size();


    }

    class TestFrameWorkViewAdapterViewHolder extends RecyclerView.ViewHolder {
        TextView tvCount;
        LinearLayout llParent;


        TestFrameWorkViewAdapterViewHolder(View view) {
            super(view);
            tvCount = (TextView) view.findViewById(R.id.tv_correct_check);
            llParent = (LinearLayout) view.findViewById(R.id.ll_parent);

            // The click is on the parent layout and reports getAdapterPosition(), which is
            // 0-based, unlike questionIdex.
            llParent.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if(testMainFragmentQuestionNumberClick!=null) {
                        testMainFragmentQuestionNumberClick.onItemClick(getAdapterPosition());
                    }
                }
            });

        }
    }
    public interface TestMainFragmentQuestionNumberClick{
        void onItemClick(int position);
    }
}
