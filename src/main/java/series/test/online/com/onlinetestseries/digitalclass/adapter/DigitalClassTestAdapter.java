/*
 * Binds a list of TestDetails into rows with the test name, an activation line, a syllabus title
 * and a PDF icon that appears only when a syllabus file is set. Tapping the icon does no download
 * itself: it passes the file string to the DigitalTestCallBack given through setListener. That
 * listener must be set before a tap reaches onClick.
 */
package series.test.online.com.onlinetestseries.digitalclass.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;

import series.test.online.com.onlinetestseries.R;
import series.test.online.com.onlinetestseries.model.digitalclass.TestDetails;

public class DigitalClassTestAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private Context mContext;
    private ArrayList<TestDetails> mTestList;
    private DigitalTestCallBack digitalTestCallBack;

    public DigitalClassTestAdapter(Context mContext, ArrayList<TestDetails> mTestList) {
        this.mContext = mContext;
        this.mTestList = mTestList;
    }

    /**
     * Stores the listener that onClick calls when the PDF icon is tapped.
     */
    public void setListener(DigitalTestCallBack digitalTestCallBack) {
        this.digitalTestCallBack = digitalTestCallBack;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Only one view type is created, so the cast in onBindViewHolder always holds.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_digital_class_test, null);
        return new DigitalClassTestAdapterViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        TestDetails testDetails = mTestList.get(position);
        // For an enable date value X, the first line reads "Activation | X".
        if(testDetails !=null){
            ((DigitalClassTestAdapterViewHolder)holder).tvActivationDate.setText("Activation | "+testDetails.getEnable_on());
            ((DigitalClassTestAdapterViewHolder)holder).tvTestName.setText(testDetails.getContent_name());
            // The literal text "null" counts as missing, and a single space is shown in its place
            // so a reused row does not keep an old title.
            if(!TextUtils.isEmpty(testDetails.getSyllabus_title()) && !testDetails.getSyllabus_title().equalsIgnoreCase("null")){
                ((DigitalClassTestAdapterViewHolder)holder).tvSyllabous.setText(testDetails.getSyllabus_title());
            }else{
                ((DigitalClassTestAdapterViewHolder)holder).tvSyllabous.setText(" ");
            }
            // The icon shows for any non-empty string, including one made only of spaces.
            if(!TextUtils.isEmpty(testDetails.getSyllabus_file())){
                ((DigitalClassTestAdapterViewHolder)holder).ivPdf.setVisibility(View.VISIBLE);
            }else{
                ((DigitalClassTestAdapterViewHolder)holder).ivPdf.setVisibility(View.GONE);
            }


        }
    }

    @Override
    public int getItemCount() {
        return mTestList.size();
    }


    class DigitalClassTestAdapterViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        private TextView tvTestName;
        private TextView tvSyllabous;
        private TextView tvActivationDate;
        private ImageView ivPdf;

        DigitalClassTestAdapterViewHolder(@NonNull View itemView) {
            super(itemView);

            tvTestName = (TextView) itemView.findViewById(R.id.tv_test_name);
            tvSyllabous = (TextView) itemView.findViewById(R.id.tv_syllabus);
            tvActivationDate = (TextView) itemView.findViewById(R.id.tv_activitation_date);
            ivPdf = (ImageView) itemView.findViewById(R.id.iv_pdf);
            ivPdf.setOnClickListener(this::onClick);
        }

        @Override
        public void onClick(View view) {
            if (view.getId() == R.id.iv_pdf) {
                // Trimming here means a file string of only spaces shows the icon but a tap
                // forwards nothing.
                if(mTestList.get(getAdapterPosition()).getSyllabus_file() !=null && mTestList.get(getAdapterPosition()).getSyllabus_file().trim().length()>0){
                    digitalTestCallBack.onDownloadPdf(mTestList.get(getAdapterPosition()).getSyllabus_file());
                }

            }

        }
    }

    /**
     * Implemented by the screen that performs the download; it receives the syllabus file string
     * exactly as stored.
     */
    public interface DigitalTestCallBack {
        void onDownloadPdf(String pdfurl);
    }
}
