/*
 * Shows a list of purchasable packages in a RecyclerView, one row per AiootPackageDetails entry,
 * and routes each row's buy button to a CheckoutCallback. The caller supplies the first list and
 * can swap it later through setStoreListingData. Each bind reads the name, price, image URL and id
 * from the entry at that position. The click handler passes the item's id, its position, its
 * added-to-cart flag and the item itself to callCheckout, and the callback decides what cart or
 * checkout step follows.
 */
package series.test.online.com.onlinetestseries.aioot;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.squareup.picasso.MemoryPolicy;
import com.squareup.picasso.NetworkPolicy;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

import series.test.online.com.onlinetestseries.R;
import series.test.online.com.onlinetestseries.fragmentinterface.CheckoutCallback;

class AiootPackageListAdapter extends RecyclerView.Adapter<AiootPackageListAdapter.MyViewHolder> {

    /**
     * Backing list, read by position in onBindViewHolder and by getItemCount. It is held by
     * reference, so changes the caller makes to it show up only after a notify call such as the
     * one in setStoreListingData.
     */
    private ArrayList<AiootPackageDetails> packageDetails;
    LayoutInflater inflater;
    Context context;
    CheckoutCallback callback;
    private String productId;

    public AiootPackageListAdapter(ArrayList<AiootPackageDetails> packageDetails, LayoutInflater inflater, Context context, CheckoutCallback callback) {
        this.callback = callback;
        this.packageDetails = packageDetails;
        this.inflater = inflater;
        this.context = context;
    }

    /**
     * Replaces the whole list and asks the RecyclerView to rebind every visible row. No per-item
     * change is reported, so every row is treated as changed.
     */
    public void setStoreListingData(ArrayList<AiootPackageDetails> packageDetails) {
        this.packageDetails = packageDetails;
        notifyDataSetChanged();
    }

    @Override
    public AiootPackageListAdapter.MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because the RecyclerView attaches the row itself. Passing parent
        // still lets the row's layout params be resolved against it.
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.aioot_package_list_row, parent, false);
        AiootPackageListAdapter.MyViewHolder vh = new AiootPackageListAdapter.MyViewHolder(v);
        return vh;
    }

    // Replace the contents of a view (invoked by the layout manager)
    @Override
    public void onBindViewHolder(final AiootPackageListAdapter.MyViewHolder holder, final int position) {
        // Each bind looks the item up by position, so a row always reflects the current list. The
        // click listener below captures this item and position, and rebinding a recycled holder
        // replaces that listener.
        final AiootPackageDetails currentItem = packageDetails.get(position);
        holder.tvPackageName.setText(currentItem.getPackage_name());
        // Price is the rupee sign followed by the raw MRP value; for example, an MRP of 499 shows
        // as ₹499.
        holder.tvPrice.setText("₹" + currentItem.getPackage_mrp());
        // An image load starts only for a non-empty URL. Network and memory caches are both
        // bypassed, so every bind fetches the image again. The user_pic drawable shows while the
        // image loads and if it fails.
        if (!TextUtils.isEmpty(currentItem.getPackage_img())) {
            Picasso.get().load(currentItem.getPackage_img()).networkPolicy(NetworkPolicy.NO_CACHE)
                    .memoryPolicy(MemoryPolicy.NO_CACHE).placeholder(R.drawable.user_pic).error(R.drawable.user_pic).into(holder.ivPackage);
        }
        // Stores the item's id on the button under the productId key, so the click handler can
        // read it back from the clicked view.
        holder.tvBuyNow.setTag(R.id.productId, currentItem.getId());
        holder.tvBuyNow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                final String productId = (String) view.getTag(R.id.productId);
                // Both branches call callCheckout with the same position, flag and item. The
                // not-in-cart branch takes the id straight from the item. The in-cart branch first
                // writes the item back into the list at its position, then takes the id from the
                // view tag set at bind time.
                if(!currentItem.isAddedToCart()){
                    callback.callCheckout(currentItem.getId(), position, currentItem.isAddedToCart(), currentItem);
                }else {
                    packageDetails.set(position, currentItem);
                    callback.callCheckout(productId, position, currentItem.isAddedToCart(), currentItem);
                }
            }
        });
    }


    // Return the size of packageDetails (invoked by the layout manager)
    @Override
    public int getItemCount() {
        // Sets how many rows are bound. An empty list shows no rows, and the list must not be
        // null.
        return packageDetails.size();
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {
        TextView tvPackageName,tvBuyNow, tvPrice;
        ImageView ivPackage;

        public MyViewHolder(View itemView) {
            super(itemView);
            ivPackage = (ImageView) itemView.findViewById(R.id.ivPackage);
            tvPackageName = (TextView) itemView.findViewById(R.id.tvPackageName);
            tvPrice = (TextView) itemView.findViewById(R.id.tvPrice);
            tvBuyNow = (TextView) itemView.findViewById(R.id.tvBuyNow);
        }
    }

    private enum WrapperDialogSource {
        ADD_TO_CART,
        BUY_NOW,
        CHECK_SCHOLAR_CODE,
        WRAPPER_TYPE
    }
}
