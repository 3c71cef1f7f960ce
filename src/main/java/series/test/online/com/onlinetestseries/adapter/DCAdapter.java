/*
 * Shows a mixed list of plain Object entries with RecyclerView. An Integer entry picks its own
 * layout by value, and every other entry is drawn as a CCP card whose texts come from CCPModel
 * button data. Each bound row's rl_item carries its list object as a tag, and a click passes that
 * object to the DCItemCallBack set through setListener.
 */
package series.test.online.com.onlinetestseries.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;

import series.test.online.com.onlinetestseries.R;
import series.test.online.com.onlinetestseries.model.ccpmodel.CCPModel;

public class DCAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements View.OnClickListener {

    private FragmentActivity mContext;
    private ArrayList<Object> mList;
    /**
     * Null until setListener is called; clicks before then are ignored.
     */
    private DCItemCallBack dcItemCallBack;

    public DCAdapter(FragmentActivity mContext, ArrayList<Object> mList) {
        this.mContext = mContext;
        this.mList = mList;
    }

    public void setListener(DCItemCallBack listener) {
        dcItemCallBack = listener;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Type 1 is what getItemViewType returns for any entry that is not an Integer, and also
        // for an Integer whose value is 1.
        if (viewType == 1) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_ccp,
                    parent, false);
            return new CCPViewHolder(view);
        } else {
            View view;
            if (viewType == 2) {
                view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_digital_class,
                        parent, false);
            } else if (viewType == 3) {
                view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_digital_rank,
                        parent, false);
            } else {
                view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_digital_class_full,
                        parent, false);
            }

            return new DCViewHolder(view);
        }
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        Object object = mList.get(position);
        if (holder instanceof CCPViewHolder) {
            // Only a CCPModel with non-null button data fills the texts and gets a click tag; an
            // Integer 1 placed in this holder binds nothing.
            if (object instanceof CCPModel) {
                if (object != null) {
                    CCPModel ccpModel = (CCPModel) object;
                    if (ccpModel.getButtonData() != null) {
                        CCPViewHolder viewHolder = (CCPViewHolder) holder;
                        viewHolder.tv_title.setText(ccpModel.getButtonData().getHeader_text());
                        viewHolder.tv_session.setText(ccpModel.getButtonData().getSession());
                        viewHolder.tv_activate_desc.setText(ccpModel.getButtonData().getPackage_label());
                        viewHolder.rlItem.setTag(object);
                        viewHolder.rlItem.setOnClickListener(this);
                    }
                }
            }


        } else if (holder instanceof DCViewHolder) {
            DCViewHolder viewHolder = (DCViewHolder) holder;
            // For these rows the tag is the Integer itself, so the callback receives the view-type
            // number.
            viewHolder.rlItem.setTag(object);
            viewHolder.rlItem.setOnClickListener(this);
        }

    }

    @Override
    public int getItemViewType(int position) {
        Object object = mList.get(position);
        if (object instanceof Integer) {
            // The Integer's value is used directly as the view type.
            return (int) object;
        } else {
            return 1;
        }
    }

    @Override
    public int getItemCount() {
        return mList.size();
    }

    @Override
    public void onClick(View view) {
        if (dcItemCallBack != null) {
            // The object passed is whatever onBindViewHolder tagged: a CCPModel or an Integer.
            dcItemCallBack.onDCItemClick(view.getTag());
        }
    }

    class CCPViewHolder extends RecyclerView.ViewHolder {

        RelativeLayout rlItem;
        TextView tv_title, tv_session, tv_activate_desc;

        CCPViewHolder(View itemView) {
            super(itemView);
            rlItem = (RelativeLayout) itemView.findViewById(R.id.rl_item);
            tv_title = itemView.findViewById(R.id.tv_title);
            tv_session = itemView.findViewById(R.id.tv_session);
            tv_activate_desc = itemView.findViewById(R.id.tv_activate_desc);
        }
    }

    class DCViewHolder extends RecyclerView.ViewHolder {

        RelativeLayout rlItem;

        DCViewHolder(View itemView) {
            super(itemView);
            rlItem = (RelativeLayout) itemView.findViewById(R.id.rl_item);
        }
    }

    public interface DCItemCallBack {
        void onDCItemClick(Object object);
    }

}
