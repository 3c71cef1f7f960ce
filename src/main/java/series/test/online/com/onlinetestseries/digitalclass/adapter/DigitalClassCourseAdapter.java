/*
 * Binds a list of Points into course rows showing a title, a description, an optional icon loaded
 * with Picasso and a Read more link shown only when the item has one. Tapping Read more looks up
 * the item at the holder's current adapter position and opens its link through an ACTION_VIEW
 * intent. The view holder reads the adapter's list and context, so both must stay set while rows
 * are on screen.
 */
package series.test.online.com.onlinetestseries.digitalclass.adapter;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.squareup.picasso.Picasso;

import java.util.ArrayList;

import series.test.online.com.onlinetestseries.R;
import series.test.online.com.onlinetestseries.model.digitalclass.Points;

public class DigitalClassCourseAdapter extends RecyclerView.Adapter<DigitalClassCourseAdapter.DrillTestRecyclerViewAdapterViewHolder> {


    private Context mContext;
    private ArrayList<Points> mList;
    private boolean type;

    /**
     * The list is kept by reference, so later changes to it need the matching notify calls to
     * appear.
     */
    public DigitalClassCourseAdapter(Context mContext, ArrayList<Points> mList) {
        this.mContext = mContext;
        this.mList = mList;

    }

    @NonNull
    @Override
    public DrillTestRecyclerViewAdapterViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new DrillTestRecyclerViewAdapterViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.row_digital_course, null));
    }

    @Override
    public void onBindViewHolder(@NonNull DrillTestRecyclerViewAdapterViewHolder holder, int position) {
        Points points = mList.get(position);
        // A null entry leaves the row's views as they were last bound.
        if (points != null) {
            holder.tvTitle.setText(points.getTitle());
            holder.tvDescription.setText(points.getDesc());
            // Both branches set visibility because holders are reused, and a hidden link from one
            // row must not carry over to another.
            if (!TextUtils.isEmpty(points.getRead_more_link())) {
                holder.tvReadMore.setVisibility(View.VISIBLE);
            } else {
                holder.tvReadMore.setVisibility(View.GONE);
            }
            // Picasso loads the image asynchronously into the ImageView; an empty or null icon
            // skips the load.
            if (!TextUtils.isEmpty(points.getIcon())) {
                Picasso.get().load(points.getIcon()).into(holder.ivCcourse);
            }


        }

    }

    @Override
    public int getItemCount() {
        return mList.size();
    }

    class DrillTestRecyclerViewAdapterViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        private ImageView ivCcourse;
        private TextView tvTitle;
        private TextView tvDescription;
        private TextView tvReadMore;


        DrillTestRecyclerViewAdapterViewHolder(@NonNull View itemView) {
            super(itemView);
            ivCcourse = (ImageView) itemView.findViewById(R.id.iv_course);
            tvTitle = (TextView) itemView.findViewById(R.id.tv_title);
            tvDescription = (TextView) itemView.findViewById(R.id.tv_description);
            tvReadMore = (TextView) itemView.findViewById(R.id.tv_read_more);
            tvReadMore.setOnClickListener(this::onClick);
        }

        @Override
        public void onClick(View view) {
            if (view.getId() == R.id.tv_read_more) {
                // The position is read at tap time, so the link matches the row as it is currently
                // bound.
                Points points = mList.get(getAdapterPosition());
                if (points != null && !TextUtils.isEmpty(points.getRead_more_link())) {
                    Intent intent = new Intent(Intent.ACTION_VIEW);
                    intent.setData(Uri.parse(points.getRead_more_link()));
                    try {
                        // Starting only when some app resolves the intent avoids a failure when
                        // nothing can open the URI; any exception from starting is printed and the
                        // tap does nothing.
                        if (mContext != null && intent.resolveActivity(mContext.getPackageManager()) != null) {
                            mContext.startActivity(intent);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

            }

        }
    }
}
