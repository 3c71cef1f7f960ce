/*
 * Fills RecyclerView rows from a list of Schedule items, showing the test name, an optional
 * message, the HTML test pattern, the status and a coloured timing line. onBindViewHolder formats
 * the enable and valid timestamps through CommonUtils. It wraps values in black spans and labels
 * in gray spans, first sets a default "Open From : … To …" line, and may then replace it. The
 * replacement is chosen by comparing the enable, server and valid-until strings with compareTo,
 * and the rules differ for items flagged isAioot "yes" and other items. The flag also picks the
 * row's heading text and background colours.
 */
package series.test.online.com.onlinetestseries.store;

import android.content.Context;
import android.graphics.Color;
import android.text.Html;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;

import series.test.online.com.onlinetestseries.R;
import series.test.online.com.onlinetestseries.utils.CommonUtils;

public class CheckScheduleAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * The empty initial list is replaced by the constructor's argument, and that list is kept by
     * reference, so the caller's later changes show up on the next bind.
     */
    ArrayList<Schedule> mListItems = new ArrayList<>();
    private final Context mContext;

    public CheckScheduleAdapter(Context mContext, ArrayList<Schedule> mListItems) {
        this.mContext = mContext;
        this.mListItems = mListItems;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because the RecyclerView attaches the row itself; every viewType
        // gets this same layout.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_check_schedule_item, parent, false);
        return new CheckScheduleViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The cast holds because onCreateViewHolder only ever creates CheckScheduleViewHolder.
        final CheckScheduleViewHolder scheduleViewHolder = (CheckScheduleViewHolder) holder;
        Schedule item = mListItems.get(position);
        scheduleViewHolder.scheduleTestNameTextView.setText(item.getTestName());
        // TextUtils.isEmpty treats null and "" alike. Both branches set visibility so that a
        // recycled row never keeps the previous item's message.
        if (!TextUtils.isEmpty(item.getestMsg())){
            scheduleViewHolder.tvTestMsg.setText(item.getestMsg());
            scheduleViewHolder.tvTestMsg.setVisibility(View.VISIBLE);
        }else {
            scheduleViewHolder.tvTestMsg.setVisibility(View.GONE);
        }
        scheduleViewHolder.scheduleTestDescTextView.setText(Html.fromHtml(item.getTestPattern()));
        String enableOnDay = CommonUtils.returnDayOfWeek(item.getEnableOn());
        String validDate= "";
        // When validForNew is null or empty, the valid date and time stay "". The default line
        // then ends in " To " and the valid spans are zero-length.
        if (item.getValidForNew()!=null && !item.getValidForNew().isEmpty()) {
            validDate = CommonUtils.returnDayOfWeek(item.getValidForNew());
        }
        String enableTime=CommonUtils.returnTimeFromDate(item.getEnableOn());
        String validTime="";
        if (item.getValidForNew()!=null && !item.getValidForNew().isEmpty()) {
            validTime = CommonUtils.returnTimeFromDate(item.getValidForNew());
        }
        String finalValidDate = validDate;
        String finalValidTime = validTime;
        SpannableString spannableEnableDay = getSpannableBlack(enableOnDay);
        SpannableString spannableValidDay = getSpannableBlack(finalValidDate);
        SpannableString spannableEnableTime = getSpannableBlack(enableTime);
        SpannableString spannableValidTime = getSpannableBlack(finalValidTime);

        // "Open From : " is 12 characters; everything after it is black, the " To " separator gray
        SpannableString openFromText = new SpannableString("Open From : "+enableOnDay+" To "+validDate);
        // Example: if enableOnDay were 3 characters, the text reads "Open From : XXX To YYY". The
        // black span runs from index 12 to the end, and the gray span below covers indices 15 to
        // 19, the " To " separator.
        openFromText.setSpan(new ForegroundColorSpan(Color.BLACK), 12, openFromText.length(), 0);
        openFromText.setSpan(new ForegroundColorSpan(mContext.getResources().getColor(R.color.more_detail_item_color)), enableOnDay.length()+12, 12+enableOnDay.length()+4, 0);
        // This is the default line; the branches below overwrite it only when one of their
        // conditions matches.
        scheduleViewHolder.scheduleTimeTextView.setText(openFromText);
        scheduleViewHolder.scheduleStatus.setText(item.getAvailStatus());

        if (!TextUtils.isEmpty(item.getIsAioot()) && item.getIsAioot().equalsIgnoreCase("yes")){

            // The timestamps are ordered by String.compareTo, which is lexicographic, so the order
            // is right only if all three strings share one fixed-width, most-significant-first
            // format. Before the enable time, showAnalysis "yes" and "no" both give "Open From :
            // time to time on day", where the day is the valid-until day.
            if (item.getEnableOn().compareTo(item.getServerTime())>0 && item.getShowAnalysis().equalsIgnoreCase("yes")){
                scheduleViewHolder.scheduleTimeTextView.setText(TextUtils.concat(getSpannableGray("Open From :")," ", spannableEnableTime," " , getSpannableGray("to")," ", spannableValidTime, " ", getSpannableGray("on") ," ", spannableValidDay));
            }
            else if (item.getEnableOn().compareTo(item.getServerTime())>0 && item.getShowAnalysis().equalsIgnoreCase("no")){
                scheduleViewHolder.scheduleTimeTextView.setText(TextUtils.concat(getSpannableGray("Open From :")," ", spannableEnableTime," " , getSpannableGray("to")," ", spannableValidTime, " ", getSpannableGray("on") ," ", spannableValidDay));
            }
            else if (item.getEnableOn().compareTo(item.getServerTime())<0 && item.getShowAnalysis().equalsIgnoreCase("no") && item.getValidForNew()!=null && item.getServerTime().compareTo(item.getValidForNew())<0){
                scheduleViewHolder.scheduleTimeTextView.setText(TextUtils.concat(getSpannableGray("Valid Till :")," ", spannableValidTime, " ", getSpannableGray("on")," ",spannableValidDay));
            }
            else if (item.getValidForNew()!=null && item.getServerTime().compareTo(item.getValidForNew())>0 && item.getShowAnalysis().equalsIgnoreCase("no")){
                scheduleViewHolder.scheduleTimeTextView.setText(TextUtils.concat(getSpannableGray("Closed On :")," ", spannableValidTime, " ", getSpannableGray("on") ," ", spannableValidDay));
            }
            else if (item.getValidForNew()!=null && item.getServerTime().compareTo(item.getValidForNew())<0 && item.getShowAnalysis().equalsIgnoreCase("yes")){
                scheduleViewHolder.scheduleTimeTextView.setText(TextUtils.concat(getSpannableGray("Valid Till :")," ", spannableValidDay));
            }

            // Flagged rows always show the fixed heading string on green over a light-green row
            // background.
            scheduleViewHolder.tvAiootHeading.setVisibility(View.VISIBLE);
            scheduleViewHolder.llItem.setBackgroundResource(R.color.c_light_green_aiot);
            scheduleViewHolder.tvAiootHeading.setText(mContext.getResources().getString(R.string.all_india_open_online_test));
            scheduleViewHolder.tvAiootHeading.setBackgroundResource(R.color.c_green_aiot);
        }else{
            // Unflagged rows keep the default line before opening, show "Valid Till" while open
            // and "Expired On" after valid-until. When the server time exactly equals enableOn,
            // the first two branches are skipped.
            if (item.getServerTime().compareTo(item.getEnableOn())<0){
                scheduleViewHolder.scheduleTimeTextView.setText(openFromText);
            }else if (item.getServerTime().compareTo(item.getEnableOn())>0 && item.getValidForNew()!=null && item.getServerTime().compareTo(item.getValidForNew())<0){
                scheduleViewHolder.scheduleTimeTextView.setText(TextUtils.concat(getSpannableGray("Valid Till :")," ", spannableValidDay));
            }else if (item.getValidForNew()!=null && item.getServerTime().compareTo(item.getValidForNew())>0){
                scheduleViewHolder.scheduleTimeTextView.setText(TextUtils.concat(getSpannableGray("Expired On :")," ", spannableValidDay));
            }
            // The kvpy text is used unless it is empty or the literal text "null". The row
            // background is reset to white in both branches, because a recycled view may still
            // carry the light-green flagged background.
            if (!TextUtils.isEmpty(item.getKvpyText()) && !item.getKvpyText().equalsIgnoreCase("null")){
                scheduleViewHolder.tvAiootHeading.setVisibility(View.VISIBLE);
                scheduleViewHolder.llItem.setBackgroundResource(R.color.White);
                scheduleViewHolder.tvAiootHeading.setText(item.getKvpyText());
                scheduleViewHolder.tvAiootHeading.setBackgroundResource(R.color.c_green_aiot);
            }else {
                scheduleViewHolder.tvAiootHeading.setVisibility(View.GONE);
                scheduleViewHolder.llItem.setBackgroundResource(R.color.White);
            }

        }

    }

    @Override
    public int getItemCount() {
        return mListItems.size();
    }

    /**
     * Looks up each child view once per inflated row, so binding does no findViewById calls.
     */
    private class CheckScheduleViewHolder extends RecyclerView.ViewHolder {
        TextView scheduleTestNameTextView,scheduleTestDescTextView,scheduleTimeTextView,scheduleStatus;
        TextView tvAiootHeading,tvTestMsg;
        LinearLayout llItem;
        public CheckScheduleViewHolder(View view) {
            super(view);
            scheduleTestNameTextView=(TextView) view.findViewById(R.id.scheduleTestNameTextView);
            scheduleTestDescTextView=(TextView) view.findViewById(R.id.scheduleTestDescTextView);
            scheduleStatus=(TextView) view.findViewById(R.id.scheduleStatus);
            scheduleTimeTextView=(TextView) view.findViewById(R.id.scheduleTimeTextView);
            tvAiootHeading=(TextView) view.findViewById(R.id.tv_aiot_heading);
            tvTestMsg=(TextView) view.findViewById(R.id.tv_test_msg);
            llItem=(LinearLayout) view.findViewById(R.id.ll_item);
        }
    }
    /**
     * Colours the whole string black; an empty string gives a zero-length span.
     */
    private SpannableString getSpannableBlack(String textToConvert){
        SpannableString spannableString=new SpannableString(textToConvert);
        spannableString.setSpan(new ForegroundColorSpan(Color.BLACK), 0, textToConvert.length(), 0);
        return spannableString;

    }
    /**
     * Colours the whole label with the more_detail_item_color resource, the same colour as the "
     * To " separator in the default line.
     */
    private SpannableString getSpannableGray(String textToConvert){
        SpannableString spannableString=new SpannableString(textToConvert);
        spannableString.setSpan(new ForegroundColorSpan(mContext.getResources().getColor(R.color.more_detail_item_color)), 0, textToConvert.length(), 0);
        return spannableString;
    }
}
