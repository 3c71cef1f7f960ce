/*
 * Shows dashboard tiles from a list of DashboardItem, with the TALLENTEX and CLASSROOM types using
 * a separate layout. Binding sets the HTML-rendered title and the icon, shows the unread badge
 * only on "My Academic Queries" with a positive count, and shows the new-session marker on
 * "EduStore" when a stored preference is true. Each tile's card is tagged with the item's Type,
 * and a click hands that Type to the DashboardItemCallBack.
 */
package series.test.online.com.onlinetestseries.adapter;

import android.content.Context;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;

import series.test.online.com.onlinetestseries.DashboardFragment;
import series.test.online.com.onlinetestseries.R;
import series.test.online.com.onlinetestseries.utils.OnlineTestPreferences;

public class DashboardRecyclerViewAdapter extends RecyclerView.Adapter<DashboardRecyclerViewAdapter.DashboardRecyclerViewAdapterViewHolder>
        implements View.OnClickListener {

    private Context mContext;
    private ArrayList<DashboardItem> mList;
    /**
     * Null until setListener is called; clicks before then are ignored.
     */
    private DashboardItemCallBack dashboardItemCallBack;

    public DashboardRecyclerViewAdapter(Context mContext, ArrayList<DashboardItem> mList) {
        this.mContext = mContext;
        this.mList = mList;
    }

    public void setListener(DashboardItemCallBack listener) {
        dashboardItemCallBack = listener;
    }

    @NonNull
    @Override
    public DashboardRecyclerViewAdapterViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = null;
        // View type 1 comes from getItemViewType for TALLENTEX and CLASSROOM items; everything
        // else gets type 0 and the regular item layout.
        if (viewType == 1) {
            view = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.layout_dashboard_tellentex_classroom, null);
        } else {
            view = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.layout_dashboard_item, null);
        }
        return new DashboardRecyclerViewAdapterViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull DashboardRecyclerViewAdapterViewHolder holder, int position) {
        DashboardItem dashboardItem = mList.get(position);
        // Only the displayed text is rendered from HTML; the title checks below compare the raw
        // string, so a title that contains markup will not match "EduStore".
        holder.tvTitle.setText(Html.fromHtml(dashboardItem.getTitle()));
        holder.ivIcon.setImageResource(dashboardItem.getIcon());
        // The count text is set for every item, but the badge is shown only when the check further
        // down passes.
        holder.tvCount.setText(String.valueOf(dashboardItem.getAcademicQueriesUnreadCount()));
        // The title is matched ignoring case, and the "is_new_session_live" preference defaults to
        // false when it is missing.
        if (dashboardItem.getTitle().equalsIgnoreCase("EduStore") &&
                OnlineTestPreferences.getBoolean(mContext, "is_new_session_live", false)) {
            holder.ivNewSession.setVisibility(View.VISIBLE);
        } else {
            holder.ivNewSession.setVisibility(View.GONE);
        }
        // The tag holds the item's Type, which onClick casts back to DashboardFragment.Type.
        holder.cvDashboardItem.setTag(dashboardItem.getType());
        holder.cvDashboardItem.setOnClickListener(this);
        // Example: "My Academic Queries" with count 3 shows a badge reading "3"; a count of 0, or
        // any other title, hides it.
        if (dashboardItem.getTitle().equalsIgnoreCase("My Academic Queries")
                && dashboardItem.getAcademicQueriesUnreadCount() > 0) {
            holder.tvCount.setVisibility(View.VISIBLE);
        } else {
            holder.tvCount.setVisibility(View.GONE);
        }
    }

    @Override
    public int getItemViewType(int position) {
        // Enum constants are compared by reference, which is exact for enums.
        if (mList.get(position).type == DashboardFragment.Type.TALLENTEX
                || mList.get(position).type == DashboardFragment.Type.CLASSROOM) {
            return 1;
        } else {
            return 0;
        }
    }

    @Override
    public int getItemCount() {
        return mList.size();
    }

    @Override
    public void onClick(View view) {
        if (dashboardItemCallBack != null) {
            // The cast relies on onBindViewHolder having tagged the card with a Type.
            DashboardFragment.Type type = (DashboardFragment.Type) view.getTag();
            dashboardItemCallBack.onItemClick(type);
        }
    }

    public interface DashboardItemCallBack {
        void onItemClick(DashboardFragment.Type type);
    }

    class DashboardRecyclerViewAdapterViewHolder extends RecyclerView.ViewHolder {

        TextView tvTitle, tvCount;
        ImageView ivIcon, ivNewSession;
        CardView cvDashboardItem;

        DashboardRecyclerViewAdapterViewHolder(View view) {
            super(view);

            tvTitle = (TextView) view.findViewById(R.id.tv_title);
            ivIcon = (ImageView) view.findViewById(R.id.iv_icon);
            cvDashboardItem = (CardView) view.findViewById(R.id.cv_dashboard_item);
            ivNewSession = (ImageView) view.findViewById(R.id.ivNewSession);
            tvCount = (TextView) view.findViewById(R.id.tv_query_count);
        }
    }

    /**
     * After construction only the unread count can change; the adapter reads it at bind time, so a
     * new value shows once the row is rebound.
     */
    public static class DashboardItem {
        private String title;
        /**
         * icon is a drawable resource id passed to setImageResource.
         */
        private int icon, academicQueriesUnreadCount;
        private DashboardFragment.Type type;

        public DashboardItem(String title, int icon, DashboardFragment.Type type, int academicQueriesUnreadCount) {
            this.title = title;
            this.icon = icon;
            this.type = type;
            this.academicQueriesUnreadCount = academicQueriesUnreadCount;
        }

        public String getTitle() {
            return title;
        }

        public int getAcademicQueriesUnreadCount() {
            return academicQueriesUnreadCount;
        }

        public void setAcademicQueriesUnreadCount(int academicQueriesUnreadCount) {
            this.academicQueriesUnreadCount = academicQueriesUnreadCount;
        }

        public int getIcon() {
            return icon;
        }

        public DashboardFragment.Type getType() {
            return type;
        }
    }
}
