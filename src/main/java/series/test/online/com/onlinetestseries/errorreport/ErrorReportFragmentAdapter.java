/*
 * Lists error options as radio buttons and keeps a single one chosen. Each row's checked state is
 * read from its ErrorResponseData item. A tap clears the flag on every item, sets it on the tapped
 * one, unticks the button tapped before, and passes the position to the ErrorReportCallBack given
 * through setListener.
 */
package series.test.online.com.onlinetestseries.errorreport;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;

import series.test.online.com.onlinetestseries.R;
import series.test.online.com.onlinetestseries.errorreport.errorreportmodel.ErrorResponseData;

public class ErrorReportFragmentAdapter extends RecyclerView.Adapter<ErrorReportFragmentAdapter.ErrorReportFragmentAdapterViewHolder> {

    private ArrayList<ErrorResponseData> mList;
    private boolean type;
    private ErrorReportCallBack errorReportCallBack;
    /**
     * Holds the button from the last tap so it can be unticked directly, because a tap changes
     * only model flags and does not rebind the visible rows.
     */
    private RadioButton selectedRadioButton;
    private Context mContext;

    public ErrorReportFragmentAdapter(Context context, ArrayList<ErrorResponseData> list) {
        this.mContext = context;
        this.mList = list;
    }


    public void setListener(ErrorReportCallBack errorReportCallBack) {
        this.errorReportCallBack = errorReportCallBack;
    }

    @NonNull
    @Override
    public ErrorReportFragmentAdapterViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ErrorReportFragmentAdapterViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.row_error_option_view, null));
    }

    @Override
    public void onBindViewHolder(@NonNull ErrorReportFragmentAdapterViewHolder holder, int position) {


        holder.rbError.setText(mList.get(position).getValue());
        // The state comes from the model, so a recycled view shows the stored choice instead of
        // whatever its button held before.
        holder.rbError.setChecked(mList.get(position).isChecked());

    }

    @Override
    public int getItemCount() {
        return mList.size();
    }


    class ErrorReportFragmentAdapterViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        private RadioButton rbError;

        ErrorReportFragmentAdapterViewHolder(View view) {
            super(view);
            rbError = (RadioButton) view.findViewById(R.id.rb_error);
            rbError.setOnClickListener(this::onClick);

        }

        @Override
        public void onClick(View v) {
            int id = v.getId();
            switch (id) {
                case R.id.rb_error:
                    // Clearing every flag first leaves exactly one checked item in mList after the
                    // tap.
                    for (ErrorResponseData obj : mList) {
                        obj.setChecked(false);
                    }
                    mList.get(getAdapterPosition()).setChecked(true);

                    // Unticks the earlier button on screen. When the same button is tapped again
                    // it is left alone and simply re-checked below.
                    if (selectedRadioButton != null && !v.equals(selectedRadioButton)) {
                        selectedRadioButton.setChecked(false);
                    }
                    selectedRadioButton = (RadioButton) v;
                    selectedRadioButton.setChecked(true);
                    // Any exception from the callback is printed and swallowed, including the one
                    // raised when setListener was never called, so the selection made above still
                    // stands.
                    try {
                        errorReportCallBack.onSelectError(getAdapterPosition());
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    break;


                default:
                    break;

            }


        }
    }

    /**
     * Receives the adapter position of the option the user just picked.
     */
    public interface ErrorReportCallBack {
        public void onSelectError(int pos);
    }
}
