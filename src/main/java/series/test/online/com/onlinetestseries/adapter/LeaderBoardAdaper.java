/*
 * Binds leaderboard Datum entries to rows showing the student's photo, full name, rank, marks out
 * of the maximum, and percentile as text and as a progress bar. Photos are fetched with Picasso
 * with network and memory caching both turned off. A placeholder covers loading, failure and a
 * missing path. The list passed to the constructor is kept by reference and read directly by
 * position.
 */
package series.test.online.com.onlinetestseries.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.squareup.picasso.MemoryPolicy;
import com.squareup.picasso.NetworkPolicy;
import com.squareup.picasso.Picasso;

import java.util.List;

import series.test.online.com.onlinetestseries.R;
import series.test.online.com.onlinetestseries.model.leaderboard.Datum;

public class LeaderBoardAdaper extends RecyclerView.Adapter<LeaderBoardAdaper.LeaderBoardAdapterViewHolder> {

    List<Datum> topperStudentsList;
    private Context mContext;

    public LeaderBoardAdaper(Context context, List<Datum> topperStudentsList) {
        mContext = context;
        this.topperStudentsList = topperStudentsList;
    }

    @Override
    public LeaderBoardAdapterViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_leader_board_list, null);
        return new LeaderBoardAdapterViewHolder(view);
    }

    @Override
    public void onBindViewHolder(LeaderBoardAdapterViewHolder holder, int position) {
        Datum topperModel = topperStudentsList.get(position);

        // If the image path is empty the placeholder is shown instead of a loaded photo.
        if (!TextUtils.isEmpty(topperModel.getImagePath())) {
            // Both caches are bypassed, so every bind downloads the image again; fit() scales it
            // to the ImageView's measured size.
            Picasso.get()
                    .load(topperModel.getImagePath())
                    .networkPolicy(NetworkPolicy.NO_CACHE)
                    .memoryPolicy(MemoryPolicy.NO_CACHE)
                    .fit()
                    .placeholder(R.drawable.user_placeholder)
                    .error(R.drawable.user_placeholder)
                    .into(holder.ivStudent);
        } else {
            // Cancelling any pending load keeps an earlier request made for a recycled holder from
            // later overwriting the placeholder.
            Picasso.get().cancelRequest(holder.ivStudent);
            holder.ivStudent.setImageResource(R.drawable.user_placeholder);
        }

        holder.tvName.setText(topperModel.getRealFname() + " " + topperModel.getRealLname());
        holder.tvRank.setText(topperModel.getRank().toString());
        // Shows actual marks, a slash, then maximum marks, for example "72 / 100".
        holder.tvMarks.setText(topperModel.getAllMarks().getActMarks() + " / " + topperModel.getMaxMarks());
        holder.tvPercent.setText(topperModel.getPercentile() + "%");
        // The percentile is cut to a whole number for the progress bar, so 87.9 becomes 87; an
        // empty or non-numeric value shows as 0.
        int totalMarks = 0;
        try {
            totalMarks = Double.valueOf(topperModel.getPercentile()).intValue();
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }

        // ProgressBar clamps the value to its range, so the percentile is read against the bar's
        // max, which is 100 unless the layout sets otherwise.
        holder.pbPercentage.setProgress(totalMarks);
    }

    @Override
    public int getItemCount() {
        return topperStudentsList.size();
    }

    /**
     * Holds view references looked up once per inflated row, so binding does not repeat
     * findViewById.
     */
    class LeaderBoardAdapterViewHolder extends RecyclerView.ViewHolder {
        ImageView ivStudent;
        TextView tvName, tvRank, tvPercent, tvMarks;
        ProgressBar pbPercentage;

        public LeaderBoardAdapterViewHolder(View itemView) {
            super(itemView);

            ivStudent = itemView.findViewById(R.id.iv_user);
            tvName = itemView.findViewById(R.id.tv_name);
            tvRank = itemView.findViewById(R.id.tv_rank_number);
            tvPercent = itemView.findViewById(R.id.tv_percent_marks);
            tvMarks = itemView.findViewById(R.id.tv_marks_total_marks);
            pbPercentage = itemView.findViewById(R.id.progress_percentage);
        }
    }

}
