/*
 * Lists DrillTestData cards, switching between two layouts by position parity: even positions get
 * view type 1 and inflate layout_drill_jm, odd ones get 0 and inflate layout_drill_neet. Both
 * layouts must contain the four text views the holder looks up. Each bind fills in the type,
 * package details and button captions and wires the activate and learn-more buttons to the
 * listener. That listener comes from setListener, not the constructor, so setListener must run
 * before any button is tapped.
 */
package series.test.online.com.onlinetestseries.drilltest;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;

import series.test.online.com.onlinetestseries.R;

public class DrillTestRecyclerViewAdapter extends RecyclerView.Adapter<DrillTestRecyclerViewAdapter.DrillTestRecyclerViewAdapterViewHolder> {

    private Context mContext;
    private ArrayList<DrillTestData> mList;
    /**
     * Stays null until setListener is called.
     */
    private DrillTestCallBack drillTestCallBack;

    public DrillTestRecyclerViewAdapter(Context mContext, ArrayList<DrillTestData> mList) {
        this.mContext = mContext;
        this.mList = mList;
    }

    public void setListener(DrillTestCallBack listener) {
        this.drillTestCallBack = listener;
    }
    @NonNull
    @Override
    public DrillTestRecyclerViewAdapterViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view;
        // Type 1 comes from even positions, so position 0 uses the jm layout and position 1 the
        // neet layout.
        if (viewType==1)
            view = LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_drill_jm, null);
        else
            view = LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_drill_neet, null);

        DrillTestRecyclerViewAdapterViewHolder viewHolder = new DrillTestRecyclerViewAdapter.DrillTestRecyclerViewAdapterViewHolder(view);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(@NonNull DrillTestRecyclerViewAdapterViewHolder holder, int position) {

        // Declared final so the click listeners below can capture the bound item itself rather
        // than a position that may go stale.
        final DrillTestData data = mList.get(position);
        holder.tvFree.setText(data.getType());
        holder.tvTitle.setText(data.getPackageDetails());
        holder.tvActivate.setText(data.getActivateButtonText());
        holder.tvLearnMore.setText(data.getLearnmoreButtonText());

        // Every bind sets a fresh listener, replacing the one a recycled holder carried, so clicks
        // always refer to the current item.
        holder.tvActivate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Throws a NullPointerException if setListener was never called.
                drillTestCallBack.onDrillActivateClick(data);
            }
        });

        holder.tvLearnMore.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                drillTestCallBack.onDrillLearnMoreClick(data);
            }
        });

    }

    @Override
    public int getItemViewType(int position) {
        // Because the type depends only on position, inserting or removing an item shifts later
        // rows to the other layout.
        if (position % 2 == 0) return 1;
        else return 0;
    }

    @Override
    public int getItemCount() {
        return mList.size();
    }


    class DrillTestRecyclerViewAdapterViewHolder extends RecyclerView.ViewHolder {

        private TextView tvFree,tvTitle,tvActivate,tvLearnMore;


        DrillTestRecyclerViewAdapterViewHolder(View itemView) {
            super(itemView);
            tvFree = itemView.findViewById(R.id.tv_free);
            tvTitle = itemView.findViewById(R.id.tv_title);
            tvActivate = itemView.findViewById(R.id.tv_activate);
            tvLearnMore = itemView.findViewById(R.id.tv_learn_more);
        }
    }

    /**
     * Both methods receive the item that was bound to the tapped row.
     */
    public interface DrillTestCallBack{
        void onDrillActivateClick(DrillTestData drillTestData);
        void onDrillLearnMoreClick(DrillTestData drillTestData);
    }

}
