/*
 * Shows the user's reported queries as rows that expand on tap. Binding fills each header from the
 * ticket id, subject and open time, takes the latest user and admin messages from the item's
 * thread, and shows a label for open or closed status. Expanded state lives in each
 * ErrorReportListingData's isOpen flag: tapping a header flips that flag and redraws the list, and
 * opening an item whose view_by_admin is "1" reports its position through onUpdateUnreadCount. The
 * view-question button reports its position through onViewQuestion.
 */
package series.test.online.com.onlinetestseries.errorreport;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;

import series.test.online.com.onlinetestseries.R;
import series.test.online.com.onlinetestseries.errorreport.errorlistingmodel.ErrorReportListingData;
import series.test.online.com.onlinetestseries.errorreport.errorlistingmodel.ErrorReportListingThread;

public class MyAcademicQueriesFragmentAdapter extends RecyclerView.Adapter<MyAcademicQueriesFragmentAdapter.MyAcademicQueriesFragmentAdapterViewHolder> {

    private Context mContext;
    private ArrayList<ErrorReportListingData> mErrorReportList;
    private boolean type;
    private MyAcademicQueriesCallBack myAcademicQueriesCallBack;

    public MyAcademicQueriesFragmentAdapter(Context context, ArrayList<ErrorReportListingData> list) {
        this.mContext = context;
        this.mErrorReportList = list;
    }

    public void setListener(MyAcademicQueriesCallBack myAcademicQueriesCallBack) {
        this.myAcademicQueriesCallBack = myAcademicQueriesCallBack;
    }

    @NonNull
    @Override
    public MyAcademicQueriesFragmentAdapterViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new MyAcademicQueriesFragmentAdapterViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.row_error_item_view, null));
    }

    @Override
    public void onBindViewHolder(@NonNull MyAcademicQueriesFragmentAdapterViewHolder holder, final int position) {
        final ErrorReportListingData obj = mErrorReportList.get(position);
        // The header text joins ticket id and subject, so ticket "12" with subject "Maths" reads
        // "12- Maths".
        holder.tvPackageName.setText(obj.getReportingTicketId() + "- " + obj.getSubject());
        holder.tvSubject.setText(obj.getSubject());
        String openTime = obj.getOpenTime();
        // The open time must hold date then time separated by whitespace: "D T" splits to ["D",
        // "T"], with index 0 going to the date view and index 1 to the time view. A value with no
        // whitespace has no index 1 and throws ArrayIndexOutOfBoundsException.
        String array[] = openTime.split("\\s+");
        holder.tvTime.setText(array[1]);
        holder.tvDate.setText(array[0]);
        // Each thread entry overwrites what the one before it wrote, so the last admin message and
        // the last user message in the thread are the ones shown. The admin views show only when
        // the thread has an admin entry.
        holder.tvadminMsg.setVisibility(View.GONE);
        holder.tvAdminMsgDetail.setVisibility(View.GONE);
        holder.tvAdminTime.setVisibility(View.GONE);
        holder.tvAdminDate.setVisibility(View.GONE);
        for (int i = 0; i < obj.getThread().size(); i++) {
            // The "admin" match ignores case, and every other user id counts as the user's own
            // message.
            if (obj.getThread().get(i).getUserId().equalsIgnoreCase("admin")) {
                holder.tvadminMsg.setVisibility(View.VISIBLE);
                holder.tvAdminMsgDetail.setVisibility(View.VISIBLE);
                holder.tvAdminTime.setVisibility(View.VISIBLE);
                holder.tvAdminDate.setVisibility(View.VISIBLE);
                holder.tvAdminMsgDetail.setText(obj.getThread().get(i).getMessage());
                String adminMsgTime = obj.getThread().get(i).getMsgTime();
                // Uses the same whitespace split as the open time, so msg_time needs both a date
                // part and a time part.
                String text[] = adminMsgTime.split("\\s+");
                holder.tvAdminTime.setText(text[1]);
                holder.tvAdminDate.setText(text[0]);
            } else {
                holder.tvMessageDetail.setText(obj.getThread().get(i).getMessage());
            }
        }

        // Both comparisons ignore case, and a status that matches neither leaves the two labels as
        // they were.
        if (obj.getStatus().equalsIgnoreCase("open")) {
            holder.tvResolvedSoon.setVisibility(View.VISIBLE);
            holder.tvResolved.setVisibility(View.GONE);

        } else if (obj.getStatus().equalsIgnoreCase("closed")) {
            holder.tvResolved.setVisibility(View.VISIBLE);
            holder.tvResolvedSoon.setVisibility(View.GONE);

        }

        // Reading the flag from the model keeps each row's expanded state correct when views are
        // recycled.
        if (obj.isOpen()) {
            holder.llDetail.setVisibility(View.VISIBLE);
            holder.ivDropDown.setImageResource(R.drawable.ic_error_drop_up);

        } else {
            holder.llDetail.setVisibility(View.GONE);
            holder.ivDropDown.setImageResource(R.drawable.ic_error_drop_down);
        }


        // This listener replaces the one the view holder set on rlHeader, so header taps never
        // reach the holder's onClick. It captures obj and the bound position. notifyDataSetChanged
        // then rebinds every row and installs fresh listeners.
        holder.rlHeader.setOnClickListener(view -> {
            if (!obj.isOpen()) {
                obj.setOpen(true);
                notifyDataSetChanged();
                // The unread update fires only when opening a row, only when a listener is set,
                // and only when view_by_admin is "1". Collapsing never calls back.
                if (myAcademicQueriesCallBack != null) {
                    if (obj.getViewByAdmin().equalsIgnoreCase("1")) {
                        myAcademicQueriesCallBack.onUpdateUnreadCount(position);
                    }
                }
            } else {
                obj.setOpen(false);
                notifyDataSetChanged();
            }

        });


    }

    @Override
    public int getItemCount() {
        return mErrorReportList.size();
    }

    class MyAcademicQueriesFragmentAdapterViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        private ImageView ivDropDown;
        private TextView tvPackageName, tvSubject, tvDate, tvTime, tvMessageDetail, tvResolved, tvResolvedSoon, tvMessageTitle,
                tvadminMsg, tvAdminMsgDetail, tvAdminDate, tvAdminTime;
        private Button btnViewQuestion;
        private LinearLayout llDetail;
        private RelativeLayout rlHeader;

        MyAcademicQueriesFragmentAdapterViewHolder(View view) {
            super(view);
            ivDropDown = (ImageView) view.findViewById(R.id.iv_drop_down);
            tvPackageName = (TextView) view.findViewById(R.id.tv_package_name);
            tvSubject = (TextView) view.findViewById(R.id.tv_subject_name);
            tvDate = (TextView) view.findViewById(R.id.tv_date);
            tvTime = (TextView) view.findViewById(R.id.tv_time);
            tvMessageDetail = (TextView) view.findViewById(R.id.tv_ur_msg_detail);
            btnViewQuestion = (Button) view.findViewById(R.id.btn_view_question);
            tvResolved = (TextView) view.findViewById(R.id.tv_resolved);
            tvResolvedSoon = (TextView) view.findViewById(R.id.tv_resolved_soon);
            tvMessageTitle = (TextView) view.findViewById(R.id.tv_ur_msg);
            llDetail = (LinearLayout) view.findViewById(R.id.ll_detail);
            rlHeader = (RelativeLayout) view.findViewById(R.id.rl_header);
            tvadminMsg = (TextView) view.findViewById(R.id.tv_admin_msg);
            tvAdminMsgDetail = (TextView) view.findViewById(R.id.tv_admin_msg_detail);
            tvAdminDate = (TextView) view.findViewById(R.id.tv_admin_date);
            tvAdminTime = (TextView) view.findViewById(R.id.tv_admin_time);


            // onClick handles only the button case, and the header registration made here is
            // replaced at every bind.
            btnViewQuestion.setOnClickListener(this::onClick);
            rlHeader.setOnClickListener(this::onClick);


        }

        @Override
        public void onClick(View v) {
            int id = v.getId();
            switch (id) {
                case R.id.btn_view_question:
                    if (myAcademicQueriesCallBack != null) {
                        // getAdapterPosition gives the row's current position. It may be
                        // RecyclerView.NO_POSITION (-1) while the list is being laid out after a
                        // change.
                        myAcademicQueriesCallBack.onViewQuestion(getAdapterPosition());
                    }

                    break;

                default:
                    break;
            }
        }
    }

    /**
     * Receives row positions: onViewQuestion from the button, and onUpdateUnreadCount when an item
     * with view_by_admin "1" is expanded.
     */
    public interface MyAcademicQueriesCallBack {
        public void onViewQuestion(int pos);

        public void onUpdateUnreadCount(int pos);
    }
}
