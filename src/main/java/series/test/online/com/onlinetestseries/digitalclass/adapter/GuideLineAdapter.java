/*
 * Shows a list of guideline strings as numbered rows, one string per row, with numbering derived
 * from the row position.
 */
package series.test.online.com.onlinetestseries.digitalclass.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;

import series.test.online.com.onlinetestseries.R;

public class GuideLineAdapter extends RecyclerView.Adapter<GuideLineAdapter.GuideLineAdapterViewHolder> {


    private ArrayList<String> mList;


    /**
     * The list is kept by reference, so changes made after construction need notify calls to
     * redraw.
     */
    public GuideLineAdapter(ArrayList<String> mList) {

        this.mList = mList;

    }

    @NonNull
    @Override
    public GuideLineAdapterViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new GuideLineAdapterViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.row_guidelines, null));
    }

    @Override
    public void onBindViewHolder(@NonNull GuideLineAdapterViewHolder holder, int position) {
        String guidelines = mList.get(position);
        // Numbering starts at one, so position 0 reads "1." and position 2 reads "3.".
        holder.tvNumber.setText((position+1) +".");
        holder.tvGuideline.setText(guidelines);
    }

    @Override
    public int getItemCount() {
        return mList.size();
    }

    class GuideLineAdapterViewHolder extends RecyclerView.ViewHolder {
        private TextView tvNumber;
        private TextView tvGuideline;

        GuideLineAdapterViewHolder(@NonNull View itemView) {
            super(itemView);
            tvNumber = (TextView) itemView.findViewById(R.id.tv_number);
            tvGuideline = (TextView) itemView.findViewById(R.id.tv_guideline);
        }
    }

}
