/*
 * Binds scholarship entries to rows of layout_check_scholarship_item. The title, code and amount
 * are set as plain text, and the eligibility and required documents are rendered as HTML with a
 * bold label. The adapter keeps the caller's list reference, so the row count follows that list's
 * size.
 */
package series.test.online.com.onlinetestseries.store;

import android.content.Context;
import android.text.Html;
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

public class CheckScholarshipAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private final Context mContext;
    /**
     * The initial empty list is replaced by the constructor argument; a null argument makes
     * getItemCount throw.
     */
    ArrayList<Scholarship> mListItems = new ArrayList<Scholarship>();

    public CheckScholarshipAdapter(Context context, ArrayList<Scholarship> listItems) {
        this.mContext = context;
        this.mListItems = listItems;

    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_check_scholarship_item, parent, false);
        return new CheckScheduleViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        CheckScheduleViewHolder baseHolder = (CheckScheduleViewHolder) holder;
        Scholarship item = mListItems.get(position);
        baseHolder.scholarshipNameTextView.setText(item.getScholarshipTitle());
        String eligibilty = item.getEligibilty();
        // The value is inserted into HTML without escaping, so any tags it contains render as
        // markup.
        setHtmlFormattedNormalString(mContext,baseHolder.eligibilityTextView,"Eligibility : ",eligibilty);
        String scholarshipDetails = item.getScholarshipDetails();
        setHtmlFormattedNormalString(mContext,baseHolder.documentsTextView,"Documents/Details Required : ",scholarshipDetails);
        baseHolder.codeValue.setText(item.getScholarshipcode());
        baseHolder.scholarshipValue.setText(item.getScholarshipAmount());
    }

    /**
     * Builds "<font color='C'><b>label </b></font><font color='#444444'>text</font>", where C is
     * the light_black colour int written as a decimal string. For example, label "Eligibility : "
     * and value "Class 10" produce a bold label followed by grey text. The result is set as
     * spannable.
     */
    public void setHtmlFormattedNormalString(Context context, TextView textView,String boldPart, String normalPart) {
        int colorInt = ContextCompat.getColor(context, R.color.light_black);
        String hexColor = ""+colorInt;

        textView.setText(Html.fromHtml(
                "<font color='"+hexColor+"'><b>"+boldPart+" </b></font>"+
                        "<font color='#444444'>" + normalPart + "</font>"), TextView.BufferType.SPANNABLE);
    }

    @Override
    public int getItemCount() {
        // One row per list entry.
        return mListItems.size();
    }

    private class CheckScheduleViewHolder extends RecyclerView.ViewHolder {
        TextView scholarshipNameTextView, eligibilityTextView, documentsTextView,scholarshipValue,codeValue;
        LinearLayout sholarshipMainLl;

        public CheckScheduleViewHolder(@NonNull View itemView) {
            super(itemView);

            sholarshipMainLl = (LinearLayout) itemView.findViewById(R.id.sholarshipMainLl);
            scholarshipNameTextView = (TextView) itemView.findViewById(R.id.scholarshipNameTextView);
            eligibilityTextView = (TextView) itemView.findViewById(R.id.eligibilityTextView);
            documentsTextView = (TextView) itemView.findViewById(R.id.documentsTextView);
            scholarshipValue = (TextView) itemView.findViewById(R.id.scholarshipValue);
            codeValue = (TextView) itemView.findViewById(R.id.codeValue);
        }

    }


}
