/*
 * Shows drill tests as rows built from one layout, each with an activation date, a label, an
 * optional image loaded through Picasso and an optional syllabus section. Rows alternate between
 * brown and blue styling by even or odd position, but only on Lollipop and later. A tap on a row's
 * parent layout passes the row's adapter position to the callback given to the constructor.
 * getItemViewType returns 0 or 1 from the domain name, but onCreateViewHolder ignores the view
 * type. The adapter reads the caller's list directly rather than a copy.
 */
package series.test.online.com.onlinetestseries.drilltest;

import android.content.Context;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.squareup.picasso.Picasso;

import java.util.ArrayList;

import series.test.online.com.onlinetestseries.R;
import series.test.online.com.onlinetestseries.model.drilltestmodel.ListDrillTestResponseDTO;

public class DrillTestListingAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Used to resolve the drawables and colours applied during binding.
     */
    private Context mContext;
    private ArrayList<ListDrillTestResponseDTO> mDrillTestList;
    private boolean type;
    private DrillTestCallBack drillTestCallBack;
    /**
     * Compared case-insensitively with "neet" in getItemViewType, so a null here throws a
     * NullPointerException there.
     */
    private String mDomainName;

    public DrillTestListingAdapter(Context context, ArrayList<ListDrillTestResponseDTO> mDrillTestList, String domainName, DrillTestCallBack drillTestCallBack){
        this.mContext = context;
        this.mDrillTestList = mDrillTestList;
        this.mDomainName = domainName;
        this.drillTestCallBack = drillTestCallBack;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // viewType is not consulted, so every row inflates this same layout whatever
        // getItemViewType returned.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_neet_main_drill_view, null);
        RecyclerView.ViewHolder viewHolder = new DrillTestListingAdapter.DrillNeetTestListingViewAdapterViewHolder(view);
        return viewHolder;

    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

        // The cast holds because onCreateViewHolder only ever creates this holder type.
        DrillNeetTestListingViewAdapterViewHolder drillNeetTestListingViewAdapterViewHolder = (DrillNeetTestListingViewAdapterViewHolder) holder;

        // String concatenation turns a null date into the text "Activation Date | null" rather
        // than failing.
        drillNeetTestListingViewAdapterViewHolder.tvActivationDate.setText("Activation Date | "+mDrillTestList.get(position).getActivationDate());

        drillNeetTestListingViewAdapterViewHolder.tvTestName.setText(mDrillTestList.get(position).getLabel());

        // The image loads only for a non-null, non-empty URL. Otherwise ivPdf is left untouched
        // and keeps whatever a recycled holder last showed.
        if(mDrillTestList.get(position).getImg() != null && mDrillTestList.get(position).getImg().length() > 0) {
            Picasso.get().load(mDrillTestList.get(position).getImg()).into(drillNeetTestListingViewAdapterViewHolder.ivPdf);
        }

        // Position 0 gets brown, 1 gets blue and 2 gets brown again. Context.getDrawable(int)
        // needs API 21, so on older devices neither branch restyles the row and the layout
        // defaults stay.
        if (position %2 ==0) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                drillNeetTestListingViewAdapterViewHolder.tvTestName.setBackground(mContext.getDrawable(R.drawable.textview_brown_dark_rectunglar));
                drillNeetTestListingViewAdapterViewHolder.rlSyllabus.setBackground(mContext.getDrawable(R.drawable.textview_brown_light2_rectunglar));
                drillNeetTestListingViewAdapterViewHolder.tvActivationDate.setBackground(mContext.getDrawable(R.drawable.textview_brown_light_rectunglar));
                drillNeetTestListingViewAdapterViewHolder.viewDevider.setBackgroundColor(ContextCompat.getColor(mContext, R.color.c_brown_dark));
                drillNeetTestListingViewAdapterViewHolder.tvSyllabous.setTextColor(ContextCompat.getColor(mContext, R.color.c_brown_txt));
            }

        } else {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP){
                drillNeetTestListingViewAdapterViewHolder.tvTestName.setBackground(mContext.getDrawable(R.drawable.textview_blue_dark_rectunglar));
                drillNeetTestListingViewAdapterViewHolder.rlSyllabus.setBackground(mContext.getDrawable(R.drawable.textview_blue_light2_rectunglar));
                drillNeetTestListingViewAdapterViewHolder.tvActivationDate.setBackground(mContext.getDrawable(R.drawable.textview_blue_light_rectunglar));
                drillNeetTestListingViewAdapterViewHolder.viewDevider.setBackgroundColor(ContextCompat.getColor(mContext, R.color.c_blue_dark));
                drillNeetTestListingViewAdapterViewHolder.tvSyllabous.setTextColor(ContextCompat.getColor(mContext, R.color.c_blue_txt));
            }

        }

        // The holder is its own listener, and its onClick checks the view id before calling back.
        drillNeetTestListingViewAdapterViewHolder.llParent.setOnClickListener(drillNeetTestListingViewAdapterViewHolder);

        // The section shows only when the syllabus path is non-blank after trimming, so a path of
        // "  " hides it. The text displayed is the syllabus text, not the path. Both branches set
        // visibility so a recycled row never keeps the previous row's state.
        if (mDrillTestList.get(position).getSyllabusPath() != null && mDrillTestList.get(position).getSyllabusPath().trim().length() > 0) {
            drillNeetTestListingViewAdapterViewHolder.viewDevider.setVisibility(View.VISIBLE);
            drillNeetTestListingViewAdapterViewHolder.tvSyllabous.setVisibility(View.VISIBLE);
            drillNeetTestListingViewAdapterViewHolder.rlSyllabus.setVisibility(View.VISIBLE);
            drillNeetTestListingViewAdapterViewHolder.tvSyllabous.setText(mDrillTestList.get(position).getSyllabusText());
        } else {
            drillNeetTestListingViewAdapterViewHolder.viewDevider.setVisibility(View.GONE);
            drillNeetTestListingViewAdapterViewHolder.tvSyllabous.setVisibility(View.GONE);
            drillNeetTestListingViewAdapterViewHolder.rlSyllabus.setVisibility(View.GONE);
        }

    }

    @Override
    public int getItemViewType(int position) {
        // Every position gets the same type: 0 for "neet" in any letter case (for example "NEET"),
        // otherwise 1.
        if (mDomainName.equalsIgnoreCase("neet"))
            return 0;
        else
            return 1;
    }

    @Override
    public int getItemCount() {
        // The list must be non-null, or this throws.
        return mDrillTestList.size();
    }

    /**
     * An inner (non-static) class, so onClick can reach the adapter's drillTestCallBack.
     */
    class DrillNeetTestListingViewAdapterViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        private TextView tvTestName, tvSyllabous, tvActivationDate;
        private ImageView ivPdf;
        private RelativeLayout rlSyllabus;
        private View viewDevider;
        private LinearLayout llParent;

        DrillNeetTestListingViewAdapterViewHolder(View itemView) {

            super(itemView);

            tvTestName = itemView.findViewById(R.id.tv_test_name);
            tvSyllabous = itemView.findViewById(R.id.tv_syllabus);
            tvActivationDate = itemView.findViewById(R.id.tv_activitation_date);
            ivPdf = itemView.findViewById(R.id.iv_pdf);
            rlSyllabus = itemView.findViewById(R.id.rl_syllabus);
            viewDevider = itemView.findViewById(R.id.view_devider);
            llParent = itemView.findViewById(R.id.ll_parent);

        }
        @Override
        public void onClick(View view) {

            if (view.getId() == R.id.ll_parent) {
                // getAdapterPosition can return RecyclerView.NO_POSITION (-1) while the item is
                // being removed, and that value is passed on unchecked.
                drillTestCallBack.onDownloadPdf(getAdapterPosition());
            }
        }
    }

    /**
     * Implemented by the host screen to react when a row is tapped.
     */
    public interface DrillTestCallBack{

        void onDownloadPdf(int position);
    }
}
