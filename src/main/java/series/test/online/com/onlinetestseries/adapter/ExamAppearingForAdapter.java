/*
 * Renders each ExamAppearingFor as a vertical stack of label and text-field pairs inside the row's
 * llFields container. A disabled field holding the exam name comes first, then one pair for each
 * entry in the exam's Fields list. Stored values appear as read-only grey boxes, and unstored ones
 * as empty inputs with the field's placeholder as hint. Labels of mandatory fields are handed to
 * CommonUtils. All child views are built during binding from the LayoutInflater passed in, so
 * every bind rebuilds the row's content.
 */
package series.test.online.com.onlinetestseries.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;

import series.test.online.com.onlinetestseries.R;
import series.test.online.com.onlinetestseries.model.ExamAppearingFor;
import series.test.online.com.onlinetestseries.model.Fields;
import series.test.online.com.onlinetestseries.utils.CommonUtils;

public class ExamAppearingForAdapter extends RecyclerView.Adapter<ExamAppearingForAdapter.MyViewHolder> {

    private ArrayList<ExamAppearingFor> list;
    LayoutInflater inflater;
    Context context;


    public ExamAppearingForAdapter(ArrayList<ExamAppearingFor> list, LayoutInflater inflater, Context context) {
        this.list = list;
        this.inflater = inflater;
        this.context = context;
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {
        LinearLayout llFields;

        public MyViewHolder(View view) {
            super(view);
            llFields = (LinearLayout) view.findViewById(R.id.llFields);
        }
    }


    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.examappearingfor_list_row, parent, false);

        return new MyViewHolder(itemView);
    }

    /**
     * llFields is cleared before views are appended, so a recycled holder drops rows added by an
     * earlier bind.
     */
    @Override
    public void onBindViewHolder(final MyViewHolder holder, final int position) {
        // The empty list created here is at once replaced by the exam's own field list.
        ArrayList<Fields> fields = new ArrayList<>();
        fields = list.get(position).getFields();

        // Inflating with a null parent drops the XML root's layout params; addView later gives the
        // view the container's defaults.
        TextView textViewLabel = (TextView) inflater.inflate(R.layout.layout_profile_textview,null);
        textViewLabel.setText("Exam Name");

        EditText editText = (EditText) inflater.inflate(R.layout.layout_profile_text_with_bg,null);
        editText.setText(list.get(position).getExam_name());
        editText.setEnabled(false);
        editText.setTextColor(Color.BLACK);
        editText.setBackground(ContextCompat.getDrawable(context, R.drawable.backround_rounder_gray));

        holder.llFields.removeAllViews();
        holder.llFields.addView(textViewLabel);
        holder.llFields.addView(editText);

        for (int i = 0; i < fields.size(); i++) {
            TextView textView = (TextView) inflater.inflate(R.layout.layout_profile_textview,null);
            textView.setText(fields.get(i).getLabel());

            EditText editTextValue = (EditText) inflater.inflate(R.layout.layout_profile_text_with_bg,null);
            // Each value field takes its loop index as id, so fields in different rows carry the
            // same ids 0, 1, 2 and so on. A lookup by id has to be scoped to one row's llFields.
            editTextValue.setId(i);
            editTextValue.setTextSize(13f);

            // Values already stored are shown read-only
            if (fields.get(i).isIs_stored()) {
                editTextValue.setText(fields.get(i).getValue());
                editTextValue.setEnabled(false);
                editTextValue.setTextColor(Color.BLACK);
                editTextValue.setBackground(ContextCompat.getDrawable(context, R.drawable.backround_rounder_gray));
            } else {
                editTextValue.setHint(fields.get(i).getPlaceholder());
            }

            // For mandatory fields, the label text and the TextView are passed to CommonUtils
            // after the plain label was set above.
            if (fields.get(i).isCapture_mandatory()) {
                CommonUtils.setMandateFieldsTextProfilePreText(fields.get(i).getLabel(), context, textView);
            }

            holder.llFields.addView(textView);
            holder.llFields.addView(editTextValue);
        }
    }


    @Override
    public int getItemCount() {
        return list.size();
    }
}
