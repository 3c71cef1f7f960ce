/*
 * Lists mobile numbers as radio buttons and keeps at most one of them selected. Numbers of ten or
 * more characters are shown masked, and the selection lives in each MobileNumber's selected flag
 * rather than in the views. When a button is checked, onCheckedChanged rewrites every item's flag
 * and rebinds the whole list.
 */
package series.test.online.com.onlinetestseries.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.RadioButton;

import androidx.annotation.NonNull;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;

import series.test.online.com.onlinetestseries.R;
import series.test.online.com.onlinetestseries.ccpflow.MobileNumber;

public class ChooseNumberAdapter extends RecyclerView.Adapter<ChooseNumberAdapter.ChooseNumberViewHolder> implements
        RadioButton.OnCheckedChangeListener {

    private FragmentActivity mContext;
    private ArrayList<MobileNumber> mList;

    public ChooseNumberAdapter(FragmentActivity mContext, ArrayList<MobileNumber> mList) {
        this.mContext = mContext;
        this.mList = mList;
    }

    @NonNull
    @Override
    public ChooseNumberViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_radio_button_mobile, null,
                false);
        return new ChooseNumberViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ChooseNumberViewHolder holder, int position) {
        MobileNumber mobileNumber = mList.get(position);
        if (mobileNumber != null) {
            // Masking keeps characters 0–3 and 8–9: "9876543210" becomes "9876XXXX10"; characters
            // after index 9 in longer strings are not shown.
            if (mobileNumber.getNumber().length() >= 10) {
                String firstFour = mobileNumber.getNumber().substring(0, 4);
                String lastTwo = mobileNumber.getNumber().substring(8, 10);
                holder.rbItem.setText(firstFour + "XXXX" + lastTwo);
            } else {
                holder.rbItem.setText(mobileNumber.getNumber());
            }
            // The tag carries the bound position so onCheckedChanged knows which row was checked.
            holder.rbItem.setTag(position);
            // The listener is removed while setChecked applies the model's state, so binding does
            // not call onCheckedChanged and start another notifyDataSetChanged.
            holder.rbItem.setOnCheckedChangeListener(null);
            holder.rbItem.setChecked(mobileNumber.isSelected());
            holder.rbItem.setOnCheckedChangeListener(this);
        }
    }

    @Override
    public int getItemCount() {
        return mList.size();
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // isChecked is not read: the tagged position becomes the only selected item and every
        // other flag is cleared.
        int tag = (int) buttonView.getTag();
        for (int i = 0; i < mList.size(); i++) {
            MobileNumber mobileNumber = mList.get(i);
            if (i == tag) {
                mobileNumber.setSelected(true);
            } else {
                mobileNumber.setSelected(false);
            }
        }
        // A full rebind makes the other rows' radio buttons show their cleared flags.
        notifyDataSetChanged();
    }

    class ChooseNumberViewHolder extends RecyclerView.ViewHolder {
        RadioButton rbItem;

        ChooseNumberViewHolder(View view) {
            super(view);
            rbItem = (RadioButton) view.findViewById(R.id.rb_item);
        }
    }

}
