/*
 * Shows the cart's items in a RecyclerView on the checkout screen and lets the user remove one.
 * The owner hands over the list through setCartItemStoreListingData. onBindViewHolder then fills
 * each row's image, name, one or two prices, test count and validity from an EduStoreData. A tap
 * on a row's delete icon reads the item id back from the icon's tag. When a connection is
 * available it asks for confirmation and then passes the id and item to the CheckoutCallback; with
 * no connection it shows only a toast.
 */
package series.test.online.com.onlinetestseries.store;

import android.content.Context;
import android.content.DialogInterface;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.RecyclerView;

import com.squareup.picasso.Picasso;

import java.util.List;

import series.test.online.com.onlinetestseries.R;
import series.test.online.com.onlinetestseries.fragmentinterface.CheckoutCallback;
import series.test.online.com.onlinetestseries.model.ProductPrice;
import series.test.online.com.onlinetestseries.utils.AlertDialogHelper;
import series.test.online.com.onlinetestseries.utils.CommonUtils;

public class CheckoutListViewAdapter extends RecyclerView.Adapter<CheckoutListViewAdapter.CustomViewHolder> {

    /**
     * Used for colour resources, the connectivity check, the confirmation dialog and toasts; when
     * it is null, a delete tap shows nothing at all.
     */
    private Context mContext;
    private List<EduStoreData> mListItems;
    /**
     * Receives each confirmed removal; the adapter itself never changes mListItems, so the owner
     * must supply the new list afterwards.
     */
    CheckoutCallback callback;

    public CheckoutListViewAdapter(Context context,CheckoutCallback callback) {
        this.mContext = context;
        this.callback = callback;
    }

    /**
     * Keeps the caller's list object itself rather than a copy, and asks for a full refresh, since
     * which rows changed is not known here.
     */
    public void setCartItemStoreListingData(List<EduStoreData> listItems){
        this.mListItems = listItems;
        this.notifyDataSetChanged();
    }

    @Override
    public CustomViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.checkout_row_item, null);
        CustomViewHolder viewHolder = new CustomViewHolder(view);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(CustomViewHolder customViewHolder, final int i) {
        // Index 0 of getProductPrices(), when present, is the main price, and index 1, when
        // present, is shown in brackets as a second price.
        final EduStoreData currentItem = mListItems.get(i);
        // The image is only loaded when a URL is present. Otherwise any pending load is cancelled
        // and the default logo is shown.
        if(!TextUtils.isEmpty(currentItem.getTestImage())) {
            // Picasso shows the loading drawable until the image arrives, and the default logo if
            // the load fails.
            Picasso.get().load(currentItem.getTestImage()).placeholder(R.drawable.loading_image).error(R.drawable.name_logo).into(customViewHolder.eduStoreImage);
        } else {
            // A recycled holder may still have a load running from an earlier row; cancelling it
            // stops that image from later replacing the logo.
            Picasso.get().cancelRequest(customViewHolder.eduStoreImage);
            customViewHolder.eduStoreImage.setImageResource(R.drawable.name_logo);
        }
        customViewHolder.productNameTextView.setText(currentItem.getTestName());
        if (!currentItem.getProductPrices().isEmpty()) {
            // For example, prices [type "A", mrp "100"] and [type "B", mrp "2"] give "A 100" here
            // and "( B 2 )" in the second view below; a single price hides the second view.
            customViewHolder.productPriceTextView.setText(currentItem.getProductPrices().get(0).getType()+" "+currentItem.getProductPrices().get(0).getProductMrp());
        } else {
            // Cleared rather than left as is, so a recycled row does not keep another item's
            // price.
            customViewHolder.productPriceTextView.setText("");
        }

        if(currentItem.getProductPrices().size()>1){
            customViewHolder.tvPriceUsd.setText("( "+currentItem.getProductPrices().get(1).getType()+" "+currentItem.getProductPrices().get(1).getProductMrp()+" )");
            customViewHolder.tvPriceUsd.setVisibility(View.VISIBLE);
        }else {
            customViewHolder.tvPriceUsd.setVisibility(View.GONE);
        }

        // A null or empty count hides the line entirely instead of showing only the label.
        if(TextUtils.isEmpty(currentItem.getNoOfTest())){
            customViewHolder.noOfTestTextView.setVisibility(View.GONE);
        }else {
            customViewHolder.noOfTestTextView.setText(getSpannedString("No. of Tests : ",currentItem.getNoOfTest()));

            customViewHolder.noOfTestTextView.setVisibility(View.VISIBLE);
        }

        if(TextUtils.isEmpty(currentItem.getTestValidityNew())){
            customViewHolder.validityTextView.setVisibility(View.GONE);
        }else {
            customViewHolder.validityTextView.setText(getSpannedString("Validity : ",currentItem.getTestValidityNew()));
            customViewHolder.validityTextView.setVisibility(View.VISIBLE);
        }

        // The id travels on the view's tag and is read back in showItemDeletConfirmationDialog,
        // while the item itself is captured by the final local in the listener.
        customViewHolder.deleteImageView.setTag(R.id.productId,currentItem.getTestId());
        customViewHolder.deleteImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showItemDeletConfirmationDialog(view,currentItem);
            }
        });
    }

    @Override
    public int getItemCount() {
        // The list is null until it is first set, and in that case no rows are shown.
        return (null != mListItems ? mListItems.size() : 0);
    }

    public class CustomViewHolder extends RecyclerView.ViewHolder {
        ImageView eduStoreImage;
        TextView productNameTextView;
        TextView productPriceTextView;
        TextView noOfTestTextView;
        TextView validityTextView;
        TextView tvPriceUsd;
        ImageView deleteImageView;

        public CustomViewHolder(View view) {
            super(view);
            this.eduStoreImage = view.findViewById(R.id.eduStoreImage);
            this.productNameTextView = view.findViewById(R.id.productNameTextView);
            this.productPriceTextView =  view.findViewById(R.id.productPriceTextView);
             this.noOfTestTextView =  view.findViewById(R.id.noOfTestTextView);
             this.validityTextView =  view.findViewById(R.id.validityTextView);
            this.tvPriceUsd =  view.findViewById(R.id.tv_price_usd);
            this.deleteImageView = view.findViewById(R.id.delete_btn);

        }
    }

    /**
     * Only the value is coloured: the span runs from the label's length to the combined length.
     * For example, "Validity : " (11 chars) plus "30 days" colours chars 11 to 18.
     */
    private SpannableString getSpannedString(String text,String value) {
        int length = text.length();
        SpannableString spanColor = new SpannableString(text+value);
        spanColor.setSpan(new ForegroundColorSpan(mContext.getResources().getColor(R.color.number_test_color)), length, (text+value).length(), 0);
        return spanColor;
    }

    void showItemDeletConfirmationDialog(View v,final EduStoreData eduStoreData) {
        // The connection is checked before the dialog is offered, so the removal callback runs
        // only after a confirmed tap made while online.
        if(mContext!=null && CommonUtils.isConnectionAvailable(mContext))
        {
            // Reads the id stored by onBindViewHolder; the cast expects the tag to hold a String,
            // as getTestId returns.
            final String id = (String) v.getTag(R.id.productId);
            AlertDialogHelper.showActionConfirmationAlertDialog(mContext, null, "Are you sure you want to remove this item?", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    callback.callDeleteItemFromCart(id,eduStoreData);
                }
            });
        }
        else
        {
            if(mContext!=null) {
                Toast.makeText(mContext,mContext.getString(R.string.internet_connection_error), Toast.LENGTH_LONG).show();
            }
        }
    }
}
