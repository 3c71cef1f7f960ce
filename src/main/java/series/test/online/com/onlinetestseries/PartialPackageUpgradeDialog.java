/*
 * Title-less dialog that lists partial packages in a RecyclerView, each with a name, an INR price
 * and a checkbox, and returns the ids of the checked packages. MyAdapter writes checkbox changes
 * straight into the PartialCourse objects of the caller's list, so the selection lives in those
 * objects. Upgrade now gathers the ids of selected items into a set, passes it to onUpgrade and
 * dismisses; with none selected it shows a toast and stays open. Cancel only dismisses.
 */
package series.test.online.com.onlinetestseries;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.HashSet;
import java.util.List;

import series.test.online.com.onlinetestseries.model.PartialCourse;

public class PartialPackageUpgradeDialog extends Dialog {

    private MyAdapter myAdapter;
    private RecyclerView recyclerView;
    private OnUpgradeClickListener onUpgradeClickListener;

    public PartialPackageUpgradeDialog(@NonNull Context context, OnUpgradeClickListener onUpgradeClickListener, List<PartialCourse> paginationArrayList) {
        super(context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        this.onUpgradeClickListener = onUpgradeClickListener;
        setContentView(R.layout.partial_package_upgrdate_dialog);
        recyclerView = (RecyclerView) findViewById(R.id.packages_rv);
        recyclerView.setLayoutManager(new LinearLayoutManager(context));
        myAdapter = new MyAdapter(paginationArrayList);
        recyclerView.setAdapter(myAdapter);
        findViewById(R.id.upgrade_now_tv).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Nothing happens when no listener was given. Ids go into a HashSet, so a
                // duplicate id counts once and the list order is not kept.
                if (onUpgradeClickListener != null && myAdapter != null) {
                    HashSet<String> list = new HashSet<>();
                    for (int i = 0; i < myAdapter.getList().size(); i++) {
                        if (myAdapter.getList().get(i).isSelected()){
                            list.add(myAdapter.getList().get(i).getId());
                        }
                    }
                    // The dialog closes only after a non-empty set has been handed to the
                    // listener.
                    if (list.size() > 0) {
                        onUpgradeClickListener.onUpgrade(list);
                        dismiss();
                    } else
                        Toast.makeText(context, "Please select your package(s)", Toast.LENGTH_SHORT).show();
                }
            }
        });
        findViewById(R.id.cancel_tv).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }

    public interface OnUpgradeClickListener {
        void onUpgrade(HashSet<String> set);
    }

    /**
     * Keeps the caller's list reference rather than a copy, so selection changes made here show up
     * in the caller's list.
     */
    private class MyAdapter extends RecyclerView.Adapter<MyAdapter.ViewHolder> {

        MyAdapter(List<PartialCourse> paginationArrayList ) {
            this.list = paginationArrayList;
        }

        // Holds the views of one package row
        class ViewHolder extends RecyclerView.ViewHolder {
            TextView packageNameTv;
            TextView packagePriceTv;
            CheckBox packageSelectChk;

            ViewHolder(View itemView) {
                super(itemView);
                packageNameTv = itemView.findViewById(R.id.package_title);
                packagePriceTv = itemView.findViewById(R.id.package_price);
                packageSelectChk = itemView.findViewById(R.id.package_checkbox);
            }
        }

        private List<PartialCourse> list;

        public List<PartialCourse> getList() {
            return list;
        }



        // Create new views (invoked by the layout manager)

        @Override
        public MyAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View v = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.partial_package_item, parent, false);
            return new MyAdapter.ViewHolder(v);
        }


        // Replace the contents of a view (invoked by the layout manager)

        @Override
        public void onBindViewHolder(MyAdapter.ViewHolder holder, final int position) {

            final PartialCourse data = list.get(position);

            holder.packageNameTv.setText(data.getPackageName());
            // An mrp of 499 shows as "Price : INR 499"; %s prints the value's string form.
            holder.packagePriceTv.setText(String.format("Price : INR %s", data.getPackageMrp()));
            // Detach the recycled row's listener so setChecked doesn't change the previous item
            holder.packageSelectChk.setOnCheckedChangeListener(null);
            holder.packageSelectChk.setChecked(data.isSelected());

            // The row's PartialCourse rides on the checkbox tag. The listener sets its selected
            // flag and stores it back at the bound position, which keeps the list in step with the
            // boxes after rows are recycled while scrolling.
            holder.packageSelectChk.setTag(data);
            holder.packageSelectChk.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    if (buttonView.getTag() instanceof PartialCourse) {
                        PartialCourse obj  = (PartialCourse) buttonView.getTag();
                        obj.setSelected(isChecked);
                        list.set(position, obj);
                    }
                }
            });
        }

        // Return the size of your dataset (invoked by the layout manager)
        @Override
        public int getItemCount() {
            // The row count follows the caller's list, so rows added to or removed from it appear
            // only after the adapter is notified.
            return list.size();
        }
    }

}
